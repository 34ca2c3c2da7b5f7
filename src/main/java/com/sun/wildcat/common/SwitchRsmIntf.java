package com.sun.wildcat.common;

import java.rmi.RemoteException;

// This interface should be labeled PRIVATE. Its for internal use only by the
// FM software.

public interface SwitchRsmIntf extends SwitchBaseIntf {

    /**
     * Hides SwitchBaseIntf.INTF_VERSION, so the two numbers can change independently.
     */
    public final static int INTF_VERSION = 1;

    // This configures the Cluster and SC switches to support
    // partitions.
    public void setRsmConfig(SecurityCredential credential,
			     RsmSwitchConfig config)
	throws RemoteException, FabricManagerException;

    // This gets the Cluster switch hardware configuration information
    // associated with the partition numbered 'partitionNum'.
    public RsmSwitchConfig getRsmConfig(SecurityCredential credential,
					int partitionNum)
	throws RemoteException, FabricManagerException;
}
