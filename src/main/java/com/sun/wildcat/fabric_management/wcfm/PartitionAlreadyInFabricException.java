package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.FMException;

/**
 *  Thrown when a partition of the same name is already part of a fabric.
 */
public class PartitionAlreadyInFabricException extends FMException {
    /** Constant specifying name of the exception. */
    public static final String PARTITION_IN_FABRIC_EX_NAME = "Duplicate Partition Exception";

    /**
     * Constructor accepting a description of the error.
     * @param msg Description of the error condition
     */
    public PartitionAlreadyInFabricException(String msg) {
        super(msg,FMException.DuplicatePartitionEx,PARTITION_IN_FABRIC_EX_NAME);
    }
}
