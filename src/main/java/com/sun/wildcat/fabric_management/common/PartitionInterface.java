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
     * @param nodes the node list
     */
    public void claimWCIs(List  nodes, String privateData);

    /**
     * Each declaration here is a contract only. The interface extends Serializable, so
     * implementations must keep their state serializable.
     */
    public void cleanPostConfigurationData();

    /**
     * Downgrades the partition.
     * 
     * @param linkStripeLevel The link striping level.
     * @param wciStripeLevel The WCI striping level.
     * @param switches The switches to remove.
     * @param nodes The nodes to remove.
     * @param distributeConfigs Set to true to send the new configurations to the nodes.
     */
    public AbsentHWInterface downgradePartition(int linkStripeLevel, int wciStripeLevel, List switches, List nodes, boolean distributeConfigs) throws FailedCommandException;

    /**
     * The downgrade overloads differ only in how the nodes are given. All of them return an
     * AbsentHWInterface or throw FailedCommandException.
     */
    public AbsentHWInterface downgradePartition(PartitionData partData, List desiredNodes, boolean distributeConfigs) throws FailedCommandException;

    public AbsentHWInterface downgradePartition(List nodes, String privateData, boolean distributeConfigs) throws FailedCommandException;

    public AbsentHWInterface downgradePartition(List nodes, boolean distributeConfigs) throws FailedCommandException;

    /**
     * Downgrades the partition.
     * 
     * @param distributeConfigs Set to true to send the new configurations to the nodes.
     */
    public AbsentHWInterface downgradePartition(boolean distributeConfigs) throws FailedCommandException;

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
     * Three setPartitionData overloads exist.
     */
    public void setPartitionData(PartitionData partData);

    public void setPartitionData(List nodes, PartitionData partitionData);

    public void setPartitionData(List nodes, String privateData);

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
     * @param linkStripeLevel The link striping level.
     * @param wciStripeLevel The WCI striping level.
     * @param switches The switches to add.
     * @param nodes The nodes to add.
     * @param distributeConfigs Set to true to send the new configurations to the nodes.
     */
    public AbsentHWInterface upgradePartition(int linkStripeLevel, int wciStripeLevel, List switches, List nodes, boolean distributeConfigs) throws FailedCommandException;

    /**
     * @param partData PartitionData containing the description to be matched.
     * @param desiredNodes Null if there are no nodes to add.
     */
    public AbsentHWInterface upgradePartition(PartitionData partData, List desiredNodes, boolean distributeConfigs) throws FailedCommandException;

    public AbsentHWInterface upgradePartition(List nodes, String privateData, boolean distributeConfigs) throws FailedCommandException;
    
    /**
     * @param nodes The new nodes to be added.
     * @param distributeConfigs Set to true to send the new configurations to the nodes.
     */
    public AbsentHWInterface upgradePartition(List nodes, boolean distributeConfigs) throws FailedCommandException;

    /**
     * Unlike the other upgrade overloads, this one takes no node list.
     */
    public AbsentHWInterface upgradePartition(boolean distributeConfigs, boolean fmRestart) throws FailedCommandException;

    /**
     * The result is typed as Object, so callers must cast it.
     */
    public Object verify();

} // PartitionInterface
