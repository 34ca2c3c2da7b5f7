/*
 * Checked exception that tags its message with a numeric type code, a name and a string map of
 * context, and whose toString appends the code and name to the usual text. The code and name are
 * set only by the three-argument constructor or setExceptionName. Context entries go in through
 * addDataValue and come back through the getters.
 */
package com.sun.wildcat.fabric_management.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class FMException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes 0 to 15 match ExceptionDataInterface, while 16 to 24 exist only here.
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
	public static final int IllegalDCPartSwitchEx = 16;
	public static final int IllegalReservedWCIsEx = 17;
	public static final int SCFMNodeIDNotSetEx = 18;
	public static final int SSCFMNodeIDNotSetEx = 19;
	public static final int SCIllegalArgumentEx = 20;
	public static final int SSCIllegalArgumentEx = 21;
	public static final int SCVersionIncompatibiltyEx = 22;
	public static final int SSCVersionIncompatibiltyEx = 23;
	public static final int IncompatibleConfigMethodEx = 24;
	
	public static final String TYPE_KEY = "type";
	public static final String PARAMETER_NAME_KEY = "parameter_name";
	public static final String USERNAME_KEY = "username";
	public static final String SC_NAME_KEY = "sc_name";
	public static final String SC_DOMAIN_KEY = "sc_domain";
	public static final String PASSWORD_KEY = "password";
	public static final String PARTITION_NAME_KEY = "partition_name";
	public static final String HOSTNAME_KEY = "solaris_hostname";


	/**
	 * The no-argument and message-only constructors keep these defaults, where ID 0 is UnknownEx.
	 */
	private int exceptionID = 0;
	private String exceptionName = "Unknown Exception";
	/**
	 * This is a raw map, and addDataValue puts only String keys and values into it.
	 */
	private Map dataValues = new HashMap();

	public FMException() {
		super();
	}

	public FMException(String msg) {
		super(msg);
	}

	public FMException(String msg, int exceptionID, String exceptionName) {
		super(msg);
		this.exceptionID = exceptionID;
		this.exceptionName = exceptionName;
	}

	/**
	 * Adding a key that already exists replaces its earlier value.
	 */
	public void addDataValue(String key, String value) {
		dataValues.put(key, value);
	}

	public String getDataValue(String key) {
		// Returns null for a key that was never added.
		return((String)dataValues.get(key));
	}

	public Map getDataValues() {
            // Returns the map itself, so any entries a caller adds or removes change what
            // getDataValue sees.
            return dataValues;
	}

	public String getDefaultMessage() {
		return super.getMessage();
	}

	public int getExceptionID() {
		return exceptionID;
	}

	public String getExceptionName() {
		return exceptionName;
	}

	/**
	 * Prints the stack trace into an in-memory buffer and returns it as text in the platform
	 * default charset. A String-returning getStackTrace can't be declared here because Throwable's
	 * getStackTrace returns StackTraceElement[].
	 */
	public String getStackTrace_2() {
		ByteArrayOutputStream bso = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bso);
		super.printStackTrace(ps);
		return(bso.toString());
	}

	public void setExceptionName(String exceptionName) {
		this.exceptionName = exceptionName;
	}

	/* includes the exception ID and name in the description */

	public String toString() {
		// For new FMException("no such partition", 5, "NoSuchPartition") this gives
		// "com.sun.wildcat.fabric_management.common.FMException: no such partition, ID =
		// 5[NoSuchPartition]".
		return(super.toString() + ", ID = " + exceptionID + "[" + exceptionName + "]");
	}
}
