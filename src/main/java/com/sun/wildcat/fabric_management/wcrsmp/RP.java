/*
 * Exposes a remote object over RMI whose public methods each check the caller's credential with a
 * security manager and then forward to a native binding, turning any native failure into a
 * RemoteException with a fixed message. main checks the Java version, parses the command-line
 * switches and installs an RMI security manager. It then optionally reads a properties file for
 * SSL keystore settings and a password, and builds the object, with SSL socket factories when both
 * keystore settings are present. Next it starts a class-file HTTP server, points the RMI codebase
 * at it, sets the password on the security manager, and binds the object in a registry on the
 * chosen port, creating a registry if none is running.
 */
package com.sun.wildcat.fabric_management.wcrsmp;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.ClassFileServer;
import com.sun.wildcat.common.RegistryUtils;
import com.sun.wildcat.fabric_management.common.VersionTestBean;
import com.sun.wildcat.fabric_management.pmgrs.common.EnableInfo;
import com.sun.wildcat.fabric_management.pmgrs.common.InstallInfo;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;
import com.sun.wildcat.fabric_management.pmgrs.common.RouteData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.security.SecurityManagerIntf;
import com.sun.wildcat.fabric_management.security.SecurityManagerNative;

import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

public class RP extends UnicastRemoteObject implements RPApi {

  // Constants used for switches to Main
  private static final String HOSTNAME_SWITCH   = "-h";
  /**
   * Each switch is matched case-insensitively in main and must be followed by its value; a switch
   * given last, with no value after it, prints usage and exits.
   */
  private static final String PORT_SWITCH       = "-p";
  private static final String LOOKUP_SWITCH      = "-l";
  /**
   * Takes the path of a properties file; without it the password handed to the security manager is
   * null and plain sockets are used.
   */
  private static final String SECURE	   = "-secure";

  /**
   * initializeHTTPServer tries ports from START_HTTP_PORT upward and gives up after
   * MAX_HTTP_STARTS failures, so ports 6890 through 7889 are the ones tried.
   */
  private static final int START_HTTP_PORT= 6890;
  private static final int MAX_HTTP_STARTS= 1000;


  private static final String MAX_HTTP_SERVER_START_ERR = "Error Max number of HTTP server starts reached";
  private static final String CLASS_SERVER_INIT_MSG     = "Class server started on port";
  /**
   * Property keys looked up in the -secure file; a key absent from the file yields null.
   */
  private static final String KEY_STORE_PASSPHRASE = "KEY_STORE_PASSPHRASE";
  private static final String KEY_STORE_LOCATION = "KEY_STORE_LOCATION";
  private static final String PASSWORD = "PASSWORD";

  //security manager
  private SecurityManagerIntf secMgr;

  /**
   * Set by initializeHTTPServer to the server that managed to bind its port.
   */
  ClassFileServer cfs;
  /**
   * Static, so every constructor replaces it and all instances call through the binding created
   * last.
   */
  static RPNative native_if = null;


  /**
   * Exports with the default socket factories; main uses this when the security file does not
   * supply both keystore location and passphrase.
   */
  public RP() throws RemoteException {

	native_if = new RPNative();
	this.secMgr = new SecurityManagerNative();

  }

  /**
   * Exports on an anonymous port (0) with SSL client and server socket factories built from the
   * keystore settings.
   */
  public RP(String passphrase, String keyStoreLocation) throws RemoteException {

    super(0,new RMISSLClientSocketFactory(),
	new RMISSLServerSocketFactory(passphrase, keyStoreLocation));


	native_if = new RPNative();
	this.secMgr = new SecurityManagerNative();

  }

  /**
   * Same shape as every remote method here: log the call, reject an invalid credential through
   * logTossException, which always throws, then map any exception from the native call to a
   * RemoteException whose message drops the cause.
   */
  public void deleteRsmController(SecurityCredential cred, Integer controller_id) throws RemoteException {
	String local="RP.deleteRsmController(Integer)\n";
	logMessage(local+"called cid ["+controller_id+"]");
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	try {
        	// Unboxing a null controller_id throws NullPointerException inside the try, so it is
        	// reported as a native call error.
        	native_if.deleteRsmController(controller_id);
	} catch (Exception e) {
		String errorMessage="Error in native call deleteRsmController";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}

  }

  public void enableRsmController(SecurityCredential cred, Integer controller_id, EnableInfo info) throws RemoteException {
	String local="RP.enableRsmController(Integer, EnableInfo)\n";
	logMessage(local+"called cid ["+controller_id+"]");
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	try {
        	native_if.enableRsmController( controller_id, info);
	} catch (Exception e) {
		String errorMessage="Error in native call enableRsmController";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}

  }

  public RsmConfiguration getConfigData(SecurityCredential cred, Integer controller_id) throws RemoteException {
	String local="RP.getConfigData(Integer)\n";
	logMessage(local+"called cid ["+controller_id+"]");
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	try {
        	RsmConfiguration cfg_list = native_if.getConfigData(controller_id);
		return cfg_list;
	} catch (Exception e) {
		String errorMessage="Error in native call getConfigData";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}


  }

  public LinkData_kstat []getLinks(SecurityCredential cred, Integer controller_id) throws RemoteException {
	String local="RP.getLinks(Integer)\n";
	logMessage(local+"called cid ["+controller_id+"]");
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	LinkData_kstat [] linkStats=null;
	try {
        	// The controller id is passed in the parameter RPNative names remoteNodeId, with -1 in
        	// wciId.
        	linkStats = native_if.getLinks(-1, controller_id.intValue());
		return linkStats;
	} catch (Exception e) {
		String errorMessage="Error in native call getLinks";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}
  }

  public RouteData_kstat getRoute(SecurityCredential cred, String remoteHost, Integer controller_id) throws RemoteException {
	String local = "RP.getRoute(String, Integer)\n";
	logMessage(local+"remote host["+remoteHost+"]  cid["+controller_id+"]");
        if (!this.secMgr.isValid(cred)) {
                logTossException(local);
        }
	RouteData_kstat routeKstat=null;
	try {
        	// The controller id fills the native wci parameter.
        	routeKstat = native_if.getRoute(remoteHost, controller_id.intValue());
		return routeKstat;
	} catch (Exception e) {
		String errorMessage="Error in native call getRoute";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}
  }

  public LinkData_kstat []getRouteLinks(SecurityCredential cred, String remoteHost, Integer controller_id) throws RemoteException {
	String local = "RP.getRouteLinks(String, Integer)\n";
	logMessage(local+"remote host["+remoteHost+"]  cid["+controller_id+"]");
        if (!this.secMgr.isValid(cred)) {
                logTossException(local);
        }
	LinkData_kstat [] linkStats=null;

	try {
        	linkStats = native_if.getRouteLinks(remoteHost, 
						controller_id.intValue());
		return linkStats;
	} catch (Exception e) {
		String errorMessage="Error in native call getRouteLinks";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}
  }

  public int[] getRsmControllers(SecurityCredential cred) throws RemoteException {
	String local="RP.getRsmControllers()\n";
	logMessage(local);
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	try {
        	int [] clist = native_if.getRsmControllers();
		return clist;
	} catch (Exception e) {
		String errorMessage="Error in native call getRsmControllers";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}
  }

  public String  getVersion(SecurityCredential cred) throws RemoteException {
	String local="RP.getVersion()\n";
	logMessage(local);
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	String version=null;
	try {
        	version = native_if.version();
		return version;
	} catch (Exception e) {
		String errorMessage="Error in native call getVersion";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}
  }

  public void initialRsmController(SecurityCredential cred, 
		Integer controller_id, RsmConfiguration config) throws RemoteException {
	String local="RP.initialRsmController(Integer, RsmConfiguration)\n";
	logMessage(local+"called cid ["+controller_id+"]");
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	try {
        	native_if.initialRsmController(controller_id, config);
	} catch (Exception e) {
		String errorMessage="Error in native call initialRsmController";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}
  }

  /**
   * Returns the port the ClassFileServer bound. An IOException from the constructor moves on to
   * the next port. The limit check runs after every attempt, but a success always leaves startPort
   * inside the range, so it exits with status 1 only after 1000 failed ports. Any exception other
   * than IOException propagates to the caller.
   */
  private int initializeHTTPServer() {
	// start HTTP, trying successive ports until one is free
	boolean keepLooking=true;
        int startPort=RP.START_HTTP_PORT;
	while(keepLooking) {
		try {
			cfs = new ClassFileServer(startPort);	
			keepLooking=false;

		} catch (IOException e) {
			startPort++;
		} 
		if (startPort - RP.START_HTTP_PORT >= RP.MAX_HTTP_STARTS) {
			System.err.println(RP.MAX_HTTP_SERVER_START_ERR+" "+RP.MAX_HTTP_STARTS); 
			System.exit(1);
		}
	}

	System.out.println(RP.CLASS_SERVER_INIT_MSG+" "+startPort);
	return startPort;
  }

  public void installRsmController(SecurityCredential cred, Integer controller_id, InstallInfo info) throws RemoteException {
	String local="RP.installRsmController(Integer, InstallInfo)\n";
	logMessage(local+"called cid ["+controller_id+"]");
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	try {
        	native_if.installRsmController(controller_id, info);
	} catch (Exception e) {
		String errorMessage="Error in native call installRsmController";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}

  }

  /**
   * isLocked starts false but is returned only when the native call succeeds; a failure throws
   * instead.
   */
  public boolean isRSMConfigLocked(SecurityCredential cred) throws RemoteException {
	boolean isLocked=false;
	String local="RP.isRSMConfigLocked()\n";
	logMessage(local);
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	try {
        	isLocked = native_if.RSMConfigLocked();
		RP.logMessage("RP: isRSMConfigLocked: "+isLocked);
		return isLocked;
	} catch (Exception e) {
		String errorMessage="Error in native call RSMConfigLocked";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}
  }

  /**
   * All logging here goes to standard output.
   */
  private static void logMessage(String msg) {
	System.out.println(msg);
  }
  /** This routine is used in the remote interface
   * so that all of these tests can share the same method of 
   * denying access
   */
  private void logTossException(String msg) throws RemoteException {
	// Declared to throw and always does, so callers never reach the native call after a failed
	// credential check.
	logMessage(msg+"Access Denied");
	throw new RemoteException("Access Denied");
  }

  /**
   * Exit status 2 means the Java version was rejected, 0 means usage was printed, and 1 means any
   * setup failure.
   */
  public static void main(String[] args) {

    RP rp = null;
    String rp_host = null;
    String rp_port = null;
    String securityFile=null;

    Registry localRegistry = null;

    int registry_port = 0;



	VersionTestBean versionTest=new VersionTestBean();
	boolean valid=versionTest.isJavaVersionOK();
	if (!valid) {
		RP.logMessage("Java Version Invalid.  Proxy Exiting....");
		System.exit(2);
	}

    // Get the name of host running the RP.
    // By default the name is set to localhost.
    // This can be overriden with command line switch "-h"

    rp_host = "localhost";
    // Defaults for the registry port and lookup name, overridden by -p and -l.
    rp_port = "6789";
    String lookupName = "RP";

    // Parse command Args

    for  (int i = 0; i < args.length; i++) {

      // Each switch advances i past its value so the loop's own increment lands on the next
      // switch; for example, the arguments -p 7000 -l X set rp_port to 7000 and lookupName to X.
      if (args[i].equalsIgnoreCase(HOSTNAME_SWITCH)) {
		i++;
		if (i < args.length) {
      			rp_host = args[i];
      			RP.logMessage("RP: overriding default hostname with "+rp_host);
       	   } else {
      			RP.logMessage("RP: Specify a Hostname");
      			usage();
   	   }

      } else {
    	if (args[i].equalsIgnoreCase(PORT_SWITCH)) {
		i++;
		if (i < args.length) {
      			rp_port = args[i];
      			RP.logMessage("RP: overriding default port with "+rp_port);
		} else {
      			RP.logMessage("RP: Specify a Port");
     	 		usage();
  		}
      } else {
    	if (args[i].equalsIgnoreCase(LOOKUP_SWITCH)) {
		i++;
		if (i < args.length) {
      			lookupName = args[i];
      			RP.logMessage("RP: overriding default lookupName with "+lookupName);
       	} else {
      			RP.logMessage("RP: Specify a Lookup Name");
      			usage();
   	}
      }
      else {
		if (args[i].equalsIgnoreCase(SECURE)) {
			i++;
		if (i < args.length) {
      			securityFile = args[i];
      			RP.logMessage("using security file "+securityFile);
		} else {
      			RP.logMessage("RP: "+"Specify a security File ");
     	 		usage();
  	        }
      	} else { 
      		// Any unrecognised token, including a stray value, prints usage and exits.
      		RP.logMessage("RP: "+"Unknown Flag "+args[i]);
      		usage();
      	}

      }
    }
   }
    }

    // install the RMI security manager
    try {  
    	// A SecurityException here ends the program with status 1 before anything is exported.
    	System.setSecurityManager(new RMISecurityManager());
    } catch (SecurityException e) {
	RP.logMessage("RP: "+"failed RMISecMgr: "+e.getMessage());
	System.exit(1);
     }
     
    // Bind an instance so that the RP can be looked up

      try {
     	String passphrase= null;
     	String keyStoreLocation = null;
     	String password = null;
	RP.logMessage("file is : "+securityFile);
     	// Without -secure, all three settings stay null.
     	if (securityFile != null) {
     		try {
     			//read in file
     			FileInputStream fis = new FileInputStream(securityFile);
     			Properties securityProps = new Properties();
     			try {
     				// The finally block closes the stream even if load throws; any failure here, a
     				// missing file included, exits with status 1.
     				securityProps.load(fis);
     			} finally {
     				fis.close();
     			}
     			passphrase = securityProps.getProperty(RP.KEY_STORE_PASSPHRASE);
     			keyStoreLocation = securityProps.getProperty(RP.KEY_STORE_LOCATION);
     			password = securityProps.getProperty(RP.PASSWORD);
     		} catch (Exception e) { 
 			System.err.println("no security properties file: "+securityFile);
			System.exit(1);
     		}
     	} 

     	// SSL is chosen only when both location and passphrase are present; either one alone falls
     	// back to plain sockets.
     	if ((keyStoreLocation != null) && (passphrase != null)) {
       		RP.logMessage("using SSL \n");
		rp  = new RP(passphrase,keyStoreLocation);
		// The HTTP server must be running before setCodeBaseProperties, which needs its port.
		int port=rp.initializeHTTPServer();
		setCodeBaseProperties(port);
       } else {
		rp  = new RP();
		int port=rp.initializeHTTPServer();
		setCodeBaseProperties(port);
       }
		// Runs on both branches; with no security file, or no PASSWORD key, the value passed is
		// null.
		rp.secMgr.setPassword(password);

		// A non-numeric -p value makes Integer.valueOf throw NumberFormatException, which the
		// outer catch reports before exiting with 1.
		registry_port = (Integer.valueOf(rp_port)).intValue();  
 		// Reuses a registry already running on the port; a new one is created in this JVM only
 		// when none is found.
 		localRegistry = RegistryUtils.getRunningRegistry(registry_port);
		if (localRegistry == null) {
			RP.logMessage("RP: "+"Failed To Find Registry at port "+registry_port);
			RP.logMessage("RP: "+"Creating Registry at port "+registry_port);
			localRegistry = LocateRegistry.createRegistry(registry_port);
		}
    
		// The object becomes reachable under lookupName only here, after the codebase and password
		// are set.
		RegistryUtils.bindObject(localRegistry, lookupName, rp);
      } catch (Exception e) {
		RP.logMessage("RP: "+"Failed registry creation: "+registry_port+e.getMessage());
		System.exit(1);
       }
  }

  public void replaceRsmController(SecurityCredential cred, Integer controller_id, RsmConfiguration config) throws RemoteException {
	String local="RP.replaceRsmController(Integer, RsmConfiguration)\n";
	logMessage(local+"called cid ["+controller_id+"]");
	if (!this.secMgr.isValid(cred)) {
		logTossException(local);
	}
	try {
        	native_if.replaceRsmController(controller_id, config);
	} catch (Exception e) {
		String errorMessage="Error in native call replaceRsmController";
		logMessage("RP: "+errorMessage);
		throw new RemoteException(errorMessage);
	}
  }

  /**
   * The host in the codebase comes from the wrsm.nodename system property, not from -h. For
   * example, nodename n1 with port 6891 gives a codebase of scheme http, host n1, port 6891 and a
   * trailing slash. If the property is missing, it exits with status 1.
   */
  private static void setCodeBaseProperties(int port) {

    // find out the name of the host we are using
    // we first look at wrsm.nodename -- if it is not set 
    // we exit since the codebase for http cannot be set correctly

        String hostname=null;
	    hostname = System.getProperty("wrsm.nodename");
        if (hostname == null) {
            System.err.println("Unknown host");
              System.exit(1);
        }
   	String codeBase = "http://" + hostname + ":" + port + "/";
    	System.out.println("codebase = " + codeBase);;
    	// main calls this after constructing the object and before binding it, so the codebase is
    	// already set when the stub is handed to the registry.
    	System.setProperty("java.rmi.server.codebase", codeBase);
	// set host name so objects are bound correctly
    	System.setProperty("java.rmi.server", hostname);

  }

  /**
   * Exits with status 0 right after printing, so parsing never continues past a bad switch.
   */
  private static void usage() {
    RP.logMessage("usage: java com.sun.wildcat.rp.imp.RP [-init] "+
                              "[-h hostname] [-p port] [-l lookup-name] -secure file");
    System.exit(0);
  }


}
