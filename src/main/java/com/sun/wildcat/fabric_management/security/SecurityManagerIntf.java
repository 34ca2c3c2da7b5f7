package com.sun.wildcat.fabric_management.security;

import com.sun.wildcat.common.SecurityCredential;

/* This interface exists as a wrapper for different security 
 * methods.
 */
public interface SecurityManagerIntf {
	public boolean isValid(SecurityCredential cred);
	public void setPassword(String newPassword);
}
