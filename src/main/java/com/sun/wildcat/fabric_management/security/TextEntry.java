package com.sun.wildcat.fabric_management.security;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;

/**
 * This class stores each element of the text file.  Used by PasswordMgr
 */

public class TextEntry {

// private class static vars
    private final static String COLON_STR = ":";
    private final static String SPACE_STR = " ";
    private final static String SLASH_STR = "/";
    private final static String INVALID_DATA_FORMAT_STR = "Invalid data format";
    private final static String NO_SUCH_ELEMENT_STR = "No such element exception";

// instance vars
/*
 *  Each entry has the following format:
 *	  hostname:domainname username/password
 */
    private String hostName;
    private String domain;
    private String userName;
    private String passWrd;

// public class Constructors
    /**
     * @param parseString A string that represents what you want to convert
     */
    public TextEntry(String parseString) throws DataFormatException {
	init(parseString);
    }

    /**
     * Create a new TextEntry without a password
     */
    public TextEntry(String node, String dom, String user) {
        hostName = node;
        domain = dom;
        userName = user;
	passWrd = null;
    }

    /**
     * Create a new TextEntry with an associated password
     */
    public TextEntry(String node, String dom, String user, String pwd) {
	hostName = node;
        domain = dom;
	userName = user;
	passWrd = pwd;
    }

// public class non-static methods
    public boolean equals(Object textEntry) {
	TextEntry thatTextEntry= null;

	// if Object passed in is null or of another class, return false
	if (textEntry == null || textEntry.getClass() != this.getClass()) {
	    return false;
	}

	// Object passed in is non-null, so cast it to one of me!
	thatTextEntry = (TextEntry) textEntry;

	// if my domain is the default, then only compare on host name,
	// otherwise compare host name and domain
	if (domain.equals(PasswordCredHandler.scDomain)) {
	    if (thatTextEntry.hostName.compareTo(hostName) == 0) {
		return true;
	    } else {
		return false;
	    }
	} else {
	    if ( (thatTextEntry.hostName.compareTo(hostName) == 0) &&
		 (thatTextEntry.domain.compareTo(domain) == 0) ) {
		return true;
	    } else {
		return false;
	    }
	}
    }

    public String getDom() {
	return domain;
    }

    public String getNode() {
	return hostName;
    }

    public String getPass() {
	return passWrd;
    }

    public String getUser() {
	return userName;
    }

/**
 * Parses the input string into the individual compenents
 */
    private void init(String parseString) throws DataFormatException {

	String delimeters = TextEntry.COLON_STR + TextEntry.SPACE_STR +
		TextEntry.SLASH_STR;
	// the password is all that follows the slash after the user name,
	// so it may hold delimiters itself
	int passStart = parseString.indexOf(TextEntry.SLASH_STR,
		parseString.indexOf(TextEntry.SPACE_STR)) + 1;
	StringTokenizer stParse = new StringTokenizer(parseString.substring(0, passStart), delimeters);
	// tokens are sep by delimiters,
	// so if there are two in a row, then empty string field not found
	// e.g., TextEntry::username/password wouldn't exist after tokenize

	int numTokens = stParse.countTokens();

	// finds two or three tokens before the password, othewise, always found syntax errors
	if (numTokens < 2 || numTokens > 3) {
	    throw new DataFormatException(INVALID_DATA_FORMAT_STR);
	}

	try {
	    // pattern is: node etc:domain etc username/password
	    hostName = stParse.nextToken();
	    if (numTokens == 3) {
		domain = stParse.nextToken();
	    } else {
		// domain name is not set, check has been made above
		domain = "";
	    }
	    userName = stParse.nextToken();
	    passWrd = parseString.substring(passStart);
	} catch (NoSuchElementException nsee) {
	    System.out.println("Could not parse the entry: " + parseString + " " + nsee.getMessage());
	}

	return;
    }

/**
 * Returns: combined hostname:domain username/password
 */
    public String toString() {
	return hostName + TextEntry.COLON_STR +
		domain + TextEntry.SPACE_STR +
		userName + TextEntry.SLASH_STR + passWrd;
    }
}
