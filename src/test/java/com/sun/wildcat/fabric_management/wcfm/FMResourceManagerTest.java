/*
 * Exercises FMResourceManager as built by simManager: partition IDs kept per manager name, and FM
 * node IDs that skip values marked in use.
 */
package com.sun.wildcat.fabric_management.wcfm;

import static org.junit.Assert.*;

import com.sun.wildcat.fabric_management.common.RMILkupSettings;
import com.sun.wildcat.fabric_management.common.ResourceExhaustedException;
import org.junit.Test;

public class FMResourceManagerTest {

    /**
     * Each test builds its own manager, so taken IDs never carry from one test to the next.
     */
    private FMResourceManager simManager() {
        return new FMResourceManager(true, new RMILkupSettings(1099, "RP", 1099, "ScRsm", 1099, "fmV1", 1000));
    }

    @Test
    public void partitionIDsAreTakenFreedAndReserved() throws Exception {
        FMResourceManager rm = simManager();
        int first = rm.takePartitionID("RSM");
        // Manager names are case-insensitive: RSM and rsm share one pool, while SSM, below, has
        // its own that also starts at first.
        assertEquals(first + 1, rm.takePartitionID("rsm"));
        // removePartitionID reserves an ID: false for one already taken, true for a free one,
        // which takePartitionID then skips.
        assertFalse(rm.removePartitionID("RSM", first));
        assertTrue(rm.removePartitionID("RSM", first + 2));
        assertEquals(first + 3, rm.takePartitionID("RSM"));
        rm.freePartitionID("RSM", first);
        // A freed ID is handed out again before any higher one.
        assertEquals(first, rm.takePartitionID("RSM"));
        assertEquals(first, rm.takePartitionID("SSM"));
    }

    @Test(expected = ResourceExhaustedException.class)
    public void partitionIDsRunOut() throws Exception {
        FMResourceManager rm = simManager();
        // The loop must throw ResourceExhaustedException before it ends; 1000 takes under one name
        // are enough.
        for (int i = 0; i < 1000; i++) {
            rm.takePartitionID("RSM");
        }
    }

    @Test
    public void simulatedNodeIDsSkipThoseInUse() throws Exception {
        FMResourceManager rm = simManager();
        long first = rm.takeFMNodeID("sc1", "a", "u");
        rm.removeFMNodeID(first + 1);
        assertEquals(first + 2, rm.takeFMNodeID("sc1", "b", "u"));
        rm.freeFMNodeID(first);
        assertEquals(first, rm.takeFMNodeID("sc1", "c", "u"));
    }
}
