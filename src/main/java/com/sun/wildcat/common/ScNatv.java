/*
 * JNI bindings to the WcApp native library, which is loaded once when the class initializes. If
 * loading fails, the process exits with status 1, so none of these methods is reachable without
 * the library. Every method body is native. Most take an int mode that the Java side passes
 * through unchanged. Most declare RemoteException and FabricManagerException so native code can
 * raise them straight to RMI callers. The methods cover discovery start, stop and polling,
 * discovery data, inventory, slice and port id lists, node ids, user authentication, LEDs and a
 * unique id.
 */
package com.sun.wildcat.common;

import java.rmi.RemoteException;

/**
 * Native interface for ScImpl Wrapper Library.
 */
public class ScNatv {

  static {
    try {
      // The name is mapped to the platform file name, such as libWcApp.so on Unix, and searched on
      // java.library.path.
      System.loadLibrary("WcApp");
    } catch(UnsatisfiedLinkError e) {
      System.exit(1);
    }
  }
  public native int init(String args[]);

  public native void startDiscovery(int mode)
    throws RemoteException, FabricManagerException;
  /**
   * Overloads with an int array of slices take the same mode as the single-argument forms.
   */
  public native void startDiscovery(int mode, int slices[])
    throws RemoteException, FabricManagerException;
  public native void stopDiscovery(int mode)
    throws RemoteException, FabricManagerException;
  public native void stopDiscovery(int mode, int slices[])
    throws RemoteException, FabricManagerException;
  public native boolean isDiscoveryDone(int mode)
    throws RemoteException, FabricManagerException;
  public native boolean isDiscoveryDone(int mode, int slices[])
    throws RemoteException, FabricManagerException;
  public native DiscoveryLink getDiscoveryDatum(int mode,
                                                int index,
                                                int type)
    throws RemoteException, FabricManagerException;
  public native WciInventory getInventory(int mode)
    throws RemoteException, FabricManagerException;
  public native int[] getSafariPortIds(int mode)
    throws RemoteException, FabricManagerException;
  public native int[] getAvailNcSlices(int mode)
    throws RemoteException, FabricManagerException;
  public native int getMaxNcSliceNum(int mode)
    throws RemoteException, FabricManagerException;
  public native int getMinNcSliceNum(int mode)
    throws RemoteException, FabricManagerException;
  public native long getFmNodeId(int mode)
    throws RemoteException, FabricManagerException;
  public native void setFmNodeId(int mode, long NodeId)
    throws RemoteException, FabricManagerException;
  public native int getNid(int mode)
    throws RemoteException, FabricManagerException;
  public native boolean authenticateUser(String userName,
					 String userData,
					 String authFuncId)
       throws RemoteException, FabricManagerException;
  /**
   * The mode, mask, value and flash ints are passed to native code as given.
   */
  public native void setLeds(int mode, int mask, int value, int flash)
       throws RemoteException, FabricManagerException;
  public native long getUniqueId(int mode)
       throws RemoteException, FabricManagerException;
  
}
