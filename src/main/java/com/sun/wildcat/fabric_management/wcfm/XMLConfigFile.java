/*
 * Reads and writes a fabric configuration as XML using JDOM. readFile picks its source (the stored
 * string if one was given, otherwise the named file), parses it with a validating SAXBuilder, and
 * readXMLFile fills the inherited fabricData, the partitionData list and partitionsToRemove from
 * the element tree. writeFile builds a new document whose DOCTYPE uses relativeDtdUri, adds a
 * timestamp, the fabric name and members, then the partitions, writes it to disk and parses the
 * written text again as a check. The kind of each node is worked out from which fields its
 * NodeData carries, and the richer kinds reuse the element layout of the simpler ones both when
 * writing and when reading. Passwords are always written as a fixed mask.
 */
package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.Inventory;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.NodeData;
import com.sun.wildcat.fabric_management.common.PartitionData;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.CDATA;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class XMLConfigFile extends ConfigFile {

    /**
     * Node kind codes returned by determineNodeType and switched on by createMember and
     * addPartitionMember to choose element names.
     */
    private static final int    SWITCH_NODE = 0;
    private static final int    SSM_NODE = 1;
    private static final int    RSM_NODE = 2;

    private static final String MISSING_ROOT_ERROR =
                                        "Root element is null, it shouldn't be";
    private static final String CONFIG_READ_ERROR =
                                        "Error reading configuration file";
    private static final String XML_CONFIG_FILE_CREATED_MSG =
                                        "XMLConfigFile created with";
    /**
     * Written in place of every sc_password and host_password, so no password held in NodeData
     * reaches the file; reading such a file back sets the password fields to this mask text.
     */
    private static final String HIDDEN_PASSWORD = "*******";

    /**
     * System id used for the DOCTYPE in writeXMLFile; it is null when the DTD location was given
     * as a base path rather than a file name.
     */
    private String relativeDtdUri;

    /**
     * Base URI passed to the <code>SAXBuilder</code> as the system id,
     * so that the DTD can be resolved against it.  If this is not
     * <code>null</code> it ends with {@link File#separator}.
     */
    private String dtdUriBase;

    /**
     * Create a default <code>XMLConfigFile</code> object
     */
    public XMLConfigFile(String filename) {
        // No DTD location is set here, so relativeDtdUri and dtdUriBase stay null until a setter
        // is called, and getDocument then passes a null base to the builder.
        this.filename = filename;
    }

    /**
     * Same file source as above, but dtdLocation is classified by initDTDAndBasePath, which throws
     * IllegalArgumentException when it is neither a bare .dtd file name nor a path containing a
     * separator.
     */
    public XMLConfigFile(String filename, String dtdLocation)
                                        throws IllegalArgumentException {
        String methodName = getClass().getName() +
                            ".XMLConfigFile(String, String)\n";


        this.filename = filename;

        // Sets exactly one of relativeDtdUri and dtdUriBase and leaves the other null, so the log
        // line below always shows one null value.
        initDTDAndBasePath(dtdLocation);

        MessageLog.getInstance().logMessage(methodName +
                                            XML_CONFIG_FILE_CREATED_MSG +
                                            " relativeDtdUri = " +
                                            relativeDtdUri +
                                            " dtdUriBase = " +
                                            dtdUriBase,
                                            MessageLog.LOW);
    }

    /**
     * Supplying contents makes readFile parse this text instead of opening filename, because
     * readFile checks fileContents first; the buffer's text is taken now, so later changes to the
     * buffer are not seen.
     */
    public XMLConfigFile(StringBuffer fileContents) {
        this.fileContents = fileContents.toString();
    }

    /**
     * String source with a DTD location; the location rules are the same as in the file
     * constructor.
     */
    public XMLConfigFile(StringBuffer fileContents, String dtdLocation)
                                                throws IllegalArgumentException {
        this.fileContents = fileContents.toString();
        initDTDAndBasePath(dtdLocation);
    }

    /**
     * The children of the root are written in this order: fname, config_file, then members;
     * readXMLFile reads the same names back by lookup.
     */
    private void addFabricData(Element root) {
        root.addContent(new Element("fname").setText(fabricData.getName()));
        root.addContent(new Element("config_file").setText(
                                                fabricData.getPropsFile()));
        this.addMembers(root, fabricData.getNodeData());
    }

    /**
     * The members element is always added, even when the list is null or empty, so the written
     * file keeps an empty members element; each NodeData becomes one switch_node, ssm_node or
     * rsm_node through createMember.
     */
    private void addMembers(Element root, List membersList) {
        Element members = new Element("members");

        root.addContent(members);

        if (membersList != null && membersList.size() > 0) {
            int size = membersList.size();

            for (int i = 0; i < size; i++) {
                NodeData nodeData = (NodeData) membersList.get(i);
                createMember(members, nodeData);
            } // end for (int i = 0; i < size; i++)

        }
        else {
            return;
        }

    }

    /**
     * Builds one partition element: name, type and topology attributes, id, both striping levels,
     * the short member list, then reservations and optional private data.
     */
    private void addPartition(Element partitions, PartitionData partitionData) {
        Element partition = new Element("partition");
        partitions.addContent(partition);

        partition.addContent(new Element("pname").setText(partitionData.getName()));
        partition.setAttribute("type", partitionData.getPartitionType());
        partition.setAttribute("topology", partitionData.getTopology());
        // Written as decimal text; getPartitionData reads it back with Integer.parseInt.
        partition.addContent(new Element("partition_id").
                                    setText(String.valueOf(
                                                partitionData.getPartitionID())));
        partition.addContent(new Element("wci_striping_level").
                                    setText(String.valueOf(
                                                partitionData.getWCIStripingLevel())));
        partition.addContent(new Element("link_striping_level").
                                    setText(String.valueOf(
                                                partitionData.getLinkStripingLevel())));
        addPartitionMembers(partition, partitionData.getNodeData());

        // add either Reserve WCIs or Reserve Links
        List reserveWcis = this.getReserveWcis(partitionData);

        // Only one kind of reservation is written per partition: if any member holds reserved WCIs
        // under this partition name, reserved links are not looked up or written.
        if (reserveWcis.size() > 0) {
            this.addReserveWcis(partition, reserveWcis);
        }
        else {
            List reserveLinks = this.getReserveLinks(partitionData);
            this.addReserveLinks(partition, reserveLinks);
        }

        // Private data is wrapped in a CDATA section so markup characters in it stay as plain
        // text; a null or empty buffer writes no element, and getPartitionData trims it when
        // reading it back.
        StringBuffer privateData = partitionData.getPrivateData();

        if ((privateData != null) && (privateData.length() > 0)) {

            CDATA cdataContent = new CDATA(privateData.toString());
            partition.addContent(new Element("private_data").
                                    addContent(cdataContent));
        }

    }

    /**
     * Writes the short member form used inside partition_members: sc_name only for switches,
     * sc_name plus domain_name for SSM and RSM nodes, which is exactly what getPartitionMembers
     * reads back.
     */
    private void addPartitionMember(Element partitionMembers,
                                    NodeData nodeData) {

        String methodName = getClass().getName() +
            ".addPartitionMember(Element, NodeData)\n";
        Element newMember = null;

        int nodeType = determineNodeType(nodeData);

        switch (nodeType) {
        case SWITCH_NODE:
            newMember = new Element("switch_partition_member");
            addSCName(newMember, nodeData);
            break;

        // RSM nodes share the node_partition_member form with SSM nodes, so the hostname and login
        // fields are not kept inside a partition's member list.
        case RSM_NODE:
            // Fall through
        case SSM_NODE:
            newMember = new Element("node_partition_member");
            addSCNameDomain(newMember, nodeData);
            break;

        default:        // error condition

            // If we get here, then we have an unknown node type
            MessageLog.getInstance().
                logMessage(methodName + " Unknown Node Type " +
                           nodeData.getSCHost(), MessageLog.ERROR);
        } // end switch (nodeType)

        partitionMembers.addContent(newMember);
    }

    /**
     * The partition_members element is added even when the list is null or empty; each NodeData
     * becomes a short member element through addPartitionMember.
     */
    private void addPartitionMembers(Element partition, List membersList) {
        Element partitionMembers = new Element("partition_members");
        partition.addContent(partitionMembers);

        if (membersList != null && membersList.size() > 0) {
            int size = membersList.size();

            for (int i = 0; i < size; i++) {
                NodeData nodeData = (NodeData) membersList.get(i);
                addPartitionMember(partitionMembers, nodeData);
            } // end for (int i = 0; i < size; i++)

        }
        else {
            return;
        }
    }

    /**
     * No partitions element is written when there are none; getPartitionData treats a missing
     * partitions element as an empty set.
     */
    private void addPartitions(Element root) {

        if (partitionData != null && partitionData.size() > 0) {

            int numPartitions = partitionData.size();

            // Create partitions element
            Element partitionsElement = new Element("partitions");
            root.addContent(partitionsElement);

            for (int i = 0; i < numPartitions; i++) {
                PartitionData partition = (PartitionData) partitionData.get(i);
                this.addPartition(partitionsElement, partition);
            } // end for (int i = 0; i < numPartitions; i++)

        }
        else {
            return;
        }
    }

    /**
     * The pair holds end A's wci_end_point and link_num, then end B's, so that createReserveLink
     * can match the first wci_end_point to the first link_num and the second to the second.
     */
    private void addReserveLink(Element linkList, ReserveLink link) {
        Element reserveLinkPair = new Element("reserve_link_pair");
        EndPoint endA = link.getEndPointA();
        EndPoint endB = link.getEndPointB();

        this.addReserveWci(reserveLinkPair, endA.getReserveWCI());

        reserveLinkPair.addContent(new Element("link_num").
                            setText(String.valueOf(endA.getPort())));

        this.addReserveWci(reserveLinkPair, endB.getReserveWCI());

        reserveLinkPair.addContent(new Element("link_num").
                            setText(String.valueOf(endB.getPort())));
        linkList.addContent(reserveLinkPair);
    }

    /**
     * An empty list writes no reserve_links element at all.
     */
    private void addReserveLinks(Element partition, List reserveLinks) {
        int nLinks = reserveLinks.size();

        if (nLinks <= 0) {
            return;
        }
        Element reserveLinksElm = new Element("reserve_links");
        partition.addContent(reserveLinksElm);
        for (int i = 0; i < nLinks; i++) {
            ReserveLink link = (ReserveLink) reserveLinks.get(i);
            this.addReserveLink(reserveLinksElm, link);
        }
    }

    /**
     * sc_name is always written; domain_name and the wci slot and id are written only when the WCI
     * has a domain, and createWCI reads a missing wci child back as slot 0 and id 0, and a missing
     * domain_name as null.
     */
    private void addReserveWci(Element wciList, ReserveWCI wci) {
        Element endPoint = new Element("wci_end_point");
        wciList.addContent(endPoint);
        endPoint.addContent(new Element("sc_name").setText(wci.getSCName()));
        String scDomain = wci.getSCDomain();

        if (scDomain != null) {
            endPoint.addContent(new Element("domain_name").setText(scDomain));
            Element wciElm = new Element("wci");
            endPoint.addContent(wciElm);
            wciElm.addContent(new Element("slot").
                                    setText(String.valueOf(wci.getSlot())));
            wciElm.addContent(new Element("wci_id").
                                    setText(String.valueOf(wci.getID())));
        }
    }

    /**
     * An empty list writes no reserve_wcis element.
     */
    private void addReserveWcis(Element partition, List reserveWcis) {
        int nWcis = reserveWcis.size();

        if (nWcis <= 0) {
            return;
        }
        Element reserveWcisElm = new Element("reserve_wcis");
        partition.addContent(reserveWcisElm);
        for (int i = 0; i < nWcis; i++) {
            ReserveWCI wci = (ReserveWCI) reserveWcis.get(i);
            this.addReserveWci(reserveWcisElm, wci);
        }
    }

    private void addSCName(Element member, NodeData nodeData) {
        member.addContent(new Element("sc_name").setText(nodeData.getSCHost()));
    }

    /**
     * Used for SSM and RSM partition members, which need a domain to be told apart from switches.
     */
    private void addSCNameDomain(Element member, NodeData nodeData) {
        addSCName(member, nodeData);
        member.addContent(new Element("domain_name").
                                    setText(nodeData.getSCDomain()));
    }

    /**
     * The link number is parsed with Integer.parseInt, so non-numeric link_num text throws
     * NumberFormatException up through getPartitionData.
     */
    private EndPoint createEndPoint(Element wciEndPoint, Element linkNum) {
        ReserveWCI wci = createWCI(wciEndPoint);
        return new EndPoint(wci, Integer.parseInt(linkNum.getTextTrim()));
    }

    /**
     * The element name records the node kind, and each createXNode builds on the simpler kind, so
     * an rsm_node contains everything an ssm_node does, which in turn contains a switch_node's
     * node element.
     */
    private void createMember(Element members, NodeData nodeData) {
        String methodName = getClass().getName() +
            ".createMember(Element, NodeData)\n";
        Element newNode = null;

        int nodeType = determineNodeType(nodeData);

        switch (nodeType) {
        case SWITCH_NODE:
            newNode = new Element("switch_node");
            this.createSwitchNode(newNode, nodeData);
            break;

        case SSM_NODE:
            newNode = new Element("ssm_node");
            this.createSSMNode(newNode, nodeData);
            break;

        case RSM_NODE:
            newNode = new Element("rsm_node");
            this.createRSMNode(newNode, nodeData);
            break;

        default:        // error condition

            // If we get here, then we have an unknown node type
            MessageLog.getInstance().
                logMessage(methodName + "Unknown Node Type " +
                            nodeData.getSCHost(), MessageLog.ERROR);
        } // end switch (nodeType)

        members.addContent(newNode);
    }

    /**
     * Each map entry becomes one name_value_pair, in the map's iteration order; keys and values
     * are cast to String, so any other type throws ClassCastException. parseProperties performs
     * the reverse mapping.
     */
    private Element createProperties(Map props) {
        Element propsE = new Element("properties");
        Iterator iter = props.keySet().iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            String value = (String) props.get(name);
            Element nameE = new Element("name").setText(name);
            Element valueE = new Element("value").setText(value);
            Element nameValueE = new Element("name_value_pair");
            nameValueE.addContent(nameE);
            nameValueE.addContent(valueE);
            propsE.addContent(nameValueE);
        }
        return propsE;
    }

    /**
     * An RSM node is an SSM node plus hostname, host_user and the masked host_password, matching
     * the fields parseRSMNode reads.
     */
    private void createRSMNode(Element rsmNode, NodeData nodeData) {
        this.createSSMNode(rsmNode, nodeData);

        rsmNode.addContent(new Element("hostname").
                            setText(nodeData.getSolarisHostname()));
        rsmNode.addContent(new Element("host_user").
                            setText(nodeData.getProxyUsername()));
        rsmNode.addContent(new Element("host_password").
                            setText(HIDDEN_PASSWORD));
    }

    /**
     * Requires exactly two wci_end_point and two link_num children; any other count, or a null
     * list, returns null and callers skip the pair. For example, two end points with one link_num
     * give 2 != 1 and return null.
     */
    private ReserveLink createReserveLink(List wciEndPoints, List linkNums) {
        final int NUM_END_POINTS = 2;

        if ((wciEndPoints == null) || (linkNums == null) ||
            (wciEndPoints.size() != linkNums.size()) ||
            (wciEndPoints.size() != NUM_END_POINTS)) {

            return null;
        }

        Element wciEndPointA = (Element) wciEndPoints.get(0);
        Element linkNumA = (Element) linkNums.get(0);
        Element wciEndPointB = (Element) wciEndPoints.get(1);
        Element linkNumB = (Element) linkNums.get(1);
        EndPoint epA = createEndPoint(wciEndPointA, linkNumA);
        EndPoint epB = createEndPoint(wciEndPointB, linkNumB);
        return new ReserveLink(epA, epB);
    }

    /**
     * Adds domain_name after the nested node element written for switches, which is where
     * parseSSMNode looks for it.
     */
    private void createSSMNode(Element ssmNode, NodeData nodeData) {
        this.createSwitchNode(ssmNode, nodeData);
        ssmNode.addContent(new Element("domain_name").
                            setText(nodeData.getSCDomain()));
    }

    /**
     * The node element holds the controller fields; the optional ones are written only when set:
     * chassis_type and info when non-null, fm_nodeid when not -1, properties when the map is
     * non-null.
     */
    private void createSwitchNode(Element switchNode, NodeData nodeData) {
        Element node = new Element("node");
        switchNode.addContent(node);

        node.addContent(new Element("sc_name").setText(nodeData.getSCHost()));
        node.addContent(new Element("sc_user_name").
                            setText(nodeData.getSCUserName()));
        node.addContent(new Element("sc_password").
                            setText(HIDDEN_PASSWORD));

        // The following fields are optional - add
        // only if previously defined
        String chassisType = nodeData.getChassisType();
        if (chassisType != null) {
            node.addContent(new Element("chassis_type").
                                setText(chassisType));
        }
        long fmNodeID = nodeData.getFMNodeID();
        // A value of -1 means no id was set, so the element is left out.
        if (fmNodeID != -1) {
            node.addContent(new Element("fm_nodeid").
                                setText(String.valueOf(fmNodeID)));
        }
        String info = nodeData.getInfo();
        if (info != null) {
            node.addContent(new Element("info").
                                setText(info));
        }
        Map props = nodeData.getProperties();
        if (props != null) {
            node.addContent(createProperties(props));
        }
    }

    /**
     * Slot and id stay 0 when there is no wci child; sc_name and domain_name come back null when
     * absent, since getChildTextTrim returns null for a missing child, and non-numeric slot or
     * wci_id text throws NumberFormatException.
     */
    private ReserveWCI createWCI(Element wciEndPoint) {
        int wciSlot = 0;
        int wciID = 0;
        String scName = wciEndPoint.getChildTextTrim("sc_name");
        String domainName = wciEndPoint.getChildTextTrim("domain_name");
        Element wci = wciEndPoint.getChild("wci");
        if (wci != null) {
            wciSlot = Integer.parseInt(wci.getChildTextTrim("slot"));
            wciID = Integer.parseInt(wci.getChildTextTrim("wci_id"));
        }
        return new ReserveWCI(scName, domainName, wciSlot, wciID);
    }

    /**
     * No domain means a switch; a domain with a hostname means RSM; a domain without a hostname
     * means SSM. For example, a NodeData with a hostname but a null domain is still classed as
     * SWITCH_NODE.
     */
    private int determineNodeType(NodeData nodeData) {
        int result = SWITCH_NODE;

        if (nodeData.getSCDomain() != null) {

            if (nodeData.getSolarisHostname() != null) {
                result = RSM_NODE;
            }
            else {
                result = SSM_NODE;
            }
        }

        return (result);
    }

    private Document getDocument(Reader fileReader) throws JDOMException {
        Document doc = null;
        // Passing true makes the builder validate against the DTD named in the DOCTYPE; external
        // general entities are turned off so entity references are not fetched.
        SAXBuilder builder = new SAXBuilder(true);
        builder.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);

        try {
            // dtdUriBase is the system id the DOCTYPE's DTD reference is resolved against.
            doc = builder.build(fileReader, dtdUriBase);

            return doc;
        }
        catch (JDOMException je) {
            // The message is printed to standard error and the exception is rethrown, so readFile
            // and printDocument still see the failure.
            System.err.println(je.getMessage());

            throw je;
        }
    }

    /**
     * Return the value used to find the DTD in
     * conjunction with {@link #relativeDtdUri}.
     * @return the base URI
     */
    public final String getDtdUriBase() {
        return dtdUriBase;
    }

    /**
     * Returns null rather than an empty list when there is no members element; otherwise all
     * switch nodes come first, then SSM, then RSM nodes, whatever their order in the file, and
     * each has cacheLoginData called before it is added.
     */
    private List getMemberData(Element root) {
        List result = new ArrayList();

        // Check for member information
        Element membersE = (Element) root.getChild("members");

        if (membersE == null) {
            return null;
        }

        // get all switches
        List switchMembers = membersE.getChildren("switch_node");
        int numSwitchMembers = switchMembers.size();
        for (int i = 0; i < numSwitchMembers; i++) {
            Element switchNode = (Element)switchMembers.get(i);
            NodeData nodeData = parseSwitchNode(switchNode);
            nodeData.cacheLoginData();
            result.add(nodeData);
        }

        // get all ssms
        List ssmMembers = membersE.getChildren("ssm_node");
        int numSSMMembers = ssmMembers.size();
        for (int i = 0; i < numSSMMembers; i++) {
            Element ssmNode = (Element)ssmMembers.get(i);
            NodeData nodeData = parseSSMNode(ssmNode);
            nodeData.cacheLoginData();
            result.add(nodeData);
        }

        // get all rsms
        List rsmMembers = membersE.getChildren("rsm_node");
        int numRSMMembers = rsmMembers.size();
        for (int i = 0; i < numRSMMembers; i++) {
            Element rsmNode = (Element)rsmMembers.get(i);
            NodeData nodeData = parseRSMNode(rsmNode);
            nodeData.cacheLoginData();
            result.add(nodeData);
        }

        return result;
    }

    /**
     * Builds one PartitionData for each partition element and appends it to partitionData, then
     * collects remove_partition names into partitionsToRemove. An out-of-range striping level
     * throws IOException after the partitions processed so far have already been added.
     */
    private void getPartitionData(Element root)
                                            throws IOException {
        String methodName = getClass().getName() +
                            ".getPartitionData(Element)\n";
        // Read in Partition Data
        Element partitionsElement = root.getChild("partitions");

        if (partitionsElement == null) {
            return;
        }

        List partitions = partitionsElement.getChildren("partition");
        int size = partitions.size();

        for (int i = 0; i < size; i++) {
            Element partition = (Element)partitions.get(i);
            // pname and the type and topology attributes are required; if one is missing the
            // chained call throws NullPointerException.
            String name = partition.getChild("pname").getTextTrim();
            String type =
                partition.getAttribute("type").getValue();
            String topology =
                partition.getAttribute("topology").getValue();
            
            MessageLog.getInstance().
                        logMessage(methodName +
                                   "type = " + type +
                                   " topology = " + topology,
                                   MessageLog.NONE);
            // Create Partition
            PartitionData pd = new PartitionData(name, topology, type);

            // look for partition_id
            Element partitionIDE =
                partition.getChild("partition_id");

            // partition_id is optional; without it the PartitionData keeps whatever id its
            // constructor gives it.
            if (partitionIDE != null) {
                pd.setPartitionID(Integer.parseInt(partitionIDE.
                                                   getTextTrim()));
            }

            // Stripe Level is a single combined value of WCI and link
            // striping levels; explicit WCI and Link Stripe Levels
            // override it

            Element stripingLevelE =
                partition.getChild("stripe_level");
            // The combined level must be 1 to 16; above 1 it splits into link level 2 and WCI
            // level level/2 with integer division, so 7 gives link 2 and WCI 3, and 16 gives link
            // 2 and WCI 8, while 1 gives 1 and 1; actual and desired levels are set alike.
            if (stripingLevelE != null) {
                String stripeLevelChars = stripingLevelE.
                                            getTextTrim();
                int stripingLevel = Integer.
                                        parseInt(stripeLevelChars);
                if ((stripingLevel < 1) ||
                    (stripingLevel > 16)) {

                    String error = "Illegal Striping Level: " +
                                    stripingLevel +
                                    " in Partition: " + name;
                    MessageLog.getInstance().
                            logMessage(methodName +
                                        error,
                                        MessageLog.ERROR);
                    throw new IOException(error);
                }
                else {
                    // stripingLevel is legitimate - fill
                    // in level links and switches
                    if (stripingLevel > 1) {
                        // 2 number of link stripes per switch
                        // wcis per switch is striping level/2
                        pd.setLinkStripingLevel(2);
                        pd.setWCIStripingLevel(stripingLevel/2);
                        pd.setDesiredLinkStripingLevel(2);
                        pd.setDesiredWCIStripingLevel(stripingLevel/2);
                    }
                    else {
                        pd.setLinkStripingLevel(1);
                        pd.setWCIStripingLevel(1);
                        pd.setDesiredLinkStripingLevel(1);
                        pd.setDesiredWCIStripingLevel(1);
                    }
                }
            }

            // Verify that striping level values are correct
            Element wciStripingLevelE =
                    partition.getChild("wci_striping_level");

            // Checked after stripe_level, so an explicit WCI level from 1 to 8 replaces the value
            // derived above.
            if (wciStripingLevelE != null) {
                String stripeLevelChars = wciStripingLevelE.
                                            getTextTrim();
                int wciStripingLevel = Integer.
                                            parseInt(stripeLevelChars);
                if ((wciStripingLevel < 1) ||
                    (wciStripingLevel > 8)) {

                    String error = "Illegal WCI Striping Level: " +
                                    wciStripingLevel +
                                    " in Partition: " + name;
                    MessageLog.getInstance().
                            logMessage(methodName +
                                        error,
                                        MessageLog.ERROR);
                    throw new IOException(error);
                }
                else {
                    pd.setWCIStripingLevel(wciStripingLevel);
                    pd.setDesiredWCIStripingLevel(wciStripingLevel);
                }
            }

            Element linkStripingLevelE =
                    partition.getChild("link_striping_level");

            // Likewise, an explicit link level from 1 to 8 replaces the value derived from
            // stripe_level.
            if (linkStripingLevelE != null) {
                String stripeLevelChars = linkStripingLevelE.
                                            getTextTrim();
                int linkStripingLevel = Integer.
                                            parseInt(stripeLevelChars);
                if ((linkStripingLevel < 1) ||
                    (linkStripingLevel > 8)) {

                    String error = "Illegal Link Striping Level: " +
                                    linkStripingLevel +
                                    " in Partition: " + name;
                    MessageLog.getInstance().
                            logMessage(methodName +
                                        error,
                                        MessageLog.ERROR);
                    throw new IOException(error);
                }
                else {
                    pd.setLinkStripingLevel(linkStripingLevel);
                    pd.setDesiredLinkStripingLevel(linkStripingLevel);
                }
            }

            // Read in Partition Member Information
            pd.addNodeData(this.getPartitionMembers(partition, "partition_members"));
            
            // Read in the partition members to remove
            pd.addNodesToRemove(this.getPartitionMembers(partition, "remove_partition_members"));
            
            // look for reserve_wci element
            Element res_wcis = partition.getChild("reserve_wcis");

            // Members are added above before this lookup because reserved WCIs are stored on the
            // inventory of the matching member node, keyed by partition name; a WCI whose sc_name
            // and domain match no member is dropped.
            if (res_wcis != null) {

                // look for reserve wcis construct
                List reservedWcis = res_wcis.getChildren("wci_end_point");
                int nwcis = reservedWcis.size();

                for (int j = 0; j < nwcis; j++) {

                    Element wciEndPoint = (Element)reservedWcis.get(j);
                    ReserveWCI wci = createWCI(wciEndPoint);
                    // Matched on controller name and domain together, so a WCI written without a
                    // domain_name is looked up with a null domain.
                    NodeData nd = pd.findNode(wci.getSCName(), wci.getSCDomain());
                    if (nd != null) {
                        Inventory inv = nd.getInventory();
                        inv.addReservedWcis(pd.getName(), wci);
                    }
                }
            }

            // look for reserve_links element
            Element res_links = partition.getChild("reserve_links");
            if (res_links != null) {

                // Look for reserve links construct
                List resLinks = res_links.getChildren("reserve_link_pair");
                int numResLinks = resLinks.size();
                for (int j = 0; j < numResLinks; j++) {
                    Element resLink = (Element)resLinks.get(j);
                    List wciEndPoints = resLink.getChildren("wci_end_point");
                    List linkNums =  resLink.getChildren("link_num");
                    ReserveLink reserveLink = createReserveLink(wciEndPoints,linkNums);
                    if (reserveLink != null) {
                        NodeData ndA = pd.findNode(reserveLink.getSCNameA(),reserveLink.getSCDomainA());
                        NodeData ndB = pd.findNode(reserveLink.getSCNameB(),reserveLink.getSCDomainB());
                        // The same ReserveLink is recorded on the inventories of both endpoint
                        // nodes. An endpoint node that is not a member of this partition is
                        // skipped.
                        if (ndA != null) {
                            ndA.getInventory().addReservedLinks(pd.getName(), reserveLink);
                        }
                        if (ndB != null) {
                            ndB.getInventory().addReservedLinks(pd.getName(), reserveLink);
                        }
                    }
                }
            }

            // look for private data
            Element pdataE =
                partition.getChild("private_data");

            if (pdataE != null) {
                // getText keeps the CDATA content as written, and trim removes the whitespace
                // around it that pretty printing adds.
                String rawPrivateData = pdataE.getText().trim();

                pd.setPrivateData(rawPrivateData, true);
            }

            // look for discovery data
            Element discoveryLinks = partition.getChild("discovery_links");
            // Discovery links are flattened into one string: each valid pair's toString(false) is
            // joined with '#' and no leading separator, so valid pairs L1 and L2 give L1#L2; pairs
            // rejected by createReserveLink are skipped, and an element with none valid sets an
            // empty buffer.
            if (discoveryLinks != null) {
                StringBuffer discData = new StringBuffer();

                // Look for discovery links construct
                List discLinks = discoveryLinks.getChildren("discovery_link_pair");
                int numDiscLinks = discLinks.size();
                for (int k = 0; k < numDiscLinks; k++) {
                    Element discLink = (Element)discLinks.get(k);
                    List wciEndPoints = discLink.getChildren("wci_end_point");
                    List linkNums =  discLink.getChildren("link_num");
                    ReserveLink discoveryLink = createReserveLink(wciEndPoints,linkNums);
                    if (discoveryLink != null) {
                        if (discData.length() == 0) {
                            discData.append(discoveryLink.toString(false));
                        }
                        else {
                            discData.append("#");
                            discData.append(discoveryLink.toString(false));
                        }
                    }
                }
                pd.setDiscoveryData(discData);
            }

            // Added only after all of its child elements have been parsed, so an exception above
            // leaves this partition out.
            partitionData.add(pd);
        } // end for (int i = 0; i < size; i++)

        // Only the pname of each remove_partition is read, and only after every partition element
        // has been handled.
        List removePartitions = partitionsElement.getChildren("remove_partition");
        int rsize = removePartitions.size();
        for (int j = 0; j < rsize; j++) {
            Element partition = (Element)removePartitions.get(j);
	    String name = partition.getChild("pname").getTextTrim();
            partitionsToRemove.add(name);
	}
    }

    //  Read in the partition members (or members to remove)
    //    partition.................Partition XML Element
    //    partitionTag................String describing the type of read
    private List getPartitionMembers(Element partition, String partitionTag) {
        int numMembers = 0;
        List result = new ArrayList();
        Element partitionMembers = partition.getChild(partitionTag);
        if (partitionMembers != null) {
            List nodeMembers = partitionMembers.getChildren("node_partition_member");
            numMembers = nodeMembers.size();
            for (int i = 0; i < numMembers; i++) {
                Element node = (Element)nodeMembers.get(i);
                NodeData nodeData = new NodeData();
                nodeData.setSCHost(node.getChild("sc_name").getTextTrim());
                nodeData.setSCDomain(node.getChild("domain_name").getTextTrim());
                result.add(nodeData);
            }
            List switchMembers = partitionMembers.getChildren("switch_partition_member");
            numMembers = switchMembers.size();
            for (int i = 0; i < numMembers; i++) {
                Element node = (Element)switchMembers.get(i);
                NodeData nodeData = new NodeData();
                nodeData.setSCHost(node.getChild("sc_name").getTextTrim());
                result.add(nodeData);
            }
        }
        else {
          return result;
        }
        return result;
    }

    /**
     * Return the relative DTD URI, written to the DOCTYPE of
     * the generated configuration file.
     * @return the relative DTD URI
     */
    public String getRelativeDtdUri() {
        return (relativeDtdUri);
    }

    /**
     * Unlike getMemberData, an absent remove_members element gives an empty list, not null;
     * switches to remove come before nodes to remove.
     */
    private List getRemoveMemberData(Element root) {
        List result = new ArrayList();

        // Check for member data to remove
        Element membersE = root.getChild("remove_members");
        if (membersE != null) {

            // get all switches to remove
            List switchMembers = membersE.getChildren("remove_switch_member");
            int numSwitchMembers = switchMembers.size();
            for (int i = 0; i < numSwitchMembers; i++) {
                Element switchNode = (Element)switchMembers.get(i);
                NodeData nodeData = parseRemoveSwitchNode(switchNode);
                result.add(nodeData);
            }

            // get all ssms to remove
            List nodeMembers = membersE.getChildren("remove_node_member");
            int numNodeMembers = nodeMembers.size();
            for (int i = 0; i < numNodeMembers; i++) {
                Element node = (Element)nodeMembers.get(i);
                NodeData nodeData = parseRemoveNode(node);
                result.add(nodeData);
            }
        }
        else {
          return result;
        }
        return result;
    }

    /**
     * getPartitionData records each reserve link on both endpoint nodes, so links are deduplicated
     * here with contains, which uses the link's equals, to write each pair once.
     */
    private List getReserveLinks(PartitionData partitionData) {
        List nodes = partitionData.getNodeData();
        List result = new ArrayList();
        int nNodes = (nodes == null) ? 0 : nodes.size();
        for (int i = 0; i < nNodes; i++) {
            NodeData node = (NodeData)nodes.get(i);
            Inventory inv = node.getInventory();
            ReserveLink links[] = inv.getReservedLinks(partitionData.getName());
            if (links != null && links.length > 0) {
                for (int j = 0; j < links.length; j++) {
                    if (!result.contains(links[j])) {
                        result.add(links[j]);
                    }
                }
            }
        }
        return result;
    }

    /**
     * WCIs are not deduplicated; each appears once for every member inventory that returns it.
     */
    private List getReserveWcis(PartitionData partitionData) {
        List nodes = partitionData.getNodeData();
        List result = new ArrayList();
        int nNodes = (nodes == null) ? 0 : nodes.size();
        for (int i = 0; i < nNodes; i++) {
            NodeData node = (NodeData)nodes.get(i);
            Inventory inv = node.getInventory();
            ReserveWCI wcis[] = inv.getReservedWcis(partitionData.getName());
            if (wcis != null && wcis.length > 0) {
                result.addAll(Arrays.asList(wcis));
            }
        }
        return result;
    }

    /**
     * Set the DTD values for this <code>XMLConfigFile</code>.
     * <ul>
     * <li>If <i>dtdLocation</i> is a DTD file name (ends with ".dtd"
     *     and contains no {@link File#separator}), it becomes
     *     {@link #relativeDtdUri} and {@link #dtdUriBase} is
     *     <code>null</code>.</li>
     * <li>If <i>dtdLocation</i> is a path (does not end with ".dtd"
     *     and contains a {@link File#separator}), it becomes
     *     {@link #dtdUriBase}, ending with {@link File#separator}, and
     *     {@link #relativeDtdUri} is <code>null</code>.</li>
     * </ul>
     * @param dtdLocation See above.
     * @throws IllegalArgumentException if <i>dtdLocation</i> is invalid.
     */
    private void initDTDAndBasePath(String dtdLocation)
                                                throws IllegalArgumentException {

        // With '/' as the separator: fabric.dtd becomes relativeDtdUri; /opt/dtds becomes the base
        // /opt/dtds/; both /opt/x.dtd and dtds fail both tests and throw.
        if ((dtdLocation.endsWith(".dtd")) &&
            (dtdLocation.indexOf(File.separator) == -1)) {
            // The DTD file name is assumed to be in the same directory
            // as the configuration file
            relativeDtdUri = dtdLocation;
            dtdUriBase = null;
        }
        else if ((!dtdLocation.endsWith(".dtd")) &&
                 (dtdLocation.indexOf(File.separator) != -1)) {
            // The location is a base path used to resolve the DTD
            relativeDtdUri = null;
            dtdUriBase = dtdLocation;

            if (!dtdUriBase.endsWith(File.separator)) {
                dtdUriBase = dtdUriBase.concat(File.separator);
            }
        }
        else {
            throw new IllegalArgumentException(dtdLocation);
        }
    }

    /**
     * A repeated name keeps the value of the last pair, since later puts overwrite earlier ones; a
     * pair missing name or value throws NullPointerException.
     */
    private Map parseProperties(Element props) {
        Map result = new HashMap();
        List valuePairs = props.getChildren("name_value_pair");
        int nPairs = (valuePairs == null) ? 0 : valuePairs.size();
        for (int i = 0; i < nPairs; i++) {
            Element valuePair = (Element)valuePairs.get(i);
            String name = valuePair.getChild("name").getTextTrim();
            String value = valuePair.getChild("value").getTextTrim();
            result.put(name, value);
        }
        return result;
    }

    /**
     * host_password is taken as written, so a file produced by writeFile yields the mask as the
     * password.
     */
    private NodeData parseRSMNode(Element node) {
        NodeData nodeData = parseSSMNode(node);

        nodeData.setSolarisHostname(node.getChild("hostname").getTextTrim());
        nodeData.setProxyUsername(node.getChild("host_user").getTextTrim());
        nodeData.setProxyPassword(node.getChild("host_password").getTextTrim());
        return nodeData;
    }

    /**
     * Remove entries have no nested node element: sc_name and domain_name sit directly under
     * remove_node_member.
     */
    private NodeData parseRemoveNode(Element node) {
        NodeData nodeData = parseRemoveSwitchNode(node);
        nodeData.setSCDomain(node.getChild("domain_name").getTextTrim());
        return nodeData;
    }

    private NodeData parseRemoveSwitchNode(Element switchNode) {
        NodeData nodeData = new NodeData();
        nodeData.setSCHost(switchNode.getChild("sc_name").getTextTrim());
        return nodeData;
    }

    private NodeData parseSSMNode(Element node) {
        NodeData nodeData = parseSwitchNode(node);
        nodeData.setSCDomain(node.getChild("domain_name").getTextTrim());
        return nodeData;
    }

    /**
     * Reads the nested node element that createSwitchNode writes; sc_name, sc_user_name and
     * sc_password are required, and the other fields are set only when present, mirroring the
     * write side.
     */
    private NodeData parseSwitchNode(Element switchNode) {
        NodeData nodeData = new NodeData();
        Element node = (Element)switchNode.getChild("node");

        nodeData.setSCHost(node.getChild("sc_name").getTextTrim());
        nodeData.setSCUserName(node.getChild("sc_user_name").getTextTrim());
        nodeData.setSCPassword(node.getChild("sc_password").getTextTrim());

        // The following fields are optional - set
        // only if previously defined
        Element chassisTypeE = node.getChild("chassis_type");
        if (chassisTypeE != null) {
            nodeData.setChassisType(chassisTypeE.getTextTrim());
        }
        Element fmNodeIDE = node.getChild("fm_nodeid");
        if (fmNodeIDE != null) {
            // The id is passed as trimmed text; converting it is left to NodeData.
            nodeData.setFMNodeID(fmNodeIDE.getTextTrim());
        }
        Element infoE = node.getChild("info");
        if (infoE != null) {
            nodeData.setInfo(infoE.getTextTrim());
        }
        Element propsE = node.getChild("properties");
        if (propsE != null) {
            nodeData.setProperties(parseProperties(propsE));
        }
        return nodeData;
    }

    /**
     * Writes the document with an eight-space indent and new lines, then serializes it again to a
     * string and parses that with the validating builder, so a document the DTD rejects surfaces
     * as a JDOMException after the file is already written; the parsed result is only used for
     * that check.
     */
    private void printDocument(Document doc, File outFile)
                                    throws IOException, JDOMException {
        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(outFile));
            XMLOutputter xmlOut = new XMLOutputter("        ", true);
            xmlOut.output(doc, bos);

            // Now parse as sanity check
            Reader fileReader = new StringReader(xmlOut.outputString(doc));
            doc = getDocument(fileReader);
        }
        finally {
            // Closing in finally releases the file even when writing or the check fails.
            if (bos != null) {
                bos.close();
            }
        }
    }

    /**
     * Prints the list size and then each member's toString to standard output, one per line.
     */
    private void printMemberList(List list) {
        int size = list.size();
        NodeData node = null;

        System.out.println("Member list size is " + size);

        for (int i = 0; i < size; i++) {
            node = (NodeData)list.get(i);
            System.out.println("\t" + node);
        }
    }

    /**
     * fileContents takes precedence over filename; a missing file throws FileNotFoundException
     * with no message, a JDOM parse error becomes an IOException built from CONFIG_READ_ERROR and
     * filename, and the reader is closed in finally in every case.
     */
    public void readFile() throws IOException, FileNotFoundException {
        Document doc = null;
        Reader fileReader = null;

        try {

            // Check for fileContent - null if configuration
            // file is being read from a stored file, rather
            // than an ascii string
            if (fileContents != null) {
                fileReader = new StringReader(fileContents);
            }
            else {

                File inFile = new File(filename);

                if (! inFile.exists()) {
                    throw new FileNotFoundException();
                }

                fileReader = new FileReader(inFile);
            }
            doc = getDocument(fileReader);
            readXMLFile(doc);
        }
        catch (JDOMException e) {
            throw new IOException(CONFIG_READ_ERROR + filename);
        }
        finally {
            if (fileReader != null) {
                fileReader.close();
            }
        }
    }

    /**
     * fname and config_file are required and throw NullPointerException if missing; members and
     * remove members are read before partitions.
     */
    private void readXMLFile(Document doc) throws IOException {

        Element root = doc.getRootElement();

        fabricData.setName((root.getChild("fname").getTextTrim()));
        fabricData.setPropsFile(root.getChild("config_file").getTextTrim());
        fabricData.addNodeData(getMemberData(root));
	fabricData.addNodesToRemove(getRemoveMemberData(root));

        // Runs after the members are added to fabricData and may throw IOException for a bad
        // striping level.
        this.getPartitionData(root);
    }

    /**
     * Set the base path used to resolve the DTD.
     * @param dtdUriBase the base path; a {@link File#separator} is
     * appended if it does not already end with one.
     */
    public final void setDtdUriBase(String dtdUriBase) {

        // A null base is stored as null; any other value gets a trailing separator, so /opt/dtds
        // and /opt/dtds/ end up the same.
        if ((dtdUriBase != null) &&
            (!dtdUriBase.endsWith(File.separator))) {
            dtdUriBase = dtdUriBase.concat(File.separator);
        }
        this.dtdUriBase = dtdUriBase;
    }

    /**
     * Set the relative DTD URI written to the DOCTYPE of the
     * generated configuration file.
     * @param relativeDtdUri the relative DTD URI
     */
    public void setRelativeDtdUri(String relativeDtdUri) {
        this.relativeDtdUri = relativeDtdUri;
    }

    /**
     * {@inheritDoc}
     * @param overwriteExistingFile {@inheritDoc}<i>If <code>false</code>
     * then a {@link FileExistsException} is thrown.</i>
     * @throws IOException {@inheritDoc}
     */
    public void writeFile(boolean overwriteExistingFile)
                                    throws IOException, FileExistsException {

        // An existing file is replaced only when overwriteExistingFile is true; otherwise
        // FileExistsException is thrown, and a file that does not yet exist is created.
        File outFile = new File(filename);

        if (outFile.exists()) {

            if (!outFile.exists() || !overwriteExistingFile) {
                throw new FileExistsException(filename);
            }
        }

        writeXMLFile(outFile);
    }

    /**
     * Uses Date.toString, the default local format; readXMLFile does not read this element back.
     */
    private void writeTimeStamp(Element root) {
        Date currentTime = new Date(System.currentTimeMillis());
        root.addContent(new Element("last_date_time").
                                setText(currentTime.toString()));
    }

    private void writeXMLFile(File outFile)
                                    throws IOException {
        String methodName = getClass().getName() + ".writeXMLFile(File)\n";
        Document doc = new Document(new Element("fabric"),
                                    new DocType("fabric", relativeDtdUri));

        Element root = doc.getRootElement();

        if (root == null) {
            System.err.println(MISSING_ROOT_ERROR);
            System.exit(1);
        }

        // add time and date stamp
        writeTimeStamp(root);

        // add fabric_data element
        addFabricData(root);

        // add partition data
        addPartitions(root);

        try {
            printDocument(doc, outFile);
        }
        catch (Exception e) {
            MessageLog.getInstance().
                logMessage(methodName +
                            " Error Parsing Written XML Config file: " +
                            outFile.getPath(),
                            MessageLog.ERROR);
            throw new IOException(e.getMessage());
        }
    }
}
