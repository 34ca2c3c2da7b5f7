/*
 * Static helpers that find or start an RMI registry and bind remote objects into it. The
 * createGetRunningRegistry overloads look up a registry on localhost at the given port and probe
 * it with list(), because LocateRegistry.getRegistry only builds a stub and contacts nothing. If
 * the probe fails, they create a registry in this JVM on that port and probe it again.
 * getRunningRegistry only looks up and probes, and returns null when nothing answers. Failures are
 * logged through ScImplUtil.logMessage, and some failure paths end the process with status 1.
 */
package com.sun.wildcat.common;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

public class RegistryUtils
{

    /**
     * Prefixes for logged failures; host and port are appended as "host:port".
     */
    private static final String REG_ERR =
	    "ERROR Contacting Registry ";
    private static final String REG_CRE_ERR =
	    "ERROR Creating Registry ";
    /**
     * Used by every lookup except getRunningRegistry(String, int), so the create variants only
     * ever find or start a registry on this machine.
     */
    private static final String DEFAULT_HOST =
	    "localhost";
    /**
     * The standard RMI registry port, used only by the no-argument getRunningRegistry.
     */
    private static final int DEFAULT_PORT =
	    1099;


    /**
     * Bind an object to the given registry unless the name is already bound.
     *
     * @param localRegistry Registry to bind the object to
     * @param name Name for Registry RemoteObject Cross Reference
     * @param object Object to be bound to Registry
     *
     * @throws UnknownHostException, RemoteException, Exception
     * 
     */
    public static void bindObject( Registry localRegistry, 
				   String name, 
				   Remote object)
	throws UnknownHostException, RemoteException, Exception
    {

	bindObject(localRegistry, name, object, false);
    }

    /**
     * Existing names are compared case-insensitively, so a bound "Foo" counts as a match for
     * "foo". On a match the object is rebound when forceRebind is true and left alone otherwise.
     */
    public static void bindObject( Registry localRegistry, 
				   String name, 
				   Remote object,
				   boolean forceRebind)
	throws UnknownHostException, RemoteException, Exception
    {
	String[] roNames = localRegistry.list();
	for(int i=0;i<roNames.length;i++) {
	    if(roNames[i].equalsIgnoreCase(name)) {
		if(forceRebind) {
		    ScImplUtil.traceLine(name + " Forced To Re-Bind To Registry");
		    localRegistry.rebind(name, object);
		} else {
		    ScImplUtil.traceLine(name + " Already Bound To Registry");
		}
		// Returning on the first match means bind at the end runs only when no listed name
		// matched.
		return;
	    }	     
	}
	localRegistry.bind(name, object);
	ScImplUtil.traceLine(name + " Bound To Registry");
    }
  
    /**
     * With port 2000 and no registry there, the first list() throws, a registry is created on 2000
     * and probed. If that second probe fails, null is returned instead of an unusable stub.
     */
    public static Registry createGetRunningRegistry(int port)
    {
        java.rmi.registry.Registry registry = null;
        try {
            try {
                //
                //No security manager is set here
                //
                registry = LocateRegistry.getRegistry(DEFAULT_HOST,
						      port);
		try {
		    registry.list();
		} catch (Exception catchError) {
		    try {
			// The created registry lives inside this JVM and is exported on the port.
			registry = LocateRegistry.createRegistry(port);
			try {
			    registry.list();
			} catch(Exception anyError) {
			    registry = null;
			}
		    } catch (RemoteException createRegError) {
			ScImplUtil.logMessage(REG_CRE_ERR + 
					      DEFAULT_HOST + 
					      ":" + 
					      port);
			System.exit(1);
		    }
		}
	    } catch (RemoteException locateRegError) {
		ScImplUtil.logMessage(REG_ERR + 
				      DEFAULT_HOST +
				      ":" +
				      port);
		System.exit(1);
	    }
	} catch (Throwable locateRegEx) {
	    ScImplUtil.logMessage(REG_CRE_ERR +
				  DEFAULT_HOST +
				  ":" +
				  port + " " + locateRegEx);
	    registry = null;
	}
	return(registry);
  
    }


    /**
     * Sets up a registry running in the local host if possible.
     *
     * @return java.rmi.registry.Registry
     * 
     */
    public static Registry createGetRunningRegistry(int port,
						    RMIClientSocketFactory csf,
						    RMIServerSocketFactory ssf)
    {
        // Same steps as the port-only overload, but lookup and creation use the given client and
        // server socket factories.
        java.rmi.registry.Registry registry = null;
        try {
            try {
                //
                //No security manager is set here
                //
                registry = LocateRegistry.getRegistry(DEFAULT_HOST,
						      port,
						      csf);
		try {
		    registry.list();
		} catch (Exception catchError) {
		    try {
			registry = LocateRegistry.createRegistry(port, csf, ssf);
			try {
			    registry.list();
			} catch(Exception anyError) {
			    registry = null;
			}
		    } catch (RemoteException createRegError) {
			ScImplUtil.logMessage(REG_CRE_ERR + 
					      DEFAULT_HOST + 
					      ":" + 
					      port);
			System.exit(1);
		    }
		}
	    } catch (RemoteException locateRegError) {
		ScImplUtil.logMessage(REG_ERR + 
				      DEFAULT_HOST +
				      ":" +
				      port);
		System.exit(1);
	    }
	} catch (Throwable locateRegEx) {
	    ScImplUtil.logMessage(REG_CRE_ERR +
				  DEFAULT_HOST +
				  ":" +
				  port + " " + locateRegEx);
	    registry = null;
	}
	return(registry);
  
    }

    public static Registry getRunningRegistry()
    {
	return (RegistryUtils.getRunningRegistry(DEFAULT_HOST, DEFAULT_PORT));
    }

    public static Registry getRunningRegistry(int port)
    {
	return (RegistryUtils.getRunningRegistry(DEFAULT_HOST, port));
    }

    /**
     * Unlike createGetRunningRegistry, this never starts a registry: a failed list() probe returns
     * null.
     */
    public static Registry getRunningRegistry(String host, int port)
    {
	Registry registry = null;
	try {
	    try {
		registry = LocateRegistry.getRegistry(host, port);
		try {
		    registry.list();
		} catch (Exception e) {
		    registry = null;
		}
	    } catch (RemoteException createRegError) {
		ScImplUtil.logMessage(REG_ERR +
			host + ":" + port);
		System.exit(1);
	    }
	} catch (Throwable locateRegEx) {
	}
	return (registry);
    }
}
