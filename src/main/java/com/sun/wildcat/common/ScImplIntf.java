/*
 * Remote interface extending ScRsmIntf with per-domain queries for minimum and maximum slice
 * numbers, each taking a SecurityCredential.
 */
package com.sun.wildcat.common;

import java.rmi.RemoteException;

/**
 * Interface for ScImpl class.
 */

public interface ScImplIntf extends ScRsmIntf
{

  public static final int INTF_VERSION = 1;

  public int getMinNcSliceNum(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;
  public int getMaxNcSliceNum(SecurityCredential credential, String domain)
      throws RemoteException, FabricManagerException;

}
