/*
 * Holds one route between two member nodes and the links it uses. getEndPoints joins both nodes'
 * names and domains into one string, and getLinks turns each link into its toString text.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.RouteDataInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CurrentRoute implements Serializable, RouteDataInterface
{
        private Node memberA;
        private Node memberB;

        private List routeLinks;

        /**
         * Both members and the link list stay null here, but getEndPoints and getLinks read them,
         * so those two need the three-argument constructor.
         */
        public CurrentRoute() {
          memberA = null;
          memberB = null;

          routeLinks = null;
        }

        public CurrentRoute(Node memberA, Node memberB, List routeLinks) {

          this.memberA = memberA;
          this.memberB = memberB;
          // A null link list becomes an empty ArrayList, so getLinks then returns an empty array.
          if (routeLinks != null)
            this.routeLinks = routeLinks;
          else
            this.routeLinks = new ArrayList();
        }

	//
	// Returns the end points as nameA:domainA=nameB:domainB
	//
	public String getEndPoints() {

	  // For example, node a in domain A and node b in domain B give "a:A=b:B".
	  String eps = new String(memberA.getSCName() + ":" + memberA.getSCDomain() + "=" +
				    memberB.getSCName() + ":" + memberB.getSCDomain());
	  return eps;
	}

      public String[] getLinks() {

	String[] links = new String[routeLinks.size()];
	for (int i = 0; i < routeLinks.size(); i++) {
	  links[i] = routeLinks.get(i).toString();
	}

	return links;
      }

}
