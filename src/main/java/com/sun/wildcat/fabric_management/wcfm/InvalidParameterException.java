package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.FMException;

/**
 * This exception is thrown by the Fabric Manager if invalid
 * parameters are passed into API calls.
 *
 */
public class InvalidParameterException extends FMException {

	/**
	 * Default name handed to FMException when a caller supplies only a message.
	 */
	public static final String INVALID_PARAM_EX_NAME="Invalid Parameter Exception";

    /**
     * Parameterless Constructor
     */
    public InvalidParameterException() {
        super();
    }

    /**
     * Constructor that accepts a <code>String</code> object describing the
     * reason for the exception.
     * @param msg Describes the reason the exception was generated.
     */
    public InvalidParameterException(String msg) {
        // Passes the fixed value 1 in the second slot; NodeAlreadyInFabricException passes 11 in
        // the same place.
        super(msg,FMException.BadParameterEx,INVALID_PARAM_EX_NAME);

    }

    /**
     * Constructor that accepts a <code>String</code> object describing the
     * reason for the exception and a <code>String</code> describing
     * the name of the exception.
     * @param msg Describes the reason the exception was generated.
     * @param exceptionName Name of the exception.
     */
    public InvalidParameterException(String msg,String exceptionName) {
        // A caller-supplied name replaces INVALID_PARAM_EX_NAME, but the numeric value stays 1.
        super(msg,FMException.BadParameterEx,exceptionName);

    }
}
