/*
 * Describes one WCI's port, hop count and links. getNodeID(ilink) reads the node ID from
 * links[ilink].
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class RouteData_kstat_WCI implements Serializable {

	public int portID;
	public int nhops;
	public int nlinks;
	public RouteData_kstat_WCILink[] links;


	public RouteData_kstat_WCI() {

	}


	public RouteData_kstat_WCI(

		int in_portID,
		int in_nhops,
		int in_nlinks,
		RouteData_kstat_WCILink[] in_links

	) {

		portID = in_portID;

		nhops = in_nhops;

		nlinks = in_nlinks;

		links = in_links;

	}


	public int getNodeID(int ilink) {

		return links[ilink].getNodeID();

	}

	public int getNumHops() {

		return nhops;

	}

	public int getNumLinks() {

		return nlinks;

	}


	public String toString() {

		StringBuffer buf = new StringBuffer("\tWCI: ");

		buf.append("\tportID=" + portID);
		buf.append("\tnhops=" + nhops);

		buf.append("\tnlinks=" + nlinks + "\n");

		// nlinks bounds this loop, so it must not exceed links.length. Each link goes on its own
		// line, indented deeper than the WCI header.
		for (int i = 0; i< nlinks; i++) {

			buf.append("\t\t" + links[i].toString() + "\n");

		}

		return buf.toString();

	}

}
