package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serializable description of one partition: its name, ID, topology and type keywords, current and
 * pending striping levels, member nodes, nodes to remove, and discovery and private data buffers.
 */
public class PartitionData implements Serializable {

    // keywords describing the topology type of a partition
    public static final String CENTRAL_SWITCH = "CentralSwitch";
    public static final String DIRECT_CONNECT = "DirectConnect";
    public static final String WCIX_SWITCH = "WcixSwitch";
    public static final String UNKNOWN = "UNKNOWN";
    
    /**
     * The index of each entry matches the integer returned for it by getTopologyAsInt(String).
     */
    public static final String[] TOPOLOGY_TYPES = new String[]{CENTRAL_SWITCH, DIRECT_CONNECT, WCIX_SWITCH};

    /**
     * Partition type keywords. getPartitionTypeAsInt matches them ignoring case.
     */
    public static final String SSM = "SSM";
    public static final String RSM = "RSM";

    /**
     * The index of each entry matches the integer returned for it by getPartitionTypeAsInt(String).
     */
    public static final String[] PARTITION_TYPES = new String[]{UNKNOWN, SSM, RSM};

    /**
     * Topology and partition type keywords, see TOPOLOGY_TYPES and PARTITION_TYPES.
     */
    private String topology, partitionType;

    /**
     * @serial The partition name.
     */
    private String name;

    /**
     * @serial The partition ID, -1 until assigned.
     */
    private int partitionID = -1;

    /**
     * @serial The current link striping level.
     */
    private int linkStripingLevel = 1;

    /**
     * @serial The current WCI striping level.
     */
    private int wciStripingLevel = 1;

    /**
     * @serial The link striping level to apply on the next update, -1 if none.
     */
    private int desiredLinkStripingLevel = -1;

    /**
     * @serial The WCI striping level to apply on the next update, -1 if none.
     */
    private int desiredWciStripingLevel = -1;

    /**
     * @serial The member nodes (NodeData).
     */
    private List nodeData = new ArrayList();

    /**
     * @serial The nodes (NodeData) to remove from the partition.
     */
    private List nodesToRemove = new ArrayList();

    /**
     * @serial Discovery data, if any.
     */
    private StringBuffer discoveryData;

    /**
     * @serial Private data of the partition.
     */
    private StringBuffer privateData = new StringBuffer();

    /**
     * @serial True if the private data should be used when the partition is built.
     */
    private boolean usePrivateDataInBuild = false;



    /**
     * Leaves name, topology and partitionType null. getPartitionType() calls toUpperCase on
     * partitionType, so a type must be set before that is called.
     */
    public PartitionData() {

    }

    public PartitionData(String name) {
        this.name = name;
    }

    /**
     * The integer goes through mapTopologyType, so values outside 0..2 store "UNKNOWN".
     */
    public PartitionData(String name, int topology) {
        this(name);
        setTopology(topology);
    }

    /**
     * The integer goes through mapPartitionType: 1 stores "SSM", 2 stores "RSM", and 0 or any
     * out-of-range value stores "UNKNOWN".
     */
    public PartitionData(String name, int topology, int type) {
        this(name, topology);
        setPartitionType(type);
    }

    /**
     * Sets the current striping levels directly. The desired levels stay -1, so
     * updateStripingLevels() leaves these in place.
     */
    public PartitionData(String name, int topology, int type, int linkStripingLevel, int wciStripingLevel) {
        this(name, topology, type);
        this.linkStripingLevel = linkStripingLevel;
        this.wciStripingLevel = wciStripingLevel;
    }

    /**
     * The String constructors store the keywords unchecked and in their original case.
     * getTopologyAsInt maps any unrecognised string to 0.
     */
    public PartitionData(String name, String topology) {
        this(name);
        this.topology = topology;
    }

    public PartitionData(String name, String topology, String type) {
        this(name, topology);
        this.partitionType = type;
    }

    public PartitionData(String name, String topology, String type, int linkStripingLevel, int wciStripingLevel) {
        this(name, topology, type);
        this.linkStripingLevel = linkStripingLevel;
        this.wciStripingLevel = wciStripingLevel;
    }

    /**
     * No duplicate check is made, so the same node can become a member twice.
     */
    public final void addNodeData(NodeData node) {
        nodeData.add(node);
    }

    /**
     * Entries must be NodeData, because every reader casts them.
     */
    public final void addNodeData(List list) {
        nodeData.addAll(list);
    }

    public final void addNodeToRemove(NodeData node) {
        nodesToRemove.add(node);
    }

    public final void addNodesToRemove(List list) {
        nodesToRemove.addAll(list);
    }

    /**
     * This method will append the supplied data to any private data already appended. That is, it does not do a
     * setPrivateData(String), it appends.
     * 
     * @param privateData
     */
    public final void appendPrivateData(String privateData) {
        // Appends to the existing buffer. After setPrivateData(null) the buffer is null, and this
        // call then throws NullPointerException.
        this.privateData.append(privateData);
    }


    /**
     * This method depends on equals() in NodeData to be accurate
     * 
     * @param node
     * @return
     */
    public boolean containsNode(NodeData node) {
        // true if this partitions members contain the node supplied
        boolean result = false;
        NodeData currentNode = null;
        for (int i = 0; i < nodeData.size(); i++) {
            currentNode = (NodeData) nodeData.get(i);
            // Membership depends only on NodeData.equals. The scan stops at the first match.
            if (currentNode.equals(node)) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * This method will find a member node with the names supplied, if one exists.
     * 
     * @param scName
     * @param scDomain
     * @return the node, or null if none matches
     */
    public NodeData findNode(String scName, String scDomain) {
        NodeData currentNode = null;
        for (int i = 0; i < nodeData.size(); i++) {
            currentNode = (NodeData) nodeData.get(i);
            // scName must be non-null. Domains match when both are null or both are equal strings,
            // so findNode("sc0", null) matches only nodes whose SC domain is also null.
            if (scName.equals(currentNode.getSCHost())
                && (scDomain == null && currentNode.getSCDomain() == null || scDomain != null && scDomain.equals(currentNode.getSCDomain()))) {
                return currentNode;
            }
        }

        return null;
    }


    /**
     * Gathers every link reserved under this partition's name on any member node that is absent
     * from the given array. A null array makes every reserved link additional.
     */
    public ReserveLink[] getAdditionalLinks(ReserveLink[] links) {
        // returns the set of links currently associated with the partition from the reserve list that are not currently in the
        // links list
        ReserveLink[] nodeLinks, additonalLinks = null;
        int numNodes = 0, numReserveLinks = 0;
        // A set keeps a link reserved on both of its end nodes from being returned twice. This
        // relies on ReserveLink equals/hashCode, and the result order is unspecified.
        Set addLinks = new HashSet();


        numNodes = (nodeData == null ? 0 : nodeData.size());

        for (int i = 0; i < numNodes; i++) {
            NodeData node = (NodeData) nodeData.get(i);
            // Reservations are looked up by partition name, so renaming the partition changes
            // which reservations are found.
            nodeLinks = node.getInventory().getReservedLinks(name);

            numReserveLinks = (nodeLinks == null ? 0 : nodeLinks.length);
            for (int j = 0; j < numReserveLinks; j++) {
                ReserveLink link = nodeLinks[j];

                // a null list of links means every link in reserve is additional
                if (!linkInList(links, link)) {
                    addLinks.add(link);
                }
            }
        }

        additonalLinks = (ReserveLink[]) addLinks.toArray(new ReserveLink[0]);
        return additonalLinks;
    }
    
    /**
     * Same as getAdditionalLinks, but for WCIs reserved on member nodes under this partition's
     * name. The set removes duplicates, and the result order is unspecified.
     */
    public ReserveWCI[] getAdditionalWCIs(ReserveWCI[] wcis) {
        // returns the set of wcis currently associated with the partition from the reserve list that are not currently in the
        // wcis list
        ReserveWCI[] nodeWCIs, addWCIs = null;
        int numNodes = 0, numReserveWCIs = 0;
        Set addWCIList = new HashSet();

        numNodes = (nodeData == null ? 0 : nodeData.size());

        for (int i = 0; i < numNodes; i++) {
            NodeData node = (NodeData) nodeData.get(i);
            nodeWCIs = node.getInventory().getReservedWcis(name);

            numReserveWCIs = (nodeWCIs == null ? 0 : nodeWCIs.length);
            for (int j = 0; j < numReserveWCIs; j++) {
                ReserveWCI wci = nodeWCIs[j];

                // a null list of wcis means every wci in reserve is additional
                if (!wciInList(wcis, wci)) {
                    addWCIList.add(wci);
                }
            }
        }

        addWCIs = (ReserveWCI[])addWCIList.toArray(new ReserveWCI[0]);
        return addWCIs;
    }



    public final int getDesiredLinkStripingLevel() {
        return desiredLinkStripingLevel;
    }

    public final int getDesiredWCIStripingLevel() {
        return desiredWciStripingLevel;
    }

    /**
     * @return the discovery data as a String
     */
    public final String getDiscoveryData() {
        // Returns null when no discovery data was set or after removeDiscoveryData().
        String result = null;

        if (discoveryData != null) {
            result = discoveryData.toString();
        }

        return result;
    }

    public final int getLinkStripingLevel() {
        return linkStripingLevel;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy. Changes made by the caller alter the partition's
     * membership.
     */
    public final List getNodeData() {
        return nodeData;
    }

    public String[] getNodeNames(boolean computeNodes) {
        // get an array of node names
        // if computeNodes is true, find only nodes with an SC domain
        // if computeNodes is false, find only nodes without an SC domain
        int numNodes = nodeData.size();
        List lst = new ArrayList(numNodes);

        for (int i = 0; i < numNodes; i++) {
            NodeData node = (NodeData) nodeData.get(i);
            if (computeNodes) {
                if (node.getSCDomain() != null) {
                    lst.add(node.getFullNodeName());
                }
            } else {
                if (node.getSCDomain() == null) {
                    lst.add(node.getFullNodeName());
                }
            }
        }
        // Names keep member order. Nodes are split by whether getSCDomain() is null.
        return (String[]) lst.toArray(new String[lst.size()]);
    }

    /**
     * @return the nodes to remove as "host:domain" strings
     */
    public final List getNodesToRemove() {
        // Entries are formatted as host:domain. A null domain or host appears as the text "null",
        // so host "sc0" with no domain gives "sc0:null".
        int nodeCount = nodesToRemove.size();
        List result = new ArrayList();

        for (int i = 0; i < nodeCount; i++) {
            NodeData node = (NodeData) nodesToRemove.get(i);
            result.add(new StringBuffer(String.valueOf(node.getSCHost())).append(":").append(node.getSCDomain()).toString());
        }

        return result;
    }

    public final int getPartitionID() {
        return partitionID;
    }

    public final String getPartitionType() {
        // partitionType must be non-null. The upper-case form returned here is what
        // getPartitionTypeAsInt compares ignoring case.
        return partitionType.toUpperCase();
    }

    /**
     * @return The partition type as an integer, see getPartitionTypeAsInt(String).
     */
    public final int getPartitionTypeAsInt() {
        
        return getPartitionTypeAsInt(partitionType);
    }

    /**
     * Maps null or unrecognised keywords to 0, so 0 cannot tell an unknown type from "UNKNOWN".
     * For 1 and 2 this is the inverse of mapPartitionType.
     */
    public static int getPartitionTypeAsInt(String pType) {
        // map from the "keyword" partition type into one of the integers used by the
        // native layers
        int result = 0; // default to UNKNOWN

        if (SSM.equalsIgnoreCase(pType)) {
            result = 1;
        } else if (RSM.equalsIgnoreCase(pType)) {
            result = 2;
        }

        return result;
    }

    /**
     * Returns the live buffer, which is null after setPrivateData(null).
     */
    public final StringBuffer getPrivateData() {
        return privateData;
    }

    /**
     * links must be non-null here. getRemovableWCIs instead treats a null array as empty.
     */
    public ReserveLink[] getRemovableLinks(ReserveLink[] links) {
        // returns list of links that can be removed from the link list because they no longer
        // match up with the corresponding reserve list, that is, a link is kept only if it is
        // found in the reserve lists of both of its nodes
        ReserveLink[] removeableLinks = null;
        List removeLinkList = new ArrayList();
        for (int i = 0; i < links.length; i++) {
            ReserveLink link = links[i];
            // A link also counts as removable when either end node is no longer a member.
            if (!linkInReserveList(link)) {
                removeLinkList.add(link);
            }
        }

        removeableLinks = (ReserveLink[]) removeLinkList.toArray(new ReserveLink[0]);
        return removeableLinks;
    }



    public ReserveWCI[] getRemovableWCIs(ReserveWCI[] wcis) {
        // returns list of wcis that can be removed from the wci list because they no longer
        // match up with the corresponding reserve list
        List removeableWCIList = new ArrayList();
        // A null array yields an empty result.
        int numCurrentWCIs = wcis == null ? 0 : wcis.length;
        for (int i=0; i<numCurrentWCIs; i++) {
           ReserveWCI wci = wcis[i]; 
           if(!wciInReserveList(wci)) {
               removeableWCIList.add(wci);
           }
        }

        return (ReserveWCI[]) removeableWCIList.toArray(new ReserveWCI[0]);
    }


    public final String getTopology() {
        return topology;
    }

    /**
     * @return The topology as an integer, see getTopologyAsInt(String).
     */
    public final int getTopologyAsInt() {
        return getTopologyAsInt(topology);
    }
    
    /**
     * Null and unrecognised strings return 0, the same as CentralSwitch, so 0 alone does not prove
     * the topology is CentralSwitch. The match ignores case, so "directconnect" gives 1.
     */
    public final static int getTopologyAsInt(String topo) {
        int result = 0;

        if (CENTRAL_SWITCH.equalsIgnoreCase(topo)) {
            result = 0;
        } else if (DIRECT_CONNECT.equalsIgnoreCase(topo)) {
            result = 1;
        } else if (WCIX_SWITCH.equalsIgnoreCase(topo)) {
            result = 2;
        }

        return result;
    }

    /**
     * @return true if this partition should use its private data during its build.
     */
    public boolean getUsePrivateDataInBuild() {
        return usePrivateDataInBuild;
    }

    public final int getWCIStripingLevel() {
        return wciStripingLevel;
    }

    /**
     * A null or empty array gives false. Each array element's equals is called with link as its
     * argument.
     */
    private boolean linkInList(ReserveLink[] links, ReserveLink link) {
        boolean result = false;
        int numLinks = links == null ? 0 : links.length;
        
        for(int i=0; i<numLinks; i++) {
            if(links[i].equals(link)) {
                result = true;
                break;
            }
        }
        
        return result;
    }


    /**
     * A link is kept only when both end nodes are members and both of their inventories list it
     * under this partition's name.
     */
    private boolean linkInReserveList(ReserveLink link) {
        // true if link exists in the inventories for both nodes
        ReserveLink[] ReserveLinksA, ReserveLinksB;

        // link should not be null, therefore result should be false;
        if (link == null) {
            return false;
        }

        // find the two nodes (inventories)
        NodeData nodeA = findNode(link.getSCNameA(), link.getSCDomainA());
        NodeData nodeB = findNode(link.getSCNameB(), link.getSCDomainB());
        if (nodeA == null || nodeB == null) {
            return false;
        }

        ReserveLinksA = nodeA.getInventory().getReservedLinks(name);
        ReserveLinksB = nodeB.getInventory().getReservedLinks(name);

        return (linkInList(ReserveLinksA, link) && linkInList(ReserveLinksB, link));
    }

    /**
     * @param type One of the integers representing a partition type, an index into PARTITION_TYPES
     * @return the String describing the partition type.
     */
    public static String mapPartitionType(int type) {
        // Out-of-range indexes give "UNKNOWN", the same string index 0 yields. For example,
        // mapPartitionType(7) and mapPartitionType(0) both return "UNKNOWN".
        String result = UNKNOWN;

        if (type >= 0 && type < PARTITION_TYPES.length) {
            result = PARTITION_TYPES[type];
        }

        return result;
    }

    /**
     * @param type One of the integers representing a topology type, an index into TOPOLOGY_TYPES
     * @return the String describing the topology type.
     */
    public static String mapTopologyType(int type) {
        // Out-of-range indexes give "UNKNOWN". For example, mapTopologyType(3) returns "UNKNOWN",
        // while mapTopologyType(0) returns "CentralSwitch".
        String result = UNKNOWN;

        if (type >= 0 && type < TOPOLOGY_TYPES.length) {
            result = TOPOLOGY_TYPES[type];
        }

        return result;
    }

    public final void removeDiscoveryData() {
        discoveryData = null;
    }

    /**
     * Used to set the link striping level to be installed by the next updateStripingLevels().
     * 
     * @param linkStripingLevel
     */
    public final void setDesiredLinkStripingLevel(int linkStripingLevel) {
        desiredLinkStripingLevel = linkStripingLevel;
    }

    /**
     * Used to set the WCI striping level to be installed by the next updateStripingLevels().
     * 
     * @param wciStripingLevel
     */
    public final void setDesiredWCIStripingLevel(int wciStripingLevel) {
        desiredWciStripingLevel = wciStripingLevel;
    }

    public final void setDiscoveryData(StringBuffer data) {
        discoveryData = data;
    }

    public final void setLinkStripingLevel(int level) {
        linkStripingLevel = level;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @param list ignored if null
     */
    public final void setNodeData(List list) {
        // Null is ignored, so nodeData stays non-null. A non-null list is stored by reference, not
        // copied.
        if (list != null) {
            nodeData = list;
        }
    }

    /**
     * @param list ignored if null
     */
    public final void setNodesToRemove(List list) {
        // Null is ignored. A non-null list is stored by reference.
        if (list != null) {
            nodesToRemove = list;
        }
    }

    public final void setPartitionID(int id) {
        partitionID = id;
    }

    public final void setPartitionType(int type) {
        partitionType = mapPartitionType(type);
    }

    public final void setPartitionType(String type) {
        partitionType = type;
    }

    /**
     * This method will replace any existing data which may have been previously appended to this partition. That is, it
     * completely removes any current private data and replaces it with the data supplied. Also, setting data to null will set
     * private data to null, not an empty string.
     * 
     * @param privateData
     */
    public final void setPrivateData(String privateData) {
        // A non-null value replaces the contents of the existing buffer in place, or creates a new
        // buffer when there is none. Any buffer
        // previously returned by getPrivateData() therefore sees the new text. A null value drops
        // the buffer instead.
        if (privateData == null) {
            this.privateData = null;
        } else {
            // we are going to use a StringBuffer which may be quite big.
            // rather than replace the old one with a new one, we'll just replace the internals of the
            // current buffer
            if (this.privateData == null) {
                this.privateData = new StringBuffer(privateData);
            } else {
                this.privateData.replace(0, this.privateData.length(), privateData);
            }
        }
    }

    /**
     * This method will set the private data to that supplied and then direct the build behavior accordingly
     * 
     * @param privateData
     * @param usePrivateData
     */
    public final void setPrivateData(String privateData, boolean usePrivateData) {
        // Data is stored first and the build flag second. Passing null still sets the flag, even
        // though the buffer becomes null.
        setPrivateData(privateData);
        usePrivateDataInBuild = usePrivateData;
    }

    public final void setTopology(int type) {
        topology = mapTopologyType(type);
    }

    public final void setTopology(String type) {
        topology = type;
    }

    /**
     * @param usePrivateDataInBuild to set
     */
    public void setUsePrivateDataInBuild(boolean usePrivateDataInBuild) {
        this.usePrivateDataInBuild = usePrivateDataInBuild;
    }

    public final void setWCIStripingLevel(int level) {
        wciStripingLevel = level;
    }

    public String toString() {
        return toString(0);
    }

    /**
     * @param indentTabs The number of tabs with which to offset the string.
     * @return A String describing this partition in a human-readable fashion.
     */
    public String toString(int indentTabs) {
        StringBuffer buf = new StringBuffer();

        String tabs = "";
        for (int j = 0; j < indentTabs; j++) {
            tabs = tabs + "\t";
        }

        // A null topology or partitionType is printed as "null". Each member's own text supplies
        // its line ending.
        buf.append(tabs).append("Partition \"").append(name).append("\" [").append(partitionID).append("] ").append("is a ").append(topology).append(" ").append(partitionType).append(" with striping: link = ").append(linkStripingLevel).append(" WCI = ").append(wciStripingLevel).append("\n");

        int numNodes = nodeData.size();
        for (int i = 0; i < numNodes; i++) {
            NodeData node = (NodeData) nodeData.get(i);
            buf.append(tabs).append("\tMember ").append(i).append(": ").append(node);
        }

        // A null privateData is printed as "null".
        buf.append(tabs).append("\tPrivate Data String: ").append(privateData).append("\n");

        return buf.toString();
    }

    /**
     * Calling this method will promulgate any desired WCI and/or link striping levels into the current values of these
     * items and clear the desired values.
     */
    public void updateStripingLevels() {
        // -1 marks "no pending value", so a desired level of -1 can never be applied.
        if (desiredLinkStripingLevel != -1) {
            linkStripingLevel = desiredLinkStripingLevel;
        }

        if (desiredWciStripingLevel != -1) {
            wciStripingLevel = desiredWciStripingLevel;
        }

        // Both desired levels are cleared even when unused, so a second call changes nothing.
        desiredLinkStripingLevel = -1;
        desiredWciStripingLevel = -1;
    }
    
    private boolean wciInList(ReserveWCI[] wcis, ReserveWCI wci) {
        boolean result = false;
        int numWCIs = wcis == null ? 0 : wcis.length;
        
        for(int i=0; i<numWCIs; i++) {
            if(wcis[i].equals(wci)) {
                result = true;
                break;
            }
        }
        
        return result;
    }

    /**
     * A WCI is kept only when its node is a member and that node's inventory lists it under this
     * partition's name.
     */
    private boolean wciInReserveList(ReserveWCI wci) {
        // true if the wci exists in the inventory of its node
        ReserveWCI[] reserveWCIs;

        // wci should not be null, therefore result should be false;
        if (wci == null) {
            return false;
        }

        // find the node (inventories)
        NodeData node = findNode(wci.getSCName(), wci.getSCDomain());
        if(node == null) {
            return false;
        }
        Inventory inventory = node.getInventory();

        reserveWCIs = inventory.getReservedWcis(name);

        return wciInList(reserveWCIs, wci);
    }


} // PartitionData
