package com.sun.wildcat.fabric_management.security;

import com.sun.wildcat.common.SecurityCredential;

/**
 * The native implementation of the SecurityManagerIntf that validates
 * users via group membership.
 */
public class SecurityManagerNative implements SecurityManagerIntf
{
    //
    // group name for entity with admin privis
    //
    private final static String GROUP = "sfladmin";

    //
    // password must match passwd set in security cred when securityManager
    // being used
    private String password = null;

    // reference to native calls
    static SecurityNative native_if = null;

    //
    // CTOR
    //
    public SecurityManagerNative() {
	native_if = new SecurityNative();
    }

    //
    // Return the group of user names. Currently always use GROUP.
    //
    private String[] getGroupUsers(String userName)
    {
	String[] users = null;
	try {
	    users = native_if.retrieveGroupUsers(GROUP);
	} catch (Exception e) {
	    System.out.println("Could not retrieve group user data for: " +
			       GROUP + " " + e.getMessage());
	}

	return users;
    }

    //
    // validate security credential
    // First, a check is done to see if the user is in the user list
    // of GROUP. Then, if a password has been set, the password in the
    // credential must match it.
    //
    public boolean isValid(SecurityCredential cred)
    {
	boolean result = false;

	try {
	    String userName = cred.getUsername();
	    String[] userNames = getGroupUsers(GROUP);
	    if (userValid(userName, userNames)) {
		result = true;
	    }
	    if (password != null) {
	        if (!(password.equals(cred.getPasswd()))) {
		  result = false;
	        } 
	    } // else, when there's no password, don't check it
	} catch (Exception e) {
	    System.out.println("Could not validate credential. " + e.getMessage());
	}
	return result;
    }

    public void setPassword(String newPassword) {
      password = newPassword;
    }

    //
    // check to see if passed in user name is in admin group
    //
    private boolean userValid(String user, String[] groupUsers)
    {
	boolean result = false;
	if (groupUsers == null) {
	    return result;
	}
	for (int i = 0; i < groupUsers.length; i++) {
	    if (user.equals(groupUsers[i]))	{
		result = true;
		break;
	    }
	}
	return result;
    }

}
