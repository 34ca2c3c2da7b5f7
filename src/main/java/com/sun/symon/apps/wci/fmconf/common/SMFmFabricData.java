package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * The fabric as the console shows it: its name, its members (nodes and
 * switches), its partitions, and the chassis built from the members. The
 * console keeps one instance for the whole session; updateFabricData copies
 * a new reply into it.
 *
 * Node and chassis severities follow the partition links: a node takes the
 * highest severity of the links ending on it, a chassis that of its nodes.
 */
public class SMFmFabricData implements Serializable {

    private String fabricName;
    private Vector members = new Vector();
    private Vector partitions = new Vector();
    // SMFmChassisData built from the members, switches left out
    private Vector chassis = new Vector();

    public SMFmFabricData() {
    }

    public void addMember(SMFmNodeData node) {
	updateMemberData(node);
    }

    /**
     * Adds the partition, or replaces the one of the same name.
     */
    public void addPartition(SMFmPartitionData partition) {
	int index = partitions.indexOf(partition);
	if (index == -1)
	    partitions.add(partition);
	else
	    partitions.set(index, partition);
	updateNodeStatusAndSeverity();
	updateChassisStatusAndSeverity();
    }

    /**
     * @return SMFmNodeData of the members that are in no partition
     */
    public Vector getAllPartitionlessNodes() {
	Vector free = new Vector();
	for (int i = 0; i < members.size(); i++) {
	    Object node = members.get(i);
	    boolean inPartition = false;
	    for (int j = 0; j < partitions.size() && !inPartition; j++) {
		inPartition = ((SMFmPartitionData)partitions.get(j)).getNodes().contains(node);
	    }
	    if (!inPartition)
		free.add(node);
	}
	return free;
    }

    /**
     * @return SMFmChassisData, one per SC host of the members other than switches
     */
    public Vector getChassis() {
	return chassis;
    }

    public SMFmChassisData getChassisByName(String scHost) {
	int index = chassis.indexOf(new SMFmChassisData(scHost));
	return (index == -1) ? null : (SMFmChassisData)chassis.get(index);
    }

    public String getFabricName() {
	return fabricName;
    }

    /**
     * @param hostName the host name of a member's operating system
     */
    public SMFmNodeData getMemberByHostName(String hostName) {
	for (int i = 0; i < members.size(); i++) {
	    SMFmNodeData node = (SMFmNodeData)members.get(i);
	    if (node.getHostName() != null && node.getHostName().equals(hostName))
		return node;
	}
	return null;
    }

    /**
     * @param domainId "" for a switch
     */
    public SMFmNodeData getMemberByName(String scHost, String domainId) {
	int index = members.indexOf(new SMFmNodeData(scHost, domainId));
	return (index == -1) ? null : (SMFmNodeData)members.get(index);
    }

    /**
     * @return SMFmNodeData
     */
    public Vector getMembers() {
	return members;
    }

    /**
     * @return the host names (String) of the members that have one
     */
    public Collection getMembersHostNames() {
	Vector names = new Vector();
	for (int i = 0; i < members.size(); i++) {
	    String name = ((SMFmNodeData)members.get(i)).getHostName();
	    if (name != null && !name.equals(""))
		names.add(name);
	}
	return names;
    }

    /**
     * @return the partition holding a link with that port at one end, null if none
     */
    public SMFmPartitionData getPartitionByLink(String scHost, String domainId, int slot,
						int wci, int port) {
	for (int i = 0; i < partitions.size(); i++) {
	    SMFmPartitionData partition = (SMFmPartitionData)partitions.get(i);
	    if (partition.getLinkByName(scHost, domainId, slot, wci, port) != null)
		return partition;
	}
	return null;
    }

    public SMFmPartitionData getPartitionByName(String name) {
	for (int i = 0; i < partitions.size(); i++) {
	    SMFmPartitionData partition = (SMFmPartitionData)partitions.get(i);
	    if (partition.getName().equals(name))
		return partition;
	}
	return null;
    }

    public int getPartitionCount() {
	return partitions.size();
    }

    /**
     * The number of nodes summed over the partitions.
     */
    public int getPartitionNodeCount() {
	int count = 0;
	for (int i = 0; i < partitions.size(); i++) {
	    count += ((SMFmPartitionData)partitions.get(i)).getNodeCount();
	}
	return count;
    }

    /**
     * @return SMFmPartitionData
     */
    public Vector getPartitions() {
	return partitions;
    }

    /**
     * The number of links summed over the partitions.
     */
    public int getPatitionLinkCount() {
	int count = 0;
	for (int i = 0; i < partitions.size(); i++) {
	    count += ((SMFmPartitionData)partitions.get(i)).getLinks().size();
	}
	return count;
    }

    public void removeMember(SMFmNodeData node) {
	members.remove(node);
	buildChassis();
    }

    public void removePartition(SMFmPartitionData partition) {
	partitions.remove(partition);
	updateNodeStatusAndSeverity();
	updateChassisStatusAndSeverity();
    }

    public void setFabricName(String fabricName) {
	this.fabricName = fabricName;
    }

    public void updateChassisStatusAndSeverity() {
	for (int i = 0; i < chassis.size(); i++) {
	    SMFmChassisData cd = (SMFmChassisData)chassis.get(i);
	    int severity = SMFmConfGlobalShared.SEVERITY_NONE;
	    Vector wnodes = cd.getWnodeList();
	    for (int j = 0; j < wnodes.size(); j++) {
		severity = Math.max(severity, ((SMFmNodeData)wnodes.get(j)).getSeverity());
	    }
	    cd.setSeverity(severity);
	}
    }

    /**
     * Takes the name, members and partitions of fd, keeping this instance.
     */
    public void updateFabricData(SMFmFabricData fd) {
	fabricName = fd.fabricName;
	members = fd.members;
	partitions = fd.partitions;
	buildChassis();
    }

    /**
     * @param nodes SMFmNodeData, each replacing the member of the same name
     */
    public void updateMemberData(List nodes) {
	for (int i = 0; i < nodes.size(); i++) {
	    updateMemberData((SMFmNodeData)nodes.get(i));
	}
    }

    /**
     * Replaces the member of the same name, and its copies in the
     * partitions; adds the node if it is not a member yet.
     */
    public void updateMemberData(SMFmNodeData node) {
	int index = members.indexOf(node);
	if (index == -1)
	    members.add(node);
	else
	    members.set(index, node);
	for (int i = 0; i < partitions.size(); i++) {
	    Vector nodes = ((SMFmPartitionData)partitions.get(i)).getNodes();
	    index = nodes.indexOf(node);
	    if (index != -1)
		nodes.set(index, node);
	}
	buildChassis();
    }

    /**
     * Sets the severity of each member, and of each partition's copy of it,
     * to the highest severity of the partition links ending on it.
     */
    public void updateNodeStatusAndSeverity() {
	for (int i = 0; i < members.size(); i++) {
	    ((SMFmNodeData)members.get(i)).setSeverity(SMFmConfGlobalShared.SEVERITY_NONE);
	}
	for (int i = 0; i < partitions.size(); i++) {
	    SMFmPartitionData partition = (SMFmPartitionData)partitions.get(i);
	    Vector nodes = partition.getNodes();
	    for (int j = 0; j < nodes.size(); j++) {
		((SMFmNodeData)nodes.get(j)).setSeverity(SMFmConfGlobalShared.SEVERITY_NONE);
	    }
	    Vector links = partition.getLinks();
	    for (int j = 0; j < links.size(); j++) {
		SMFmWciLinkData link = (SMFmWciLinkData)links.get(j);
		for (int end = 0; end < 2; end++) {
		    SMFmNodeData key = new SMFmNodeData(link.getScHosts()[end], link.getDomainIds()[end]);
		    raiseSeverity(members, key, link.getSeverity());
		    raiseSeverity(nodes, key, link.getSeverity());
		}
	    }
	}
    }

    // rebuilds the chassis from the members, then the severities
    private void buildChassis() {
	Vector built = new Vector();
	for (int i = 0; i < members.size(); i++) {
	    SMFmNodeData node = (SMFmNodeData)members.get(i);
	    if (node.getChassisType() == SMFmChassisData.CHASSIS_SWITCH)
		continue;
	    SMFmChassisData cd = new SMFmChassisData(node.getScHost());
	    int index = built.indexOf(cd);
	    if (index == -1)
		built.add(cd);
	    else
		cd = (SMFmChassisData)built.get(index);
	    cd.addWnode(node);
	}
	chassis = built;
	updateNodeStatusAndSeverity();
	updateChassisStatusAndSeverity();
    }

    private static void raiseSeverity(Vector nodes, SMFmNodeData key, int severity) {
	int index = nodes.indexOf(key);
	if (index != -1) {
	    SMFmNodeData node = (SMFmNodeData)nodes.get(index);
	    node.setSeverity(Math.max(node.getSeverity(), severity));
	}
    }
}
