package com.sun.wildcat.fabric_management.common;

import java.util.List;
import java.util.Map;

/**
 * This interface is to be implemented by RSM partitions and extends the base partition interface.
 */
public interface RSMPartitionInterface extends PartitionInterface {

    /**
     * Declared for RSM partitions only. The meaning of segIds is left to implementations.
     */
    public void exportSharedMemory(Node node, int[] segIds);
    
    /**
     * Adds an upgrade overload with a Map and an export flag. The other overloads are inherited.
     */
    public AbsentHWInterface upgradePartition(List nodes, Map scNameDomainsSlices, boolean distributeConfigs) throws FailedCommandException;


}
