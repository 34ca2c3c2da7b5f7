/*
 * Remote fabric manager API in which every call takes a SecurityCredential first and declares
 * Exception, which meets RMI's rule that each remote method throws RemoteException or a supertype.
 * Calls load or change the fabric description, given as a file name or as a StringBuffer. Other
 * calls add and remove nodes, create, upgrade, downgrade and delete partitions, drive discovery,
 * and refresh links and routes. Several calls return an AbsentHWInterface.
 */
package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.AbsentHWInterface;
import com.sun.wildcat.fabric_management.common.ExceptionDataInterface;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;
import com.sun.wildcat.fabric_management.common.PartitionDataInterface;
import com.sun.wildcat.fabric_management.common.RouteDataInterface;

import java.rmi.Remote;
import java.util.Map;

public interface FabricManagerInterface extends Remote {

	/**
	 * Node type codes run from 0 to 7, with 0 for unknown, and addNodeToFabric takes an int
	 * nodeType.
	 */
	public final static int NODE_TYPE_UNKNOWN = 0;
	public final static int NODE_TYPE_S72= 1;
	public final static int NODE_TYPE_S72_CENTRAL_SWITCH  = 2;
	public final static int NODE_TYPE_S24 = 3;
	public final static int NODE_TYPE_S12 = 4;
	public final static int NODE_TYPE_S12_DESK_SIDE = 5;
	public final static int NODE_TYPE_S8 = 6;
	public final static int NODE_TYPE_WCIX = 7;

	/**
	 * These have the same values as PartitionDataInterface's partition types.
	 */
	public final static int PARTITION_TYPE_UNKNOWN = 0;
	public final static int PARTITION_TYPE_SSM = 1;
	public final static int PARTITION_TYPE_RSM =2;
        
    /**
     * These topology codes 0, 1 and 2 share their numbers with PartitionDataInterface's
     * CENTRAL_SWITCH, DISTRIBUTED_SWITCH and SAN_SWITCH.
     */
    public final static int CENTRAL_SWITCH = 0;
    public final static int DIRECT_CONNECT = 1;
    public final static int WCIX_SWITCH = 2;

    /**
     * Only bit 0 is set, so a flags value of 0x3 includes this flag and 0x2 does not.
     */
    public final static long FLAG_SINGLE_SWITCH_CONFIGS_OK = 0x0000000000000001;

    /**
     * Both default striping levels are 1, one for each of the two level arguments of the longer
     * createPartition overload.
     */
    public final static int DEFAULT_WCI_STRIPE_LEVEL = 1;
    public final static int DEFAULT_LINK_STRIPE_LEVEL = 1;

    /**
     * Negative sentinel of the same int type as createPartition's partitionID argument.
     */
    public final static int FM_CALCULATED_PARTITION_ID = -1;

	public void addNCSlices(SecurityCredential sc, String partitionName, String hostname, int numSlices)
		throws Exception;

    /**
     * The scName and scDomain pair here is the same pair that getMember, setNodeProperties and
     * removeNodeFromFabric take.
     */
    public void addNodeToFabric(SecurityCredential sc,String scName, String scDomain, 
                                String scUserNameAndPassword, int nodeType, 
                                String info, String solarisHostname,
                                String proxyUserNameAndPassword, Map properties) 
        throws Exception;
    
    /**
     * Batch form, in which each argument of the single-node overload becomes an array with one
     * slot per node.
     */
    public void addNodeToFabric(SecurityCredential sc,String[] scName, String[] scDomain, 
                                String[] scUserNameAndPassword, int[] nodeType, 
                                String[] info, String[] solarisHostname,
                                String[] proxyUserNameAndPassword, Map[] properties)
        throws Exception;
    
    /**
     * The two overloads take the fabric description either as a file name or as its contents in a
     * StringBuffer, and writeToBuffer returns the same StringBuffer type.
     */
    public AbsentHWInterface changeFabric (SecurityCredential sc,
				       String filename)
	throws Exception;
    public AbsentHWInterface changeFabric (SecurityCredential sc,
				       StringBuffer fileContents)
	throws Exception;

    /**
     * Takes separate link and WCI striping levels, while the shorter overload below takes one
     * stripingLevel instead.
     */
    public void createPartition (SecurityCredential sc,
                                 String partitionName,
                                 int partitionType,
                                 int topologyType,
                                 int linkStripingLevel,
                                 int wciStripingLevel,
                                 String solarisHostname,
                                 int partitionID,
                                 long flags) 
	throws Exception;
        
    public void createPartition (SecurityCredential sc,
                                 String partitionName,
                                 int partitionType,
                                 int topologyType,
                                 int stripingLevel,
                                 String solarisHostname,
                                 int partitionID,
                                 long flags)
	throws Exception;
        
	public void deletePartition (SecurityCredential sc, String partitionName)
		throws Exception;

	public void disableLink (SecurityCredential sc, String partitionName, String[] links)
		throws Exception;

	/**
	 * There are three overloads: one stripe level; separate link and WCI levels plus a node Map
	 * and switch names; or an array of SC names and domains. Each returns an AbsentHWInterface.
	 */
	public AbsentHWInterface downgradePartition (SecurityCredential sc, String partitionName, int stripeLevel)
		throws Exception;

    public AbsentHWInterface downgradePartition (SecurityCredential sc, String partitionName, int linkStripingLevel,
                                                 int wciStripingLevel, Map scNameDomainsAndWCIs, String[] switchNames) 
        throws Exception;

	public AbsentHWInterface downgradePartition (SecurityCredential sc, String partitionName, String[] scNamesAndDomains)
		throws Exception;

	public void enableLink (SecurityCredential sc, String partitionName, String[] links)
		throws Exception;

	public String[][] getActiveWCIPlane(SecurityCredential sc, String partitionName)
		throws Exception;

	public String[][] getAvailableWCIPlane(SecurityCredential sc, String partitionName)
		throws Exception;

	public ExceptionDataInterface[] getExceptions (SecurityCredential sc) 
		throws Exception;

	public String getFabricName (SecurityCredential sc) 
		throws Exception;

	public String[] getLinks (SecurityCredential sc, String partitionName)
		throws Exception;

	/**
	 * A member is found either by its long FM node ID or by the SC name and domain pair.
	 */
	public NodeDataInterface getMember (SecurityCredential sc, long fmNodeID)
		throws Exception;

	public NodeDataInterface getMember (SecurityCredential sc, String scName, String scDomain)  
		throws Exception;

	public NodeDataInterface[] getMembers(SecurityCredential sc) 
		throws Exception;

	public NodeDataInterface[] getMembers (SecurityCredential sc, String[] scNamesAndDomains)
		throws Exception;

	public PartitionDataInterface getPartition (SecurityCredential sc, String partitionName)
		throws Exception;

	public PartitionDataInterface[] getPartitions (SecurityCredential sc)
		throws Exception;
    
    public RouteDataInterface[] getRoutes  (SecurityCredential sc, String partitionName) 
        throws Exception;
    
    public String[] getStringDiscoveryData(SecurityCredential sc) 
        throws Exception;
    
    public String getVersion(SecurityCredential sc) 
        throws Exception;
    
	/**
	 * Like changeFabric, this accepts the description as a file name or as StringBuffer contents
	 * and returns an AbsentHWInterface.
	 */
	public AbsentHWInterface initFabric (SecurityCredential sc,
					     String filename)
	    throws Exception;
    
	public AbsentHWInterface initFabric (SecurityCredential sc,
					     StringBuffer fileContents)
	    throws Exception;
    
	public boolean isDiscoveryDone (SecurityCredential sc)
		throws Exception; 

	/**
	 * This is the only discovery call that takes input beyond the credential: an untyped Map of
	 * hosts.
	 */
	public int startDiscovery (SecurityCredential sc, 
	                           Map hosts) 
        throws Exception; 
    
	public void stopDiscovery (SecurityCredential sc)
		throws Exception; 

	/**
	 * refreshLinks and refreshRoutes each come in a per-partition form and a form with no
	 * partition name.
	 */
	public void refreshLinks (SecurityCredential sc, String partitionName)
		throws Exception;
    
	public void refreshLinks (SecurityCredential sc)
		throws Exception;
        
    /**
     * force is a boxed Boolean, so callers can pass null as well as true or false.
     */
    public void unexportFM(SecurityCredential sc, 
                           Boolean force)
        throws Exception;
    
	public void refreshRoutes (SecurityCredential sc, String partitionName)
		throws Exception;
    
	public void refreshRoutes (SecurityCredential sc)
		throws Exception;
        
	public void removeNodeFromFabric (SecurityCredential sc, 
	                                  String scName, String scDomain) 
		throws Exception;
    
	public void removeNodeFromFabric (SecurityCredential sc, 
                                  String[] scNameDomains) 
		throws Exception;
        
	public void setNodeProperties (SecurityCredential sc,
	                               String scName, String scDomain, Map properties)
		throws Exception;

	/**
	 * There are four overloads: one stripe level; link and WCI levels with a node Map and switch
	 * names; node and slice Maps; or SC names with a slice Map. Each returns an AbsentHWInterface.
	 */
	public AbsentHWInterface upgradePartition (SecurityCredential sc, String partitionName, int stripeLevel)
		throws Exception;

    public AbsentHWInterface upgradePartition (SecurityCredential sc, String partitionName, int linkStripeLevel,
                                               int wciStripeLevel, Map scNameDomainsAndWCIs, String[] switchNames) 
        throws Exception;

    public AbsentHWInterface upgradePartition (SecurityCredential sc, String partitionName, 
                                               Map scNameDomainsAndWCIs, 
                                               Map scNameDomainsSlices) 
        throws Exception;

	public AbsentHWInterface upgradePartition (SecurityCredential sc, String partitionName, String[] scNames, Map scNameDomainsSlices)
		throws Exception;

	/**
	 * Like the last upgradePartition form, but it takes link names instead of SC names.
	 */
	public AbsentHWInterface upgradePartitionLinks (SecurityCredential sc, String partitionName, String[] links, Map scNameDomainsSlices)
		throws Exception;

	/**
	 * Returns a StringBuffer, the same type that initFabric and changeFabric accept.
	 */
	public StringBuffer writeToBuffer (SecurityCredential sc) 
		throws Exception;	
}
