/*
 * Remote discovery calls of a system controller service. Each takes the caller's credential and a
 * domain name, and each comes in two forms: one for the whole domain, and one limited to an array
 * of port ids. isDiscoveryDone returns a boolean, so a caller can poll it after starting discovery
 * and before fetching the links. Every call may throw RemoteException or FabricManagerException.
 */
package com.sun.wildcat.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Discovery interface of the system controller service: the calls
 * the fabric manager makes on each domain to find its links.
 */
public interface ScBaseIntf extends Remote
{
  public void startDiscovery(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public void startDiscovery(SecurityCredential credential, String domain,
                             int[] portId)
      throws RemoteException, FabricManagerException;
  public boolean isDiscoveryDone(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public boolean isDiscoveryDone(SecurityCredential credential, String domain,
                                 int[] portId)
      throws RemoteException, FabricManagerException;
  /**
   * Each returned DiscoveryLink is described from its end in the queried domain.
   */
  public DiscoveryLink[] getDiscoveryData(SecurityCredential credential,
                                          String domain)
      throws RemoteException, FabricManagerException;
  public DiscoveryLink[] getDiscoveryData(SecurityCredential credential,
                                          String domain, int[] portId)
      throws RemoteException, FabricManagerException;
  public void stopDiscovery(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public void stopDiscovery(SecurityCredential credential, String domain,
                            int[] portId)
      throws RemoteException, FabricManagerException;

}
