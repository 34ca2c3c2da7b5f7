package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.AbsentHWInterface;
import com.sun.wildcat.fabric_management.common.ClassFileServer;
import com.sun.wildcat.fabric_management.common.CommandLineArgProc;
import com.sun.wildcat.fabric_management.common.Discovery;
import com.sun.wildcat.fabric_management.common.DiscoveryNodeException;
import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.ExceptionData;
import com.sun.wildcat.fabric_management.common.ExceptionDataInterface;
import com.sun.wildcat.fabric_management.common.FMException;
import com.sun.wildcat.fabric_management.common.FabricData;
import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.common.FileUtility;
import com.sun.wildcat.fabric_management.common.InvalidFlagException;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.NodeData;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;
import com.sun.wildcat.fabric_management.common.PartitionData;
import com.sun.wildcat.fabric_management.common.PartitionDataInterface;
import com.sun.wildcat.fabric_management.common.PartitionInterface;
import com.sun.wildcat.fabric_management.common.RMILkupSettings;
import com.sun.wildcat.fabric_management.common.RSMPartitionInterface;
import com.sun.wildcat.common.RegistryUtils;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.ResourceExhaustedException;
import com.sun.wildcat.fabric_management.common.RouteDataInterface;
import com.sun.wildcat.fabric_management.common.SSMPartitionInterface;
import com.sun.wildcat.fabric_management.common.TimedRMISocketFactory;
import com.sun.wildcat.fabric_management.common.WCI;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;
import com.sun.wildcat.fabric_management.security.DupEntryException;
import com.sun.wildcat.fabric_management.security.PasswordCredHandler;
import com.sun.wildcat.fabric_management.security.PasswordMgr;
import com.sun.wildcat.fabric_management.security.SecurityManagerIntf;
import com.sun.wildcat.fabric_management.security.SecurityManagerNative;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 *  Class FabricManager implements a server that manages a Fabric
 *  Interconnect.  
 *
 */
public class FabricManager extends UnicastRemoteObject 
implements FabricManagerInterface, Serializable, FabricManagerInterfacePrivate {
                                   
    /**
     *  Version String returned by getVersion()
     */
    private final static String FM_VERSION = "Beta";

    /**
     * Error constants
     */
    private final static String CLASS_NAME = 
                        "com.sun.wildcat.fabric_management.wcfm.FabricManager";
    private final static String CREATE_FM_ERR = 
                                    "Error creating fabric manager instance";
    private final static String BAD_FLAG_ERR = "Error invalid flags specified";
    private final static String FLAG_DATA_ERR = 
                                         "Error flag requires associated data";
    private final static String REQUIRED_FLAG_ERR = 
                                           "Error required flag not specified";
    private final static String LOG_FILE_ERR = "Error creating FM log file";
    private final static String CREATE_REGISTRY_ERR = 
                                        "Error creating FM registry";
    private final static String CLASS_SERVER_INIT_ERR = 
                                        "Error initializing class server";
    private final static String MAX_HTTP_SERVER_START_ERR = 
                                  "Error Max number of HTTP server starts reached";
    private final static String FABRIC_NAME_MISMATCH_ERR =  
                                  "Error fabric name in config does not match current FM";
    private final static String NODE_MEMBER_ERR =  
                                  "Error node already member of fabric"; 
    /**
     * Message Constants
     */ 
    private final static String FM_CREATED_MSG =  
                                   "FM created and bound to registry";
    private final static String FM_INIT_MSG =  
                                   "FM mode is INIT without a config file";
    private final static String FM_INIT_FILE_MSG =  
                                   "FM mode is INIT with a config file";
    private final static String FM_RESTART_MSG =  
                                   "FM mode is RESTART";
    private final static String FM_RECOVERY_MSG =  
                                   "FM mode is RECOVERY";
    private final static String FM_RESET_MSG = "FM mode is Reset";
    private final static String FM_VERIFY_MSG = "FM mode is Verify";
    private final static String INIT_LOG_MSG =  
                                   "FM initLog() Complete";
    private final static String SET_FM_STATE_DIRECTORIES_MSG =  
                                   "FM setFMStateDirectories() Complete";
    private final static String REGISTRY_NOT_FOUND_MSG =  
                                   "Failed To Find FM Registry at port";
    private final static String CREATE_REGISTRY_MSG =  
                                   "Creating FM Registry at port";
    private final static String REGISTRY_FOUND_MSG =  
                                   "Found FM Registry at port";
    private final static String REGISTRY_INFO_MSG = 
        "The RMI registry should be started within the start_fm script.\n" + 
        "Ensure the RMI port is available and restart the FM.";
    private final static String CLASS_SERVER_INIT_MSG =  
                                   "Class server started on port";
    private final static String CODE_BASE_MSG =  
                                   "RMI Code base set to";
    private final static String DISC_ALREADY_RUN_ERR = 
             "Discovery is currently running";
    private final static String DISC_NOT_RUN_ERR = 
             "Discovery is not curretnly running";
    private final static String DISC_ALREADY_RUN_WAIT =  
                                   "Waiting for running discovery to finish";
    private final static String VERIFY_STARTED =  
                                   "Verifying Fabric...";                                               
    private final static String VERIFY_FM_NODE_ID_PASSED =  
                                   "FM Node ID verified for Fabric Member ";
    private final static String VERIFY_FM_NODE_ID_FAILED =  
                                   "FM Node ID invalid for Fabric Member ";
    private final static String VERIFY_COMPLETE =  
                                   "Fabric Verification Completed.";
    private final static String SECURITY_RESET_ERROR =  
                                   "FM could not reset security data.";
    private final static String NO_INFO_FOR_RESTORE =  
                                   "No Fabric Information to restore.";
    private final static String RESTORE_START_MSG =  
               "Restoring Saved Fabric Information after error occurred in: ";
    private final static String RESTORE_ERROR_MSG =  
               "Could not restore Fabric Information ";
    /**
     * String flags for the FM
     */
    private final static String PORT_FLAG = "-port";
    private final static String FABRIC_NAME_FLAG = "-fname";
    private final static String FM_DATA_DIR_FLAG = "-data_dir";
    private final static String FM_APP_BASE_DIR_FLAG = "-base_app_dir";
    private final static String LOG_LEVEL_FLAG = "-log_level";
    private final static String LOG_FILE_FLAG = "-logfile";
    private final static String LOG_FILE_REMOVE_FLAG = "-remove_log";
    private final static String INIT_FLAG = "-init";
    private final static String CONFIG_FILE_FLAG = "-config_file";
    private final static String RESET_FLAG = "-reset";
    private final static String PROXY_SIM_FLAG = "-proxy_sim";
    private final static String SC_SIM_FLAG = "-sc_sim";
    private final static String SWITCH_SIM_FLAG = "-switch_sim";
    private final static String SC_PORT_FLAG = "-sc_port";
    private final static String SC_LKUP_NAME_FLAG = "-sc_lkup_name";
    private final static String PROXY_PORT_FLAG = "-proxy_port";
    private final static String PROXY_LKUP_NAME_FLAG = "-proxy_lkup_name";
    private final static String SWITCH_PORT_FLAG = "-switch_port";
    private final static String SWITCH_LKUP_NAME_FLAG = "-switch_lkup_name";
    private final static String FM_NODE_ID_SIM_FLAG = "-sim_fm_node_id";
    private final static String FM_RESET_NODES = "-doNotResetNode";
    private final static String SOCKET_TIMEOUT_FLAG = "-socket_timeout";
    private final static String VERIFY_FLAG = "-verify";
    private final static String NODES_FLAG = "-nodes";
    
    
    /**
     * Array of flags used in this class
     */
    private final static String[] FM_FLAGS = {FM_RESET_NODES, PORT_FLAG, 
                                               FABRIC_NAME_FLAG, FM_DATA_DIR_FLAG, FM_APP_BASE_DIR_FLAG, LOG_LEVEL_FLAG, LOG_FILE_FLAG, 
                                               LOG_FILE_REMOVE_FLAG, INIT_FLAG, CONFIG_FILE_FLAG, RESET_FLAG, PROXY_SIM_FLAG, 
                                               SC_SIM_FLAG, SWITCH_SIM_FLAG, SC_PORT_FLAG, SC_LKUP_NAME_FLAG, PROXY_PORT_FLAG,
                                               PROXY_LKUP_NAME_FLAG, SWITCH_PORT_FLAG, SWITCH_LKUP_NAME_FLAG, 
                                               FM_NODE_ID_SIM_FLAG, SOCKET_TIMEOUT_FLAG, VERIFY_FLAG, NODES_FLAG};
                                               
    
    /**
     * Keys used in the security.info file for retrieiving values from
     * the file.
     */                      
    private final static String KEY_STORE_PASSPHRASE = "KEY_STORE_PASSPHRASE";
    private final static String KEY_STORE_LOCATION = "KEY_STORE_LOCATION";
    private final static String FM_PASSWORD = "PASSWORD";

    /**
     * The fabric information directory extensions, Log and Configuration
     * directories are made into ${FM_INFO_DIR/${FABRIC_NBAME}${LOG_DIR|CFG_DIR}
     */
    private final static String LOG_DIR = "log";
    private final static String CFG_DIR = "cfg";
	
    /**
     *  The FM data relative directories, these are relative to the
     *  FM application base directory, sub directories of this directory are
     *  contained in SUNWwcfm package, so FM does not create these directories.
     *  They must exist at start time
     */
    private final static String RELATIVE_PARTITION_DIR = "SUNWwcfm/classes";
    private final static String RELATIVE_XML_DIR = "SUNWwcfm/dtds";
	
    private static String[] PART_TYPE  = { "UNKNOWN", "SSM", "RSM" };
	
    /**
     * Constants for determining the HTTP port to use for the class server
     */
    private final static int MAX_HTTP_STARTS = 1000;
    private final static int BASE_HTTP_PORT = 6890;

    /**
     * Constants
     */
    private final static int KEEP_CURRENT_STRIPE_LEVEL = -1;

    /**
     * Password file name, stored in $FM_INFO/$FABRIC_NAME/cfg
     */
    private final static String PWD_FILE = "secdata.crt";

    /**
     * Hidden password string
     */
    private final static String HIDDEN_PASSWORD = "*******";


    /**
     *  Base directory for the FM machine 
     *  All working directories and files for the FM are specified relative to
     *  this directory.  This directory is configurable from the command line.
     */
    private String fmBaseDataDir = "/var/opt/SUNWwcfm";
	
    /**
     *  Base directory for the FM app machine 
     *  All application directories and files for the FM are specified relative to
     *  this directory.  This directory is configurable from the command line.
     */
    private String fmAppBaseDir = "/opt";
	
    /**
     *  Partition jar file directory, the fully specified path of the
     *  jar files served by the class file server.
     */
    private String fmPartsDir;

    /**
     *  Directory containing the DTDs used for the XML configuration files.
     */
    private String fmXMLDir;

    /**
     *  HTTP class file server serving the partition jar files.
     */
    private transient ClassFileServer cfs;

    /**
     *  HTTP port the class file server is on, set automatically by the
     *  initializeHTTPServer() method.
     */
    private int httpPort = 8080;

    /**
     *  Port the RMI server is bound to
     */
    private int rmiPort = 1099;

    /**
     *  Fabric name, used as RMI server bind name and FM event log file name.
     */
    private String fabricName;

    /**
     *  Initialization mode of the FM machine.  If true use a config file  if
     *  one is given, else this is a system reset, if false this is a restart or
     *  recovery.
     */
    private boolean initFabric = false;

    /**
     *  Reset mode of the FM machine.
     */
    private boolean resetFabric = false;
    
    /**
     *  Verify mode of the FM machine. If true verify the FM's data
     *  about the Fabric and report problems.
     */
    private boolean verifyFabric = false;
    
    /**
     *  Configuration file given on the command line, or the saved fabric
     *  configuration file after a restart.
     */
    private String configFile;

    /**
     *  Event log message level, default is verbose
     */
    private int logLevel = 4;

    /**
     *  Remove the logfile on startup if true, false otherwise
     */
    private boolean logRemove = false;
		
    /**
     *  The FM's event log file.
     */
    private String logFile;

    /**
     *  The password file used for WCI monitoring
     */
    private String passwordFile;
		
    /**
     *  The FM's saved configuration file, this is the XML version
     */
    private String fabricStateFileXML;

    /**
     *  The FM's saved configuration file, this is the Object version
     */
    private String fabricStateFileObj;

    /**
     *  The lock file for the FM, needed to determine if a FM is running for
     *  a fabric.
     */
    private String fmLockFile;

    /**
     *  Hold the previously saved configuration file constructed from the
     *  saved configuration file name plus a ".sav".
     */
    private String savXMLFile;

    /**
     *  The RMI registry and business object settings
     */
    private RMILkupSettings rmiSettings = new RMILkupSettings(1099,
                                                              "RP", 1099, "ScRsm", 1099, "fmV1", 60000);
	
    /**
     *  Flag used to indicate if the FM node ID is being carried out in 
     *  a simulation
     */
    private boolean fmNodeIDSim = false;
    
    /**
     *  Flag to specify if the FM should reset loaded nodes  - default is true
     */
    private boolean fmResetNodes = true;

    /**
     *  Flag to indicate if the FM is restoring fabric, this flag is used
     *  to restrict the operations that are done on the fabric when restoring
     *  the previous state.
     */
    private boolean restoringFM = false;
	
    /**
     *  Saved passphrase to the password file
     */
    private String passwordFilePwd;

    public static SecurityManagerIntf secMgr;

    /**
     *  List of Node objects that are members of this fabric.
     */
    List nodeMembers = new ArrayList();
	
    /**
     *  List of PartitionInterface objects that are members of this fabric.
     */
    List partitions = new ArrayList();

    /**
     *  Class that hands out FM Node IDs and partition IDs.
     */
    private FMResourceManager fmResourceManager;

    /**
     *  Class that manages fabric discovery
     */
    private Discovery discovery;

    /**
     *  List of all exceptions that get thrown during the lifetime of a FM.
     */
    List fmErrors = new ArrayList();
	
    /**
     *  List of nodes that optional passed in during startFM to indicate the
     *  optional list of nodes to reset during initalization.
     */
    List initNodes = new ArrayList();
    

    /**
     *  Zero argument constructor required by RMI.
     *
     *  We need to throw an exception to meet the interface requirement from
     *  java.rmi.server.UnicastRemoteObject.
     */
    public FabricManager()
	throws java.rmi.RemoteException {

    }
	
    /**
     * Verifies that the calling client runs on the local host, otherwise
     * a security exception is thrown.
     */
    public void ValidateHost(String local, SecurityCredential sc) 
	throws FMException {
	
	try {
	    String client = RemoteServer.getClientHost();
	    InetAddress address = java.net.InetAddress.getLocalHost();
	    MessageLog.getInstance().logMessage
		(new StringBuffer("Validate host ").append(client).toString(), 
		 MessageLog.HIGH);
	    MessageLog.getInstance().logMessage
		(new StringBuffer("Validate host ").append(address.getHostAddress()).toString(), 
		 MessageLog.HIGH);
	    if ((client.compareToIgnoreCase("localhost") != 0) && 
		(client.compareToIgnoreCase(address.getHostAddress()) != 0))
		tossAndLogSecurityException(local, sc);
	} catch (Exception e) {
	    e.printStackTrace();
	    MessageLog.getInstance().logMessage("caught exception ", 
						MessageLog.HIGH);
	    tossAndLogSecurityException(local, sc);
	}
    }
    


    /**
      * Adds the node, given as $scName:$scDomain, to the partition with
      * the given number of NC slices.
      */
    public void addNCSlices(SecurityCredential sc,
			    String partitionName, java.lang.String hostname, 
			    int numSlices) throws Exception {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".addNCSlices(SecurityCredential,")
	    .append(" String, String, int)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	Map slices = new HashMap();
	slices.put(hostname, new Integer(numSlices));
	upgradePartition(sc, partitionName, new String[] {hostname}, slices);
    }

    /**
     *  Add the given node to the fabric with the specfied chassis type.
     *
     *  @param sc              SecurityCredential.
     *  @param scName            Name of the node to be added.
     *  @param scDomain          Domain of the node to be added.
     *  @param info            Additional information about the node to be added.
     *  @param nodeType        Chassis type of the node to be added.
     *
     *  @exception FMException This exception is thrown if can not get a free FM Node ID for the
     *                         node to be added.
     *  @exception Exception   If any other error occurs.
     */
    public synchronized void addNodeToFabric(SecurityCredential sc, 
					     String scName, 
                                             String scDomain,
                                             String scUserNameAndPassword,
					     int nodeType, 
                                             String info, 
					     String solarisHostname, 
					     String proxyUserNameAndPassword,
					     Map properties)
                                           throws Exception {
	
	String local = new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".addNodeToFabric(SecurityCredential, String,")
	    .append(" String, String, String, String, String, Map \n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	/** Create the node data from the given values */
	NodeData data = new NodeData(scName, scDomain,
				     scUserNameAndPassword,
				     Node.mapChassisString(nodeType),
				     info,
				     solarisHostname, 
				     proxyUserNameAndPassword, properties);
	
	
	
	Node node = null;
	node = createNode(data);
	try {
	    PasswordCredHandler.instance().addPassword(scName, scDomain,
						       scUserNameAndPassword);
	    String printThis = (solarisHostname == null ) ? "null": solarisHostname;
	    MessageLog.getInstance().logMessage("&&&& solarisHostname = " +
						printThis, MessageLog.HIGH);
	    MessageLog.getInstance().logMessage("&&&& Node Type =" + nodeType + "  FabricManagerInterface.NODE_TYPE_WCIX = " + NODE_TYPE_WCIX, MessageLog.HIGH);
	    if (nodeType != NODE_TYPE_WCIX) {
		PasswordCredHandler.instance().addPassword(solarisHostname, null,
							   proxyUserNameAndPassword);
	    }
	    assignFMNodeID(node);
	    addNodeToFabric(node);
	} catch (DupEntryException e) {
	    NodeAlreadyInFabricException naife = 
		createNodeInFabricException(node);
	    throw (naife);
	} catch (FMException fme) {
	    throw fme;
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	} catch (Exception e) {
	    String error = e.getMessage();
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(error).toString(),
		 MessageLog.ERROR);
	    throw new FMException(error);
	}
    }
    
    /**
     *  Add the given nodes to the fabric.
     *
     *  @param sc              SecurityCredential.
     *  @param scName            Names of the nodes to be added.
     *  @param scDomain          Domains of the nodes to be added.
     *  @param info            Additional information about the nodes to be added.
     *  @param nodeType        Chassis types of the nodes to be added.
     *
     *  @exception FMException This exception is thrown if can not get a free FM Node ID for a
     *                         node to be added, or if a parameter is invalid.
     *  @exception Exception   If any other error occurs.
     */
    public synchronized void addNodeToFabric(SecurityCredential sc, 
					     String[] scName, 
                                             String[] scDomain,
                                             String[] scUserNameAndPassword,
					     int[] nodeType, 
                                             String[] info, 
					     String[] solarisHostname, 
					     String[] proxyUserNameAndPassword,
					     Map[] properties) throws Exception {
	
	String local = new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".addNodeToFabric(SecurityCredential, String[],")
	    .append(" String[], String[], String[], String[], String[], Map[]\n").toString();

	ValidateHost(local, sc);                                         
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	String errMsg = "Invalid Parameter Supplied: ";
	String name;
	int expectedLength = scName.length;
	if (scUserNameAndPassword == null ||
	    scUserNameAndPassword.length != expectedLength) {
	    name = "scUserNameAndPassword";
	    MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local))
						.append(errMsg).append(name).toString(), MessageLog.ERROR);
	    throwInvalidParameter(errMsg, "String[]", name);
}
	if (nodeType == null || nodeType.length != expectedLength) {
	    name = "nodeType";
	    MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local))
						.append(errMsg).append(name).toString(), MessageLog.ERROR);
	    throwInvalidParameter(errMsg, "String[]", name);
	}        

	if (info == null || info.length != expectedLength) {
	    name = "info";
	    MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local))
						.append(errMsg).append(name).toString(), MessageLog.ERROR);
	    throwInvalidParameter(errMsg, "String[]", name);
	}
	
	if (scDomain != null && scDomain.length != expectedLength) {
	    name = "scDomain";
	    MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local))
						.append(errMsg).append(name).toString(), MessageLog.ERROR);
	    throwInvalidParameter(errMsg, "String[]", name);
	}
	
	if (solarisHostname != null &&  solarisHostname.length != expectedLength) {
	    name = "solarisHostname";
	    MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local))
						.append(errMsg).append(name).toString(), MessageLog.ERROR);
	    throwInvalidParameter(errMsg, "String[]", name);
	}       
	
	if (solarisHostname != null &&  proxyUserNameAndPassword != null &&
	    proxyUserNameAndPassword.length != expectedLength) {
	    name = "proxyUserNameAndPassword";
	    MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local))
						.append(errMsg).append(name).toString(), MessageLog.ERROR);
	    throwInvalidParameter(errMsg, "String[]", name);
	}
	
	
	saveFabricState();
	String domain = null;
	String hostname = null;
	String proxyUserPass = null;
	Map props = null;
	try {
	    for (int i = 0; i < scName.length; i++) {
		if (scDomain != null) {
		    domain = scDomain[i];
		}
		if (solarisHostname != null) {
		    hostname = solarisHostname[i];
		    proxyUserPass = (proxyUserNameAndPassword != null) ? proxyUserNameAndPassword[i] : null;
		}
		if (properties != null) {
		    props = properties[i];
		}
		addNodeToFabric(sc, scName[i], domain, scUserNameAndPassword[i],
				nodeType[i], info[i], hostname,
				proxyUserPass, props);
	    }
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	}  catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
    }


    /**
     * Add the given node to the fabric.
     */
    private void addNodeToFabric(Node node)
	throws NodeAlreadyInFabricException, IOException {

	if (nodeMembers.indexOf(node) != -1) {
	    NodeAlreadyInFabricException naife = 
		createNodeInFabricException(node);
	    throw (naife);
	} else {
	    nodeMembers.add(node);
	    saveFabric();
	}
    }

    /**
     *  Helper method for getUsedFabricWCIs().  This method adds the wcis
     *  to the returnRef Set with each wcis entry prepended with the given 
     *  $scName:$scDomain prefix.  
     *
     *  @param scNameDomain      The $scName:$scDomain prefix of these wcis
     *  @param wcis              Contains WCI entries to be added
     *  @param usedWcis          This set is returned by the the caller method.
     *                           Prepended wcis entries (prepended with 
     *                           scNameDomain) are added to this Set.
     */
    private void addNodesUsedWcis(String scNameDomain, List wcis, 
				  Set usedWcis) {
	WCI wci;

	int wciCount = (wcis != null ? wcis.size() : 0);
	for (int k=0; k < wciCount; k++) {
	    wci = (WCI)wcis.get(k);
	    if (wci.getMode() != WCI.FREE) {
		usedWcis.add(new StringBuffer(String.valueOf(scNameDomain))
			     .append(":")
			     .append(wci.getSafariPortID()).toString());
	    }
	}
    }

    /**
     * Assigns the node a FM ID.
     *
     * @param  node     The node to assign the FM ID to
     *
     */
    private void assignFMNodeID(Node node) 
	throws FailedCommandException, ResourceExhaustedException {
	
	String scName = node.getSCName();
	String scDomain = node.getSCDomain();
	String scUserName = node.getSCUserName();

	long nodeID;
	try {
	    nodeID = fmResourceManager.takeFMNodeID(scName, scDomain, scUserName);
	}  catch (FMException fme) {
	    removeNodeSecurityData(node);
	    throw fme;
	}
	try {
	    node.setFMNodeID(nodeID, restoringFM);
	}  catch (FailedCommandException fce) {
	    fmResourceManager.removeFMNodeID(nodeID);
	    removeNodeSecurityData(node);
	    throw fce;
	}
	
    }

    /**
     * Assigns the node a FM ID for each node in the List.
     *
     * @param  nodes   The List containing Node objects to assign 
     *                  FM IDs to
     *
     */
    private void assignFMNodeIDs(List nodes) 
	throws FailedCommandException, ResourceExhaustedException {

	Node node = null;
	int numNodes = nodes.size();
	for (int i = 0; i < numNodes; i++) {
	    node = (Node)nodes.get(i);
	    assignFMNodeID(node);
	}
    }

    /**
     *  Assign the fabric all needed partition IDs for all the partition
     *  type/partition ID pair given in partitionData
     *
     *  @param partitionsNeedingIDs    The List containing the partition type/partition
     *                                 ID pairs in PartitionData objects.
     *
     */
    private void assignNeededPartitionIDs(List partitionsNeedingIDs) {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".assignNeededPartitionIDs(List)\n").toString();
	int numParts = partitionsNeedingIDs.size();
	PartitionData pdata = null;
	for (int i=0; i < numParts; i++) {
	    pdata = (PartitionData)partitionsNeedingIDs.get(i);
	    try {
		pdata.setPartitionID
		    (fmResourceManager.takePartitionID(pdata.getPartitionType()));
	    } catch (ResourceExhaustedException e) {
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append("Partition IDs for ")
		     .append(pdata.getPartitionType())
		     .append(" partitions exhausted").toString(), 
		     MessageLog.ERROR);
		
	    }
	}
    }
 
    /**
     *  Upgrade all partitions in fabric.
     *
     *  @param distributeConfigs Force the distribution/activation of configs
     *  @param fmRestart  signifies boolean if we are doing the buil process on a restart
     *
     *  @returns AbsentHWInterface
     *
     *  @exception FMException This wrapper exception is thrown if we can not export or 
     *                         activate the saf_set file.
     */
    private AbsentHWInterface buildPartitions(boolean distributeConfigs, boolean fmRestart)
	throws FMException {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".buildPartitions()\n").toString();
	AbsentHWInterface absentHW = null;
	int numPartitions = partitions.size();
	PartitionInterface partInf = null;
	for (int i=0; i < numPartitions; i++) {
	    partInf = (PartitionInterface)partitions.get(i);
	    try {
		absentHW = partInf.upgradePartition(distributeConfigs, fmRestart);
		partInf.cleanPostConfigurationData();
		if (absentHW != null) {
		    String det = absentHW.toString();
		    MessageLog.getInstance().logMessage
			(new StringBuffer(String.valueOf(local))
			 .append(" hardware is missing ")
			 .append(det).toString(), 
			 MessageLog.ERROR);
		    return absentHW;
		}
	    } catch (FailedCommandException fce) {
		String error = fce.getMessage();
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append(" Failed to build partition ")
		     .append(partInf.getName())
		     .append(error).toString(), 
		     MessageLog.ERROR);
		MessageLog.getInstance().logStackTrace(fce);
		throw fce;
	    }
	}
	return null;
    }



    /**
     *  Resolve list of links so that they are cached in the appropriate
     *  nodes associated with the given partition
     *
     *  @param partitionName       Name of the partition the links are to
     *                             be cached on
     *  @param links               Links to cache
     *  @return                    List of nodes associated with the links
     *
     */
    private List cacheLinks(String partitionName, String[] links,
			    boolean upgrade)
	throws NoSuchNodeException {

	Set nodes = new HashSet();

	int nLinks = (links == null ? 0 : links.length);
	for (int i = 0; i < nLinks; i++) {
	    ReserveLink link = new ReserveLink(links[i]);
	    Node [] nodeEnds = getNodeEnds(link);
	    int nNodes = (nodeEnds == null ? 0 : nodeEnds.length);
	    for (int j = 0; j < nNodes; j++) {
		if (upgrade) {
		    nodeEnds[j].addReservedLinks(partitionName, link);
		} else {
		    List reserved = new ArrayList(java.util.Arrays.asList
						  (nodeEnds[j].getReservedLinks(partitionName)));
		    reserved.remove(link);
		    nodeEnds[j].setReservedLinks(partitionName, reserved);
		}
		nodes.add(nodeEnds[j]);
	    }
	}
	return new ArrayList(nodes);
    }


    /**
     * Given a list of ${node}:{domain}, [${slot}/${safPort}] pairs, cache the
     * WCI information in the nodes within the fabric
     */
    private void cacheWCIs(String partitionName,
                    Map scNameDomainsAndWCIs, boolean upgrade)
                                              throws NoSuchNodeException {

	if (scNameDomainsAndWCIs == null)
	    return;

	Node node;
	String wci;
	Iterator iter = scNameDomainsAndWCIs.keySet().iterator();

	while (iter.hasNext()) {
	    String key = (String)iter.next();
	    node = getNode(key);
	    String [] wcis = (String [])scNameDomainsAndWCIs.get(key);
	    if (wcis != null) {
		for (int i = 0; i < wcis.length; i++) {
		    wci = wcis[i];
		    int slot = Integer.parseInt(Node.getWCISlot(wci));
		    int wciID = Integer.parseInt(Node.getWCIID(wci));
		    if (upgrade ) {
			node.addReservedWcis(partitionName, new ReserveWCI(Node.getSCName(key),
									 Node.getSCDomain(key),
									 slot, wciID));
		    } else {
			node.addRemoveWcis(partitionName, new ReserveWCI(Node.getSCName(key),
									 Node.getSCDomain(key),
									 slot, wciID));
		    }
		}
	    }
	}
    }

    
    /**
     *  Change the fabric to use the specified XML configuration file.  This
     *  method does a full save of the current fabric for error recovery
     *  purposes.  The error recovery mechanism restores the state of the 
     *  fabric to what it was when this method was first called.
     *
     *
     *  @param sc             Security credential for the fabric to change
     *  @param filename       Filename of the configuration file used to change
     *                        the fabric
     *                        
     *  @returns AbsentHWInterface, always null
     *
     *  @exception FMException   If the saved state of the fabric could not be restored
     *  @exception Exception     Any other error that occurs
     *
     */
    public synchronized AbsentHWInterface changeFabric
	(SecurityCredential sc, 
	 String filename)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".changeFabric(SecurityCredential, String)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	saveFabricState();
	try {
	    initializeFabric(filename);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
	return null;
    }

    
    /**
     *  Change the fabric to use the specified XML configuration file.  This
     *  method does a full save of the current fabric for error recovery
     *  purposes.  The error recovery mechanism restores the state of the 
     *  fabric to what it was when this method was first called.
     *
     *
     *  @param sc             Security credential for the fabric to change
     *  @param fileContents   StringBuffer containing the contents of the XML
     *                        configuration file to use for fabric change.
     *                        
     *  @returns AbsentHWInterface, Details of any absent hardware, null if none
     *
     *  @exception FMException   If the saved state of the fabric could not be restored
     *  @exception Exception     Any other error that occurs
     *
     */
    public synchronized AbsentHWInterface changeFabric
	(SecurityCredential sc, 
	 StringBuffer fileContents)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".changeFabric(SecurityCredential, StringBuffer)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	saveFabricState();
	try {
	    AbsentHWInterface ai = initializeFabric(fileContents);
	    if (ai != null) {
		restoreFabricState(local);
		return ai;
	    }
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(toString()).toString(), 
	     MessageLog.HIGH);
	return null;
    }


    /**
     *  Create a copy of the fabric's current XML configuration file, appending
     *  the given fileExtension to the XML configuration file name.
     *
     *  @param fileExtension   Extension to append to the fabric's current 
     *                         XML configuration file.
     *
     */
    private void copyPreviousConfigs(String fileExtension) {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".copyPreviousConfigs()\n").toString();
	try {
	    FileUtility.copy(fabricStateFileXML, 
			     new StringBuffer(String.valueOf(fabricStateFileXML))
			                       .append(fileExtension).toString());  
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("File copied from \"")
		 .append(fabricStateFileXML)
		 .append("\" to \"")
		 .append(fabricStateFileXML)
		 .append(fileExtension)
		 .append("\"")
		 .toString(), 
		 MessageLog.LOW);
	} catch (Exception e) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("Copying file \"")
		 .append(fabricStateFileXML)
		 .append("\", but no copy made")
		 .toString(), 
		 MessageLog.LOW);
	}
    }

    /**
     *
     * @param            name        Name of the partition to add to the fabric.
     * @param            type        Type of the partition to add to the fabric.
     * @param            topology    Topology of the partition to add to the fabric.
     *
     * @exception FailedCommandException         If the partition type is not supported.
     * @exception PartitionAlreadyInFabricException 
     *      This exception is thrown if a partition with the same name already exists.
     */
    private void createFabricPartition(String name, int type, int topology,
				       int linkStripingLevel,
				       int wciStripingLevel,
				       String hostname, int partitionID,
				       long flags)
	throws FailedCommandException, PartitionAlreadyInFabricException
    {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".createFabricPartition(String,")
	    .append(" String, String, int, int, String)\n").toString();
	if (partitionUnsupported(type, topology)) {
	    String errMsg = "Unsupported partition type specified, only support RSM DC, and WCIX";
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(errMsg).toString(), 
		 MessageLog.ERROR);
	    throw new FailedCommandException(errMsg);
	} else if (partitionExists(name)) {
	    String errMsg =  
		new StringBuffer("Partition already defined in fabric \"")
		.append(name).append("\"").toString();
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(errMsg).toString(), 
		 MessageLog.ERROR);
	    PartitionAlreadyInFabricException paife = 
		new PartitionAlreadyInFabricException(errMsg);
	    paife.addDataValue("partition_name", name);

	    throw (paife);
	} else {
	    /** partition ID assigned below */
	    PartitionData pdata = 
		new PartitionData(name, topology, type, 
				  linkStripingLevel, wciStripingLevel);
	    PartitionInterface pi = 
		PartitionFactory.getInstance()
		.createPartition(fmPartsDir, pdata.getPartitionType(), 
				 pdata.getTopology());
	    pi.setRMILkupSettings(rmiSettings);
	    pi.setPartitionData(pdata);

	    if (hostname != null) {
		try {
		    ((SSMPartitionInterface)pi).setHostname(hostname);
		} catch(ClassCastException e) {
		    MessageLog.getInstance().logMessage
			(new StringBuffer(String.valueOf(local))
			 .append("Could not set Solaris hostname on partition ")
			 .append(hostname).toString(), 
			 MessageLog.ERROR);
		}
	    }

	    if (partitionID  == -1) {
		try {
		    pi.setPartitionID
			(fmResourceManager.takePartitionID(PART_TYPE[type]));
		} catch (ResourceExhaustedException e) {
		    String errMsg = 
			new StringBuffer(String.valueOf(local))
			.append("No more partition IDs, left unassigned").toString();
		    MessageLog.getInstance().logMessage(errMsg,
							MessageLog.ERROR);
		    throw new FailedCommandException(errMsg);
		}
	    } else {
		pi.setPartitionID(partitionID);
	    }

	    pi.setDTDBasePath(fmXMLDir);
	    pi.setFabricManager(this);
	    partitions.add(pi);
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("Partition added to fabric ")
		 .append(pi.getName()).toString(), 
		 MessageLog.LOW);
	}
    }

    /**
     *  Create the node given the node data.
     *  Empty user names and empty or hidden passwords are looked up in
     *  the FM password file.  If the node data carries a FM Node ID,
     *  the node keeps that ID.
     *
     *  @param data    Node data from which to create the node.
     *
     *
     *  @return        A node object
     *
     *  @exception FailedCommandException   
     *            This exception is thrown if the FM Node ID could not
     *            be set on the node.
     */
    private Node createNode(NodeData data)
                            throws FailedCommandException {

	String local = 
    		new StringBuffer(String.valueOf(getClass().getName()))
		.append(".createNode(NodeData)\n").toString();
	
	String SCHost = data.getSCHost();
	String SCDomain = data.getSCDomain();
	Node node = new Node(fmNodeIDSim, fmResetNodes, SCHost, SCDomain);
	node.setRmiSettings(rmiSettings);
	
	// Get password information out of associated password file
	PasswordMgr pManager = null;
	try {
	    pManager = new PasswordMgr(passwordFile, passwordFilePwd);
	} catch (Exception e) {
	
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("could not get FM password information")
		 .toString(), 
		 MessageLog.LOW);
	}

        String SCUsername = data.getSCUserName();

        if (SCUsername != null) {
            if (SCUsername.equals("") && pManager != null) {
                SCUsername = pManager.getUsername(SCHost, SCDomain);
                if (SCUsername != null) {
                    node.setSCUserName(SCUsername);
                }
            } else {
                node.setSCUserName(SCUsername);
            }
        }

        String SCPassword = data.getSCPassword();
        if (SCPassword != null) {
            if ((SCPassword.equals("") || SCPassword.equals(HIDDEN_PASSWORD)) &&
                pManager != null) {
                SCPassword = pManager.getPassword(SCHost, SCDomain, SCUsername);
                if (SCPassword != null) {
                    node.setSCPassword(SCPassword);
                }
            } else {
                node.setSCPassword(SCPassword);
            }
        } 
        
	if (data.getChassisType() != null) {
	    node.setType(data.getChassisType());
	}

	if (data.getProperties() != null) {
	    node.setProperties(data.getProperties());
	}

	String hostname = data.getSolarisHostname();

	if (hostname != null) {
	    node.setSolarisHostname(hostname);
	    String proxyUsername = data.getProxyUsername();
	    if (proxyUsername != null) {
		if (proxyUsername.equals("") && pManager != null) {
		    proxyUsername = pManager.getUsername(hostname, null);
		    if (proxyUsername != null)
			node.setProxyUsername(proxyUsername);
		} else {
		    node.setProxyUsername(proxyUsername);
		}
	    }
		
	    String proxyPassword = data.getProxyPassword();
	    if (proxyPassword != null) {
		if ((proxyPassword.equals("") || proxyPassword.equals(HIDDEN_PASSWORD))
		    && pManager != null) {
		    proxyPassword = pManager.getPassword(hostname, null, proxyUsername);
		    if (proxyPassword != null)
			node.setProxyPassword(proxyPassword);
		} else {
		    node.setProxyPassword(proxyPassword);
		}
	    }
	} else {
	    node.setSolarisHostname("");
	}

        /*
         * Copy over FM node ID as specified in node data.
         * If we are restoring, we will have a FM node
         * id already assigned to the Node
         */
        if (data.getFMNodeID() != -1) {
	    long id = data.getFMNodeID();
	    fmResourceManager.removeFMNodeID(id);
            try {
                node.setFMNodeID(id, restoringFM);
            } catch (FailedCommandException fce) {
                removeNodeSecurityData(node);
                throw fce;
            }
            MessageLog.getInstance().logMessage
		(new StringBuffer("FM node assigned ")
		 .append(data.getSCHost())
		 .append(":")
		 .append(data.getSCDomain())
		 .append(" = ")
		 .append(id).toString(), 
		 MessageLog.HIGH);
        }

	if (data.getInfo() != null) {
	    node.setInfo(data.getInfo());
	}

        return node;
    }

    /**
     *  Creates a NodeAlreadyInFabricException with the appropriate 
     *  data to describe the exception.
     *
     *  @param node the Node object that is already a member
     *              of this fabric whose data the exception will contain
     *
     *  @return     the throwable NodeAlreadyInFabricException object
     */
    private NodeAlreadyInFabricException createNodeInFabricException(Node node) {

	String msg =  "This node is already part of the fabric.";
	NodeAlreadyInFabricException naife = 
	    new NodeAlreadyInFabricException(msg);
	naife.addDataValue("sc_name", node.getSCName());
	naife.addDataValue("sc_domain", node.getSCDomain());

	return naife;
    }


    /**
     *  Creates a partition with the given name and topology.
     *
     *  @param sc                SecurityCredential.
     *  @param name              Name of the partition to create.
     *  @param type              Type of the partition to create.
     *  @param topology          Topology of the partition to create.
     *  @param solarisHostname   If this is an SSM partition, the name of 
     *                           the chassis solaris is running on
     *  @param partitionID       Partition ID  of the new partition
     *  @param flags             flags used for creation
     *
     *  @exception FMException Exception information is wrapped into a FMException exception.
     */
    public synchronized void createPartition(SecurityCredential sc, 
					     String name, 
					     int type, 
					     int topology, 
					     int linkStripingLevel, 
					     int wciStripingLevel, 
					     String solarisHostname,
					     int partitionID, long flags)
	throws Exception 
    {	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".createPartition(SecurityCredential,")
	    .append(" String, String, String, int, int, String, int, long)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	saveFabricState();
	try {
	    createFabricPartition(name, type, topology, linkStripingLevel,
				  wciStripingLevel, solarisHostname, 
				  partitionID, flags);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
	finalSaveFabric();
    }

    /**
     *  Creates a partition, splitting the given striping level into a
     *  link striping level and a WCI striping level.
     */ 
    public void createPartition(SecurityCredential sc, 
					     String name, 
					     int type, 
					     int topology, 
					     int stripingLevel,
					     String solarisHostname,
					     int partitionID, long flags)
	throws Exception  {
	if (stripingLevel > 1) {
	    createPartition(sc, name, type, topology, 
			    2, stripingLevel/2, solarisHostname,
			    partitionID, flags);
	} else {
	    createPartition(sc, name, type, topology,
			    1, 1, solarisHostname, partitionID, flags);
	}
    }
    

    
    /**
     *  Removes the partition from the fabric.
     *
     *  @param sc                SecurityCredential.
     *  @param name              Name of the partition to delete.
     *
     *  @exception FMException Exception information is wrapped into a FMException exception.
     */
    public synchronized void deletePartition(SecurityCredential sc, 
                                String name)
                                throws Exception {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".deletePartition(SecurityCredential, String)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	saveFabricState();
	try {
	    deletePartition(name);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
    }

    /**
     *  Delete the partition from the fabric.  Before the partition is
     *  deleted its primary interconnect is downgraded.
     *
     *  @param name   Name of the partition to delete.
     *
     *  @exception NoSuchPartitionException  If the partition is not found.
     *  @exception FailedCommandException    If the primary interconnect could not
     *                                       be downgraded.
     *  @exception IOException               If the Fabric state could not be written to
     *                                       disk.
     */
    private void deletePartition(String name) 
	throws NoSuchPartitionException, FailedCommandException, IOException {

	PartitionInterface pi = getPartition(name);
	pi.downgradePartition(true);
	fmResourceManager.freePartitionID(pi.getType(), pi.getPartitionID());
	removePartition(pi);
    }


    /**
     * Disables reserved links on the given partition: they are no longer
     * reserved for it, and the partition is rebuilt without them.
     *
     * @param partitionName The partition to disable the reserved link on 
     * @param links         Reserved links to be disabled for this partition
     */
    public synchronized void disableLink(SecurityCredential sc,
                                         String partitionName, String [] links)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".disableLink(SecurityCredential, String, String[])\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	PartitionInterface pi = getPartition(partitionName);
	saveFabricState();
	try {
	    List nodes = cacheLinks(partitionName, links, false);
	    pi.downgradePartition(-1, -1, null, nodes, true);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
	finalSaveFabric();
    }


    /**
     * Actually does the work of initializing the Fabric given a config file reader
     */
    private AbsentHWInterface doInitialization(ConfigFile fileReader, 
					       boolean distributeConfigs,
					       boolean fmRestart)
	throws FMException, IOException {
	
	AbsentHWInterface ai = getAndSetFabricData(fileReader, fmRestart);
	if (ai  != null)
	    return ai; 
	ai = buildPartitions(distributeConfigs, fmRestart);
	if (ai  != null)
	    return ai; 
	saveFabric();
	return null;
    }


    /**
     *  Downgrade the partition to the given WCI stripe level, keeping the
     *  current link stripe level.
     *
     */
    public AbsentHWInterface downgradePartition(SecurityCredential sc, 
						String partitionName, int stripeLevel) 
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".downgradePartition(SecurityCredential, String, int)\n").toString();
	
	try {
	    downgradePartition(sc, partitionName, -1, stripeLevel,
			   null, null);
	} catch (NoSuchNodeException nsne) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(nsne.getMessage())
		 .toString(), 
		 MessageLog.ERROR);
	}
	return null;
    }

    /**
     * Downgrade the link and WCI striping levels for a given partition.
     * The given WCIs are cached on their nodes as WCIs to remove, and the
     * given switches and nodes are passed to the partition downgrade.
     */
    public synchronized AbsentHWInterface downgradePartition(SecurityCredential sc, 
						String  partitionName,
						int linkStripingLevel,
						int wciStripingLevel,
						Map scNameDomainsAndWCIs,
						String [] switchNames) 
	throws Exception {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".downgradePartition(SecurityCredential,")
	    .append(" String, int, int, Map, String[])\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	PartitionInterface pi = getPartition(partitionName);
	List pSwitches = null;
	List members = null;
	if (switchNames != null) {
	    pSwitches = getSwitches(switchNames);
	}
	if (scNameDomainsAndWCIs != null) {
	    cacheWCIs(partitionName, scNameDomainsAndWCIs, false);
	    members = getNodes(scNameDomainsAndWCIs);
	}
	saveFabricState();
	try {
	    pi.downgradePartition(linkStripingLevel,
				  wciStripingLevel,
				  pSwitches,
				  members, true);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());	
	}
	refreshPartitionWCIs(partitionName);
	finalSaveFabric();
	
	return null;
    }


    /**
     *  Remove the given node referenced by the scHost & scDomain
     *  from the partition.
     *
     *
     *  @param sc           SecurityCredential.
     *  @param partitionName The partition to remove the node from.
     *  @param scNamesAndDomains The node strings to remove from the given
     *                          partition.
     *
     *  @exception FMException  This wrapper exception is thrown if we can not export or 
     *                          activate the saf_set file.
     */
    public synchronized AbsentHWInterface downgradePartition(SecurityCredential sc,
							     String partitionName, 
							     String[] scNamesAndDomains)
	throws Exception {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".downgradePartition(SecurityCredential, String, String[])\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	if  (scNamesAndDomains == null)
	    return null;
	List nodes = getNodes(scNamesAndDomains);
	PartitionInterface pi = getPartition(partitionName);
	saveFabricState();
	try {
	    pi.downgradePartition(nodes, true);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	}
	catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());	
	}
	refreshPartitionWCIs(partitionName);
	finalSaveFabric();
	return null;
    }

    /**
     *  Remove the nodes specified from the partitions.
     *
     *  If partitionData is not empty, each listed partition that exists
     *  in this fabric is downgraded.  Otherwise, if nodesToRemove is not
     *  empty, all partitions in this fabric are downgraded.
     *
     *
     *  @param partitionData    Contains PartitionData objects
     *  @param nodesToRemove    Nodes to remove from the partitions
     *
     *  @exception NoSuchNodeException         This exception is thrown if we can not find the 
     *                                         node in the fabric specified for the partition.
     *  @exception NoSuchPartitionException    This exception is thrown if we can not find the 
     *                                         partition specified.
     *  @exception FailedCommandException      This wrapper exception is thrown if we can not export or 
     *                                         activate the saf_set file.
     */
    private void downgradePartition(List partitionData, List nodesToRemove)
	throws NoSuchPartitionException, NoSuchNodeException, FailedCommandException {
	PartitionInterface pi;
	String partitionName;
	int numPartitions = partitionData.size();
	int numRemNodes = nodesToRemove.size();

	if (numPartitions != 0) {
	    for (int i=0; i < numPartitions; i++) {
		PartitionData pdata = (PartitionData) partitionData.get(i);
		partitionName = pdata.getName();
		if (partitionExists(partitionName)) {
		    pi = getPartition(partitionName);
		    boolean doBuild = (!(pdata.getPrivateData().length() > 0 &&
					 pdata.getUsePrivateDataInBuild()));
		    pi.downgradePartition(pdata, nodesToRemove, doBuild);
		}
	    }
	} else if (numRemNodes != 0) {

	    pi = null;
	    int numParts = partitions.size();
	    PartitionData pdata = null;
	    for (int i=0; i < numParts; i++) {
		pi = (PartitionInterface)partitions.get(i);
		pdata = pi.getPartitionData();
		boolean doBuild = (!(pdata.getPrivateData().length() > 0 &&
				     pdata.getUsePrivateDataInBuild()));
		pi.downgradePartition(pdata, nodesToRemove, doBuild);
	    }   
	}
    }


    /**
     * Enables links on the given partition: they are reserved for it, and
     * the partition is rebuilt with them.
     *
     * @param sc           Security credential for the caller
     * @param partitionName The partition to enable the reserved link on 
     * @param links         Reserved links to be enabled for this partition
     */
    public synchronized void enableLink(SecurityCredential sc,
                                         String partitionName, String [] links)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".enableLink(SecurityCredential, String, String[])\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	upgradePartitionLinks(sc, partitionName, links, null);
    }


	
    /**
     *  Bind a fabric manager server in the registry indicated by the
     *  registry port.  The FM exits if the registry is not running or
     *  the bind fails.
     *  
     *
     *  @param f           Remote object instance to be bound in the registry.
     *  @param rmiPort     Port that the registry is on
     *  @param fabricName  The naming entry in the registry that the remote object
     *                     is bound to so that FM clients can talk to it.
     *
     */
    private static void exportFM(java.rmi.Remote f, int rmiPort, String fabricName) {
	String local =  
	    "com.sun.wildcat.fabric_management.wcfm.FabricManager.exportFM(Remote, int, String)\n";
	String url = new StringBuffer("//localhost:").append(rmiPort).
	    append("/").append(fabricName).toString();
	
	/** 
	 *  Before you bind, check that the registry is really there, all
	 *  the name lookups in the client are based on the registry listening
	 *  on the local machine.  So make sure that the local machine is
	 *  where the registry is started!
	 */
	Registry localRegistry = RegistryUtils.getRunningRegistry(rmiPort);
	
	if (localRegistry == null) {
	    System.out.println(new StringBuffer(REGISTRY_NOT_FOUND_MSG).append(" ")
			       .append(rmiPort).toString());
	    System.out.println(REGISTRY_INFO_MSG);
	    System.exit(1);
	} else {
	    System.out.println(new StringBuffer(REGISTRY_FOUND_MSG).append(" ")
			       .append(rmiPort).toString());
	}
	
	/**
	 * Try to rebind the server stub to the registry, if there is a problem
	 * then exit.
	 */
	try {
	    RegistryUtils.bindObject(localRegistry, fabricName, f, true);
	} catch (java.rmi.UnknownHostException e) {
	    System.err.println(e);
	    System.exit(1);
	} catch (java.rmi.RemoteException e) {
	    System.err.println(e);
	    System.exit(1);
	} catch (Exception e) {
	    System.err.println(e);
	    System.exit(1);
	}
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(FM_CREATED_MSG).append(" ")
	     .append(url).toString(), 
	     MessageLog.LOW);
    }


    /**
     * This method will write the XML file to disk, if this write fails, then
     * throw a FMException so that the calling method can restore the saved
     * fabric state. For non RPC methods we can just throw the checked exceptions
     */
    private void finalSaveFabric() throws FMException {

	try {
	    saveFabric();
	} catch (Exception e) {
	    throw new FMException(e.getMessage());
	}
    }
	

    /**
     * Get the active WCI planes of the partition: the planes its links
     * that were UP when last refreshed form, see getWCIPlanes().
     *
     *  @param partitionName Name of the partition.
     *
     */
    public synchronized String[][] getActiveWCIPlane
	(SecurityCredential sc,
	 String partitionName)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getActiveWCIPlane(SecurityCredential, String)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	return getWCIPlanes(partitionName, true);
    }


    /**
     * Read the configuration file and set the fabric, node and partition
     * data from it, then remove the partitions and nodes the file marks
     * for removal.  Returns the absent hardware if a partition could not
     * be upgraded.
     */
    private AbsentHWInterface getAndSetFabricData(ConfigFile fileReader, boolean fmRestart) 
	throws FMException, IOException {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getAndSetFabricData(ConfigFile)\n").toString();

	try {
	    /** Parse and set fabric data into current fabric object */
	    fileReader.readFile();
	    setFabricData(fileReader);
	    setFabricNodeData(fileReader);
	    AbsentHWInterface ai = setFabricPartitionData(fileReader, fmRestart);
	    if (ai  != null) {
		return ai; 
	    }

	    /**
	     * Now remove the partitions and then the nodes marked for
	     * removal from the fabric.
	     */
	    removeFabricPartitionData(fileReader);
	    removeFabricNodeData(fileReader);
	} catch (FileNotFoundException e) {
	    String error = new StringBuffer("Error could not find configuration file ")
		.append(fileReader.getFilename()).toString();
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(error).toString(),
		 MessageLog.ERROR);
	    throw new FMException(error);
	} catch (IOException ioe) {
	    String error = 
		new StringBuffer("Error occurred for the configuration file ")
		.append(fileReader.getFilename()).append(".")
		.append(ioe.getMessage()).toString();
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(error).toString(),
		 MessageLog.ERROR);
	    throw ioe;
	} catch (ResourceExhaustedException ree) {
	    String error = ree.getMessage();
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(error).toString(),
		 MessageLog.ERROR);
	    throw new FMException(error);
	} catch (NoSuchNodeException nsne) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(nsne.getMessage()).toString(),
		 MessageLog.ERROR);
	    throw nsne;
	} catch (NoSuchPartitionException nspe) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(nspe.getMessage()).toString(),
		 MessageLog.ERROR);
	    throw nspe;
	} catch (FailedCommandException fce) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(fce.getMessage()).toString(),
		 MessageLog.ERROR);
	    throw fce;
	}
	return null;
    }


    /**
     * Get the available WCI planes of the partition: the planes all its
     * links form, whatever their status, see getWCIPlanes().
     *
     *  @param partitionName Name of the partition.
     *
     */
    public synchronized String[][] getAvailableWCIPlane
	(SecurityCredential sc,
	 String partitionName)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getAvailableWCIPlane(SecurityCredential, String)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	return getWCIPlanes(partitionName, false);
    }


    /**
     *  Build an Class[] array given an Object[] array.  Remember that primitive
     *  Java types are automatically converted (when marshalled) to Java object
     *  types.
     *
     *  @param  args        Array of Object types to find class types for.
     *
     *  @return             Classes of the array elements.
     *
     *  @exception RemoteException    If a give element is not a supported type
     *                                supported types are given in supportedType().
     */
    private Class[] getClasses(Object[] args) throws RemoteException {

	Class[] result = null;
	if (args != null) {
	    result = new Class[args.length];
	    for (int i = 0; i < args.length; i++) {
		result[i] = args[i].getClass();
		if (!supportedType(result[i])) {
		    throw new RemoteException(new StringBuffer("Unsupported type \"")
					      .append(result[i].getName()).append("\"")
					      .toString());
		}
	    }
	    return result;
	} else {
	    return result;
	}
    }

    /**
     *  Returns back a string representation of the the fabric's discovery 
     *  data, with the links separated by "#".
     *
     *
     *  @return   The link data of a new Discovery instance.
     */
    public String getDiscoveryData() throws Exception {
	Discovery disc = new Discovery();
	StringBuffer buf = new StringBuffer();
	String[] links = disc.getStringLinkData();
	if (links != null) {
	    for (int i=0; i < links.length; i++) {
		buf.append(links[i]);
		if (i < links.length -1) {
		    buf.append("#");
		}
	    }
	} else {
	    buf.append("links are null");
	}
	return buf.toString();
    }

    /**
     *  Returns back the exceptions that have occured in the FM since it was
     *  started.
     *
     *
     *  @param sc           Credential
     *
     *  @return             List of ExceptionData from the FM since it was last
     *                      started and the exception occured.
     *
     */
    public synchronized ExceptionDataInterface[] getExceptions
	(SecurityCredential sc)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getExceptions(SecurityCredential)\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	if (discovery != null && !discovery.isAlive() && discovery.isExceptions()) {
	    List discErrors = discovery.getExceptions();
	    for (int i = 0; i < discErrors.size(); i++)
		fmErrors.add(new ExceptionData((DiscoveryNodeException)discErrors.get(i)));
	    discErrors.clear();
	}
	ExceptionDataInterface[] fmExceptions = new ExceptionDataInterface[fmErrors.size()];
	fmExceptions = (ExceptionDataInterface[])fmErrors.toArray(fmExceptions);
	return fmExceptions;
    }


    /**
     *  Get the nodeMap of FM Node IDs to node classes
     *
     *  @return  Map of FM Node ID to Node mapped to FM Node ID
     */
    public Map getFMNodeMap() {
	int numNodes = nodeMembers.size();
	Map map = new HashMap();
	for (int i = 0; i < numNodes; i++) {
	    Node node = (Node)nodeMembers.get(i);
	    map.put(new Long(node.getFMNodeID()), node);
	}
	return map;
    }

    /**
     *  Get the name of the fabric associated with this FM Server instance.
     *
     *  @param sc           Credential
     *
     *  @return             Name of the fabric.
     *
     */
    public String getFabricName(SecurityCredential sc)
	throws Exception{
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getFabricName(SecurityCredential)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	return fabricName;
    }

    /**
     * Loop through all nodes in the fabric and create NodeDatads for them
     *
     * @return         Nodes as list of NodeData objects.
     */
    private List getFabricNodeDatas() {
        Node node = null;
        NodeData nodeData = null;
        List nodeDatas = new ArrayList();
	int numNodeInFabric = nodeMembers.size();

        for (int i=0; i < numNodeInFabric; i++) {
            node = (Node)nodeMembers.get(i);
            nodeData = new NodeData(node.getSCName(),
                                    node.getSCDomain(),
                                    node.getSCUserName(),
                                    node.getSCPassword(),
                                    node.getType().toString(),
                                    node.getInfo(),
				    node.getFMNodeID(),
				    node.getSolarisHostname(),
				    node.getProxyUsername(),
				    node.getProxyPassword(),
				    node.getProperties());
            nodeDatas.add(nodeData);
        }
        return nodeDatas;
    }


    /**
     * Constructs a String array corresponding to the reserve links in the  partition
     * The String representation of a link is "${scNameA}:${scDomainA}:${safPortA}:${scNameB}:${scDomainB}:${safPortB}"
     * for the two end points of the links A and B
     */
    public synchronized String [] getLinks(SecurityCredential sc,
					   String partitionName)
	throws Exception {
	

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getLinks(SecurityCredential, String)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	String [] pLinks = null;
	PartitionInterface pi = getPartition(partitionName);
	if (pi != null)
	    pLinks = pi.getLinks();
	return pLinks;
    }

    /**
     * Get information about member nodes using its fmNodeID as a hint
     */
    public NodeDataInterface getMember
	(SecurityCredential sc, 
	 long fmNodeID)
	throws Exception{
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getMember(SecurityCredential, long)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	Node node = getNode(fmNodeID);
	refreshWCIs(node);
	return node;
    }

    /**
     * Get information about member nodes using its scNameAndDomain as a hint
     */
    public NodeDataInterface getMember
	(SecurityCredential sc, 
	 String scName, 
	 String scDomain)
	throws Exception{

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getMember(SecurityCredential, String, String)\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	Node node =  getNode(scName, scDomain);
	refreshWCIs(node);
	return node;
    }

    /**
     * Get information about member nodes using its scNameAndDomain as a hint
     */
    public NodeDataInterface getMember(String scNameAndDomain)  {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getMember(String)\n").toString();
	Node result = null;
	try {
	    result = getNode(scNameAndDomain);
	} catch (NoSuchNodeException nsne) {
	    result = null;
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(nsne).toString(), 
		 MessageLog.ERROR);
	}
	return result;
    }

    /**
     * Get information about ALL members
     */
    public NodeDataInterface[] getMembers() {

	NodeDataInterface[] nodes = new NodeDataInterface[nodeMembers.size()];
	nodes = (NodeDataInterface[])nodeMembers.toArray(nodes);
	refreshNodeWCIs(nodes);
	return nodes;
    }

    /**
     * Get information about ALL members
     */
    public NodeDataInterface[] getMembers(SecurityCredential sc)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getMembers(SecurityCredential)\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	return getMembers();
    }

    
    /**
     * Get information about the specified member nodes using the String[] containing
     * the nodes ${scName}:${scDomain} strings
     */
    public NodeDataInterface[] getMembers
	(SecurityCredential sc, String [] scNamesAndDomains)
	throws Exception{
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getMembers(SecurityCredential, String[])\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	List nodeMembers = getNodes(scNamesAndDomains);
	NodeDataInterface[] nodes = new NodeDataInterface[nodeMembers.size()];
	nodes = (NodeDataInterface[])nodeMembers.toArray(nodes);
	refreshNodeWCIs(nodes);
	return nodes;
    }



    /**
     *  Get the node using the FM Node ID, local method.  This method does NOT refresh
     *  WCI data.
     *
     *  @param fmNodeID    FM Node ID to get the node for.
     *
     *  @exception NoSuchNodeException    If no node exists with the given FM Node
     *                                    ID.
     */
    private Node getNode(long fmNodeID) 
	throws NoSuchNodeException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getNode(long)\n").toString();

	String errMsg = new StringBuffer("No such node in fabric with FM Node ID: ")
	    .append(fmNodeID).toString();
	Node result = null;
	boolean found = false;
	Node node = null;
	int numNodes = nodeMembers.size();
	for (int i=0; i < numNodes; i++) {
	    node = (Node)nodeMembers.get(i);
	    if (node.getFMNodeID() == fmNodeID) {
		result = node;
		found = true;
		break;
	    }
	}
	if (!found) {
	    throwNoSuchNode(local, errMsg, null, null);
	}
	return result;
    }

    /**
     *  Get fabric Node for the associated fabric node data.
     *
     *  @param data        Node to retrieve from the fabric
     *
     *  @exception NoSuchNodeException If no node exists with the given
     *                                 scName/scDomain
     */
    private Node getNode(NodeData data)
	throws NoSuchNodeException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getNode(NodeData)\n").toString();

	String scName = data.getSCHost();
	String scDomain = data.getSCDomain();
	String errMsg = new StringBuffer("No such node in fabric ").append(scName)
	    .append(":").append(scDomain).toString();
	Node nodeToMatch = new Node(scName, scDomain);
	int index = nodeMembers.indexOf(nodeToMatch);
	if (index < 0) {
	    throwNoSuchNode(local, errMsg, scName, scDomain);
	}

	return (Node)nodeMembers.get(index);
    }


    /**
     * Gets the Node data for the given node string, throws a NoSuchNodeException
     * if the node is not found
     */
    private Node getNode(String scNameAndDomain) 
	throws NoSuchNodeException {
	
	return getNode(Node.getSCName(scNameAndDomain), Node.getSCDomain(scNameAndDomain));
    }


    /**
     *  Get node that matches scName/scDomain pair exactly.  If the
     *  domain value is not specified it is considered to be null, there
     *  is no distinction between a null or empty domain.
     *
     *  @param scName       Name of the node
     *  @param scDomain     Domain of the node
     *
     *  @exception NoSuchNodeException If no node exists with the given
     *                                 scName/scDomain
     */
    private Node getNode(String scName, String scDomain) 
	throws NoSuchNodeException {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getNode(String, String)\n").toString();
	String errMsg = new StringBuffer("No such node in fabric ")
	    .append(scName).append(":").append(scDomain).toString();
	if (scName == null) {
	    throwNoSuchNode(local, errMsg, scName, scDomain);
	}
	Node result = null;
	boolean found = false;
	Node node = null;
	int numNodes = nodeMembers.size();
	for (int i=0; i < numNodes; i++) {
	    node = (Node)nodeMembers.get(i);
	    if (scName.equalsIgnoreCase(node.getSCName())) {
		String domain = node.getSCDomain();
		if ((((scDomain == null) || 
		      scDomain.equalsIgnoreCase("null") ||
		      scDomain.equalsIgnoreCase("")) &&
		     ((domain == null) || 
		      domain.equalsIgnoreCase("null") ||
		      domain.equalsIgnoreCase(""))) ||
		    (scDomain != null && scDomain.equalsIgnoreCase(domain))) {
		    result = node;
		    found = true;
		    break;
		}
	    }
	}
	if (!found) {
	    throwNoSuchNode(local, errMsg, scName, scDomain);
	}
	return result;
    }


     /**
     *  Get the XML configuration file representation of the physical topology
     *  of the given node in the given partition
     *
     *  @param  scNameAndDomain     Identifies the node to get the configuration
     *                              from.
     *  @param  partitionName       The partition the node is running in
     *
     *  @return                     XML info encoded in a string representing
     *                              the current node physical confguration.
     *
     */
    public String getNodeConfig
    (String scNameAndDomain, String partitionName) throws Exception {
	System.out.println("getConfig(String, String) Called");
	System.out.println(new StringBuffer("\tnodeName: ")
	    .append(scNameAndDomain)
	    .append("  partition name ")
		   .append(partitionName).toString());
	PartitionInterface pi = getPartition(partitionName);
	return pi.getNodeConfig(scNameAndDomain);

    }
    
    /**
     * Gets the Node[] data for the given ReserveLink, throws a NoSuchNodeException
     * if any of the nodes is not found. This routine assumes that the ReserveLink is
     * NOT-null
     */
    private Node [] getNodeEnds(ReserveLink link)
	throws NoSuchNodeException {
	
	final int NUM_ENDS = 2;
	Node [] nodes = new Node [NUM_ENDS];
	nodes[0] = getNode(link.getSCNameA(), link.getSCDomainA());
	nodes[1] = getNode(link.getSCNameB(), link.getSCDomainB());
	return nodes;
    }

    /**
     *  Get the nodes using the NodeData data.
     *
     *  @param nodeData    Node to retrieve from the fabric
     *
     *  @return List containing the Node objects
     *
     *  @exception NoSuchNodeException If no node exists with the given
     *                                 scName/scDomain
     */
    private List getNodes(List nodeData)
	throws NoSuchNodeException {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getNodes(List)\n").toString();
	String errMsg = "NULL nodeData list";
	if (nodeData == null) {
	    throwNoSuchNode(local, errMsg, null, null);
	} 
	List result = new ArrayList();
	NodeData data = null;
	Node fabricNode = null;
	int numNodesToFind = nodeData.size();
	for(int i=0; i < numNodesToFind; i++) {
	    data = (NodeData)nodeData.get(i);
	    fabricNode = getNode(data);
	    result.add(fabricNode);
	}
	return result;
    }

    /**
     *  Get the nodes using the given Map of $scName:$scDomain=[${slot} [ SPP ] ] entries
     */
    private List getNodes(Map scNameDomainsAndWCIs)
	throws NoSuchNodeException {
	
	new StringBuffer(String.valueOf(getClass().getName()))
	.append(".getNodes(Map)\n").toString();
	List nodes = null;
	Set keys = scNameDomainsAndWCIs.keySet();
	String [] scs = new String [keys.size()];
	scs = (String [])keys.toArray(scs);
	nodes = getNodes(scs);
	return nodes;
    }


    /**
     *  Get nodes given strings containing the node info following the
     *  format of ${scName}:${sc_domain}
     */
    private List getNodes(String [] scNamesAndDomains)
	throws NoSuchNodeException {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getNodes(String[])\n").toString();
	String errMsg = "NULL scNamesAndDomains String[]";
	if (scNamesAndDomains == null) {
	    throwNoSuchNode(local, errMsg, null, null);
	} 
	List result = new ArrayList();
	String data = null;
	Node fabricNode = null;
	for(int i=0; i < scNamesAndDomains.length; i++) {
	    data = scNamesAndDomains[i];
	    fabricNode = getNode(data);
	    result.add(fabricNode);
	}
	return result;
    }


    /**
     * Returns information about a given partition
     */
    public PartitionDataInterface getPartition
	(SecurityCredential sc, 
	 String partitionName)
	throws Exception{

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getPartition(SecurityCredential, String)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	return (PartitionDataInterface)getPartition(partitionName);
    }


    /**
     *  Get partition with matching name.
     *
     *  @param partitionName     The name of the partition to retrieve.
     */
    private PartitionInterface getPartition(String partitionName) 
	throws NoSuchPartitionException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getPartition(String)\n").toString();

	String errMsg = new StringBuffer("No such partition in fabric \"")
	    .append(partitionName).append("\"").toString();
	if (partitionName == null)
	    throwNoSuchPartition(local, errMsg, partitionName);
	PartitionInterface result = null;
	boolean found = false;
	PartitionInterface partition = null;
	int numParts = partitions.size();
	for(int i=0; i < numParts; i++) {
	    partition = (PartitionInterface)partitions.get(i);
	    if (partitionName.equalsIgnoreCase(partition.getName())) {
		result = partition;
		found = true;
		break;
	    }
	}
	if (!found) {
	    throwNoSuchPartition(local, errMsg, partitionName);
	}
	return result;
    }

    /**
     * Loop through all partitions in the fabric and collect their
     * PartitionData objects
     *
     * @return         Partitions as list of PartitionData objects.
     */
    private List getPartitionData() {
        PartitionInterface pi = null;
        List partitionDatas = new ArrayList();
	int numPartitions = partitions.size();
        PartitionData partitionData = null;
        for(int i=0; i < numPartitions; i++) {
            pi = (PartitionInterface)partitions.get(i);
            partitionDatas.add(pi.getPartitionData());
        }
        return partitionDatas;
    }
    

    /**
     * Get information about all partitions
     */
    public PartitionDataInterface[] getPartitions
	(SecurityCredential sc)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getPartitions(SecurityCredential)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	PartitionDataInterface[] partitionMembers = 
	    new PartitionDataInterface[partitions.size()];
	partitionMembers = (PartitionDataInterface[])partitions.toArray(partitionMembers);
	return partitionMembers;
    }
    

    /**
     * Get the routes of the given partition.
     */
    public synchronized RouteDataInterface[] getRoutes
	(SecurityCredential sc,
	 String partitionName)
	throws Exception {
	

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getRoutes(SecurityCredential, String)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	RouteDataInterface[]pRoutes = null;
	PartitionInterface pi = getPartition(partitionName);
	if (pi != null)
	    pRoutes = pi.getRoutes();
	return pRoutes;
    }

    /**
     *  Returns back an array of strings containing the discovery data
     *  from the last discovery run.
     *
     *
     *  @param sc           Security credential for the caller
     *
     *  @return             Data that's been discovered since last discovery run.
     *
     *  @exception FMException   If discovery was never started, or the
     *                           discovery data could not be read.
     *
     */
    public synchronized String[] getStringDiscoveryData
	(SecurityCredential sc)
	throws Exception {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getStringDiscoveryData(SecurityCredential)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);


	if (discovery == null) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(DISC_NOT_RUN_ERR).toString(), 
		 MessageLog.ERROR);
	    throw new FMException(DISC_NOT_RUN_ERR);
	}
	try {
	    return discovery.getStringLinkData();
	} catch (Exception e) {
	    throw new FMException(e.getMessage());
	}
    }

    /**
     * convert the switch namesto switch nodes
     */
    private List getSwitches(String[] switchIDs) 
	throws NoSuchNodeException {
	if (switchIDs == null)
	    return null;
	return getNodes(switchIDs);
    }

    /**
     *  Gets all the WCIs being used by all fabric members
     *  other than the one associated with the passed in
     *  partition name.  This data is used when selecting
     *  WCIs for a given partition configuration hardware
     *  selection.
     *
     *  @param partitionName      Name of the parition to find
     *                            WCI use for.
     *
     *  @return                   WCI being used by other fabric
     *                            members other than the passed in
     *                            partition. A set containing WCIs 
     *                            being used by other partitions' nodes.
     *                            The format of the WCI for the WCI
     *                            is ${scName}:${scDomain}:${SafariPortID},
     *                            that is it is prepended by the $scName:$scDomain
     *                            of one of the used WCI's hosts.
     */
    public Set getUsedFabricWCIs(String partitionName) {
	Set usedWciSet = new HashSet();

        PartitionInterface partInf;
	int numPartitions = partitions.size();
	for (int i=0; i < numPartitions; i++) {
	    partInf = (PartitionInterface)partitions.get(i);
	    if (!partInf.getName().equals(partitionName)) {

		/* Get $scName:$scDomain String, append wci inventory ID */
		List partNodes = partInf.getPartitionData().getNodeData();
		int nodeCount = partNodes.size();
		for (int j=0; j < nodeCount; j++) {
		    NodeData node = (NodeData)partNodes.get(j);
		    String scDomain = node.getSCDomain();
		    if (scDomain == null) {
			scDomain = "";
		    }
		    String scNameDomain = new StringBuffer(String.valueOf(node.getSCHost()))
			.append(":")
			.append(scDomain).toString();
		    List wcis = partInf.getUsedWCIs(scNameDomain);
		    addNodesUsedWcis(scNameDomain, wcis, usedWciSet);
		}
	    }
	}
	return usedWciSet;
    }

    /**
     * Get the slices in use for this NC, ignoring the specified partition.
     */
    public BitSet getUsedNCSlices(String partitionToIgnore,
				  String scNameAndDomain) {

	BitSet usedNCSlicesRV = new BitSet(255);
	PartitionInterface partInf;
	int numPartitions = partitions.size();

	for (int i=0; i < numPartitions; i++) {
	    partInf = (PartitionInterface)partitions.get(i);
	    if (!partInf.getName().equals(partitionToIgnore)) {
		BitSet usedNCSlices = partInf.getUsedNCSlices(scNameAndDomain);
		usedNCSlicesRV.or(usedNCSlices);
	    }
	}
	return usedNCSlicesRV;
    }
    


    /**
     *  Get the version of the fabric manager instance.
     *
     *  @param sc           Credential associated with this call
     *
     *  @return             Version of the fabric manager application.
     *
     */
    public String getVersion
	(SecurityCredential sc)
	throws Exception{
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".getVersion(SecurityCredential)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);


	return FM_VERSION;
    }

    /**
     *  Get the WCI planes of the partition from its links as last
     *  refreshed.  WCIs that the links join to one another, directly or
     *  through a switch, are on one plane.  A WCI is named
     *  "${scName}:${scDomain}:${slot}:${wci}", a switch by its name.
     *
     *  @param partitionName  Name of the partition.
     *  @param upOnly         Only the links that are UP join WCIs.
     *
     *  @return               One row per plane, its WCIs sorted; the rows
     *                        sorted by their first WCI.
     *
     *  @exception NoSuchPartitionException  If there is no such partition.
     */
    private String[][] getWCIPlanes(String partitionName, boolean upOnly)
	throws NoSuchPartitionException {

	String[] links = getPartition(partitionName).getLinks();
	// WCI name -> sorted Set of the WCI names of its plane
	Map planes = new HashMap();
	int nLinks = (links == null ? 0 : links.length);
	for (int i = 0; i < nLinks; i++) {
	    ReserveLink link = new ReserveLink(links[i]);
	    if (upOnly && !link.getLinkStatusString().equals("UP"))
		continue;
	    String nameA = getWCIPlaneName(link.getEndPointA());
	    String nameB = getWCIPlaneName(link.getEndPointB());
	    Set plane = (Set)planes.get(nameA);
	    if (plane == null) {
		plane = new TreeSet();
		plane.add(nameA);
	    }
	    Set planeB = (Set)planes.get(nameB);
	    if (planeB == null) {
		plane.add(nameB);
	    } else {
		plane.addAll(planeB);
	    }
	    Iterator iter = plane.iterator();
	    while (iter.hasNext()) {
		planes.put(iter.next(), plane);
	    }
	}
	Map rows = new TreeMap();
	Iterator iter = planes.values().iterator();
	while (iter.hasNext()) {
	    TreeSet plane = (TreeSet)iter.next();
	    rows.put(plane.first(), plane.toArray(new String[plane.size()]));
	}
	return (String[][])rows.values().toArray(new String[rows.size()][]);
    }

    /**
     *  Name the WCI of a link's end point on a plane:
     *  "${scName}:${scDomain}:${slot}:${wci}", or a switch by its name.
     */
    private static String getWCIPlaneName(EndPoint endPoint) {
	if (endPoint.isSwitchEP())
	    return endPoint.getSCName();
	return new StringBuffer(String.valueOf(endPoint.getSCName()))
	    .append(":").append(endPoint.getSCDomain())
	    .append(":").append(endPoint.getWCI().getSlot())
	    .append(":").append(endPoint.getWCI().getID()).toString();
    }

    /**
     *  Initialize the FM's state using the flag values.
     */
    private void init() {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".init()\n").toString();
	try {
	    if (resetFabric) {
		
		resetFabric();
	    } else if (verifyFabric) {
		verifyFabric();
	    } else if (initFabric) {
		if (configFile == null) { 

		    // log init message
		    MessageLog.getInstance().logMessage
			(new StringBuffer(String.valueOf(local))
			 .append(FM_INIT_MSG).toString(), 
			 MessageLog.MEDIUM);
		} else { // config file is specified, so initialize from that file
		    initializeFabric();
		}
	    } else if (!initFabric) {
		if (configFile == null) { // No configuration file is specified, use the fabric XML config file
		
		    restartFabric();
		} else {
		    recoverFabric();
		}
	    }
	}  catch (Exception e) {
	    System.err.println(new StringBuffer(String.valueOf(e.getMessage()))
			       .append("  ...FM Exiting").toString());
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(e).toString(), 
		 MessageLog.ERROR);
	    MessageLog.getInstance().logStackTrace(e);
	    System.exit(1);
	} 
    }

    /**
     * if we've been restored from a saved config 
     * remove it from disk
     */
    private void initFMRestore() {
	if (FileUtility.fileExists(savXMLFile)) {
	    FileUtility.deleteFile(savXMLFile);
	}
    }
	

    /**
     * Initialize the fabric with the contents of the configuration file
     * specified here.
     */
    public synchronized AbsentHWInterface initFabric
	(SecurityCredential sc, String filename) 
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".initFabric(SecurityCredential, String)\n").toString();

	ValidateHost(local, sc);
	if (sc != null && secMgr.isValid(sc)) {
	    try {
		return initializeFabric(filename);
	    } catch (IOException ioe) {
		throw new FMException(ioe.getMessage());
	    }
	} else {
	    tossAndLogSecurityException(local, sc);
	    return null;
	}
    }


    /**
     * Initialize the fabric with the configuration file contents
     * specified here.
     */
    public synchronized AbsentHWInterface initFabric
	(SecurityCredential sc, 
	 StringBuffer fileContents) 
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".initFabric(SecurityCredential, StringBuffer)\n").toString();

	ValidateHost(local, sc);
	if (sc != null && secMgr.isValid(sc)) {
	    try {
		return initializeFabric(fileContents);
	    } catch (IOException ioe) {
		throw new FMException(ioe.getMessage());
	    }
	} else {
	    tossAndLogSecurityException(local, sc);
	    return null;
	}
    }



    /**
     *  Initialize the event log file from the command line settings.
     *  This event log must be initialized before the rest of the FM
     *  start up.
     *
     *  @exception FileNotFoundException   This exception is thrown if there is a problem
     *                                     creating the log file.
     */
    private void initLog() 
	throws FileNotFoundException
    {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".initLog()\n").toString();
	String logDir = new StringBuffer(String.valueOf(fmBaseDataDir))
	    .append("/")
	    .append(fabricName)
	    .append("/")
	    .append(LOG_DIR).append("/").toString();
	
	if (logFile == null) {
	    logFile = new StringBuffer(String.valueOf(logDir))
		.append(fabricName)
		.append(".log").toString();
	}
        MessageLog.getInstance().setLogDestination(logDir,
                                                   logFile,
                                                   !logRemove);
	MessageLog.getInstance().setLogLevel
	    (MessageLog.getInstance().mapIntToLevel(logLevel));
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(INIT_LOG_MSG).toString(), 
	     MessageLog.MEDIUM);
	
    }

    /**
     *  Construct new FM resource manager using FM node ID simulation setting
     *  and the RMI settings
     */
    private void initResourceManager() {
	fmResourceManager = 
	    new FMResourceManager(fmNodeIDSim, rmiSettings);
    }


    /**
     * Load the security settings from the security.info file and pass
     * the password to the security manager.
     */
    private void initSecurity() {

	try {
	    String securityFile = new StringBuffer(String.valueOf(fmBaseDataDir))
		.append("/")
		.append("security.info").toString();
	    FileInputStream fis = new FileInputStream(securityFile);
	    Properties securityProps = new Properties();
	    securityProps.load(fis);
	    passwordFilePwd = securityProps.getProperty(FM_PASSWORD);
	    String storePWD = securityProps.getProperty(KEY_STORE_PASSPHRASE);
	    String keyStoreLocation = securityProps.getProperty(KEY_STORE_LOCATION);
	    try {
		if ((keyStoreLocation != null) && (storePWD != null)) {
		    System.setProperty("FM.keyStoreLocation", keyStoreLocation);
		    System.setProperty("FM.keyStorePWD", storePWD);
		}
	    } catch (Exception e) {
		MessageLog.getInstance().logMessage
		    ("failure creating SSL context ",
		     MessageLog.HIGH);
		e.printStackTrace();
	    }


	    // set password in secMgr
	    secMgr.setPassword(passwordFilePwd);
	    fis.close();
	} catch (Exception e) {
	    MessageLog.getInstance().logMessage
		("no password file",
		 MessageLog.HIGH);
	}
    }

    /**
     * Initialize the fabric with the configuration file given on the
     * command line
     */
    private AbsentHWInterface initializeFabric()
	throws FMException, IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".initializeFabric()\n").toString();


	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(FM_INIT_FILE_MSG).toString(), 
	     MessageLog.MEDIUM);
        ConfigFile fileReader = new XMLConfigFile(configFile, fmXMLDir);
	return doInitialization(fileReader, true, false);
    }
    

    /**
     * Initialize the fabric with the given configuration file.
     */
    private AbsentHWInterface initializeFabric(String filename)
	throws FMException, IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".initializeFabric(String)\n").toString();

	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(FM_INIT_FILE_MSG)
	     .toString(), 
	     MessageLog.MEDIUM);
        ConfigFile fileReader = new XMLConfigFile(filename, fmXMLDir);
	return doInitialization(fileReader, true, false);
    }


    /**
     * Initialize the fabric with the given configuration file contents
     */
    private AbsentHWInterface initializeFabric(StringBuffer configFileContents) 
	throws FMException, IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".initializeFabric(StringBuffer)\n").toString();

	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(FM_INIT_FILE_MSG).toString(), 
	     MessageLog.MEDIUM);
        ConfigFile fileReader = new XMLConfigFile(configFileContents, fmXMLDir);
	return doInitialization(fileReader, true, false);
    }

    /**
     *  Initialize the HTTP class server starting at the base HTTP port.
     *  The class server is the HTTP static file server for the FM application,
     *  it serves up JAR and class files.  The FM exits if no free port
     *  is found within the maximum number of tries.
     *
     *  @return    The port the class server was started on
     */
    private int initializeHTTPServer() {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".initializeHTTPServer()\n").toString();
	int startPort = BASE_HTTP_PORT;
	boolean keepLooking = true;
	while(keepLooking) {
	    try {
		cfs = new ClassFileServer(startPort);
		keepLooking = false;
	    } catch (java.io.IOException e) {
		startPort++;
	    }

	    if ((startPort - BASE_HTTP_PORT) >= MAX_HTTP_STARTS) {
		System.err.println(new StringBuffer(String.valueOf(local))
				   .append(MAX_HTTP_SERVER_START_ERR).append(" ")
				   .append(MAX_HTTP_STARTS).toString());
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append(MAX_HTTP_SERVER_START_ERR).append(" ")
		     .append(MAX_HTTP_STARTS).toString(), 
		     MessageLog.MEDIUM);
		System.exit(1);
	    }
	}
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(CLASS_SERVER_INIT_MSG).append(" ")
	     .append(startPort).toString(), 
	     MessageLog.MEDIUM);

	httpPort = startPort;
	return startPort;
    }

    /**
     *  Invoke the named public method of this object with the given
     *  arguments and return the string form of its result.
     *  Only wrapped primitive and String arguments are supported.
     *
     *  @param methodName    Name of the method to invoke
     *  @param args          Arguments needed for the method to invoke
     */
    public String invoke(String methodName, Object[] args) throws Exception {
	Class clazz = this.getClass();

	Class[] argClasses = getClasses(args);
	Method meth;
	meth = clazz.getMethod(methodName, argClasses);
	Object returnValue = meth.invoke(this, args);
	String result = null;
	if (returnValue != null) {
	    result = returnValue.toString();
	}
	return result;
    }

    /**
     *  Determine if discovery is done, returns true if there is no 
     *  discovery thread running, false if there is a thread running
     *
     *
     *  @param  sc           Security credential
     *
     *  @return              True if the discovery run is done, false otherwise
     */
    public synchronized boolean isDiscoveryDone
	(SecurityCredential sc)
	throws Exception {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".isDiscoveryDone(SecurityCredential)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	/** if no discovery has ever been run return true */
	if (discovery != null) {
	    return !(discovery.isAlive());
	} else {
	    return true;
	}
    }

    /**
     *  Create the lock file to prevent multiple instances of the FM
     *  from starting up for the same fabric.
     *
     *  @return     true if the lock file could be created
     */
    private boolean lock() {
	boolean result = true;
	try {
	    FileUtility.createFile(fmLockFile);
	} catch (IOException e) {
	    result = false;
	}
	return result;
    }


    /**
     * Method that logs a message and adds it to an List
     */
    private void logAndAddVerifyData(List verList, String methodMsg, 
				     String msg)
    {
	verList.add(msg);
	System.out.println(msg);
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(methodMsg))
	     .append(msg).toString(), 
	     MessageLog.HIGH);
    }




    /**
     * Starts up a new FM instance
     */
    public static void main(String [] args) throws Exception {
	FabricManager fm = null;
	try {
	    fm = new FabricManager();
	    secMgr = new SecurityManagerNative();
	} catch (Exception re) {
	    System.err.println(CREATE_FM_ERR);
	    System.err.println(re);
	    System.exit(1);
	}
	
	fm.processCommandLineArgs(args);
	try {
	    fm.initLog();
	} catch (FileNotFoundException fnfe) {
	    System.err.println(new StringBuffer(String.valueOf(LOG_FILE_ERR))
			       .append(" ").append(fm.logFile).toString());
	    System.err.println(fnfe);
	    System.exit(1);
	}
	fm.initSecurity();
	fm.initResourceManager();
	fm.setRMISocketFactory();
	int selectedPort = fm.initializeHTTPServer();
	setCodeBaseProperties(selectedPort);
	setSecurityManager();
    	fm.setFMDirectories();
	fm.initFMRestore();
        
	PasswordCredHandler.init(fm.passwordFile, fm.passwordFilePwd);
	fm.cfs.setJarDirectory(fm.fmPartsDir);
	MessageLog.getInstance().logMessage
	    (fm.toString(), 
	     MessageLog.HIGH);

        fm.lock();
        fm.init();        
	fm.unlock();
	exportFM(fm, fm.rmiPort, fm.fabricName);
    }

    /**
     *  Tests if partition exists in fabric.
     *
     *  @param name     Name of the partition to test.
     */
    private boolean partitionExists(String name) {
	boolean result = true;
	try {
	    getPartition(name);
	} catch (NoSuchPartitionException e) {
	    result = false;
	}
	return result;
    }

     /**
     *  Test if the type of the partition is supported by the current
     *  implementation.
     */
    private boolean partitionUnsupported(int type, int topology) {

	return type != 2 || topology == 0;
    }

    /**
     *  Construct a CommandLineArgProc to parse and process valid args.
     *  Notify user of command line options if there are any problems.
     */
    private void processCommandLineArgs(String[] args) {

	CommandLineArgProc clp = null;
	try {
	    clp = new CommandLineArgProc(FM_FLAGS, args);
	} catch (InvalidFlagException ife) {
	    System.err.println(ife);
	    System.exit(1);
	}

	/* Process and parse the command line arguments */
	clp.processArgs();

	// test cmd line args for errors
	if (clp.hasErrors()) { // process command line arg errors
	    System.err.println(BAD_FLAG_ERR);
	    List badFlags = clp.getErrantFlags();
	    int numBadFlags = badFlags.size();
	    for (int i=0; i < numBadFlags; i++) {
		System.err.println(new StringBuffer("\t")
				   .append(i)
				   .append(": ")
				   .append((String)badFlags.get(i)).toString());
	    }
	    usage();
	    System.exit(1);
	}

	/* String used to hold the flag values */
	String temp;

	// fabric name flag
	if (clp.flagPresent(FABRIC_NAME_FLAG)) {
	    fabricName = clp.getFlagValue(FABRIC_NAME_FLAG);
	    if (fabricName == null)
		showFlagWithoutDataErrorAndExit(FABRIC_NAME_FLAG);
	} else {
	    showRequiredFlagErrorAndExit(FABRIC_NAME_FLAG);
	}

	InvalidFlagException ife = null;
	
	if (clp.flagPresent(PORT_FLAG)) {
	    if ((temp = clp.getFlagValue(PORT_FLAG)) != null) {
		rmiPort = Integer.parseInt(temp);
	    } else {
		showFlagWithoutDataErrorAndExit(PORT_FLAG);
	    }
	}
	
	if (clp.flagPresent(FM_DATA_DIR_FLAG)) {
	    if ((temp = clp.getFlagValue(FM_DATA_DIR_FLAG)) != null) {
		fmBaseDataDir = temp;
	    } else {
		showFlagWithoutDataErrorAndExit(FM_DATA_DIR_FLAG);
	    }
	}

	if (clp.flagPresent(LOG_FILE_FLAG)) {
	    if ((temp = clp.getFlagValue(LOG_FILE_FLAG)) != null) {
		logFile = temp;
	    } else {
		showFlagWithoutDataErrorAndExit(LOG_FILE_FLAG);
	    }
	}
	
	if (clp.flagPresent(LOG_LEVEL_FLAG)) {
	    if ((temp = clp.getFlagValue(LOG_LEVEL_FLAG)) != null) {
		logLevel = Integer.parseInt(temp);
	    } else {
		showFlagWithoutDataErrorAndExit(LOG_LEVEL_FLAG);
	    }
	}


	if (clp.flagPresent(LOG_FILE_REMOVE_FLAG)) {
	    logRemove = true;
	}

	if (clp.flagPresent(INIT_FLAG)) {
	    initFabric = true;
	}
	
	if (clp.flagPresent(CONFIG_FILE_FLAG)) {
	   if ((temp = clp.getFlagValue(CONFIG_FILE_FLAG)) != null) {
	       configFile = temp;
	   } else {
	       showFlagWithoutDataErrorAndExit(CONFIG_FILE_FLAG);
	   }
	}
	
	if (clp.flagPresent(RESET_FLAG)) {
	    resetFabric = true;
	}
	
	if (clp.flagPresent(VERIFY_FLAG)) {
	    verifyFabric = true;
	}
	
	if (clp.flagPresent(NODES_FLAG) && initFabric) {
	   if ((temp = clp.getFlagValue(NODES_FLAG)) != null) {
	       StringTokenizer stringtokens = new StringTokenizer(temp, " ");
	       String nodeName;
	       while (stringtokens.hasMoreTokens()){
		   nodeName = stringtokens.nextToken();
		   if (nodeName.endsWith(",")){
		       nodeName = nodeName.substring(0,nodeName.length()-1);
		   }
		   initNodes.add(nodeName);
	       }
	       MessageLog.getInstance().logMessage
		   (new StringBuffer("The FM received and will reset the following only: ")
		    .append(initNodes.toString()).toString(), 
		    MessageLog.HIGH);
	   } else {
	       showFlagWithoutDataErrorAndExit(NODES_FLAG);
	   }
	}    
	    
	if (clp.flagPresent(FM_APP_BASE_DIR_FLAG)) {
	    if ((temp = clp.getFlagValue(FM_APP_BASE_DIR_FLAG)) != null) {
		fmAppBaseDir = temp;
	    } else {
		showFlagWithoutDataErrorAndExit(FM_APP_BASE_DIR_FLAG);
	    }
	}

	if (clp.flagPresent(PROXY_SIM_FLAG)) {
	    rmiSettings.proxySimulation = true;
	}
	
	if (clp.flagPresent(SC_SIM_FLAG)) {
	    rmiSettings.scSimulation = true;
	}

	if (clp.flagPresent(SWITCH_SIM_FLAG)) {
	    rmiSettings.switchSimulation = true;
	}

	if (clp.flagPresent(SC_PORT_FLAG)) {
	    if ((temp = clp.getFlagValue(SC_PORT_FLAG)) != null) {
		rmiSettings.scPort = Integer.parseInt(temp);
	    } else {
		showFlagWithoutDataErrorAndExit(SC_PORT_FLAG);
	    }
	}

	if (clp.flagPresent(SC_LKUP_NAME_FLAG)) {
	    if ((temp = clp.getFlagValue(SC_LKUP_NAME_FLAG)) != null) {
		rmiSettings.scLkupName = temp;
	    } else {
		showFlagWithoutDataErrorAndExit(SC_LKUP_NAME_FLAG);
	    }
	}


	if (clp.flagPresent(PROXY_PORT_FLAG)) {
	    if ((temp = clp.getFlagValue(PROXY_PORT_FLAG)) != null) {
		rmiSettings.wrsmProxyPort = Integer.parseInt(temp);
	    } else {
		showFlagWithoutDataErrorAndExit(PROXY_PORT_FLAG);
	    }
	}


	if (clp.flagPresent(PROXY_LKUP_NAME_FLAG)) {
	    if ((temp = clp.getFlagValue(PROXY_LKUP_NAME_FLAG)) != null) {
		rmiSettings.wrsmProxyLkupName = temp;
	    } else {
		showFlagWithoutDataErrorAndExit(PROXY_LKUP_NAME_FLAG);
	    }
	}

	if (clp.flagPresent(SWITCH_PORT_FLAG)) {
	    if ((temp = clp.getFlagValue(SWITCH_PORT_FLAG)) != null) {
		rmiSettings.switchPort = Integer.parseInt(temp);
	    } else {
		showFlagWithoutDataErrorAndExit(SWITCH_PORT_FLAG);
	    }
	}


	if (clp.flagPresent(SWITCH_LKUP_NAME_FLAG)) {
	    if ((temp = clp.getFlagValue(SWITCH_LKUP_NAME_FLAG)) != null) {
		rmiSettings.switchLkupName = temp;
	    } else {
		showFlagWithoutDataErrorAndExit(SWITCH_LKUP_NAME_FLAG);
	    }
	}


	if (clp.flagPresent(FM_NODE_ID_SIM_FLAG)) {
	    fmNodeIDSim = true;
	}

	if (clp.flagPresent(FM_RESET_NODES)) {
	    fmResetNodes = false;
	}


	if (clp.flagPresent(SOCKET_TIMEOUT_FLAG)) {
	    if ((temp = clp.getFlagValue(SOCKET_TIMEOUT_FLAG)) != null) {
		rmiSettings.socketTimeout = Integer.parseInt(temp);
	    } else {
		showFlagWithoutDataErrorAndExit(SOCKET_TIMEOUT_FLAG);
	    }
	}
    }

    /**
     *  Recover the fabric from the specified configuration file, such as
     *  a saved copy of the fabric's XML configuration file.
     *
     */
    private void recoverFabric() throws FMException, IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".recoverFabric()\n").toString();
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(FM_RECOVERY_MSG).append(" ")
	     .append(configFile).toString(), 
	     MessageLog.MEDIUM);
	doInitialization(new XMLConfigFile(configFile, fmXMLDir), false, true);
    }

    /**
     *  Refresh all reserved links in the fabric.  This method does a full save
     *  fabric and as such as far reaching side effects.
     *
     *  @param sc           Security Credential associated with the caller
     *
     */
    public synchronized void refreshLinks
	(SecurityCredential sc) 
	throws Exception{

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".refreshLinks(SecurityCredential, String)\n").toString();

	MessageLog.getInstance().logMessage(local, MessageLog.HIGH);
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	if (partitions == null)
	    return;
	int numPartitions = partitions.size();
	for (int i=0; i < numPartitions; i++) {
	    PartitionInterface pi = (PartitionInterface)partitions.get(i);
	    pi.refreshLinks();
	}
	if (numPartitions > 0)
	    finalSaveFabric();
    }

    /**
     *  Refresh the reserved links for the given partition name.  This method will
     *  save fabric
     *
     *  @param sc           Security Credential associated with the caller
     *
     *
     */
    public synchronized void refreshLinks(SecurityCredential sc, 
					  String partitionName)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".refreshLinks(SecurityCredential, String)\n").toString();

	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	PartitionInterface pi = getPartition(partitionName);
	if (pi != null) {
	    pi.refreshLinks();
	    finalSaveFabric();
	}
    }


    /**
     * Takes all node data from an array of NodeDataInterface Unfortunately
     * a NodeDataInterface[] is NOT castable to a Node[] array.
     */
    private void refreshNodeWCIs(NodeDataInterface[] nodes) {
	Node node;
	for (int i = 0; i < nodes.length; i++) {
	    node = (Node)nodes[i];
	    refreshWCIs(node);
	}
    }
	    

 
    /**
     * Iterate through all the partition's WCIs and refresh
     * warm WCI and current mode data in WCIs
     */
    private void refreshPartitionWCIs(String partitionName) {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".refreshPartitionWCIs(String partitionName)\n").toString();
	try {
	    PartitionDataInterface partition = 
		(PartitionDataInterface) getPartition(partitionName);
	    /**
	     * Cache up all wci data into all nodes for the given partition
	     */
	    NodeDataInterface[] nodes = partition.getMembers();
	    refreshNodeWCIs(nodes);
	} catch (NoSuchPartitionException nspe) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(nspe).toString(), 
		 MessageLog.ERROR);
	}
    }


    /**
     *  Refresh all reserved routes in the fabric.  This method does a full save
     *  fabric and as such as far reaching side effects.
     *
     *  @param sc           Security Credential associated with the caller
     *
     */
    public synchronized void refreshRoutes
	(SecurityCredential sc) 
	throws Exception{

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".refreshRoutes(SecurityCredential, String)\n").toString();

	MessageLog.getInstance().logMessage(local, MessageLog.HIGH);
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	if (partitions == null)
	    return;
	int numPartitions = partitions.size();
	for (int i=0; i < numPartitions; i++) {
	    PartitionInterface pi = (PartitionInterface)partitions.get(i);
	    pi.refreshRoutes();
	}
	if (numPartitions > 0)
	    finalSaveFabric();
    }

    /**
     *  Refresh the reserved routes for the given partition name.  This method will
     *  save fabric
     *
     *  @param sc           Security Credential associated with the caller
     *
     *
     */
    public synchronized void refreshRoutes(SecurityCredential sc, 
					  String partitionName)
	throws Exception {
	
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".refreshRoutes(SecurityCredential, String)\n").toString();


	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	PartitionInterface pi = getPartition(partitionName);
	if (pi != null) {
	    pi.refreshRoutes();
	    finalSaveFabric();
	}
    }




    /**
     * Refresh the warm WCI inventory  within a NodeData object for a member
     */
    private void refreshWCIs(Node node)  {
        List usedWCIs = new ArrayList();
	List wcis;
        int numPartitions = partitions.size();
        for (int j=0; j < numPartitions; j++) {
	    PartitionInterface partInf = (PartitionInterface)partitions.get(j);
	    wcis = partInf.getUsedWCIs(node.getSCNameAndDomain());
	    if (wcis != null) 
		usedWCIs.addAll(wcis);
	}
	node.refreshWciInventory(usedWCIs);
    }

    /**
     *  Reset the FM's security data.  This means that the password file
     *  for WCIs is deleted and re-created.
     */
    private void reinitFMSecData() {
	try {
	    if (FileUtility.fileExists(passwordFile)) {
		FileUtility.deleteFile(passwordFile);
		PasswordCredHandler.init(passwordFile, passwordFilePwd);
	    }
	} catch (Exception e) {
	    MessageLog.getInstance().logMessage(SECURITY_RESET_ERROR,
						MessageLog.ERROR);
	}
    }


    /**
     * Iterate over all nodes to remove within the FabricData and remove
     * them from the fabric.
     *
     * @param    fileReader     The ConfigFile object to use to get node data
     *                          to remove from the fabric.
     *
     * @exception NoSuchNodeException   If a node we are looking to remove is
     *                                  not in the fabric. 
     * @exception FailedCommadException If a node we are looking to remove is
     *                                  currently in a partition
     * @exception IOException           If the fabric can not be saved to disk
     *                                  after the nodes are removed from the fabric.
     */
    private void removeFabricNodeData(ConfigFile fileReader)
	throws NoSuchNodeException, FailedCommandException, IOException {

	List nodesToRemove = fileReader.getFabricData().getNodesToRemove();
	int numNodes = nodesToRemove.size();
	Node node = null;
	for (int i=0; i < numNodes; i++) {
	    node = getNode((String)nodesToRemove.get(i));
	    removeNode(node);
	}
    }


    /**
     * Delete the partitions the configuration file marks for removal.
     */
    private void removeFabricPartitionData(ConfigFile fileReader)
	throws NoSuchPartitionException, FailedCommandException, IOException {

	List partsToRemove = fileReader.getPartitionsToRemove();
	int numParts = partsToRemove.size();
	for (int i=0; i < numParts; i++) {
	    deletePartition((String)partsToRemove.get(i));
	}
    }
    

    /**
     *  Remove the FM's lock file.
     */
    private void removeLock() {
	unlock();
    }
    
    /**
     * Removes the given Node object from FM control
     *
     * This will free and reset the FM Node ID, but does NOT touch
     * the node physically
     */
    private void removeNode(Node node)
	throws FailedCommandException, IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".removeNode(Node)\n").toString();

	if (node != null) {	
	    if (node.inPartition()) {
		String errMsg = new StringBuffer("Error removing node from fabric")
		    .append(" [").append(node.getSCName())
		    .append(":").append(node.getSCDomain()).append("]")
		    .append(", it is a member of an active partition").toString();
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append(errMsg).toString(), 
		     MessageLog.ERROR);
		throw new FailedCommandException(errMsg);
	    }
	    fmResourceManager.freeFMNodeID(node.getFMNodeID());
	    try {
		node.resetFMNodeID();
	    } catch (Exception e) {
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append("could not reset FM node ID [")
		     .append(node.getSCNameAndDomain())
		     .append("]").toString(), 
		     MessageLog.HIGH);
	    }
	    removeNodeSecurityData(node);
	    nodeMembers.remove(nodeMembers.indexOf(node));
	    saveFabric();
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("Node removed from fabric [").append(node.getSCName())
		 .append(":")
		 .append(node.getSCDomain())
		 .append("]").toString(), 
		 MessageLog.HIGH);
	}	
    }

    /**
     *  Remove the given node named by the scName and domain pair 
     *  from the fabric
     *
     *  @param sc           Security Cerdential for the caller of this method.
     *  @param scName         Name of the node to be removed from the fabric.
     *  @param scDomain       Domain of the node to be removed from the fabric.  
     *
     *  @exception FMException  This exception is thrown if:
     *                          1. The node is not in the fabric.
     *                          2. The node is a member of a partition
     */
    public synchronized void removeNodeFromFabric
	(SecurityCredential sc,
	 String scName, 
	 String scDomain)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".removeNodeFromFabric(SecurityCredential,")
	    .append(" String, String)\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	Node node = getNode(scName, scDomain);
	try {
	    removeNode(node);
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	}
    }
   
    /**
     *  Remove the given nodes in the String[] entries from the fabric.
     *
     *  @param sc           Security Cerdential for the caller of this method.
     *  @param scNameDomains Each entry represents a node to be 
     *                      removed from the fabric.  An entry is composed of an scName
     *                      and scDomain pair.  If null, this method
     *                      is a no-op.
     *
     *
     *  @exception FMException  This exception is thrown if:
     *                          1. One or more of the specified nodes are not in fabric
     *                          2. One or more of the specified nodes are members of a partition
     */
    public synchronized void removeNodeFromFabric
	(SecurityCredential sc,
	 String[] scNameDomains)
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".removeNodeFromFabric(SecurityCredential, String[])\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	if (scNameDomains == null)
	    return;
	
	saveFabricState();
	try {
	    Node node = null;
	    boolean error = false;
	    for (int i=0; i< scNameDomains.length; i++) {
		node = getNode(scNameDomains[i]);
		removeNode(node);
	    }
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
    }


    /**
     * Remove the node's credentials and passwords from the password
     * credential handler.
     */
    private void removeNodeSecurityData(Node node) {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".removeNodePasswordData(Node)\n").toString();
	String scName = node.getSCName();
	String scDomain = node.getSCDomain();
	String scUser = node.getSCUserName();
	try {
	    // Remove password
	    PasswordCredHandler.instance().removeCredential
		(scName, scDomain, scUser);
	    PasswordCredHandler.instance().removePassword
		(scName, scDomain, 
		 scUser, node.getSCPassword());

	    if (node.getChassisType() != 7)  {
		PasswordCredHandler.instance().removeCredential
		    (node.getSolarisHostname(), null, node.getProxyUsername());
		PasswordCredHandler.instance().removePassword
		    (node.getSolarisHostname(), null, 
		     node.getProxyUsername(), node.getProxyPassword());
	    }
	} catch (Exception e) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("could not remove FM secuity information [")
		 .append(node.getSCNameAndDomain())
		 .append("]").toString(), 
		 MessageLog.MEDIUM);
	}
    }

    /**
     *  Delete the given partition from the fabric.
     *
     *  @param pi    The partition to remove.
     *
     */
    private void removePartition(PartitionInterface pi)
	throws IOException {
	PartitionInterface comparepi;
	int numParts = partitions.size();
	for(int i=0; i < numParts; i++) {
	    comparepi = (PartitionInterface)partitions.get(i);
	    if (pi.equals(comparepi)) {
		partitions.remove(i);
		saveFabric();
		break;
	    }
	}
    }


    /**
     *  Remove the given partition from the fabric.
     *
     *  @param name    Name of the partition to remove.
     *
     *  @exception NoSuchPartitionException   If the partition by the
     *                                        given name is not found
     *                                        in the fabric.
     */
    private void removePartition(String name) 
	throws NoSuchPartitionException, IOException {


	PartitionInterface pi = getPartition(name);
	removePartition(pi);
    }


    /**
     *  Reset the fabric: start with no members and partitions, and
     *  with the FM's security data reset.
     *
     */
    private void resetFabric() throws IOException {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".resetFabric()\n").toString();
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(FM_RESET_MSG).append(" ")
	     .append(configFile).toString(), 
	     MessageLog.MEDIUM);
	reinitFMSecData();
	saveFabric();
    }



    /**
     *  The default operation of the FM is to restart the fabric's
     *  current state, which is defined in the saved fabric configuration
     *  XML file.
     *
     *
     *  @exception FMException  This exception is thrown if the fabric
     *                          could not be initialized from the saved
     *                          configuration.
     *
     *  @exception IOException  This exception is thrown if there is a problem 
     *                          reading or writing the saved XML configuration file.
     */
    private void restartFabric() 
	throws FMException, IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".restartFabric()\n").toString();
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(FM_RESTART_MSG)
	     .append(" \"")
	     .append(fabricStateFileXML)
	     .append("\"").toString(), MessageLog.MEDIUM);

	/**
	 *   Read the fabric data from the saved XML file if it exists,
	 *   otherwise just log that there is none.
	 */
	if (FileUtility.fileExists(fabricStateFileXML)) {
	    XMLConfigFile fileReader = new XMLConfigFile(fabricStateFileXML, fmXMLDir);
	    doInitialization(fileReader, false, true);
	    configFile = fabricStateFileXML;
	} else {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("Configuration file not defined for fabric")
		 .append(" ")
		 .append(fabricStateFileXML).toString(), 
		 MessageLog.LOW);
	}
    }


    /**
     * Roll back to the fabric's saved state when an error occurred. This will
     * operate like roll-back semantics on an RPC.
     */
    private void restoreFabricState(String method) {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".restoreFabricState()\n").toString();

	MessageLog.getInstance().logMessage
	    (new StringBuffer(RESTORE_START_MSG).append(method).toString(), 
	     MessageLog.ERROR);
	nodeMembers.clear();
	partitions.clear();
	
	// now set the state back to what it was
	initResourceManager();
	
	if (FileUtility.fileExists(savXMLFile)) {
	    restoringFM = true;
	    ConfigFile fileReader = new XMLConfigFile(savXMLFile, fmXMLDir);
	    try {
		doInitialization(fileReader, false, true);
	    } catch (Exception e) {
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append(" ")
		     .append(RESTORE_ERROR_MSG)
		     .append(savXMLFile)
		     .append(" ")
		     .append(fmXMLDir)
		     .append(": ")
		     .append(e.getMessage()).toString(), 
		     MessageLog.ERROR);
	    }
	    restoringFM = false;
	} else {
	    reinitFMSecData();
	    MessageLog.getInstance().logMessage(NO_INFO_FOR_RESTORE, 
		 MessageLog.ERROR);
	    try {
		saveFabric();
	    } catch (Exception e) {
		
	    }
	}
    }
    

    /**
     * Saves the entire fabric.  A timestamped copy of the previous XML file
     * is made, then the fabric is written to the XML file, see
     * writeXMLConfig(String).
     */
    private void saveFabric() throws IOException {

	copyPreviousConfigs(new Long(System.currentTimeMillis()).toString());
	writeXMLConfig(fabricStateFileXML);
    }

    /**
     * Copies the saved fabric XML file to the saved state file.
     * This file will be used to restores the fabric when an error
     * occurs.
     */
    private void saveFabricState() {
        copyPreviousConfigs(".sav");
    }


    /**
     * Set the RMI code base to the class server on this host.
     */
    private static void setCodeBaseProperties(int port) {

	String local = 
	    "com.sun.wildcat.fabric_management.wcfm.FabricManager.setCodeBaseProperties(int)\n";
	String hostname = null;
	try {
	    hostname = InetAddress.getLocalHost().getHostName();
	} catch (java.net.UnknownHostException uhe) {
	    System.err.println(uhe);
	    System.exit(1);
	}

	String codeBase = new StringBuffer("http://").append(hostname).
	    append(":").append(port).append("/").toString();
	System.setProperty("java.rmi.server.codebase", codeBase);
	System.setProperty("java.rmi.server.hostname", hostname);
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(CODE_BASE_MSG)
	     .append(" ")
	     .append(codeBase).toString(), 
	     MessageLog.MEDIUM);
    }


    /**
     * Set the discovery data
     */
    public void setDiscoveryData(String data) {
	System.out.println(new StringBuffer("setDiscoveryData(String) Called \"")
			   .append(data).append("\"").toString());
	Discovery.setSimulationLinks(data);
    }

    /**
     *  Set the configuration file, recovery and logging directories of the
     *  fabric manager.
     */
    private void setFMDirectories() {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".setFMDirectories()\n").toString();

	/**
	 * Set the fabric configuration and binary directories
	 * and the password file
	 */
	passwordFile = new StringBuffer(String.valueOf(fmBaseDataDir)).append("/")
	    .append(fabricName).append("/")
	    .append(CFG_DIR).append("/")
	    .append(PWD_FILE).toString();
	
	fabricStateFileXML = new StringBuffer(String.valueOf(fmBaseDataDir))
	    .append("/").append(fabricName)
	    .append("/")
	    .append(CFG_DIR).append("/")
	    .append(fabricName)
	    .append(".xml").toString();

   	fabricStateFileObj = new StringBuffer(String.valueOf(fmBaseDataDir))
	    .append("/").append(fabricName)
	    .append("/")
	    .append(CFG_DIR).append("/")
	    .append(fabricName)
	    .append(".obj").toString();

	fmLockFile = new StringBuffer(String.valueOf(fmBaseDataDir))
	    .append("/").append(fabricName)
	    .append("/")
	    .append(CFG_DIR).append("/")
	    .append(fabricName)
	    .append(".lock").toString();

	fmPartsDir = new StringBuffer(String.valueOf(fmAppBaseDir))
	        .append("/")
		.append(RELATIVE_PARTITION_DIR).toString();
		
	fmXMLDir  = new StringBuffer(String.valueOf(fmAppBaseDir))
	     .append("/")
	    .append(RELATIVE_XML_DIR).toString();

	savXMLFile = new StringBuffer(String.valueOf(fabricStateFileXML)).append(".sav").toString();

	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(SET_FM_STATE_DIRECTORIES_MSG).toString(), 
	     MessageLog.LOW);


	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append("passwordFile = ")
	     .append(passwordFile).toString(), 
	     MessageLog.MEDIUM);
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append("fabricStateFileXML = ")
	     .append(fabricStateFileXML).toString(), 
	     MessageLog.MEDIUM);
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append("fabricStateFileObj = ")
	     .append(fabricStateFileObj).toString(), 
	     MessageLog.MEDIUM);

	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append("fmLockFile         = ")
	     .append(fmLockFile).toString(), 
	     MessageLog.MEDIUM);
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append("fmPartsDir         = ")
	     .append(fmPartsDir).toString(), 
	     MessageLog.MEDIUM);
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append("fmXMLDir           = ")
	     .append(fmXMLDir).toString(), 
	     MessageLog.MEDIUM);


    }

    /**
     *  Set the fabric data contained in the ConfigFile
     *  at the fabric level (not the node or partition level)
     * 
     *  @param  fileReader      File reader used to read in the fabric.
     *
     *  @exception IOException This exception is thrown if the name of the fabric
     *                         does not match the current fabric name.
     */
    private void setFabricData(ConfigFile fileReader) throws IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName())).append(".setFabricData(ConfigFile)\n").toString();
	FabricData fd = fileReader.getFabricData();
	if (!fabricName.equalsIgnoreCase(fd.getName())) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(FABRIC_NAME_MISMATCH_ERR)
		 .append(" ")
		 .append(fabricName)
		 .append(" ")
		 .append(fd.getName()).toString(), 
		 MessageLog.ERROR);
	    throw new IOException(FABRIC_NAME_MISMATCH_ERR);
	}
    }

    /**
     *  Get the node data information from the ConfigFile in
     *  this fabric.
     *
     *  @param  fileReader      File reader used to read in the fabric.
     *
     *  @exception FailedCommandException   If a FM Node ID could not be set on a node
     *  @exception ResourceExhaustedException If the node IDs have been used up!
     *  @exception IOException    If the fabric could not be saved
     */
    private void setFabricNodeData(ConfigFile fileReader) 
    throws FailedCommandException, ResourceExhaustedException, IOException {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".setFabricNodeData(ConfigFile)\n").toString();
	List nodesNeedingFMNodeIDs = new ArrayList();
	List nodeData = fileReader.getFabricData().getNodeData();
	NodeData ndata = null;
	Node node;

	int numNodes = nodeData.size();
	for (int i=0; i < numNodes; i++) {


	    ndata = (NodeData)nodeData.get(i);
	    node = createNode(ndata);

	    try {
		addNodeToFabric(node);
		/**
		 * Nodes without a FM Node ID get one assigned below,
		 * the IDs of the others are taken out of the resource
		 * manager.
		 */
		if (node.getFMNodeID() == -1) {
		    nodesNeedingFMNodeIDs.add(node);
		} else {
		    fmResourceManager.removeFMNodeID(node.getFMNodeID());
		}
	    } catch ( NodeAlreadyInFabricException naife) {
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append(NODE_MEMBER_ERR).append(" ")
		     .append(naife.getMessage()).toString(), 
		     MessageLog.ERROR);
	    }
	}
	/**
	 * After we have added all nodes, assign FM Node IDs to those
	 * that didn't already have one
	 */
	assignFMNodeIDs(nodesNeedingFMNodeIDs);
    }


    /**
     *  Set all the partitions contained in the ConfigFile into the current
     *  fabric.  First the nodes to remove are downgraded out of the
     *  partitions, then the partitions are created or upgraded.
     *
     *  @param fileReader    File reader used to read in the fabric.
     *
     *  @exception NoSuchNodeException         This exception is thrown if we can not find the 
     *                                         node in the fabric specified for the partition.
     *  @exception NoSuchPartitionException    This exception is thrown if we can not find the 
     *                                         partition specified.
     *  @exception FailedCommandException      
     */
    private AbsentHWInterface setFabricPartitionData(ConfigFile fileReader, boolean fmRestart)
	throws NoSuchNodeException, NoSuchPartitionException, FailedCommandException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".setFabricPartitionData(ConfigFile)\n").toString();
	/**
	 * Do the nodes to remove first to maintain partition understanding
	 * when building the XML file.
	 */
	List partitionData = fileReader.getPartitionData();
	List nodesToRemove = fileReader.getFabricData().getNodesToRemove();
	downgradePartition(partitionData, nodesToRemove);

	/**
	 * Do the upgrade of nodes in a partition.
	 */
	return upgradePartition(partitionData, fmRestart);
    }

    /**
     * Set the properties associated with the node which name and
     * domain are scName and scDomain.
     */
    public void setNodeProperties(
        SecurityCredential sc, String scName, String scDomain,
        Map properties)
        throws Exception {

        String local =
            new StringBuffer(getClass().getName())
            .append(".setNodeProperties(String, String, Map)\n")
            .toString();

        ValidateHost(local, sc);
        if (sc == null || !secMgr.isValid(sc))
            tossAndLogSecurityException(local, sc);

        Node node = getNode(scName, scDomain);
        node.setProperties(properties);
	finalSaveFabric();
    }

    /**
     *  Set the RMI socket factory that will be used to export
     *  objects.  This socket factory applies the configured socket
     *  timeout to the RMI connections.
     */
    private void setRMISocketFactory() {
	
	TimedRMISocketFactory timedSocket = new TimedRMISocketFactory();
	timedSocket.setTimeout(rmiSettings.socketTimeout);
	try {
	    RMISocketFactory.setSocketFactory(timedSocket);
	} catch (IOException e) {
	    System.out.println("ERROR: Could not set socket factory:");
	    System.out.println("ERROR: socket timeouts disabled");
	    MessageLog.getInstance().logStackTrace(e);
	}
    }

    /**
     *  Set java.rmi.RMISecurityManager if no security manager
     *  is installed yet.
     */
    private static void setSecurityManager() {

        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new java.rmi.RMISecurityManager());
        }
    }

    /**
     *  Output message to user if a flag has data, and there is none
     *  Exit FM execution
     */
    private void showFlagWithoutDataErrorAndExit(String flag) {

	System.err.println(new StringBuffer(String.valueOf(FLAG_DATA_ERR))
			   .append(" ").append(flag).toString());
	usage();
	System.exit(1);
    }

    /**
     *  Output message to user that a required flag is missing
     */
    private void showRequiredFlagErrorAndExit(String flag) {

	System.err.println(new StringBuffer(String.valueOf(REQUIRED_FLAG_ERR))
			   .append(" ").append(flag).toString());
	usage();
	System.exit(1);
    }


    /**
     * Start a discovery thread on the list of hosts passed in.
     *
     * @return The timeout of the started discovery.
     */
    public synchronized int startDiscovery
	(SecurityCredential sc,
	 Map hosts) throws Exception {
	
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".startDiscovery(SecurityCredential, Map)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);


	if (discovery != null && discovery.isAlive()) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(DISC_ALREADY_RUN_ERR).toString(), 
		 MessageLog.ERROR);
	    throw new FMException(DISC_ALREADY_RUN_ERR);
	}
	try {
	    /* Convert each host's slot/wci entries into safari port IDs */
	    Iterator i = hosts.entrySet().iterator();
	    while (i.hasNext()) {
		Map.Entry entry = (Map.Entry) i.next ();
		String scNameDomain = (String) entry.getKey();
		List slotAndWcis = (List) entry.getValue();

		Node nd = getNode(scNameDomain);
		if (slotAndWcis != null) {
		    List safariPortIds = new ArrayList();
		    for (int j=0; j < slotAndWcis.size(); j++) {
			Integer safariPortId = new Integer
			    (WCISafariPortUtil.convertToSafariPort((String) slotAndWcis.get(j),nd.getType()));
			safariPortIds.add(safariPortId);
		    }
		    entry.setValue(safariPortIds);
		}
	    }
	    Map fmNodeMap = getFMNodeMap();
	    discovery = new Discovery(hosts, fmNodeMap);
	    discovery.setRMILkupSettings(rmiSettings);
	    discovery.start();
	} catch (Exception e) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(e.getMessage()).toString(), 
		 MessageLog.ERROR);
	    throw new FMException(e.getMessage());
	} 
	return discovery.getTimeout();
    }


    /** 
     * Stop a discovery thread that is currently running
     */
    public synchronized void stopDiscovery
	(SecurityCredential sc) 
	throws Exception {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".stopDiscovery(SecurityCredential)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	if ((discovery == null) || !discovery.isAlive()) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(DISC_NOT_RUN_ERR).toString(), 
		 MessageLog.ERROR);
	    throw new FMException(DISC_NOT_RUN_ERR);
	}
	discovery.stopDiscovery();
    }



    /**
     *  Basic test if a given type is supported.  Only the wrappers of
     *  primitive types and String are supported.
     *
     *  @param  clazz  Class type to check
     *
     *  @return        True if the type is supported, false otherwise
     */
    private boolean supportedType(Class clazz) {
	String clazzName = clazz.getName();
	boolean result = 
	    clazzName.equals("java.lang.Byte") ||
	    clazzName.equals("java.lang.Character") ||
	    clazzName.equals("java.lang.Double") ||
	    clazzName.equals("java.lang.Float") ||
	    clazzName.equals("java.lang.Integer")  ||
	    clazzName.equals("java.lang.Long") || 
	    clazzName.equals("java.lang.Short") || 
	    clazzName.equals("java.lang.Boolean")  ||
	    clazzName.equals("java.lang.String");

	return result;
    }


    /**
     * Actually constructs the InvalidParameterException
     *
     * @exception throws a InvalidParameterException as the only side effect.
     */
    private void throwInvalidParameter(String msg, String type, String parameterName)
	throws FMException
    {
	InvalidParameterException ipe = new InvalidParameterException(msg);
	ipe.addDataValue("type", type);
	ipe.addDataValue("parameter_name", parameterName);
	throw ipe;
    }


    /**
     * Actually constructs the NoSuchNodeException
     *
     * @exception throws a NoSuchNodeException as the only side effect.
     */
    private void throwNoSuchNode(String local, String errMsg,
				 String scName, String scDomain)
	throws NoSuchNodeException
    {
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(errMsg).toString(), 
	     MessageLog.ERROR);
	NoSuchNodeException nsne = new NoSuchNodeException(errMsg);
	nsne.addDataValue("sc_name", scName);
	nsne.addDataValue("sc_domain", scDomain);
	throw nsne;
    }

    /**
     * Actually constructs the NoSuchPartitionException
     *
     * @exception throws a NoSuchPartitionException as the only side effect.
     */
    private void throwNoSuchPartition(String local, String errMsg, 
				      String partitionName)
	throws NoSuchPartitionException
    {
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(errMsg).toString(), 
	     MessageLog.ERROR);
	NoSuchPartitionException nspe = 
	    new NoSuchPartitionException(errMsg);
	nspe.addDataValue("partition_name", partitionName);
	throw (nspe);
    }


    /**
     *  Get a string repreentation of this class object.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
	buf.append(new StringBuffer("\nFabric name: ").append(fabricName).toString());

	/* FM general configuration and state information */
	buf.append(new StringBuffer("\n\tFM App Base Data Directory : ").append(fmAppBaseDir).toString());
	buf.append(new StringBuffer("\n\tFM Base Data Directory     : ").append(fmBaseDataDir).toString());
	buf.append(new StringBuffer("\n\tPartitions Directory       : ").append(fmPartsDir).toString());
	buf.append(new StringBuffer("\n\tXML Directory              : ").append(fmXMLDir).toString());
	buf.append(new StringBuffer("\n\tInitialization Mode        : ").append(initFabric).toString());
	buf.append(new StringBuffer("\n\tReset Mode                 : ").append(resetFabric).toString());
	buf.append(new StringBuffer("\n\tFM Node ID in simulation   : ").append(fmNodeIDSim).toString());
	buf.append(new StringBuffer("\n\tSpecified Config File      : ").append(configFile).toString());
	buf.append(new StringBuffer("\n\tCurrent Log Level          : ").append(logLevel).toString());
	buf.append(new StringBuffer("\n\tCurrent Log File           : ").append(logFile).toString());
	buf.append(new StringBuffer("\n\tRemove Current Log File    : ").append(logRemove).toString());
	buf.append(new StringBuffer("\n\tFM Stored Config File (XML): ").append(fabricStateFileXML).toString());
	buf.append(new StringBuffer("\n\tFM Stored Config File (OBJ): ").append(fabricStateFileObj).toString());
	buf.append(new StringBuffer("\n\tHTTP Port                  : ").append(httpPort).toString());
	buf.append(new StringBuffer("\n\tRMI Server Port            : ").append(rmiPort).toString());
    buf.append(new StringBuffer("\n\tWRSM Proxy Port/Name/Sim   : ").append(rmiSettings.wrsmProxyPort).append("/")
			   .append(rmiSettings.wrsmProxyLkupName).append("/").append(rmiSettings.proxySimulation).toString());
	buf.append(new StringBuffer("\n\tSC Server Port/Name/Sim    : ").append(rmiSettings.scPort).append("/")
			   .append(rmiSettings.scLkupName).append("/").append(rmiSettings.scSimulation).toString());
	buf.append(new StringBuffer("\n\tSwitch SC Server Port/Name/Sim : ").append(rmiSettings.switchPort).append("/")
			   .append(rmiSettings.switchLkupName).append("/").append(rmiSettings.switchSimulation).toString());
	if (nodeMembers.size() != 0) {
	    buf.append("\n\t***** Fabric Nodes:\n");
	    int size = nodeMembers.size();
	    for (int i=0; i < size; i++) {
		buf.append(((Node)nodeMembers.get(i)).toString(2));
	    }
	} else {
	    buf.append("\n\t***** NO Nodes In Fabric");
	}
	
	if (partitions.size() != 0) {
	    buf.append("\n\t***** Fabric Partitions:\n"); 
	    int size = partitions.size();
	    for (int i=0; i < size; i++) {
		buf.append(((PartitionInterface)partitions.get(i)).toString(2));
	    }
	} else {
	    buf.append("\n\t***** NO Defined Partitions In Fabric");
	}
	return buf.toString();
    }


    /**
     * Helper method to log and throw the security exception
     */
    private void tossAndLogSecurityException(String methodID, SecurityCredential sc) 
	throws FMException { 
	
	String username = (sc == null) ? null : sc.getUsername();
	String error = new StringBuffer("Access denied to ").append(methodID).
	    append(" for user \"").append(username).append("\"").toString();
	MessageLog.getInstance().logMessage(error, 
					    MessageLog.ERROR);
	FMException fme = new FMException(error, 
					  FMException.FMSecurityEx,
					  "FM Security Exception");
	fme.addDataValue("username", username);
	fme.addDataValue("password", (sc == null) ? null : sc.getPasswd());
	throw fme;
    }


    /**
     *  Removes the fabric by removing the entry from the rmi registry via the
     *  unbind command, then unexports this object in a separate thread.
     */
    public void unexportFM(SecurityCredential sc,
			   Boolean force)
	throws Exception {
        
        String local = "FabricManager.unexportFM()\n";        
        
        ValidateHost(local, sc);
    	    if (sc == null || !secMgr.isValid(sc))
    	        tossAndLogSecurityException(local, sc);
        
	    try {
            Registry localRegistry = RegistryUtils.getRunningRegistry(rmiPort);
            localRegistry.unbind(fabricName);
            FMKiller killer = new FMKiller(this, fabricName);
            killer.setForce(force.booleanValue());
            killer.start();
	    } catch (Exception e) {
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append(e).toString(), 
		     MessageLog.ERROR);
		throw (e);
	    }
	}

    private void unlock() {
	FileUtility.deleteFile(fmLockFile);
    }



    /**
     *  Upgrade the partition using a link stripe level of 1 and the
     *  specified WCI stripe level.
     *
     *  @param sc           SecurityCredential.
     *  @param partitionName Name of the partition to upgrade.
     *  @param stripeLevel  Wanted level of WCI striping.
     *
     *  @exception NoSuchPartitionException    If a partition is not found
     *  @exception FMException This wrapper exception is thrown if we can not export or 
     *                          activate the interconnect configuration files.
     *
     *  @return                            AbsentHWInterface
     */
    public synchronized AbsentHWInterface upgradePartition(SecurityCredential sc, String partitionName, int stripeLevel) throws Exception {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".upgradePartition(SecurityCredential, String, int)\n").toString();
	AbsentHWInterface result = null;
	
	try {
	    result = upgradePartition(sc, partitionName, 1, stripeLevel, null, null);
	} catch (NoSuchNodeException nsne) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append(nsne.getMessage()).toString(), MessageLog.ERROR);
	}
	return result;
    }

    /**
     *  Handles any upgrades to links stripe level, WCI stripe level,
     *  changes to nodes and/or switch elements in the given partition.
     *
     *  @param sc                    Security context
     *  @param partitionName         Partition to apply the changes to.
     * 
     *  @param linkStripeLevel       Target configuration's link striping level.
     *
     *  @param wciStripeLevel        Target configuration's WCI striping level.
     *
     *  @param scNameDomainsAndWCIs  Optional nodes with the WCIs to reserve for the
     *                               partition.  The keys are $scName:$scDomain strings,
     *                               the values are String arrays of $slot/$wci entries.
     *
     * Below is a quick example of what scNameDomainsAndWCIs should look like.
     * 
     * Map { String: "hostA:domain1.example"=[ "6/16" "7/12" ]
     *       String: "hostB:domain2.example"=[ "0/3" ]
     *       String: "hostC:domain1.example"=[ "3/2"  ]
     *     }
     *
     *
     *  @param switchNames           Optional array of switch identifiers
     *
     *  @exception NoSuchNodeException         If a node is not found
     *  @exception NoSuchPartitionException    If a partition is not found
     *  @exception FMException                 This wrapper exception is thrown if we can not export or 
     *                                         activate the interconnect configuration files.
     *
     *  @return                                AbsentHWInterface, information about the hardware missing
     */
    public synchronized AbsentHWInterface upgradePartition(SecurityCredential sc, 
                                                           String  partitionName,
							   int linkStripeLevel,
							   int wciStripeLevel,
							   Map scNameDomainsAndWCIs,
							   String [] switchNames) 
	throws Exception {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".upgradePartition(SecurityCredential,")
	    .append(" String, int, int, Map, String[])\n").toString();
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	PartitionInterface pi = getPartition(partitionName);
	List pSwitches = null;
	List members = null;

	if (switchNames != null) {
	    pSwitches = getSwitches(switchNames);
	}
	
	if (scNameDomainsAndWCIs != null) {
	    cacheWCIs(partitionName, scNameDomainsAndWCIs, true);
	    members = getNodes(scNameDomainsAndWCIs);
	}

	saveFabricState();
	AbsentHWInterface result = null;
	try {
	    result = pi.upgradePartition(linkStripeLevel,
					wciStripeLevel,
					pSwitches,
					members, true);
	} catch(FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
	/* Roll back if hardware is missing, unless this is an RSM partition */
	if (result != null && !pi.getType().equalsIgnoreCase("RSM")) {
	    restoreFabricState(local);
	} else {
	    refreshPartitionWCIs(partitionName);
	    finalSaveFabric();
	}
	return result;
    }
  
    /**
     *  
     *  @param sc                    Security context
     *  @param partitionName         Partition to apply the changes to.
     *
     * Map { String: "hostA:domain1.example"=[ "6/16" "7/12" ]
     *       String: "hostB:domain2.example"=[ "0/3" ]
     *       String: "hostC:domain1.example"=[ "3/2"  ]
     *     }
     * @param scNameDomainsSlices    map of nodes to slices used by this parititon.
     *
     *  @exception NoSuchNodeException         If a node is not found
     *  @exception NoSuchPartitionException    If a partition is not found
     *  @exception FMException                 This wrapper exception is thrown if we can not export or 
     *                                         activate the interconnect configuration files.
     *
     *  @return                                AbsentHWInterface, information about the hardware missing
     */
    public synchronized AbsentHWInterface upgradePartition(SecurityCredential sc, 
                                                           String  partitionName,
							   Map scNameDomainsAndWCIs,
							   Map scNameDomainsSlices)
	throws Exception {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".upgradePartition(SecurityCredential, String, Map, Map)\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	saveFabricState();
	AbsentHWInterface result = null;
	try {
	    cacheWCIs(partitionName, scNameDomainsAndWCIs, true);
	    List members = getNodes(scNameDomainsAndWCIs);
	    PartitionInterface pi = getPartition(partitionName);
	    result  = upgradePartitionWithSharedMem(pi, members, scNameDomainsSlices, true);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	} catch (Exception e) {
	    restoreFabricState(local);
	    MessageLog.getInstance().logStackTrace(e);
	    throw new FMException(e.getMessage());
	}
	if (result == null)
	    refreshPartitionWCIs(partitionName);
	else
	    restoreFabricState(local);
	return result;
    }
  
    /**
     *  
     *  @param sc                    Security context
     *  @param partitionName         Partition to apply the changes to.
     * @param scNames               Array of strings, composed of ${scName}:${scDomain}
     * @param scNameDomainsSlices    map of nodes to slices used by this parititon.
     *
     *  @exception NoSuchNodeException         If a node is not found
     *  @exception NoSuchPartitionException    If a partition is not found
     *  @exception FMException                 This wrapper exception is thrown if we can not export or 
     *                                         activate the interconnect configuration files.
     *
     *  @return                                AbsentHWInterface, information about the hardware missing
     */
    public synchronized AbsentHWInterface upgradePartition(SecurityCredential sc, 
                                                           String  partitionName,
							   String [] scNames,
							   Map scNameDomainsSlices)
	throws Exception {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".upgradePartition(SecurityCredential, String, String[], Map)\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
	AbsentHWInterface result = null;
	PartitionInterface pi = getPartition(partitionName);
	List members = getNodes(scNames);

	saveFabricState();
	try {
	    result  = upgradePartitionWithSharedMem(pi, members, scNameDomainsSlices, true);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	} catch (Exception e) {
	    restoreFabricState(local);
	    throw new FMException(e.getMessage());
	}
	if (result == null)
	    refreshPartitionWCIs(partitionName);
	else
	    restoreFabricState(local);
	return result;
    }
  

    /**
     *  Bring the partitions to the desired state given the PartitionData objects.
     *  Existing partitions are upgraded to the desired nodes, partitions
     *  not yet in the fabric are created and built.
     *
     *  @param  partitionData         PartitionData for each partition
     *  @param fmRestart              boolean restore (build) type
     */
    private AbsentHWInterface upgradePartition
	(List partitionData, boolean fmRestart)
	throws NoSuchPartitionException, NoSuchNodeException, FailedCommandException {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".upgradePartition(partitionData)\n").toString();
	PartitionInterface pi;
	String partitionName = null;
	int numPartitions = partitionData.size();
	AbsentHWInterface absentHW;

	for (int i=0; i < numPartitions; i++) {

	    PartitionData pdata = (PartitionData) partitionData.get(i);
	    partitionName = pdata.getName();
	    if (partitionExists(partitionName)) {
		pi = getPartition(partitionName);

		List desiredNodes = getNodes(pdata.getNodeData());

		boolean doBuild = (!(pdata.getPrivateData().length() > 0 &&
				     pdata.getUsePrivateDataInBuild()));
		if (!initNodes.isEmpty())
			pi.setDistributionNodes(initNodes);
	
		absentHW = pi.upgradePartition(pdata, desiredNodes, false);
		if (absentHW != null) {
		    String det = absentHW.toString();
		    MessageLog.getInstance().logMessage
			(new StringBuffer("missing HW").append(local).append(det).toString(), 
			 MessageLog.LOW);
		    return absentHW;
		}
	    } else {
		verifyPartitionID(pdata);
		/* Create the partition in the fabric */
		pi = PartitionFactory.getInstance().
		    createPartition(fmPartsDir, pdata.getPartitionType(), 
				    pdata.getTopology());
		try {
		    List nodes = getNodes(pdata.getNodeData());
		    pi.setRMILkupSettings(rmiSettings);
		    pi.setPartitionData(nodes, pdata);
		    pi.setDTDBasePath(fmXMLDir);
		    pi.setFabricManager(this);
		    partitions.add(pi);

		    boolean doBuild = (!(pdata.getPrivateData().length() > 0 &&
					 pdata.getUsePrivateDataInBuild()));
		    pi.setPartitionData(pdata);
		    if (!initNodes.isEmpty())
			pi.setDistributionNodes(initNodes);
		    absentHW = pi.upgradePartition(false, fmRestart);
		    if (absentHW != null) {
			String det = absentHW.toString();
			MessageLog.getInstance().logMessage
			    (new StringBuffer("missing HW from upgrade").append(local).append(det).toString(), 
			     MessageLog.LOW);
			return absentHW;
		    }
		} catch (NoSuchNodeException nsne) {
		    String error = new StringBuffer("Partition ")
			.append(pdata.getName()).append(": ")
			.append(nsne.getMessage()).toString();
		    MessageLog.getInstance().logMessage
			(new StringBuffer(String.valueOf(local))
			 .append(error).toString(), 
			 MessageLog.ERROR);
		    throw new NoSuchNodeException(error, "No Such Partition Node In Fabric");
		}
	    }
	}
	return null;
    }


    /**
     *  Upgrade a given partition given the following things
     *
     * @param sc                    Security context
     * @param partitionName         Partition to apply the changes to.
     *
     * @param links                 A set of links being used by this partition
     * @param scNameDomainsSlices    map of nodes to slices used by this parititon.
     *
     * @return                                AbsentHWInterface, information about the hardware missing
     */
    public AbsentHWInterface upgradePartitionLinks(SecurityCredential sc, 
                                                   String partitionName,
						   String links[],
						   Map scNameDomainsSlices)
        throws Exception {
	
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".upgradePartition(SecurityCredential, String, String[], Map)\n").toString();

	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);

	saveFabricState();
	AbsentHWInterface result = null;
	try {
	    List members = cacheLinks(partitionName, links, true);
	    PartitionInterface pi = getPartition(partitionName);
	    result  = upgradePartitionWithSharedMem(pi, members, scNameDomainsSlices, true);
	} catch (FMException fme) {
	    restoreFabricState(local);
	    throw fme;
	} catch (IOException ioe) {
	    throw new FMException(ioe.getMessage());
	} catch (Exception e) {
	    restoreFabricState(local);
	    MessageLog.getInstance().logStackTrace(e);
	    throw new FMException(e.getMessage());
	}

	if (result == null)
	    refreshPartitionWCIs(partitionName);
	else
	    restoreFabricState(local);
	return result;

    }


    /**
     * Upgrade a partition using the shared memory upgrade method if it is an RSM
     * partition, otherwise with the plain node upgrade.
     */
    private AbsentHWInterface upgradePartitionWithSharedMem(PartitionInterface pi,
                                                            List nodeList,
						  Map scNameDomainsSlices,
						  boolean distributeConfig)
        throws FailedCommandException, IOException {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".upgradePartitionWithSharedMem")
	    .append("(PartitionInterface, List, Map, boolean)\n").toString();
	AbsentHWInterface result = null;
	if (pi.getType().equalsIgnoreCase("RSM")) {
	    try {
		result = ((RSMPartitionInterface)pi).upgradePartition(nodeList, scNameDomainsSlices, distributeConfig);
		saveFabric();
	    } catch (ClassCastException cce) {
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append("Can not export shared memory, ")
		     .append("Not an RSM partition ")
		     .append(pi.getName()).toString(), 
		     MessageLog.ERROR);
		MessageLog.getInstance().logStackTrace(cce);
	    }
	} else {
	    result = pi.upgradePartition(nodeList, distributeConfig);
	    if (result == null)
		saveFabric();
	}
	return result;
    }
    

    
     /**
     *  Output the usage flags to the user.
     */
    private static void usage() {
	System.out.println
	    ("usage: start_fabric -fname fabric_name [-port port] [-data_dir data_directory] " +
	     "[-logfile log_filename] [-log_level log_level, 0 (none) - 4 (verbose)] " +
	     "[-remove_log] [-init] [-config_file config_file] " +
	     "[-proxy_sim] [-sc_sim] [-switch_sim] [-sc_port port] " +
	     "[-sc_lkup_name name] [-proxy_port port] [-proxy_lkup_name name] [-switch_port port] " +
	     "[-switch_lkup_name name] [-sim_fm_node_id] [-socket_timeout time(mils)]");
    }

     /**
     *  Verify the data in the FM for it's most recently
     *  saved configuration.  Each step's status is printed and logged.
     */
    private void verifyFabric() 
    throws FMException, IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".verifyFabric()\n").toString();
	MessageLog.getInstance().logMessage
	    (new StringBuffer(String.valueOf(local))
	     .append(FM_VERIFY_MSG).append(" ")
	     .append(configFile).toString(), 
	     MessageLog.MEDIUM);
	List verData = new ArrayList();
	String msg = VERIFY_STARTED;
	logAndAddVerifyData(verData, local, msg);

	restoringFM = true;
	restartFabric();
	restoringFM = false;
	verifyFabricFMNodeIDs(verData);

	int numPartitions = partitions.size();
	PartitionInterface partInf = null;
	for (int i=0; i < numPartitions; i++) {
	    partInf = (PartitionInterface)partitions.get(i);
	    List tempRes = (List)partInf.verify();
	    verData.addAll(tempRes);
	}

	msg = VERIFY_COMPLETE;
	logAndAddVerifyData(verData, local, msg);
    }

    /**
     * Verify Fabric Manager ID for all nodes.
     */
    private void verifyFabricFMNodeIDs(List verData) {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".verifyFabricFMNodeIDs(List)\n").toString();
	String msg = "";
        int numNodeInFabric = nodeMembers.size();
	for (int i=0; i < numNodeInFabric; i++) {
	    Node node = (Node)nodeMembers.get(i);
	    
	    boolean verified = node.verifyFMNodeID();
	    if (verified) {
		msg = new StringBuffer(VERIFY_FM_NODE_ID_PASSED)
		    .append(node.getSCNameAndDomain()).append(".").toString();
	    } else {
		msg = new StringBuffer(VERIFY_FM_NODE_ID_FAILED)
		    .append(node.getSCNameAndDomain()).append(".").toString();
	    }
	    logAndAddVerifyData(verData, local, msg);
	}
    }


    /**
     * Verifies that the partition ID that is passed in is  the one
     * that is still held
     */
    private void verifyPartitionID(PartitionData pdata) {
	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".verifyPartitionID(pdata)\n").toString();
	String partitionType = pdata.getPartitionType();
	int partitionID = pdata.getPartitionID();
	boolean setPartID = false;
	if (partitionID == -1) { // no partition ID assigned yet, just set it
	    setPartID = true;
	} else if (!fmResourceManager.removePartitionID(partitionType, partitionID)) 
	    setPartID = true;
	if (setPartID) {
	    try {
		pdata.setPartitionID
		    (fmResourceManager.takePartitionID(partitionType));
	    } catch (ResourceExhaustedException e) {
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append("Partition IDs for ")
		     .append(pdata.getPartitionType())
		     .append(" partitions exhausted").toString(), 
		     MessageLog.ERROR);
	    }
	}
    }

    /**
     * Read the saved fabric XML file and return its contents.
     * @param sc Security Credential for the calling security manager
     *
     * @return StringBuffer
     */
    public synchronized StringBuffer writeToBuffer
	(SecurityCredential sc)
	throws Exception {
	
               	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".writeToBuffer(SecurityCredential)\n").toString();
	
	ValidateHost(local, sc);
	if (sc == null || !secMgr.isValid(sc))
	    tossAndLogSecurityException(local, sc);
        BufferedReader bufReader = null;
        StringBuffer buf = null;
	try  {
            bufReader = new BufferedReader(new FileReader(fabricStateFileXML));
            buf = new StringBuffer();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                buf.append(line);
            }
            return buf;
        } catch (Exception e) {
            String errMsg = e.getMessage();
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local)) 
		 .append(e).toString(), 
		 MessageLog.ERROR);
            throw new RemoteException(errMsg);
        } finally {
            try {bufReader.close();} catch (Exception e) {}
        }
    }


    /**
     * Write the current fabric configuration to the given XML file.
     */
    private void writeXMLConfig(String outputFilename)
	throws java.io.IOException {

	String local = 
	    new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".writeXMLConfig(String)\n").toString();
	FabricData fabricData = new FabricData(fabricName);
	fabricData.setPropsFile(configFile);
	fabricData.addNodeData(getFabricNodeDatas());
	List partitionData = getPartitionData();

	XMLConfigFile configWriter = null;
	try {
	    configWriter = new XMLConfigFile(outputFilename, "fabric.dtd");
	    configWriter.setDtdUriBase(fmXMLDir);
	} catch (IllegalArgumentException e) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("Error illegal argument \"")
		 .append("fabric.dtd").toString(), 
		 MessageLog.ERROR);
	}
	configWriter.setFabricData(fabricData);
	configWriter.setPartitionData(partitionData);
	try {
	    configWriter.writeFile(true);
					 
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("XML config written to \"")
		 .append(outputFilename).append("\"").toString(), 
		 MessageLog.LOW);
	        
	    
	} catch (java.io.IOException ioe) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("Error writing fabric \"")
		 .append(fabricName)
		 .append("\" XML config file").toString(), 
		 MessageLog.ERROR);
	    throw (ioe);
	} catch (FileExistsException e) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer(String.valueOf(local))
		 .append("Error fabric XML config file \"")
		 .append(fabricName)
		 .append("\" already exists").toString(), 
		 MessageLog.ERROR);
	}
    }


    
    /**
     * Thread that unexports the fabric manager, retrying once a second,
     * and forcing the unexport if requested.
     */
    public static class FMKiller extends Thread {

	// Number of unexport tries, one per second
	private int retrySecs = 10;
	
	private java.rmi.Remote toBeKilled;
	private String name = "nameless_fabric";
	private boolean force;

	FMKiller() {;}
	FMKiller(java.rmi.Remote killed, String name) {
	    toBeKilled = killed;
	    this.name = name;
	}

	FMKiller(java.rmi.Remote killed, String name, int retrySecs) {
	    this(killed, name);
	    this.retrySecs = retrySecs;
	}


	public void run() {

	    String local = "FMKiller.run()\n";
	    int numRetries = 0;
	    boolean result = false;
	    try {
		while (numRetries < retrySecs) {
		    result = UnicastRemoteObject.unexportObject(toBeKilled, false);
		    if (result) {
			MessageLog.getInstance().logMessage
			    (new StringBuffer(String.valueOf(local))
			     .append(name)
			     .append(" UNEXPORTED").toString(), 
			     MessageLog.LOW);
			break;
		    } else {
			MessageLog.getInstance().logMessage
			    (new StringBuffer(String.valueOf(local))
			     .append(name)
			     .append(" failed unexport, trying again...").toString(), 
			     MessageLog.LOW);
			numRetries++;
			sleep(1000);
		    }
		}
		if (!result) {
		    if (force) {
			result = UnicastRemoteObject.unexportObject(toBeKilled, true);
			if (result) {
			    MessageLog.getInstance().logMessage
				(new StringBuffer(String.valueOf(local))
				 .append(name)
				 .append(" UNEXPORTED by force").toString(), 
				 MessageLog.LOW);
			    return;
			} else {
			    MessageLog.getInstance().logMessage
				(new StringBuffer(String.valueOf(local))
				 .append(name)
				 .append(" could not be stopped, try kill_fabrics").toString(), 
				 MessageLog.ERROR);
			    return;
			}
				
		    } else {
			MessageLog.getInstance().logMessage
			    (new StringBuffer(String.valueOf(local))
			     .append(name)
			     .append(" could not be stopped, try -force_stop flag").toString(), 
			     MessageLog.ERROR);
		    }
		}
	    } catch (Exception e) {
		MessageLog.getInstance().logMessage
		    (new StringBuffer(String.valueOf(local))
		     .append(name)
		     .append(" could not be stopped, try kill_fabrics").toString(), 
		     MessageLog.ERROR);
	    }
	}
	public void setForce(boolean force) {
	    this.force = force;
	}
    }
}
