/*
 * Orders StripeGroup objects by ascending group_id for RoutingData.setStripeGroups by returning
 * the difference of the two IDs.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.util.Comparator;

final class StripeGroupComparator implements Comparator {
	//used for ordering input!!
	public boolean equals(Object objCompare1) { return false; }
	public int compare(Object objCompare1, Object objCompare2) {
		StripeGroup s1 = (StripeGroup) objCompare1;
		StripeGroup s2 = (StripeGroup) objCompare2;
		return s1.group_id - s2.group_id;
	}
}
