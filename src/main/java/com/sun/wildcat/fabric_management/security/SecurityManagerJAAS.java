/*
 * isValid returns true for every credential; setPassword only stores the value.
 */
package com.sun.wildcat.fabric_management.security;

import com.sun.wildcat.common.SecurityCredential;

public class SecurityManagerJAAS implements SecurityManagerIntf {
	private String passwd;

	public boolean isValid(SecurityCredential cred) {
		boolean result = true;
		return result;
	}

	public void setPassword(String newPassword) {
		this.passwd = newPassword;
	}
}
