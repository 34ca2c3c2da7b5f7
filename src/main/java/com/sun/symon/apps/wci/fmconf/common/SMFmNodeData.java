package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * One member of the fabric: a domain of a system controller, or a switch
 * (chassis type 5, empty domain). Two node objects are equal when they name
 * the same SC host and domain, so copies received in separate replies from
 * the agent match each other. Nodes sort by SC host, then domain.
 */
public class SMFmNodeData implements Serializable, Cloneable, Comparable {

    private String scHost;
    private String domainId;
    private String hostName = "";
    private String ipAddress = "";
    private int chassisType;
    private int nodeType;
    private int opMode;
    private Vector idleWcis = new Vector();
    private Vector inUseWcis = new Vector();
    // highest severity of the partition links ending on this node
    private int severity;

    public SMFmNodeData(String scHost, String domainId) {
	this.scHost = scHost;
	this.domainId = (domainId == null) ? "" : domainId;
    }

    /**
     * The copy has its own WCI lists, holding the same WCI objects.
     */
    public Object clone() {
	try {
	    SMFmNodeData copy = (SMFmNodeData)super.clone();
	    copy.idleWcis = new Vector(idleWcis);
	    copy.inUseWcis = new Vector(inUseWcis);
	    return copy;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError(e.toString());
	}
    }

    /**
     * Domains compare by length first, so "2" sorts before "10".
     */
    public int compareTo(Object o) {
	SMFmNodeData other = (SMFmNodeData)o;
	int result = String.valueOf(scHost).compareTo(String.valueOf(other.scHost));
	if (result == 0)
	    result = domainId.length() - other.domainId.length();
	if (result == 0)
	    result = domainId.compareTo(other.domainId);
	return result;
    }

    public boolean equals(Object o) {
	if (!(o instanceof SMFmNodeData))
	    return false;
	SMFmNodeData other = (SMFmNodeData)o;
	return String.valueOf(scHost).equals(String.valueOf(other.scHost)) &&
	    domainId.equals(other.domainId);
    }

    public int getChassisType() {
	return chassisType;
    }

    public String getDomainId() {
	return domainId;
    }

    public String getHostName() {
	return hostName;
    }

    /**
     * @return SMFmWciData of the idle WCIs
     */
    public List getIdleWcis() {
	return idleWcis;
    }

    /**
     * @return SMFmWciData of the WCIs in use
     */
    public List getInUseWcis() {
	return inUseWcis;
    }

    public String getIpAddress() {
	return ipAddress;
    }

    public int getNodeType() {
	return nodeType;
    }

    public int getOpMode() {
	return opMode;
    }

    public String getScHost() {
	return scHost;
    }

    public int getSeverity() {
	return severity;
    }

    /**
     * @return the idle or in-use WCI in that slot, null if there is none
     */
    public SMFmWciData getWci(int slot, int wci) {
	Vector all = new Vector(idleWcis);
	all.addAll(inUseWcis);
	for (int i = 0; i < all.size(); i++) {
	    SMFmWciData w = (SMFmWciData)all.get(i);
	    if (w.getSlot() == slot && w.getWci() == wci)
		return w;
	}
	return null;
    }

    public int hashCode() {
	return (scHost + ":" + domainId).hashCode();
    }

    public boolean isIdleWcis() {
	return idleWcis.size() > 0;
    }

    public void setChassisType(int chassisType) {
	this.chassisType = chassisType;
    }

    public void setHostName(String hostName) {
	this.hostName = hostName;
    }

    /**
     * @param wcis SMFmWciData of the idle WCIs
     */
    public void setIdleWcis(List wcis) {
	idleWcis = new Vector(wcis);
    }

    /**
     * @param wcis SMFmWciData of the WCIs in use
     */
    public void setInUseWcis(List wcis) {
	inUseWcis = new Vector(wcis);
    }

    public void setIpAddress(String ipAddress) {
	this.ipAddress = ipAddress;
    }

    public void setNodeType(int nodeType) {
	this.nodeType = nodeType;
    }

    public void setOpMode(int opMode) {
	this.opMode = opMode;
    }

    void setSeverity(int severity) {
	this.severity = severity;
    }
}
