package com.sun.wildcat.fabric_management.common;

/**
 * FMConstants class. Defines static final constants used throughout the Fabric Manager (both SC and SSC). Any unshared
 * constants used locally should not be defined here. Non-configuration related.
 */
public final class FMConstants {

    /**
     * Value which will cause generic parsing methods to return
     * unassigned objects.  These constants serve as default
     * values in the FM.
     */
    public static final int UNASSIGNED = -1; 
    
	
    /**
     * Default link stripe level.  We use this to represent that a
     * value has not been configured in Hadesconfig.
     */
    public static final int DEFAULT_LINK_STRIPE_LEVEL = -1;
    
    /**
     * 
     * Default wci stripe level.  
     * We use this to represent that a value has not been configured in
     * Hadesconfig.
     */
    public static final int DEFAULT_WCI_STRIPE_LEVEL = -1;

    /**
       Minimum stripe level ever possible on the system
     */
    public static final int MINIMUM_STRIPE_LEVEL = 1;

    /**
     * Maximum wci stripe level.
     */
    public static final int MAXIMUM_STRIPE_LEVEL = 16;
          
    /**
     * Maximum wci link stripe level, which is 8
     */
    public static final int MAX_WCI_LINK_STRIPE_LEVEL = 8;
    
    /**
       The smallest 32 bit unsigned CNode ID.
    */
    public static final long MINIMUM_FM_NODE_ID = 0L;
    
    /**
       The largest 32 bit unsigned CNode ID.
    */
    public static final long MAXIMUM_FM_NODE_ID = 0xFFFFFFFFL;
        
    /**
     * Class file extension
     */
    public static final String CLASS_FILE_EXT = ".class";
    
    /**
     * Jar file extension
     */
    public static final String JAR_FILE_EXT = ".jar";
    
    /**
     * FM Message Log file extension
     */
    public static final String LOG_FILE_EXT = ".log";
    
    /**
     * Configuration file extension (XML)
     */
    public static final String CFG_FILE_EXT_XML = ".xml";
    
    /**
     * Configuration file extension (Serialized Java Object)
     */
    public static final String CFG_FILE_EXT_OBJ = ".obj";

    /**
     * Configuration file lock extension
     */
    public static final String LOCK_FILE_EXT = ".lock";

    /**
     * Configuration backup file extension
     */
    public static final String BACKUP_FILE_EXT = ".prev";

    /**
     * Configuration state file extension
     */
    public static final String SAVE_STATE_FILE_EXT = ".sav";

    /**
     * DTD file extension
     */
    public static final String DTD_FILE_EXT = ".dtd";

    /**
     * DTD file for fabric.xml (Hadesconfig config file).
     */
    public static final String FABRIC_DTD_FILE = "fabric" + DTD_FILE_EXT;
     
     //The following constants serve as defaults for port, lkup names, timeouts etc for all
     //supported RMI communications
    
    /**
     * Default port for WCFM (FMRmiHost).
     */
    public static final int FM_RMI_PORT = 1099;  

    /**
     * Default port for SC GwyConnector.
     */
    public static final int SC_RMI_PORT = 1099;  

    /**
     * Default port for SSC GwyFmConnect.
     */
    public static final int SSC_RMI_PORT = 1099;  

    /**
     * Default port for com.sun.wildcat.fabric_management.wrsmplugin.WRsmpRmiHost.
     */
    public static final int WRSMP_RMI_PORT = 1099;  

    /**
     * Default RMIRegistry Look Up Name for SCs.
     */
    public static final String SC_LKUP_NAME = "ScRsm";  

    /**
     * Default RMIRegistry look up Name for SSC.
     */
    public static final String SSC_LKUP_NAME = "fmV1";  

    /**
     * Default RMIRegistry Look Up Name for com.sun.wildcat.fabric_management.wrsmplugin.WRsmpRemoteProvider instances
     */
    public static final String WRSMP_LKUP_NAME = "RP";
    
    /**
     * Timeout interval in milliseconds for an RMI command to a span container.
     */
    public static final int RMI_SOCKET_TIMEOUT = 60000;

    /**
     * Default HTTP port for the Fabric Manager.
     */
    public static final int FM_HTTP_PORT = 8080;
    
    /** 
     * Number of times a paroli connects will be attempted to a span container before declaring a 
       span container span down.
     */
    public static final int MAX_PAROLIS = 3;	

    /**
       Number of times a paroli will attempt connection to a switch.
     */
    public static final int MAX_SWITCH_PAROLIS = 8;

    /**
     * The package the Fabric Manager is in.  
     */
    public static final String FM_PACKAGE = "com.sun.wildcat." +
                                             "fabric_management." +
									         "wcfm.";
    
    /**
     * The package for the Fabric Manager commmon classes.  
     */
    public static final String FM_COMMON_PACKAGE = "com.sun.wildcat." +
                                            "fabric_management.common."; 
    
    /**
     * The package for the RSM Direct Connect manager classes.  
     */
    public static final String RSM_DC_MGR_PACKAGE = "com.sun.wildcat." +
                                                     "fabric_management." +
									                 "pmgrs.rsmdc."; 
    
    /**
     * The package for the RSM Wcix Manager classes.  
     */
    public static final String RSM_WCIX_MGR_PACKAGE = "com.sun.wildcat." +
                                                  	  "fabric_management." +
									                  "pmgrs.rsmwcix.";
    /**
     * The package for the SSM Direct Connect managers.  
     */
    public static final String SSM_DC_MGR_PACKAGE = "com.sun.wildcat." +
                                                     "fabric_management." +
									                 "pmgrs.ssmdc."; 
    
    /**
     * The package for the SSM Wcix managers.  
     */
    public static final String SSM_WCIX_MGR_PACKAGE = "com.sun.wildcat." +
                                                  	  "fabric_management." +
									                  "pmgrs.ssmwcix.";
	/**
	 * The delimiter separating the different pieces of an endpoint
	 */
	public static final String ENDPOINT_FIELD_DELIMITER = ":";
	
	
	/**
	 * The separator between endpoint to linkvec mapping, and then ports.
	 */
	public static final String ENDPOINT_AND_STATUS_DELIMITER = "=";
	
	
	/**
	 * Text shown in place of a password.
	 */
	public static final String HIDDEN_PASSWORD = "*******";
	
	/**
	 * All of the lines in the discovery file are separated by this
	 */
	public static final String DISCOVERY_DATA_DELIMITER = "#";
	
    //**************************Fabtype Constants *************************
    /**
     * String constant of "RSM" which is used to name and identify
     * RSM partitions.
     */
    public static final String  PARTITION_TYPE_RSM = "RSM";
    
    /**
     * String constant of "SSM" which is used to name and identify
     * SSM partitions.
     */
    public static final String  PARTITION_TYPE_SSM = "SSM";
    
	/**
	 * String constant of "DirectConnect" which is used to
	 * name and identify partitions running within a
	 * mesh or torus.
	 */
	public static final String PARTITION_TOPOLOGY_DC = "DirectConnect";
	
	/**
	 * String constant of "WcixSwitch" which is used to
	 * name and identify partitions running within a
	 * switched environment.
	 */
	public static final String PARTITION_TOPOLOGY_WCIX= "WcixSwitch";
	
	/** 
	 * String constant of "CentralSwitch" which is used to
	 * name and identify partitions running within a spine/leaf 
	 * switched environment
	 */
	public static final String PARTITION_TOPOLOGY_CENTRAL_SWITCH= "CentralSwitch";
    //*********************************************************************
	
    /**
     * Expected number of NC slices connected to a Wildcat SAN.
     */
    public static final int NUMBER_NC_SLICES = 255;
    
    /**
     * Utility constructor, does not make sense for anyone to construct
     * this object.
     */
    private FMConstants(){}
}
