/*
 * Describes one route by its link names and an end-points string.
 */
package com.sun.wildcat.fabric_management.common;

public interface RouteDataInterface {

	public String[] getLinks();
	public String getEndPoints();
}
