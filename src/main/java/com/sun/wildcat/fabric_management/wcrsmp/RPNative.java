/*
 * Loads four native libraries in a fixed order when the class is first initialized, and declares
 * the native methods that RP and ProxySecurityManager call. A failed load is printed and
 * swallowed, so the class still initializes. A later call to a method whose implementation was not
 * loaded then throws UnsatisfiedLinkError, an Error that a catch of Exception does not intercept.
 */
package com.sun.wildcat.fabric_management.wcrsmp;

import com.sun.wildcat.fabric_management.pmgrs.common.EnableInfo;
import com.sun.wildcat.fabric_management.pmgrs.common.InstallInfo;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RouteData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmWCIData_kstat;

/**
 * This class provides native methods to access the kernel stats facility.
 * <code>version</code> can be called to obtain version of the native
 * library.
 *
 */
public class RPNative {

    /**
     * Set to a fixed string only after the last load succeeds, so it stays null if any load fails;
     * it is separate from the native version() method.
     */
    static String version;

    static {
     try {
	    // All four loads share one try, so loading stops at the first failure and the later
	    // libraries are skipped.
	    System.loadLibrary("kstat");
		System.out.println("loaded kstat lib");
	    System.loadLibrary("fmkstat");
		System.out.println("loaded fmkstat lib");
	    System.loadLibrary("wrsmconf");
		System.out.println("loaded wrsmconf lib");
	    System.loadLibrary("rpnative");
		System.out.println("loaded rpnative lib");
	    version = "v 0.2";
    	    } catch (UnsatisfiedLinkError ue) {
		ue.printStackTrace();
    	    } catch (Exception e) {
		e.printStackTrace();
	  } 
	  }

    public native void logMessage(String msg) throws Exception;
    public native String version() throws Exception;
    public native void enableRsmController(int controllerId, EnableInfo config ) throws Exception;
    public native RsmConfiguration getConfigData(int controllerId)throws Exception;
    public native int[] getRsmControllers() throws Exception;
    public native RsmWCIData_kstat[] getWcis() throws Exception;
    public native LinkData_kstat[] getLinks() throws Exception;
    /**
     * Overload taking a wci id and a remote node id; RP.getLinks calls it with -1 as the wci id.
     */
    public native LinkData_kstat[] getLinks(int wciId, int remoteNodeId) throws Exception;
    public native RouteData_kstat getRoute(String remoteHost, int wci) throws Exception;
    public native LinkData_kstat[] getRouteLinks(String remoteHost, int wci) throws Exception;
    public native void initialRsmController(int controllerId, RsmConfiguration config) throws Exception;
    public native void installRsmController(int controllerId, InstallInfo info) throws Exception;
    public native void deleteRsmController(int controllerId) throws Exception;
    /**
     * Called by ProxySecurityManager only after its superclass check has passed.
     */
    public native boolean validateUser(String userName, String passwd) throws Exception;
    public native boolean RSMConfigLocked() throws Exception;
    public native void replaceRsmController(int controllerId, RsmConfiguration info ) throws Exception;

   
}
