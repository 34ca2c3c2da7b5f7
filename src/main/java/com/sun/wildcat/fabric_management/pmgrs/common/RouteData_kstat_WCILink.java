/*
 * Holds one link's ID together with the node ID and gnid that toString shows it leading to.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class RouteData_kstat_WCILink implements Serializable {

	public int linkID;
	public int nodeID;
	public int gnid;


	public RouteData_kstat_WCILink() {

	}


	public RouteData_kstat_WCILink(

		int in_linkID,
		int in_nodeID,
		int in_gnid

	){

		linkID = in_linkID;

		nodeID = in_nodeID;

		gnid = in_gnid;

	}


	public int getNodeID() { return nodeID; }


	public String toString() {

		// For example, linkID 3, nodeID 7 and gnid 12 print as "link: ID=3 to node/gnid 7/12".
		String result = new String("\tlink: ID=" + linkID + " to node/gnid " + nodeID + "/" + gnid);

		return result;

	}

}
