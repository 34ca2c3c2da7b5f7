package com.sun.wildcat.fabric_management.common;

import com.sun.wildcat.common.ScRsmIntf;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.common.SwitchBaseIntf;
import com.sun.wildcat.common.WciInventory;
import com.sun.wildcat.fabric_management.pmgrs.common.RMIObjectRetriever;
import com.sun.wildcat.fabric_management.security.PasswordCredHandler;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>A member of the fabric: a domain of a system controller (SC), or a
 * switch, which has no domain.  A node is known by its SC name and
 * domain, and carries its login data, its chassis type, its FM node ID
 * and its RSM partition memberships.</p>
 *
 * <p>The FM node ID is kept on the node's SC, or on the switch, which
 * the node reaches over RMI; in FM node ID simulation it is only kept
 * here.</p>
 */
public class Node extends Inventory implements NodeDataInterface {

    /**
     * Chassis names, indexed by the FabricManagerInterface NODE_TYPE_*
     * values.
     */
    private static final String[] CHASSIS_NAMES = { "UNKNOWN", "S72", 
						     "S72_CENTRAL_SWITCH", "S24", 
						     "S12", "S12_DESK_SIDE", 
						     "S8", "WCIX" };

    /**
     * Chassis type of a WCIX switch.
     */
    private static final int WCIX_CHASSIS = 7;

    /**
     * The node types, one per chassis name.
     */
    private static final NodeType[] TYPES = new NodeType[CHASSIS_NAMES.length];

    static {
	for (int i = 0; i < TYPES.length; i++) {
	    TYPES[i] = new NodeType(i, CHASSIS_NAMES[i]);
	}
    }

    public static final NodeType UNKNOWN = TYPES[0];
    public static final NodeType S72 = TYPES[1];
    public static final NodeType WCIX_SWITCH = TYPES[WCIX_CHASSIS];

    /**
     * Discovery limits: the links a node or a switch may have, the
     * seconds discovery may take per link and the seconds a lookup of
     * a system controller or switch may take.
     */
    private static final int MAX_NODE_LINKS = 2 * FMConstants.MAX_PAROLIS;
    private static final int MAX_SWITCH_LINKS = FMConstants.MAX_SWITCH_PAROLIS;
    private static final int DISCOVERY_LINK_TIME = 10;
    private static final int SC_LKUP_TIME = 30;

    private static final String NAME_SEPARATOR = ":";
    private static final String WCI_SEPARATOR = "/";

    private String scName;
    private String scDomain;
    private String scUserName;
    private String scPassword;
    private NodeType type = UNKNOWN;
    private String info;
    private long fmNodeID = -1;
    private String solarisHostname;
    private String proxyUsername;
    private String proxyPassword;
    private Map properties;

    /**
     * RSM partition memberships, keyed by partition name.
     */
    private Map rsmMemberships = new HashMap();

    private boolean fmNodeIDSim = false;
    private boolean resetNodes = true;
    private transient RMILkupSettings rmiSettings;
    private transient RMIObjectRetriever retriever;

    /**
     * Creates a node to be managed by the fabric manager.
     *
     * @param fmNodeIDSim   FM node IDs are simulated, the SC is not told
     * @param resetNodes    The SC is told the FM node ID again when the
     *                      fabric is restored
     * @param scHost        SC name
     * @param scDomain      SC domain, null for a switch
     */
    public Node(boolean fmNodeIDSim, boolean resetNodes, String scHost, String scDomain) {
	this(scHost, scDomain);
	this.fmNodeIDSim = fmNodeIDSim;
	this.resetNodes = resetNodes;
    }

    /**
     * Creates a node known only by its SC name and domain, such as one
     * used to find a node in a list.
     */
    public Node(String scName, String scDomain) {
	this.scName = scName;
	this.scDomain = scDomain;
    }

    /**
     *  Type of a node, one per chassis.  Its string is the chassis name.
     */
    public static final class NodeType implements Serializable {

	private int chassisType;
	private String name;

	private NodeType(int chassisType, String name) {
	    this.chassisType = chassisType;
	    this.name = name;
	}

	/**
	 * Keep one instance per type, so types compare with ==.
	 */
	private Object readResolve() {
	    return TYPES[chassisType];
	}

	public String toString() {
	    return name;
	}
    }

    /**
     * Membership of the node in an RSM partition.
     */
    private static class RSMMembership implements Serializable {
	int cnodeID;
	int controllerID;
	List ncSlices;
	boolean externalUpdate;

	public String toString() {
	    return new StringBuffer("cnode = ").append(cnodeID)
		.append(" controller = ").append(controllerID)
		.append(" slices = ").append(ncSlices)
		.append(" updated = ").append(externalUpdate).toString();
	}
    }

    /**
     * Returns "scName:scDomain", or the SC name alone when there is no
     * domain, as for a switch.
     */
    public static String concatSCNameDomain(String scName, String scDomain) {
	if (normalizeDomain(scDomain) == null) {
	    return scName;
	}
	return new StringBuffer(String.valueOf(scName)).append(NAME_SEPARATOR)
	    .append(scDomain).toString();
    }

    /**
     * Domains that are null, empty or "null" are all no domain.
     */
    private static String normalizeDomain(String scDomain) {
	if (scDomain == null || scDomain.equals("") || scDomain.equalsIgnoreCase("null")) {
	    return null;
	}
	return scDomain;
    }

    /**
     * Nodes are equal when their SC names and domains are, ignoring case.
     */
    public boolean equals(Object thatObj) {
	if (this == thatObj) {
	    return true;
	}
	if (!(thatObj instanceof Node)) {
	    return false;
	}
	Node that = (Node)thatObj;
	String thisDomain = normalizeDomain(scDomain);
	String thatDomain = normalizeDomain(that.scDomain);
	boolean namesMatch = (scName == null) ? that.scName == null 
	    : scName.equalsIgnoreCase(that.scName);
	boolean domainsMatch = (thisDomain == null) ? thatDomain == null
	    : thisDomain.equalsIgnoreCase(thatDomain);
	return namesMatch && domainsMatch;
    }

    /**
     * Returns the NC slices of the node's domain that the SC offers.
     *
     * @exception FailedCommandException  If the SC could not be asked
     */
    public BitSet getAvaliableNCSlices() throws FailedCommandException {
	try {
	    return ((ScRsmIntf)getService()).getAvailableNCslices(getCredential(), scDomain);
	} catch (Exception e) {
	    throw createException("Could not get the NC slices of ", e,
				  FMException.UnreachableNodeEx, "Unreachable Node Exception");
	}
    }

    /**
     * Returns the chassis type, one of the FabricManagerInterface
     * NODE_TYPE_* values.
     */
    public int getChassisType() {
	return type.chassisType;
    }

    /**
     * Returns the cnode ID of the node in the partition of the given
     * controller ID, -1 if the node is not in it.
     */
    public int getCnodeId(int controllerID) {
	Iterator iter = rsmMemberships.values().iterator();
	while (iter.hasNext()) {
	    RSMMembership membership = (RSMMembership)iter.next();
	    if (membership.controllerID == controllerID) {
		return membership.cnodeID;
	    }
	}
	return -1;
    }

    private SecurityCredential getCredential() throws Exception {
	return PasswordCredHandler.instance().createCredential(scName, scDomain, scUserName);
    }

    public long getFMNodeID() {
	return fmNodeID;
    }

    public String getInfo() {
	return info;
    }

    public static int getMaxDiscoveryLinkTime() {
	return DISCOVERY_LINK_TIME;
    }

    public int getMaxDiscoveryLinkTimeForNodeType() {
	return DISCOVERY_LINK_TIME;
    }

    public static int getMaxLinkCount() {
	return Math.max(MAX_NODE_LINKS, MAX_SWITCH_LINKS);
    }

    public int getMaxLinkCountForNodeType() {
	return isSwitch() ? MAX_SWITCH_LINKS : MAX_NODE_LINKS;
    }

    public static int getMaxScLkupTime() {
	return SC_LKUP_TIME;
    }

    public int getMaxScLkupTimeForNodeType() {
	return SC_LKUP_TIME;
    }

    public Map getProperties() {
	return properties;
    }

    public String getProxyPassword() {
	return proxyPassword;
    }

    public String getProxyUsername() {
	return proxyUsername;
    }

    /**
     * Returns the node's membership in the partition, null if the node
     * is not a member.
     */
    public Object getRSMPartitionMembershipDescriptor(String partitionName) {
	return rsmMemberships.get(partitionName);
    }

    public String getSCDomain() {
	return scDomain;
    }

    /**
     * Returns the domain of a "scName:scDomain" string, null if it has none.
     */
    public static String getSCDomain(String scNameAndDomain) {
	int index = scNameAndDomain.indexOf(NAME_SEPARATOR);
	if (index < 0) {
	    return null;
	}
	return normalizeDomain(scNameAndDomain.substring(index + 1));
    }

    public String getSCName() {
	return scName;
    }

    /**
     * Returns the SC name of a "scName:scDomain" string.
     */
    public static String getSCName(String scNameAndDomain) {
	int index = scNameAndDomain.indexOf(NAME_SEPARATOR);
	if (index < 0) {
	    return scNameAndDomain;
	}
	return scNameAndDomain.substring(0, index);
    }

    public String getSCNameAndDomain() {
	return concatSCNameDomain(scName, scDomain);
    }

    public String getSCPassword() {
	return scPassword;
    }

    public String getSCUserName() {
	return scUserName;
    }

    /**
     * The SC of the node, or the switch itself.
     */
    private Remote getService() throws Exception {
	if (retriever == null) {
	    retriever = new RMIObjectRetriever(rmiSettings);
	}
	if (isSwitch()) {
	    return retriever.getSwitch(scName);
	}
	return retriever.getSC(scName);
    }

    public String getSolarisHostname() {
	return solarisHostname;
    }

    public NodeType getType() {
	return type;
    }

    /**
     * Returns the WCI ID of a "slot/wci" string.
     */
    public static String getWCIID(String slotAndWci) {
	return slotAndWci.substring(slotAndWci.indexOf(WCI_SEPARATOR) + 1).trim();
    }

    /**
     * Returns the slot of a "slot/wci" string.
     */
    public static String getWCISlot(String slotAndWci) {
	int index = slotAndWci.indexOf(WCI_SEPARATOR);
	if (index < 0) {
	    return slotAndWci.trim();
	}
	return slotAndWci.substring(0, index).trim();
    }

    public int hashCode() {
	return (scName == null) ? 0 : scName.toLowerCase().hashCode();
    }

    /**
     * Returns true if the node is a member of an RSM partition.
     */
    public boolean inPartition() {
	return !rsmMemberships.isEmpty();
    }

    private boolean isSwitch() {
	return type == WCIX_SWITCH;
    }

    /**
     * Returns the chassis name of a FabricManagerInterface NODE_TYPE_*
     * value, "UNKNOWN" for a value out of range.
     */
    public static String mapChassisString(int nodeType) {
	if (nodeType < 0 || nodeType >= CHASSIS_NAMES.length) {
	    return CHASSIS_NAMES[0];
	}
	return CHASSIS_NAMES[nodeType];
    }

    /**
     * Build the exception for a failed call to the node's SC or switch.
     */
    private FailedCommandException createException(String msg, Exception e, 
						   int exceptionID, String exceptionName) {
	String error = new StringBuffer(msg).append(getSCNameAndDomain())
	    .append(": ").append(e.getMessage()).toString();
	MessageLog.getInstance().logMessage(error, MessageLog.ERROR);
	FailedCommandException fce = new FailedCommandException(error, exceptionID,
								exceptionName);
	fce.addDataValue("sc_name", scName);
	fce.addDataValue("sc_domain", scDomain);
	return fce;
    }

    /**
     * Tell the node's SC, or the switch, its FM node ID.
     */
    private void pushFMNodeID(long id) throws FailedCommandException {
	try {
	    if (isSwitch()) {
		((SwitchBaseIntf)getService()).setFMNodeId(getCredential(), id);
	    } else {
		((ScRsmIntf)getService()).setFmNodeId(getCredential(), scDomain, id);
	    }
	} catch (Exception e) {
	    if (isSwitch()) {
		throw createException("Could not set the FM node ID of ", e,
				      FMException.SSCFMNodeIDNotSetEx, 
				      "Switch FM Node ID Not Set Exception");
	    }
	    throw createException("Could not set the FM node ID of ", e,
				  FMException.SCFMNodeIDNotSetEx, 
				  "SC FM Node ID Not Set Exception");
	}
    }

    /**
     * Refresh the WCI inventory: the WCIs in use are the given ones, the
     * available WCIs are the other WCIs the SC reports for the domain.
     * If the SC can not be reached the available WCIs are kept.
     *
     * @param usedWcis   The WCIs (WCI) in use by partitions
     */
    public void refreshWciInventory(List usedWcis) {
	setUsedWcis(usedWcis);
	if (isSwitch()) {
	    return;
	}
	try {
	    WciInventory inventory = 
		((ScRsmIntf)getService()).getInventory(getCredential(), scDomain);
	    int[] ports = inventory.getSafariPortIds();
	    List available = new ArrayList();
	    for (int i = 0; i < ports.length; i++) {
		boolean used = false;
		for (int j = 0; j < usedWcis.size() && !used; j++) {
		    used = ((WCI)usedWcis.get(j)).getSafariPortID() == ports[i];
		}
		if (!used) {
		    available.add(new WCI(ports[i], type));
		}
	    }
	    setAvailableWcis(available);
	} catch (Exception e) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer("Could not get the WCI inventory of ")
		 .append(getSCNameAndDomain()).append(": ")
		 .append(e.getMessage()).toString(), MessageLog.MEDIUM);
	}
    }

    /**
     * Remove the node from the RSM partition.
     */
    public void removeFromRSM(String partitionName) {
	rsmMemberships.remove(partitionName);
    }

    /**
     * Remove the given WCIs (ReserveWCI) from the WCIs in use.
     */
    public void removeUsedWcis(List wcis, String partitionName) {
	int numWcis = (wcis == null) ? 0 : wcis.size();
	for (int i = 0; i < numWcis; i++) {
	    int port = ((ReserveWCI)wcis.get(i)).getSafariPort(type);
	    Iterator iter = usedWcis.iterator();
	    while (iter.hasNext()) {
		if (((WCI)iter.next()).getSafariPortID() == port) {
		    iter.remove();
		}
	    }
	}
    }

    /**
     * Clear the FM node ID, on the SC or switch too.
     *
     * @exception FailedCommandException  If the SC or switch could not be told
     */
    public void resetFMNodeID() throws FailedCommandException {
	if (!fmNodeIDSim) {
	    pushFMNodeID(-1);
	}
	fmNodeID = -1;
    }

    /**
     * Set the FM node ID and tell the node's SC or switch, unless FM
     * node IDs are simulated, or the fabric is being restored and nodes
     * are not to be reset.
     *
     * @param id          FM node ID
     * @param restoring   The fabric is being restored from its saved state
     *
     * @exception FailedCommandException  If the SC or switch could not be told
     */
    public void setFMNodeID(long id, boolean restoring) throws FailedCommandException {
	if (!fmNodeIDSim && (resetNodes || !restoring)) {
	    pushFMNodeID(id);
	}
	fmNodeID = id;
    }

    public void setInfo(String info) {
	this.info = info;
    }

    public void setProperties(Map properties) {
	this.properties = properties;
    }

    public void setProxyPassword(String proxyPassword) {
	this.proxyPassword = proxyPassword;
    }

    public void setProxyUsername(String proxyUsername) {
	this.proxyUsername = proxyUsername;
    }

    public void setRmiSettings(RMILkupSettings rmiSettings) {
	this.rmiSettings = rmiSettings;
	retriever = null;
    }

    /**
     * Record the node's membership in an RSM partition.
     *
     * @param cnodeID         cnode ID of the node in the partition
     * @param controllerID    Controller (partition) ID
     * @param partitionName   Partition name
     * @param ncSlices        NC slices (Integer) allocated to the node, null
     *                        to keep those allocated before
     * @param newMembership   Start the membership anew
     * @param externalUpdate  The node's configuration was sent to it
     */
    public void setRSMMembershipData(int cnodeID, int controllerID, String partitionName,
				     List ncSlices, boolean newMembership, 
				     boolean externalUpdate) {
	RSMMembership membership = (RSMMembership)rsmMemberships.get(partitionName);
	if (membership == null || newMembership) {
	    membership = new RSMMembership();
	    rsmMemberships.put(partitionName, membership);
	}
	membership.cnodeID = cnodeID;
	membership.controllerID = controllerID;
	if (ncSlices != null || newMembership) {
	    membership.ncSlices = ncSlices;
	}
	membership.externalUpdate = externalUpdate;
    }

    public void setSCPassword(String scPassword) {
	this.scPassword = scPassword;
    }

    public void setSCUserName(String scUserName) {
	this.scUserName = scUserName;
    }

    public void setSolarisHostname(String solarisHostname) {
	this.solarisHostname = solarisHostname;
    }

    /**
     * Set the type from its chassis name; an unknown name gives UNKNOWN.
     */
    public void setType(String chassis) {
	type = UNKNOWN;
	for (int i = 0; i < CHASSIS_NAMES.length; i++) {
	    if (CHASSIS_NAMES[i].equalsIgnoreCase(chassis)) {
		type = TYPES[i];
	    }
	}
    }

    /**
     * Returns true when FM node IDs are simulated, and so no
     * configuration is sent to the node.
     */
    public boolean simulationEnabled() {
	return fmNodeIDSim;
    }

    public String toString() {
	return toString(0);
    }

    public String toString(int indentTabs) {
	StringBuffer tabs = new StringBuffer();
	for (int i = 0; i < indentTabs; i++) {
	    tabs.append("\t");
	}
	StringBuffer buf = new StringBuffer();
	buf.append(tabs).append("Node ").append(getSCNameAndDomain())
	    .append(" type = ").append(type)
	    .append(" FM node ID = ").append(fmNodeID)
	    .append(" Solaris hostname = ").append(solarisHostname)
	    .append(" info = ").append(info).append("\n");
	Iterator iter = rsmMemberships.keySet().iterator();
	while (iter.hasNext()) {
	    String partitionName = (String)iter.next();
	    buf.append(tabs).append("\tPartition ").append(partitionName).append(": ")
		.append(rsmMemberships.get(partitionName)).append("\n");
	}
	buf.append(super.toString(indentTabs));
	return buf.toString();
    }

    /**
     * Returns true if the node's SC or switch holds the node's FM node
     * ID.  With simulated FM node IDs, true if the node has one.
     */
    public boolean verifyFMNodeID() {
	if (fmNodeIDSim) {
	    return fmNodeID != -1;
	}
	try {
	    long id;
	    if (isSwitch()) {
		id = ((SwitchBaseIntf)getService()).getFMNodeId(getCredential());
	    } else {
		id = ((ScRsmIntf)getService()).getFmNodeId(getCredential(), scDomain);
	    }
	    return id == fmNodeID;
	} catch (Exception e) {
	    MessageLog.getInstance().logMessage
		(new StringBuffer("Could not get the FM node ID of ")
		 .append(getSCNameAndDomain()).append(": ")
		 .append(e.getMessage()).toString(), MessageLog.ERROR);
	    return false;
	}
    }
}
