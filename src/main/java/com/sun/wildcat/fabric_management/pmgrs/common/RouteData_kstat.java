/*
 * Holds route statistics: a version, a type and counts, plus an array of WCI records that each
 * carry their own links. The getters index wcis directly and delegate to the WCI record, so iwci
 * must be below wcis.length.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class RouteData_kstat implements Serializable {

	public int version;

	public int type;

	public int nwcis;

	public int nstripes;

	public int nchanges;

	public RouteData_kstat_WCI[] wcis;


	public RouteData_kstat() {

	}


	public RouteData_kstat(

		int in_version, 
		int in_type, 
		int in_nwcis, 
		int in_nstripes, 
		int in_nchanges, 
		RouteData_kstat_WCI[] in_wcis

	){

		version = in_version;

		type = in_type;

		nwcis = in_nwcis;

		nstripes = in_nstripes;

		nchanges = in_nchanges;

		wcis = in_wcis;

	}


	public int getNodeID(int iwci, int ilink) {

		return wcis[iwci].getNodeID(ilink);

	}

	public int getNumHops(int iwci) {

		return wcis[iwci].getNumHops();

	}

	public int getNumLinks(int iwci) {

		return wcis[iwci].getNumLinks();

	}

	public int getNumWcis() {
	
		return nwcis;
	
	}

	public String toString() {

		StringBuffer buf = new StringBuffer("RouteData_kstat    version: " + version + "\n");

		buf.append("\ttype: " + type);

		buf.append("\tnwcis: " + nwcis);

		buf.append("\tnstripes: " + nstripes);

		buf.append("\tnchanges: " + nchanges + "\n");

		// nwcis, not wcis.length, bounds this loop, so the count must not exceed the array length.
		for(int i = 0; i < nwcis; i++){

			buf.append("\t" + wcis[i].toString());

		}

		return buf.toString();

	}

}
