package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.FMException;

/**
 *  Thrown when a node is not a member of the fabric.
 */
public class NoSuchNodeException extends FMException {
    /** Constant specifying name of the exception. */
    public static final String NO_SUCH_NODE_EX_NAME = "No Such Node Exception";

    /**
     * Constructor accepting a description of the error.
     * @param msg Description of the error condition
     */
    public NoSuchNodeException(String msg) {
        super(msg,FMException.NoSuchNodeEx,NO_SUCH_NODE_EX_NAME);
    }

    /**
     * Constructor accepting the exception name.
     * @param msg Description of the error condition
     * @param exceptionName  Name of the exception generated
     */
    public NoSuchNodeException(String msg, String exceptionName) {
        super(msg,FMException.NoSuchNodeEx,exceptionName);
    }
}
