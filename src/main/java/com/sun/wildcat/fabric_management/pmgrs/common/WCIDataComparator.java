/*
 * Orders WCIData objects by ascending port for RoutingData.setWCIData. Ports 3 and 1 compare as 2,
 * so 1 sorts first.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.util.Comparator;

final class WCIDataComparator implements Comparator {
	//used for ordering input!!
	public boolean equals(Object objCompare1) { return false; }
	public int compare(Object objCompare1, Object objCompare2) {
		WCIData w1 = (WCIData) objCompare1;
		WCIData w2 = (WCIData) objCompare2;
		return w1.port - w2.port;
	}
}
