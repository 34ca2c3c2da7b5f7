package com.sun.wildcat.common;

import java.rmi.RemoteException;

// This interface should be labeled PRIVATE. Its for internal use only by the
// FM software.

public interface SwitchSsmIntf extends SwitchBaseIntf {
    /**
     * These methods declare only RemoteException, so implementations cannot throw the checked
     * FabricManagerException from them.
     */
    public final static int INTF_VERSION = 1;

    // This configures the Cluster and SC switches to support
    // partitions.
    public void setSsmConfig(SecurityCredential credential,
			     int partitionNum,
			     SwitchSsmConfig config)
	throws RemoteException;

    // This gets the Cluster switch hardware configuration information
    // associated with the partition numbered 'partitionNum'.
    public SwitchSsmConfig getSsmConfig(SecurityCredential credential, 
					int partitionNum)
	throws RemoteException;
}
