/*
 * Holds one route's striping level, routing method, route type and switch list, and maps the
 * integer method and type codes to and from their names. The constructor copies each argument into
 * a public field, except the switch list, which initSwitches sizes to WRSM_MAX_SWITCHES. nswitches
 * then limits how many entries toString prints.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class Route implements Serializable {
	public final static int MULTIHOP = 0;

	public final static int PASSTHROUGH = 1;

	/**
	 * Type codes index ROUTE_TYPE, whose slot 0 is null. This 1 is separate from PASSTHROUGH,
	 * which is a routing-method code.
	 */
	public final static int ROUTE_STRIPE_GROUP = 1;

	public final static int ROUTE_WCI = 2;

	private final static String[] ROUTE_METHOD = { "MULTIHOP", "PASSTHROUGH" };

	private final static String[] ROUTE_TYPE = { null,
			"ROUTE_STRIPE_GROUP", "ROUTE_WCI" };

	private final static int WRSM_MAX_SWITCHES = 38;

	public int striping_level;

	public int routing_method;

	public int nswitches;

	public int[] switches;

	public int route_type;

	public int stripe_group_id;

	public int wci_id;

	// 7 args
	public Route(
	/* req'd */int striping_level,/* req'd */
	int routing_method,/* req'd */
	int nswitches,/* optional (can be null) */
	int[] switches,/* req'd */
	int route_type,/* optional */
	int stripe_group_id,/* optional */
	int wci_id) {
		this.striping_level = striping_level;
		this.routing_method = routing_method;

		this.nswitches = nswitches;
		initSwitches(switches);

		this.route_type = route_type;
		this.stripe_group_id = stripe_group_id;
		this.wci_id = wci_id;
	}

	/**
	 * Always leaves exactly WRSM_MAX_SWITCHES entries. A 38-entry input is kept by reference, and
	 * a 5-entry input is copied with slots 5 to 37 set to zero. A 40-entry input keeps its first
	 * 38, and null gives 38 zeros.
	 */
	private void initSwitches(int[] switches) {
		if (switches != null) {
			if (switches.length == WRSM_MAX_SWITCHES)
				this.switches = switches;
			else {
				// make sure switch array is at least WRSM_MAX_SWITCHES
				// large
				this.switches = new int[WRSM_MAX_SWITCHES];

				for (int i = 0; (i < WRSM_MAX_SWITCHES)
						&& (i < switches.length); i++) {
					this.switches[i] = switches[i];
				}

			}
		}
		// ensure size even if input is null
		else
			this.switches = new int[WRSM_MAX_SWITCHES];
	}

	/**
	 * Indexes outside 0..2 print an error to stderr and return "ROUTE_WCI", while index 0 returns
	 * the null slot.
	 */
	public static String mapRouteType(int routeType) {
		String result = ROUTE_TYPE[ROUTE_WCI];
		try {
			result = ROUTE_TYPE[routeType];
		} catch (ArrayIndexOutOfBoundsException e) {
			System.err
					.println("Error, mapRouteType index out of bounds, defaulted to "
							+ result);
		}
		return result;
	}

	public static int mapRouteType(String routeType) {
		int result = ROUTE_WCI;
		// Starts at 1 to skip the null slot, so a null or unmatched name keeps the ROUTE_WCI
		// default.
		for (int i = 1; i < ROUTE_TYPE.length; i++) {
			if (ROUTE_TYPE[i].equalsIgnoreCase(routeType)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Codes such as 5 or -1 print an error to stderr and return "MULTIHOP".
	 */
	public static String mapRoutingMethod(int routeMethod) {
		String result = ROUTE_METHOD[MULTIHOP];
		try {
			result = ROUTE_METHOD[routeMethod];
		} catch (ArrayIndexOutOfBoundsException e) {
			System.err
					.println("Error, mapRoutingMethod index out of bounds, defaulted to "
							+ result);
		}
		return result;
	}

	public static int mapRoutingMethod(String routeMethod) {
		int result = MULTIHOP;
		// Case is ignored, and null or unknown names give MULTIHOP.
		for (int i = 0; i < ROUTE_METHOD.length; i++) {
			if (ROUTE_METHOD[i].equalsIgnoreCase(routeMethod)) {
				result = i;
				break;
			}
		}
		return result;
	}

	public String toString() {

		StringBuffer buff = new StringBuffer();

		buff.append(("\n\t\t\tStriping Level : " + striping_level));

		buff.append(("\n\t\t\tRouting Method : " + (routing_method == MULTIHOP ? "MULTIHOP"
				: "PASSTHROUGH")));

		buff.append(("\n\t\t\tRoute Type     : " + (route_type == ROUTE_WCI ? "ROUTE_WCI"
				: "ROUTE_STRIPE_GROUP")));

		if (route_type == ROUTE_WCI) {
			buff.append(("\n\t\t\tWCI ID         : " + wci_id));
		} else {
			buff.append(("\n\t\t\tStripe Group ID: " + stripe_group_id));
		}

		buff.append(("\n\t\t\tSwitch IDs     : "));

		// Only the first nswitches entries print, so the zero padding added by initSwitches stays
		// hidden.
		for (int i = 0; i < nswitches; i++) {
			buff.append((switches[i] + " "));
		}

		return buff.toString();
	}

}
