/*
 * Converts a partition's per-member RSM controller configurations to and from an XML document that
 * names rsm.dtd, using JDOM. On the write path, createFile sets the root attributes, adds any
 * switch configs, then walks rsmConfigs and nests each controller's routing (WCIs, links, stripe
 * groups, routing policies) and its members under member_configs. The text goes into fileContents
 * and, when filename is set, into that file. On the read path, parseFile reads filename or
 * fileContents into a validated Document, then parsePartitionConfigurationFile sets the
 * partition-wide fields and replaces rsmConfigs. Both paths query partInfo for node types, link
 * status, hostnames and IDs, and convert slot and wci_id pairs to and from single port numbers
 * with WCISafariPortUtil.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmdc;

import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.ValuePair;
import com.sun.wildcat.fabric_management.common.ValuePairIntInt;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData;
import com.sun.wildcat.fabric_management.pmgrs.common.NetMember;
import com.sun.wildcat.fabric_management.pmgrs.common.PartitionInfoInterface;
import com.sun.wildcat.fabric_management.pmgrs.common.Route;
import com.sun.wildcat.fabric_management.pmgrs.common.RoutingData;
import com.sun.wildcat.fabric_management.pmgrs.common.RoutingPolicy;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmController;
import com.sun.wildcat.fabric_management.pmgrs.common.StripeGroup;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 *	An object that describes a Partition.
 *
 *	Dependencies: JDOM - 
 *	www.jdom.org 
 *
 */
public class XMLPartitionConfig {

	/**
	 * System name written into the DOCTYPE of every generated document; when parsing, it is
	 * resolved against dtdBasePath if one is set.
	 */
	private static final String RSM_DC_DTD = "rsm.dtd";

	/**
	 * When non-null, parseFile reads this file instead of fileContents, and createFile writes the
	 * generated text to it.
	 */
	protected String filename;
	/**
	 * The XML text: parseFile's input when filename is null, and replaced by createFile with the
	 * generated document.
	 */
	protected StringBuffer fileContents;
	/**
	 * Kept with a trailing separator by setDTDBasePath and handed to the SAX builder as the system
	 * ID, so the relative DTD name resolves under this directory.
	 */
	protected String dtdBasePath;
	/**
	 * parseFile replaces this map wholesale; createFile iterates it to emit one member_config per
	 * entry.
	 */
	protected Map rsmConfigs = new HashMap();	// key is the SC name and domain, values are RsmConfiguration
	/**
	 * These defaults match the values the parser falls back to when the matching root attribute is
	 * missing or empty.
	 */
	protected int linksPerWCI = 3;
	protected boolean linkStripeFirst = true;
	/**
	 * A value of -1 means unset: findVersionStamp then falls back to a controller's stamp, and the
	 * parser may take it from partInfo.
	 */
	protected long versionStamp = -1;
	protected int configProtocolVersion = 2;

	/**
	 * Refilled from the reserve_wcis and reserve_link elements each time a document is parsed.
	 */
	private List ReservedWCIs = new ArrayList();
	private List ReservedLinks = new ArrayList();
	
	/**
	 * Needed by both directions; the map-based constructors leave it null, so call setPartInfo
	 * before createFile, because the link, routing and WCI builders query it.
	 */
	protected PartitionInfoInterface partInfo;
	/**
	 * Integer cnode to SC name-and-domain key, rebuilt from rsmConfigs at the start of every build
	 * and read by buildMember through getSCNameAndDomain.
	 */
	private Map cnodeToSCMap;

	/**
	 * For reading from a file: call parseFile afterwards to fill rsmConfigs and the partition
	 * fields.
	 */
	public XMLPartitionConfig(String filename, String dtdBasePath, PartitionInfoInterface partInfo) {
		this.filename = filename;
		setDTDBasePath(dtdBasePath);
		this.partInfo = partInfo;
	}

	/**
	 * For parsing in-memory text; dtdBasePath stays null, so getDocument builds without a system
	 * ID.
	 */
	public XMLPartitionConfig(StringBuffer fileContents, PartitionInfoInterface partInfo) {
		this.fileContents = fileContents;
		this.partInfo = partInfo;
	}

	public XMLPartitionConfig(StringBuffer fileContents, String dtdBasePath, PartitionInfoInterface partInfo) {
		this(fileContents, partInfo);
		setDTDBasePath(dtdBasePath);
	}

	/**
	 * For writing: the map must hold String keys and RsmConfiguration values, as
	 * createCnodeToSCMapping and buildPartitionConfiguration cast them.
	 */
	public XMLPartitionConfig(Map rsmConfigs) {
		this.rsmConfigs = rsmConfigs;
	}

	public XMLPartitionConfig(Map rsmConfigs, String filename) {
		this(rsmConfigs);
		this.filename = filename;
	}
	
	/**
	 *	Builds a JDOM element of a controller (<rsm_controller></rsm_controller>)
	 *	Private method called by buildMemberConfig while creating a partition 
	 *	configuration document
	 *
	 *	@param	rsmController		
	 *					The java representation of an RSM controller
	 *	@return			Element  
	 *					The JDOM element of the controller
	 */
	private Element buildController(String scNameAndDomain, RsmController rsmController) {
		// parseRSMConfig looks up config_data and then rsm_controller, so this two-level nesting
		// has to stay in step with the parser.
		Element configData = new Element("config_data");
		Element controller = new Element("rsm_controller");
		String cnode = String.valueOf(rsmController.cnodeid);
	
		controller.addContent(new Element("cnode").setText(cnode));
		
		controller.addContent(buildRouting(rsmController.routing, scNameAndDomain));

		controller.addContent(buildMembers(rsmController.getNetMembers()));

		configData.addContent(controller);
		
		return configData;
	}

	/**
	 * The remote port is split into slot and wci_id using the local node's type passed in from
	 * buildLink; parseLink reads the two values back and calls setSlotWCIID with them.
	 */
	private Element buildEndPoint(LinkData link, String scNameAndDomain, Node.NodeType nt) {
		Element endPoint = new Element("end_point");
		
		// parseLink reads gnid as an int attribute; a non-numeric value there is replaced by -1 on
		// reading.
		endPoint.setAttribute("gnid", String.valueOf(link.remote_gnid));
		int wciSlot = WCISafariPortUtil.getSlotNumber(link.remote_port, nt);
		endPoint.addContent(new Element("slot").setText(String.valueOf(wciSlot)));
		int wciPort = WCISafariPortUtil.getWciNumber(link.remote_port, nt);
		endPoint.addContent(new Element("wci_id").setText(String.valueOf(wciPort)));
		endPoint.addContent(new Element("link_num").setText(String.valueOf(link.remote_link_num)));

		return endPoint;
	}

	/**
	 * The array index is the gnid; only entries within 0 to WRSM_MAX_WNODES - 1 are written, so
	 * any other value is left out. For example, {3, -1, 5} gives the pairs (0,3) and (2,5),
	 * provided 5 is under the limit.
	 */
	private Element buildGNIDToWnode(int [] gnidToWnodeMap) {
		Element gnidToWnode = new Element("gnid_to_wnode");

		for (int i = 0; i < gnidToWnodeMap.length; i++) {
			if (gnidToWnodeMap[i] < WCIData.WRSM_MAX_WNODES && gnidToWnodeMap[i] >= 0) {
				gnidToWnode.addContent(buildValuePairInt(i,gnidToWnodeMap[i],"(gnid, wnode)"));
			}
		}
		return gnidToWnode;
	}

	/**
	 * The node is fetched from partInfo for each link, so partInfo must know scNameAndDomain or
	 * nd.getType() fails.
	 */
	private Element buildLink(int wciPort, int linkID, LinkData link, String scNameAndDomain) {
		Element linkElement = new Element("link");
	
		// get link status from the partition info
		Node nd = partInfo.getNode(scNameAndDomain);
		Node.NodeType nt = nd.getType();

		// Status is looked up by slot, wci_id and link number, so the port is split here the same
		// way buildWCI splits it.
		linkElement.setAttribute("status", getLinkStatus(wciPort,linkID,scNameAndDomain,nt));

		linkElement.addContent(new Element("link_num").setText(String.valueOf(linkID)));

		linkElement.addContent(buildEndPoint(link, scNameAndDomain, nt));

		return linkElement;
	}
	
	/**
	 *	Private method called by buildWCIElement to populate the links
	 *	
	 *	@param	links		
	 *					Array of links
	 */
	private Element buildLinks(int wciPort, LinkData [] links, String scNameAndDomain) {
		// The array index is the link number and absent links are skipped, so the number is
		// carried in link_num rather than by position; parseLinks puts each link back at that
		// index.
		Element linkElements = new Element("links");

		for (int i=0; i < links.length; i++ ) {
			if (links[i].present) {
				linkElements.addContent(buildLink(wciPort,i, links[i], scNameAndDomain));
			}
		}
		
		return linkElements;
	}

	/**
	 *	Builds a JDOM element of a netmember (<member></member>). 
	 *	Private method called by buildMembers while creating a partition 
	 *	configuration document
	 *
	 *	@param	member		
	 *					The java representation of a NetMember
	 *	@return			Element  
	 *					The JDOM element
	 */
	private Element buildMember(NetMember member) {
		// The SC name is found through cnodeToSCMap, so createCnodeToSCMapping must have run in
		// the same build.
		String local = getClass().getName()+".buildMember(NetMember)\n";
		
		Element memberElement = new Element("member");
		
		int cnodeID = member.cnodeid;
		String scNameAndDomain = getSCNameAndDomain(cnodeID);
		// Logging does not stop the build; the null key is still passed to Node.getSCName and
		// Node.getSCDomain below.
		if( scNameAndDomain == null ) {
			MessageLog.getInstance().logMessage(
				local+" no Cnode ID to SC name mapping", MessageLog.ERROR);
		}

		memberElement.addContent(new Element("sc_name").setText(Node.getSCName(scNameAndDomain)));
		memberElement.addContent(new Element("domain_name").setText(Node.getSCDomain(scNameAndDomain)));
		memberElement.addContent(new Element("cnode").setText(String.valueOf(cnodeID)));
	
		memberElement.addContent(buildSliceInfo(member.exported_ncslices, "exported_ncslices"));
		
		memberElement.addContent(buildSliceInfo(member.imported_ncslices, "imported_ncslices"));
		
		// Written as upper-case hex with a 0x prefix, which getBaseTenInt and getBaseTenLong
		// accept on reading; for example 26 becomes "0x1A".
		memberElement.addContent(new Element("comm_ncslice").setText("0x"+Integer.toHexString(member.comm_ncslice).toUpperCase()));
		
		memberElement.addContent(new Element("comm_offset").setText("0x"+Long.toHexString(member.comm_offset).toUpperCase()));
		
		memberElement.addContent(new Element("local_offset").setText("0x"+Long.toHexString(member.local_offset).toUpperCase()));
		
		return memberElement;
	}

	/**
	 *	Builds a JDOM element (<member_config></member_config>) holding the SC, domain
	 *	and the controller configuration (<rsm_controller></rsm_controller>). 
	 *	Private method called by buildPartitionConfiguration while creating a partition 
	 *	configuration document
	 *
	 *	@param	scNameDomain	
	 *					The SC name and domain of the member
	 *	@param	controller	
	 *					The java representation of a controller
	 *
	 *	@return	Element	
	 *					The JDOM element representing a SC, domain, controller and configuration
	 */
	private Element buildMemberConfig(String scNameDomain, RsmController controller) {
		// getSCID rebuilds the rsmConfigs key from these two children with Node.concatSCNameDomain
		// when the document is parsed.
		Element memberConfig = new Element("member_config");
	
		memberConfig.addContent(new Element("sc_name").setText(Node.getSCName(scNameDomain)));
		memberConfig.addContent(new Element("domain_name").setText(Node.getSCDomain(scNameDomain)));
		memberConfig.addContent(buildController(scNameDomain, controller));
		
		return memberConfig;
	}
	
	/**
	 *	Private method called by buildController to populate members for a partition
	 *
	 *	@param	members
	 *					All the members of the partition
	 *
	 *	@return	Element
	 *					An element of members
	 */
	private Element buildMembers(NetMember [] members) {
		// Each member's own sc_name and domain_name come from cnodeToSCMap, so a member whose
		// cnode is not the controller of some rsmConfigs entry is logged as unmapped.
		Element membersElement = new Element("members");

		for (int i = 0; i < members.length; i++) {
			membersElement.addContent(buildMember(members[i]));
		}

		return membersElement;
	}

	/**
	 * These four root attributes are read back by parsePartitionConfigurationFile, each with its
	 * own default when missing.
	 */
	private List buildPartitionAttributes() {
		List attributes = new ArrayList();

		attributes.add(new Attribute("version_stamp", findVersionStamp()));
		// The written config_protocol_version is always "2"; configProtocolVersion, as set by the
		// setter or the parser, does not change it.
		attributes.add(new Attribute("config_protocol_version", findProtocolVersion()));
		attributes.add(new Attribute("link_striping_first",String.valueOf(linkStripeFirst)));
		attributes.add(new Attribute("links_per_wci", String.valueOf(linksPerWCI)));

		return attributes;
	}

	/** 
	 * Constructs the <member_configs> element for a partition configuration.
	 * 
	 * @return	<member_configs> element
	 */	
	protected Element buildPartitionConfiguration() {
		// The member_config order follows the HashMap iteration order of rsmConfigs, so it is not
		// fixed between runs.
		Element memberConfigs = new Element("member_configs");
		RsmConfiguration config = null;
		RsmController controller = null;
		String scNameDomain = null;

		// Must come before the loop, because each buildMember call looks up other members' names
		// by cnode.
		createCnodeToSCMapping();
		Iterator iter = rsmConfigs.keySet().iterator();
		while (iter.hasNext()) {    
			scNameDomain = (String) iter.next();
			config = (RsmConfiguration)rsmConfigs.get(scNameDomain);
			controller = config.controller;
			memberConfigs.addContent(buildMemberConfig(scNameDomain, controller));
		}

		/*
		 * return an Element which holds the partition
		 */
		return memberConfigs;
	}

	/** 
	 * Constructs the <switch_configs> element for a partition configuration.
	 * 
	 * @return	null
	 */	
	protected Element buildPartitionSwitchConfiguration() {
		// createFile adds whatever this returns under the root; here it is null, so no
		// switch_configs element is written unless an override returns one.
		return null;
	}

	/**
	 * Route type and routing method are written as names through Route's map methods; parseRoutes
	 * maps them back to ints.
	 */
	private Element buildPreferredRoute(Route preferredRoute, Node.NodeType nt) {
		Element preferredRouteElement = new Element("preferred_route");
		
		preferredRouteElement.addContent(new Element("striping_level").setText(String.valueOf(preferredRoute.striping_level)));
		preferredRouteElement.setAttribute("routing_method", Route.mapRoutingMethod(preferredRoute.routing_method));
		
		preferredRouteElement.setAttribute("route_type", Route.mapRouteType(preferredRoute.route_type));

		// buildSwitches writes the whole switches array, while this check only tests nswitches.
		if (preferredRoute.nswitches > 0 ) {
			preferredRouteElement.addContent(buildSwitches(preferredRoute.switches));
		}

		// route type 2: route to a single WCI
		if (preferredRoute.route_type == 2) {
			buildWCI(preferredRouteElement, preferredRoute.wci_id, nt);
		} else {
			preferredRouteElement.addContent(buildStripeGroup(preferredRoute.stripe_group_id));
		}
		
		return preferredRouteElement;
	}
	
	private Element buildPreferredRoutes(Route [] preferredRoutes, Node.NodeType nt) {
		Element preferredRoutesElement = new Element("preferred_routes");

		for (int i = 0; i < preferredRoutes.length; i++) {
			preferredRoutesElement.addContent(buildPreferredRoute(preferredRoutes[i], nt));
		}
		
		return preferredRoutesElement;
	}

	/**
	 * parseRoutingpolicy reads each of the three boolean attributes back and uses false for any
	 * that is missing or unparsable.
	 */
	private Element buildRoute(RoutingPolicy route, Node.NodeType nt) {
		Element routeElement = new Element("routing_policy");
		
		routeElement.addContent(new Element("cnode").setText(String.valueOf(route.cnodeid)));
		routeElement.setAttribute("wcis_balanced", String.valueOf(route.wcis_balanced));
		routeElement.setAttribute("striping_important", String.valueOf(route.striping_important));
		routeElement.setAttribute("forwarding_allowed", String.valueOf(route.forwarding_allowed));
		
		routeElement.addContent(buildPreferredRoutes(route.preferred_routes, nt));
		
		return routeElement;
	}
	
	/**
	 *	Private method called by buildController to populate the routing data
	 *	
	 *	@param	routing		
	 *					The routing data of the controller
	 */
	private Element buildRouting(RoutingData routing, String scNameAndDomain) {
		// wcis and stripe_groups are left out when their arrays are null, but routing_policies is
		// always written, even if empty.
		Element routingElement = new Element("routing");

		routingElement.setAttribute("other_routes_allowed", String.valueOf(routing.other_routes_allowed));
		
		if( routing.getWCIData() != null) {
			routingElement.addContent(buildWCIs(routing.getWCIData(), scNameAndDomain));
		}

		// partInfo must return a node for this key; its type drives every slot/wci split under
		// stripe groups and preferred routes.
		Node nd = partInfo.getNode(scNameAndDomain);

		if( routing.getStripeGroups() != null ) {
			routingElement.addContent(buildStripeGroups(routing.getStripeGroups(), nd.getType()));
		}
		
		routingElement.addContent(buildRoutingPolicy(routing.getRoutingPolicy(), nd.getType()));
	
		return routingElement;
	}
	
	/**
	 *	Private method called by buildRouting to populate the routing policies
	 *	
	 *	@param	policy		
	 *					An array of the routing policies
	 */
	private Element buildRoutingPolicy(RoutingPolicy [] policy, Node.NodeType nt) {
		// The null check in the loop condition turns a null policy array into an empty
		// routing_policies element.
		Element routingPolicyElement = new Element("routing_policies");

		for (int i = 0; policy != null && i < policy.length; i++) {
			routingPolicyElement.addContent(buildRoute(policy[i], nt));
		}
		
		return routingPolicyElement;
	}
	
	private Element buildSlice(int sliceID) {
		Element slice = new Element("slice_id").setText("0x"+Integer.toHexString(sliceID).toUpperCase());
		return slice;
	}
	
	/**
	 * Writing stops at the first ID that is zero or negative, so the array acts as a list ended by
	 * such a value. For example, {5, 7, 0, 9} gives 0x5 and 0x7 only. An empty result makes
	 * parseNCSliceInfo log an error when read.
	 */
	private Element buildSliceInfo(int [] sliceIDs, String tagInfo) {
		Element ncslices = new Element(tagInfo);

		for (int i=0; i < sliceIDs.length && sliceIDs[i] > 0; i++) {
			ncslices.addContent(buildSlice(sliceIDs[i]));
		}
			
		return ncslices;
	}
	
	private Element buildStripeGroup(int stripeGroupID) {
		Element stripeGroupIDElement = new Element("stripe_group_id");
		stripeGroupIDElement.setText(String.valueOf(stripeGroupID));
		return stripeGroupIDElement;
	}

	/**
	 * Only the first nwcis ports are written, each as a slot then wci_id sibling pair;
	 * parseSafariPorts pairs the i-th slot with the i-th wci_id, so the order of the pairs
	 * matters.
	 */
	private Element buildStripeGroup(StripeGroup stripe_group, Node.NodeType nt) {
		Element stripeGroupElement = new Element("stripe_group");

		stripeGroupElement.addContent(buildStripeGroup(stripe_group.group_id));
		for(int i = 0; i < stripe_group.nwcis; i++) {
			buildWCI(stripeGroupElement, stripe_group.wcis[i], nt);
		}

		return stripeGroupElement;
	}

	private Element buildStripeGroups(StripeGroup [] stripe_groups, Node.NodeType nt) {
		Element stripeGroupElement = new Element("stripe_groups");

		for(int i = 0; i < stripe_groups.length; i++) {
			stripeGroupElement.addContent(buildStripeGroup(stripe_groups[i], nt));
		}

		return stripeGroupElement;
	}

	/**
	 * Switch IDs are written in decimal and read back by parseIntArray with Integer.parseInt.
	 */
	private Element buildSwitches(int [] switches) {
		Element switchElements = new Element("switches");
		
		for (int i = 0; i < switches.length; i++) {
			switchElements.addContent(new Element("switch_id").setText(String.valueOf(switches[i])));
		}

		return switchElements;
	}

	private Element buildValuePairInt(int value1, int value2) {
		return buildValuePairInt(value1,value2,"(int, int)");
	}

	/**
	 * The text is a descriptive tag; parseValuePair reads it back as the pair's tag and the two
	 * attributes as strings.
	 */
	private Element buildValuePairInt(int value1, int value2, String dataTag) {
		Element valuePairInt = new Element("value_pair").setText(dataTag);

		valuePairInt.setAttribute("value1", String.valueOf(value1));
		valuePairInt.setAttribute("value2", String.valueOf(value2));

		return valuePairInt;
	}

	/**
	 * Appends slot and wci_id directly to the parent, with no wrapper, so callers control the
	 * surrounding element; convertToSafariPort is the inverse used when parsing.
	 */
	private void buildWCI(Element parent, int wciID, Node.NodeType nt) {
		int slotElement = WCISafariPortUtil.getSlotNumber(wciID, nt);
		int wciIDElement = WCISafariPortUtil.getWciNumber(wciID, nt);

		parent.addContent(new Element("slot").setText(String.valueOf(slotElement)));
		parent.addContent(new Element("wci_id").setText(String.valueOf(wciIDElement)));
	}
	
	/**
	 *	Private method called by buildWCIs to populate a WCI
	 *	
	 *	@param	wci		
	 *					The wci is populated
	 */
	private Element buildWCIElement(WCIData wci, String scNameAndDomain) {
		// Each node-type lookup uses scNameAndDomain, so every WCI in this list is split with the
		// controller's own node type.
		Element wciElement = new Element("wci_data");

		Node nd = partInfo.getNode(scNameAndDomain);
		buildWCI(wciElement, wci.port, nd.getType());
	
		wciElement.addContent(new Element("gnid").setText(String.valueOf(wci.local_gnid)));

		wciElement.addContent(new Element("wnode").setText(String.valueOf(wci.local_wnode)));

		wciElement.setAttribute("route_map_striping", String.valueOf(wci.route_map_striping));

		// parseWCI maps this name back to an int and uses 1 when the attribute is missing or
		// empty.
		wciElement.setAttribute("topology_type", WCIData.mapTopology(wci.topology_type));

		wciElement.addContent(buildWnodeToCnode(wci.getReachableWnodes(), wci.getWnodeToCnodeMap()));

		wciElement.addContent(buildGNIDToWnode(wci.getGNIDToWnodeMap()));

		wciElement.addContent(buildLinks(wci.port, wci.links, scNameAndDomain));			

		return wciElement;
	}
	
	/**
	 *	Private method called by buildRouting to populate the WCIs
	 *	
	 *	@param	wcis		
	 *					An array of the wcis is populated
	 */
	private Element buildWCIs(WCIData [] wcis, String scNameAndDomain) {
		Element wciElement = new Element("wcis");

		for (int i = 0; i < wcis.length; i++) {
			wciElement.addContent(buildWCIElement(wcis[i], scNameAndDomain));
		}

		return wciElement;
	}

	/**
	 * The index is the wnode; only reachable wnodes are written, and wnodeToCnodeMap must be at
	 * least as long as reachableWnodes. For example, reachable {false, true, true} with map {_, 4,
	 * 9} gives (1,4) and (2,9).
	 */
	private Element buildWnodeToCnode(boolean [] reachableWnodes, int [] wnodeToCnodeMap) {
		Element wnodeToCnode = new Element("wnode_to_cnode");

		for (int i = 0; i < reachableWnodes.length; i++) {
			if (reachableWnodes[i]) {
				wnodeToCnode.addContent(buildValuePairInt(i,wnodeToCnodeMap[i],"(wnode, cnode)"));
			}
		}

		return wnodeToCnode;
	}

	/**
	 * A new map is made on each call, so stale entries from an earlier build do not survive; if
	 * two configs share a cnode, the one iterated later wins.
	 */
	private void createCnodeToSCMapping() {
		RsmConfiguration config;
		Iterator iter = rsmConfigs.keySet().iterator();

		cnodeToSCMap = new HashMap();
		while (iter.hasNext()) {
			String scNameAndDomain = (String) iter.next();
			config = (RsmConfiguration)rsmConfigs.get(scNameAndDomain);
			int cnode = config.controller.cnodeid;
			cnodeToSCMap.put(new Integer(cnode),scNameAndDomain);
		}
	}

	/** 
	 * Creates the XML Document and passes it to the writer.
	 * The doc is first created as a JDOM document, then written to
	 * fileContents and, if a filename is set, to that file.
	 */
	public void createFile() throws Exception {
		String local = getClass().getName()+".createFile()\n";
		// The DOCTYPE carries rsm.dtd, so the validating re-parse inside writeDocument checks the
		// generated document against it.
		Document doc = new Document(new Element("partition_config"), new DocType("partition_config", RSM_DC_DTD));

		Element root = doc.getRootElement();
		if (root == null) {
			MessageLog.getInstance().logMessage(
				local+" document root is null", MessageLog.ERROR);
			throw new Exception();
		}
		try {
			// The order matters: writeDocument(doc) fills fileContents, and
			// writeDocument(filename) then writes that text, so swapping the two calls would write
			// stale or null contents.
			root.setAttributes(buildPartitionAttributes());
			Element switchConfigs = buildPartitionSwitchConfiguration();
			if(switchConfigs != null) {
				root.addContent(switchConfigs);
			}
			root.addContent(buildPartitionConfiguration());
			writeDocument(doc);
			writeDocument(filename);
		} catch (Exception e) {
			MessageLog.getInstance().logMessage(
				local+" - Exception: "+e, MessageLog.ERROR);
			MessageLog.getInstance().logMessage(
				local+" error writing partition document", MessageLog.ERROR);
			throw e;
		}
	}
	
	/**
	 * Returns the constant "2" for the config_protocol_version attribute.
	 */
	private String findProtocolVersion() {
		String result = String.valueOf(2);		
		return result;
	}
	
	/**
	 * versionStamp wins when it is not -1; otherwise the stamp of the first controller in
	 * rsmConfigs is used if it is not -1; otherwise "-1". For example, versionStamp -1 and a first
	 * controller stamp of 42 give "42". "First" is HashMap order.
	 */
	private String findVersionStamp() {
		String result = String.valueOf(versionStamp);
		
		if(versionStamp == -1) {
			if(rsmConfigs != null && rsmConfigs.size() > 0) {
				RsmConfiguration config = getFirstRSMConfig();
				long version = config.controller.version_stamp;
				if(version != -1) {
					result = String.valueOf(version);
				}
			}
		}
		
		return result;
	}

	/**
	 * Accepts "0x" or "0X" hex, or plain decimal: "0x1A" and "26" both give 26.
	 * NumberFormatException propagates, including for hex above 0x7FFFFFFF.
	 */
	private int getBaseTenInt(String source) {
		int result;
		if (   (source.startsWith("0x"))
			|| (source.startsWith("0X")) ) {
			String hexDigits = source.substring(2);
			result = Integer.parseInt(hexDigits, 16);
		} else {
			result = Integer.parseInt(source);
		}
		return result;
	}

	/**
	 * Same rules as getBaseTenInt with long range; "0x10" gives 16.
	 */
	private long getBaseTenLong(String source) {
		long result;
		if (   (source.startsWith("0x"))
			|| (source.startsWith("0X")) ) {
			String hexDigits = source.substring(2);
			result = Long.parseLong(hexDigits, 16);
		} else {
			result = Long.parseLong(source);
		}
		return result;
	}

	public final int getConfigProtocolVersion() {
		return configProtocolVersion;
	}

	public final String getDTDBasePath() {
		return dtdBasePath;
	}

	/**
	 * The builder validates against the DTD and has external general and parameter entities turned
	 * off; a document that fails validation raises JDOMException.
	 */
	private Document getDocument(Reader fileReader)
		throws JDOMException {
		String local = getClass().getName()+".getDocument(Reader)\n";
		Document doc = null;
		SAXBuilder builder = new SAXBuilder(true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// Passing dtdBasePath as the system ID lets the relative DTD name in the DOCTYPE resolve
		// under that directory.
		if (dtdBasePath != null) {
			MessageLog.getInstance().logMessage(
				local+"XMLPartitionConfig.getDocument dtdBasePath\n"+dtdBasePath,
				MessageLog.HIGH);
			doc = builder.build(fileReader, dtdBasePath);
		} else {
			doc = builder.build(fileReader);
		}
		return doc;
	}

	/**
	 * Throws NullPointerException if no contents were supplied and neither parseFile nor
	 * createFile has filled them.
	 */
	public final String getFileContents() {
		return fileContents.toString();
	}

	/**
	 * The caller must make sure the map is non-empty, or next() throws NoSuchElementException;
	 * "first" means HashMap iteration order.
	 */
	private RsmConfiguration getFirstRSMConfig() {
		// returns the configuration of the first member
		Iterator iter = rsmConfigs.values().iterator();
		return (RsmConfiguration)iter.next();
	}
	
	/**
	 * Converts the port into the slot and wci_id pair that partInfo keys link status on.
	 */
	private String getLinkStatus(int wciPort, int linkNum, String scNameAndDomain, Node.NodeType nt) {
		int slotElement = WCISafariPortUtil.getSlotNumber(wciPort, nt);
		int wciIDElement = WCISafariPortUtil.getWciNumber(wciPort, nt);

		return partInfo.getLinkStatus(scNameAndDomain,slotElement,wciIDElement,linkNum);
	}

	public final boolean getLinkStripeFirst() {
		return linkStripeFirst;
	}

	public final int getLinksPerWCI() {
		return linksPerWCI;
	}

	public final Map getRSMConfigs() {
		return rsmConfigs;
	}

	/**
	 * Null here means parseMemberConfiguration subtracts no switches from the expected member
	 * count.
	 */
	public Map getRSMSwitchConfigs() {
		return null;
	}

	/**
	 * Returns the wnode (value1) of each pair, a list of wnode numbers rather than the per-wnode
	 * flags that buildWnodeToCnode reads; for example, pairs (1,4) and (2,9) give {1, 2}.
	 */
	public int[] getReachableWNodes(ValuePairIntInt [] wnodeToCnodeMap )
	{	
		int [] reachableWnodes = new int [wnodeToCnodeMap.length];

		for( int i=0; i < reachableWnodes.length; i++ ) {
			reachableWnodes[i] = wnodeToCnodeMap[i].getIntValue1();
		}
		
		return( reachableWnodes );
	}

	/**
	 * Both children must be present, or getChild returns null and getTextTrim throws; the result
	 * is the rsmConfigs key.
	 */
	private String getSCID(Element memberConfig) {
		String scName = memberConfig.getChild("sc_name").getTextTrim();
		String scDomain = memberConfig.getChild("domain_name").getTextTrim();
		return Node.concatSCNameDomain(scName,scDomain);
	}

	/**
	 * Returns null for an unknown cnode; cnodeToSCMap must have been built first, or get throws
	 * NullPointerException.
	 */
	private String getSCNameAndDomain(int cnode)
	{
		Integer searchCnode = new Integer(cnode);
		String scNameAndDomain = (String)cnodeToSCMap.get(searchCnode);

		return scNameAndDomain;
	}

	public final long getVersionStamp() {
		return versionStamp;
	}

	public final String getfilename() {
		return filename;
	}

	/**
	 * Expects a wci child holding sc_name, domain_name, slot and wci_id plus a link_num; this is a
	 * different shape from the link end_point written by buildEndPoint.
	 */
	protected EndPoint parseEndPoint(Element endPoint) {
		ReserveWCI wci = parseReservedWCI(endPoint.getChild("wci"));
		int link = Integer.parseInt(endPoint.getChild("link_num").getTextTrim());

		return new EndPoint(wci, link);
	}

	/**
	 * filename takes precedence over fileContents; a path that is missing or is a directory gives
	 * FileNotFoundException.
	 */
	public void parseFile()
		throws IOException,FileNotFoundException {

		String local = getClass().getName()+".parseFile()\n";
		Document doc = null;
		Reader reader = null;

		try {
			if (filename != null) {
				File inFile = new File(filename);
				if (inFile.exists() && inFile.isFile()) {
					reader = new FileReader(inFile);
				} else {
					throw new FileNotFoundException(filename);
				}
			} else {
				if (fileContents != null) {
					reader = new StringReader(fileContents.toString());

					MessageLog.getInstance().logMessage(
						local+"XMLPartitionConfig.parseFile fileContents\n"+fileContents.toString(),
						MessageLog.NONE);

				} else {
					throw new IOException("Error no partition XML config file specified");
				}
			}
			// JDOMException from parsing is rethrown as IOException below; runtime exceptions from
			// the element parsers pass through unchanged.
			doc = getDocument(reader);
			parsePartitionConfigurationFile(doc);
		} catch (JDOMException jdome) {
			String errorMsg = "Error parsing XML config file"+"  \n"+jdome;
			MessageLog.getInstance().logMessage(
				local+errorMsg, MessageLog.ERROR);
			throw new IOException(errorMsg); 
		} finally {
			// The reader is closed on every path, including parse failures.
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Returns null, not an empty array, when no matching child exists; parseRoutes turns that into
	 * zero switches.
	 */
	private int [] parseIntArray(Element nodesEle, String intElement)
	{
		List nodes = nodesEle.getChildren(intElement);
		int numNodes = nodes.size();
		if( numNodes == 0 )
			return null;

		int [] result = new int[numNodes];

		for(int i = 0; i < numNodes; i++ ) {
			Element node = (Element)nodes.get(i);
			result[i] = Integer.parseInt(node.getTextTrim());
		}

		return result;
	}

	/**
	 * The named list element must exist, or parseValuePairList throws NullPointerException; values
	 * are parsed as decimal only, and a missing value attribute makes Integer.parseInt throw.
	 */
	private ValuePairIntInt []parseIntIntValuePairList(Element element, String valuePairListName) {
	
		Element valuePairList = element.getChild(valuePairListName);
		ValuePair [] valuePairs = parseValuePairList(valuePairList);
		ValuePairIntInt [] valuePairInts = new ValuePairIntInt[valuePairs.length];

		for(int i = 0; i < valuePairs.length; i++ ) {
			int value1 = Integer.parseInt((String)valuePairs[i].getValue1());
			int value2 = Integer.parseInt((String)valuePairs[i].getValue2());
			String tag = valuePairs[i].getTag();
			valuePairInts[i] = new ValuePairIntInt(tag, value1, value2);
		}

		return valuePairInts;
	}

	/**
	 * Fills the given LinkData in place and returns that same object; present is set before any
	 * value is read, so a later exception leaves a half-filled entry.
	 */
	private LinkData parseLink(Element link, LinkData remoteEnd) {
		String local = getClass().getName()+".parseLink(Element, LinkData)\n";

		Element endPoint = link.getChild("end_point");
		Element remoteLinkNum = endPoint.getChild("link_num");
		remoteEnd.present = true;

		try {
			endPoint.getAttribute("gnid");
			// A non-integer gnid is logged and stored as -1, which parseRsmController then treats
			// as a gnid to resolve if it is below WRSM_MAX_GNIDS.
			remoteEnd.remote_gnid = endPoint.getAttribute("gnid").getIntValue();
		} catch (DataConversionException e) {
			MessageLog.getInstance().logMessage(
				local+"Error setting LinkData.gnid, defaulted to -1",
				MessageLog.ERROR);
			remoteEnd.remote_gnid = -1;
		} 

		int slot = Integer.parseInt(endPoint.getChild("slot").getTextTrim());
		int wciID = Integer.parseInt(endPoint.getChild("wci_id").getTextTrim());

		remoteEnd.setSlotWCIID(slot,wciID);

		remoteEnd.remote_link_num = Integer.parseInt(remoteLinkNum.getTextTrim());

		return remoteEnd;
	}

	/**
	 * The result always has WRSM_LINKS_PER_WCI entries, indexed by link_num. For example, links
	 * numbered 1 and 3 leave entries 0 and 2 marked not present.
	 */
	private LinkData [] parseLinks(Element linksEle) {
		List links = linksEle.getChildren("link");
		int numLinks = links.size();
		LinkData [] remoteEnd = new LinkData[WCIData.WRSM_LINKS_PER_WCI];

		for (int i = 0; i < WCIData.WRSM_LINKS_PER_WCI; i++) {
			remoteEnd[i] = new LinkData();
			remoteEnd[i].present = false;
		}

		for(int i = 0; i < numLinks; i++ ) {
			Element link = (Element)links.get(i);
			int slink = Integer.parseInt(link.getChild("link_num").getTextTrim());
			// A link_num out of range is skipped without logging; a repeated one parses again into
			// the same entry, so the later element's values win.
			if (slink >= 0 && slink < WCIData.WRSM_LINKS_PER_WCI) {
				remoteEnd[slink] = parseLink(link, remoteEnd[slink]);
			}
		}

		return remoteEnd;
	}

	/**
	 * The document must contain member_configs, or getChild returns null and this line throws.
	 */
	protected Map parseMemberConfiguration(Element docRoot) {
		String local = getClass().getName()+".parseMemberConfiguration(Element)\n";
		Map partitionConfig = new HashMap();

		List memberConfigs = docRoot.getChild("member_configs").getChildren("member_config");
		int numConfigs = memberConfigs.size();
		Map m = getRSMSwitchConfigs();
		int numSwitchs = 0;
		if(m != null) {
			numSwitchs = m.size();
		}
		
		// member_config count must equal the partition's members minus any switch configs; for
		// example, 4 members and 1 switch means 3 are expected.
		if(numConfigs != partInfo.getNumMembers() - numSwitchs)
		{
			MessageLog.getInstance().logMessage(
				local+" number of configs does not equal number"
				+" of nodes in partition given = "+numConfigs +" expected "
				+ partInfo.getNumMembers(), MessageLog.ERROR);
			// On a mismatch nothing is parsed, so the returned map is empty and replaces
			// rsmConfigs; the logged expected value is the total before subtracting switches.
			numConfigs = 0;
		}

		for(int i = 0; i < numConfigs; i++ ) {
			Element memberConfig = (Element)memberConfigs.get(i);
			String scID = getSCID(memberConfig);

			RsmConfiguration config = parseRSMConfig(memberConfig, scID);

			partitionConfig.put(scID, config);
		}

		return partitionConfig;
	}

	/**
	 * As a side effect, fills CNodeToNodeMap with each member's cnode and Node, which
	 * parseRsmController uses to find remote node types.
	 */
	private NetMember[] parseMemberInfo(Element membersEle, Map CNodeToNodeMap) {
		List members = membersEle.getChildren("member");
		int numMembers = members.size();
		NetMember [] result = new NetMember[numMembers];

		for(int i = 0; i < numMembers; i++ ) {
			Element member = (Element)members.get(i);
			result[i] = parseNetMember(member, CNodeToNodeMap);
		}

		return result;
	}

	/**
	 * Returns an empty array, not null, when there are no slices; IDs may be hex with a 0x prefix
	 * or decimal.
	 */
	private int[] parseNCSliceInfo(Element sliceElements)
	{
		List slices = sliceElements.getChildren("slice_id");
		
		int numSlices = slices.size();
		if( numSlices <= 0 )
		{
			MessageLog.getInstance().logMessage(
				"XMLPartitionConfig::parseNCSliceInfo :\n"
				+"XML the netmember contained no slices", MessageLog.ERROR);
			return new int[0];
		}

		int [] sliceIDs = new int[numSlices];
		
		for(int i = 0; i < numSlices; i++) {
			Element slice = (Element)slices.get(i);
			sliceIDs[i] = getBaseTenInt(slice.getTextTrim());
		}

		return sliceIDs;
	}

	private NetMember parseNetMember(Element member, Map CNODEToNodeMap) {
		String local = getClass().getName()+".parseNetMember(Element)\n";
		String solarisHostname = null;
		String scName = member.getChild("sc_name").getTextTrim();
		String scDomain = member.getChild("domain_name").getTextTrim();
		String scNameDomain = Node.concatSCNameDomain(scName, scDomain);
		// partInfo must know this member's SC and domain, or nd is null and getFMNodeID fails.
		Node nd = partInfo.getNode(scNameDomain);
		long fmNodeID = nd.getFMNodeID();
		
		// When partInfo cannot supply a hostname, the error is logged and the member is built with
		// a null hostname.
		try {
			solarisHostname = partInfo.getSolarisHostname(scName,scDomain);
		} catch (NoSuchMethodException e) {
			MessageLog.getInstance().logMessage(
				local+":\nXML parser tried to get Solaris hostname from SSM partition",
				MessageLog.ERROR);
		}

		/* parse multiple ncslices */
		Element sliceElements = member.getChild("exported_ncslices");
		int [] exportedNCSlices = parseNCSliceInfo(sliceElements);

		/* parse multiple ncslices */
		sliceElements = member.getChild("imported_ncslices");
		int [] importedNCSlices = parseNCSliceInfo(sliceElements);

		int commNCSlice = getBaseTenInt(member.getChild("comm_ncslice").getTextTrim());
		long commOffset = getBaseTenLong(member.getChild("comm_offset").getTextTrim());
		long localOffset = getBaseTenLong(member.getChild("local_offset").getTextTrim());
		int cnode = Integer.parseInt(member.getChild("cnode").getTextTrim());

		// Recorded so that links in the same controller can resolve a remote gnid to this member's
		// node type.
		CNODEToNodeMap.put(new Integer(cnode),nd);

		return new NetMember(
			cnode,
			fmNodeID,
			solarisHostname,
			exportedNCSlices,
			importedNCSlices,
			commNCSlice,
			commOffset, localOffset);
	}

	/**
	 * <p>
	 * parsePartitionConfigurationFile
	 * </p>
	 * Parses the Root partition_config element, getting the versionStamp and the
	 * other partition attributes, the reserved WCIs and links, and passing the
	 * member_configs on to parseMemberConfiguration
	 *
	 * @see parseMemberConfiguration
	 */
	private void parsePartitionConfigurationFile(Document doc) {
		// Order matters: versionStamp and configProtocolVersion must be set before
		// parseMemberConfiguration, because parseRsmController copies both into every controller.
		Element partConfig = doc.getRootElement();

		Attribute temp = partConfig.getAttribute("version_stamp");
		
		// A present stamp is stored and pushed to partInfo; an absent or empty one is taken from
		// partInfo; an unparsable one becomes -1 and is not pushed.
		if( (temp != null)
		    && !temp.getValue().equals("") ) {
			try {
				versionStamp = temp.getLongValue();
				partInfo.setVersionStamp(versionStamp);
			} catch (DataConversionException e) {
				versionStamp = -1;
				System.err.println("Error parsing, \"versionStamp\" set to default of -1");
			}
		} else {
			versionStamp = partInfo.getVersionStamp();
		}
		
		// The next three attributes fall back to 2, true and 3 when missing, empty or unparsable,
		// the same values the fields start with.
		try {
			temp = partConfig.getAttribute("config_protocol_version");
			configProtocolVersion = (temp != null && !temp.getValue().equals("")) 
				? temp.getIntValue() 
				: 2;
		} catch (DataConversionException e) {
			configProtocolVersion = 2;
			System.err.println("Error parsing, \"configProtocolVersion\" set to default of 2");
		}
		
		try {
			temp = partConfig.getAttribute("link_striping_first");
			linkStripeFirst = (temp != null && !temp.getValue().equals("")) 
				? temp.getBooleanValue() 
				: true;
		} catch (DataConversionException e) {
		linkStripeFirst = true;
			System.err.println("Error parsing boolean, \"linkStripeFirst\" set to default of true");
		}
		
		try {
			temp = partConfig.getAttribute("links_per_wci");
			linksPerWCI = (temp != null && !temp.getValue().equals("")) 
				? temp.getIntValue() 
				: 3;
		} catch (DataConversionException e) {
			linksPerWCI = 3;
			System.err.println("Error parsing int, \"linksPerWCI\" set to default of 3");
		}
	
		// Reserved items are parsed before the switch configs and member configs; rsmConfigs is
		// then replaced, even by an empty map.
		ReservedWCIs = parseReservedWCIs(partConfig);
		ReservedLinks = parseReservedLinks(partConfig);
		parseSwitchMemberConfigs(partConfig);
		rsmConfigs = parseMemberConfiguration(partConfig);
		printParsedConfigs(rsmConfigs);
	}

	/**
	 * config_data and rsm_controller must both exist, mirroring the nesting buildController
	 * writes.
	 */
	private RsmConfiguration parseRSMConfig(Element memberConfig, String scNameAndDomain) {
		Element configData = memberConfig.getChild("config_data");
		Element rsmController = configData.getChild("rsm_controller");
		RsmController controller = parseRsmController(rsmController, scNameAndDomain);
		RsmConfiguration config = new RsmConfiguration(controller);

		return config;
	}

	/**
	 * Holds two end points; with fewer end_point children the missing ones stay null, and more
	 * than two throw ArrayIndexOutOfBoundsException.
	 */
	private ReserveLink parseReservedLink(Element link) {
		
		final int NUM_END_POINTS = 2;
		EndPoint [] endPointArr = new EndPoint[NUM_END_POINTS];

		List endPoints = link.getChildren("end_point");
		int numEndPoints = endPoints.size();

		for(int i = 0; i < numEndPoints; i++) {
			Element endPoint = (Element)endPoints.get(i);
			endPointArr[i] = parseEndPoint(endPoint);
		}

		return new ReserveLink(endPointArr[0], endPointArr[1]);
	}

	/**
	 * Reads the root's reserve_link element and treats every child of it, whatever its name, as
	 * one reserved link; a missing element gives an empty list.
	 */
	private List parseReservedLinks(Element docRoot) {
		List result = new ArrayList();
		Element reserveLinkList = docRoot.getChild("reserve_link");

		if(reserveLinkList == null) {
			return result;
		}

		List reservedLinks = reserveLinkList.getChildren();
		int numReservedLinks = reservedLinks.size();

		for(int i=0; i < numReservedLinks; i++) {
			Element reservedLink = (Element)reservedLinks.get(i);
			ReserveLink rlink = parseReservedLink(reservedLink);
			result.add(rlink);
		}

		return result;
	}

	/**
	 * All four children are required; slot and wci_id are parsed as decimal.
	 */
	private ReserveWCI parseReservedWCI(Element wci) {
		
		String scName = wci.getChild("sc_name").getTextTrim();
		String scDomain = wci.getChild("domain_name").getTextTrim();
		int slot = Integer.parseInt(wci.getChild("slot").getTextTrim());
		int id = Integer.parseInt(wci.getChild("wci_id").getTextTrim());

		return new ReserveWCI(scName, scDomain, slot, id);
	}

	/**
	 * Reads the root's reserve_wcis element; every child of it is taken as one WCI, and a missing
	 * element gives an empty list.
	 */
	private List parseReservedWCIs(Element docRoot) {
		List result = new ArrayList();
		Element reserveWCIList = docRoot.getChild("reserve_wcis");

		if(reserveWCIList == null) {
			return result;
		}

		List reservedWCIs = reserveWCIList.getChildren();
		int numReservedWCIs = reservedWCIs.size();

		for(int i=0; i < numReservedWCIs; i++) {
			Element wci = (Element)reservedWCIs.get(i);
			ReserveWCI resWCI = parseReservedWCI(wci);
			result.add(resWCI);
		}

		return result;
	}

	/**
	 * Returns null, not an empty array, when preferred_routes is missing or empty, and the null is
	 * passed into RoutingPolicy.
	 */
	private Route [] parseRoutes(Element policiesE, Node.NodeType nt) {
		
		int numSwitches = 0;
		int [] switchIDs = null;
		Element switches = null;
		List result = new ArrayList();

		Element preferredRoutesE = policiesE.getChild("preferred_routes");
		if(preferredRoutesE == null) {
			return null;
		}
			
		List policies = preferredRoutesE.getChildren("preferred_route");
		int numPolicies = policies.size();

		if(numPolicies <= 0) {
			return null;
		}

		for(int i=0; i < numPolicies; i++) {
			Element policy = (Element)policies.get(i);

			int stripingLevel = Integer.parseInt(policy.getChild("striping_level").getTextTrim());

			// Reset on each pass so that a route without switches does not keep the previous
			// route's IDs.
			switchIDs = null;
			numSwitches = 0;
			if((switches = policy.getChild("switches")) != null) {
				switchIDs = parseSwitchIDs(switches);
				numSwitches = (switchIDs == null) ? 0 : switchIDs.length;
			}
			
			// Both attributes are required here; getAttribute returns null for a missing one, and
			// getValue then throws.
			int routingMethod = Route.mapRoutingMethod(policy.getAttribute("routing_method").getValue());
			int routeType = Route.mapRouteType(policy.getAttribute("route_type").getValue());

			// Both stay -1 unless found: type 1 reads a stripe group ID; any other type reads slot
			// and wci_id. For example, slot 3 and wci_id 1 give convertToSafariPort(3, 1, nt) with
			// stripeGroupID -1.
			int stripeGroupID = -1;
			int safariPort = -1;

			// route type 1: route to a stripe group
			if(routeType == 1) {
				Element stripeGroupIDE = policy.getChild("stripe_group_id");
				if(stripeGroupIDE  != null) {
					stripeGroupID = Integer.parseInt(stripeGroupIDE.getTextTrim());
				}
			} else {
				Element slotE = policy.getChild("slot");
				
				if(slotE != null) {
					int slot = Integer.parseInt(slotE.getTextTrim());
					int wciID = Integer.parseInt(policy.getChild("wci_id").getTextTrim());
					safariPort = WCISafariPortUtil.convertToSafariPort(slot, wciID, nt);
				}
			}

			result.add(new Route(stripingLevel, 
							routingMethod,
							numSwitches, 
							switchIDs, 
							routeType, 
							stripeGroupID, 
							safariPort));
		}

		Route [] resultAsArray = new Route[result.size()];
		return (Route [])result.toArray(resultAsArray);  
	}

	/**
	 * Sections that are missing are not set on the new RoutingData; other_routes_allowed defaults
	 * to true when missing, empty or unparsable.
	 */
	private RoutingData parseRoutingInfo(Element routing, Node.NodeType nt) {
		String local = getClass().getName()+".parseRoutingInfo(Element)\n";
		RoutingData rpolicy = new RoutingData();
		Element currentElement = null;

		try {
			Attribute temp = routing.getAttribute("other_routes_allowed");
			rpolicy.other_routes_allowed = (temp != null && !temp.getValue().equals("")) 
				? temp.getBooleanValue()
				: true;
		} catch (DataConversionException e) {
			MessageLog.getInstance().logMessage(
				local+"Error setting routing_policy.other_routes_allowed, defaulted to TRUE",
				MessageLog.ERROR);
			rpolicy.other_routes_allowed = true;
		}

		if((currentElement = routing.getChild("wcis")) != null) {
			rpolicy.setWCIData(parseWCIData(currentElement, nt));	
		}
		
		if((currentElement = routing.getChild("stripe_groups")) != null) {
			rpolicy.setStripeGroups(parseStripeGoups(currentElement, nt));	
		}
		
		if((currentElement = routing.getChild("routing_policies")) != null) {
			rpolicy.setRoutingPolicy(parseRoutingpolicy(currentElement, nt));	
		}

		return rpolicy;
	}

	/**
	 * Returns null when no routing_policy exists; the three flags restart at false on every pass,
	 * and an unparsable one is logged and stays false.
	 */
	private RoutingPolicy [] parseRoutingpolicy(Element policies, Node.NodeType nt) {
		List result = new ArrayList();
		Attribute temp = null;
		boolean wcisBalanced = false;
		boolean stripingImportant = false;
		boolean forwardingAllowed = false;
		String local = getClass().getName()+".parseRoutingpolicy(Element)\n";

		List routingPolicies = policies.getChildren("routing_policy");
		int numRoutingPolicies = routingPolicies.size();
		if(numRoutingPolicies <= 0) {
			return null;
		}

		for(int i = 0; i < numRoutingPolicies; i++) {
			Element routingPolicy = (Element)routingPolicies.get(i);
			int cnodeID = Integer.parseInt(routingPolicy.getChild("cnode").getTextTrim());
			wcisBalanced = false;
			stripingImportant = false;
			forwardingAllowed = false;

			try {
				temp = routingPolicy.getAttribute("wcis_balanced");
				if(temp != null) {
					wcisBalanced = temp.getBooleanValue();
				}
			} catch (DataConversionException e) {
				MessageLog.getInstance().logMessage(
					local+" Error reading element "+"wcis_balanced"
					+", set to default false", MessageLog.ERROR);
			} 

			try {
				temp = routingPolicy.getAttribute("striping_important");
				if(temp != null) {
					stripingImportant = temp.getBooleanValue();
				}
			} catch (DataConversionException e) {
				MessageLog.getInstance().logMessage(
					local+" Error reading element "+"striping_important"
					+", set to default false", MessageLog.ERROR);
			} 

			try {
				temp = routingPolicy.getAttribute("forwarding_allowed");
				if(temp != null) {
					forwardingAllowed = temp.getBooleanValue();
				}
			} catch (DataConversionException e) {
				MessageLog.getInstance().logMessage(
					local+" Error reading element "+"forwarding_allowed"
					+", set to default false", MessageLog.ERROR);
			} 

			Route [] routes = parseRoutes(routingPolicy, nt);

			result.add(new RoutingPolicy(cnodeID,
							wcisBalanced,
							stripingImportant, 
							forwardingAllowed, 
							routes));
		}
		
		RoutingPolicy [] resultAsArray = new RoutingPolicy[result.size()];
		return (RoutingPolicy [])result.toArray(resultAsArray);
	}

	private RsmController parseRsmController(Element rsmController, String scNameAndDomain) {
		String local = getClass().getName()+".parseRsmController(Element, String)\n";
		// The IDs, hostname, protocol version and stamp come from partInfo and this object's
		// current fields, not from the rsm_controller element.
		RsmController rsmCont = new RsmController();
		Element currentElement = null;
		
		rsmCont.config_protocol_version = configProtocolVersion;
		rsmCont.controller_id = partInfo.getPartitionID(); 
		rsmCont.fmnode_id = partInfo.getFMNodeID(scNameAndDomain);
		
		try {
			rsmCont.hostname = partInfo.getSolarisHostname(scNameAndDomain);
		} catch (NoSuchMethodException e) {
			MessageLog.getInstance().logMessage(
				local+":\nXML parser tried to get Solaris hostname from SSM partition",
				MessageLog.ERROR);
		}

		rsmCont.version_stamp = versionStamp;
		Node nd = partInfo.getNode(scNameAndDomain);
		Node.NodeType nt = nd.getType();

		// A missing cnode leaves the controller's cnodeid as RsmController sets it.
		if((currentElement = rsmController.getChild("cnode")) != null) {
			rsmCont.cnodeid = Integer.parseInt(currentElement.getTextTrim());
		}

		if((currentElement = rsmController.getChild("routing")) != null) {
			rsmCont.routing = parseRoutingInfo(currentElement, nt);
		}

		// Members must be parsed before the link loop below, because that loop reads the map they
		// fill.
		Map CNodeToNodeMap = new HashMap();
		if((currentElement = rsmController.getChild("members")) != null) {
			rsmCont.setNetMembers(parseMemberInfo(currentElement, CNodeToNodeMap));
		}
		
		// Expects routing with wcis: rsmCont.routing.getWCIData() is dereferenced without a null
		// check.
		WCIData[] wd = rsmCont.routing.getWCIData();

		for( int i=0; i < wd.length; i++) {
			WCIData wci = wd[i];
			LinkData[] links = wci.links;
			for( int j=0; j < links.length; j++ ) {
				// A link keeps the UNKNOWN type unless it is present, its remote gnid is below
				// WRSM_MAX_GNIDS, and the gnid maps through this WCI to the cnode of a parsed
				// member; setSafariID then builds the remote port from that type.
				Node.NodeType remoteNodeType = Node.UNKNOWN;
				if((links[j].present)
					&& (links[j].remote_gnid < WCIData.WRSM_MAX_GNIDS)) {
					int cnode = wci.mapGNIDToCNode(links[j].remote_gnid);
					nd = (Node)CNodeToNodeMap.get(new Integer(cnode));
					if(nd != null) {
						remoteNodeType = nd.getType();
					}
				}
				links[j].setSafariID(remoteNodeType);
			}
		}
		
		return rsmCont;
	}

	/**
	 * Returns four entries, where the i-th slot is paired with the i-th wci_id and unused entries
	 * stay 0; more than four slots, or fewer wci_id than slot children, throw an index exception.
	 */
	private int[] parseSafariPorts(Element stripeGroup, Node.NodeType nt) {
		
		List slots = stripeGroup.getChildren("slot");
		List wciIDs = stripeGroup.getChildren("wci_id");

		int numSafariPorts = slots.size();

		int [] safariPortIDs = new int[4];

		for(int i = 0; i < numSafariPorts; i++) {
			int slot = Integer.parseInt(((Element)slots.get(i)).getTextTrim());
			int wciID = Integer.parseInt(((Element)wciIDs.get(i)).getTextTrim());
			safariPortIDs[i] = WCISafariPortUtil.convertToSafariPort(slot, wciID, nt);
		}

		return safariPortIDs;
	}

	/**
	 * Each stripe group needs a stripe_group_id child; ports are converted with the local node
	 * type.
	 */
	private StripeGroup[] parseStripeGoups(Element stripeGroupsEle, Node.NodeType nt) {
		List result = new ArrayList();
		List stripeGroups = stripeGroupsEle.getChildren("stripe_group");

		int numStripeGroups = stripeGroups.size();
		if(numStripeGroups < 0) {
			return null;
		}

		for(int i=0; i < numStripeGroups; i++) {
			Element stripeGroup = (Element)stripeGroups.get(i);
			int groupID = Integer.parseInt(
								stripeGroup.getChild("stripe_group_id").getTextTrim());
			// The wci_id count tells StripeGroup how many of the four returned ports are filled.
			int numWCIs = stripeGroup.getChildren("wci_id").size();
			int [] safariPorts = parseSafariPorts(stripeGroup, nt);
			StripeGroup sGroup = new StripeGroup(groupID, numWCIs, safariPorts);
			result.add(sGroup);
		}

		StripeGroup [] resultAsArray = new StripeGroup[result.size()];
		return (StripeGroup [])result.toArray(resultAsArray);
	}

	private int[] parseSwitchIDs(Element switchesE) {
		return parseIntArray(switchesE, "switch_id");
	}

	/**
	 * Called before parseMemberConfiguration; here it reads nothing.
	 */
	protected void parseSwitchMemberConfigs(Element docRoot) {
		return;
	}

	/**
	 * Values stay as strings and are null when the attribute is absent; parseIntIntValuePairList
	 * converts them.
	 */
	private ValuePair parseValuePair(Element valuePairElement) {
		
		String value1 = valuePairElement.getAttributeValue("value1");
		String value2 = valuePairElement.getAttributeValue("value2");
		String tagData = valuePairElement.getTextTrim();

		ValuePair pair = new ValuePair(tagData, value1, value2);

		return pair;
	}

	private ValuePair[] parseValuePairList(Element valuePairElements) {
		List pairs = new ArrayList();
		List valuePairs = valuePairElements.getChildren("value_pair");
		int numValuePairs = valuePairs.size();

		for(int i = 0; i < numValuePairs; i++) {
			Element valuePair = (Element)valuePairs.get(i);
			pairs.add(parseValuePair(valuePair));
		}

		ValuePair [] result = new ValuePair[numValuePairs];
		
		return (ValuePair [])pairs.toArray(result);
	}

	/**
	 * The port is rebuilt from slot and wci_id with the local node type, the inverse of the split
	 * in buildWCI.
	 */
	private WCIData parseWCI(Element wciEle, Node.NodeType nt) {
		String local = getClass().getName()+".parseWCI(Element)\n";
		Element currentElement = null;
		int slot = Integer.parseInt(wciEle.getChild("slot").getTextTrim());
		int wciID = Integer.parseInt(wciEle.getChild("wci_id").getTextTrim());

		int port = WCISafariPortUtil.convertToSafariPort(slot, wciID, nt);
		WCIData result = new WCIData(port);

		result.local_gnid = Integer.parseInt(wciEle.getChild("gnid").getTextTrim());

		result.local_wnode = Integer.parseInt(wciEle.getChild("wnode").getTextTrim());

		try {
			Attribute temp = wciEle.getAttribute("route_map_striping");
			result.route_map_striping = (temp != null && !temp.getValue().equals("")) 
				? temp.getBooleanValue()
				: false;
		} catch (DataConversionException e) {
			MessageLog.getInstance().logMessage(
				local+"Error setting WCIData.route_map_striping, defaulted false",
				MessageLog.ERROR);
			result.route_map_striping = false;
		} 
			
		// The topology defaults to 1 when the attribute is missing or empty.
		Attribute temp = wciEle.getAttribute("topology_type");
		result.topology_type = (temp != null && !temp.getValue().equals("")) 
			? WCIData.mapTopology(temp.getValue())
			: 1;
	
		// Both pair lists are required children; the reachable list is derived from the wnode side
		// of the first one.
		ValuePairIntInt [] wnodeToCnodeMap = parseIntIntValuePairList(wciEle, "wnode_to_cnode");
		ValuePairIntInt [] gnidToWnodeMap = parseIntIntValuePairList(wciEle, "gnid_to_wnode");
	
		int [] reachableWNodes = getReachableWNodes(wnodeToCnodeMap);	

		result.setWnodeToCnodeMap(wnodeToCnodeMap);
		result.setGNIDToWnodeMap(gnidToWnodeMap);
		result.setReachableWnodes(reachableWNodes);

		// links is required; parseLinks always returns a full array of WRSM_LINKS_PER_WCI entries.
		Element eachLink = wciEle.getChild("links");
		result.links = parseLinks(eachLink);

		return result;
	}

	/**
	 *	Private method called by parseRoutingInfo to populate the WCIs
	 *	
	 *	@param	wcisEle		
	 *					The element holding the wci_data elements
	 */
	private WCIData[] parseWCIData(Element wcisEle, Node.NodeType nt) {
		String local = getClass().getName()+".parseWCIData(Element)\n";
		List wcis = wcisEle.getChildren("wci_data");
		int numWCIs = wcis.size();
		MessageLog.getInstance().logMessage(
			local+"XMLPartitionConfig.parseWCIData num wcis "+numWCIs,
			MessageLog.HIGH);

		WCIData [] wciData = new WCIData[numWCIs];

		for(int i=0; i < numWCIs; i++ ) {
			Element wci = (Element)wcis.get(i);
			wciData[i] = parseWCI(wci, nt);
		}
		
		return wciData;
	}

	/**
	 * Logs each member's configuration at MEDIUM level, keyed by its SC name and domain.
	 */
	protected void printParsedConfigs(Map rsmConfigs) {
		Iterator iter = rsmConfigs.keySet().iterator();
	
		while (iter.hasNext()) {    
			String scId = (String) iter.next();
			RsmConfiguration config = (RsmConfiguration)rsmConfigs.get(scId);
			MessageLog.getInstance().logMessage(
				"^^^^^^^^^^^^^^^^^^^^^^^^^  CONFIG for "+scId+":\n" + config, MessageLog.MEDIUM);
		}
	}

	public final void setConfigProtocolVersion(int configProtocolVersion) {
		this.configProtocolVersion = configProtocolVersion;
	}

	/**
	 * A null path stays null; otherwise a separator is appended if missing, so "dtds" becomes
	 * "dtds/" where the separator is "/".
	 */
	public final void setDTDBasePath(String dtdBasePath) {
		if (dtdBasePath != null) {
			if (!dtdBasePath.endsWith(File.separator)) {
				dtdBasePath = dtdBasePath.concat(File.separator);
			}
		}
		this.dtdBasePath = dtdBasePath;
	}

	public final void setFileContents(StringBuffer fileContents) {
		this.fileContents = fileContents;
	} 

	public final void setFilename(String filename) {
		this.filename = filename;
	}

	public final void setLinkStripeFirst(boolean linkStripeFirst) {
		this.linkStripeFirst = linkStripeFirst;
	}

	public final void setLinksPerWCI(int linksPerWCI) {
		this.linksPerWCI = linksPerWCI;
	}

	public final void setPartInfo(PartitionInfoInterface partInfo) {
		this.partInfo = partInfo;
	}

	public final void setRSMConfigs(Map rsmConfigs) {
		this.rsmConfigs = rsmConfigs;
	}

	public final void setVersionStamp(long versionStamp) {
		this.versionStamp = versionStamp;
	}

	public String toString() {
		return toString(0);
	}

	/**
	 * indentTabs tabs prefix each line of the header; the rsmConfigs map is printed with its own
	 * toString on the following line.
	 */
	public String toString(int indentTabs) {
		StringBuffer buf = new StringBuffer();
		StringBuffer tabs = new StringBuffer();

		for (int i=0; i < indentTabs; i++) {
			tabs.append("\t");
		}
		
		buf.append(tabs+"XMLPartitionConfig:\n");
		buf.append(tabs+"\tfilename    : "+filename+"\n");
		buf.append(tabs+"\tfileContents: "+fileContents+"\n");
		buf.append(tabs+"\trsmConfig   : \n"+rsmConfigs+"\n");
		
		return buf.toString();
	}

/**
 * @param filename
 * @throws IOException
 */
private void writeDocument(String filename)
	throws IOException {
	// Writes fileContents, so writeDocument(Document) must run first; a null filename writes
	// nothing.
	if (filename != null) {
		FileWriter writer = new FileWriter(filename);
		writer.write(fileContents.toString());
		writer.close();
	}
}

/**
 * Writes the document out as a string into fileContents,
 * then parses that string again.
 */
private void writeDocument(Document doc)
	throws Exception {

	String indent = "    ";
	StringWriter writer = new StringWriter();
	// Serializes with a four-space indent and new lines turned on.
	XMLOutputter xmlOut = new XMLOutputter(indent, true);

	xmlOut.output(doc, writer);

	// fileContents becomes the StringWriter's own buffer, holding the formatted document.
	fileContents = writer.getBuffer();

	Reader fileReader =
		new StringReader(xmlOut.outputString(doc));

	// The re-parse validates the generated text against the DTD; a JDOMException here propagates
	// out of createFile after fileContents has already been replaced.
	doc = getDocument(fileReader);
}
}
