package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.Node;

/**
 * Gives read access to one partition's members, hostnames and link status. It also holds a version
 * stamp that callers set and read back.
 */
public interface PartitionInfoInterface {
  
  /**
   * Get the partition id
   * @return the partition id
   */
  public int getPartitionID();

  /**
   * Gets the FM's Unique ID for a particular node.
   * @param nodeName
   * @param domain
   * @return the FM Unique ID for the node
   */
  public long getFMNodeID(String nodeName, String domain);
  
  /**
   * Gets the FM's Unique ID for a particular node.
   * 
   * @param nodeName
   * @return the FM Unique ID for the node
   */
  public long getFMNodeID(String nodeName);

  /**
   * Gets the Solaris hostname for the node.
   * @param nodeName
   * @param domain
   * @return the hostname for this node.
   * @exception NoSuchMethodException
   */
  public String getSolarisHostname(String nodeName, String domain) throws NoSuchMethodException;
  
  /**
   * Gets the Solaris hostname for the node. If the domain is the same
   * as the partition domain call getSolarisHostName(nodeName,domain)
   * @param nodeName SC Node name without domain
   * @return the hostname for this member.
   * @exception NoSuchMethodException host name not found
   */
  public String getSolarisHostname(String nodeName) throws NoSuchMethodException;
  
  /**
   * get the number of members in the partition
   * @return the member count
   */
  public int getNumMembers();
  
  /**
   * Get the Node interface given a SC Node name(Member Name).
   * @param name SC Node name
   * @return the Node interface.
   * 
   */
  public Node getNode(String name);
  
  /**
   * Get the status of the links "from" the wci defined by
   * node/port to "to" wci defined by node/ port
   * 
   * Invariant: the "from" and "to" wci's are symetric. i.e. if wci1
   * is node1 and port 1 and wci2 if node 2 and port 2, then 
   * getLinkStatus(node1,pord1,node2,port2) and  
   * getLinkStatus(node2,port2,node1,port1) will return symetric
   * values in their status.
   * 
   * @param node SC Node name
   * @param node_port Safari port in
   * @param remoteNodeId remote node id
   * @param remote_port Safari port out
   * @return the status
   * 
   */
  public String getLinkStatus(String node, int node_port, int remoteNodeId, int remote_port);

  /**
   * Get version stamp
   *
   */
  public long getVersionStamp();

  /**
   * Set version stamp
   *
   */
  public void setVersionStamp(long id);

}
