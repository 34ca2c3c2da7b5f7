package com.sun.wildcat.fabric_management.pmgrs.rsmdc;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.AbsentHWImpl;
import com.sun.wildcat.fabric_management.common.AbsentHWInterface;
import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.common.Graph;
import com.sun.wildcat.fabric_management.common.GraphNode;
import com.sun.wildcat.fabric_management.common.Inventory;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.NodeData;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;
import com.sun.wildcat.fabric_management.common.Paroli;
import com.sun.wildcat.fabric_management.common.PartitionData;
import com.sun.wildcat.fabric_management.common.PartitionDataInterface;
import com.sun.wildcat.fabric_management.common.RMILkupSettings;
import com.sun.wildcat.fabric_management.common.RSMPartitionInterface;
import com.sun.wildcat.fabric_management.common.RemoteEnd;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.ResourceExhaustedException;
import com.sun.wildcat.fabric_management.common.RouteDataInterface;
import com.sun.wildcat.fabric_management.common.WCI;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;
import com.sun.wildcat.fabric_management.pmgrs.common.CurrentRoute;
import com.sun.wildcat.fabric_management.pmgrs.common.DirectConnectDB;
import com.sun.wildcat.fabric_management.pmgrs.common.EnableInfo;
import com.sun.wildcat.fabric_management.pmgrs.common.InstallInfo;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.NetMember;
import com.sun.wildcat.fabric_management.pmgrs.common.NidManager;
import com.sun.wildcat.fabric_management.pmgrs.common.PartitionInfoInterface;
import com.sun.wildcat.fabric_management.pmgrs.common.RMIObjectRetriever;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;
import com.sun.wildcat.fabric_management.pmgrs.common.RouteData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RoutingData;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmController;
import com.sun.wildcat.fabric_management.pmgrs.common.SynchObject;
import com.sun.wildcat.fabric_management.pmgrs.common.ThreadedMethod;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIData;
import com.sun.wildcat.fabric_management.security.PasswordCredHandler;
import com.sun.wildcat.fabric_management.wcfm.FabricManagerInterfacePrivate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * A direct connect RSM partition: its members are wired to each other with no switches.
 * Configurations and derived data are keyed by "scName:domain".
 */
public class RSMDirectConnect 
implements RSMPartitionInterface, PartitionInfoInterface, PartitionDataInterface {
    
    /**
     * Milliseconds. The limit applies separately to each proxy step of a distribution.
     */
    protected static final int MAX_WAIT_TO_DOWNLOAD_CONFIG = 60000;  // 60 seconds
    
    /**
     * Status given to configured links that are missing from a route.
     */
    protected static final int LINK_DOWN = 1;
    
    protected static final String PARTITON_VERIFIED = "Concluded partition verfication.";
    
    private static final String PARTITON_VERIFY = "Validating partition ";
    private static final String FAILED_COMM_VER = "   Cannot contact node: ";
    private static final String FAILED_CONTR_ID_VER = "   Invalid Controller ID on node: ";
    private static final String FAILED_FM_ID_VER = "   Invalid FMNode ID on node: ";
    private static final String FAILED_VERSION_VER = "   Invalid Version number on node: ";
    private static final String NODE_PASED_VER = "   Verfied node: ";
    private static final String FAILED_WCI_VER = "   WCIs in use differ";
    private static final String FAILED_WCI_STRIPE_VER = "   WCI striping levels differ";
    private static final String NO_VER_NODE_DATA = "   No current nodes configured for this partition.";
    
    protected PartitionData pdata = new PartitionData();       // configuration data for this partition
    protected Object fm = null;                         // pointer to the parent fabric manager
    protected List members = new ArrayList();         // List of Members of this Partition
    protected String dtdBasePath;                          // base path of the DTD files
    private Map previousConfig;                             // Map of RsmConfiguration objects in the previous configuration
    protected Map currentConfig;                            // Map of RsmConfiguration objects in the current configuration
    protected long versionStamp;                            // version stamp of current configuration
    protected int configProtocolVersion;                    // version of the configuration protocol used by this object
    protected int linksPerWCI;                              // number of links per WCI
    protected boolean linkStripeFirst;                      // flag indicating stripe based on links or WCIs
    List expectedLinks = new ArrayList();
    List actualLinks = new ArrayList();                     // links found by refreshLinks()
    List actualRoutes = new ArrayList();                    // routes built by refreshRoutes()
    private Map refreshCnodeMap = null;                     // mapping of c node ids to Member objects used when refreshing links and routes
    private transient RSMDCResourceManager pmanager = new RSMDCResourceManager();                  // resource manager for this partition
    List distributionNodes = new ArrayList();     // list of nodes to which configurations will be sent
    protected transient RMIObjectRetriever rmiRetriever = null;     // lookup object for the remote proxies
    
    /**
     * Cache of WCI objects keyed "scName:domain:slot:wci", filled by getWCI().
     */
    private Map wciList = new HashMap();     // mapping of WCI strings to WCI objects
    
    /**
     * Shared by all partitions in the JVM and only ever incremented, starting at 1.
     */
    private static int sliceCounter = 1;    // counter to allocate Nc slices
    
    /**
     * Adds the configured links between the two nodes that are not part of the
     * route to the route, marking them as down.
     *
     *  @param nodeA origination point of the route
     *  @param nodeB end point of the route
     *  @param routeLinks links of the route
     */
    private void addDegradedRouteLinks(Node nodeA, Node nodeB, List routeLinks) {
        
        // The configured links are run through replaceLinkCnodeIDs() first, which writes the names
        // and domains into those shared link objects so they can be compared with the route links.
        if (currentConfig != null) {
            String scNameDomain = nodeA.getSCNameAndDomain();
            RsmConfiguration nodeConfig = (RsmConfiguration)currentConfig.get(scNameDomain);
            if (nodeConfig != null) {
                List nodeLinks = nodeConfig.getLinks(nodeA.getType());
                replaceLinkCnodeIDs(nodeLinks);
                List configLinks = getApplicableRouteLinks(scNameDomain, nodeB.getSCNameAndDomain(), nodeLinks);
                addMissingRouteLinks(routeLinks, configLinks);
            }
        }
    }
    
    /**
     * Adds each configured link that is not in the route links to the route links
     * with a status of LINK_DOWN.
     *
     *  @param routeLinks links of the route
     *  @param configLinks links of the configuration
     */
    protected void addMissingRouteLinks(List routeLinks, List configLinks) {
        
        int routeCount = (routeLinks != null) ? routeLinks.size() : 0;
        int configLinkCount = (configLinks != null) ? configLinks.size() : 0;
        
        for (int i = 0; i < configLinkCount; i++) {
            boolean linkFound = false;
            ReserveLink configLink = (ReserveLink)configLinks.get(i);
            for (int j = 0; j < routeCount; j++) {
                ReserveLink routeLink = (ReserveLink)routeLinks.get(j);
                if (configLink.equals(routeLink)) {
                    linkFound = true;
                    break;
                }
            }
            if (!linkFound) {
                // The configured link object itself is marked down and added, so its status also
                // changes inside the current configuration.
                configLink.setStatus(LINK_DOWN);
                routeLinks.add(configLink);
            }
        }
    }
    
    /**
     * Adds the Paroli objects for the specified WCI
     *
     *  @param SCNameDomain name:domain of the node owning the WCI
     *  @param wci WCI to which the Parolis are added
     *  @param wciData configuration data of the WCI
     */
    private void addParolis(String SCNameDomain, WCI wci, WCIData wciData) {
        
        LinkData[] links = wciData.links;
        Paroli paroli = null;
        LinkData link = null;
        
        // The Paroli index is the link's position in wciData.links. The remote end is found from
        // the remote gnid, through the c node id, to the node's "scName:domain".
        for (int i = 0; i < links.length; i++) {
            
            link = links[i];
            paroli = new Paroli();
            
            if (link.present) {
                
                // is present
                paroli.setInstalled(true);
                paroli.setState(Paroli.IN_USE);
                
                // determine remote end point
                String scNameAndDomain = getSCNameAndDomain(SCNameDomain,link.remote_gnid,wciData);
                
                Node node = (Node) getNode(scNameAndDomain);
                
                WCI endPointWCI = (WCI) getWCI(scNameAndDomain, WCISafariPortUtil.getSlotNumber(link.remote_port, node.getType()),
                WCISafariPortUtil.getWciNumber(link.remote_port, node.getType()), link.remote_gnid);
                RemoteEnd remoteEnd = new RemoteEnd(Node.getSCName(scNameAndDomain), Node.getSCDomain(scNameAndDomain),
                endPointWCI, link.remote_link_num);
                paroli.setRemoteEnd(remoteEnd);
            }
            else {
                // is absent
                paroli.setInstalled(false);
            }
            
            wci.setParoli(i, paroli);
        }
    }
    
    private void addPdataNode(Node node) {
        NodeData ndata =  new NodeData(node.getSCName(), node.getSCDomain(), node.getSCUserName(),node.getSCPassword(),
        node.getChassisType(), node.getInfo(), node.getFMNodeID(),
        node.getSolarisHostname(), node.getProperties());
        ndata.setInventory(node);
        pdata.addNodeData(ndata);
    }
    
    private void addPdataNode(List nodes) {
        int numNodes = nodes.size();
        Node node = null;
        for (int i = 0; i < numNodes; i++) {
            node = (Node)nodes.get(i);
            addPdataNode(node);
        }
    }
    
    /**
     * Allocates the given number of slice numbers from the slice counter
     *
     *  @param nodeList nodes being added
     *  @param node node for which the slices are allocated
     *  @param sliceCount number of slices to allocate
     *
     *  @return List of Integer slice numbers
     */
    private List allocateSlices(List nodeList, Node node, int sliceCount) {
        // The list and node parameters are not used. Only sliceCount and the static counter decide
        // the result.
        List result = new ArrayList();
        for (int i = 0; i < sliceCount; i++) {
            result.add(new Integer(sliceCounter++));
        }
        return result;
    }
    
    /**
     * Builds the configurations of the partition, either from the private data or
     * from the reserved WCIs and links, optionally distributes them and updates the
     * member nodes.
     *  @param distributeConfigs true:distribute the generated configurations
     *  @param FMRestart true: Fabric Manager is being restarted, so the configuration
     *         should be loaded from the local copy of the configuration
     *  @return a description of any missing links or nodes, or null if the build succeeded
     */
    public AbsentHWInterface build(boolean distributeConfigs, boolean FMRestart)
            throws FailedCommandException {
        
        String local = this.getClass().getName() + ".build()\n";
        StringBuffer privateConfigData = pdata.getPrivateData();
        MessageLog.getInstance().logMessage(local+" PRIVATE DATA\n"+privateConfigData, MessageLog.NONE);
        Map rsmConfigs = null;
        Map rsmSwitchConfigs = null;
        
        actualRoutes.clear();
        actualLinks.clear();
        // Private data is used only when it is non-empty and the flag allows it.
        // distributeConfigs() clears the flag after every real distribution, so later builds go
        // back to the reserved WCIs and links.
        boolean buildPrivate = (privateConfigData.length() > 0) && pdata.getUsePrivateDataInBuild();
        if (buildPrivate) {
            // parse the RSMConfiguration objects from the private data
            XMLPartitionConfig parser = createPartitionParser(privateConfigData, dtdBasePath);
            
            try {
                parser.parseFile();
            } catch (FileNotFoundException fnfe) {
                MessageLog.getInstance().logMessage(local + " " + fnfe, MessageLog.ERROR);
                throw new FailedCommandException(fnfe.toString());
            } catch (IOException ioe) {
                MessageLog.getInstance().logMessage(local + " " + ioe, MessageLog.ERROR);
                throw new FailedCommandException(ioe.toString());
            } catch (Exception e) {
                MessageLog.getInstance().logMessage(local + " " + e, MessageLog.ERROR);
                MessageLog.getInstance().logStackTrace(e);
                throw new FailedCommandException(e.toString());
            }
            
            initializePartitionSettings(parser);
            rsmConfigs = parser.getRSMConfigs();
            rsmSwitchConfigs = parser.getRSMSwitchConfigs();
        }
        else {
            Map[] configs = new Map[2];
            AbsentHWInterface absentHW =  buildReservedWCISAndLinks(configs, distributeConfigs);
            
            // On missing hardware nothing is distributed and currentConfig and the member nodes
            // stay as they were.
            if (absentHW != null)  {
                return absentHW;
            }
            rsmConfigs = configs[0];
            rsmSwitchConfigs = configs[1];
        }
        MessageLog.getInstance().logMessage(local+" distributeConfigs = " + distributeConfigs,MessageLog.HIGH);
        if (distributeConfigs) {
            distributeConfigs(rsmConfigs, rsmSwitchConfigs);
        }
        
        setCurrentConfig(rsmConfigs, rsmSwitchConfigs);
        // && binds tighter than ||, so this reads distributeConfigs || (buildPrivate &&
        // !FMRestart). For example, a private-data rebuild during an FM restart without
        // distribution gives false.
        boolean externalUpdate = (distributeConfigs || buildPrivate && !FMRestart);
        updateNodes(externalUpdate);
        return null;
    }
    
    /**
     * Rebuilds the mapping of c node ids to member nodes.
     */
    private void buildRefreshCnodeMap() {
        
        // The map is keyed by each member's c node id for this partition. If two members report
        // the same id, the later one wins.
        if (refreshCnodeMap == null) {
            refreshCnodeMap = new HashMap(members.size());
        } else {
            refreshCnodeMap.clear();
        }
        
        int numNodes = members.size();
        
        for (int j = 0; j < numNodes; j++) {
            Node node = (Node)members.get(j);
            MessageLog.getInstance().logMessage(node.toString(), MessageLog.MEDIUM);
            MessageLog.getInstance().logMessage("controllerID: " + this.getPartitionID(),MessageLog.MEDIUM);
            Integer cnodeId = new Integer(node.getCnodeId(getPartitionID()));
            refreshCnodeMap.put(cnodeId, node);
            MessageLog.getInstance().logMessage("cnode: " + cnodeId,MessageLog.MEDIUM);
        }
    }
    
    /**
     * Builds the configuration based on the reserved WCIs and links of the members.
     *  @param configs out parameter: [0] receives the node configs, [1] the switch configs
     *  @param distributeConfigs true if the configurations will be distributed
     *  @exception FailedCommandException
     *  @return AbsentHWInterface -- a description of any missing hardware. If this
     *      value is non-null, then the build failed, otherwise the build succeeded.
     */
    protected AbsentHWInterface buildReservedWCISAndLinks(Map[] configs, boolean distributeConfigs) throws FailedCommandException {
        
        AbsentHWImpl absentHW = new AbsentHWImpl();
        String local = (new StringBuffer(this.getClass().getName())).append(".buildReservedWCISAndLinks()\n").toString();
        int numNodes = members.size();
        Node[] nodes = getMemberNodes();
        Map newConfigs = new HashMap();
        try {
            // A direct connect partition cannot contain any switches.
            int numSwitches = getNodeCountByType(Node.WCIX_SWITCH);
            // getTopology() is overridable. In this class it always returns "DirectConnect", so
            // any switch member fails the build with error code 16.
            if ((numSwitches > 0) &&
                                                            getTopology().equals("DirectConnect")) {
                
                String error = "Direct Connect partition " +
                        pdata.getName() + " illegally contains a switch.";
                MessageLog.getInstance().logMessage(error,MessageLog.ERROR);
                FailedCommandException fce =  new FailedCommandException(error,
                16,
                "Illegal Direct Connect Partition Member Exception");
                fce.addDataValue("partition_name",pdata.getName());
                throw fce;
            }
            
            // Only the compute nodes count; with one or none there is nothing to configure
            if ((numNodes - numSwitches) <= 1) {
                configs[0] = new HashMap();
                configs[1] = new HashMap();
                pdata.setPrivateData(new String(), false);
                return null;
            }
            
            // Step 1: Generate a graph for the desired topology.
            List desiredGraph = generateDesiredGraph();
            
            // Step 2: Collect the reserved safari ports, WCI monikers and links of each member.
            Map discoveryMap = new HashMap();
            Set wciSet = new HashSet();
            Set linkSet = new HashSet();
            // Read after generateDesiredGraph(), which may already have changed the WCI striping
            // level. For example, two nodes at WCI 2 x link 1 with 3 reserved WCIs are switched to
            // WCI 1 x link 2, so a node with one reserved WCI passes the check below.
            int wciStrippingLevel = pdata.getWCIStripingLevel();
           
            
            for (int i = 0; i < numNodes; i++) {
                Node nd = (Node)members.get(i);
                int numWcis = 0;
                Node.NodeType ntype = nd.getType();
                ReserveLink[] links = ((Inventory)nd).getReservedLinks(pdata.getName());
                
                if(links != null) {
                	linkSet.addAll(Arrays.asList(links));
                }
                
                ReserveWCI[] wcis = ((Inventory)nd).getReservedWcis(pdata.getName());
                
                List safariPorts = ReserveWCI.getPorts(wcis, ntype);
                
                discoveryMap.put(nd.getSCNameAndDomain(), safariPorts);
                String domain = (nd.getSCDomain() != null)? nd.getSCDomain():"";
                String sc_name = (new StringBuffer(nd.getSCName()).append(":").append(domain)).toString();
                
                for (int j = 0; j < wcis.length; j++) {
                    wciSet.add(wcis[j].getMoniker(ntype));
                }
                
                // a node must have at least as many reserved wcis as the wci stripping level
                numWcis = wcis.length;
                // Nodes with no reserved WCIs and switches are not checked. For example, with a
                // WCI striping level of 2, a node with exactly one reserved WCI fails the build.
                if(numWcis > 0 && !ntype.equals(Node.WCIX_SWITCH) && (wciStrippingLevel > numWcis) ) {
                    throw new FailedCommandException("Number of reserved wcis less than specified wci stripping level " + nd.getSCNameAndDomain());
                }
            }
            
            // set up the reserved link info
            ReserveLink[] rl = null;
            if(linkSet.size() > 0) {
                rl = (ReserveLink[])linkSet.toArray(new ReserveLink[linkSet.size()]);
            }
            FabricManagerInterfacePrivate fmpi = (FabricManagerInterfacePrivate)fm;
            Set usedWcis =  fmpi.getUsedFabricWCIs(pdata.getName());
            
            // Step 3: Discover the physical topology between the reserved WCIs.
            PhysicalRSMTopology topo = new PhysicalRSMTopology(discoveryMap,
                wciSet.size() > 0 ?wciSet:null,
                usedWcis.size() > 0 ?usedWcis:null,rl,
                fmpi.getFMNodeMap(),getRMILkupSettings(), this);
            boolean isDirectConnect = (getTopologyType() == PartitionData.getTopologyAsInt("DirectConnect"))? true : false;
            
            // Get the current topology
            ArrayList physicalGraph = topo.getCurrentTopology(isDirectConnect,
                                                                    pdata.getWCIStripingLevel(),
                                                                    getNodeNamesByType(Node.S72));
            
            // Step 4: Map the desired graph onto the physical graph and map the
            //         links to the WCIs of each node.
            Map linkMap = buildWCILinkMap(physicalGraph,topo,desiredGraph,absentHW);
            
            // Step 5: If nodes or links are missing, report the missing hardware.
            if (absentHW.hardwareIsMissing() || (linkMap == null)) {
                return absentHW;
            }
            
            // Create an instance of the NID manager
            RSMNidManager nid = getNidManager(fm,this, linkMap,
                                              getPartitionID(),
                                              getName(),
                                              currentConfig, distributeConfigs);
            // Step 6: Prepare the switch configs using the link map.
            prebuildSwitchConfigs(linkMap, nid);

            // One stamp is taken for the whole build, so every controller in this configuration
            // carries the same value. distributeConfigs() compares it with each remote stamp. When
            // the resource manager is exhausted the value is -1.
            long versionStamp = getVersionStamp();
            RsmController controller = null;
            for (int j = 0; j < numNodes; j++) {
                Node nd = (Node)members.get(j);
                if(nd.getType().equals(Node.WCIX_SWITCH)) continue; // ignore switches and create the rest
                String scNameAndDomain = nd.getSCNameAndDomain();
                controller = new RsmController(2,
                                                             getPartitionID(),
                                                             getFMNodeID(scNameAndDomain),
                                                             getSolarisHostname(scNameAndDomain),
                                                             versionStamp);
                controller.generateConfigInfo(getName(), nd.getSCName(),nd.getSCDomain(),
                                              (Map)linkMap.get(scNameAndDomain),nid, nodes);
                RsmConfiguration cfg = new RsmConfiguration(controller);
                newConfigs.put(scNameAndDomain,cfg);
            }
            
            // Now we create ALL the NC slices based on all the Wcis
            controller.createNCSlices(getName(), nodes, getPartitionID(),
                                      (FabricManagerInterfacePrivate)fm,this , newConfigs);
            
            configs[1] = buildSwitchConfigs(nodes, nid, linkMap);
           
            // The second pass runs after the NC slices and the switch configs exist, so each
            // controller's WCI maps are built from the state completed by the steps above.
            for (int j = 0; j < numNodes; j++) {
                Node nd = (Node)members.get(j);
                if(nd.getType().equals(Node.WCIX_SWITCH)) continue; // ignore switches and create the rest
                String scNameAndDomain = nd.getSCNameAndDomain();
                // get the cooresponding RsmConfiguration instance
                RsmConfiguration cfg  = (RsmConfiguration)newConfigs.get(scNameAndDomain);
                cfg.controller.buildWCIMaps(getName(), nd.getSCName(),nd.getSCDomain(),
                                            (Map)linkMap.get(scNameAndDomain),nid, nodes);
	            
                String configStr = cfg.controller.toString();
                MessageLog.getInstance().logMessage(" generated config for node " + scNameAndDomain + " is: " + configStr, MessageLog.HIGH);
                
            }
        }
        catch (FailedCommandException fce) { 
            throw fce;
        }	catch (Exception e) {
            MessageLog.getInstance().logMessage("Caught Exception during build of config",MessageLog.HIGH);
            MessageLog.getInstance().logStackTrace(e);            
            throw new FailedCommandException(e.toString());
        }
        // set the out params
        configs[0] = newConfigs;
        // configs[0] is set only on this path. When missing hardware is returned earlier, both out
        // slots keep their previous contents, normally null.
        return (absentHW.hardwareIsMissing() ? absentHW : null);
    }
    
    /**
     * Builds a Route from the specified source to the destination node(s).
     *  @param memberA Member of the partition that will be the origination point for the route.
     *  @param memberB Member of the partition that will be the end point for the route.
     */
    protected CurrentRoute buildRoute(Node memberA, Node memberB) {
        String local = this.getClass().getName()+".buildRoute(Node,Node)\n";
        String msg = "Could not get the route data for node: ";
        String nodeNameA = memberA.getSolarisHostname();
        String nodeNameB = memberB.getSolarisHostname();
        RPApi rp = null;
        RouteData_kstat kstatRoute = null;
        LinkData_kstat[] kstatLinks = null;
        List routeLinks = null;
        SecurityCredential credB = null;
        
        rp = getProxy(nodeNameA);
        if (rp != null) {
            String username = getUsername(nodeNameB);
            try {
                // The credential is for node B, but it is also used on the proxies of A and of
                // every intermediate node, because each is asked for its route to B.
                credB = PasswordCredHandler.instance().createCredential(nodeNameB,
                null, username);
                kstatRoute = rp.getRoute(credB,nodeNameB,
                new Integer(this.getPartitionID()));
                kstatLinks = rp.getRouteLinks(credB, nodeNameB,
                new Integer(this.getPartitionID()));
            }
            catch(RemoteException e) {
                MessageLog.getInstance().logMessage( local+msg+nodeNameA, MessageLog.ERROR);
            }
            catch(Exception e) {
                MessageLog.getInstance().logMessage( local+e, MessageLog.ERROR);
                return null;
            }
            
        }

        routeLinks = convertToLinks(kstatLinks, memberA);
        if (routeLinks == null) {
            routeLinks = new ArrayList();
        }

        // need the set of node id's to map correctly to the routing
        HashSet nodeSet = new HashSet();
        int numWcis = (kstatRoute != null)? kstatRoute.getNumWcis() : 0;
        for(int i=0; i < numWcis; i++) {
            int numhops = kstatRoute.getNumHops(i);
            // Hop counts other than 1 but no greater than 2 are taken to pass through other nodes.
            // Their c node ids, from link index 1 on, are collected so those nodes' own links to B
            // can be fetched.
            if(numhops != 1 && numhops <= 2) {
                for(int j=1; j < kstatRoute.getNumLinks(i); j++) {
                    Integer remoteNodeId = new Integer(kstatRoute.getNodeID(i,j));
                    nodeSet.add(remoteNodeId);
                }
            }
        }
        if(nodeSet.size() != 0) {
            Iterator it = nodeSet.iterator();
            while(it.hasNext()) {
                LinkData_kstat[] hop2Links = null;
                Integer remoteNodeID = (Integer)it.next();
                Node remoteNode = (Node)refreshCnodeMap.get(remoteNodeID);
                String remoteName = remoteNode.getSolarisHostname();
		// If an intermediate proxy cannot be looked up, hop2Links stays null and convertToLinks()
		// contributes an empty list for that node.
		rp = getProxy(remoteName);
		if (rp != null) {
                    try {
                        kstatRoute = rp.getRoute(credB,nodeNameB,
                                                 new Integer(this.getPartitionID()));
                        hop2Links = rp.getRouteLinks(credB, nodeNameB,
                                                     new Integer(this.getPartitionID()));
                        for(int i=0; i < kstatRoute.getNumWcis(); i++) {
                            if(kstatRoute.getNumHops(i) != 1) {
                                MessageLog.getInstance().logMessage(local+"WARNING: The following number of hops is not supported: " + kstatRoute.getNumHops(i), MessageLog.ERROR);
                            }
                        }
                    }
                    catch(RemoteException e) {
                        MessageLog.getInstance().logMessage(local+msg+remoteName,MessageLog.ERROR);
                    }
                    
		}
                    
		List moreLinks = convertToLinks(hop2Links, remoteNode);
                if (moreLinks != null) {
                    routeLinks.addAll(moreLinks);
                }
            }
        }
        // Configured links between A and B that the kernel did not report are appended with status
        // LINK_DOWN.
        addDegradedRouteLinks(memberA,memberB,routeLinks);
                
        // make a Route with the links
         CurrentRoute cRoute = new CurrentRoute(memberA,memberB,routeLinks);
         return cRoute;
    }
    
    /**
     * Builds the switch configurations that are used both by the build and downgrade
     * operations. This base class has no switches and returns null.
     *  @param members The members of the partition
     *  @param nid the NID manager of the build
     *  @param linkMap A Map of Maps of WCIs used in this partition
     *  @return HashMap A Map of switch configurations keyed on the scNameAndDomain of each
     *      switch.
     */
    protected HashMap buildSwitchConfigs(Node members[], NidManager nid,Map linkMap) {
    	return null;
    }

    
    /**
     * Maps the desired graph onto the physical graph and collects the physical
     * links used, recording any missing hardware in absentHW.
     *
     * @param physicalGraph graph of the discovered topology
     * @param topo the discovered topology
     * @param desiredGraph graph of the desired topology
     * @param absentHW receives the missing WCIs and links
     * @return  A Map -- keyed by scNameAndDomain it maps to a Map of Lists of
     *  physcalLinks -- keyed by the local WCI; null if hardware is missing
     * @exception FailedCommandException
     */
    private Map buildWCILinkMap(ArrayList physicalGraph,PhysicalRSMTopology topo, List desiredGraph, AbsentHWImpl absentHW) 
    	throws FailedCommandException {
        
        String local = this.getClass().getName()+".buildWCILinkMap()\n";
        Map returnedLinks = new HashMap();
        premapGraph(desiredGraph,  physicalGraph);
        List mappedGraph = Graph.getInstance().mapGraphs(desiredGraph, physicalGraph);
        List extraneousLinks = Graph.getInstance().getExtraneousLinks(mappedGraph);
        if(extraneousLinks.size() > 0) {
            MessageLog.getInstance().logMessage(local+" Extra links found",MessageLog.LOW);
        }
        List missingLinks = Graph.getInstance().getMissingLinks(mappedGraph);
        List nonMappedGraphNodes = Graph.getInstance().getNonMappedGraphNodes(desiredGraph); 
        int numNodes = members.size();
        
        /*
         * If no links are missing and all desired graph nodes are mapped to the
         * physical graph, then the graphs are completely mapped and the required
         * Wcis were found.
         */
        if ( !(missingLinks.size() > 0 || nonMappedGraphNodes.size() > 0) ) {
             int stripingLevel = pdata.getWCIStripingLevel();

            // iterate over the desired graph.  Nodes in DG map to Nodes in PG. Following adjacency is same
            Iterator iter = desiredGraph.iterator();
            while (iter.hasNext())  {
                GraphNode gn = (GraphNode)iter.next();
                GraphNode mappedGN = gn.getMappedNode();
                Iterator adjNodesIter = gn.getAdjacentNodes().iterator();
                while (adjNodesIter.hasNext()) {
                    GraphNode gn2 = (GraphNode)adjNodesIter.next();
                    GraphNode mappedGN2 =  gn2.getMappedNode();
                    // Every desired edge appears in the adjacency lists of both its ends. Taking
                    // it only from the lower id side fetches one physical link per edge.
                    if (gn2.getId() > gn.getId()) {
                        String node1 = (String)mappedGN.getApplicationData();
                        String node2 = (String)mappedGN2.getApplicationData();
                        ReserveLink lnk = topo.getAndMarkPhysicalLink(node1,node2);
                        if(lnk != null) {
                            EndPoint endPts[] = lnk.getEndpoints();
                            int numEndPts = endPts.length;
                            // Each physical link is stored under both of its end nodes. For
                            // example, a link between WCI port 4 of node X and port 6 of node Y
                            // lands in map[X][4] and in map[Y][6].
                            for (int i = 0; i < numEndPts; i++) {
                                ReserveWCI wci = endPts[i].getWCI();
                                // make map:  scNameAndDomain ->localWCI -> links
                                String nodeName = Node.concatSCNameDomain (wci.getSCName(),wci.getSCDomain());
                                Map wciMap = (Map)returnedLinks.get(nodeName);
                                if( wciMap == null) {
                                    wciMap = new HashMap();
                                    returnedLinks.put(nodeName,wciMap);
                                }
                                
                                Node nd = getNode(nodeName);
                                // The inner map is keyed by the Integer safari port of the local
                                // WCI. The link lists are in map[node][port].
                                Integer sp = new Integer(WCISafariPortUtil.convertToSafariPort(
                                    wci.getSlot(), wci.getID(), nd.getType()));
                                List links = (List)wciMap.get(sp);
                                if(links == null) {
                                    links = new ArrayList(2); // allocate enough space
                                    wciMap.put(sp, links);
                                }
                                // add the link to the links of this WCI
                                links.add(lnk);
                            }
                        }
                        else {
                            MessageLog.getInstance().logMessage(local+"unable to find link which  we graph matched to( internal error " +
                                                                missingLinks.size() +
                                                                " links found", MessageLog.ERROR);
                            // After a complete mapping every matched edge should have a physical
                            // link. A null here fails the whole build.
                            throw  new FailedCommandException("unable to find link which  we graph matched to( internal .");
                            
                        }
                    }
                }
            }
            // The map is returned only when nothing is missing. Both failure paths return null and
            // leave the details in absentHW.
            return returnedLinks;
        }
        else {
            Set mappedNodes = new HashSet();
            Set missingNodes = new HashSet();
            
            for(int j=0; j < physicalGraph.size(); j++) {
                GraphNode gn = (GraphNode)physicalGraph.get(j);
                if(gn.isMapped()) {
                    String str = (String)gn.getApplicationData();
                    String nodeName = PhysicalRSMTopology.getDomainName(str);
                    if (!mappedNodes.contains(nodeName)) {
                        mappedNodes.add(nodeName);
                    }
                }
            }
            // determine which logical nodes are missing
            for (int j = 0; j < numNodes; j++) {
                Node nd = (Node)members.get(j);
                String ndName = nd.getSCNameAndDomain();
                if (!mappedNodes.contains(ndName)) {
                    missingNodes.add(ndName);
                }
            }
            
            MessageLog.getInstance().logMessage(local+"Missing " +
                                                missingLinks.size() +
                                                " links found", MessageLog.ERROR);

            for (int j = 0; j < nonMappedGraphNodes.size(); j++) {
                GraphNode nonMapped = (GraphNode)nonMappedGraphNodes.get(j);
                List illegals = nonMapped.getIllegalAdjacentNodes();
                String nodeName = null;
                for (int k = 0; k < illegals.size(); k++) {
                    GraphNode illegal = (GraphNode)illegals.get(k);
                    if((illegal.getMappedNode() != null) ||
                       (illegal.getApplicationData() != null)) {
                        if(illegal.getMappedNode() != null) {
                            String str = (String)illegal.getMappedNode().getApplicationData();
                            nodeName = PhysicalRSMTopology.getDomainName(str);
                            absentHW.addMissingWCI(nodeName);
                            break;
                        }
                    }
                }
                if(nodeName == null) {
                    // a reserved WCI on a node may not have been present,
                    // so pair it off with any missing node
                    Iterator iter = missingNodes.iterator();
                    if(iter.hasNext()) {
                        nodeName = (String)iter.next();
                        nonMapped.setApplicationData(nodeName);
                        absentHW.addMissingWCI(nodeName);
                        missingNodes.remove(nodeName);
                    }
                }
            }
            
            
            // Only the first remaining missing node is reported before returning null. Missing
            // links are not reported in that case.
            if(missingNodes.size() > 0) {
               Iterator iter = missingNodes.iterator();
                if(iter.hasNext()) {
                    String nn = (String)iter.next();
                    absentHW.addMissingWCI(nn);
                }
                return null;
            }
            // now no nodes are missing so these are all missing links
            ArrayList indexedGraph = new ArrayList(desiredGraph);
            for (int j = 0; j < indexedGraph.size(); j++) {
                GraphNode gn = (GraphNode)desiredGraph.get(j);
                indexedGraph.set(gn.getId(),gn);
            }
            
            for (int j = 0; j < missingLinks.size(); j++) {
                // Endpoints that cannot be resolved keep the placeholder name. Each entry is
                // reported as "a=b".
                String str1 = "UnknownNode:A";
                String str2 = "UnknownNode:A";
                int[] linkInfo = (int[])missingLinks.get(j);
                if(linkInfo[0] >= 0 && linkInfo[1] >= 0) {
                    // may have name so lets get it
                    
                    GraphNode gn1 = (GraphNode)indexedGraph.get(linkInfo[0]);
                    GraphNode gn2 = (GraphNode)indexedGraph.get(linkInfo[1]);
                    if(gn1 != null && gn2 != null) {
                        if(gn1.getMappedNode() != null  && gn2.getMappedNode() != null) {
                            str1 = (String)gn1.getMappedNode().getApplicationData();
                            str2 = (String)gn2.getMappedNode().getApplicationData();
                        }
                    }
                }
                String result = new StringBuffer(str1).append("=").append(str2).toString();
                absentHW.addMissingLink(result);
                MessageLog.getInstance().logMessage( "Missing Link: " + result,MessageLog.HIGH);
            }
        }
        return null;
    }
    
    /**
     * Calculates the WCIs in use by the specified Member, based upon the
     * specified config
     *  @param scNameAndDomain Member for which the WCIs are being retrieved
     *  @param config the RsmConfiguration object from which the WCIs are retrieved
     *  @return List The List of WCI objects currently in use
     */
    protected List calculateUsedWCIs(String scNameAndDomain, RsmConfiguration config) {
        
        List result = new ArrayList();
        WCIData[] wciList = config.controller.routing.getWCIData();
        WCI wci = null;
        Node node = (Node) getNode(scNameAndDomain);
        
        for (int i = 0; i < wciList.length; i++) {
            // Every call attaches fresh Paroli objects to the cached WCI objects, so repeated
            // calls replace the links seen by earlier callers.
            int slot = WCISafariPortUtil.getSlotNumber(wciList[i].port, node.getType());
            int wciID = WCISafariPortUtil.getWciNumber(wciList[i].port, node.getType());
            int gnid = wciList[i].local_gnid;
            wci = (WCI) getWCI(scNameAndDomain, slot, wciID, gnid);
            
            addParolis(scNameAndDomain, wci, wciList[i]);
            result.add(wci);
        }
        return result;
    }
    
    /**
     * Logs the private data; no WCIs are claimed here.
     */
    public void claimWCIs(List nodeNames, String privateData) {
        
        String local = this.getClass().getName()+".claimWCIs(List, String)\n";
        MessageLog.getInstance().logMessage(local+privateData,MessageLog.HIGH);
    }
    
    
    
    /**
     * Clears the remove data of the passed nodes for this partition
     */
    
    public void clearNodeRemoveData(List nodes){
        
        int numNodes = (nodes == null) ? 0 : nodes.size();
        
        for (int i = 0; i < numNodes; i++) {
            Node node = (Node)nodes.get(i);
            ((Inventory)node).clearRemove(getName());
        }
    }
    
    /**
     * Clears the reserve data of the passed nodes for this partition
     */
    public void clearNodeReserveData(List nodes){
        
        int numNodes = (nodes == null) ? 0 : nodes.size();
        
        for (int i = 0; i < numNodes; i++) {
            Node node = (Node)nodes.get(i);
            ((Inventory)node).clearReserve(getName());
        }
    }
    
    /**
     * Tests whether the string is contained in the array.
     *
     * @param str string to look for
     * @param strArr array to search; may be null
     * @return  true if the string is found
     */
    private boolean contains(String str, String[] strArr) {
        boolean result = false;
        for (int i = 0; (strArr != null) && (i < strArr.length); i++) {
            String cmpStr = strArr[i];
            if (cmpStr.equals(str)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * Checks to see that the controller with the specified ID has been defined on the RP.
     *  @param cred credential for the proxy
     *  @param rp RPApi instance
     *  @param controllerID int ID of the controller to look for
     *  @return boolean true if the controller with that ID exists, otherwise false
     */
    private boolean controllerDefined(SecurityCredential cred,
    RPApi rp, int controllerID)
    throws RemoteException {
        
        int[] cids = null;
        boolean result = false;
        
        cids = rp.getRsmControllers(cred);
        MessageLog.getInstance().logMessage("********** cids " + cids, MessageLog.MEDIUM);
        // A null controller array from the proxy means the controller is not defined.
        if (cids == null) {
            return result;
        }
        for (int i = 0; i < cids.length; i++) {
            MessageLog.getInstance().logMessage("****************cids[" + i + "] = " + cids[i], MessageLog.MEDIUM);
            if (cids[i] == controllerID) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * Converts instances of LinkData_kstat to instances of ReserveLink and transforms
     * endoint data to "this partition"
     */
    protected List convertToLinks(LinkData_kstat[] kstatLinks,
    Node node) {
        
        String classname = this.getClass().getName();
        new StringBuffer(classname).append(".convertToLinks").toString();
        if (kstatLinks == null) {
            return new ArrayList();
        }
        List nodeLinks = new ArrayList(kstatLinks.length);
        
        for (int i = 0; i < kstatLinks.length; i++) {
            if (kstatLinks[i] != null) {
                
                int localSafariPortId = kstatLinks[i].getLocalSafariPortId();
                EndPoint localEP =
                new EndPoint(node.getSCName(), node.getSCDomain(),
                WCISafariPortUtil.getSlotNumber(localSafariPortId,
                node.getType()),
                WCISafariPortUtil.getWciNumber(localSafariPortId,
                node.getType()),
                kstatLinks[i].getLocalLinkNum());
                
                MessageLog.getInstance().logMessage(localEP.toString(),MessageLog.MEDIUM);
                int remoteSafariPortId = kstatLinks[i].getRemoteSafariPortId();
                Integer remoteCnodeId =
                new Integer(kstatLinks[i].getRemoteCnodeId());
                Node remoteNode = (Node)refreshCnodeMap.get(remoteCnodeId);
                // Returns null, not an empty list, when a remote c node id is not in
                // refreshCnodeMap. refreshLinks() checks for this. buildRefreshCnodeMap() must run
                // before this method.
                if(remoteNode == null) {
                    MessageLog.getInstance().logMessage("no remote node in map",MessageLog.ERROR);
                    return null;
                }
                EndPoint remote =
                new EndPoint(remoteNode.getSCName(),
                remoteNode.getSCDomain(),
                WCISafariPortUtil.getSlotNumber(remoteSafariPortId,
                remoteNode.getType()),
                WCISafariPortUtil.getWciNumber(remoteSafariPortId,
                remoteNode.getType()),
                kstatLinks[i].getRemoteLinkNum());
                MessageLog.getInstance().logMessage(remote.toString(),MessageLog.MEDIUM);
                
                ReserveLink rLink = new ReserveLink(localEP, remote,
                                                    kstatLinks[i].getStatus());
                nodeLinks.add(rLink);
            }
        }
        return nodeLinks;
    }

    /**
     * Creates and returns an XMLPartitionConfig instance, used by the build() method.
     *  @param privateData the private data which needs to be parsed
     *  @param dtdBasePath base path of the DTD files
     *  @return XMLPartitionConfig an XMLPartitionConfig instance
     */
    protected XMLPartitionConfig createPartitionParser(
    StringBuffer privateData,
    String dtdBasePath) {
        
        return new XMLPartitionConfig(privateData, dtdBasePath, this);
    }
    
    /**
     * Determines the names of the nodes to remove from the partition.
     *
     * @param partData    desired partition data
     * @param fabricNodes node names passed in by the caller
     * @return names of the nodes to remove
     */
    private String[] determineNodesToRemove(PartitionData partData,
    List fabricNodes) {
        
        List result = new ArrayList();
        List partNodes = nodesToRemove(partData);
        int partNodeCount = partNodes.size();
        int fabricNodeCount = fabricNodes.size();
        
        // If either list is empty, the other is used as is. Otherwise the result is the
        // partition's list plus any caller names not in it. For example, [a,b] and [b,c] give
        // [a,b,c].
        if ((partNodeCount == 0) || (fabricNodeCount == 0)) {
            if (fabricNodeCount == 0)
                result.addAll(partNodes);
            else
                result.addAll(fabricNodes);
        } else {
            result.addAll(partNodes);
            for (int i = 0; i < fabricNodeCount; i++) {
                String fabricNode = (String)fabricNodes.get(i);
                boolean found = false;
                for (int j = 0; j < partNodeCount; j++) {
                    String partNode = (String)partNodes.get(j);
                    if (partNode.equals(fabricNode)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    result.add(fabricNode);
                }
            }
        }
        return (String[])result.toArray(new String[0]);
    }
    
    /**
     * Returns the strings of arr1 that are not in arr2.
     *
     * @param arr1 strings to check
     * @param arr2 strings to compare against
     * @return  the difference; empty if either array is null
     */
    protected String[] diffStringArrays(String[] arr1, String[] arr2) {
        
        List diffStrings = new ArrayList();
        // If either array is null, the result is empty. It is not arr1. For example, {a,b,c} minus
        // {b} gives {a,c}.
        if ((arr1 == null) || (arr2 == null)) {
            return (String[])diffStrings.toArray(new String[0]);
        }
        for (int i = 0; i < arr1.length; i++) {
            String arr1Str = arr1[i];
            if (!contains(arr1Str, arr2))
                diffStrings.add(arr1Str);
        }
        return (String[])diffStrings.toArray(new String[0]);
    }
    
    /**
     * Sends all Node & Link Configuration data to the Repository Proxies.
     *  @param rsmConfigs
     *  @param rsmSwitchConfigs
     *  @exception FailedCommandException
     */
    private void  distributeConfigs(Map rsmConfigs, Map rsmSwitchConfigs) throws FailedCommandException {
        
        String local = this.getClass().getName()+".distributeConfigs()\n";
        RPApi rp = null;
        int wcis[] = null;
        Iterator iter;
        Map initList = new HashMap();
        Map replaceList = new HashMap();
        Map installWCIList = new HashMap();
        Map enableWCIList = new HashMap();
        String scId;
        iter = rsmConfigs.keySet().iterator();
        
        // Iterate through each of the components of the
        // partition. Create a list of modules on which
        // to set the config.
        String hostname = null;
        try {
            // Get the first system controller name. If
            // we see that it is a simulation, then all
            // the system controllers are simulation as
            // well.
            boolean simulationEnabled = false;
            if (members.size() > 0) {
                Node nd = (Node)members.get(0);
                simulationEnabled = nd.simulationEnabled();
            }
            SecurityCredential cred = null;
            while (iter.hasNext()) {
                scId = (String)iter.next();
                RsmConfiguration config = (RsmConfiguration)rsmConfigs.get(scId);
                hostname = config.controller.hostname;
                String userName = getUsername(hostname);
                MessageLog.getInstance().writeObjectToLog(config,hostname,".cfg");
                
                // An empty distributionNodes list means every node receives its configuration.
                // Otherwise only the listed "scName:domain" keys do.
                if(!simulationEnabled &&
                (distributionNodes.isEmpty() || distributionNodes.contains(scId))) {
                    // Creates an instance of the interface to the Respository Proxy
                    rp = (RPApi)rmiRetriever.getProxy(hostname);
                    cred = PasswordCredHandler.instance().createCredential(hostname,null,userName);
                    
                    // A locked configuration on any node aborts the whole distribution with code
                    // 15, before any node is changed.
                    if(rp.isRSMConfigLocked(cred)) {
                        String error = "Cannot send config to remote host: " +
                                hostname+
                                ". An MPI process is running and config changes are not allowed.";
                        MessageLog.getInstance().logMessage(error,MessageLog.ERROR);
                        FailedCommandException fce =  new FailedCommandException(error,
                        15,
                        "RSM Configuration Locked Exception");
                        fce.addDataValue("solaris_hostname",hostname);
                        fce.addDataValue("partition_name",pdata.getName());
                        throw fce;
                    }
                    // A node that already has this partition's controller gets a replace, which
                    // requires the new version stamp to be strictly greater than the remote one. A
                    // node without the controller gets an initial config and no install or enable
                    // entry.
                    if (controllerDefined(cred, rp, getPartitionID())) {
                        // Compares against the versionStamp field, which comes from
                        // getVersionStamp() on a reserved-WCI build or from the parsed private
                        // data on a private build.
                        if (versionsOK(cred, rp, versionStamp)) {
                            replaceList.put(scId, config);
                            MessageLog.getInstance().logMessage(local + "REPLACE\n" + config, MessageLog.HIGH);
                            wcis = getWCIArray(config);
                            installWCIList.put(scId, new InstallInfo(wcis));
                            enableWCIList.put(scId, new EnableInfo(wcis));
                        } else {
                            String error = "Error in RSM configuration versions";
                            MessageLog.getInstance().logMessage(local + error, MessageLog.ERROR);
                            throw new FailedCommandException(error);
                        }
                    } else {
                        MessageLog.getInstance().logMessage("******* CONTROLLER NOT DEFINED", MessageLog.HIGH);
                        initList.put(scId, config);
                        MessageLog.getInstance().logMessage(local + "INITIAL\n" + config, MessageLog.HIGH);
                    }
                }
            }
            // In simulation no proxy is contacted. The method returns after the configs are
            // written to the log, so switch checks, remote updates, the private-data flag reset,
            // the discovery data purge and the clearing of distributionNodes are all skipped.
            if (simulationEnabled) {
                return;
            }
        }
        catch (RemoteException re) {
            throwRemoteError(re, local, hostname);
        } catch (NotBoundException nbe) {
            throwRemoteError(nbe, local, hostname);
        } catch (MalformedURLException mue) {
            throwRemoteError(mue, local, hostname);
        }
        catch (FailedCommandException fce) {
              throw fce;
        }
        catch (Exception e) {
            String error = " Failed to get config info on remote host " +
                    hostname + " " + e.getMessage();
            MessageLog.getInstance().logMessage(local + error + "  " + e, MessageLog.ERROR);
            throw new FailedCommandException(error);
        }
        Map installSwitchConfigs = new HashMap();
        try {
            if(rsmSwitchConfigs != null) {
                MessageLog.getInstance().logMessage("********** rsmSwitchConfigs != null", MessageLog.MEDIUM);
                iter = rsmSwitchConfigs.keySet().iterator();
                while (iter.hasNext()) {
                    hostname = (String)iter.next();
                    Object obj = rsmSwitchConfigs.get(hostname);
                    if(distributionNodes.isEmpty() || distributionNodes.contains(hostname)) {
                        installSwitchConfigs.put(hostname,obj);
                    }
                    MessageLog.getInstance().writeObjectToLog(obj,hostname,".scfg");
                    // The returned object is not used. The lookup only checks that every switch SC
                    // can be reached, including switches outside distributionNodes. Any failure
                    // becomes an "Unreachable Switch" error with code 8.
                    Remote ro = rmiRetriever.getSwitch(hostname);
                    ro = null;
                }
            }
        }
        catch(Exception e) {
            String error = "Failed to reach Switch SC " + hostname;
            MessageLog.getInstance().logMessage(local + error, MessageLog.ERROR);
            FailedCommandException fce = new FailedCommandException(error,
            8,
            "Unreachable Switch Exception");
            fce.addDataValue("sc_name",hostname);
            throw fce;
        }
        
        try {
            MessageLog.getInstance().logMessage(local + " Beginning replace/install/enable", MessageLog.LOW);
            if (currentConfig != null) {
                // Any node that has a controller in the current configuration but none in the new
                // one has its controller deleted. This must run before build() calls
                // setCurrentConfig(), because it compares against the configuration that is about
                // to be replaced.
                HashSet currentNodes = new HashSet(currentConfig.keySet());
                currentNodes.removeAll(rsmConfigs.keySet());
                String[] nodesToRemove = (String[])currentNodes.toArray(new String[currentNodes.size()]);
                removeRsmController(nodesToRemove);
            }
            
            MessageLog.getInstance().logMessage(local+" processing removeSwitchConfigs",MessageLog.LOW);
            removeSwitchConfigs(rsmSwitchConfigs);
            MessageLog.getInstance().logMessage(local+" processing replaceRsmController",MessageLog.LOW);
            replaceRsmController(replaceList);
            MessageLog.getInstance().logMessage(local+" processing RsmSwitchConfigs ",
                                                        MessageLog.LOW);
            installRsmSwitchConfigs(installSwitchConfigs);
            MessageLog.getInstance().logMessage(local+" processing installWCIList",MessageLog.LOW);
            installRsmController(installWCIList);
            MessageLog.getInstance().logMessage(local+" processing initialRsmController",
                                                         MessageLog.LOW);
            initialRsmController(initList);
            MessageLog.getInstance().logMessage(local+" processing enableRsmController",MessageLog.LOW);
            enableRsmController(enableWCIList);
            // Distribution runs in a fixed order: delete controllers on nodes that left, remove
            // switch configs, replace existing controllers, install switch configs, install WCIs,
            // send initial configs, enable. Each proxy step waits for all its nodes, up to
            // MAX_WAIT_TO_DOWNLOAD_CONFIG, before the next step starts. So no node is enabled
            // before every install and initial step has answered. The fixed 8 second pause then
            // runs after enabling. If the pause is interrupted, that is only logged.
            Thread.currentThread().sleep(8000);
        } catch (InterruptedException e) {
            MessageLog.getInstance().logMessage(local+" distributeConfigs didnt get to sleep full term."  , MessageLog.ERROR);
        } catch (FailedCommandException fce) {
             MessageLog.getInstance().logMessage(local+" "+fce,MessageLog.ERROR);
             throw fce;
        }  catch (Exception e) {
            MessageLog.getInstance().logMessage(local+" "+e,MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(e);
            throw new FailedCommandException(e.toString());
        }
        // reset this flag so the next build will not use the private data
        pdata.setUsePrivateDataInBuild(false);
        
        // Clean up discovered degraded data.
        if(pdata.getDiscoveryData() != null) {
            pdata.removeDiscoveryData();
            MessageLog.getInstance().logMessage("Purging Degraded Configuration Discovery Data.",MessageLog.HIGH);
        }
        // setDistributionNodes() stores the caller's list by reference, so this clear() also
        // empties the list the caller passed in.
        distributionNodes.clear();
    }
    
    /**
     * Downgrades this partition by removing the specified switches, returning the
     * removable WCIs of the specified nodes and changing the link and/or WCI
     * stripping levels.
     *  @param linkStripeLevel desired link stripe level for the partition, -1 to keep it
     *  @param wciStripeLevel desired WCI stripe level for the partition, -1 to keep it
     *  @param switches switches to remove from the partition
     *  @param nodes nodes whose removable WCIs are returned
     *  @param distributeConfigs true:distribute the generated configurations
     *  @return null
     */
    public AbsentHWInterface  downgradePartition(int linkStripeLevel,
    int wciStripeLevel,
    List switches,
    List nodes,
    boolean distributeConfigs)
    throws FailedCommandException {
        
        String local = this.getClass().getName()+".downgradePartition(int, int, boolean)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
        if (linkStripeLevel != -1) {
            setLinkStripingLevel(linkStripeLevel);
        }
        if (wciStripeLevel != -1) {
            setWCIStripingLevel(wciStripeLevel);
        }
        if(switches != null) {
            removeNodes(switches);
        }
        if(nodes != null) {
            // remove the created lists of new and used Wcis
            int numNodes = nodes.size();
            String partitionName = getName();
            for (int i = 0; i < numNodes; i++) {
                Node node = (Node)nodes.get(i);
                // The removable WCIs move from the node's used list back to its available list
                // before the rebuild.
                node.removeUsedWcis(((Inventory)node).getRemoveWcisList(partitionName),partitionName);
                ((Inventory)node).addAvailableWcis(((Inventory)node).getRemoveWcisList(partitionName));
            }
        }
        // The result of build() is discarded, so this method always returns null.
        build(distributeConfigs,false);
        return null;
    }
   
    /**
     * Downgrades the partition to the passed partition data.
     *  @param partData desired partition data
     *  @param desiredNodeNames List of nodes (those that need to be removed from the partition + current nodes)
     *  @param distributeConfigs true:distribute the generated configurations
     *  @return description of any missing hardware, or null
     *  @exception FailedCommandException
     */
    public AbsentHWInterface downgradePartition(PartitionData partData,
            List desiredNodeNames, boolean distributeConfigs) throws FailedCommandException {
        
        ReserveWCI[] wcisToRemove = null;
        ReserveLink[] linksToRemove = null;
        AbsentHWInterface unknown = null;

        
        // Remove data is cleared on every member first, so that only this downgrade's removals are
        // applied.
        clearNodeRemoveData(this.members);
           // determine the difference between the two lists
        try {
            // Here the list elements are used as "scName:domain" strings, through
            // determineNodesToRemove().
            String[] nodesToRemove = determineNodesToRemove(partData,
                                                      desiredNodeNames);
            List switches = switchesToRemove(partData);
            if ((nodesToRemove != null) && (nodesToRemove.length > 0)) {
                List nodes = getNodes(nodesToRemove);
                List computeNodesAndSwitches = new ArrayList(nodes);
                computeNodesAndSwitches.addAll(switches);        	
                unknown = downgradePartition(computeNodesAndSwitches, distributeConfigs);
            }
            if (((partData.getDesiredLinkStripingLevel() != -1) && (pdata.getDesiredLinkStripingLevel() != partData.getDesiredLinkStripingLevel()) ||
                    (partData.getDesiredWCIStripingLevel() != -1) && (pdata.getDesiredWCIStripingLevel() != partData.getDesiredWCIStripingLevel()))) {
                unknown = downgradePartition(partData.getDesiredLinkStripingLevel(),partData.getDesiredWCIStripingLevel(), switches, new ArrayList(), distributeConfigs);
            }
            return unknown;
        } catch (Exception e) {
            // Every exception, FailedCommandException included, is rethrown as a new
            // FailedCommandException with only its message. Error codes and data values are not
            // kept.
            MessageLog.getInstance().logStackTrace(e);
                 throw new FailedCommandException(e.getMessage());
        }
        
    }
    
    /**
     * Downgrades the partition by removing the specified nodes
     *  @param nodes List of nodes to remove from the partition
     *  @param privateData private data used in the downgrade; it is only logged
     *  @param distributeConfigs true:distribute the generated configurations
     *  @return null
     *  @exception FailedCommandException
     */
    public AbsentHWInterface downgradePartition(List nodes, String privateData,
    boolean distributeConfigs)
    throws FailedCommandException {
        
        String local = this.getClass().getName()+".downgradePartition(List, String, boolean)\n";
        MessageLog.getInstance().logMessage(local+privateData,MessageLog.HIGH);

        // Nodes are removed without a rebuild or distribution.
        removeNodes(nodes);
        return null;
    }
    
    /**
     * Downgrades this partition by removing the specified nodes (only) and rebuilds it.
     *  @param nodes List of nodes to remove from the partition
     *  @param distributeConfigs true:distribute the generated configurations
     *  @return null
     */
    public AbsentHWInterface  downgradePartition(List nodes, boolean distributeConfigs)
    throws FailedCommandException {
        String local = this.getClass().getName()+".downgradePartition(List, boolean)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);

        removeNodes(nodes);
        build(distributeConfigs,false);
        return null;
    }
    
    /**
     * Downgrades the partition by removing all nodes from the partition and rebuilds it.
     *  @param distributeConfigs true:distribute the generated configurations
     */
    public AbsentHWInterface  downgradePartition(boolean distributeConfigs)
    throws FailedCommandException {
        
        String local = this.getClass().getName()+".downgradePartition(boolean)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
        removeNodes(members);
        
        build(distributeConfigs,false);
        return null;
    }
    
    /**
     * Enables the config on the listed nodes
     *  @param wciList Map of EnableInfo instances keyed by node
     */
    private void enableRsmController(Map wciList)
            throws FailedCommandException {
        String local = this.getClass().getName()+".enableRsmController(Map)\n";
        
        if ((wciList != null) && (wciList.size() > 0)) {
            MessageLog.getInstance().logMessage(local+" called",MessageLog.LOW);
            runProxyConfigCommand("enableRsmController", wciList);
        }
    }
    
    /**
     * Tests for equality between this object and the passed object.
     *  @return true if the objects are equal, otherwise false.
     */
    public boolean equals(Object thatObject) {
        
        boolean result = false;
        
        if (thatObject == null) {
            result = false;
        } else if (this == thatObject) {
            result = true;
        } else if (this.getClass() == thatObject.getClass()) {
            RSMDirectConnect that = (RSMDirectConnect)thatObject;
            String pname = this.getName();
            String ptype = this.getType();
            
            if ((pname != null) && (ptype != null)) {
                result =
                pname.equals(that.getName()) &&
                ptype.equals(this.getType());
            }
        }
        return result;
    }
    
    /**
     * Only logs the call; no shared memory is exported by this class.
     *  @param node Node from which to export
     *  @param segmentIds page sizes of the memory to export
     */
    public void exportSharedMemory(Node node, int[] segmentIds) {
        String local = this.getClass().getName()+".exportSharedMemory(Node, int[])\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
    }
    
    /**
     * Generates the graph of the desired topology and adjusts the striping levels
     * of the partition data.
     */
    protected List generateDesiredGraph() {
        String local = this.getClass().getName()+".generateDesiredGraph()\n";
        int numNodes = members.size();
        DirectConnectDB dcdb = new DirectConnectDB();
        List desiredGraph = null;
        // This method changes the partition data. Callers that read the striping levels afterwards
        // see the adjusted values, not the ones that were configured.
        int stripeLevel = pdata.getWCIStripingLevel() * pdata.getLinkStripingLevel();
        
        int reserveWCICount = reserveWciCount();
        
        if (numNodes > 2) {
            pdata.setWCIStripingLevel(stripeLevel);
            pdata.setLinkStripingLevel(1);
        }
        MessageLog.getInstance().logMessage(local+"stripeLevel = " + stripeLevel,MessageLog.HIGH);
        MessageLog.getInstance().logMessage(local+"numNodes = " + numNodes,MessageLog.HIGH);
        MessageLog.getInstance().logMessage(local+"reserveWCICount = " + reserveWCICount,MessageLog.HIGH);
        MessageLog.getInstance().logMessage(local+"PDATA link stripe = " + pdata.getLinkStripingLevel(),MessageLog.HIGH);
        MessageLog.getInstance().logMessage(local+"PDATA WCI stripe = " + pdata.getWCIStripingLevel(),MessageLog.HIGH);

       // stripeLevel is the product of the two levels. For example, WCI 2 x link 1 gives 4 when...
       // rather, WCI 2 x link 2 gives 4: with more than two nodes this always becomes WCI 4 x link
       // 1, because the link level was just set to 1. With two nodes, WCI 2 x link 1 and 3
       // reserved WCIs (3 < 2 x 2), the link-stripe branch gives WCI 1 x link 2. With 4 reserved
       // WCIs it stays WCI 2 x link 1.
       if ((stripeLevel != 1) &&
        (((numNodes == 2) && (reserveWCICount > 0) && (reserveWCICount < (stripeLevel * 2))) ||
            (pdata.getLinkStripingLevel() == 2))) {
            // link stripe
            MessageLog.getInstance().logMessage(local+" in link stripe",MessageLog.HIGH);
            pdata.setWCIStripingLevel(stripeLevel / 2); 
            pdata.setLinkStripingLevel(2);
            dcdb.setLinkStripeFirst(true);
        } else {
            // WCI stripe case
            MessageLog.getInstance().logMessage(local+" in WCI stripe",MessageLog.HIGH);
            pdata.setWCIStripingLevel(stripeLevel);
            pdata.setLinkStripingLevel(1);
            dcdb.setLinkStripeFirst(false);
        }
        // The graph is always generated with two links per WCI, whichever striping branch was
        // taken.
        dcdb.setLinksPerWCI(2);
        // Now we generate the graph
        desiredGraph = dcdb.generateGraph(numNodes,stripeLevel,getNodeCountByType(Node.S72));
        MessageLog.getInstance().logMessage(local+desiredGraph,MessageLog.HIGH);
        return desiredGraph;
    }
    
    /**
     * Returns the list of actual links for the partition members.
     */
    public List getActualLinks() {
        return actualLinks;
    }
    
    
    public List getActualRoutes() {
        return actualRoutes;
    }
    
    private ReserveLink[] getAdditionalLinks(PartitionData partData) {
        
        ReserveLink[] currentLinks = getPartitionLinks();
        return partData.getAdditionalLinks(currentLinks);
    }
    
    private ReserveWCI[] getAdditionalWCIs(PartitionData partData) {
        
        ReserveWCI[] currentWCIs = getPartitionWCIs();
        return partData.getAdditionalWCIs(currentWCIs);
    }
    
    private List getApplicableRouteLinks(String origNode, String destNode,
    List links) {
        List result = new ArrayList();
        int linkCount = (links != null) ? links.size() : 0;
        
        for (int i = 0; i < linkCount; i++) {
            ReserveLink link = (ReserveLink)links.get(i);
            String endPointA = link.getSCNameDomainA();
            String endPointB = link.getSCNameDomainB();
            if ((origNode.equals(endPointA) || origNode.equals(endPointB)) &&
            (destNode.equals(endPointA) || destNode.equals(endPointB))) {
                result.add(link);
            }
        }
        return result;
    }
    
    public int getAvailableNCSliceCount() {
        int sliceCount = 0;
        
        return sliceCount;
    }
    
    public String getConfig() {
        
        return null;
    }
    
    /**
     * Retrieves the DTD base path. This is a relative path under which the DTD
     * files for creating partitions may be found.
     *
     * @return String The current DTD base path
     */
    public String getDTDBasePath() {
        
        return dtdBasePath;
    }
    
    public List getExpectedLinks() {
        return expectedLinks;
    }
    
    /**
     * Retrieves the FM Node's ID of the Member with the passed scName:scDomain
     *  @param scNameAndDomain Member's name and domain
     *  @return long -1 if no FM node ID exists, otherwise the FM Node ID
     */
    public long getFMNodeID(String scNameAndDomain) {
        
        return getFMNodeID(Node.getSCName(scNameAndDomain), Node.getSCDomain(scNameAndDomain));
    }
    
    /**
     * Retrieves the FM Node's ID of the Member with the passed scName and scDomain
     *  @param scName Member's name
     *  @param scDomain Member's domain
     *  @return long -1 if no FM node ID exists, otherwise the FM Node ID
     */
    public long getFMNodeID(String scName, String scDomain) {
        
        Node node = getNode(scName, scDomain);
        
        if (node == null) {
            // -1 means the scName:domain is not a member of this partition.
            return -1;
        }
        return node.getFMNodeID();
    }
    
    /**
     * Not supported.
     */
    public String getHostname()
    throws NoSuchMethodException {
        
        throw new NoSuchMethodException();
    }
    
    /**
     * Returns the ActualLinkStatus String for the specified Link.
     *
     *  @param scNameAndDomain name:domain of one end of the link
     *  @param slot slot number in the SC
     *  @param wcID ID of the WCI in the slot
     *  @param linkNum link number in the wcID
     *  @return String representing the status of the link
     */
    public String getLinkStatus(String scNameAndDomain, int slot, int wcID, int linkNum) {
        
        if (actualLinks == null) {
            // Links not found in the actual links, or an unset list, report the first status
            // string.
            return ReserveLink.linkStatusStrings[0];
        }
        
        EndPoint linkEP = new EndPoint(Node.getSCName(scNameAndDomain),
        Node.getSCDomain(scNameAndDomain), slot, wcID, linkNum);
        String status = null;
        int linkCount = actualLinks.size();
        
        for (int i = 0; i < linkCount; i++) {
            ReserveLink link = (ReserveLink)actualLinks.get(i);
            EndPoint compEPA = link.getEndPointA();
            EndPoint compEPB = link.getEndPointB();
            if (linkEP.equals(compEPA) || linkEP.equals(compEPB)) {
                status = link.getLinkStatusString();
                break;
            }
        }
        if (status != null) {
            return status;
        }
        return ReserveLink.linkStatusStrings[0];
    }
    
    /**
     * Retrieves the striping level in link form.
     *
     * @return int  link stripe level
     */
    public final int getLinkStripingLevel() {
        
        return pdata.getLinkStripingLevel();
    }
    
    /**
     * Retrieves the list of actual links represented as strings
     */
    public String[] getLinks() {
        String[] links = new String[actualLinks.size()];
        for (int i = 0; i < actualLinks.size(); i++) {
            ReserveLink rl = (ReserveLink)actualLinks.get(i);
            links[i] = rl.toString();
        }
        return links;
    }
    
    public NodeDataInterface getMaster() {
        return null;
    }
    
    public Node[] getMemberNodes() {
        Node[] result = new Node[members.size()];
        members.toArray(result);
        return result;
    }
    
    /**
     * Returns an array containing member data for each of the Nodes in this Partition
     */
    public NodeDataInterface[] getMembers() {
        NodeDataInterface[] result = new NodeDataInterface[members.size()];
        // Every member must implement NodeDataInterface, or toArray() throws ArrayStoreException.
        result = (NodeDataInterface[])members.toArray(result);
        return result;
    }
    
    /**
     * Retrieves the name of the partition. Returns null if the Partition has not
     * been initialized.
     *
     *  @return String name of the partition. Null if the partition has not been initialized.
     */
    public final String getName() {
        
        return pdata.getName();
    }
    
    /**
     * Finds the net member of the controller with the given c node and FM node IDs.
     *
     * @param controller controller whose net members are searched
     * @param cnodeID c node ID to match
     * @param fmNodeID FM node ID to match
     * @return  the matching NetMember, or null
     */
    private NetMember getNetMember(RsmController controller, int cnodeID,
    long fmNodeID) {
        NetMember[] members = controller.getNetMembers();
        NetMember result = null;
        
        for (int i = 0; i < members.length; i++) {
            if ((members[i].cnodeid == cnodeID) &&
            (members[i].fmnodeid == fmNodeID)) {
                result = members[i];
                break;
            }
        }
        return result;
    }
    
    /**
     * Returns an instance of RSMNidManager
     *  @exception FailedCommandException
     */
    protected RSMNidManager getNidManager(Object fm,
    RSMDirectConnect partition,
    Map wciList,
    int controllerID, String partName, Map nodeConfigs,
            boolean isExternalUpdate)
            throws FailedCommandException {
        
        return new RSMNidManager(fm,partition,wciList,controllerID,  partName,
                                 nodeConfigs,isExternalUpdate);
    }
    
    /**
     * Retrieves the Node whose FM Node ID is as supplied
     *
     *  @param fmNodeID int Node's FM Node ID
     *  @return Node A reference to the Node found with the matching FM Node ID.
     *      If no such node can be found, returns null.
     */
    protected Node getNode(int fmNodeID) {
        
        Node currentNode = null;
        Node result = null;
        int numNodes = members.size();
        
        for (int i = 0; i < numNodes; i++) {
            currentNode = (Node)members.get(i);
            if (currentNode.getFMNodeID() == fmNodeID) {
                return currentNode;
            }
        }
        return null; // never found one.
    }
    
    /**
     * Retrieves the Node whose scName:scDomain is as supplied
     *
     *  @param scNameAndDomain name and domain of the node
     *  @return Node the matching node; null if no such node exists in this
     *      partition
     */
    public Node getNode(String scNameAndDomain) {
        
        String scName = Node.getSCName(scNameAndDomain);
        String scDomain = Node.getSCDomain(scNameAndDomain);
        return getNode(scName,scDomain);
    }
    
    /**
     * Retrieves the Node whose scName and scDomain are as supplied
     *
     *  @param scName name of the node
     *  @param scDomain domain of the node
     *  @return Node the matching node; null if no such node exists in this
     *      partition
     */
    protected Node getNode(String scName, String scDomain) {
        
        String local = this.getClass().getName()+".getNode(String, String)\n";
        Node searchNode = new Node(scName, scDomain);
        Node currentNode = null;
        Node result = null;
        int numNodes = members.size();
        
        for (int i = 0; i < numNodes; i++) {
            currentNode = (Node)members.get(i);
            if (currentNode.equals(searchNode)) {
                result = currentNode;
                break;
            }
        }
        return result;
    }
    
    /**
     * Gets the string form of the current configuration of the specified node,
     * or an empty string
     */
    public String getNodeConfig(String scNameAndDomain) {

        String result = "";        
        Object cfg = getNodeConfigObject(scNameAndDomain);
        if (cfg != null) {
            result = cfg.toString();
        }
        return result;
    }
    
    /**
     * 
     * @param scNameAndDomain String
     * @return the node's RsmConfiguration in the current configuration, or null
     */
    public Object getNodeConfigObject(String scNameAndDomain) {
        Object result = null;
        if (currentConfig == null) {
            result = null;
        } else if (nodeInCurrentConfig(scNameAndDomain)) {
            RsmConfiguration cfg = (RsmConfiguration)currentConfig.get(scNameAndDomain);
            if (cfg != null) {
                result = cfg;
            }
        }
        return result;
    }
    
    /**
     * Returns the number of members of the given type
     */
    protected int getNodeCountByType(Node.NodeType nt) {
        
        int numNodes = members.size();
        int count = 0;
        for (int i = 0; i < numNodes; i++) {
            Node nd = (Node)members.get(i);
            if (nt.equals(nd.getType())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the scName:scDomain names of the members of the given type
     */
    protected Set getNodeNamesByType(Node.NodeType nt) {
        
        int numNodes = members.size();
        int count = 0;
        HashSet rv = new HashSet();
        for (int i = 0; i < numNodes; i++) {
            Node nd = (Node)members.get(i);
            if (nt.equals(nd.getType())) {
                rv.add(nd.getSCNameAndDomain());
            }
        }
        return rv;
    }
    
    /**
     * Returns the member nodes with the given names; unknown names are skipped.
     */
    private List getNodes(String[] nodeNames) {
        
        List result = new ArrayList();
        for (int i = 0; (nodeNames != null) && (i < nodeNames.length); i++) {
            Node node = getNode(nodeNames[i]);
            if (node != null) {
                result.add(node);
            }
        }
        return result;
    }
    
    /**
     * Returns the number of members in this partition.
     *  @return int the number of members in the partition
     */
    public int getNumMembers() {
        
        return members.size();
    }
    
    /**
     * Returns the partition data, with its private data regenerated from the
     * current configuration if there is one.
     */
    public PartitionData getPartitionData() {
        
        String local = this.getClass().getName()+".getPartitionData()\n";
        if ((currentConfig == null) || currentConfig.isEmpty()) {
            return pdata;
        }
        // The private data is regenerated from the current configuration on every call. If that
        // fails, the private data is set to null. The returned object is the live partition data.
        XMLPartitionConfig parser = new XMLPartitionConfig(currentConfig);
        parser.setDTDBasePath(dtdBasePath);
        parser.setLinksPerWCI(linksPerWCI);
        parser.setLinkStripeFirst(linkStripeFirst);
        parser.setVersionStamp(versionStamp);
        parser.setConfigProtocolVersion(configProtocolVersion);
        parser.setPartInfo(this);
        try {
            parser.createFile();
            pdata.setPrivateData(parser.getFileContents());
        } catch (Exception e) {
            MessageLog.getInstance().logMessage(local+
                            " failed to parse partition configuration " + getName(),
            MessageLog.ERROR);
            pdata.setPrivateData(null);
        }
        return pdata;
    }
    
    /**
     * Retrieves the ID of the partition. The ID is a unique number associated with
     * the partition and used for identification of all configuration information
     * for the partition.
     *
     *
     *  @return int   ID of the partition
     */
    public int getPartitionID() {
        
        return pdata.getPartitionID();
    }
    
    /**
     * Retrieves the links associated with this partition.
     */
    private ReserveLink[] getPartitionLinks() {
        
        List result = null;
        List resultWithDupes = new ArrayList();
        
        Iterator iter = currentConfig.keySet().iterator();
        
        while (iter.hasNext()) {
            String scName = (String)iter.next();
            RsmConfiguration config = (RsmConfiguration)currentConfig.get(scName);
            List nodeLinks = config.getLinks(getNode(scName).getType());
            resultWithDupes.addAll(nodeLinks);
        }
        
        result = removeDupeLinks(resultWithDupes);
        // Dedupe happens before names are filled in. replaceLinkCnodeIDs() then writes names and
        // domains into link objects that belong to currentConfig, which must be non-null here.
        replaceLinkCnodeIDs(result);
        return (ReserveLink[])result.toArray(new ReserveLink[0]);
    }
    
    /**
     * Retrieves the type of the partition independent of its switchtype.
     */
    public int getPartitionType() {
        
        return PartitionData.getPartitionTypeAsInt("RSM");
    }
    
    /**
     * Retrieves the WCIs associated with this partition.
     */
    private ReserveWCI[] getPartitionWCIs() {
        
        List result = new ArrayList();
        Iterator iter = currentConfig.keySet().iterator();
        
        while (iter.hasNext()) {
            String scName = (String)iter.next();
            RsmConfiguration config = (RsmConfiguration)currentConfig.get(scName);
            List nodeWCIs = config.getWCIs(getNode(scName).getType());
            result.addAll(nodeWCIs);
        }
        // The names are written into ReserveWCI objects that belong to the current configurations.
        replaceCnodeIDs(result);
        return (ReserveWCI[])result.toArray(new ReserveWCI[0]);
    }
    
    /**
     * Looks up the proxy of the node, logging any failure.
     *
     *  @param nodeName hostname of the node
     *  @return  the proxy, or null if it could not be looked up
     */
    private RPApi getProxy(String nodeName) {
        
        String local = this.getClass().getName()+".getProxy(String)\n";
        String msg = "Could not access the proxy for node: " + nodeName;
        RPApi result = null;
        try {
            result = (RPApi)rmiRetriever.getProxy(nodeName);
        } catch(MalformedURLException badURLe) {
            MessageLog.getInstance().logMessage(local+msg+badURLe,MessageLog.ERROR);
        } catch(NotBoundException notBounde) {
            MessageLog.getInstance().logMessage(local+msg+notBounde,MessageLog.ERROR);
        } catch(RemoteException re) {
            MessageLog.getInstance().logMessage(local+msg+re,MessageLog.ERROR);
        }catch(Exception e){
            MessageLog.getInstance().logMessage(local+msg+e,MessageLog.ERROR);
        }
        return result;
    }
    
    /**
     * retrieves the RMIRegistries Lookup settings needed to contact remote hosts
     * using RMI.
     *  @return RMILkupSettings instance containing the required settings
     */
    public RMILkupSettings getRMILkupSettings() {
        
        return rmiRetriever.getRMILkupSettings();
    }
    
    private ReserveLink[] getRemovableLinks(PartitionData partData) {
        
        ReserveLink[] currentLinks = getPartitionLinks();
        return partData.getRemovableLinks(currentLinks);
    }
    
    private ReserveWCI[] getRemovableWCIs(PartitionData partData) {
        
        ReserveWCI[] currentWCIs = getPartitionWCIs();
        return partData.getRemovableWCIs(currentWCIs);
    }
    
    public RSMDCResourceManager getResourceManager() {
        
        return pmanager;
    }
    
    /**
     * Retrieves an array of the current routes between partition Members.
     *  @return an array of the current routes
     */
    public RouteDataInterface[] getRoutes() {
        List routes = getActualRoutes();
        RouteDataInterface[] result = (RouteDataInterface[])routes.toArray(new RouteDataInterface[routes.size()]);
        return result;
    }
    
    /**
     * The first configuration whose controller has this c node id wins. The result is null when
     * none matches.
     */
    private String getSCNameAndDomain(int cnodeID) {
        String result = null;
        Iterator iter = currentConfig.keySet().iterator();
        
        while (iter.hasNext()) {
            String key = (String)iter.next();
            RsmConfiguration config = (RsmConfiguration)currentConfig.get(key);
            if (config.controller.cnodeid == cnodeID) {
                result = key;
                break;
            }
        }
        return result;
    }
    
    /**
     * Gets the SCNameAndDomain which is connected via the specified WCI to the WCI
     * identified by gnid
     *  @param scNameDomain name:domain of the SC in which the specified wci resides.
     *  @param gnid ID of the remote WCI
     *  @param wciData WCIData object representing this WCI
     *  @return String "name:domain" of the node to which the specified WCI is connected
     */
    protected String getSCNameAndDomain(String scNameDomain, int gnid, WCIData wciData) {
        
        int cnode = wciData.mapGNIDToCNode(gnid);
        return getSCNameAndDomain(cnode);
    }
    
    /**
     * Returns the SC user name of the member with the given SC name (and domain,
     * unless the member is a switch), or an empty string.
     */
    public String getScUsername(String hostname, String domain) {
        
        String result = "";
        Node node = null;
        int numNodes = (members == null) ? 0 : members.size();
        for (int i = 0; i < numNodes; i++) {
            node = (Node)members.get(i);
            // Switches are matched on the SC name alone, while other nodes must match both name
            // and domain. The result is an empty string when nothing matches.
            if (node.getType() ==  Node.WCIX_SWITCH) {
                if (hostname.equals(node.getSCName())) {
                    result = node.getSCUserName();
                    break;
                }
            } else if (hostname.equals(node.getSCName()) &&
            domain.equals(node.getSCDomain())) {
                result = node.getSCUserName();
                break;
            }
        }
        return result;
    }
    
    /**
     * Retrieves the Solaris hostname of the Member with the passed scName:scDomain
     *  @param scNameAndDomain Member's name and domain
     *  @return String null if no Node exists, otherwise the Solaris hostname
     */
    public String getSolarisHostname(String scNameAndDomain) {
        
        return getSolarisHostname(Node.getSCName(scNameAndDomain), Node.getSCDomain(scNameAndDomain));
    }
    
    /**
     * Retrieves the Solaris host name of the Member with the passed scName and scDomain
     *  @param scName Member's name
     *  @param scDomain Member's domain
     *  @return String null if no Node exists, otherwise the Solaris hostname
     */
    public String getSolarisHostname(String scName, String scDomain) {
        
        Node node = getNode(scName, scDomain);
        
        if (node == null) {
            return null;
        }
        return node.getSolarisHostname();
    }
    
    /**
     * Returns the topology type of the object.
     *
     *  @return String String which can be used to set a PartitionData object's TOPOLOGY field
     */
    public String getTopology() {
        
        return "DirectConnect";
    }
    
    /**
     * Retrieves the topology type of the partition
     *
     *  @return int representing the topology type of the partition
     */
    public int getTopologyType() {
        
        return PartitionData.getTopologyAsInt("DirectConnect");
    }
    
    /**
     * Gets the type of the partition. The value can be used to set a PartitionData
     * object's TYPE field.
     *
     * @return String the type of the partition
     */
    public String getType() {
        
        return "RSM";
    }
    
    /**
     * Returns the NC slices used by all configurations of the partition, or an
     * empty set if there is no current configuration or the node is not a member.
     *
     * @param scNameAndDomain name and domain of a member
     */
    public BitSet getUsedNCSlices(String scNameAndDomain) {
        
        // The result is the union of slices used by every configuration of the partition, not just
        // this node's. The node only has to be a member. 255 is an initial size hint, not a limit.
        BitSet bs = new BitSet(255);
        Node nd = getNode(scNameAndDomain);
        if((currentConfig == null) || nd == null) {
            return bs;
        }
        Iterator iter = currentConfig.keySet().iterator();
        while(iter.hasNext()) {
            String scNameDomain = (String)iter.next();
            RsmConfiguration configInfo = (RsmConfiguration)currentConfig.get(scNameDomain);
            BitSet bitSet = configInfo.getUsedNCSlices();
            bs.or(bitSet);
        }
        return bs;
    }
    
    /**
     * Retrieves a list of the WCIs in use by the specified Node
     *
     *  @param SCNameDomain name and domain of the node
     *  @return List of WCI objects, or null if the node has no configuration
     */
    public List getUsedWCIs(String SCNameDomain) {
        
        List result = null;
        Object config  = getNodeConfigObject(SCNameDomain);
        if (config != null) {
            result = calculateUsedWCIs(SCNameDomain, (RsmConfiguration)config);
        }
        return result;
    }
    
    /**
     * Gets the Proxy Username that would associate with the passed Node
     *  @param hostname Solaris hostname of the node
     *  @return String The Proxy Username
     */
    public String getUsername(String hostname) {
        
        // The result is an empty string when no member has this Solaris hostname.
        String result = "";
        Node node = null;
        int numNodes = (members == null) ? 0 : members.size();
        for (int i = 0; i < numNodes; i++) {
            node = (Node)members.get(i);
            if (hostname.equals(node.getSolarisHostname())) {
                result = node.getProxyUsername();
                break;
            }
        }
        return result;
    }
    
    /**
     * Takes the next version stamp from the resource manager.
     *
     * @return the new version stamp, or -1 if none is left
     */
    public long getVersionStamp() {
        
        String local = this.getClass().getName()+ ".getVersionStamp()\n";
        
        try {
            // Every call consumes a new stamp and stores it. On exhaustion -1 is returned and the
            // field keeps its previous value.
            versionStamp = pmanager.getNextVersionStamp();
        } catch(ResourceExhaustedException ree) {
            MessageLog.getInstance().logMessage(local+" "+ree,MessageLog.ERROR);
            return -1;
        }
        return versionStamp;
    }
    
    /*
     * Returns the Wci that is either in the Partition Wci list or has been created.
     */
    protected WCI getWCI(String scNameAndDomain, int slot, int wciID, int gnid) {
        // The cache key is "scName:domain:slot:wci". The gnid is used only when the WCI is first
        // created, so a later call with a different gnid gets the cached object unchanged.
        String key = new StringBuffer(scNameAndDomain).append(":").append(String.valueOf(slot)).
        append(":").append(String.valueOf(wciID)).toString();
        Node node = (Node)getNode(scNameAndDomain);
        WCI wci = (WCI)wciList.get(key);
        if (wci == null) {
            wci = new WCI(slot, wciID, WCI.RSM, gnid, node.getType());
            wciList.put(key, wci);
        }
        return wci;
    }
    
    /**
     * Returns the safari ports of the WCIs in the configuration.
     *
     * @return int[] wci ports
     */
    private int[] getWCIArray(RsmConfiguration rsmConfig) {
        
        int wciIDs[] = null;
        WCIData[] wciData = rsmConfig.controller.routing.getWCIData();
        wciIDs = new int[wciData.length];
        
        for (int i = 0; i < wciData.length; i++) {
            wciIDs[i] = wciData[i].port;
        }
        return wciIDs;
    }
    
    /**
     * Retrieves the striping level in WCI form.
     *
     * @return int  WCI stripe level
     */
    public final int getWCIStripingLevel() {
        return pdata.getWCIStripingLevel();
    }
    
    private boolean hasReservedLinks() {
        
        int numNodes = members.size();
        for (int i = 0; i < numNodes; i++) {
            Node nd = (Node)members.get(i);
            if (((Inventory)nd).getReservedLinks(pdata.getName()).length > 0) {
                return true;
            }
        }
        return false;
    }
    
    private boolean hasReservedWCIS() {
        return  (reserveWciCount() > 0);
    }
    
    /**
     * Sends the initial configurations to the listed nodes.
     *  @param nodeConfigs Map of configurations keyed by node
     */
    private void initialRsmController(Map nodeConfigs) throws FailedCommandException {
        String local = this.getClass().getName()+".initialRsmController(Map)\n";
        
        if ((nodeConfigs != null) && (nodeConfigs.size() > 0)) {
            MessageLog.getInstance().logMessage(local+" called",MessageLog.LOW);
            runProxyConfigCommand("initialRsmController", nodeConfigs);
        }
    }
    
    /**
     * Copies the partition settings read by the parser.
     *
     * @param parser parser of the private data
     */
    private void initializePartitionSettings(XMLPartitionConfig parser) {
        
        linksPerWCI           = parser.getLinksPerWCI();
        linkStripeFirst       = parser.getLinkStripeFirst();
        versionStamp          = parser.getVersionStamp();
        configProtocolVersion = parser.getConfigProtocolVersion();
    }
    
    /**
     * Sends the install command to the listed nodes.
     *  @param wciList Map of InstallInfo instances keyed by node
     */
     private void installRsmController(Map wciList) throws FailedCommandException {
       String local = this.getClass().getName()+".installRsmController(Map)\n";
       
       if ((wciList != null) && (wciList.size() > 0)) {
           MessageLog.getInstance().logMessage(local+" called",MessageLog.LOW);
           runProxyConfigCommand("installRsmController", wciList);
       }
    }
     /**
      * Does nothing in this class.
      * @param rsmSwitchConfigs Map  Contains the config info for each switch
      * @throws com.sun.wildcat.fabric_management.common.FailedCommandException 
      */
     protected void installRsmSwitchConfigs(Map rsmSwitchConfigs) throws FailedCommandException {

     }
         
    private boolean isMember(String scname, String scDomain) {
        
        Node result = getNode(scname, scDomain);
        
        return (result != null);
    }
    
    /**
     * Interrupts all running threads
     */
    protected void killRunningThreads(Thread[] threads) {
        
        for (int i = 0; i < threads.length; i++) {
            // Only threads still alive are interrupted. A SecurityException is printed, and the
            // remaining threads are still handled.
            if (threads[i].isAlive()) {
                try {
                    threads[i].interrupt();
                } catch (SecurityException e) {
                    System.err.println("ERROR " + " in RSM "  + e);
                }
            }
        }
    }
    
    /**
     * Adds the message to the verify list, prints it and logs it.
     *
     * @param verList  list of verify messages
     * @param methodMsg prefix for the log message
     * @param msg the message
     */
    protected void logAndAddVerifyData(List verList, String methodMsg, String msg) {
        verList.add(msg);
        System.out.println(msg);
        MessageLog.getInstance().logMessage(methodMsg + msg, MessageLog.HIGH);
    }
    
    
    /**
     * currentConfig must be set before this is called.
     */
    protected boolean nodeInCurrentConfig(String scNameAndDomain) {
        return currentConfig.containsKey(scNameAndDomain);
    }
    
    private String[] nodesToAdd(PartitionData p_Data) {
        String[] currentNodes =
                                                        (String[])currentConfig.keySet().toArray(new String[0]);
        String[] desiredNodes = p_Data.getNodeNames(true);
        
        return  diffStringArrays(desiredNodes, currentNodes);
    }
    
    private List nodesToRemove(PartitionData p_Data) {
        return p_Data.getNodesToRemove();
    }
    
    /**
     * Prepares the switch configurations before the node configurations are built.
     * Does nothing in this class.
     *  @param linkMap A Map of Maps of WCIs used in this partition
     *  @param nid the NID manager of the build
     */
    protected void prebuildSwitchConfigs(Map linkMap, NidManager nid) {
    
    }

    /**
     * Maps WCIs of the current configuration onto the desired graph before the
     * graphs are matched, so that the hardware already in use is kept.
     *
     * @param desiredGraph graph of the desired topology
     * @param physicalGraph graph of the discovered topology
     */
    private void premapGraph(List desiredGraph, List physicalGraph) {
        
        int numNodes = members.size();
        boolean premapped = false;
        
        // Without a current configuration nothing is premapped, so a first build maps the graphs
        // freely.
        if( (currentConfig == null) || currentConfig.size() == 0) return; 
        
        // determine how many WCIs of a node to premap
        int numComputeNodes = (members.size() - getNodeCountByType(Node.WCIX_SWITCH));
        // numWcisToMap stays 0 when the striping levels and the node count are unchanged. In that
        // case the inner loop never runs and nothing is premapped.
        int numWcisToMap = 0;
        if((pdata.getDesiredLinkStripingLevel() != -1) &&
        (pdata.getDesiredLinkStripingLevel() != pdata.getLinkStripingLevel())) {
            numWcisToMap = pdata.getWCIStripingLevel();
        }
        else if(pdata.getDesiredWCIStripingLevel() != -1 &&
                (pdata.getDesiredWCIStripingLevel() < pdata.getWCIStripingLevel())) {
            numWcisToMap = pdata.getDesiredWCIStripingLevel();
        }
        else if ((pdata.getDesiredWCIStripingLevel() != -1) &&
                 (pdata.getDesiredWCIStripingLevel() > pdata.getWCIStripingLevel())) {
            numWcisToMap = pdata.getWCIStripingLevel();
        }
        else if (currentConfig.size() < numComputeNodes) {
            // nodes are being added
            numWcisToMap = pdata.getWCIStripingLevel();
        }
        else if (currentConfig.size() > numComputeNodes) {
            // nodes are being removed
            numWcisToMap =  pdata.getWCIStripingLevel();
        } 
        
        
        // Lets find out from the config the Wcis in the partition
        Iterator iter = currentConfig.keySet().iterator();
        // Only one node is premapped: the first member in the current config that has WCIs and at
        // least one WCI present in the physical graph. premapped is set even when no desired node
        // was left to pair with that WCI.
        while(!premapped && iter.hasNext()) {
            String scName = (String)iter.next();
            Node nd = getNode(scName);
            // Nodes still in the configuration but no longer members are skipped.
            if(nd == null) continue; // no longer a member
            RsmConfiguration config = (RsmConfiguration)currentConfig.get(scName);
            List nodeWCIs = config.getWCIs(getNode(scName).getType());
            if(nodeWCIs != null && nodeWCIs.size() > 0) {
                int numWCISMapped = 0;
                Stack desiredGraphNodes = null;
                Set wcisToPreMap = new HashSet();
                // Add all the WCI monikers of the current wcis
                for(int currentWCI=0; currentWCI < nodeWCIs.size(); currentWCI++) {
                    ReserveWCI wci = (ReserveWCI)nodeWCIs.get(currentWCI);
                    wci.setSCName(nd.getSCName());
                    wci.setSCDomain(nd.getSCDomain());
                    String wciMoniker = wci.getMoniker(nd.getType());
                     wcisToPreMap.add(wciMoniker);
                }
                for(int i=0; i < physicalGraph.size() && numWCISMapped < numWcisToMap; i++) {
                    GraphNode gn = (GraphNode)physicalGraph.get(i);
                    String wciMoniker =  (String) gn.getApplicationData();
                    if (wcisToPreMap.contains(wciMoniker)) {
                        // found a wci which must be added to the graph
                        wcisToPreMap.remove(wciMoniker);
                        // collect the desired graph nodes of the first ID with a matching type
                        
                        if(desiredGraphNodes == null) {
                            // Desired nodes are collected once per premapped node. The first
                            // desired node whose type matches the physical one sets the id, and
                            // all desired nodes of that type carrying the same id are stacked.
                            // They are then paired with physical WCIs in last-in-first-out order.
                            int id = -1;
                            for(int j=0; j < desiredGraph.size(); j++) {
                                GraphNode gnDesired = (GraphNode)desiredGraph.get(j);
                                int currentID = ((Integer)gnDesired.getApplicationData()).intValue();
                                if((gnDesired.getType() == gn.getType())) {
                                    if(id== -1) {
                                        id = currentID;
                                        desiredGraphNodes = new Stack(); 
                                        desiredGraphNodes.push(gnDesired);
                                    } else if(currentID == id) {
                                        desiredGraphNodes.push(gnDesired);
                                    }
                                    
                                }
                            }
                        }
                        if(desiredGraphNodes != null && !desiredGraphNodes.empty()) {
                            GraphNode gnDesired = (GraphNode)desiredGraphNodes.pop();
                            gn.setMappedNode(gnDesired);
                            gn.setMapped(true);
                            gnDesired.setMappedNode(gn);
                            gnDesired.setMapped(true);
                            numWCISMapped++;
                        }
                        premapped = true;
                    }
                }
            }
        }
        return;
    }
    
    /**
     * Gets the links of the given node from its proxy
     */
    private List probeNodeLinks(Node node) {
        
        String classname = this.getClass().getName();
        String local = (new StringBuffer(classname)).append(".probeNodeLinks").toString();
        RPApi rp = null;
        String hostname = node.getSolarisHostname();
        LinkData_kstat[] kstatLinks = null;
        
        String username=null;
        try {
            MessageLog.getInstance().logMessage(local+" looking up remote object on node "+ hostname , MessageLog.MEDIUM);
            rp = (RPApi)rmiRetriever.getProxy(hostname);
        } catch(Exception e) {
            String error = " Failed to find remote proxy " + hostname;
            MessageLog.getInstance().logMessage(local + error, MessageLog.ERROR);
            return null;
        }
        try {
            username = getUsername(hostname);
            SecurityCredential cred = PasswordCredHandler.instance().createCredential(hostname,null,username);
            kstatLinks = rp.getLinks(cred, new Integer(getPartitionID()));
        } catch (Exception e) {
            MessageLog.getInstance().logMessage("RemoteException: hostname = "+hostname+" username = "+username,
                                                MessageLog.ERROR);
            return null;
        }
                                
        List nodeLinks = convertToLinks(kstatLinks, node);
        return nodeLinks;
    }
    
    /**
     * Returns the resources of the configuration to the resource manager.
     *
     * @param config configuration of a removed node
     */
    private void reclaimNodeResources(RsmConfiguration config) {
        
        RsmController controller = config.controller;
        int cnodeID = controller.cnodeid;
        long fmNodeID = controller.fmnode_id;
        
        NetMember thisNode = getNetMember(controller, cnodeID, fmNodeID);
        if(thisNode != null) {
            long communicationOffset = thisNode.comm_offset;
            long local_offset = thisNode.local_offset;
        }
        // free the gnids
        WCIData[] wcis = controller.routing.getWCIData();
        for (int i = 0; i < wcis.length; i++) {
            reclaimWCIResources(wcis[i]);
        }
    }
    
    /**
     * Frees the local gnid of the WCI.
     */
    private void reclaimWCIResources(WCIData wci) {
        
        // The WCI's local gnid goes back to the resource manager for reuse.
        pmanager.freeGNID(wci.local_gnid);
    }
    
    /**
     * Refreshes the links associated with this partition
     */
    public void refreshLinks() {
        String classname = this.getClass().getName();
        String local = (new StringBuffer(classname)).append(".refreshLinks()\n").toString();
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);

        
        List allLinks = new ArrayList();
        // The c node map must be rebuilt before probing so that remote c node ids in the kstat
        // data resolve to the current members.
        buildRefreshCnodeMap();
        
        for (int j = 0; j < members.size(); j++) {
            Node node = (Node)members.get(j);
            if(!node.getType().equals(Node.WCIX_SWITCH)) {
                List nodeLinks = probeNodeLinks(node);
                if (nodeLinks != null)
                    allLinks.addAll(nodeLinks);
            }
        }
        actualLinks.clear();
        if (allLinks != null) {
            // Each link is reported by the proxies at both ends, so duplicates are removed. The
            // list returned by an earlier getActualLinks() call has been emptied and replaced, not
            // refilled.
            actualLinks = removeDupeLinks(allLinks);
        }
    }
    
    private void refreshPdata() {
        
        addPdataNode(this.members);
        pdata.updateStripingLevels();
    }
    
    /**
     * Refreshes the routes between the members
     */
    public void refreshRoutes() {
        String classname = this.getClass().getName();
        String local = (new StringBuffer(classname)).append(".refreshRoutes()\n").toString();
        try{
            actualRoutes.clear();
            buildRefreshCnodeMap();
            
            // Each unordered pair of compute nodes is visited once. Any exception stops the loop,
            // and the routes built so far are kept.
            for (int i = 0; i < members.size() - 1; i++) {
                Node memberA = (Node)members.get(i);
                if (!memberA.getType().equals(Node.WCIX_SWITCH)) {
                    for (int j = i + 1; j < members.size(); j++) {
                        Node memberB = (Node)members.get(j);
                        if (!memberB.getType().equals(Node.WCIX_SWITCH)) {
                            CurrentRoute cr = buildRoute(memberA, memberB);
                            actualRoutes.add(cr);
                        }
                    }
                }
            }
            
        } catch(Exception e) {
            MessageLog.getInstance().logMessage(local+e,MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(e);
        }
    }
    
    /**
     * Returns the links without duplicates.
     *
     * @param links links that may contain duplicates
     * @return the unique links
     */
    private List removeDupeLinks(List links) {
        List uniqueLinks = new ArrayList();
        
        for (int i = 0; i < links.size(); i++) {
            ReserveLink l = (ReserveLink)links.get(i);
            boolean found = false;
            for (int j = 0; j < uniqueLinks.size(); j++) {
                ReserveLink l2 = (ReserveLink)uniqueLinks.get(j);
                if (l2.equals(l)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                uniqueLinks.add(l);
            }
        }
        return uniqueLinks;
    }
    
    /**
     * Removes a node from the partition. This helper method is used by the
     * removeNodes() method.
     *  @param node the node to remove
     */
    private void removeNode(Node node) {
        
        node.removeFromRSM(pdata.getName());
        // The node must be a member. For a non-member indexOf() returns -1, and remove(-1) throws
        // IndexOutOfBoundsException.
        members.remove(members.indexOf(node));
        removePdataNode(node);
    }
    
    /**
     * Releases the resources of nodes that were in the previous configuration
     * but are not in the current one.
     */
    private void removeNodeResources() {
        
        if (previousConfig == null) {
            return;
        }
        
        Node node = null;
        String scNameAndDomain = null;
        RsmConfiguration nodeConfig = null;
        Iterator iter = previousConfig.keySet().iterator();
        while (iter.hasNext()) {
            scNameAndDomain = (String)iter.next();
            
            if (!nodeInCurrentConfig(scNameAndDomain)) {
                nodeConfig = (RsmConfiguration)previousConfig.get(scNameAndDomain);
                List wcis = calculateUsedWCIs(scNameAndDomain, nodeConfig);
                if (wcis != null) {
                    for (int i = 0; i < wcis.size(); i++) {
                        WCI wci = (WCI)wcis.get(i);
                        ((Inventory)node).removeUsedWci(wci);
                    }
                }
                reclaimNodeResources(nodeConfig);
            }
        }
    }
    
    /**
     * Removes the members in the passed list
     *  @param nodes List of nodes to remove from the partition
     */
    private void removeNodes(List nodes) {
        String local = this.getClass().getName()+".removeNodes(List)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
        
        int numNodes = nodes.size();
        // Walks the list from the end because downgradePartition(boolean) passes the member list
        // itself. Each removeNode() deletes from that same list, so going backwards keeps the
        // indices still to be visited valid.
        for (int i = numNodes - 1; i >= 0; i--) {
            Node node = (Node)nodes.get(i);
            removeNode(node);
            String msg =
                    "\t" + node.getSCName() + " removed from partition " +
                    "\"" + pdata.getName() + "\"";
            MessageLog.getInstance().logMessage(local+msg,MessageLog.HIGH);
        }
        // If at most one compute node is left, clear the private data.
        numNodes = members.size();
        // Same threshold as the build: with one compute node or none left there is no
        // interconnect, so the private data is cleared.
        if ((numNodes - this.getNodeCountByType(Node.WCIX_SWITCH)) <= 1) {
            pdata.setPrivateData(new String(), false);
        }
    }
    
    /**
     * Removes the node data of the node from the partition data.
     *
     * @param node node whose data is removed
     */
    private void removePdataNode(Node node) {
        
        NodeData ndata = null;
        List ndatas = pdata.getNodeData();
        
        int numNodes = 0;
        if (ndatas != null) {
            numNodes = ndatas.size();
        }
        
        for (int i = 0; i < numNodes; i++) {
            ndata = (NodeData)ndatas.get(i);
            String ndataDomain = (ndata.getSCDomain() == null) ? "" : ndata.getSCDomain();
            String nodeDomain = (node.getSCDomain() == null) ? "" : node.getSCDomain();
            // Matches on the SC host name and the domain, ignoring case. Only the
            // first match is removed.
            if (ndata.getSCHost().equalsIgnoreCase(node.getSCName()) &&
                ndataDomain.equalsIgnoreCase(nodeDomain)) {
                ndatas.remove(ndata);
                break;
            }
        }
    }
    
    /**
     * Tells the proxies of the specified nodes that they no longer are in the partition
     *  @param nodesToRemove strings [sc_name:domain1,sc_name:domain2] describing
     *      the nodes that should be freed
     */
    private void removeRsmController(String[] nodesToRemove) throws FailedCommandException {
        String local = this.getClass().getName()+ ".removeRsmController(String[])\n";
        if ((nodesToRemove == null) || nodesToRemove.length == 0) {
            return;
        }
        List requestList = new ArrayList();
        String hostname = null;
        String userName = null;
        RPApi rp = null;
        SynchObject sync = new SynchObject();
        Object configInfo = null;
        MessageLog.getInstance().logMessage(local+"Num threads = " + nodesToRemove.length,MessageLog.HIGH);
        String command = new String("deleteRsmController");
        SecurityCredential cred = null;
        Object[] args = null;
        for(int i=0; i < nodesToRemove.length; i++) {
            String scNameDomain = nodesToRemove[i];
            // The host is looked up through the fabric manager, not through getNode(), because
            // nodes removed by a downgrade are already gone from members when this runs.
            hostname = ((FabricManagerInterfacePrivate)fm).getMember(scNameDomain).getSolarisHostname();
            userName = getUsername(hostname);
            try {
                cred = PasswordCredHandler.instance().createCredential(hostname,
                null,userName);
                rp = (RPApi)rmiRetriever.getProxy(hostname);
                args = new Object[]{cred, new Integer(getPartitionID())};
                // only delete the controller if it is defined on the remote host
                if (controllerDefined(cred, rp, getPartitionID())) {
                    requestList.add(new ThreadedMethod(rp, command, args, sync));
                    MessageLog.getInstance().logMessage(local+"New threaded method "+
                    " for " + hostname,
                    MessageLog.HIGH);
                }
            }
            catch(Exception e) {
                String error = " Failed to find remote proxy " + hostname;
                MessageLog.getInstance().logMessage(local + error, MessageLog.ERROR);
                FailedCommandException fce = new FailedCommandException(error,
                9,
                "Unreachable Proxy Exception");
                fce.addDataValue("solaris_hostname",hostname);
                throw fce;
            }
        }
        // remove the controller on each of the removed nodes
        ThreadedMethod[] request = new ThreadedMethod[requestList.size()];
        request = (ThreadedMethod[])requestList.toArray(request);
        sync.setResponseCount(request.length);
        
        for (int j = 0; j < request.length; j++) {
            request[j].start();
        }
        
        if ((request.length > 0) && (! sync.waitForResponses(MAX_WAIT_TO_DOWNLOAD_CONFIG))) {
            killRunningThreads(request);
            throw new FailedCommandException("ERROR " + command + " FAILED");
        }
    }
    
    /**
     * Removes the switch configs from the passed Map. Does nothing in this class.
     *  @param rsmSwitchConfigs Map of switch configs
     *  @exception FailedCommandException
     */
    protected void removeSwitchConfigs(Map rsmSwitchConfigs) throws FailedCommandException {
		
    }
    
    /**
     * Does nothing.
     */
    private void removeWCIResources(Node node, String scNameAndDomain,
    RsmConfiguration nodeConfig) {
        
    }
    
    /**
     * Replaces the cnode ID of the WCI with the name and domain of its node.
     *
     * @param wci WCI to update
     */
    private void replaceCnodeID(ReserveWCI wci) {
        
        String scNameAndDomain = getSCNameAndDomain(wci.getCnodeID());
        wci.setSCName(Node.getSCName(scNameAndDomain));
        wci.setSCDomain(Node.getSCDomain(scNameAndDomain));
    }
    
    /**
     * given a list of reserveWCIs with cnodeIDs, this method replaces the cnodeIDs
     * with the appropriate names and domains.
     *  @param reserveWCIs List of ReserveWCI objects
     */
    private void replaceCnodeIDs(List reserveWCIs) {
        int numWCIs = (reserveWCIs == null) ? 0 : reserveWCIs.size();
        for (int i = 0; i < numWCIs; i++) {
            ReserveWCI wci = (ReserveWCI)reserveWCIs.get(i);
            replaceCnodeID(wci);
        }
    }
    
    /**
     * given a list of reserveLinks with cnodeIDs, this method replaces the cnodeIDs
     * with the appropriate names and domains.
     *  @param reserveLinks List of ReserveLink objects
     */
    private void replaceLinkCnodeIDs(List reserveLinks) {
        int numLinks = (reserveLinks == null) ? 0 : reserveLinks.size();
        for (int i = 0; i < numLinks; i++) {
            ReserveLink link = (ReserveLink)reserveLinks.get(i);
            ReserveWCI wciA = link.getEndPointA().getWCI();
            ReserveWCI wciB = link.getEndPointB().getWCI();
            replaceCnodeID(wciA);
            replaceCnodeID(wciB);
        }
    }
    
    /**
     * Replaces the configs on the listed nodes.
     */
    private void replaceRsmController(Map nodeConfigs) throws FailedCommandException {
        
        String local = this.getClass().getName()+".replaceRsmController(Map)\n";
        if ((nodeConfigs != null) && (nodeConfigs.size() > 0)) {
            MessageLog.getInstance().logMessage(local+" called",MessageLog.LOW);
            runProxyConfigCommand("replaceRsmController", nodeConfigs);
        }
    }
    
    /**
     * Returns the number of WCIs reserved by this partition on all members.
     */
    private int reserveWciCount() {
        
        int result = 0;
        int tmp = 0;
        int numNodes = (members!= null)? members.size() : 0;
        for (int i = 0; i < numNodes; i++) {
            Node nd = (Node)members.get(i);
            // Only positive counts are summed.
            if ((tmp = ((Inventory)nd).getNumReservedWcis(pdata.getName())) > 0) {
                result += tmp;
            }
        }
        return result;
    }
    
    /**
     * Runs the command on the proxy of each listed node in its own thread and
     * waits for all responses.
     */
    private void runProxyConfigCommand(String command, Map configs)
            throws FailedCommandException {
        
        String local = this.getClass().getName()+".runProxyConfigCommand(String, Map)\n";
        int i = 0;
        
        // One thread per node, all sharing one SynchObject that expects configs.size() responses.
        // A proxy lookup failure aborts with code 9 before any thread is started.
        ThreadedMethod[] request = new ThreadedMethod[configs.size()];
        String scNameDomain = null;
        String hostname = null;
        RPApi rp = null;
        SynchObject sync = new SynchObject(configs.size());
        Object configInfo = null;
        
        Iterator iter = configs.keySet().iterator();
        SecurityCredential cred = null;
        Object[] args = null;
        
        MessageLog.getInstance().logMessage(local+"Num threads = " + configs.size(),MessageLog.HIGH);
        while (iter.hasNext()) {
            scNameDomain = (String)iter.next();
            configInfo = configs.get(scNameDomain);
            hostname = getNode(scNameDomain).getSolarisHostname();
            String username = getUsername(hostname);
            try{
                cred = PasswordCredHandler.instance().createCredential(hostname,
                null,username);
                args = new Object[]{cred, new Integer(getPartitionID()), configInfo};
                rp = (RPApi)rmiRetriever.getProxy(hostname);
            } catch(Exception e) {
                String error = " Failed to find remote proxy " + hostname;
                MessageLog.getInstance().logMessage(local + error, MessageLog.ERROR);
                FailedCommandException fce = new FailedCommandException(error,
                9,
                "Unreachable Proxy Exception");
                fce.addDataValue("solaris_hostname",hostname);
                throw fce;
            }
            MessageLog.getInstance().logMessage(local+"New threaded method for "+ hostname, MessageLog.HIGH);
            request[i++] = new ThreadedMethod(rp, command, args, sync);
        }
        
        for (int j = 0; j < request.length; j++) {
            request[j].start();
        }
        
        // Waits up to MAX_WAIT_TO_DOWNLOAD_CONFIG (60 s) in total. On timeout, threads still alive
        // are interrupted and the step fails with code 14.
        if (! sync.waitForResponses(MAX_WAIT_TO_DOWNLOAD_CONFIG)) {
            killRunningThreads(request);
            String error = "ERROR " + command + " FAILED on node: " + hostname;
            MessageLog.getInstance().logMessage(local + error, MessageLog.ERROR);
            FailedCommandException fce = new FailedCommandException(error,
            14,
            "Configuration Failed Exception");
            fce.addDataValue("solaris_hostname",hostname);
            fce.addDataValue("partition_name",pdata.getName());
            throw fce;
        }
    }
    
    private void setAdditionalLinks(ReserveLink[] links) {
        
        if (links == null) {
            return;
        }
        for (int i = 0; i < links.length; i++) {
            ReserveLink link = (ReserveLink)links[i];
            Node nodeA = getNode(link.getSCNameA(), link.getSCDomainA());
            Node nodeB = getNode(link.getSCNameB(), link.getSCDomainB());
            ((Inventory)nodeA).addReservedLinks(getName(), link);
            ((Inventory)nodeB).addReservedLinks(getName(), link);
        }
    }
    
    private void setAdditionalWCIs(ReserveWCI[] wcis) {
        
        if (wcis == null) {
            return;
        }
        for (int i = 0; i < wcis.length; i++) {
            ReserveWCI wci = (ReserveWCI)wcis[i];
            Node node = getNode(wci.getSCName(), wci.getSCDomain());
            ((Inventory)node).addReservedWcis(getName(), wci);
        }
    }
    
    /**
     * updates the current configuration of the partition.
     *  @param rsmConfigs program's Map of active configuration data. Note that this is NOT
     *      the config data retrieved from the Repository Proxy.
     *  @param rsmSwitchConfigs program's Map of switch configs.
     */
    protected void setCurrentConfig(Map rsmConfigs, Map rsmSwitchConfigs) {
        
        currentConfig =  rsmConfigs;
    }
    
    /**
     * Sets the DTD base path
     *  @param dtdBasePath base path of the DTD files
     */
    public void setDTDBasePath(String dtdBasePath) {
        
        this.dtdBasePath = dtdBasePath;
    }
    
    /**
     * Sets the nodes to which configurations are sent. An empty list means all nodes.
     *  @param distributionNodes list of the names to which to send configuration data
     */
    public void setDistributionNodes(List distributionNodes) {
        
        // The list is kept by reference, not copied. distributeConfigs() clears it after a
        // distribution, and updateNode() consults it to decide per node whether the membership
        // update is external.
        this.distributionNodes = distributionNodes;
    }
    
    /**
     * Sets the pointer to the FabricManager
     *  @param fm the fabric manager
     */
    public void setFabricManager(Object fm) {
        
        this.fm = fm;
    }
    
    /**
     * Sets the link striping level of the partition.
     *  @param stripeLevel int the link stripe level
     */
    public final void setLinkStripingLevel(int stripeLevel) {
        
        pdata.setLinkStripingLevel(stripeLevel);
    }
    
    /**
     * Sets the name of the partition.
     *  @param name String the name of the partition
     */
    public final void setName(String name) {
        
        pdata.setName(name);
    }
    
    /**
     * Uses the passed partition data, if not null, as the new partition data.
     */
    public final void setPartitionData(PartitionData partitionData) {
        
        if (partitionData != null) {
            pdata = partitionData;
        }
    }
    
    /**
     * Replaces the information currently associated with this partition. After a
     * call to this method, nodes that are not in the passed partition data will NOT
     * be accessible from this partition.
     *  @param nodes List of nodes that now belong to the partition
     *  @param partitionData the new partition data
     */
    public void setPartitionData(List nodes, PartitionData partitionData) {
        
        if (nodes != null) {
            // The passed list becomes the member list itself. Later changes made through either
            // reference are shared.
            members = nodes;
        }
        if (partitionData != null) {
            pdata = partitionData;
            updateReservedInventories(partitionData);
        }
    }
    
    /**
     * Only logs the call; the partition data is not changed.
     *  @param nodes List of nodes that now belong to the partition
     *  @param privateData String representation of the data which should be set in the partition
     */
    public final void setPartitionData(List nodes, String privateData) {
        
        String local = this.getClass().getName()+ ".setPartitionData(List, String)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
    }
    
    /**
     * Sets the ID of the partition.
     *  @param partitionID int ID of the partition
     */
    public void setPartitionID(int partitionID) {
        
        pdata.setPartitionID(partitionID);
    }
    
    /**
     * sets the RMILkupSettings needed to contact remote hosts using RMI. This method
     * must be called before build(), or any other RMI-based method is called.
     */
    public void setRMILkupSettings(RMILkupSettings settings) {
        String local = this.getClass().getName()+ ".setRMILkupSettings(RMILkupSettings)\n";
        
        rmiRetriever = new RMIObjectRetriever(settings);
        MessageLog.getInstance().logMessage(local+"RMI Lookup Values " + settings, MessageLog.MEDIUM);
    }
    
    private void setRemoveLinks(ReserveLink[] links) {
        
        if (links == null) {
            return;
        }
        for (int i = 0; i < links.length; i++) {
            ReserveLink link = (ReserveLink)links[i];
            Node nodeA = getNode(link.getSCNameA(), link.getSCDomainA());
            Node nodeB = getNode(link.getSCNameB(), link.getSCDomainB());
            ((Inventory)nodeA).addRemoveLinks(getName(), link);
            ((Inventory)nodeB).addRemoveLinks(getName(), link);
        }
    }
    
    private void setRemoveWCIs(ReserveWCI[] wcis) {
        
        if (wcis == null) {
            return;
        }
        for (int i = 0; i < wcis.length; i++) {
            ReserveWCI wci = (ReserveWCI)wcis[i];
            Node node = getNode(wci.getSCName(), wci.getSCDomain());
            ((Inventory)node).addRemoveWcis(getName(), wci);
        }
    }
    
    /**
     * Sets the starting version number of this partition
     *  @param value version number
     */
    public void setVersionStamp(long value) {
        pmanager.setVersionStamp(value);
    }
    
    /**
     * Sets the WCI striping level of the partition.
     *  @param stripeLevel int the WCI stripe level
     */
    public final void setWCIStripingLevel(int stripeLevel) {
        pdata.setWCIStripingLevel(stripeLevel);
    }
    
    /**
     * Returns an empty list; this class has no switches.
     */
    protected List switchesToAdd(PartitionData p_Data) {
        return new ArrayList();
    }

    /**
     * Returns an empty list; this class has no switches.
     */
    protected List switchesToRemove(PartitionData p_Data) {
        return new ArrayList();
    }
    
    /**
     * Logs the remote error and throws it as an unreachable proxy failure.
     *
     * @param e the error
     * @param method prefix for the log message
     * @param hostname host that could not be reached
     */
    private void throwRemoteError(Exception e, String method, String hostname) throws FailedCommandException {
        
        String error = " Failed to get config info on remote host " +
                hostname + " " + e.getMessage();
        MessageLog.getInstance().logMessage(method + error + "  " + e, MessageLog.ERROR);
        FailedCommandException fce =
        new FailedCommandException(error,
        9,
        "Unreachable Proxy Exception");
        fce.addDataValue("solaris_hostname",hostname);
        throw fce;
    }
    
    /**
     * Retrieves the string representation of the partition.
     *  @return String the string representation of the partition
     */
    public String toString() {
        return toString(0);
    }
    
    /**
     * Retrieves the string representation of the partition.
     *  @param indentTabs number of tabs to indent
     *  @return String the string representation of the partition
     */
    public String toString(int indentTabs) {
        
        int i = 0;
        StringBuffer buf = new StringBuffer();
        String tabs = "";
        for (i = 0; i < indentTabs; i++) {
            tabs += "\t";
        }
        
        buf.append(tabs + "Partition " + "\"" + getName() + "\"" +
        " [" + getPartitionID() + "] " +
        "is a " + getTopology() + " " + getType() +
        " with striping: link = " + getLinkStripingLevel() +
        " WCI = " + getWCIStripingLevel() + "\n");
        int numNodes = members.size();
        for (int j = 0; j < numNodes; j++) {
            Node node = (Node)members.get(j);
            buf.append(tabs + "\tMember " + j + ": " + node.getSCName() +
            ":" + node.getSCDomain() +
            "  FM Node ID = " + node.getFMNodeID() +
            "  Solaris hostname = " + node.getSolarisHostname() + "\n");
        }
        return buf.toString();
    }
    
    /**
     * Sets the RSM membership data and the used WCIs of the node from its configuration.
     *
     * @param node node to update
     * @param config configuration of the node
     * @param externalUpdate whether the update is external unless distribution nodes are set
     */
    private void updateNode(Node node, RsmConfiguration config, boolean externalUpdate) 
        throws FailedCommandException {
        
        String partitionName = getName();
        int cnodeID = config.controller.cnodeid;
        int controllerID = config.controller.controller_id;
        boolean update = externalUpdate;
        // A non-empty distribution list overrides externalUpdate for each node: listed nodes
        // update externally, all others do not. When build() has distributed configs outside
        // simulation, the list is already empty by now, so externalUpdate alone decides.
        if (!distributionNodes.isEmpty()) {
           if (distributionNodes.contains(node.getSCNameAndDomain())) {
               update = true;
            } else {
               update = false;
            }
        }
        node.setRSMMembershipData(cnodeID,controllerID,partitionName, null, false,update);
        List wcis = calculateUsedWCIs(node.getSCNameAndDomain(), config);
        ((Inventory)node).setUsedWcis(wcis);
    }
    
    /**
     * Iterates through the current config and updates each member node from its
     * configuration, including the WCIs in use.
     *  @param externalUpdate whether the update is external
     */
    protected void updateNodes(boolean externalUpdate) throws FailedCommandException {
        
        Node node = null;
        String scNameAndDomain = null;
        RsmConfiguration nodeConfig = null;
        // removeNodeResources() runs before members are updated, so resources of nodes that
        // dropped out are released first.
        Iterator iter = currentConfig.keySet().iterator();
        removeNodeResources();
        while (iter.hasNext()) {
            scNameAndDomain = (String)iter.next();
            nodeConfig = (RsmConfiguration)currentConfig.get(scNameAndDomain);
            node = getNode(scNameAndDomain);
            removeWCIResources(node, scNameAndDomain, nodeConfig);
            updateNode(node, nodeConfig, externalUpdate);
        }
    }
    
    
    
    
    
    /**
     * If the partition data has descriptions of reserved inventories, then we
     * load the Descriptors into the nodes.
     */
    private final void updateReservedInventories(PartitionData partitionData) {
        List nodes = partitionData.getNodeData();
        int size = ((nodes == null)? 0 : nodes.size());
        for (int i = 0; i < size; i++) {
            NodeData node = (NodeData)nodes.get(i);
            Node nodeToUpdate = getNode(node.getSCHost(), node.getSCDomain());
            ((Inventory)nodeToUpdate).setReservedInventory(node.getInventory());
        }
    }
    
    /**
     * Upgrades the partition with the specified switches and the reserved WCIs of
     * the specified nodes, and changes the striping levels.
     *
     *  @param linkStripeLevel desired link stripe level for the partition, -1 to keep it
     *  @param wciStripeLevel desired WCI stripe level for the partition, -1 to keep it
     *  @param switches List of switches to add to the partition
     *  @param nodes List of nodes whose reserved WCIs become used
     *  @param distributeConfigs true:distribute the generated configurations
     *  @exception FailedCommandException
     */
    public AbsentHWInterface upgradePartition(int linkStripeLevel,
    int wciStripeLevel,
    List switches,
    List nodes,
    boolean distributeConfigs)
    throws FailedCommandException {
        
        String local = this.getClass().getName()+".upgradePartition(int, int, List, List, boolean)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
        if (linkStripeLevel != -1) {
            setLinkStripingLevel(linkStripeLevel);
        }
        if (wciStripeLevel != -1) {
            setWCIStripingLevel(wciStripeLevel);
        }
        if (switches != null) {
            members.addAll(switches);
            addPdataNode(switches);
        }
        if (nodes != null) {
            int numNodes = nodes.size();
            for (int i = 0; i < numNodes; i++) {
                Node node = (Node)nodes.get(i);
                ((Inventory)node).addUsedWcis(((Inventory)node).getReservedWcis(pdata.getName()));
            }
        }
        // Reserved WCIs of the given nodes were marked used before the rebuild, so the build sees
        // them as part of this partition.
        AbsentHWInterface absentHW = build(distributeConfigs,false);
        return absentHW;
    }
    
    /**
     * Upgrades the partition to the passed partition data.
     *
     * @param partData desired partition data
     * @param desiredNodeNames nodes to add to the partition
     * @param distributeConfigs true:distribute the generated configurations
     * @throws FailedCommandException
     * @return  description of any missing hardware, or null
     */
    public AbsentHWInterface upgradePartition(PartitionData partData,
            List desiredNodeNames, boolean distributeConfigs) throws FailedCommandException {
        
        int desiredLinkStripe = -1;
        int desiredWCIStripe = -1;
        ReserveWCI[] wcisToAdd = null;
        ReserveLink[] linksToAdd = null;
        AbsentHWInterface missingHW = null;
        // desiredNodeNames is handed to methods that cast each element to Node and read it as a
        // Node.
        clearNodeReserveData(desiredNodeNames);
        try {
            if ((desiredNodeNames != null) && (desiredNodeNames.size() > 0)) {
                missingHW =  upgradePartition(desiredNodeNames, distributeConfigs);
            }
            
            // && binds tighter than ||. A rebuild with the new levels runs when either desired
            // level is given (not -1) and differs from the current desired level. When both this
            // and the node upgrade run, the second result replaces missingHW.
            if (((partData.getDesiredLinkStripingLevel() != -1) && (pdata.getDesiredLinkStripingLevel() != partData.getDesiredLinkStripingLevel()) ||
                    (partData.getDesiredWCIStripingLevel() != -1) && (pdata.getDesiredWCIStripingLevel() != partData.getDesiredWCIStripingLevel()))) {
                missingHW = upgradePartition(partData.getDesiredLinkStripingLevel(),partData.getDesiredWCIStripingLevel(),new ArrayList(), new ArrayList(), distributeConfigs);
            }
            return missingHW;
        } catch (FailedCommandException fce) {
            MessageLog.getInstance().logStackTrace(fce);
            throw fce;
        } catch (Exception e) {
            MessageLog.getInstance().logStackTrace(e);
          throw new FailedCommandException(e.getMessage());
        }
    }
    
    /**
     * Only logs the call; the partition is not changed.
     *
     *  @param nodes List of Nodes to add to the partition
     *  @param privateData private data used in the upgrade
     *  @param distributeConfigs true:distribute the generated configurations
     *  @exception FailedCommandException
     */
    public AbsentHWInterface upgradePartition(List nodes, String privateData,
    boolean distributeConfigs)
    throws FailedCommandException {
        
        String local = this.getClass().getName()+".upgradePartition(List, String, boolean)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
        return null;
    }
    
    /**
     * Upgrades the partitions with the specified nodes and rebuilds it.
     *  @param nodes List of Node objects for which we wish to upgrade the partition
     *  @param scNameDomainsSlices Map of identifiers of the form scName:domain to the
     *      Integer number of slices to allocate for that node. If no map is
     *      specified, then slices are not allocated.
     *  @param distributeConfigs true:distribute the generated configurations
     *  @exception FailedCommandException
     */
    public AbsentHWInterface upgradePartition(List nodes, Map scNameDomainsSlices,
    boolean distributeConfigs)
    throws FailedCommandException {
        
        String local = this.getClass().getName()+".upgradePartition(List, Map, boolean)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);

        String partitionName = pdata.getName();
        int numNodes = nodes.size();
        for (int i = 0; i < numNodes; i++) {
            Node node = (Node)nodes.get(i);
            // Nodes that are already members are logged and skipped. They do not fail the upgrade.
            if (isMember(node.getSCName(), node.getSCDomain())) {
                MessageLog.getInstance().logMessage(local +
                                                    "Node already in partition " +
                                                    "\"" + node.getSCName() +
                                                    ":" + node.getSCDomain(),
                MessageLog.ERROR);
            } else {
                // switches get no c node ID
                int cnodeID = -1;
                if (!node.getType().equals(Node.WCIX_SWITCH)) {
                    try {
                        cnodeID = pmanager.takeCnodeID();
                    } catch(ResourceExhaustedException e) {
                        MessageLog.getInstance().logMessage(local + "\tNo C node IDs left",MessageLog.ERROR);
                        throw new FailedCommandException("No C node IDs left for " + node.getSCNameAndDomain());
                    }
                }
                String key =
                        new StringBuffer(node.getSCName()).append(":").append(
                                node.getSCDomain()).toString();
                List allocatedSlices = null;
                if ((scNameDomainsSlices != null) && scNameDomainsSlices.containsKey(key) &&
                (scNameDomainsSlices.get(key) != null)) {
                    int sliceCount = ((Integer)scNameDomainsSlices.get(key)).intValue();
                    // allocates a list of Integer slice numbers
                    allocatedSlices = allocateSlices(nodes, node, sliceCount);
                }
                
                // add the cNodeID to the node
                node.setRSMMembershipData(cnodeID, getPartitionID(),
                partitionName, allocatedSlices, true,distributeConfigs);
                members.add(node);
                addPdataNode(node);
                MessageLog.getInstance().logMessage(local+"Node added to partition " + "\"" +
                    node.getSCName() + ":" + node.getSCDomain(), MessageLog.HIGH);
            }
        }
        AbsentHWInterface ahi=  build(distributeConfigs,false);
        return ahi;
    }
    
    /**
     * Upgrades the partitions with the specified nodes.
     *  @param nodes List of Nodes to add to the partition
     *  @param distributeConfigs true:distribute the generated configurations
     *  @exception FailedCommandException
     */
    public AbsentHWInterface upgradePartition(List nodes, boolean distributeConfigs)
    throws FailedCommandException {
        
        String local = this.getClass().getName()+".upgradePartition(List, boolean)\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
        return upgradePartition(nodes, (Map)null, distributeConfigs);
    }
    
    /**
     * Rebuilds the partition.
     *  @param distributeConfigs true:distribute the generated configurations
     *  @param fmRestart true if the Fabric Manager is being restarted
     *  @exception FailedCommandException
     */
    public AbsentHWInterface upgradePartition(boolean distributeConfigs, boolean fmRestart)
    throws FailedCommandException {
        
        return build(distributeConfigs,fmRestart);
    }
    
    /**
     * Verifies the current partition by comparing the configuration of each node
     * with the configuration retrieved from the node's proxy.
     *
     * @return List of the verification messages
     */

    public Object verify() {

        String local = this.getClass().getName()+".verify()\n";
        MessageLog.getInstance().logMessage(local,MessageLog.HIGH);
        List result = new ArrayList();
        String msg = PARTITON_VERIFY+pdata.getName() +":";
        logAndAddVerifyData(result, local, msg);
        if ((currentConfig == null) || currentConfig.isEmpty()) {
            msg = NO_VER_NODE_DATA;
            logAndAddVerifyData(result, local, msg);
            return result;
        }
        Iterator iter = currentConfig.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            RsmConfiguration config = (RsmConfiguration)currentConfig.get(key);
            String hostname = config.controller.hostname;
            String userName = getUsername(hostname);
            RPApi rp = getProxy(hostname);
            if(rp == null) {
                msg = FAILED_COMM_VER + hostname;
                logAndAddVerifyData(result, local, msg);
                continue;
            }
            //Get the node config
            SecurityCredential cred = null;
            RsmConfiguration nodeConfig = null;
            try {
                cred =  PasswordCredHandler.instance().createCredential(hostname,
                null,userName);
                nodeConfig = rp.getConfigData(cred, new Integer(this.getPartitionID()));
            } 
            catch(Exception e) {
                MessageLog.getInstance().logMessage(local + e.getMessage(),MessageLog.HIGH);
            }
            // Checks run in order, controller id, FM node id, version stamp, then the WCIs, and
            // the first mismatch is reported per node. A remote config that could not be read is
            // reported as an invalid controller id.
            if ((nodeConfig == null)
            || (config.controller.controller_id != nodeConfig.controller.controller_id)) {
                msg = FAILED_CONTR_ID_VER + hostname;
                logAndAddVerifyData(result, local, msg);
                continue;
            }
            if (config.controller.fmnode_id != nodeConfig.controller.fmnode_id) {
                msg = FAILED_FM_ID_VER + hostname;
                logAndAddVerifyData(result, local, msg);
                continue;
            }
            if (config.controller.version_stamp != nodeConfig.controller.version_stamp) {
                msg = FAILED_VERSION_VER + hostname;
                logAndAddVerifyData(result, local, msg);
                continue;
            }
            //now compare the wci data
            String wciResult  = verifyConfigWCIData(config, nodeConfig);
            if (wciResult != null) {
                msg = wciResult + " on node: " + hostname;
                logAndAddVerifyData(result, local, msg);
                continue;
            }
            
            //NODE IS VERIFIED
            msg = NODE_PASED_VER + hostname;
            logAndAddVerifyData(result, local, msg);
        }
        // getTopology() is overridable. The closing message is added only for the DirectConnect
        // topology.
        if (!getTopology().equals("DirectConnect"))
            return result;
        logAndAddVerifyData(result, local, PARTITON_VERIFIED);   
        return result;
    }
    
    /**
     * Verifies the WCI data from both passed configs
     *  @param thisConfig the RsmConfiguration against which to test the parameter
     *  @param thatConfig
     *  @return String indicating the error, otherwise null to indicate success
     */
    private String verifyConfigWCIData(RsmConfiguration thisConfig,
    RsmConfiguration thatConfig) {
        
        String result = null;
        WCIData[] wcis = thisConfig.controller.routing.getWCIData();
        int wciCount = wcis.length;
        RoutingData route = thatConfig.controller.routing;
        // A different WCI count is reported as a striping difference. With equal counts, every
        // local WCI must be in the remote list.
        if (wciCount != route.getWCIData().length) {
            result = FAILED_WCI_STRIPE_VER;
            return result;
        }
        for (int i = 0; i < wciCount; i++) {
            WCIData wci = wcis[i];
            if (! route.inWCIList(wci)) {
                result = FAILED_WCI_VER;
                return result;
            }
        }
        return result;
    }
    
    /**
     * Checks that the given version stamp is newer than the one on the remote node.
     * @param cred credential for the proxy
     * @param rp repository proxy
     * @param versionStamp version stamp of the new configuration
     * @return true if the given version stamp is newer
     * @throws java.rmi.RemoteException
     */
    
    private boolean versionsOK(SecurityCredential cred, RPApi rp, long versionStamp)
    throws RemoteException {
        
        String local  = this.getClass().getName()+".versionsOK(RPApi, long)\n";
        boolean result = false;
        try {
            RsmConfiguration rsmConfig = rp.getConfigData(cred,
                                                  new Integer(getPartitionID()));
            long remoteVersion = rsmConfig.controller.version_stamp;
            // Strictly newer only: an equal stamp is rejected. Any failure while reading the
            // remote config, including a null result, is logged and yields false.
            if ( versionStamp > remoteVersion ) {
                result = true;
            } else {
                MessageLog.getInstance().logMessage(local+" Error in versions given "+
                                versionStamp +
                                                                                            " retrieved " + remoteVersion, MessageLog.ERROR);
            }
        } catch(Exception e) {
                    MessageLog.getInstance().logMessage(local+" "+e.getMessage(),MessageLog.ERROR);
                    MessageLog.getInstance().logStackTrace(e);
        }
        return result;
    }
}
