package com.sun.wildcat.fabric_management.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * This class is used by apps that maintain a password file.  It provides
 * utilities to retrieve and save a username and password for a specified host.
 * This password file is encrypted to avoid someone from reading the file.
 * However, the home directory of the owner should have limited permissions to
 * prevent a person from deleting/replacing this file.
 */

public class PasswordMgr implements PasswordMgrAPI {

// private class static vars
    private final static String DEFAULT_PATH_FILENAME = "./pwd.txt";
    private final static String ENTRY_NOT_FOUND_IN_FILE_STR =
	    "Entry not found in file";
    private final static String ENTRY_ALREADY_EXISTS = "Duplicate entry found";
    private final static String USER_PASSWORD_SEPARATOR = ":";

// instance vars
    private File textFile;
    // List contains class TextEntry
    private List rowsInTextFile = new ArrayList();
    private static byte[] pwd;

// public class Constructors
    /**
     * Create a new PasswordMgr
     */
    public PasswordMgr() throws IOException, DataFormatException,
	    SecurityException {

	textFile = new File(DEFAULT_PATH_FILENAME);

	openPwdMgrTextFileAndInit();
    }

    public PasswordMgr(String fullPathAndFileName, String newPwd)
	    throws IOException, DataFormatException, SecurityException {

	textFile = new File(fullPathAndFileName);
	if (newPwd != null) {
	    pwd = newPwd.getBytes();
	}

	openPwdMgrTextFileAndInit();
    }

// public class non-static methods

    /**
     * Given a host, and username and password (in cleartext), this method will
     * save the password (in an encrypted format).  Throws an exception if the
     * entry already exixts.
     * @param hostname Host of output system
     * @param username Name of user who owns this session
     * @param pass Cleartext password
     */
    public void addUserNameAndPassword(String hostname, String domain,
	    String username, String pass) throws DupEntryException, IOException {

	int row = searchTableForRow(hostname, domain, username);

	if (row == -1) {
	    TextEntry te = new TextEntry(hostname, domain, username, pass);
	    rowsInTextFile.add(te);
	    writeToFile();
	} else {
	    throw new DupEntryException(ENTRY_ALREADY_EXISTS);
	}
    }


    /**
     * Given a host, this method will return the password associated with
     * it.
     * @param hostname Host of output system
     */
    public String getPassword(String hostname, String domain, String username) {

	int row = searchTableForRow(hostname, domain, username);

	if (row != -1) {
	    TextEntry te = (TextEntry) rowsInTextFile.get(row);
	    return te.getPass();
	} else {
	    // no matching entry found
	    return null;
	}
    }


    /**
     * Given a host, this method will return the username associated with it.
     * @param hostname Host of output system
     */
    public String getUsername(String hostname, String domain) {

	int row = searchTableForRow(hostname, domain, null);

	if (row != -1) {
	    TextEntry te = (TextEntry) rowsInTextFile.get(row);
	    return te.getUser();
	} else {
	    // no matching entry found
	    return null;
	}
    }


    /*
      private methods
    */


    private void openPwdMgrTextFileAndInit() throws IOException,
	    DataFormatException, SecurityException
    {
	rowsInTextFile = new ArrayList();
	if (textFile.exists() && textFile.isFile()) {
	    readFromFile();
	} else {
	    textFile.createNewFile();	// if doesn't exist, create it
	    writeToFile();		// make sure it's valid file

	    setFilePermissions(textFile);
	}
    }

    public boolean passwordExists(String hostname, String domain,
	    String username) {

	if (searchTableForRow(hostname, domain, username) == -1) {
	    return false;
	} else {
	    return true;
	}
    }

    private void readFromFile() throws IOException,
	    DataFormatException, SecurityException
    {
	byte[] buffer;

	FileInputStream istream = new FileInputStream(textFile);
	ObjectInputStream inBuffer = new ObjectInputStream(istream);
	// the file holds a list of byte arrays, and nothing else is read
	inBuffer.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.ArrayList;java.lang.Object;!*"));
	ArrayList inList;
	try {
	    inList = (ArrayList)inBuffer.readObject();
	} catch (Exception e) {
	    inBuffer.close();
	    throw new DataFormatException(e.toString());
	}

	try {
	for (int i = 0, k = 0; i < inList.size(); i++)
	{
	    int len;
	    int j;
	    buffer = (byte[])inList.get(i);

	    if (pwd != null && pwd.length > 0) {
		len = pwd.length;
		for (j = 0; j < buffer.length; j++) { // XOR pwd into data
		    buffer[j] ^= pwd[j % len];
		}
	    }
	    String eachLine = new String(buffer);  // clean string
	    TextEntry teRow = new TextEntry(eachLine);
	    rowsInTextFile.add(teRow);
	}
	} finally {
	    inBuffer.close();
	}
    }

    public void removeUserNameAndPassword(String hostname, String domain,
	    String username, String pass) throws IOException {
	int row = searchTableForRow(hostname, domain, username);

	if (row != -1) {
	    rowsInTextFile.remove(row);
	    writeToFile();
	}
    }


    private int searchTableForRow(String node, String dom, String user) {

	TextEntry cmpThisEntry = new TextEntry(node, dom, user);

	for (int row = 0; row < rowsInTextFile.size(); row++) {
	    TextEntry currentRow = (TextEntry) rowsInTextFile.get(row);
	    if (currentRow.equals(cmpThisEntry)) {
		return row;
	    }
	}
	// didn't find anything
	return -1;
    }

    private void setFilePermissions(File file) throws IOException {

	String path = file.getPath();
	// pass the path as a single argument so spaces in it are kept
	String[] command = { "chmod", "600", path };

	Process proc = Runtime.getRuntime().exec(command);
	try {
	    proc.waitFor();
	} catch (InterruptedException ex) {
	}
    }


    public void setUserNameAndPassword(String hostname, String domain,
	    String username, String pass)
	    throws EntryNotFoundException, IOException {

	int row = searchTableForRow(hostname, domain, username);

	if (row != -1) {
	    TextEntry te = new TextEntry(hostname, domain, username, pass);
	    rowsInTextFile.set(row, te);
	    writeToFile();
	} else {
	    // entry does not exist
	    throw new EntryNotFoundException(ENTRY_NOT_FOUND_IN_FILE_STR);
	}
    }

    private void writeToFile() throws IOException, SecurityException {

	FileOutputStream ostream = new FileOutputStream(textFile);
	ObjectOutputStream outBuffer = new ObjectOutputStream(ostream);
	try {

	ArrayList outList = new ArrayList();
	for (int k = 0, i = 0; i < rowsInTextFile.size(); i++) {
	    TextEntry row = (TextEntry) rowsInTextFile.get(i);
	    String buffer = row.toString();
	    byte[] output = buffer.getBytes();

	    if (pwd != null && pwd.length > 0) {
		int j;
		int len = pwd.length;
		for (j = 0; j < output.length; j++) { // XOR pwd into data
		    output[j] ^= pwd[j % len];
		}
	    }
	    outList.add(output);
	}
	outBuffer.writeObject(outList);

	outBuffer.flush();
	} finally {
	    outBuffer.close();
	}
    }
}
