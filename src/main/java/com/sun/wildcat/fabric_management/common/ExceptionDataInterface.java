/*
 * Read-only view of a fabric manager error: a numeric type code, a display name, string data
 * looked up by key, a default message and a stack trace as text.
 */
package com.sun.wildcat.fabric_management.common;

public interface ExceptionDataInterface {

	/**
	 * Type codes 0 to 15 use the same numbers as the matching constants in FMException.
	 */
	public static final int UnknownEx = 0;
	public static final int BadParameterEx = 1;
	public static final int FMSecurityEx = 2;
	public static final int SCSecurityEx = 3;
	public static final int SSCSecurityEx = 4;
	public static final int NoSuchPartitionEx = 5;
	public static final int NoSuchNodeEx = 6;
	public static final int UnreachableNodeEx = 7;
	public static final int UnreachableSwitchEx = 8;
	public static final int UnreachableProxyEx = 9;
	public static final int DuplicatePartitionEx = 10;
	public static final int DuplicateNodeEx = 11;
	public static final int FailedNCSliceAllocEx = 12;
	public static final int FreeAllocNCSliceNotAvailEx = 13;
	public static final int ConfigFailedEx = 14;
	public static final int RSMConfigLockedEx = 15;

	/**
	 * Keys for getDataValue, each naming one piece of context such as the partition or host
	 * involved.
	 */
	public static final String TYPE_KEY = "type";
	public static final String PARAMETER_NAME_KEY = "parameter_name";
	public static final String USERNAME_KEY = "username";
	public static final String SC_NAME_KEY = "sc_name";
	public static final String SC_DOMAIN_KEY = "sc_domain";
	public static final String PASSWORD_KEY = "password";
	public static final String PARTITION_NAME_KEY = "partition_name";
	public static final String HOSTNAME_KEY = "solaris_hostname";


	public int getExceptionID();

	public String getExceptionName();

	public String getDataValue(String key);

	public String getDefaultMessage();

	/**
	 * Because this returns a String, no Throwable subclass can implement this interface, since
	 * Throwable's getStackTrace returns StackTraceElement[].
	 */
	public String getStackTrace();
}
