package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.FMException;

/**
 *  Thrown when a node is already part of a fabric.
 */
public class NodeAlreadyInFabricException extends FMException {
    /** Constant specifying name of the exception. */
    public static final String NODE_IN_FABRIC_EX_NAME = "Duplicate Node Exception";

    /**
     * Parameterless constructor.
     */
    public NodeAlreadyInFabricException() {
        super();
    }

    /**
     * Constructor accepting a description of the error.
     * @param msg Description of the error condition
     */
    public NodeAlreadyInFabricException(String msg) {
        // Passes 11 where InvalidParameterException passes 1. A message-only construction uses the
        // "Duplicate Node Exception" name.
        super(msg,FMException.DuplicateNodeEx,NODE_IN_FABRIC_EX_NAME);

    }

    /**
     * Constructor accepting the exception name.
     * @param msg Description of the error condition
     * @param exceptionName  Name of the exception generated
     */
    public NodeAlreadyInFabricException(String msg, String exceptionName) {
        // A caller-supplied name replaces NODE_IN_FABRIC_EX_NAME, but the numeric value stays 11.
        super(msg,FMException.DuplicateNodeEx,exceptionName);

    }
}
