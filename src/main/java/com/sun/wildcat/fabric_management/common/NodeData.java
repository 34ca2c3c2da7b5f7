package com.sun.wildcat.fabric_management.common;

import com.sun.wildcat.fabric_management.security.DupEntryException;
import com.sun.wildcat.fabric_management.security.PasswordCredHandler;

import java.io.Serializable;
import java.util.Map;

/**
 * The data of a fabric member as read from, or written to, a fabric
 * configuration: its SC name and domain, login data, chassis type,
 * FM node ID, Solaris host and properties, and the WCIs and links
 * reserved for it in partitions.
 */
public class NodeData implements Serializable {

    private static final String USER_PASSWORD_SEPARATOR = ":";
    private static final String HIDDEN_PASSWORD = FMConstants.HIDDEN_PASSWORD;

    private String scHost;
    private String scDomain;
    private String scUserName;
    private String scPassword;
    private String chassisType;
    private String info;
    private long fmNodeID = -1;
    private String solarisHostname;
    private String proxyUsername;
    private String proxyPassword;
    private Map properties;
    private Inventory inventory = new Inventory();

    public NodeData() {
    }

    /**
     * @param scUserAndPassword     "user:password" for the SC
     * @param proxyUserAndPassword  "user:password" for the RSM proxy
     */
    public NodeData(String scName, String scDomain, String scUserAndPassword,
		    String chassisType, String info, String solarisHostname,
		    String proxyUserAndPassword, Map properties) {
	this.scHost = scName;
	this.scDomain = scDomain;
	this.scUserName = getUser(scUserAndPassword);
	this.scPassword = getPassword(scUserAndPassword);
	this.chassisType = chassisType;
	this.info = info;
	this.solarisHostname = solarisHostname;
	this.proxyUsername = getUser(proxyUserAndPassword);
	this.proxyPassword = getPassword(proxyUserAndPassword);
	this.properties = properties;
    }

    public NodeData(String scName, String scDomain, String scUserName,
		    String scPassword, String chassisType, String info,
		    long fmNodeID, String solarisHostname, String proxyUsername,
		    String proxyPassword, Map properties) {
	this.scHost = scName;
	this.scDomain = scDomain;
	this.scUserName = scUserName;
	this.scPassword = scPassword;
	this.chassisType = chassisType;
	this.info = info;
	this.fmNodeID = fmNodeID;
	this.solarisHostname = solarisHostname;
	this.proxyUsername = proxyUsername;
	this.proxyPassword = proxyPassword;
	this.properties = properties;
    }

    /**
     * @param chassisType   A FabricManagerInterface NODE_TYPE_* value
     */
    public NodeData(String scName, String scDomain, String scUserName,
		    String scPassword, int chassisType, String info,
		    long fmNodeID, String solarisHostname, Map properties) {
	this(scName, scDomain, scUserName, scPassword, 
	     Node.mapChassisString(chassisType), info, fmNodeID,
	     solarisHostname, null, null, properties);
    }

    /**
     * Store the passwords given with the node in the FM password file,
     * unless they are hidden or already stored.
     */
    public void cacheLoginData() {
	try {
	    if (isPassword(scPassword)) {
		PasswordCredHandler.instance().addPassword(scHost, scDomain, 
							   scUserName, scPassword);
	    }
	} catch (DupEntryException e) {
	} catch (Exception e) {
	    logCacheError(scHost, e);
	}
	try {
	    if (solarisHostname != null && isPassword(proxyPassword)) {
		PasswordCredHandler.instance().addPassword(solarisHostname, null,
							   proxyUsername, proxyPassword);
	    }
	} catch (DupEntryException e) {
	} catch (Exception e) {
	    logCacheError(solarisHostname, e);
	}
    }

    /**
     * Nodes are equal when their SC names and domains are.
     */
    public boolean equals(Object thatObj) {
	if (this == thatObj) {
	    return true;
	}
	if (!(thatObj instanceof NodeData)) {
	    return false;
	}
	NodeData that = (NodeData)thatObj;
	return new Node(scHost, scDomain).equals(new Node(that.scHost, that.scDomain));
    }

    public String getChassisType() {
	return chassisType;
    }

    public long getFMNodeID() {
	return fmNodeID;
    }

    /**
     * Returns "scName:scDomain", or the SC name alone for a switch.
     */
    public String getFullNodeName() {
	return Node.concatSCNameDomain(scHost, scDomain);
    }

    public String getInfo() {
	return info;
    }

    public Inventory getInventory() {
	return inventory;
    }

    /**
     * Returns the password of a "user:password" string.
     */
    private static String getPassword(String userAndPassword) {
	if (userAndPassword == null) {
	    return null;
	}
	int index = userAndPassword.indexOf(USER_PASSWORD_SEPARATOR);
	return userAndPassword.substring(index + 1);
    }

    public Map getProperties() {
	return properties;
    }

    public String getProxyPassword() {
	return proxyPassword;
    }

    public String getProxyUsername() {
	return proxyUsername;
    }

    public String getSCDomain() {
	return scDomain;
    }

    public String getSCHost() {
	return scHost;
    }

    public String getSCPassword() {
	return scPassword;
    }

    public String getSCUserName() {
	return scUserName;
    }

    public String getSolarisHostname() {
	return solarisHostname;
    }

    /**
     * Returns the user of a "user:password" string, "" if it has none.
     */
    private static String getUser(String userAndPassword) {
	if (userAndPassword == null) {
	    return null;
	}
	int index = userAndPassword.indexOf(USER_PASSWORD_SEPARATOR);
	return (index < 0) ? "" : userAndPassword.substring(0, index);
    }

    public int hashCode() {
	return new Node(scHost, scDomain).hashCode();
    }

    private static boolean isPassword(String password) {
	return password != null && !password.equals("") && 
	    !password.equals(HIDDEN_PASSWORD);
    }

    private void logCacheError(String host, Exception e) {
	MessageLog.getInstance().logMessage
	    (new StringBuffer("Could not store the login data of ").append(host)
	     .append(": ").append(e).toString(), MessageLog.ERROR);
    }

    public void setChassisType(String chassisType) {
	this.chassisType = chassisType;
    }

    /**
     * @param fmNodeID   The FM node ID as text
     */
    public void setFMNodeID(String fmNodeID) {
	this.fmNodeID = Long.parseLong(fmNodeID.trim());
    }

    public void setInfo(String info) {
	this.info = info;
    }

    /**
     * Copy the WCIs and links of the given inventory into this node's
     * inventory.
     */
    public void setInventory(Inventory inventory) {
	this.inventory = new Inventory();
	this.inventory.setReservedInventory(inventory);
	this.inventory.setAvailableWcis(inventory.getAvailableWcis());
	this.inventory.setUsedWcis(inventory.getUsedWcis());
    }

    public void setProperties(Map properties) {
	this.properties = properties;
    }

    public void setProxyPassword(String proxyPassword) {
	this.proxyPassword = proxyPassword;
    }

    public void setProxyUsername(String proxyUsername) {
	this.proxyUsername = proxyUsername;
    }

    public void setSCDomain(String scDomain) {
	this.scDomain = scDomain;
    }

    public void setSCHost(String scHost) {
	this.scHost = scHost;
    }

    public void setSCPassword(String scPassword) {
	this.scPassword = scPassword;
    }

    public void setSCUserName(String scUserName) {
	this.scUserName = scUserName;
    }

    public void setSolarisHostname(String solarisHostname) {
	this.solarisHostname = solarisHostname;
    }

    /**
     * Passwords are left out.
     */
    public String toString() {
	return new StringBuffer(String.valueOf(getFullNodeName()))
	    .append(" user = ").append(scUserName)
	    .append(" chassis = ").append(chassisType)
	    .append(" FM node ID = ").append(fmNodeID)
	    .append(" Solaris hostname = ").append(solarisHostname)
	    .append(" proxy user = ").append(proxyUsername)
	    .append(" info = ").append(info).append("\n").toString();
    }
}
