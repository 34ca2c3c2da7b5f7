/*
 * Read-only view of a partition: its name, type, master and member nodes, links, routes, striping
 * levels and topology.
 */
package com.sun.wildcat.fabric_management.common;

public interface PartitionDataInterface {

	/**
	 * These use the same numbers as FabricManagerInterface's CENTRAL_SWITCH, DIRECT_CONNECT and
	 * WCIX_SWITCH, though 1 and 2 carry different names there.
	 */
	static final int CENTRAL_SWITCH = 0;
	static final int DISTRIBUTED_SWITCH = 1;
	static final int SAN_SWITCH = 2;

	public static final int PARTITION_TYPE_UNKNOWN = 0;
	public static final int PARTITION_TYPE_SSM = 1;
	public static final int PARTITION_TYPE_RSM = 2;


	public static final int LINK_STATUS_UP=0;
	public static final int LINK_STATUS_DOWN=1;
	public static final int LINK_STATUS_NOT_THERE=2;
	public static final int LINK_STATUS_SC_WAIT_DOWN=3;
	public static final int LINK_STATUS_SC_WAIT_UP=4;
	public static final int LINK_STATUS_SC_WAIT_ERROR_DOWN=5;


	/**
	 * Callers must catch or declare the checked NoSuchMethodException.
	 */
	public String getHostname () throws NoSuchMethodException;
	public NodeDataInterface[] getMembers();
	public NodeDataInterface getMaster();
	public String getName();
	public int getPartitionType();
	public String[] getLinks();
	public int getAvailableNCSliceCount();
	public RouteDataInterface[] getRoutes();
	public int getLinkStripingLevel();
	public int getWCIStripingLevel();
	public int getTopologyType();
}
