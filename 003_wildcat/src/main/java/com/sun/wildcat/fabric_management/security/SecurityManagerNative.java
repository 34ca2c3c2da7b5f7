/*
 * Accepts a credential when its user name is among the members of the sfladmin group, read through
 * the native library, and, if a password has been set, the supplied password matches it.
 */
package com.sun.wildcat.fabric_management.security;

import com.sun.wildcat.common.SecurityCredential;

public class SecurityManagerNative implements SecurityManagerIntf {
	private static final String GROUP = "sfladmin";
	private String password = null;
	static SecurityNative native_if = null;
	public SecurityManagerNative() {
		native_if = new SecurityNative();
	}

	private String[] getGroupUsers(String userName) {
		String[] users = null;
		try {
			// Any failure is printed and null is returned, which userValid treats as no members.
			users = native_if.retrieveGroupUsers(GROUP);
		} catch (Exception e) {
			System.out.println ("Could not retrieve security user info:"
                                + e.getMessage());
		}
		return users;
	}

	public boolean isValid(SecurityCredential cred) {
		boolean result = false;
		try {
			String userName = cred.getUsername();
			String userNames[] = getGroupUsers(GROUP);
			if (userValid(userName, userNames)) {
				result = true;
			}
			// A set password can only turn an accepted user into a rejection; it never grants
			// access alone.
			if (password != null) {
				if (!password.equals(cred.getPasswd())) {
					result = false;
				}
			}
		} catch (Exception e) {
			System.out.println ("Could not validate credential: " 
                        + e.getMessage());
		}

		return result;
	}

	public void setPassword(String newPassword) {
		password = newPassword;
	}

	/**
	 * A null member list means nobody is valid.
	 */
	private boolean userValid(String user, String[] groupUsers) {
		boolean result = false;

                if ( groupUsers == null ) {
                    return result;
                }

		for (int i = 0; i < groupUsers.length; i++) {
			if (user.equals(groupUsers[i])) {
				result = true;
				break;
			}
		}
		return result;
	}
}
