package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;
import java.util.BitSet;
import java.util.List;

/**
 * Defines the interface to a partition.
 */
public interface PartitionInterface extends Serializable {

    /**
     * Claim WCIs defined by WCI data type
     * 
     * @param wcis the wci list
     */
    public void claimWCIs(List  wcis, String wciOsPartName);

    /**
     * Each declaration here is a contract only. The interface extends Serializable, so
     * implementations must keep their state serializable.
     */
    public void cleanPostConfigurationData();

    /**
     * Downgrades the partition.
     * 
     * @param topology The type of topology.
     * @param type The type of partition.
     * @param nodes The nodes to use.
     * @param nodesToRemovePort The nodes to remove.
     * @param force Set to true if you want the partition built even though some of its physical components are missing.
     */
    public AbsentHWInterface downgradePartition(int topology, int type, List nodes, List nodesToRemovePort, boolean force) throws FailedCommandException;

    /**
     * The downgrade overloads differ only in how the nodes are given. All of them return an
     * AbsentHWInterface or throw FailedCommandException.
     */
    public AbsentHWInterface downgradePartition(PartitionData partData, List nodesToRemoveHosts, boolean force) throws FailedCommandException;

    public AbsentHWInterface downgradePartition(List nodesToRemoveHosts, String msg, boolean force) throws FailedCommandException;

    public AbsentHWInterface downgradePartition(List nodesToRemoveHosts, boolean force) throws FailedCommandException;

    /**
     * Downgrades the partition.
     * 
     * @param force Set to true if you want the partition built even though some of its physical components are missing.
     */
    public AbsentHWInterface downgradePartition(boolean force) throws FailedCommandException;

    /**
     * Redeclared so the contract shows it. Every implementation already inherits equals from
     * Object.
     */
    public boolean equals(Object obj);

    public List getActualLinks();

    public String getConfig();

    public String getDTDBasePath();

    public List getExpectedLinks();

    public int getLinkStripingLevel();

    public String[] getLinks();

    public String getName();

    /**
     * @param nodeMoniker
     * @return the config of the named node
     */
    public String getNodeConfig(String nodeMoniker);

    /**
     * @param nodeMoniker
     * @return the object which can provide the config of the named node
     */
    public Object getNodeConfigObject(String nodeMoniker);

    public PartitionData getPartitionData();

    public int getPartitionID();
    
    public RMILkupSettings getRMILkupSettings();

    public RouteDataInterface[] getRoutes();

    public String getTopology();

    public String getType();

    /**
     * Returns a BitSet per node name. The interface gives no meaning to its bit positions.
     */
    public BitSet getUsedNCSlices(String nodeName);

    public List getUsedWCIs(String nodeName);

    public int getWCIStripingLevel();


    public void refreshLinks() throws FailedCommandException;

    public void refreshRoutes() throws FailedCommandException;

    public void setDTDBasePath(String path);

    public void setDistributionNodes(List nodeList);

    /**
     * Typed as Object, so implementations must cast it themselves.
     */
    public void setFabricManager(Object inFM);

    public void setName(String partName);

    /**
     * Three setPartitionData overloads exist. The List parameter in two of them is named
     * compNodes.
     */
    public void setPartitionData(PartitionData partData);

    public void setPartitionData(List compNodes, PartitionData partData);

    public void setPartitionData(List compNodes, String partName);

    public void setPartitionID(int id);

    public void setRMILkupSettings(RMILkupSettings lkupSettings);

    public String toString();

    /**
     * @param indentTabs The number of tabs with which to offset the string.
     * @return A String describing this partition in a human-readable fashion.
     */
    public String toString(int indentTabs);

    /**
     * Upgrades the partition.
     * 
     * @param topology The type of topology.
     * @param type The type of partition.
     * @param nodes The nodes to add.
     * @param nodesToRemovePorts The nodes to remove.
     * @param force Set to true if you want the partition built even though some of its physical components are missing.
     */
    public AbsentHWInterface upgradePartition(int topology, int type, List nodes, List nodesToRemovePorts, boolean force) throws FailedCommandException;

    /**
     * @param partData PartitionData containing the description to be matched.
     * @param nodesToAdd Null if there are no nodes to add.
     */
    public AbsentHWInterface upgradePartition(PartitionData partData, List nodesToAdd, boolean force) throws FailedCommandException;

    public AbsentHWInterface upgradePartition(List nodesToAddNames, String nodesWithDomainMsg, boolean builtByDa) throws FailedCommandException;
    
    /**
     * @param nodesToAddPorts The new nodes to be added.
     * @param force Set to true if you want the partition built even though some of its physical components are missing.
     */
    public AbsentHWInterface upgradePartition(List nodesToAddPorts, boolean force) throws FailedCommandException;

    /**
     * Unlike the other upgrade overloads, this one takes no node list.
     */
    public AbsentHWInterface upgradePartition(boolean generateX509s, boolean local) throws FailedCommandException;

    /**
     * The result is typed as Object, so callers must cast it.
     */
    public Object verify();

} // PartitionInterface
