package com.sun.wildcat.common;

import java.io.Serializable;

/**
 * The user name and password a caller presents to the fabric manager,
 * the system controllers, the switches and the RSM proxies.  The
 * password may also be carried as a hash.
 */
public class SecurityCredential implements Serializable {

    private String username;
    private String passwd;

    /**
     * Hash of the password, set by the caller.
     */
    private byte[] encryptedPW;

    public SecurityCredential() {
    }

    public String getPasswd() {
	return passwd;
    }

    public String getUsername() {
	return username;
    }

    public void setEncryptedPW(byte[] encryptedPW) {
	this.encryptedPW = encryptedPW;
    }

    public void setPasswd(String passwd) {
	this.passwd = passwd;
    }

    public void setUsername(String username) {
	this.username = username;
    }

    /**
     * The password is left out.
     */
    public String toString() {
	return new StringBuffer("user \"").append(username).append("\"").toString();
    }
}
