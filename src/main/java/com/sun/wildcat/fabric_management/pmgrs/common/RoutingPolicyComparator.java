/*
 * Orders RoutingPolicy objects by ascending cnodeid for RoutingData.setRoutingPolicy. For example,
 * 4 against 9 gives -5, so 4 sorts first.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.util.Comparator;

final class RoutingPolicyComparator implements Comparator {
	//used for ordering input!!
	public boolean equals(Object objCompare1) { return false; }
	public int compare(Object objCompare1, Object objCompare2) {
		RoutingPolicy r1 = (RoutingPolicy) objCompare1;
		RoutingPolicy r2 = (RoutingPolicy) objCompare2;
		return r1.cnodeid - r2.cnodeid;
	}
}
