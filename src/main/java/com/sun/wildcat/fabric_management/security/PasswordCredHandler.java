/*
 * Builds SecurityCredential objects for hosts by fetching stored passwords through a
 * PasswordMgrAPI backed by a password file. Results are cached under a "host:domain" key. One
 * shared instance is created by init, or lazily by instance() using the default file location and
 * an empty file password. Missing host, domain or user values fall back to the public static
 * defaults. addPassword writes through the manager to the file, createCredential reads the file
 * only on a cache miss, and removeCredential drops a cache entry without touching the file.
 */
package com.sun.wildcat.fabric_management.security;

import com.sun.wildcat.common.SecurityCredential;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.DataFormatException;

public class PasswordCredHandler {

    private static final String DELIMITER = ":";
    private static final String DEFAULT_FILE_LOCATION = "/tmp/pfile.fm";
    // singleton instance
    private static PasswordCredHandler instance = null;

    /**
     * Keyed by host:domain only, so different users on the same host and domain share one cached
     * credential.
     */
    private Map creds;
    /**
     * An empty credential, returned when no host name is given or no stored password is found.
     */
    private SecurityCredential defaultCred;
    private PasswordMgrAPI pManager;
    private String passFile;

    // The following is a set of defaults used when no credentials passed in
    public static String userName = "xxx";
    public static String scDomain = "xxx";
    public static String password = "xxx";

    private PasswordCredHandler() throws IOException,
	DataFormatException, SecurityException
    {
	this(DEFAULT_FILE_LOCATION, "");
    }

    private PasswordCredHandler(String passFile, String pwd) throws IOException,
	DataFormatException, SecurityException
    {
	creds = new HashMap();
	defaultCred = new SecurityCredential();
	this.passFile = passFile;
	// The PasswordMgr constructor reads or creates the file. Its exceptions propagate, so init
	// never assigns instance when this fails.
	pManager = new PasswordMgr(passFile, pwd);
    }

    public void addPassword(String scName, String scDomain,
	    String usernameAndPassword) throws DupEntryException, IOException {

	if (usernameAndPassword == null || scName == null)
	    return;

	if (scDomain == null)
	    scDomain = this.scDomain;

	String username = this.userName;
	String passwd = this.password;
	// Only the first colon splits: "admin:pw" gives user admin and password pw, ":pw" or "pw"
	// gives the default user and password pw, and "a:b:c" gives user a and password "b:c".
	int index = usernameAndPassword.indexOf(DELIMITER);

	if (index < 0)
	    passwd = usernameAndPassword;
	else if (index == 0)
	    passwd = usernameAndPassword.substring(1);
	else if (index > 0) {
	    username = usernameAndPassword.substring(0, index);
	    passwd = usernameAndPassword.substring(index + 1);
        } else {
            System.err.println("ERROR in PasswordCredhandler.addPassword, can not happen");
        }

	addPassword(scName, scDomain, username, passwd);
    }

    public void addPassword(String scName, String scDomain,
	    String userName, String password) throws DupEntryException,
	IOException
    {
	// Unlike the three-argument overload, a null host here throws instead of returning quietly.
	if (scName == null)
	    throw new IOException();

	if (scDomain == null)
	    scDomain = this.scDomain;
	// Empty strings are replaced by the defaults, the same as null.
	if (userName == null || userName.equals(""))
	    userName = this.userName;
	if (password == null || password.equals(""))
	    password = this.password;

	// The manager throws DupEntryException if the host and domain already match an entry.
	pManager.addUserNameAndPassword(scName, scDomain, userName, password);
    }

    private SecurityCredential buildCredential(String userName, String passwd) {

	SecurityCredential cred = new SecurityCredential();
	cred.setUsername(userName);
	cred.setPasswd(passwd);

	// Hash the password
	byte[] hashedPass = CryptoHash.instance.computeHash(passwd);

	// The credential carries both the plain password and its MD5 digest.
	cred.setEncryptedPW(hashedPass);

	return cred;
    }

    public SecurityCredential createCredential(String name) {

	// check the map to see if we already have this credential
	// key is host:domain

	if (name == null)
	    return defaultCred;

	String scName = null;
	String scDomain = this.scDomain; // set a default domain.

	// "node1:lab" gives host node1 and domain lab; "node1" keeps the default domain. Only the
	// first colon splits.
	int index = name.indexOf(":");

	if (index == -1) {
	    // no passed in domain- just set scName
	    scName = name;
	} else {
	    scName = name.substring(0, index);
	    scDomain = name.substring(index + 1);
	}
	return createCredential(scName, scDomain);
    }

    public SecurityCredential createCredential(String scName, String scDomain) {
	// Always looks up the static default user name.
	return createCredential(scName, scDomain, userName);
    }

    public SecurityCredential createCredential(String scName, String scDomain,
	    String userName)
    {
	SecurityCredential cred = defaultCred;

	if (scName == null)
	    return defaultCred;

	if (scDomain == null || scDomain.trim().equals(""))
	    scDomain = this.scDomain;

	if (userName == null)
	    userName = this.userName;

	String key = scName + ":" + scDomain;
	// A cache hit returns the stored credential, whatever userName was passed this time.
	if (creds.containsKey(key)) {
	    cred = (SecurityCredential)creds.get(key);
	} else {
	    String passwd = pManager.getPassword(scName, scDomain, userName);
	    // A null password leaves cred as defaultCred and caches nothing, so the next call asks the
	    // manager again.
	    if (passwd != null) {
		cred = buildCredential(userName, passwd);
		creds.put(key, cred);
	    }
	}
	return cred;
    }

    public void dumpCreds() {
	Iterator iter = creds.keySet().iterator();

	while (iter.hasNext()) {
	    String key = (String)iter.next();
	    SecurityCredential cred = (SecurityCredential)creds.get(key);
	    System.out.println(key + " -> " + cred);
	}
    }

    public SecurityCredential getDefaultCredential() {
	return defaultCred;
    }

    public static void init() throws IOException, DataFormatException,
	    SecurityException {
	init(DEFAULT_FILE_LOCATION, "");
    }

    public static void init(String fileLocation, String pwd)
	    throws IOException, DataFormatException, SecurityException {
	if (fileLocation == null) {
	    throw new IOException("PasswordCredHandler: Must specify a password filename");
	}
	// Each call replaces the shared instance, discarding its credential cache.
	instance = new PasswordCredHandler(fileLocation, pwd);
    }

    public static PasswordCredHandler instance() throws IOException,
	    DataFormatException, SecurityException {
	if (instance == null) {
	    init();
	}
	return instance;
    }

    public void removeCredential(String scName, String scDomain,
	    String userName) {

	if (scName == null)
	    return;

	if (scDomain == null || scDomain.trim().equals(""))
	    scDomain = this.scDomain;

	if (userName == null)
	    userName = this.userName;

	// Built the same way as in createCredential, so the matching cache entry is removed.
	String key = scName + ":" + scDomain;
	creds.remove(key);
    }

    public void removePassword(String scName, String scDomain,
	    String username, String pass) throws IOException {

	// Arguments pass straight through, with no defaults applied.
	pManager.removeUserNameAndPassword(scName, scDomain,
					   username, pass);
    }

    public void setPassFile(String passFile, String pwd)
	    throws IOException, DataFormatException {
	this.passFile = passFile;
	// The new manager loads the new file, but credentials already cached from the old file stay in
	// creds.
	pManager = new PasswordMgr(passFile, pwd);
    }
}
