/*
 * Carries, besides the usual message, an integer ID, a readable name and a map of string details
 * for fabric-management errors. Constructors without an ID fall back to UnknownEx and "Unknown
 * Exception". Each constructor makes a fresh empty map, so addDataValue works right after
 * construction. toString adds the ID and name to the standard text, and getStackTrace_2 returns
 * the stack trace as a String.
 */
package com.sun.wildcat.fabric_management.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class FMException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * These are the exception IDs, but the three-argument constructor stores any int it is given,
     * so a caller's ID need not match one of them.
     */
    public static final int UnknownEx                       =  0;
    public static final int BadParameterEx                  =  1;
    public static final int FMSecurityEx                    =  2;
    public static final int SCSecurityEx                    =  3;
    public static final int SSCSecurityEx                   =  4;
    public static final int NoSuchPartitionEx               =  5;
    public static final int NoSuchNodeEx                    =  6;
    public static final int UnreachableNodeEx               =  7;
    public static final int UnreachableSwitchEx             =  8;
    public static final int UnreachableProxyEx              =  9;
    public static final int DuplicatePartitionEx            = 10;
    public static final int DuplicateNodeEx                 = 11;
    public static final int FailedNCSliceAllocEx            = 12;
    public static final int FreeAllocNCSliceNotAvailEx      = 13;
    public static final int ConfigFailedEx                  = 14;
    public static final int RSMConfigLockedEx               = 15;
    public static final int IllegalDCPartSwitchEx           = 16;
    public static final int IllegalReservedWCIsEx           = 17;
    public static final int SCFMNodeIDNotSetEx              = 18;
    public static final int SSCFMNodeIDNotSetEx             = 19;
    public static final int SCIllegalArgumentEx             = 20;
    public static final int SSCIllegalArgumentEx            = 21;
    public static final int SCVersionIncompatibiltyEx       = 22;
    public static final int SSCVersionIncompatibiltyEx      = 23;

    /**
     * These are keys meant for addDataValue and getDataValue, though nothing here checks that a
     * key is one of them.
     */
    public static final String TYPE_KEY       = "type"; 
    public static final String PARAMETER_NAME_KEY    = "parameter_name"; 
    public static final String USERNAME_KEY   = "username"; 
    public static final String SC_NAME_KEY    = "sc_name"; 
    public static final String SC_DOMAIN_KEY  = "sc_domain"; 
    public static final String PASSWORD_KEY   = "password"; 
    public static final String PARTITION_NAME_KEY    = "partition_name"; 
    public static final String HOSTNAME_KEY   = "solaris_hostname"; 
    
    private int exceptionID;
    private String exceptionName;
    /**
     * Maps String keys to String values. Adding an existing key replaces the old value, and
     * looking up a key never added yields null.
     */
    private Map dataValues;

    public FMException() {
	    super();
        exceptionID = UnknownEx;
        exceptionName =  "Unknown Exception";
        dataValues       = new HashMap();
    }

    public FMException(String message) {
	    super(message);
        exceptionID = UnknownEx;
        exceptionName =  "Unknown Exception";
        dataValues       = new HashMap();
    }

    public FMException(String message, int id, String name) {
        super(message);
        exceptionID   = id;
        exceptionName = name;
        dataValues       = new HashMap();
    }

    public void addDataValue(String key, String value) {
        dataValues.put(key, value);
    }

    public String getDataValue(String key) {
        // The cast relies on every value being a String, which holds while the map is filled only
        // through addDataValue.
        return (String) dataValues.get(key);
    }

    public Map getDataValues() {
        // Returns the map itself rather than a copy, so changes made through it are seen by later
        // getDataValue calls.
        return dataValues;
    }

    public String getDefaultMessage() {
        // Gives the constructor's message, or null after the no-argument constructor.
        return super.getMessage();
    }

    public int getExceptionID() {
        return exceptionID;
    }

    public String getExceptionName() {
        return exceptionName;
    }
    
    public String getStackTrace_2() {
        ByteArrayOutputStream bso = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bso);
        // Prints into the in-memory buffer rather than standard error. The following toString
        // decodes those bytes with the platform default charset.
        super.printStackTrace(ps);
        return bso.toString();
    }

    /**
     * Only the name can change after construction; the ID stays fixed.
     */
    public void setExceptionName(String name) {
        exceptionName = name;
    }

    /**
     * Produces the class name, ": " and the message (when not null), then the ID and name; e.g. ID
     * 5 and name "X" end in ", ID = 5[X]".
     */
    public String toString() {
        StringBuffer result = null;
        result = new StringBuffer(super.toString()).
            append(", ID = ").
            append(exceptionID).
            append("[").
            append(exceptionName).
            append("]");
        return result.toString();
    }
}
