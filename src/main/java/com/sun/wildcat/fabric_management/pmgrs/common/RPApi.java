package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.common.SecurityCredential;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Every call takes a SecurityCredential first and may fail with RemoteException, so callers must
 * handle loss of the remote agent.
 */
public interface RPApi extends Remote {
  /**
   * Get the list of controllers installed on the CNode.
   * @return an integer array of WCI IDs installed on this cnode
   * @param cred SecurityCredential 
   * @throws RemoteException
   */
  public int [] getRsmControllers(SecurityCredential cred)
    throws RemoteException;

  /**
   * checks to see if the rsm config is locked
   * @return true if it is locked
   * @throws RemoteException
   */
  public boolean isRSMConfigLocked(SecurityCredential cred)
  	throws RemoteException;
  
  /**
   * Tell the proxy agent to initialize this controller with this config
   * @param controllerId id of the controller
   * @param config the configuration parameters
   * @throws RemoteException
   */
   public void initialRsmController(SecurityCredential cred, Integer controllerId,
                                        RsmConfiguration config)
                  throws RemoteException;

  public void replaceRsmController(SecurityCredential cred, Integer controllerId,
				   RsmConfiguration config)
    throws RemoteException;

  /**
   * Objects passed through RMI must be Serializable. InstallInfo, EnableInfo and LinkData_kstat
   * implement it.
   */
  public void installRsmController(SecurityCredential cred, Integer controllerId,
				  InstallInfo installInfo)
    throws RemoteException;

  public LinkData_kstat [] getLinks(SecurityCredential cred, Integer controllerId)
    throws RemoteException;

  public void deleteRsmController(SecurityCredential cred, Integer controllerId)
    throws RemoteException;

  public String getVersion(SecurityCredential cred)
    throws RemoteException;

  public void enableRsmController(SecurityCredential cred, Integer controllerId,
				  EnableInfo enableInfo)
    throws RemoteException;

  public RsmConfiguration getConfigData(SecurityCredential cred, Integer controllerId)
            throws RemoteException;

  /**
   * The endPoints string is passed through unparsed, and its format is set by the remote side.
   */
  public LinkData_kstat [] getRouteLinks(SecurityCredential cred, String remoteHost, Integer controllerId)
            throws RemoteException;

  public RouteData_kstat getRoute(SecurityCredential cred, String remoteHost, Integer controllerId)
	    throws RemoteException;
}
