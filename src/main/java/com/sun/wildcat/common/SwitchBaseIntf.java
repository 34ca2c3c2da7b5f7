package com.sun.wildcat.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

// This interface should be labeled PRIVATE. Its for internal use only by the
// FM software.

public interface SwitchBaseIntf extends Remote {

    /**
     * As a Remote interface, every method must declare RemoteException, and arguments and results
     * are passed by serialization, so their types must stay Serializable. SwitchRsmIntf and
     * SwitchSsmIntf declare their own INTF_VERSION, which hides this one, so read the constant
     * through the interface it belongs to.
     */
    public final static int INTF_VERSION = 1;

// Switch Management Messages

    // This sets the state of an LED, blink, on, or off
    public void setLed(SecurityCredential credential,
		       int portNum,
		       int ledState)
	throws RemoteException, FabricManagerException;

    // This sets the uniqueID of the Switch by which its known to the
    // SCs. If we lose a switch and replace it and need to restore
    // its configuration, we'll use the UniqueID to recover all switch
    // specific information.
    public void setFMNodeId(SecurityCredential credential,
			    long id)
	throws RemoteException, FabricManagerException;

    // This is the WCI level DiscoveredLink info from the PCI
    // (Central and Cluster) and Safari switches.
    public DiscoveryLink[] getDiscoveryData(SecurityCredential credential)
	throws RemoteException, FabricManagerException;

    // gets the unique FMNodeID of the switch that we're connected to.
    // that is either a Cluster Switch or a SC Switch. This is very
    // similar to getUniqueID below
    public long getFMNodeId(SecurityCredential credential)
	throws RemoteException, FabricManagerException;

    // returns a vector of Status values for every Safari Port
    public int[] getStatus(SecurityCredential credential)
	throws RemoteException, FabricManagerException;

    // This returns a vector of the Status Bits for the array of safari
    // ports specified as an argument
    public int[] getStatus(SecurityCredential credential,
			   int[] portNums)
	throws RemoteException, FabricManagerException;

    // This retrieves the unique identifier of the hardware switch
    public long getUniqueID(SecurityCredential credential)
	throws RemoteException, FabricManagerException;

// Safari Link Handling Messages

    // Attempts to enable Safari links
    public void enablePort(SecurityCredential credential, 
			   int[] port)
	throws RemoteException, FabricManagerException;

    //
    // Fabric Configuration Messages
    //

    // This will disable working SAFARI links. It takes an array of
    // ports to disable
    public void disablePort(SecurityCredential credential, 
			    int[] port)
	throws RemoteException, FabricManagerException;

    // Returns the partitions configured on the switch.
    public int[] getConfiguredPartitions(SecurityCredential credential)
	throws RemoteException, FabricManagerException;

    // This returns the number of free partitions
    public int getNumFreePartitions(SecurityCredential credential)
	throws RemoteException, FabricManagerException;

    // Retrieves ports in the given partition
    public int[] getPorts(SecurityCredential credential,
						  int partitionNum)
	throws RemoteException, FabricManagerException;

    // Given a port it returns the partition it's in. 
    public int getPartition(SecurityCredential credential,
							int port)
	throws RemoteException, FabricManagerException;

    // Removes hardware configuration associated with partition num
    public void removeConfig(SecurityCredential credential,
			     int partitionNum)
	throws RemoteException, FabricManagerException;
}
