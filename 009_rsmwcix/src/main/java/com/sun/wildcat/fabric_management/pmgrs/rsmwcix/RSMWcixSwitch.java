package com.sun.wildcat.fabric_management.pmgrs.rsmwcix;

import com.sun.wildcat.common.RsmSwitchConfig;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.common.SwitchBaseIntf;
import com.sun.wildcat.common.SwitchRsmIntf;
import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.FMException;
import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.Node.NodeType;
import com.sun.wildcat.fabric_management.common.Paroli;
import com.sun.wildcat.fabric_management.common.PartitionData;
import com.sun.wildcat.fabric_management.common.RemoteEnd;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.WCI;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;
import com.sun.wildcat.fabric_management.pmgrs.common.CurrentRoute;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.NidManager;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.SynchObject;
import com.sun.wildcat.fabric_management.pmgrs.common.ThreadedMethod;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIData;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIXConnectDB;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMDirectConnect;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMNidManager;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.XMLPartitionConfig;
import com.sun.wildcat.fabric_management.security.PasswordCredHandler;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * This class contains the implementation of a RSM partition
 * which is direct connnected via the WCI to switches.
 * Only the methods which require implementation for this type of
 * partition are implemented in this class.  All other methods
 * use the default implementation in the parent class.
 *
 */

public  class RSMWcixSwitch extends RSMDirectConnect {
    /** rsmSwitchConfigs is a Map of RSMSwitchConfigData objects keyed by the scname:domain
     * of the swtich whose configuration the data object represents.
     */
    private Map rsmSwitchConfigs;

    /**
     * These are message prefixes for verify output. The three leading spaces indent them under the
     * verification label.
     */
    private final static String SWITCH_VERIFY = "   Verified switch: ";
    private final static String NO_PART_SWITCH_DATA = "   No current switches configured for this partition.";
    private final static String FAILED_SWITCH_COMM_VER  = "   Cannot contact switch: " ;
    private final static String FAILED_SWITCH_CONTR_ID_VER = "   Invalid Controller ID on switch: " ;
    private final static String FAILED_SWITCH_FM_ID_VER = "   Invalid FM Node ID on switch: ";
    private final static String NO_VER_SWITCH_DATA = "   Cannot verify, no data on switch: ";

    /**
     * Adds the links configured in the switches for the two input nodes
     * which are missing from the route links.
     * @param nodeA
     * @param nodeB
     * @param routeLinks
     */
    private void addDegradedRouteLinks(Node nodeA, Node nodeB,
            List routeLinks) {
        // Without switch configs the route is left exactly as reported.
        if(rsmSwitchConfigs != null){
            List configLinks = new ArrayList();
            Iterator iter = rsmSwitchConfigs.keySet().iterator();
            String scNameA = nodeA.getSCName();
            String scDomainA = nodeA.getSCDomain();
            NodeType nodeTypeA = nodeA.getType();
            String scNameB = nodeB.getSCName();
            String scDomainB = nodeB.getSCDomain();
            NodeType nodeTypeB = nodeB.getType();
            while(iter.hasNext()){
                String key = (String)iter.next();
                RSMSwitchConfigData config = (RSMSwitchConfigData)rsmSwitchConfigs.get(key);
                // Member slots 0 to 7 are scanned, the same bound used in addWCIInfo and
                // getSCNameAndDomain.
                for (int i = 0; i < 8; i++) {
                    // check if this wcix is in config
                    RSMSwitchConfigData.WcixMemberInfo member =
                        config.getMember(i);
                    if (member != null) {
                        ReserveLink link = null;
                        String scName = member.getSCName();
                        String scDomain = member.getSCDomain();
                        if (scName.equals(scNameA)
                                && scDomain.equals(scDomainA)) {
                            // The switch end is built from the switch key and slot index i, the
                            // same form getSwitchEndPoint produces for live links.
                            link = createLink(scName, scDomain, nodeTypeA, key,
                                    member, i);
                            configLinks.add(link);
                        } else if (scName.equals(scNameB)
                                && scDomain.equals(scDomainB)) {
                            link = createLink(scName, scDomain, nodeTypeB, key,
                                    member, i);
                            configLinks.add(link);
                        }
                    }
                }
            }
            this.addMissingRouteLinks(routeLinks, configLinks);
        }

    }

    /**
     * @param wci
     * @param config
     */
    private void addWCIInfo(WCI wci, RSMSwitchConfigData config) {
        boolean uninstalledParoli = false;
        // Each of the eight slots gets a paroli. A filled slot is marked in use and points at the
        // member node's WCI and link.
        for(int i = 0; i < 8; ++i){
            RSMSwitchConfigData.WcixMemberInfo member = config.getMember(i);
            Paroli paroli = new Paroli();
            if(member != null){
                paroli.setInstalled(true);
                paroli.setState(Paroli.IN_USE);
                String scName = member.getSCName();
                String domain = member.getSCDomain();
                // getNode must find the member, because the member's node type is needed to build
                // the remote WCI.
                Node node = getNode(scName, domain);
                WCI endPointWCI = new WCI(member.getRemoteSafariPort(),  node.getType());
                RemoteEnd remoteEnd = new RemoteEnd(scName, domain, endPointWCI, member.getRemoteLinkNumber());
                paroli.setRemoteEnd(remoteEnd);
            }else {
                paroli.setInstalled(false);
                uninstalledParoli = true;
            }
            wci.setParoli( i, paroli);
        }
        // One empty slot is enough to mark the switch WCI FREE. It is RSM only when all eight
        // slots are filled.
        if(uninstalledParoli){
            wci.setMode(WCI.FREE);
        }else {
            wci.setMode(WCI.RSM);
        }


    }

    protected CurrentRoute buildRoute(Node memberA, Node memberB){
        StringBuffer route = new StringBuffer(this.getClass().getName()).append(".buildRoute(Node, Node, Map)\n");
        String nodeNameA = memberA.getSolarisHostname();
        String nodeNameB = memberB.getSolarisHostname();
        // Each direction is asked of its own source node, and its links are converted with that
        // node as the local end. Both halves are needed for the full route.
        LinkData_kstat[] kstatLinks = getProxyRouteLinks(nodeNameA,
                nodeNameB);

        List routeLinks = convertToLinks(kstatLinks, memberA);
        if(routeLinks == null){
            routeLinks = new ArrayList();
        }
        kstatLinks = getProxyRouteLinks(nodeNameB,
                nodeNameA);
        List moreLinks = convertToLinks(kstatLinks, memberB);
        CurrentRoute cRoute = null;
        if(moreLinks != null){
            routeLinks.addAll(moreLinks);
        }
        // Links configured in the switches for either node but absent from the live data are
        // added, so the route lists every configured link.
        addDegradedRouteLinks(memberA, memberB, routeLinks);
        cRoute = new CurrentRoute(memberA, memberB,
                routeLinks);

        return cRoute;
    }



    /** buildSwitchConfigs
     *  builds switch configurations from information in the node
     *  configuration
     * @param nodes
     * @param nid
     * @param linkMap
     * @return
     */
    protected HashMap buildSwitchConfigs(Node[] nodes, NidManager nid, Map linkMap){
        HashMap switchConfigs = new HashMap();
        int numNodes = nodes.length;
        for(int i = 0; i < numNodes; ++i){
            Node nd = nodes[i];
            String scNameDomain = nd.getSCNameAndDomain();
            // Only switches that have links in linkMap get a config.
            if(Node.WCIX_SWITCH.equals(nd.getType()) && linkMap.get(scNameDomain) != null){
                // The switch's GNID is looked up under its name and domain followed by "::0".
                String SwitchWCIKey = new StringBuffer(scNameDomain).append(":").append(":").append(0).toString();
                RSMSwitchConfigData config = new RSMSwitchConfigData(nid.getGNID(SwitchWCIKey));
                switchConfigs.put(scNameDomain, config);
                Map links = (Map)linkMap.get(scNameDomain);
                Iterator iter = links.keySet().iterator();
                while(iter.hasNext()){
                    Integer safPortID = (Integer)iter.next();
                    List lst = (List)links.get(safPortID);
                    int localSafPort = safPortID.intValue();
                    int size = lst.size();
                    for(int j = 0; j < size; ++j){
                        ReserveLink aLink = (ReserveLink)lst.get(j);
                        // Only the SC name is matched here (domain null). The other end of each
                        // link is the node.
                        int index = aLink.getEndPointIndex(nd.getSCName(), null);
                        EndPoint[] endPts = aLink.getEndpoints();
                        int otherIndex = 1;
                        if(index == 1){
                            otherIndex = 0;
                        }
                        EndPoint rep = endPts[otherIndex];
                        ReserveWCI remWCI = (ReserveWCI)rep.getWCI();
                        String remoteWciKey = remWCI.toString();
                        Node remoteNode = getNode(remWCI.getSCName(), remWCI.getSCDomain());

                        int remoteGnid = nid.getGNID(remoteWciKey);
                        int remoteSafPort = WCISafariPortUtil.convertToSafariPort(remWCI.getSlot(), remWCI.getID(), remoteNode.getType());
                        // The switch port of this link selects the config slot. The remote safari
                        // port is derived from the node WCI's slot and id using the node's type.
                        config.setWciEndPoint(endPts[index].getPort(),
                                remWCI.getSCName(),
                                remWCI.getSCDomain(),
                                remoteSafPort,
                                rep.getPort(), remoteGnid);
                        String configStr = config.toString();
                        // The whole config built so far is logged after each link is added.
                        MessageLog.getInstance().logMessage(new StringBuffer(" generated config for switch").append(scNameDomain).append(" is:").append(configStr).toString(), MessageLog.HIGH);
                    }

                }

            }

        }

        return switchConfigs;
    }
    /**
     * RSMWcixSwitch.calculateUsedWCIs
     * Answers a list containing the WCI of the switch with the specified
     * scNameAndDomain, filled in from the switch configuration.
     * @param scNameAndDomain
     * @param config is a RSMSwitchConfigData for the WcixSwitch
     * @return List of WCIs
     */
    protected List calculateUsedWCIs(String scNameAndDomain, RSMSwitchConfigData config){
        List result = new ArrayList();
        // A switch is reported as a single WCI at slot 0, id 0, carrying the switch config's GNID.
        WCI wci = getWCI(scNameAndDomain, 0, 0, config.getGNID());
        addWCIInfo(wci, config);
        result.add(wci);
        return result;
    }

    /**
     * Converts LinkData_kstat objects into ReserveLink objects.
     * @param kstatLinks is an array of LinkData objects retrieved from the node.
     * @return List of ReserveLink objects
     */
    protected List convertToLinks(LinkData_kstat[] kstatLinks, Node node) {
        String route = (new StringBuffer(this.getClass().getName()).append(".convertToLinks")).toString();
        // No data from the proxy yields an empty list rather than null, so callers still get a
        // list to add to.
        if (kstatLinks == null) {
            return new ArrayList();
        }
        List nodeLinks = new ArrayList(kstatLinks.length);
        for (int i = 0; i < kstatLinks.length; i++) {
            // Null entries in the kstat array are skipped.
            if (kstatLinks[i] != null) {
                // Build end point object
                int localSafariPortId = kstatLinks[i].getLocalSafariPortId();
                EndPoint nodeEP = new EndPoint(node.getSCName(),
                        node.getSCDomain(), WCISafariPortUtil.getSlotNumber(
                                localSafariPortId, node.getType()),
                        WCISafariPortUtil.getWciNumber(localSafariPortId,
                                node.getType()), kstatLinks[i]
                                .getLocalLinkNum());
                MessageLog.getInstance().logMessage(nodeEP.toString(),
                        MessageLog.MEDIUM); // debug
                int remoteLinkNum = kstatLinks[i].getRemoteLinkNum();
                // From the remote link info, get SCName, SCDomain, linkNum
                // from the configurations.
                EndPoint switchEP = this.getSwitchEndPoint(nodeEP, node.getType(), remoteLinkNum);
                // One link without a configured switch end makes the whole result null, dropping
                // the links already converted.
                if(switchEP == null){
                    MessageLog.getInstance().logMessage("Expected switch node not in config", MessageLog.ERROR);
                    return null;
                }
                MessageLog.getInstance().logMessage(switchEP.toString(),
                        MessageLog.MEDIUM); // debug
                ReserveLink rLink = new ReserveLink(nodeEP, switchEP,
                        kstatLinks[i].getStatus ());
                nodeLinks.add(rLink);
            }
        }
        return nodeLinks;
    }
    /**
     * @param scName
     * @param scDomain
     * @param type
     * @param sscName
     * @param member
     * @param linknum
     * @return
     */
    private ReserveLink createLink(String scName, String scDomain,
            NodeType type, String sscName,
            RSMSwitchConfigData.WcixMemberInfo member, int linknum) {
        // Build links for missing switch
        int remSafariPort = member.getRemoteSafariPort();
        EndPoint nodeEP = new EndPoint(scName, scDomain, WCISafariPortUtil.getSlotNumber(
                remSafariPort, type),
                WCISafariPortUtil.getWciNumber(remSafariPort, type),
                        member.getRemoteLinkNumber());
        ReserveLink link = null;
        link = new ReserveLink(nodeEP, new EndPoint(sscName, linknum));
        return link;
    }
    /**
     * createPartitionParser creates an XMLPartitionConfigSwitch
     * @see com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMDirectConnect#createPartitionParser(java.lang.StringBuffer, java.lang.String)
     * @param privateConfigData is the current XML configuration
     * @param dtdBasePath is the directory where the default topology xml files are located.
     * @return XMLPartitionConfig for the RSM_switch topology
     */
    protected XMLPartitionConfig createPartitionParser(StringBuffer privateConfigData, String dtdBasePath) {
        return new XMLPartitionConfigSwitch(privateConfigData, dtdBasePath, this);
    }
    /**
     * generateDesiredGraph
     * Generates a List consisting of the desired links for this partition.
     * @return List of desired links
     */
    protected List generateDesiredGraph() {
        int numSwitches = this.getNodeCountByType(Node.WCIX_SWITCH);
        // Counts only the non-switch members.
        int numNodes = (members.size() - numSwitches);
        WCIXConnectDB db = new WCIXConnectDB();
        // The stripe level is the product of both striping levels; for example, WCI striping 2 and
        // link striping 2 give 4.
        int stripeLevel = pdata.getWCIStripingLevel() * pdata.getLinkStripingLevel();
        List desiredGraph = db.generateGraph(numNodes, numSwitches, stripeLevel,
                getNodeCountByType(Node.S72));
        return desiredGraph;
    }
    /**
     * getNidManager
     * @param fm
     * @param partition
     * @param linkMap
     * @param controllerID
     * @param partName
     * @param configs
     * @param isExternalUpdate
     * @return
     */
    protected RSMNidManager getNidManager(Object fm,
            RSMDirectConnect partition, Map linkMap, int controllerID,
            String partName, Map configs, boolean isExternalUpdate) throws FailedCommandException {
        return new RSMWcixNidManager(fm, partition, linkMap, controllerID, partName, configs, isExternalUpdate);
    }

    /**
     * getNodeConfigObject return the configuration object for the input node's SCName and Domain
     * @param scNameAndDomain is the SCName.domain for the configuration retrieval.
     * @return the configuration object for the node.
     * For Node type members this is a RsmConfiguration object and for switch members
     * an object of type RSMSwitchConfigData is returned.
     */
    public Object getNodeConfigObject(String scNameAndDomain){
        // Node configs take precedence. Switch configs are consulted only when no node config
        // exists for the key.
        Object result = super.getNodeConfigObject(scNameAndDomain);
        if(result == null){
            // Look to the switches
            result = this.getSwitchConfigObject(scNameAndDomain);
        }
        return result;
    }
    /**
     * RSMWCIXSwitch.getPartitionData
     * Updates the PartitionData with current data and returns it.
     * @return PartitionData
     */
    public PartitionData getPartitionData () {
        StringBuffer route = new StringBuffer(this.getClass().getName()).append(".getPartitionData()\n");
        pdata.getPrivateData ();
        // Private data is regenerated only when there is a current config; otherwise pdata is
        // returned unchanged.
        if (currentConfig != null && !currentConfig.isEmpty()) {
            XMLPartitionConfig parser = new XMLPartitionConfigSwitch(currentConfig, this.rsmSwitchConfigs);
            parser.setDTDBasePath( dtdBasePath );
            parser.setLinksPerWCI( linksPerWCI );
            parser.setLinkStripeFirst(linkStripeFirst );
            parser.setVersionStamp(versionStamp);
            parser.setConfigProtocolVersion(configProtocolVersion);
            parser.setPartInfo(this);

            try {
                parser.createFile();
                pdata.setPrivateData (parser.getFileContents ());
            } catch (Exception e) {
                MessageLog.getInstance().logMessage(
                        (new StringBuffer(route)).append(" failed to parse partition configuration ").append(this.getName()).toString(),
                        MessageLog.ERROR);
                // On failure the private data is cleared rather than left stale.
                pdata.setPrivateData (null);
            }
            return pdata;
        }
        return pdata;
    }
    /**
     * RSMWCISwitch.getProxyRouteLinks
     * Retrieves the current route between the input nodes.
     * @param memberA is the hostname of the node for the discovery request.
     * @param memberB is the hostname of the destination node.
     * @return LinkData_kstat[] for the current route.
     */
    private LinkData_kstat[] getProxyRouteLinks(String memberA, String memberB) {
        String route = (new StringBuffer(this.getClass().getName())).append(".getProxyRouteLinks(Strign, String)\n").toString();
        LinkData_kstat [] kstatLinks = null;
        RPApi rp = null;
        try {
            // memberA's proxy is asked for the route toward memberB in this partition, using a
            // credential built for memberB.
            rp = (RPApi) this.rmiRetriever.getProxy(memberA);
            String username = this.getUsername(memberB);
            SecurityCredential credB = PasswordCredHandler.instance().createCredential(memberB, null, username);
            kstatLinks = rp.getRouteLinks(credB,
                    memberB, new Integer(getPartitionID()));
        } catch (MalformedURLException badURLe) {
            MessageLog.getInstance().logMessage(
                    (new StringBuffer(route).append(badURLe)).toString(),
                    MessageLog.ERROR);
        } catch (NotBoundException notBounde) {
            MessageLog.getInstance().logMessage(
                    (new StringBuffer(route).append(notBounde)).toString(),
                    MessageLog.ERROR);
        } catch (RemoteException re) {
            MessageLog.getInstance().logMessage(
                    (new StringBuffer(route).append( re)).toString(),
                    MessageLog.ERROR);
        } catch(Exception e){
            MessageLog.getInstance().logMessage(
                    (new StringBuffer(route).append( e)).toString(),
                    MessageLog.ERROR);
       }
        // Returns null on any failure, which convertToLinks turns into an empty list.
        return kstatLinks;
    }
    /**
     * getScNameAndDomain
     * Answers the SCName:Domain of the Node or Switch who is using the WCI which is specified in
     * the wciData for the specified globalNID
     * @param scNameDomain is the SCNameAndDomain of the initial node queried.
     * @param gnid is the globalNID of the WCI in question.
     * @param wciData is the WCIData of the WCI queried.
     * @return String is the node which is using this WCI, either the scNameDomain for partition nodes or
     * the switches SCName.domain if this is a switch WCI.
     */
    protected String getSCNameAndDomain(String scNameDomain, int gnid,
            WCIData wciData) {

        // GNIDs 0 to 15 are resolved by the parent. Higher ones are the switch GNIDs handed out
        // from 16 upward in prebuildSwitchConfigs.
        if(gnid <= 15){
            return super.getSCNameAndDomain(scNameDomain, gnid, wciData);
        }
        String result = null;
        // rsmSwitchConfigs is read here without a null check, so it must already have been set by
        // setCurrentConfig.
        Iterator iter = rsmSwitchConfigs.keySet().iterator();
        while(iter.hasNext()){
            String key = (String)iter.next();
            RSMSwitchConfigData config = (RSMSwitchConfigData)rsmSwitchConfigs.get(key);
            if(config.getGNID() == gnid){
                for(int i = 0; i < 8; ++ i){
                    RSMSwitchConfigData.WcixMemberInfo  member = config.getMember(i);
                    if(member != null){
                        String scName = member.getSCName();
                        String domain = member.getSCDomain();
                        // A member matches when the queried WCI is on the member's safari port,
                        // the member's link on that WCI is present, and that link reports switch
                        // port i as its far end.
                        if(wciData.port == member.getRemoteSafariPort() &&
                         wciData.links[member.getRemoteLinkNumber()].present &&
                          wciData.links[member.getRemoteLinkNumber()].remote_link_num == i){
                            if(Node.concatSCNameDomain(scName, domain).equals(scNameDomain)){
                                result = key;
                                // The break leaves only the member loop. Later switches with the
                                // same GNID are still scanned, and a later match replaces this
                                // one. The result is null when nothing matches.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * getSwitchConfig answers a string representation of the config data for the input switch
     * @param scNameAndDomain is the SCName:Domain for the switch requested.
     * @return String represntation of the switch config data
     */
    private String getSwitchConfig(String scNameAndDomain){
        // Returns an empty string, not null, when the switch has no config. The map itself must be
        // set.
        String result = "";
        RSMSwitchConfigData cfg = (RSMSwitchConfigData)rsmSwitchConfigs.get(scNameAndDomain);
        if(cfg != null){
            result = cfg.toString();
        }
        return result;
    }


   /**
     * getSwitchConfigObject
     * Answers the RSMSwitchConfigData object for the given switch.
     * @param scNameAndDomain is the SCNameAndDomain for the switch requested.
     * @return Object is the RSMSwitchConfigData object for the given switch.
     */
    private Object getSwitchConfigObject(String scNameAndDomain){
        RSMSwitchConfigData result = null;
        if(rsmSwitchConfigs != null){
            result = (RSMSwitchConfigData)rsmSwitchConfigs.get(scNameAndDomain);
        }
        return result;
    }

    /**
     * getSwitchEndPoint
     * Answer the switch endpoint for the given node endpoint if there is a switch config
     * for the input node.
     * @param EP is the node endpoint for which the switch config is being sought.
     * @param nodeType
     * @param linkNum
     * @return EndPoint which represents the switch endpoint if one is configured for the node
     * linkNum pair.
     */
    private EndPoint getSwitchEndPoint(EndPoint EP, NodeType nodeType, int linkNum) {
        EndPoint result = null;
        if(rsmSwitchConfigs != null){
            Iterator iter = rsmSwitchConfigs.keySet().iterator();
            while(iter.hasNext()){
                String key = (String)iter.next();
                RSMSwitchConfigData config = (RSMSwitchConfigData)rsmSwitchConfigs.get(key);
                // linkNum is the switch port, so only switches with a member at that port are
                // checked.
                RSMSwitchConfigData.WcixMemberInfo  memberInfo = config.getMember(linkNum);
                if(memberInfo != null){
                    int remSafariPort = memberInfo.getRemoteSafariPort();
                    // The member's safari port is decoded with the node's type, because the member
                    // side of the link is the node.
                    EndPoint memberRemoteEP = new EndPoint(memberInfo.getSCName(), memberInfo.getSCDomain(), WCISafariPortUtil.getSlotNumber(
                          remSafariPort, nodeType),
                        WCISafariPortUtil.getWciNumber(remSafariPort, nodeType),
                        memberInfo.getRemoteLinkNumber());
                    // The first matching switch wins, and HashMap order gives no fixed priority if
                    // several match. The switch end is the switch's key plus the port.
                    if(memberRemoteEP.equals(EP)){
                        result = new EndPoint(key, linkNum);
                        break;
                    }
                }
            }
        }
        return result;
    }
    /**
     * getTopology
     * Answers a string which represents this topology type
     * @return String topology
     */
    public String getTopology(){
        return "WcixSwitch";
    }
    /**
     * getTopologyType
     * Anwers the topology as an int.
     * This method is used in places where a single number is needed to represent the
     * topology rather than the actual topology string.
     * @return int topologyType
     */
    public int getTopologyType(){
        // Uses the same string as getTopology, so the two must change together.
        return PartitionData.getTopologyAsInt("WcixSwitch");
    }

    /**
     * RSMWCISwtich.getUsedWCIs
     * Answers a list of WCI objects which are being used by this partition
     * for the node or switch with the specified SCNameDomain, or null if there
     * is no configuration for it.
     * @param SCNameDomain
     * @return List of WCIs
     */
    public List getUsedWCIs(String SCNameDomain){
        List result = null;
        Object config = getNodeConfigObject(SCNameDomain);
        if(config != null){
            // The class name must match exactly: only an object whose runtime class is
            // RSMSwitchConfigData takes the switch branch, and anything else is cast to
            // RsmConfiguration. The result is null when no config exists.
            if(config.getClass().getName().equals("com.sun.wildcat.fabric_management.pmgrs.rsmwcix.RSMSwitchConfigData")){
                RSMSwitchConfigData switchConfig = (RSMSwitchConfigData)config;
                result = this.calculateUsedWCIs(SCNameDomain, switchConfig);
            }else {
                RsmConfiguration nodeConfig = (RsmConfiguration)config;
                result = this.calculateUsedWCIs(SCNameDomain, nodeConfig);
            }
        }
        return result;
    }
    /**
     * installRsmSwitchConfigs updates the configuration in the switches
     * @param rsmSwitchConfigs is the map of switch configurations created
     * by the parition in it's current state as known by the PM.
     */
    protected void installRsmSwitchConfigs(Map rsmSwitchConfigs) throws FailedCommandException {
        // The parameter hides the field of the same name, so the map passed in is the one
        // installed, not the current one.
        Map m = rsmSwitchConfigs;
        SecurityCredential sc = null;
        SwitchBaseIntf si = null;
        Iterator switchIter = rsmSwitchConfigs.keySet().iterator();
        String scId;
        int i = 0;
        String local = (new StringBuffer(this.getClass().getName())).append(".InstallRsmSwitchConfigs\n").toString();
        ThreadedMethod request[] = new ThreadedMethod[rsmSwitchConfigs.size()];
        SynchObject sync = new SynchObject(rsmSwitchConfigs.size());
        Object configInfo = null;
        String command = new String ("setRsmConfig");
        RsmSwitchConfig rcfg;
        // Credentials and switch stubs are obtained for every switch before any thread starts. A
        // failure here therefore throws before any switch has been sent a config.
        while(switchIter.hasNext()){
            scId = (String)switchIter.next();
            RSMSwitchConfigData cfg = (RSMSwitchConfigData)rsmSwitchConfigs.get(scId);
            rcfg = cfg.getRsmSwitchConfig(this);
            try {
                String username = this.getScUsername(scId, null);
                sc = PasswordCredHandler.instance().createCredential(scId, null, username);
            }catch(Exception e){
                throw new FailedCommandException(e.getMessage());
            }
            // Each config is stamped with this partition's version stamp and ID before it is sent.
            rcfg.setPartitionVersion(versionStamp);
            rcfg.setPartitionID(this.getPartitionID());
            Object[] args = { sc, rcfg};
            try {
                si = (SwitchBaseIntf)rmiRetriever.getSwitch(scId);
            }catch(Exception e){
                String error = (new StringBuffer(" Failed to find Switch SC ")).append(scId).toString();
                MessageLog.getInstance().logMessage(error, MessageLog.ERROR);
                MessageLog.getInstance().logStackTrace(e);
                // Code 8 with the sc_name data value tells the caller which switch could not be
                // reached. removeSwitchConfigs reports failures the same way.
                FailedCommandException fce = new FailedCommandException(error, 8,
                       "Unreachable Switch Exception");
                fce.addDataValue("sc_name", scId);
                throw fce;
            }
            MessageLog.getInstance().logMessage((new StringBuffer(local)).append("New threaded method for ").append(scId).toString(), MessageLog.HIGH);
            request[i++] = new ThreadedMethod(si,
                    command,
                    args,
                    sync);
        }
        // An empty map gives a zero-length array, so no thread starts and the method returns
        // before waiting.
        for (int j = 0; j < request.length; j++) {
            request[j].start();
        }
        if(request.length == 0){
            return;
        }
        // Waits at most 60000 ms, i.e. 60 seconds, for all switches together. On timeout the
        // running threads are killed and the whole install fails.
        if (sync.waitForResponses(60000) == false) {
            killRunningThreads(request);
            throw new FailedCommandException(( new StringBuffer("ERROR ").append(command).append(" FAILED")).toString());
        }
    }

    protected boolean nodeInCurrentConfig(String scNameAndDomain){
        boolean result = super.nodeInCurrentConfig(scNameAndDomain);
        if(!result){
            // not there check switch configs
            result = rsmSwitchConfigs.containsKey(scNameAndDomain);
        }
        return result;
    }
    /**
     * prebuildSwitchConfigs
     * Pre assigns the gnid, switch name, and plane number to each WCI
     * @param linkMap is a Map of link info
     * @param nid is the NidManager for the partition
     */
    protected void prebuildSwitchConfigs(Map linkMap, NidManager nid){
        // Assigns planes and GNIDs before the switch configs are built. switchesToPlane and
        // switch_nodeWcisSeen are shared across all nodes, so plane numbers and repeat detection
        // cover the whole partition. switchList and switchMap are rebuilt for each node WCI.
        int numNodes = members.size();
        Map switchesToPlane = new HashMap();
        int currentPlaneID = 0;
        List switchList = new ArrayList();
        Set switch_nodeWcisSeen = new HashSet();
        for(int i = 0; i < numNodes; ++i){
            Node nd = (Node)members.get(i);
            // Switch members are skipped, so their planes and GNIDs come only from the node end of
            // each link. Every non-switch member must have an entry in linkMap.
            if(!(Node.WCIX_SWITCH).equals(nd.getType())){
                Map links = (Map)linkMap.get(nd.getSCNameAndDomain());
                Iterator iter = links.keySet().iterator();
                while(iter.hasNext()){
                    Integer safPortID = (Integer)iter.next();
                    List lst = (List)links.get(safPortID);
                    int numSwitches = lst.size();
                    int thisNodeSwitchFMNodeID = 0;
                    // 255 is the starting minimum FM node ID and the default port. If no switch on
                    // this WCI has an FM node ID below 255, the node WCI is given GNID 255.
                    int currentPort = 255;
                    int minSwitchFMNodeID = 255;
                    String thisWciKey = null;
                    int startSwitch = 16;
                    Map switchMap = new HashMap();
                    switchList = new ArrayList();
                    for(int j = 0; j < numSwitches; ++j){
                        ReserveLink aLink = (ReserveLink)lst.get(j);
                        int index = aLink.getEndPointIndex(nd.getSCName(), nd.getSCDomain());
                        int otherIndex = 1;
                        if(index == 1){
                            otherIndex = 0;
                        }
                        EndPoint[] endPts = aLink.getEndpoints();
                        EndPoint thisEndPoint = endPts[index];
                        thisWciKey = thisEndPoint.getWCI().toString();
                        EndPoint rep = endPts[otherIndex];
                        ReserveWCI remWCI = (ReserveWCI)rep.getWCI();
                        String switchName = (String)remWCI.getSCName();
                        Object obj = switchesToPlane.get(switchName);
                        String switchWciKey = remWCI.toString();
                        Node switchNode = getNode(switchName, null);
                        boolean switchAllreadySeen = false;
                        if(obj != null){
                            // A second WCI of the same node reaching the same switch is tracked
                            // under the switch name with "1" appended. That gives it its own plane
                            // entry and keeps it out of switchList, so its switch WCI is not given
                            // a second GNID here.
                            if(switch_nodeWcisSeen.contains(new StringBuffer(switchName).append(":").append(nd.getSCNameAndDomain()).toString())){
                                switchName = new StringBuffer(switchName).append("1").toString();
                                obj = switchesToPlane.get(switchName);
                                switchAllreadySeen = true;
                            }
                        }
                        thisNodeSwitchFMNodeID = (int)switchNode.getFMNodeID();
                        if(obj == null){
                                switchesToPlane.put(switchName, new Integer(currentPlaneID));
                                // A newly seen switch takes currentPlaneID, and the counter
                                // advances only when that switch is on the WCI's first link. For
                                // example, the first WCI's first switch gets plane 0 and the
                                // counter moves to 1.
                                if(j == 0){
                                    // start a new plane
                                    ++currentPlaneID;
                                }
                                if(!switchAllreadySeen){
                                    Integer fmNodeID = new Integer(thisNodeSwitchFMNodeID);
                                    switchList.add(fmNodeID);
                                    switchMap.put(fmNodeID, switchWciKey);
                                }
                        }
                        // The node WCI's plane is the plane of the switch on its first link,
                        // looked up under the name as possibly suffixed above.
                        if(j == 0){
                            Integer thisPlane = (Integer)switchesToPlane.get(switchName);
                            nid.setPlane(thisWciKey, thisPlane);
                        }
                        // The node WCI's GNID becomes the switch-side port of its link to the
                        // switch with the lowest FM node ID. On a tie the earlier link is kept.
                        if(thisNodeSwitchFMNodeID < minSwitchFMNodeID){
                            minSwitchFMNodeID = thisNodeSwitchFMNodeID;
                            currentPort = rep.getPort();
                        }
                        switch_nodeWcisSeen.add(new StringBuffer(switchName).append(":").append(nd.getSCNameAndDomain()).toString());
                    }
                    int numInList = switchList.size();
                    // Switch WCIs first seen through this node WCI get GNIDs 16, 17, ... in
                    // ascending FM node ID order. For example, FM node IDs {7, 3} give 3 -> 16 and
                    // 7 -> 17. GNIDs above 15 are the ones getSCNameAndDomain treats as switch
                    // GNIDs.
                    Integer[] switches = (Integer[])switchList.toArray(new Integer[numInList]);
                    Arrays.sort(switches);
                    startSwitch = 16;
                    MessageLog.getInstance().logMessage(" setting gnids for switch", MessageLog.HIGH);
                    for(int k = 0; k < numInList; ++k){
                        Integer id = switches[k];
                        String switchWciKey = (String)switchMap.get(id);
                        MessageLog.getInstance().logMessage(new StringBuffer(" switchWciKey ").append(switchWciKey).append(" ").append(startSwitch).toString(), MessageLog.HIGH);
                        nid.setGNID(switchWciKey, startSwitch);
                        ++startSwitch;
                    }
                    // This key stays null when the WCI has no links, and then no GNID is set for
                    // it.
                    if(thisWciKey != null){
                        nid.setGNID(thisWciKey, currentPort);
                    }

                }
            }
        }
    }

    /**
     * removeSwitchConfigs removes swtich configurations which are listed
     * in the current switch config but not in the switch configs passed in
     * @param newRsmSwitchConfigs is the new configuration for the switches.
     */
    protected void removeSwitchConfigs(Map  newRsmSwitchConfigs) throws FailedCommandException{
        if(rsmSwitchConfigs != null){
            // This is the set difference of old keys minus new keys. For example, current {A, B,
            // C} and new {B} removes the config from A and C. Nothing is removed when no current
            // config is set.
            HashSet currentNodes = new HashSet(rsmSwitchConfigs.keySet());
            currentNodes.removeAll(newRsmSwitchConfigs.keySet());
            String [] nodesToRemove = (String[])currentNodes.toArray(new String[currentNodes.size()]);
            this.removeSwitchConfigs(nodesToRemove);
        }
    }

    /**
     * removeSwitchConfigs removes this partition's configuration from each of the given switches.
     * @param nodesToRemove is a list of the SCName:Domain of the switches to remove the
     *  configuration from.
     */
    private void removeSwitchConfigs(String[] nodesToRemove) throws FailedCommandException {
        String local = (new StringBuffer ( this.getClass().getName() )).append(".removeRsmController(String[])\n").toString();
        if(nodesToRemove == null || nodesToRemove.length == 0){
            return;
        }
        ThreadedMethod request [] = new ThreadedMethod[nodesToRemove.length];
        String scNameDomain = null;
        String hostname = null;
        SwitchBaseIntf rp = null;
        SynchObject sync = new SynchObject(nodesToRemove.length);
        Object configInfo = null;
        MessageLog.getInstance().logMessage((new StringBuffer(local)).append("Num threads = ").append(nodesToRemove.length).toString(), MessageLog.HIGH);
        String command = new String ("removeConfig");
        SecurityCredential sc = null;
        // Switches are handled one at a time in the calling thread. The first failure throws, and
        // the switches after it keep their config.
        for(int i = 0; i < nodesToRemove.length; i++){
            scNameDomain = nodesToRemove[i];
            hostname = scNameDomain;
            try {
                String username = this.getScUsername( scNameDomain, null );
                sc = PasswordCredHandler.instance().createCredential( scNameDomain, null, username );
            }catch(Exception e){
                throw new FailedCommandException(e.getMessage());
            }
            Object[] args = { sc, new Integer(this.getPartitionID())};
            try {
                rp = (SwitchBaseIntf) rmiRetriever.getSwitch(scNameDomain);
                rp.removeConfig(sc, this.getPartitionID());
            } catch( Exception e ){
                String error = (new StringBuffer(" Failed to find Switch SC ")).append(hostname).toString();
                MessageLog.getInstance().logMessage((new StringBuffer(local)).append(error).toString(), MessageLog.ERROR);
                FailedCommandException fce = new FailedCommandException(error, 8,
                        "Unreachable Switch Exception");
                fce.addDataValue("sc_name", hostname);
                throw fce;
            }
            MessageLog.getInstance().logMessage((new StringBuffer(local)).append("New threaded method for ").append(hostname).toString(), MessageLog.HIGH);
        }
    }
    /**
     * Sets the current configuration of the nodes and switches of this partition.
     * @param rsmConfigs is a Map of node configuration objects each uniquely keyed on
     * the SCNameAndDomain of each node in the partition.
     * @param rsmSwitchConfigs is a Map of RSMSwitchConfigData objects each uniquely
     * keyed on the SCNameAndDomain of each switch configured for this partition.
     */
    protected void setCurrentConfig(Map rsmConfigs, Map rsmSwitchConfigs){
        // The switch map is stored before the parent call, so it is already in place while the
        // parent runs.
        this.rsmSwitchConfigs = rsmSwitchConfigs;
        super.setCurrentConfig(rsmConfigs, rsmSwitchConfigs);
    }

     //-- Verification methods

    /**
     *  Verifies that the configuration was installed properly in all
     *  direct connect nodes and switches.
     *
     * @return    response, a list of verification strings
     */
    public Object verify (){
        String labelStr = (new StringBuffer(this.getClass().getName())).append(".verify()\n").toString();
        MessageLog.getInstance().logMessage(labelStr, MessageLog.HIGH);
        String msg = null;
        // Switch results are appended to the list returned by the parent's node verification.
        List result = (List) super.verify();
        SwitchRsmIntf rp;
        String switchName;

        if(this.rsmSwitchConfigs == null  || this.rsmSwitchConfigs.isEmpty()){
            msg = NO_PART_SWITCH_DATA;
            logAndAddVerifyData( result, labelStr, msg );
        }else {
            Iterator iter = rsmSwitchConfigs.keySet().iterator();
            while(iter.hasNext()){
                switchName = (String)iter.next();
                rp = null;
                try {
                    rp = (SwitchRsmIntf) rmiRetriever.getSwitch(switchName);
                }catch(Exception e){
                    MessageLog.getInstance().logMessage((new StringBuffer(labelStr).append(e.getMessage())).toString(), MessageLog.HIGH);
                }
                if( rp != null ){
                    String username = this.getScUsername(switchName, null);
                    SecurityCredential sc = null;
                    try {
                        sc =
                            PasswordCredHandler.instance().createCredential(switchName,
                                    null, username);
                    }catch(Exception e){
                        // A credential failure is only logged, and the checks below still run with
                        // a null credential.
                        MessageLog.getInstance().logMessage((new StringBuffer(labelStr).append(e.getMessage())).toString(), MessageLog.HIGH);
                    }
                    // The partition config check runs only if the FM node ID check passed. A
                    // switch is reported as verified only when both pass.
                    boolean foundVerError = verifyFMNodeID(rp, sc, switchName, result);
                    if(!foundVerError){
                        foundVerError = verifyPartitionID(rp, sc, switchName, result);
                        if(!foundVerError){
                            msg = (new StringBuffer(SWITCH_VERIFY)).append(switchName).toString();
                            logAndAddVerifyData( result, labelStr, msg );
                        }
                    }
                } else { // rp is null
                    msg = (new StringBuffer( FAILED_SWITCH_COMM_VER)).append(switchName).toString();
                    logAndAddVerifyData( result, labelStr, msg );
                }
            }
        }
        // The closing line is added in every case, including when no switches are configured.
        logAndAddVerifyData( result, labelStr, "Concluded partition verfication.");
         return result;
    }

    /**
     * @param rp
     * @param sc
     * @param switchName
     * @param verData  is the List containing verifcation data.
     * @return flag indicating if any ver errors occured.
     */
    private boolean verifyFMNodeID(SwitchRsmIntf rp, SecurityCredential sc, String switchName, List verData ){
        String labelStr = (new StringBuffer(this.getClass().getName())).append(".verifyFMNodeID()\n").toString();
        // Returns true for an FM node ID mismatch, for a switch not found among the partition's
        // nodes, or for any failure talking to the switch.
        boolean errorFound = false;
        String msg = null;
        try {
            long fmNodeID = ((SwitchBaseIntf)rp).getFMNodeId(sc);
            Node switchNode = this.getNode(switchName, null);
            if(switchNode != null){
                if(fmNodeID != switchNode.getFMNodeID()){
                    msg = (new StringBuffer(FAILED_SWITCH_FM_ID_VER)).append(switchName).toString();
                    logAndAddVerifyData( verData, labelStr, msg );
                    errorFound = true;
                }
            } else {
                msg = (new StringBuffer(NO_VER_SWITCH_DATA)).append(switchName).toString();
                logAndAddVerifyData( verData, labelStr, msg );
                errorFound = true;
            }
        }catch(Exception e){
            msg = (new StringBuffer( FAILED_SWITCH_COMM_VER)).append(switchName).toString();
            logAndAddVerifyData( verData, labelStr, msg );
            errorFound = true;
            MessageLog.getInstance().logMessage((new StringBuffer(labelStr).append(e.getMessage())).toString(), MessageLog.HIGH);
        }
        return errorFound;
    }

    /**
     * Returns true when the switch holds no config for this partition or cannot be queried.
     */
    private boolean verifyPartitionID(SwitchRsmIntf rp, SecurityCredential sc, String switchName, List verData ){
        String labelStr = (new StringBuffer(this.getClass().getName())).append(".verifyPartitionID()\n").toString();
        String msg = null;
        boolean errorFound = false;
        try {
            RsmSwitchConfig config = ((SwitchRsmIntf)rp).getRsmConfig(sc, getPartitionID());
            // A missing config for this partition ID is reported as an invalid controller ID.
            if( config == null){
                msg = (new StringBuffer(FAILED_SWITCH_CONTR_ID_VER)).append(switchName).toString();
                logAndAddVerifyData( verData, labelStr, msg );
                errorFound = true;
            }
        }catch(Exception e){
            msg = (new StringBuffer( FAILED_SWITCH_COMM_VER)).append(switchName).toString();
            logAndAddVerifyData( verData, labelStr, msg );
            MessageLog.getInstance().logMessage((new StringBuffer(labelStr).append(e.getMessage())).toString(), MessageLog.HIGH);
            errorFound = true;
        }
        return errorFound;
    }

 }
