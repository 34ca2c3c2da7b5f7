package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A partition of the fabric: its nodes, its links and its routes (the links
 * grouped by node pair). The mode is 0 unknown, 1 SSM, 2 RSM; the topology
 * one of the TOPOLOGY constants. Two partition objects are equal when they
 * have the same name.
 */
public class SMFmPartitionData implements Serializable {

    public static final int TOPOLOGY_CENTRAL_SWITCH = 0;
    public static final int TOPOLOGY_DIRECT_CONNECT = 1;
    public static final int TOPOLOGY_WCIX = 2;
    public static final int PARTITION_STATUS_UP = SMFmWciLinkSetData.STATUS_UP;

    private String name;
    private int mode;
    private int topoType;
    private int striping;
    private Vector nodes;
    private Vector links;
    private Vector routes;

    /**
     * @param striping the link striping level
     * @param nodes SMFmNodeData of the members
     * @param links SMFmWciLinkData
     * @param routes SMFmWciLinkSetData
     */
    public SMFmPartitionData(String name, int mode, int topoType, int striping,
			     Vector nodes, Vector links, Vector routes) {
	this.name = name;
	this.mode = mode;
	this.topoType = topoType;
	this.striping = striping;
	this.nodes = (nodes == null) ? new Vector() : nodes;
	this.links = (links == null) ? new Vector() : links;
	this.routes = (routes == null) ? new Vector() : routes;
    }

    /**
     * Groups links by the pair of nodes they join, in the order the pairs
     * first appear. Each set keeps the ends of its first link.
     * @param links SMFmWciLinkData
     * @return SMFmWciLinkSetData
     */
    public static Vector convertLinksIntoLinkSets(Vector links) {
	Vector sets = new Vector();
	Vector keys = new Vector();
	for (int i = 0; i < links.size(); i++) {
	    SMFmWciLinkData link = (SMFmWciLinkData)links.get(i);
	    String end0 = link.getScHosts()[0] + ":" + link.getDomainIds()[0];
	    String end1 = link.getScHosts()[1] + ":" + link.getDomainIds()[1];
	    // the same key for both directions
	    String key = (end0.compareTo(end1) < 0) ? end0 + "=" + end1 : end1 + "=" + end0;
	    int index = keys.indexOf(key);
	    if (index == -1) {
		keys.add(key);
		sets.add(new Vector());
		index = keys.size() - 1;
	    }
	    ((Vector)sets.get(index)).add(link);
	}
	for (int i = 0; i < sets.size(); i++) {
	    Vector setLinks = (Vector)sets.get(i);
	    SMFmWciLinkData first = (SMFmWciLinkData)setLinks.get(0);
	    sets.set(i, new SMFmWciLinkSetData(first.getScHosts(), first.getDomainIds(), setLinks));
	}
	return sets;
    }

    public boolean equals(Object o) {
	return (o instanceof SMFmPartitionData) &&
	    String.valueOf(name).equals(String.valueOf(((SMFmPartitionData)o).name));
    }

    /**
     * @return the partition link with that port at one end, null if none
     */
    public SMFmWciLinkData getLinkByName(String scHost, String domainId, int slot, int wci,
					  int port) {
	for (int i = 0; i < links.size(); i++) {
	    SMFmWciLinkData link = (SMFmWciLinkData)links.get(i);
	    if (link.hasEnd(scHost, domainId, slot, wci, port))
		return link;
	}
	return null;
    }

    /**
     * @return SMFmWciLinkData
     */
    public Vector getLinks() {
	return links;
    }

    /**
     * @return the route links with that port at one end, null if none
     */
    public List getLinksInRoutesByLinkName(String scHost, String domainId, int slot, int wci,
					   int port) {
	List found = new ArrayList();
	for (int i = 0; i < routes.size(); i++) {
	    Vector routeLinks = ((SMFmWciLinkSetData)routes.get(i)).getLinks();
	    for (int j = 0; j < routeLinks.size(); j++) {
		SMFmWciLinkData link = (SMFmWciLinkData)routeLinks.get(j);
		if (link.hasEnd(scHost, domainId, slot, wci, port))
		    found.add(link);
	    }
	}
	return (found.size() == 0) ? null : found;
    }

    public int getMode() {
	return mode;
    }

    public String getName() {
	return name;
    }

    public int getNodeCount() {
	return nodes.size();
    }

    /**
     * @return SMFmNodeData of the members
     */
    public Vector getNodes() {
	return nodes;
    }

    /**
     * @return SMFmWciLinkSetData
     */
    public Vector getRoutes() {
	return routes;
    }

    /**
     * The status of the partition's links, as for a route.
     */
    public int getStatus() {
	return SMFmWciLinkSetData.getStatus(links);
    }

    public int getStriping() {
	return striping;
    }

    /**
     * The text that names the partition on screen.
     */
    public String getTag() {
	return name;
    }

    public int getTopoType() {
	return topoType;
    }

    public int hashCode() {
	return String.valueOf(name).hashCode();
    }

    /**
     * True when the fabric manager reports every link up.
     */
    public boolean isAllPartitionLinksUp() {
	for (int i = 0; i < links.size(); i++) {
	    SMFmWciLinkData link = (SMFmWciLinkData)links.get(i);
	    int status = link.getStatus(SMFmWciLinkData.LINK_STATUS_PROPERTY);
	    if (status != SMFmConfGlobalShared.LINK_STATUS_UP)
		return false;
	}
	return true;
    }

    /**
     * Recomputes each route's status and severity from its links.
     */
    public void updateRouteStatusAndSeverity() {
	for (int i = 0; i < routes.size(); i++) {
	    ((SMFmWciLinkSetData)routes.get(i)).updateStatusAndSeverity();
	}
    }
}
