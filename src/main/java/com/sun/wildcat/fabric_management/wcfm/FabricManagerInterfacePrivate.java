/*
 * Declares queries over a fabric manager's partitions and nodes: the WCIs or NC slices already in
 * use, and member node data keyed by SC name and domain.
 */
package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.NodeDataInterface;

import java.util.BitSet;
import java.util.Map;
import java.util.Set;

public interface FabricManagerInterfacePrivate {

	public Set getUsedFabricWCIs(String partitionName);
    public BitSet getUsedNCSlices(String partitionToIgnore, String scNameAndDomain);
    public NodeDataInterface  getMember(String scNameAndDomain);

    /** Returns the map of fabric manager nodes. */
    public Map getFMNodeMap();

}
