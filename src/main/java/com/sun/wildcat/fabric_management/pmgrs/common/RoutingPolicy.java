/*
 * Holds the routing preferences for one destination cnode: balancing, striping and forwarding
 * flags, plus an optional list of preferred routes. RoutingData sorts arrays of these by cnodeid
 * with RoutingPolicyComparator.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class RoutingPolicy implements Serializable {

    public int cnodeid; 
    public boolean wcis_balanced;
    public boolean striping_important;
    public boolean forwarding_allowed;
    public Route[] preferred_routes;


	public RoutingPolicy() {

	}


	public RoutingPolicy(  int in_cnodeid, 
						boolean in_wcis_balanced, 
						boolean in_striping_important, 
						boolean in_forwarding_allowed,
						Route[] in_preferred_routes){


		cnodeid = in_cnodeid;

		wcis_balanced = in_wcis_balanced;

		striping_important = in_striping_important;

		forwarding_allowed = in_forwarding_allowed;

		preferred_routes = in_preferred_routes;
	
	}

	public String toString() {

		StringBuffer buff = new StringBuffer();

		buff.append(("\n\t\tdestination cnode : " + cnodeid));

		buff.append(("\n\t\twcis_balanced     : " + wcis_balanced));

		buff.append(("\n\t\tstriping_important: " + striping_important));

		buff.append(("\n\t\tforwarding_allowed: " + forwarding_allowed));

		// A null preferred_routes prints a count of 0 followed by the "No Preferred Routes
		// Defined" line. An empty array prints 0 and no route lines.
		buff.append(("\n\t\tNum Prefer Routes : " + (preferred_routes != null ? preferred_routes.length : 0)));

		if(preferred_routes != null) {

			for (int i=0; i< preferred_routes.length; i++) {

				buff.append(("\n\t\tPreferred Routes["+ i +"]: "  + preferred_routes[i] ));

			}

		}

		else {

			buff.append(("\n\t\tNo Preferred Routes Defined"));

		}

		return buff.toString();

	}


}
