package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A link of a partition between two WCI ports. Index 0 and 1 of each array
 * are the two ends; a switch end has an empty domain, and its port is the
 * switch port.
 *
 * The link keeps one status entry per property: LINK_STATUS_PROPERTY holds
 * the fabric manager's link status (0 to 5), the other properties hold the
 * codes (6 to 12) of alarms raised on the nodes. Each entry has a severity;
 * the link's status is that of its most severe entry.
 */
public class SMFmWciLinkData implements Serializable {

    public static final String LINK_STATUS_PROPERTY = "linkStatus";

    private String[] scHosts;
    private String[] domainIds;
    private int[] slots;
    private int[] wcis;
    private int[] paroliIds;
    // property -> int[] { status, severity }
    private Hashtable statusEntries = new Hashtable();

    public SMFmWciLinkData(String[] scHosts, String[] domainIds, int[] slots, int[] wcis,
			   int[] paroliIds, int linkStatus) {
	this.scHosts = scHosts;
	this.domainIds = domainIds;
	this.slots = slots;
	this.wcis = wcis;
	this.paroliIds = paroliIds;
	setStatus(LINK_STATUS_PROPERTY, linkStatus,
		  SMFmConfGlobalShared.getDefaultLinkSeverity(linkStatus));
    }

    public String[] getDomainIds() {
	return domainIds;
    }

    /**
     * The port (link number) of each end on its WCI, or the switch port.
     */
    public int[] getParoliIds() {
	return paroliIds;
    }

    public String[] getScHosts() {
	return scHosts;
    }

    /**
     * The highest severity of the status entries.
     */
    public int getSeverity() {
	int severity = SMFmConfGlobalShared.SEVERITY_NONE;
	for (Enumeration e = statusEntries.elements(); e.hasMoreElements(); ) {
	    int[] entry = (int[])e.nextElement();
	    if (entry[1] > severity)
		severity = entry[1];
	}
	return severity;
    }

    public int[] getSlots() {
	return slots;
    }

    /**
     * The status of the most severe entry; 0 while no entry has a severity.
     */
    public int getStatus() {
	int status = 0;
	int severity = SMFmConfGlobalShared.SEVERITY_NONE;
	for (Enumeration e = statusEntries.elements(); e.hasMoreElements(); ) {
	    int[] entry = (int[])e.nextElement();
	    if (entry[1] > severity) {
		severity = entry[1];
		status = entry[0];
	    }
	}
	return status;
    }

    /**
     * @return the status entered for the property, 0 if there is none
     */
    public int getStatus(String property) {
	int[] entry = (int[])statusEntries.get(property);
	return (entry == null) ? 0 : entry[0];
    }

    public int[] getWcis() {
	return wcis;
    }

    /**
     * True when one end of the link is the given port.
     */
    public boolean hasEnd(String scHost, String domainId, int slot, int wci, int port) {
	for (int i = 0; i < 2; i++) {
	    if (String.valueOf(scHosts[i]).equals(scHost) &&
		String.valueOf(domainIds[i]).equals(String.valueOf(domainId)) &&
		slots[i] == slot && wcis[i] == wci && paroliIds[i] == port)
		return true;
	}
	return false;
    }

    public void removeStatusEntry(String property) {
	statusEntries.remove(property);
    }

    public void setStatus(String property, int status, int severity) {
	statusEntries.put(property, new int[] {status, severity});
    }

    /**
     * "sc:domain:slot:wci:port=sc:domain:slot:wci:port", as the fabric
     * manager names links; a switch end, which has no domain, is "switch::::port"
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < 2; i++) {
	    if (i == 1)
		sb.append("=");
	    if (domainIds[i].equals(""))
		sb.append(scHosts[i]).append("::::").append(paroliIds[i]);
	    else
		sb.append(scHosts[i]).append(":").append(domainIds[i]).append(":").
		    append(slots[i]).append(":").append(wcis[i]).append(":").append(paroliIds[i]);
	}
	return sb.toString();
    }
}
