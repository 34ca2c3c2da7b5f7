package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.AbsentHWInterface;
import com.sun.wildcat.fabric_management.common.ExceptionDataInterface;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;
import com.sun.wildcat.fabric_management.common.PartitionDataInterface;
import com.sun.wildcat.fabric_management.common.RouteDataInterface;

import java.rmi.Remote;
import java.util.Map;

/**
 * RMI remote interface. Every method must declare RemoteException or a supertype of it, which the
 * throws Exception clauses satisfy. Arguments and results must be serializable or remote. Every
 * call takes the SecurityCredential first.
 */
public interface FabricManagerInterface extends Remote {

	public final static int NODE_TYPE_UNKNOWN = 0;
	public final static int NODE_TYPE_S72= 1;
	public final static int NODE_TYPE_S72_CENTRAL_SWITCH  = 2;
	public final static int NODE_TYPE_S24 = 3;
	public final static int NODE_TYPE_S12 = 4;
	public final static int NODE_TYPE_S12_DESK_SIDE = 5;
	public final static int NODE_TYPE_S8 = 6;
	public final static int NODE_TYPE_WCIX = 7;

	/**
	 * Same values as the partition types in PartitionDataInterface; keep them equal.
	 */
	public final static int PARTITION_TYPE_UNKNOWN = 0;
	public final static int PARTITION_TYPE_SSM = 1;
	public final static int PARTITION_TYPE_RSM =2;
        
    /**
     * Only CENTRAL_SWITCH matches PartitionDataInterface by name. Values 1 and 2 have different
     * names there.
     */
    public final static int CENTRAL_SWITCH = 0;
    public final static int DIRECT_CONNECT = 1;
    public final static int WCIX_SWITCH = 2;

    /**
     * Bit for the long flags argument of createPartition. Combine flags with bitwise OR and test
     * them with AND.
     */
    public final static long FLAG_SINGLE_SWITCH_CONFIGS_OK = 0x0000000000000001;

    public final static int DEFAULT_WCI_STRIPE_LEVEL = 1;
    public final static int DEFAULT_LINK_STRIPE_LEVEL = 1;

    public final static int FM_CALCULATED_PARTITION_ID = -1;

	public void addNCSlices(SecurityCredential cease, String hostname, String partitionName, int NCSliceCount)
		throws Exception;

    public void addNodeToFabric(SecurityCredential cease,String type, String resourceName, 
                                String hostName, int nodeType, 
                                String userName, String password,
                                String scName, Map nodeProperties) 
        throws Exception;
    
    public void addNodeToFabric(SecurityCredential cease,String[] type, String[] resourceName, 
                                String[] hostName, int[] nodeType, 
                                String[] userName, String[] password,
                                String[] scName, Map[] nodeProperties)
        throws Exception;
    
    /**
     * String and StringBuffer overloads. A call with a literal null as the second argument matches
     * both and does not compile, so cast it.
     */
    public AbsentHWInterface changeFabric (SecurityCredential cease,
				       String fabricSpecifications)
	throws Exception;
    public AbsentHWInterface changeFabric (SecurityCredential cease,
				       StringBuffer fabricSpecifications)
	throws Exception;

    /**
     * This differs from the next overload only by one extra int before wciStripingLevel. A call
     * with one int too many or too few binds to the other overload instead of failing to compile.
     */
    public void createPartition (SecurityCredential cease,
                                 String partitionName,
                                 int partitionType,
                                 int topologyType,
                                 int SSMFMWCIStripingLevel,
                                 int wciStripingLevel,
                                 String links,
                                 int linkStripingLevel,
                                 long flags) 
	throws Exception;
        
    public void createPartition (SecurityCredential cease,
                                 String partitionName,
                                 int partitionType,
                                 int topologyType,
                                 int WCIStripingLevel,
                                 String links,
                                 int linkStripingLevel,
                                 long flags)
	throws Exception;
        
	public void deletePartition (SecurityCredential cease, String hostname)
		throws Exception;

	public void disableLink (SecurityCredential cease, String hostname, String[] links)
		throws Exception;

	public AbsentHWInterface downgradePartition (SecurityCredential cease, String hostname, int newType)
		throws Exception;

    public AbsentHWInterface downgradePartition (SecurityCredential cease, String hostname, int newType,
                                                 int WCIStripingLevel, Map nodeProperties, String[] links) 
        throws Exception;

	public AbsentHWInterface downgradePartition (SecurityCredential cease, String hostname, String[] links)
		throws Exception;

	public void enableLink (SecurityCredential cease, String hostname, String[] links)
		throws Exception;

	public String[][] getActiveWCIPlane(SecurityCredential cease, String hostname)
		throws Exception;

	public String[][] getAvailableWCIPlane(SecurityCredential cease, String hostname)
		throws Exception;

	public ExceptionDataInterface[] getExceptions (SecurityCredential cease) 
		throws Exception;

	public String getFabricName (SecurityCredential cease) 
		throws Exception;

	public String[] getLinks (SecurityCredential cease, String hostname)
		throws Exception;

	public NodeDataInterface getMember (SecurityCredential cease, long nodeID)
		throws Exception;

	public NodeDataInterface getMember (SecurityCredential cease, String nodeName, String domain)  
		throws Exception;

	public NodeDataInterface[] getMembers(SecurityCredential cease) 
		throws Exception;

	public NodeDataInterface[] getMembers (SecurityCredential cease, String[] hostnames)
		throws Exception;

	public PartitionDataInterface getPartition (SecurityCredential cease, String hostname)
		throws Exception;

	public PartitionDataInterface[] getPartitions (SecurityCredential cease)
		throws Exception;
    
    public RouteDataInterface[] getRoutes  (SecurityCredential cease, String hostname) 
        throws Exception;
    
    public String[] getStringDiscoveryData(SecurityCredential cease) 
        throws Exception;
    
    public String getVersion(SecurityCredential cease) 
        throws Exception;
    
	public AbsentHWInterface initFabric (SecurityCredential cease,
					     String fabricSpecifications)
	    throws Exception;
    
	public AbsentHWInterface initFabric (SecurityCredential cease,
					     StringBuffer fabricSpecifications)
	    throws Exception;
    
	public boolean isDiscoveryDone (SecurityCredential cease)
		throws Exception; 

	public int startDiscovery (SecurityCredential cease, 
	                           Map nodeData) 
        throws Exception; 
    
	public void stopDiscovery (SecurityCredential cease)
		throws Exception; 

	public void refreshLinks (SecurityCredential cease, String hostname)
		throws Exception;
    
	public void refreshLinks (SecurityCredential cease)
		throws Exception;
        
    /**
     * Boolean object rather than boolean, so callers can pass null.
     */
    public void unexportFM(SecurityCredential cease, 
                           Boolean enableRestart)
        throws Exception;
    
	public void refreshRoutes (SecurityCredential cease, String hostname)
		throws Exception;
    
	public void refreshRoutes (SecurityCredential cease)
		throws Exception;
        
	public void removeNodeFromFabric (SecurityCredential cease, 
	                                  String resourceName, String domain) 
		throws Exception;
    
	/**
	 * Unlike the single-name form, this array form takes no domain.
	 */
	public void removeNodeFromFabric (SecurityCredential cease, 
                                  String[] resourceName) 
		throws Exception;
        
	public void setNodeProperties (SecurityCredential cease,
	                               String resourceName, String domain, Map nodeProperties)
		throws Exception;

	public AbsentHWInterface upgradePartition (SecurityCredential cease, String hostname, int newType)
		throws Exception;

    public AbsentHWInterface upgradePartition (SecurityCredential cease, String hostname, int newType,
                                               int WCIStripingLevel, Map nodeProperties, String[] links) 
        throws Exception;

    /**
     * Both this overload and the String[] links overload below take four arguments. A literal null
     * as the third argument matches both and does not compile.
     */
    public AbsentHWInterface upgradePartition (SecurityCredential cease, String hostname, 
                                               Map nodeProperties, 
                                               Map reservedWCIs) 
        throws Exception;

	public AbsentHWInterface upgradePartition (SecurityCredential cease, String hostname, String[] links, Map nodeProperties)
		throws Exception;

	public AbsentHWInterface upgradePartitionLinks (SecurityCredential cease, String hostname, String[] links, Map nodeProperties)
		throws Exception;

	public StringBuffer writeToBuffer (SecurityCredential cease) 
		throws Exception;	
}
