package com.sun.wildcat.fabric_management.security;

import java.io.IOException;

/*
 * This class is used by apps that maintain a password file.  It provides
 * utilities to retrieve and save a username and password for a specified host.
 * This password file is encrypted to avoid someone from reading the file.
 * However, the home directory of the owner should have limited permissions to
 * prevent a person from deleting/replacing this file.
 */

public interface PasswordMgrAPI {

	/**
	 * Given a host, and username and password (in cleartext), this method will
	 * save the password (in an encrypted format)  Throws an exception if the
	 * entry already exixts.
	 * @param host Host of output system
	 * @param username Name of user who owns this session
	 * @param password Cleartext password
	 */
	public void addUserNameAndPassword(String host, String domain, String username, 
			String password) throws DupEntryException, IOException;

	/**
	 * Given a host, this method will return the password associated with
	 * it.
	 * @param host Host of output system
	 */
	public String getPassword(String host, String domain, String user);

	/**
	 * Given a host, this method will return the username associated with it.
	 * @param host Host of output system
	 */
	public String getUsername(String host, String domain);

	/**
	 * Use this method to determine if a username and password already exist 
	 * in the password file
	 * @param host
	 */
	public boolean passwordExists(String host, String domain, String username);

	/**
	 * Given a host, and username and password (in cleartext), this method will
	 * remove the password
	 * @param host
	 * @param username
	 * @param password
	 */
	public void removeUserNameAndPassword(String host, String domain, String username,
			String password) throws IOException;

	/**
	 * Given a host, and username and password (in cleartext), this method will
	 * save the password (in an encrypted format)
	 * Throws an exception if the entry doesn't already exist.
	 * @param hostname Host of output system
	 * @param username Name of user who owns this session
	 * @param password Cleartext password
	 */
	public void setUserNameAndPassword(String hostname, String domain, String username,
		String password) throws EntryNotFoundException, IOException;
}
