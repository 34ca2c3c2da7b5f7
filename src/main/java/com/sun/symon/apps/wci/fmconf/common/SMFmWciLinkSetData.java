package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * The links between two nodes of a partition: a route. Its status is
 * STATUS_UP while every link is up, STATUS_DEGRADED when some are not and
 * STATUS_FAILED when none is; a link counts as up while its status is 0.
 */
public class SMFmWciLinkSetData implements Serializable {

    public static final int STATUS_UP = 0;
    public static final int STATUS_DEGRADED = 1;
    public static final int STATUS_FAILED = 2;

    private String[] scHosts;
    private String[] domainIds;
    private Vector links;
    private int status;
    private int severity;

    /**
     * @param links SMFmWciLinkData between the two nodes
     */
    public SMFmWciLinkSetData(String[] scHosts, String[] domainIds, Vector links) {
	this.scHosts = scHosts;
	this.domainIds = domainIds;
	this.links = links;
	updateStatusAndSeverity();
    }

    public String[] getDomainIds() {
	return domainIds;
    }

    public int getHighestSeverityForLinks() {
	return severity;
    }

    /**
     * @return SMFmWciLinkData of the route
     */
    public Vector getLinks() {
	return links;
    }

    public String[] getScHosts() {
	return scHosts;
    }

    public int getStatus() {
	return status;
    }

    /**
     * Recomputes the status and severity from the links.
     */
    public void updateStatusAndSeverity() {
	status = getStatus(links);
	severity = SMFmConfGlobalShared.SEVERITY_NONE;
	for (int i = 0; i < links.size(); i++) {
	    int s = ((SMFmWciLinkData)links.get(i)).getSeverity();
	    if (s > severity)
		severity = s;
	}
    }

    /**
     * The status of a set of links, as described for the class; STATUS_UP
     * for no links.
     */
    static int getStatus(Vector links) {
	int down = 0;
	for (int i = 0; i < links.size(); i++) {
	    if (((SMFmWciLinkData)links.get(i)).getStatus() != 0)
		down++;
	}
	if (down == 0)
	    return STATUS_UP;
	return (down < links.size()) ? STATUS_DEGRADED : STATUS_FAILED;
    }
}
