package com.sun.wildcat.fabric_management.common;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Helpers for looking up remote objects in an RMI registry.
 */
public final class RMILookupUtils {
    /**
     * the class name defined once
     */
    private static final String CLASS_NAME = "com.sun.wildcat.fabric_management.common.RMILookupUtils";

    /**
     * the default RMI registry port
     */
    public static final int REGISTRY_PORT = 1099;


    /**
     * Disallow construction of this class outside itself.
     */
    private RMILookupUtils() {
        // do nothing
    }

    /**
     * This method returns a Remote object. The object is obtained by directly specifying the host name, the registry port
     * and a binding name to search for. This method is provided in case the registry is bound to a port other than the
     * default.
     * 
     * @param host The host on which remote object has been exported
     * @param port The port to connect to on host
     * @param bindingName The binding name with which the object was registered in the RMI registry
     * @return A Remote object
     * @throws NotBoundException If nothing is bound to the specified name.
     * @throws MalformedURLException If the URL is not formed correctly.
     * @throws RemoteException If AccessException occurs while creating the registry stub or communicating with it.
     */
    public static Remote getRemoteObject(String host, int port, String bindingName) throws NotBoundException, MalformedURLException, RemoteException {
        String url = new StringBuffer().append("rmi://").append(host).append(":").append(port).append("/").append(bindingName).toString();

        return getRemoteObject(url);
    }

    /**
     * Gets the remote object from the registry on the default port (1099) of the given host.
     * 
     * @param host The host on which the remote object has been exported
     * @param lkupName The binding name with which the object was registered in the RMI registry
     * @return a remote object
     * @throws NotBoundException If nothing is bound to the specified name.
     * @throws MalformedURLException If the URL is not formed correctly.
     * @throws RemoteException If AccessException occurs while creating the registry stub or communicating with it.
     */
    public static Remote getRemoteObject(String host, String lkupName) throws NotBoundException, MalformedURLException, RemoteException {
        // Same URL form as the other overload, with the port fixed at REGISTRY_PORT (1099).
        String url = new StringBuffer().append("rmi://").append(host).append(":").append(REGISTRY_PORT).append("/").append(lkupName).toString();

        return getRemoteObject(url);
    }

    /**
     * Looks up the remote object bound at the given RMI URL and logs the outcome.
     * 
     * @param url The url to search
     * @return A Remote object
     * @throws NotBoundException If nothing is bound to the specified name.
     * @throws MalformedURLException If the URL is not formed correctly.
     * @throws RemoteException If AccessException occurs while creating the registry stub or communicating with it.
     */
    public static Remote getRemoteObject(String url) throws NotBoundException, MalformedURLException, RemoteException {
        Remote result = null;

        // This prefix names the method in every log line written below.
        String local = new StringBuffer().append(CLASS_NAME).append(".getRemoteObject(String)\n").toString();

        try {
            result = Naming.lookup(url);

            // A successful lookup is logged at HIGH level. Each failure below is logged at ERROR.
            MessageLog.getInstance().logMessage(new StringBuffer().append(local).append("FOUND Object [").append(url).append("]").toString(), MessageLog.HIGH);
        } catch (NotBoundException nbe) {
            MessageLog.getInstance().logMessage(new StringBuffer().append(local).append("Object not bound to registry [").append(url).append("]").toString(), MessageLog.ERROR);

            // Each checked failure is logged and then rethrown unchanged, so callers still see the
            // original exception type. Unchecked exceptions pass through unlogged.
            throw nbe;
        } catch (MalformedURLException mue) {
            MessageLog.getInstance().logMessage(new StringBuffer().append(local).append("Malformed URL [").append(url).append("]").toString(), MessageLog.ERROR);

            throw mue;
        } catch (RemoteException re) {
            MessageLog.getInstance().logMessage(new StringBuffer().append(local).append("Remote Exception [").append(url).append("]").toString(), MessageLog.ERROR);

            throw re;
        }

        return result;
    }
} // RMILookupUtils
