/*
 * Hands out integer IDs from three separate pools (cnode IDs bounded by 0 and 255, GNIDs and wnode
 * IDs by 0 and 15), each an IntegerResource built in init. It also keeps a version stamp counter
 * that moves forward only through getNextVersionStamp, unless setVersionStamp overwrites it.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmdc;

import com.sun.wildcat.fabric_management.common.IntegerResource;
import com.sun.wildcat.fabric_management.common.ResourceExhaustedException;

public class RSMDCResourceManager {
	private static final int MAX_WNID_ID = 0x0000000f;
    private static final int MAX_GNID_ID = 0x0000000f;
    private static final int MAX_CNODE_ID = 0x000000ff;
    /**
     * Starts at -1, so the first getNextVersionStamp call returns 0.
     */
    private long versionStamp = -1;
    private IntegerResource cnodes;
    private IntegerResource gnids;
    private IntegerResource wnids;
    /**
     * Constructor
     */
    public RSMDCResourceManager() {
        init();
    }
    public boolean freeCnodeID(int id) {
        return cnodes.freeResource(id);
    }
    public boolean freeGNID(int id) {
        return gnids.freeResource(id);
    }
    public boolean freeWnode(int id) {
        return wnids.freeResource(id);
    }
    public long getCurrentVersionStamp() {
        return versionStamp;
    }
    /**
     * Get the next version stamp, if there are any available
     * @return Version stamp
     */
    public long getNextVersionStamp()
            throws ResourceExhaustedException {
        // Stops at Long.MAX_VALUE, since incrementing past it would wrap to a negative stamp, so
        // the call throws instead. A value stored by setVersionStamp is continued from, e.g. after
        // setting 41 the next call returns 42.
        if (versionStamp <Long.MAX_VALUE)
            return ++versionStamp;
        else
            throw new ResourceExhaustedException("Version Stamps Depleted");
    }
    private void init() {
        cnodes = new IntegerResource(0, MAX_CNODE_ID);
        gnids = new IntegerResource(0, MAX_GNID_ID);
        wnids = new IntegerResource(0, MAX_WNID_ID);
    }
    public boolean removeCnodeID(int id) {
        return cnodes.removeResource(id);
    }
    public boolean removeGNID(int id) {
        return gnids.removeResource(id);
    }
    public boolean removeWnode(int id) {
        return wnids.removeResource(id);
    }
    /**
     * Replaces the GNID pool with a fresh one, dropping every earlier take or removal; resetWnode
     * does the same for wnodes, but the cnode pool has no reset.
     */
    public void resetGNID() {
        gnids = new IntegerResource(0, MAX_GNID_ID);
    }
    public void resetWnode() {
        wnids = new IntegerResource(0, MAX_WNID_ID);
    }
    public void setVersionStamp(long versionStamp) {
        this.versionStamp = versionStamp;
    }
    public int takeCnodeID()
            throws ResourceExhaustedException {
        return cnodes.takeNextResource();
    }
    public int takeGNID()
            throws ResourceExhaustedException {
        return gnids.takeNextResource();
    }
    public int takeWnode()
            throws ResourceExhaustedException {
        return wnids.takeNextResource();
    }
}
