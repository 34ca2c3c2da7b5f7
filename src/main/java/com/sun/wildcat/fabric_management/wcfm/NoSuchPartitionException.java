package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.FMException;

/**
 *  Thrown when a partition is not in the fabric.
 */
public class NoSuchPartitionException extends FMException {
    /** Constant specifying name of the exception. */
    public static final String NO_SUCH_PARTITION_EX_NAME = "No Such Partition Exception";

    /**
     * Constructor accepting a description of the error.
     * @param msg Description of the error condition
     */
    public NoSuchPartitionException(String msg) {
        super(msg,FMException.NoSuchPartitionEx,NO_SUCH_PARTITION_EX_NAME);
    }
}
