/*
 * Adds to the discovery interface the RSM calls of a system controller service. These cover
 * per-domain identity values (FM node id, nid, unique id), the WCI inventory, available NC slices,
 * RSM links and LED control. They also add forms of the discovery calls that take several domains
 * at once. Every call is remote and may throw RemoteException. All calls except the debug getter
 * and setter also take a credential and may throw FabricManagerException.
 */
package com.sun.wildcat.common;

import java.rmi.RemoteException;
import java.util.BitSet;

/**
 * RSM interface of the system controller service: FM node ids,
 * WCI inventory, NC slices, LEDs and discovery over several domains.
 */
public interface ScRsmIntf extends ScBaseIntf
{
  /**
   * The debug flag is read and set without any credential.
   */
  public boolean getDebug()
      throws RemoteException;
  public void setDebug(boolean enable)
      throws RemoteException;

  public BitSet getAvailableNCslices(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  /**
   * The FM node id is the same kind of value LinkEndPoint carries to name the node a link end is
   * on.
   */
  public long getFmNodeId(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public void setFmNodeId(SecurityCredential credential, String domain, long id)
      throws RemoteException, FabricManagerException;
  public WciInventory getInventory(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public int getNid(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public DiscoveryLink[] getRsmLinks(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public long getUniqueId(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public void setLeds(SecurityCredential credential, String domain,
                      int portId, int portNumber, int onOff)
      throws RemoteException, FabricManagerException;

  /**
   * The multi-domain forms take arrays of credentials and domains in place of single values, and
   * the port forms take one port id array per entry.
   */
  public void startDiscovery(SecurityCredential[] credential, String[] domain)
      throws RemoteException, FabricManagerException;
  public void startDiscovery(SecurityCredential[] credential, String[] domain,
                             int[][] portId)
      throws RemoteException, FabricManagerException;
  public boolean isDiscoveryDone(SecurityCredential[] credential, String[] domain)
      throws RemoteException, FabricManagerException;
  public boolean isDiscoveryDone(SecurityCredential[] credential, String[] domain,
                                 int[][] portId)
      throws RemoteException, FabricManagerException;
  /**
   * Returns a two-level array of links where the single-domain form returns one array.
   */
  public DiscoveryLink[][] getDiscoveryData(SecurityCredential[] credential,
                                            String[] domain)
      throws RemoteException, FabricManagerException;
  public DiscoveryLink[][] getDiscoveryData(SecurityCredential[] credential,
                                            String[] domain, int[][] portId)
      throws RemoteException, FabricManagerException;
  public void stopDiscovery(SecurityCredential[] credential, String[] domain)
      throws RemoteException, FabricManagerException;
  public void stopDiscovery(SecurityCredential[] credential, String[] domain,
                            int[][] portId)
      throws RemoteException, FabricManagerException;

}
