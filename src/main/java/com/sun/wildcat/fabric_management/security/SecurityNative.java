/*
 * Loads fmsecnative once when the class loads; a load failure is only printed, and calling the
 * native method later then throws UnsatisfiedLinkError.
 */
package com.sun.wildcat.fabric_management.security;

public class SecurityNative {

	static {
		try {
			System.loadLibrary("fmsecnative");
			System.out.println("loaded fm security native lib");
		} catch (UnsatisfiedLinkError ue) {
			ue.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
			}
	}

	public native String[] retrieveGroupUsers(String groupName)	throws Exception;
}
