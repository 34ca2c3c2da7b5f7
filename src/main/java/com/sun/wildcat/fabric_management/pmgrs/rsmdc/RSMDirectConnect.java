/*
 * Models one direct-connect RSM partition. It keeps the member Node objects and a PartitionData
 * record, turns the members' reserved WCIs and links into one RsmConfiguration per compute node,
 * and sends those configurations to each node's remote proxy over RMI. build() is the central
 * path: it either replays stored private XML or matches a desired graph from DirectConnectDB
 * against the physical topology found by PhysicalRSMTopology, then optionally distributes the
 * result, saves it as currentConfig, and updates each node's membership and used WCIs. The upgrade
 * and downgrade overloads change members or striping levels and then call build again, while
 * verification, link and route refresh, WCI queries and graph premapping all read the
 * currentConfig saved by the last build. Remote commands run as one ThreadedMethod per node, and a
 * SynchObject waits up to one minute for all of them.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmdc;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.AbsentHWImpl;
import com.sun.wildcat.fabric_management.common.AbsentHWInterface;
import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.FMException;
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
 * This class represents a Direct Connect RSM partition.
 */

public class RSMDirectConnect implements RSMPartitionInterface, 
					 PartitionInfoInterface,
                                         PartitionDataInterface {

    /**
     * Timeout in milliseconds passed to SynchObject.waitForResponses by removeRsmController and
     * runProxyConfigCommand. Every threaded proxy call of one command must answer within this one
     * minute, or the running threads are interrupted and the command fails.
     */
    protected static final int MAX_WAIT_TO_DOWNLOAD_CONFIG = 60000;
    /**
     * Status given to links that a node's stored configuration expects but the route query did not
     * report, so that addMissingRouteLinks can show them as down.
     */
    protected static final int LINK_DOWN = 1;
    
    /**
     * Messages gathered by verify(); the per-node messages start with three spaces so they print
     * indented under the partition header line.
     */
    protected static final String PARTITON_VERIFIED="Concluded partition verfication.";
    private static final String PARTITON_VERIFY="Validating partition ";
    private static final String FAILED_COMM_VER="   Cannot contact node: ";
    private static final String FAILED_CONTR_ID_VER="   Invalid Controller ID on node: ";
    private static final String FAILED_FM_ID_VER="   Invalid FMNode ID on node: ";
    private static final String FAILED_VERSION_VER="   Invalid Version number on node: ";
    private static final String NODE_PASED_VER="   Verfied node: ";
    private static final String FAILED_WCI_VER="   WCIs in use differ";
    private static final String FAILED_WCI_STRIPE_VER="   WCI striping levels differ";
    private static final String NO_VER_NODE_DATA="   No current nodes configured for this partition.";

    /**
     * Used when a compute node has fewer reserved WCIs than the WCI striping level; the partition
     * name is appended.
     */
    private static final String ILLEGAL_RESERVED_WCIS="Number of Reserved WCIs less than specified WCI Striping Level for partition: ";
    /**
     * Used by throwIncompatibleConfigurationEx when some members reserve WCIs for the partition
     * and others do not.
     */
    private static final String INCOMPATIBLE_CONFIG_METHOD="Incompatible method for configuring partition: ";
    /**
     * Prefixes for remote failures; throwRemoteError appends the host name and the exception
     * message.
     */
    private static final String CONFIG_INFO_FAILURE=" Failed to get configuration info on remote host: ";
    private static final String REMOTE_COMM_FAILURE=" Failed to contact unreachable remote host: ";
    
    protected static final String ROUTE_COLLECTION_ERROR = "Could not get the route data for node: ";
    
    /**
     * Holds the name, ID, striping levels, node data and private XML of the partition.
     * setPartitionData ignores null, so this field stays non-null.
     */
    protected PartitionData pdata = new PartitionData();
    /**
     * Declared as Object but cast to FabricManagerInterfacePrivate in buildReservedWCISAndLinks
     * and removeRsmController, so setFabricManager must supply such an object before a build or a
     * controller removal.
     */
    protected Object fm = null;
    /**
     * The Node objects of the partition, switches included. setPartitionData(List, PartitionData)
     * can replace it with the caller's own list, and later additions and removals then act on that
     * list.
     */
    protected List members = new ArrayList();
    protected String dtdBasePath;
    /**
     * Set only through setCurrentConfig at the end of build; null before the first build, which is
     * why its readers test for null.
     */
    protected Map currentConfig;    // HashMap<String, RsmConfiguration>: scName&Domain + configuration info
    
    /**
     * Overwritten each time getVersionStamp runs and by initializePartitionSettings from parsed
     * XML; distributeConfigs compares this field with the stamp held on each remote node.
     */
    protected long versionStamp;
    protected int configProtocolVersion;
    /**
     * Filled only from parsed XML and handed back to the XML writer in getPartitionData, so a
     * regenerated document keeps the parsed settings.
     */
    protected int linksPerWCI;
    protected boolean linkStripeFirst;
    List expectedLinks = new ArrayList();
    /**
     * Replaced with a deduplicated list by refreshLinks and emptied by build; getLinkStatus and
     * getLinks read it.
     */
    List actualLinks = new ArrayList();
    /**
     * Filled with one CurrentRoute per pair of compute nodes by refreshRoutes and emptied by
     * build.
     */
    List actualRoutes = new ArrayList();
    
    /**
     * Maps a cnode ID to its member Node. buildRefreshCnodeMap rebuilds it before each link or
     * route probe, and convertToLinks uses it to name the far end of each reported link.
     */
    private Map refreshCnodeMap = null;
    
    /**
     * Created in the constructor; hands out cnode IDs when nodes join, takes back GNIDs, and
     * supplies version stamps.
     */
    private transient RSMDCResourceManager pmanager; // handles CNodeIDs, versionStamps, etc.
    
    /**
     * Keys of the form scName and domain. When empty every node receives configurations and
     * membership updates; when not empty only the listed nodes do. It must not be null, because
     * distributeConfigs and updateNode call isEmpty on it.
     */
    List distributionNodes = new ArrayList();
    /**
     * Null until setRMILkupSettings runs; every proxy and switch lookup goes through it.
     */
    protected transient RMIObjectRetriever rmiRetriever = null;
    /**
     * Caches WCI objects under the key scName-and-domain, slot and WCI number joined by colons, so
     * repeated getWCI calls return one shared object whose parolis addParolis fills.
     */
    private Map wciList = new HashMap();
    /**
     * Static, so slice numbers from allocateSlices start at 1 and keep rising across every
     * instance in the same JVM; a number is not handed out twice by this counter.
     */
    private static int sliceCounter = 1;
    

    /**
     * Each partition gets its own resource manager for cnode IDs, GNIDs and version stamps.
     */
    public RSMDirectConnect() {
        pmanager = new RSMDCResourceManager();
    }
    
    /**
     * Adds to routeLinks the links that nodeA's stored configuration expects between nodeA and
     * nodeB but that the route query did not return, marked as down. It does nothing before the
     * first build or when nodeA has no stored configuration.
     */
    private void addDegradedRouteLinks(Node nodeA, Node nodeB, List routeLinks) {
        if ( currentConfig != null ) {
            String scNameDomain = nodeA.getSCNameAndDomain();
            RsmConfiguration nodeConfig = (RsmConfiguration)currentConfig.get(scNameDomain);
            if ( nodeConfig != null ) {
                List nodeLinks = nodeConfig.getSpecificLinks(nodeA, nodeB);
                
                // Rewrites the cnode IDs held in the link WCIs into SC names and domains, in
                // place, so that the endpoint names compared in getApplicableRouteLinks are member
                // keys.
                replaceLinkCnodeIDs(nodeLinks);

                List configLinks = getApplicableRouteLinks(scNameDomain, nodeB.getSCNameAndDomain(), nodeLinks);
                addMissingRouteLinks(routeLinks, configLinks); 
            }
        }
    }
    
    
    /**
     * Appends each config link that has no equal entry in routeLinks, after setting its status to
     * LINK_DOWN. Null lists count as empty, but routeLinks must be non-null whenever a link has to
     * be added. Example: route links [L1] and config links [L1, L2] give [L1, L2], with L2 down.
     */
    protected void addMissingRouteLinks(List routeLinks, List configLinks) {
        
        // Every config link is compared against the original route links only; routeCount is fixed
        // first, so links appended here are not searched again.
        int routeCount = routeLinks != null ? routeLinks.size() : 0;
        int configLinkCount = configLinks != null ? configLinks.size() : 0;
        // Check for config links where there was no corresponding route link
        //  and add the link to the routeLink list, but set the status to DOWN
        for ( int i = 0; i < configLinkCount; i++ ) {
            boolean linkFound = false;
            ReserveLink configLink = (ReserveLink)configLinks.get(i);
            for ( int j = 0; j < routeCount; j++ ) {
                ReserveLink routeLink = (ReserveLink)routeLinks.get(j);
                if ( configLink.equals(routeLink) ) {
                    linkFound = true;
                    break;
                }
            }
            
            if ( ! linkFound ) {
                // Changes the status of the object taken from configLinks itself; the same object
                // is then shared by both lists.
                configLink.setStatus(LINK_DOWN);
                routeLinks.add(configLink);
            }
            
        }
        
    }
    
    /**
     * Builds one Paroli per LinkData entry and stores it on the WCI at the same index. A present
     * link is marked installed and in use and gets a RemoteEnd for the far WCI: the remote GNID is
     * mapped to a cnode through wciData, and the cnode to a member key through currentConfig. An
     * absent link is only marked as not installed. The remote end must resolve to a member node,
     * because its type is needed to split the remote safari port into slot and WCI number.
     */
    private void addParolis(String SCNameDomain, WCI wci, WCIData wciData) {
	LinkData[] links = wciData.links;
	Paroli paroli = null;
	LinkData link = null;
	for (int i = 0; i < links.length; i++) {	 
	    link = links[i];
	    paroli = new Paroli();
	    
	    if (link.present) {
                paroli.setInstalled(true);
	        paroli.setState(Paroli.IN_USE);
	        
	        // Retrieve SCName and Domain of remote WCI
	        String scNameAndDomain = getSCNameAndDomain(SCNameDomain, link.remote_gnid, wciData);
	        Node node = getNode(scNameAndDomain);
	        // The far WCI comes from the same cache as local ones, so a RemoteEnd refers to the
	        // object that the far node's own getUsedWCIs fills.
	        WCI endPointWCI = getWCI(scNameAndDomain, 
	                    WCISafariPortUtil.getSlotNumber(link.remote_port, node.getType()),
	                    WCISafariPortUtil.getWciNumber(link.remote_port, node.getType()),
	                    link.remote_gnid);
	        

	        RemoteEnd remoteEnd = new RemoteEnd(Node.getSCName(scNameAndDomain), 
	            Node.getSCDomain(scNameAndDomain), endPointWCI, link.remote_link_num);
	        
	        paroli.setRemoteEnd(remoteEnd);
	    } else {
                paroli.setInstalled(false);
            }
	    
	    wci.setParoli(i,paroli);
	}
    }
    
    /**
     * Copies the node's SC identity, credentials, chassis type, info, FM node ID, Solaris host
     * name and properties into a new NodeData, attaches the node as its inventory, and appends it
     * to pdata. An existing entry for the same node is not looked for.
     */
    private void addPdataNode(Node node) {
        NodeData ndata = new NodeData(node.getSCName(),
                            node.getSCDomain(),
                            node.getSCUserName(),
                            node.getSCPassword(),
                            node.getChassisType(),
                            node.getInfo(),
                            node.getFMNodeID(),
                            node.getSolarisHostname(),
                            node.getProperties());
        ndata.setInventory(node);

        pdata.addNodeData(ndata);
    }
    
    /**
     * Adds one NodeData per node in list order.
     */
    private void addPdataNode(List nodes) {
        int numNodes = nodes.size();
        Node node = null;
        
        for (int i = 0; i < numNodes; i++) {
            node = (Node)nodes.get(i);
            
            addPdataNode(node);
        }
    }
    
    
    /**
     * Returns sliceCount consecutive numbers taken from the static counter. Example: with the
     * counter at 5 and sliceCount 3 the result is [5, 6, 7] and the counter ends at 8; a count of
     * zero or less gives an empty list and leaves the counter alone.
     */
    private List allocateSlices(int sliceCount) {
        List result = new ArrayList();
        for ( int i = 0; i < sliceCount; i++ ) {
            Integer slice = new Integer(sliceCounter++);
            result.add(slice);
        }
        
        return result;
    }
    
    // ****************************************************************************************
    // This method builds a partition and assigns node configuration data for each member. If
    // distributeConfigs is true the method will also distribute the configuration data to the
    // member nodes. If hardware is found to be missing, an AbsentHW instance describing the
    // missing partition components is returned, otherwise null is returned.
    // ****************************************************************************************
    public AbsentHWInterface build(boolean distributeConfigs, boolean FMRestart ) throws FailedCommandException {

        // Returns the AbsentHW object from buildReservedWCISAndLinks unchanged when hardware is
        // missing; in that case nothing is distributed, currentConfig keeps its old value and no
        // node is updated.
        String local = getClass().getName() + ".build()\n";
        
        // The private data is the XML written from an earlier configuration by getPartitionData;
        // it is logged in full at the NONE level.
        StringBuffer privateConfigData = pdata.getPrivateData();
        MessageLog.getInstance().logMessage(local + " PRIVATE DATA\n" + privateConfigData, MessageLog.NONE);
        
        Map rsmConfigs = null;
        Map rsmSwitchConfigs = null;
    
       
        // Links and routes from before describe the old configuration, so they are dropped before
        // a new one is built.
        actualRoutes.clear();
        actualLinks.clear();

        
        // The stored XML is replayed only when it is non-empty and its use flag is set;
        // cleanPostConfigurationData clears the flag, and otherwise the configuration is derived
        // from the members' reserved hardware.
        boolean buildPrivate =  ((privateConfigData.length() > 0) && pdata.getUsePrivateDataInBuild());
        if (  buildPrivate ) {
            // Parser failures all become FailedCommandException; file and I/O errors are logged as
            // one line, other exceptions also with their stack trace.
            XMLPartitionConfig parser = createPartitionParser(privateConfigData, dtdBasePath);
            try {
                parser.parseFile();
            } catch( FileNotFoundException fnfe ) {
                MessageLog.getInstance().logMessage(local + " " + fnfe, MessageLog.ERROR);
                throw new FailedCommandException(fnfe.toString());
            } catch( IOException ioe ) {
                MessageLog.getInstance().logMessage(local + " " + ioe, MessageLog.ERROR);
                throw new FailedCommandException(ioe.toString());
            } catch ( Exception e ) {
                MessageLog.getInstance().logMessage(local + " " + e, MessageLog.ERROR);
                MessageLog.getInstance().logStackTrace(e);
                throw new FailedCommandException(e.toString());
            }
            
            // Extract out data from parser and set partition specifics
            initializePartitionSettings(parser);
            // The parsed partition settings are copied into the fields first, so that
            // getPartitionData can later write XML with the same version stamp, protocol version
            // and link settings.
            rsmConfigs = parser.getRSMConfigs();
            rsmSwitchConfigs = parser.getRSMSwitchConfigs();
  
        } else {
            // Two-slot output array: slot 0 receives the node configurations and slot 1 the switch
            // configurations.
            Map[] configs = new Map[2];
            AbsentHWInterface absentHW = buildReservedWCISAndLinks(configs, distributeConfigs);
            if (absentHW != null) {
                return absentHW;
            }
            rsmConfigs = configs[0];
            rsmSwitchConfigs = configs[1];
        }
           
        MessageLog.getInstance().logMessage(local+" distributeConfigs = "+distributeConfigs,MessageLog.HIGH);
        if ( distributeConfigs ) {
            // Runs before setCurrentConfig because distributeConfigs compares the previous
            // currentConfig with the new maps to find nodes whose controllers must be deleted.
            distributeConfigs(rsmConfigs, rsmSwitchConfigs);
        }

        setCurrentConfig(rsmConfigs, rsmSwitchConfigs);
        
        // Example: distributeConfigs false with replayed XML and FMRestart true gives false, so
        // nodes are not updated externally on a restart replay; the same replay with FMRestart
        // false gives true.
        boolean externalUpdate = ( distributeConfigs || (buildPrivate && ( ! FMRestart)) );
        // updateNodes walks currentConfig, which was just set from rsmConfigs.
        updateNodes( externalUpdate );

        return null;
    }

    /**
     * builds (refreshes) a map used for discovering links
     */
    private void buildRefreshCnodeMap() {
        
        // The map is reused between refreshes and cleared first, so cnode IDs of nodes that have
        // left do not remain.
        if (refreshCnodeMap == null)
            refreshCnodeMap = new HashMap(members.size());
        else
            refreshCnodeMap.clear();
        
        int numNodes = members.size();

        for (int j = 0; j < numNodes; j++) {
            Node node = (Node) members.get(j);

            MessageLog.getInstance().logMessage(node.toString(), MessageLog.MEDIUM);

            MessageLog.getInstance().logMessage("controllerID: " + getPartitionID(), MessageLog.MEDIUM);

            // Uses each member's cnode ID for this partition; if two members report the same ID,
            // the later one replaces the earlier in the map.
            Integer cnodeId = new Integer(node.getCnodeId(getPartitionID()));
            refreshCnodeMap.put(cnodeId, node);

            MessageLog.getInstance().logMessage("cnode: " + cnodeId, MessageLog.MEDIUM);
            
        }   
    }

    // This actually builds the Reserved WCIs and Links that are configured
    // to be used in this partition.
    // configs[0] receives the node configurations,
    // key: node's scName & scDomain  value: RsmConfiguration
    // configs[1] receives the switch configurations.
    protected AbsentHWInterface buildReservedWCISAndLinks(Map[] configs,
                                                          boolean distributeConfigs
                                                         ) throws FailedCommandException {
        // Collects missing WCIs and links found while matching the graphs; it is returned instead
        // of configurations when anything is absent.
        AbsentHWImpl absentHW = new AbsentHWImpl();
        
        String local = getClass().getName() + ".buildReservedWCISAndLinks()\n";
        
        int numNodes = members.size();
        // Array snapshot of the members, passed to the controller and slice generation below.
        Node[] nodes = getMemberNodes();
        
        Map newConfigs = new HashMap();
        try {
            // A Direct Connect partition may not contain a switch
            int numSwitches = getNodeCountByType(Node.WCIX_SWITCH);
            // The test relies on getTopology, so a subclass that reports another topology may
            // contain switches.
            if ( (numSwitches > 0) && (getTopology().equals("DirectConnect")) ) {
                String error="Direct Connect partition "+pdata.getName()+" illegally contains a switch.";
                MessageLog.getInstance().logMessage(error, MessageLog.ERROR);
                FailedCommandException fce = new FailedCommandException(error, FMException.IllegalDCPartSwitchEx, 
                                                                        "Illegal Direct Connect Partition Member Exception");
                fce.addDataValue("partition_name", pdata.getName());
                throw fce;
            }
            
            // Nothing to configure unless there are at least two non-switch members

            if ( ((numNodes - numSwitches) <= 1) ) {
                // Fewer than two compute nodes means there is nothing to connect: empty maps, not
                // null, are returned so the caller stores an empty currentConfig, and the private
                // XML is cleared. Example: one compute node plus one switch gives 2 - 1 = 1 and
                // takes this path.
                configs[0] = new HashMap();
                configs[1] = new HashMap();

                pdata.setPrivateData(new String(),false);
                return null;
            }
            
            //
            // First, we will generate a desired graph
            //
            List desiredGraph = generateDesiredGraph(); 
            
            //
            // Now we need to get our Physical view of the world
            // Here we need to check for what appears to be
            // failed hardware as well.
            //        
            // query for reserved ReserveLinks and ReserveWCIs

            Map discoveryMap = new HashMap();
            // discoveryMap maps each member key to the safari ports of its reserved WCIs; wciSet
            // holds the WCI monikers and linkSet the reserved links, each deduplicated by set
            // equality.
            Set wciSet = new HashSet();
            Set linkSet = new HashSet();
            boolean resWcisBeingUsed = false;
            // Read after generateDesiredGraph, so it is the striping level as that method adjusted
            // it.
            int wciStrippingLevel = pdata.getWCIStripingLevel();
            
            for ( int i = 0; i < numNodes; i++) {  
                Node nd = (Node)members.get(i);
                Node.NodeType ntype = nd.getType();
		
		            String partitionName = pdata.getName();
		            
                // Reserved links of every member are pooled, so a link reserved by both of its
                // ends is kept once when ReserveLink equality matches.
                ReserveLink[] links = ((Inventory)nd).getReservedLinks(partitionName);
                if ( links != null ) {
                    linkSet.addAll(Arrays.asList(links));
                }
                
                // getReservedWcis must return an array, not null, since its length is read below.
                ReserveWCI[] wcis = ((Inventory) nd).getReservedWcis(partitionName);
                List safariPorts = ReserveWCI.getPorts(wcis, ntype);
            	  discoveryMap.put(nd.getSCNameAndDomain(), safariPorts);
            	
                for (int j = 0; j < wcis.length; j++) {
			              wciSet.add(wcis[j].getMoniker(ntype));
                }         
   
                int numWcis = wcis.length;
                if ( numWcis > 0 ) {
                    // Reserved WCIs must be used by every member or by none. The first member
                    // fixes the mode: if member 0 reserves none and member 1 reserves two, the
                    // check here throws; if member 0 reserves two and member 1 none, the else
                    // branch throws.
                    if ( (! resWcisBeingUsed) && (i > 0) ) {
                        throwIncompatibleConfigurationEx();
                    }
                
                    resWcisBeingUsed = true;
                    // Switches are exempt; a compute node with 1 reserved WCI under a WCI striping
                    // level of 2 fails here.
                    if ( (! ntype.equals(Node.WCIX_SWITCH)) && (wciStrippingLevel > numWcis) ) {
                        String error=ILLEGAL_RESERVED_WCIS+pdata.getName();
                        MessageLog.getInstance().logMessage(local+" "+error, MessageLog.ERROR);
                        FailedCommandException fce = new FailedCommandException(error, FMException.IllegalReservedWCIsEx, 
                                                                                "Illegal Reserved WCIs Exception");
                        fce.addDataValue("partition_name", pdata.getName());
                        throw fce;
                    }
                } else {
                    if ( resWcisBeingUsed ) {
                        throwIncompatibleConfigurationEx();
                    }
                }
            }
            
            // Stays null when no member reserved a link, so the topology receives null rather than
            // an empty array.
            ReserveLink[] rl = null;
            if ( linkSet.size() > 0 ) {
                rl = (ReserveLink[])linkSet.toArray(new ReserveLink[linkSet.size()]);
            }
            
            FabricManagerInterfacePrivate fmpi = (FabricManagerInterfacePrivate)fm;
            // Like the reserved WCI set, an empty set from the fabric manager is passed to the
            // topology as null.
            Set usedWcis = fmpi.getUsedFabricWCIs(pdata.getName());
        
            PhysicalRSMTopology topo = 
		            new PhysicalRSMTopology(discoveryMap, 
            				            wciSet.size() > 0 ? wciSet : null, 
                            usedWcis.size() > 0 ? usedWcis : null,
            				            rl, fmpi.getFMNodeMap(),
                            getRMILkupSettings(), this);

            // Compares topology codes, so a subclass reporting another topology asks the physical
            // topology for a non-direct-connect view.
            boolean isDirectConnect = (getTopologyType () == 
				                               PartitionData.getTopologyAsInt("DirectConnect"));
            // The physical graph is built for the current WCI striping level and the names of the
            // S72 members.
            ArrayList physicalGraph = topo.getCurrentTopology(isDirectConnect, 
			                                            pdata.getWCIStripingLevel(),
			                                            getNodeNamesByType(Node.S72));

            //
            // check for missing resources via graph difference
            //
            // This now actually maps the graphs and returns us a list 
            // of what we should go ahead and build ...
            Map linkMap = buildWCILinkMap(physicalGraph, topo, desiredGraph, absentHW);
        
            // A null link map also stops the build; the absentHW object is returned as it stands.
            if (absentHW.hardwareIsMissing() || linkMap == null) {
                // If we have missing hardware, we are stoping the configuration here,
                // with a simple return of the absentHW object ...
                return absentHW;
            }
  
           
            // This class manages the nids for each node in the partition as well
            // as which nids are connected to which paroli.
            //
            RSMNidManager nid = getNidManager(fm,this, linkMap, getPartitionID(), getName(), currentConfig,
                                              distributeConfigs);
           
    
            // Create any RSM switch configurations
            prebuildSwitchConfigs(linkMap, nid);
    
            // One stamp is taken per build and shared by every node's controller; the call also
            // stores it in the versionStamp field, and a failure yields -1.
            long versionStamp = getVersionStamp();
            // Create configurations for partiton nodes.
            RsmController controller=null;
            // Switch members get no controller; each compute node gets one controller and one
            // RsmConfiguration keyed by its member key.
            for ( int j = 0; j < numNodes; j++) {  
                Node nd = (Node)members.get(j);
                if ( ! nd.getType().equals(Node.WCIX_SWITCH) ) {
                    String scNameAndDomain = nd.getSCNameAndDomain();
                    controller = new RsmController(2, getPartitionID(),
                                             getFMNodeID(scNameAndDomain), getSolarisHostname(scNameAndDomain),
                                             versionStamp);
                    
                    // Passes this node's map of safari port to links; the nid manager and node
                    // array are shared by all nodes.
                    controller.generateConfigInfo(getName(), nd.getSCName(), nd.getSCDomain(),
                                                  (Map)linkMap.get(scNameAndDomain),
                                                  nid,
                                                  nodes );
                    // Configurations are kept in newConfigs and only handed to the caller through
                    // configs[0] once all steps succeed.
                    RsmConfiguration cfg = new RsmConfiguration(controller);
                    newConfigs.put(scNameAndDomain,cfg);
                }
            }            
            
            // Create the slices for the nodes
            controller.createNCSlices(getName(),
                                      nodes, getPartitionID(), (FabricManagerInterfacePrivate)fm, this, newConfigs);
    
            // Create config data for any RSM switches
            configs[1] = buildSwitchConfigs(nodes, nid, linkMap);
            
 
            // Assign the WCI maps now that all of the rest of the items have been defined
            //
            for ( int j = 0; j < numNodes; j++) {  
                // Second pass: WCI maps are built only after every controller, the slices and the
                // switch configurations exist, using the same nid manager.
                Node nd = (Node)members.get(j);
                if ( ! nd.getType().equals(Node.WCIX_SWITCH) ) {
                    String scNameAndDomain = nd.getSCNameAndDomain();
                    RsmConfiguration cfg = (RsmConfiguration)newConfigs.get(scNameAndDomain);
                    // Relies on newConfigs holding an entry for every compute node, which the
                    // first pass guarantees.
                    cfg.controller.buildWCIMaps(getName(), nd.getSCName(), nd.getSCDomain(),
                                                   (Map)linkMap.get(scNameAndDomain),
                                                   nid,
                                                   nodes );
                    
                    // Dump the generated configuration for testing pruposes
                    String configStr = cfg.controller.toString();
                    MessageLog.getInstance().logMessage("generated config for node "
                                                      + scNameAndDomain + " is: " + configStr,
                                                        MessageLog.HIGH);
                }
             }          
             
        } catch ( FailedCommandException fce ) {
            // Rethrown as is so its error code and data values reach the caller; any other
            // exception becomes a plain FailedCommandException with its text.
            throw fce;
        } catch (Exception e) {
             MessageLog.getInstance().logMessage("Caught Exception during build of config", MessageLog.HIGH);
             MessageLog.getInstance().logStackTrace(e);
             throw new FailedCommandException(e.toString());
        }
        
        // Reached only on success; the early returns leave configs[0] untouched.
        configs[0] = newConfigs;

        
        // absentHW is not passed to anything after the missing-hardware check, so this returns
        // null.
        return absentHW.hardwareIsMissing() ? absentHW : null;
    }
    
    /**
     * Asks node A's proxy for the links of its route to node B, converts them with
     * refreshCnodeMap, which buildRefreshCnodeMap must have built, and adds links the stored
     * configuration expects but the proxy did not report, marked down.
     */
    protected CurrentRoute buildRoute(Node memberA, Node memberB) throws FailedCommandException {
        
        String local = getClass().getName() + ".buildRoute(Node,Node)\n";
        
        String nodeNameA = memberA.getSolarisHostname();
        String nodeNameB = memberB.getSolarisHostname();
        LinkData_kstat[] kstatLinks = null;
        
        SecurityCredential credA = null;

        
        // Runs before the try block, so a failed lookup is reported with the remote-communication
        // message rather than the route message.
        RPApi rp = getRemoteProxy(nodeNameA);
        
        String username = getUsername(nodeNameA);
        
        try {
        
            credA = PasswordCredHandler.instance().createCredential(nodeNameA, null, username);
            
            kstatLinks  = rp.getRouteLinks(credA, nodeNameB, new Integer(getPartitionID()));
        } catch ( RemoteException re ) {
            // throwRemoteError always throws, so no unfilled link array reaches the conversion
            // below.
            throwRemoteError(re, ROUTE_COLLECTION_ERROR, local, nodeNameA);

        } catch (Exception e) {
            String error = ROUTE_COLLECTION_ERROR +nodeNameA+" "+e.getMessage();
            MessageLog.getInstance().logMessage( local + error + "  " + e, MessageLog.ERROR );
           
            throw new FailedCommandException( error );
        }
        
        // Convert from kstat links to DC links
        List routeLinks = convertToLinks(kstatLinks, memberA);
        // convertToLinks gives null when a remote cnode is not in the map; the empty list then
        // leaves every expected link to be added as down.
        if (routeLinks == null) {
            routeLinks = new ArrayList();
        }

        // Needs a mutable list, since missing links are appended to it.
        addDegradedRouteLinks(memberA, memberB, routeLinks);
        
        CurrentRoute cRoute  = new CurrentRoute(memberA, memberB, routeLinks);
        return cRoute;
    }
    
    
    /**
     * Returns null here; subclasses that support switches can return their switch configurations.
     */
    protected HashMap buildSwitchConfigs(Node[] nodes, NidManager nid, Map linkMap) {
        // Do nothing - Direct Connect has no switches
        return null;
    }
    
    
    /**
     * Result maps each member key to a map from Integer safari port to the list of ReserveLinks at
     * that WCI. Before matching, premapGraph seeds mappings from the WCIs of the current
     * configuration; it does nothing when there is none.
     */
    private Map buildWCILinkMap(ArrayList physicalGraph, PhysicalRSMTopology topo, 
				                        List desiredGraph, AbsentHWImpl absentHW) 
				                                                         throws FailedCommandException {
    
        String local = getClass().getName() +".buildWCILinkMap()\n" ;

        Map returnedLinks = new HashMap();
        
        
        // The goal of this method is to construct and return a link map
        // that has for every node, each of its safari port-2-ReserveLinks.
        //
        // The desired graph is matched onto the physical graph, so that
        // each node of the desired graph corresponds to an actual WCI.
        // Walking the desired graph, the mapped physical nodes give the
        // WCI monikers of both ends of each desired link, from which the
        // ReserveLink is looked up.
        //
        // If links or nodes are missing, they are recorded in absentHW
        // and null is returned.

        premapGraph(desiredGraph, physicalGraph);
        
        // Matches the desired graph onto the physical graph, setting mapped nodes on both sides.
        List mappedGraph = Graph.getInstance().mapGraphs(desiredGraph, physicalGraph);
        // Physical links beyond the desired graph are only logged; they do not stop the build.
        List extraneousLinks = Graph.getInstance().getExtraneousLinks(mappedGraph);
        
        if ( extraneousLinks.size() > 0 ) {
            MessageLog.getInstance().logMessage(local+" Extra links found", MessageLog.LOW);
        }
        
        
        // Each entry is an int array whose first two values are the desired-graph IDs of the
        // link's ends.
        List missingLinks = Graph.getInstance().getMissingLinks(mappedGraph);
        
        // Desired nodes that found no physical WCI.
        List nonMappedGraphNodes = Graph.getInstance().getNonMappedGraphNodes(desiredGraph);
        
          
        // Find all missing links and nodes and then add them to the absentHW object

        // Initialize values for processing incomplete graphs and determining missing links
        int numNodes = members.size();

        // Any missing link or unmatched desired node ends in a null return after recording what is
        // absent.
        if (missingLinks.size() > 0 || nonMappedGraphNodes.size() > 0) {

                // Add node names that are in the desired graph
                //
                Set mappedNodes = new HashSet();
                // Members none of whose WCIs were matched.
                Set missingNodes = new HashSet();
                
                // Gathers the member key of every physical WCI that was matched, taken from its
                // moniker.
                for(int j=0;j<physicalGraph.size();j++){
                        GraphNode gn = (GraphNode)physicalGraph.get(j);
                        if (gn.isMapped()) {
                                String str =  (String) gn.getApplicationData();
                                String nodeName = PhysicalRSMTopology.getDomainName(str);
                                if (!mappedNodes.contains(nodeName)) {
                                    mappedNodes.add(nodeName);
                                }
                        }
                }


                // Add node names that are in the partition descriptor 
                // and get "difference" of mappedNodes and perferred nodes
                //
                for ( int j = 0; j < numNodes; j++) {
                        // A member absent from the matched names counts as missing.
                        Node nd = (Node)members.get(j);
                        String ndName = nd.getSCNameAndDomain();
                        if (!mappedNodes.contains(ndName)) {
                            missingNodes.add(ndName);
                        }
                }
                
                // Logged at ERROR even when only nodes, not links, are missing.
                MessageLog.getInstance().logMessage(local + "Missing " + missingLinks.size()+" links found",
                                                    MessageLog.ERROR);
                
                // Compare the missing links and the missing Nodes and assign missing WCIs to the absent
                // hardware object.
                //
                for (int j = 0; j < nonMappedGraphNodes.size(); j++) {
                        // Each unmatched desired node is blamed on a member: first one named by an
                        // adjacent node that is mapped, otherwise one of the wholly unmatched
                        // members.
                        GraphNode nonMapped = (GraphNode)nonMappedGraphNodes.get(j);
                        // Adjacent nodes of an unmatched node.
                        List illegals = nonMapped.getIllegalAdjacentNodes();
                        String nodeName = null;
                        // step 1: see if any of the remote peer nodes in our map tell us who this guy is
                        //      i.e. see if we can find out what the GN corresponds to
                        for (int k = 0; k<illegals.size(); k++) {
                            // The first adjacent node with a mapped physical node names the
                            // member, and the search stops there.
                            GraphNode illegal = (GraphNode)illegals.get(k);
                            if (illegal.getMappedNode() != null || illegal.getApplicationData() != null) {
                                if (illegal.getMappedNode() != null) {
                                    String str =  (String) illegal.getMappedNode().getApplicationData();
                                    nodeName = PhysicalRSMTopology.getDomainName(str);
                                    absentHW.addMissingWCI(nodeName);
                                    break;
                                }
                            }
                        }
                        
                        // step 2: otherwise attribute it to one of the partition nodes
                        //   that was not mapped at all
                        Iterator iter = missingNodes.iterator();
                        // With no name found, one unmatched member is taken, recorded and removed
                        // from the set, so the next unmatched desired node takes a different
                        // member.
                        if (nodeName == null) {
                            if (iter.hasNext()) {
                                    nodeName = (String) iter.next();
                                    nonMapped.setApplicationData(nodeName);
                                    absentHW.addMissingWCI(nodeName);
                                    missingNodes.remove(nodeName);
                            }
                        }
                }
                
                // Only the first remaining member gets a missing WCI record here; any member still
                // left makes the method return null below.
                if ( missingNodes.size() > 0) {
                    Iterator iter = missingNodes.iterator();
                    if (iter.hasNext()) {
                            String nn =  (String) iter.next();
                            absentHW.addMissingWCI(nn);
                    }
                }
                
                // if we have a bad node as above the config can not be
                //    built as we don't have a full graph to map at the moment
                if (missingNodes.size() > 0 ) {
                    // Without every member matched the graph is incomplete, so missing links are
                    // not recorded.
                    return null;
                }
        
                // Record the missing links, using the desired graph indexed by node id.
                
                ArrayList indexedGraph = new ArrayList(desiredGraph);
                // Reorders a copy so each desired node sits at the index equal to its ID, which
                // lets missing-link IDs index directly; the IDs must run from 0 to size - 1.
                // Example: nodes with IDs [2, 0, 1] end up as [0, 1, 2].
                for (int j = 0; j < indexedGraph.size(); j++) {
                        GraphNode  gn = (GraphNode)desiredGraph.get(j);
                        indexedGraph.set(gn.getId(), gn);
                }
                
                // Each missing link is recorded as the two physical monikers joined by "=", with
                // the placeholder strings used when either ID is negative or either end is
                // unmapped.
                for(int j=0;j<missingLinks.size();j++){
                        String str1 = "UnknownNode:A";
                        String str2 = "UnknownNode:A";
                        int [] linkInfo = (int[])missingLinks.get(j);
                        if (linkInfo[0] >= 0 && linkInfo[1] >=0) {
                            GraphNode gn1 = (GraphNode)indexedGraph.get(linkInfo[0]);
                            GraphNode gn2 = (GraphNode)indexedGraph.get(linkInfo[1]);
                            if (gn1 != null && gn2 != null && gn1.getMappedNode() != null && gn2.getMappedNode() != null) {
                                str1 = (String) gn1.getMappedNode().getApplicationData();
                                str2 = (String) gn2.getMappedNode().getApplicationData();
                            }
                        }

                        String result = str1 + "=" + str2;
                        absentHW.addMissingLink(result);
                        MessageLog.getInstance().logMessage("Missing Link: "+result,MessageLog.HIGH);
                }
                
                return null;
        }
                
        // No links or nodes are missing, so build up the links per node
        // by walking the desired graph and its mapped physical nodes.
        for (Iterator iter = desiredGraph.iterator(); iter.hasNext();) {
            // Reached only when every desired node and link is matched, so every mapped node here
            // is non-null.
            GraphNode gn = (GraphNode) iter.next();
                
            GraphNode mappedGN = gn.getMappedNode();
            for (Iterator adjNodesIter = gn.getAdjacentNodes().iterator(); adjNodesIter.hasNext();) {
                GraphNode gn2 = (GraphNode) adjNodesIter.next();
                
                // having found our peer, find out what we think is his mate ...
                GraphNode mappedGN2 = gn2.getMappedNode();
                
                // Each link is seen from both of its ends; handle it only once
                if (gn2.getId() > gn.getId()) {
                
                // Application data of physical graph nodes are WCI monikers.
                String node1 = (String) mappedGN.getApplicationData();
                String node2 = (String) mappedGN2.getApplicationData();

	            // find link in the physical graph
	            ReserveLink lnk = topo.getAndMarkPhysicalLink(node1,node2);
	            // A null link here means the matched pair has no physical link, which is treated
	            // as an internal error and thrown.
	            if (lnk != null) {
		            // we have it, now cut it in half ...
                EndPoint[] endPts = lnk.getEndpoints();
	            // The link is filed under each of its endpoints, each keyed by that end's own
	            // safari port. Example: a link from node A slot 1 WCI 0 to node B slot 2 WCI 1
	            // appears under A at the port for slot 1 WCI 0 and under B at the port for slot 2
	            // WCI 1.
	            int numEndPts = endPts.length;
	            for(int i=0; i<numEndPts; i++) {
                    ReserveWCI wci = endPts[i].getWCI();
                    String nodeName = Node.concatSCNameDomain(wci.getSCName(), wci.getSCDomain());
                
	                Map wciMap = (Map) returnedLinks.get(nodeName);
	                if(wciMap == null) {
	                    wciMap = new HashMap();
	                    returnedLinks.put(nodeName,wciMap);
	                }
               
	                // The endpoint must be a member, since its type is needed to form the safari
	                // port.
	                Node nd = getNode(nodeName);
                
	                Integer sp = new Integer(WCISafariPortUtil.convertToSafariPort(wci.getSlot(), wci.getID(),
                                             nd.getType()));
	                List links = (List) wciMap.get(sp);
	                if(links == null) {
                        // Initial capacity 2 fits the two links per WCI; more entries are still
                        // allowed.
                        links = new ArrayList(2);
	                    wciMap.put(sp,links);
	                }
                
	                links.add(lnk);
	            }
	            } else {
                    MessageLog.getInstance().logMessage(local + "unable to find link which  we graph matched to( internal error " + missingLinks.size()+" links found",
					    MessageLog.ERROR);
                    throw new FailedCommandException("unable to find link which  we graph matched to( internal .");
                }
                }
            }
        }
    
        return returnedLinks;
    }
    
    /**
     * Builds the list of WCI objects a node uses under the given configuration: each WCIData port
     * is split into slot and WCI number by the node type, the cached WCI is fetched, and its
     * parolis are filled. The node must be a member.
     */
    protected List calculateUsedWCIs(String scNameAndDomain, RsmConfiguration config) {
        List result = new ArrayList();
        
        // be careful if other personalities need to know the slot & if this is the master ...
        WCIData[] wciList = config.controller.routing.getWCIData();
        Node node = getNode(scNameAndDomain);
        for (int i = 0; i < wciList.length; i++) {
            int slot = WCISafariPortUtil.getSlotNumber(wciList[i].port, node.getType());
            int wciID = WCISafariPortUtil.getWciNumber(wciList[i].port, node.getType());
            int gnid = wciList[i].local_gnid;
            
            // Shared cached WCI, so repeated calls refill the same objects.
            WCI wci = getWCI(scNameAndDomain, slot, wciID, gnid);
            addParolis(scNameAndDomain, wci, wciList[i]);
            result.add(wci);
        }
        return result;
    }

    /**
     * Only logs the private data; the node list is not read.
     */
    public void claimWCIs(List nodes,  String privateData) {
        String local = getClass().getName() +".claimWCIs(List, String)\n";
        MessageLog.getInstance().logMessage(local + privateData, MessageLog.HIGH);
    }
    
    
    /**
     * Clearing the flag makes the next build derive its configuration from hardware instead of
     * replaying XML, and clearing distributionNodes makes the next distribution reach every node.
     */
    public void cleanPostConfigurationData() {
        pdata.setUsePrivateDataInBuild(false);

        // Discovery data is removed only when present, and the removal is logged.
        if ( pdata.getDiscoveryData() != null ) {
            pdata.removeDiscoveryData();
            MessageLog.getInstance().logMessage("Purging Degraded Configuration Discovery Data.", 
                                                MessageLog.HIGH);
        }
        
        distributionNodes.clear();
    } 

    // Clears the pending remove data of the given nodes for this partition
    public void clearNodeRemoveData(List nodes) {
        
        // A null list counts as empty; each node's pending-removal marks for this partition are
        // cleared.
        int numNodes = (nodes == null ? 0 : nodes.size());
        for ( int i = 0; i < numNodes; i++ ) {
            Node node = (Node)nodes.get(i);
            ((Inventory)node).clearRemove(getName());
        }
        
    }

    // Clears the reserve data of the given nodes for this partition
    public void clearNodeReserveData(List nodes) {
        
        // A null list counts as empty; each node's reservations for this partition are cleared.
        int numNodes = (nodes == null ? 0 : nodes.size());
        for ( int i = 0; i < numNodes; i++ ) {
            Node node = (Node)nodes.get(i);
            ((Inventory)node).clearReserve(getName());
        }
        
    }

    /**
     * Linear search using String.equals; a null array gives false.
     */
    private boolean contains(String str, String[] strArr) {
        boolean result = false;
        
        for ( int i = 0; (strArr != null) && (i < strArr.length); i++ ) {
            String cmpStr = strArr[i]; 
            if ( cmpStr.equals(str) ) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    

    
    /**
     * Asks the proxy for the controller IDs defined on the node and reports whether this
     * partition's ID is among them; a null answer gives false, and remote errors reach the caller.
     */
    private boolean controllerDefined(SecurityCredential cred, RPApi rp, int controllerID) throws RemoteException {
        int[] cids = null;
        boolean result = false;
        cids = rp.getRsmControllers(cred);
         
        MessageLog.getInstance().logMessage("********** cids " + cids , MessageLog.MEDIUM);
         
        if ( cids == null ) {
            return result;
        }
         
        for (int i = 0; i < cids.length; i++ ) {
            MessageLog.getInstance().logMessage("****************cids[" + i + "] = " + cids[i] , MessageLog.MEDIUM);
            if (cids[i] == controllerID) {
                result = true;
                break;
            }
        }
        
        return result;
    }

    /**
     * converts kstat links to DC links
     * 
     */
    protected List convertToLinks(LinkData_kstat[] kstatLinks, Node node) {

        // A null input gives an empty list and null entries are skipped, but a remote cnode
        // missing from refreshCnodeMap makes the whole result null. buildRefreshCnodeMap must have
        // run first.
        if (kstatLinks == null)
            return new ArrayList();

        List nodeLinks = new ArrayList(kstatLinks.length);
        
        for (int i = 0; i < kstatLinks.length; i++) {
            if (kstatLinks[i] == null)
                continue;
            
            // The node's type decides how the local safari port splits into slot and WCI number.
            int localSafariPortId = kstatLinks[i].getLocalSafariPortId();
            EndPoint localEP = new EndPoint(node.getSCName(), node.getSCDomain(), 
                                        WCISafariPortUtil.getSlotNumber(localSafariPortId, node.getType()),
                                        WCISafariPortUtil.getWciNumber(localSafariPortId, node.getType()),
                                        kstatLinks[i].getLocalLinkNum());
            
            MessageLog.getInstance().logMessage(localEP.toString(), MessageLog.MEDIUM);
            
            int remoteSafariPortId = kstatLinks[i].getRemoteSafariPortId();
            
            Integer remoteCnodeId = new Integer(kstatLinks[i].getRemoteCnodeId());
            
            // The remote end is resolved through the cnode map, so only links to current members
            // can be converted.
            Node remoteNode = (Node)refreshCnodeMap.get(remoteCnodeId);
            
            if (remoteNode == null) {
                MessageLog.getInstance().logMessage("no remote node in map", MessageLog.ERROR);
                return null;
            }
            
            EndPoint remote = new EndPoint(remoteNode.getSCName(), remoteNode.getSCDomain(), 
                                        WCISafariPortUtil.getSlotNumber(remoteSafariPortId, remoteNode.getType()),
                                        WCISafariPortUtil.getWciNumber(remoteSafariPortId, remoteNode.getType()),
                                        kstatLinks[i].getRemoteLinkNum());
            
            MessageLog.getInstance().logMessage(remote.toString(), MessageLog.MEDIUM);
            
                    
            // The status reported by the node is kept on the converted link.
            ReserveLink rLink = new ReserveLink(localEP, remote, kstatLinks[i].getStatus());
            
            nodeLinks.add(rLink); 
        }
        
        return nodeLinks;
        
    }
    
    /**
     * Hook so that subclasses can supply a different parser for the private XML.
     */
    protected XMLPartitionConfig createPartitionParser(StringBuffer privateConfigData,
                                                       String dtdBasePath) {
        return new XMLPartitionConfig(privateConfigData, dtdBasePath, this);
    }
    
      
    /**
     * Returns the union of the partition's removal list and the given names, keeping the removal
     * list's order and appending names not already in it. Both lists must hold Strings. Example:
     * [A, B] and [B, C] give [A, B, C]; an empty removal list and [C] give [C].
     */
    private String[] determineNodesToRemove(PartitionData partData, List fabricNodes) {
        List result = new ArrayList();
        
        List partNodes = nodesToRemove(partData);
        int partNodeCount = partNodes.size();
        int fabricNodeCount = fabricNodes.size();
        
        // When either list is empty the result is simply the other one.
        if ( partNodeCount == 0 || fabricNodeCount == 0 ) {
            if ( fabricNodeCount == 0 ) {
                result.addAll(partNodes);
            } else {
                result.addAll(fabricNodes);
            }
        } else {
            result.addAll(partNodes);
        
            for ( int i = 0; i < fabricNodeCount; i++ ) {
                String fabricNode = (String)fabricNodes.get(i);
                boolean found = false;
            
                for ( int j = 0; j < partNodeCount; j++ ) {
                    String partNode = (String)partNodes.get(j);
                    if ( partNode.equals(fabricNode) ) {
                        found = true;
                        break;
                    }
                }
            
                if ( !found ) {
                    result.add(fabricNode);
                }
            }
        }
        
        return (String[])result.toArray(new String[0]);
    }
    
    /**
     * Returns the entries of arr1 that are not in arr2, in order and with duplicates kept; a null
     * array on either side gives an empty result. Example: [A, B, A] against [B] gives [A, A].
     */
    protected String[] diffStringArrays(String[] arr1, String[] arr2) {
        List diffStrings = new ArrayList();
        
        if ( arr1 == null || arr2 == null ) {
            return (String[])diffStrings.toArray(new String[0]);
        }
        
        for ( int i = 0; i < arr1.length; i++ ) {
            String arr1Str = arr1[i];
            
            if ( ! contains(arr1Str, arr2) ) {
                diffStrings.add(arr1Str);
            }
        }
        
        return (String[])diffStrings.toArray(new String[0]);
    }
    

    /**
     * First sorts each node into replace or initial using its proxy, then collects switch
     * configurations, and only after that changes hardware: controllers of dropped nodes are
     * deleted, switch configurations removed, replace, switch install, WCI install, initial and
     * enable run in that order, and a fixed pause follows.
     */
    private void distributeConfigs(Map rsmConfigs, Map rsmSwitchConfigs) throws FailedCommandException {

        String local = getClass().getName() +".distributeConfigs()\n" ;
        
        RPApi rp = null;
        int[] wcis = null;
        Map initList = new HashMap();      // key: SCName, Domain -> RsmConfiguration
        Map replaceList = new HashMap();  // key: SCName, Domain -> RsmConfiguration
        // Only nodes that already have a controller get install and enable entries, built from the
        // WCI ports of their new configuration.
        Map installWCIList = new HashMap();
        Map enableWCIList = new HashMap();
        
        // Configure each node
        Iterator iter = rsmConfigs.keySet().iterator();
        String hostname = null;
        String scId = null;
        try {
            
            // Simulation is read from the first member only; when on, every configuration is
            // logged and nothing is sent.
            boolean simulationEnabled = false;
            if ( members.size() > 0 ) {
                Node nd = (Node)members.get(0);
                simulationEnabled = nd.simulationEnabled();
            }
            
            while ( iter.hasNext() ) {
                scId = (String)iter.next();
                RsmConfiguration config = (RsmConfiguration)rsmConfigs.get(scId);
                
                hostname = config.controller.hostname;
                String userName = getUsername(hostname);
                // Written to the log before the filter below, so skipped nodes still get a config
                // record.
                MessageLog.getInstance().writeObjectToLog(config, hostname, ".cfg");

                // Skips all nodes in simulation, and skips nodes left out of a non-empty
                // distributionNodes. Example: with distributionNodes [A], node B is skipped and
                // node A is processed.
                if ( simulationEnabled || ! (distributionNodes.isEmpty() || distributionNodes.contains(scId)) ) {
                    continue;
                }
                
                
                rp = (RPApi)rmiRetriever.getProxy(hostname);
                SecurityCredential cred = PasswordCredHandler.instance().createCredential(hostname, null, userName);
                
                // A locked node aborts the whole distribution; since hardware changes only start
                // in the later phase, no node has been changed yet.
                if ( rp.isRSMConfigLocked(cred) ) {
                    String error = "Cannot send config to remote host: " + hostname + ". An MPI process is running and config changes are not allowed.";

                    MessageLog.getInstance().logMessage( error, MessageLog.ERROR );
                    FailedCommandException fce = new FailedCommandException(error, FMException.RSMConfigLockedEx,
                                                                            "RSM Configuration Locked Exception");
                    fce.addDataValue("solaris_hostname", hostname);
                    fce.addDataValue("partition_name", pdata.getName());
                    throw fce;
                }
                
                //    Place node configuration data into appropriate Map
                if ( controllerDefined(cred, rp, getPartitionID()) ) {
                    // REPLACE
                    if ( versionsOK(cred, rp, versionStamp) ) {
                        // Replace needs the new version stamp to be strictly greater than the
                        // node's; otherwise the whole distribution fails.
                        replaceList.put(scId, config);
                        MessageLog.getInstance().logMessage( local+"REPLACE\n" +config, MessageLog.HIGH );
                        wcis = getWCIArray(config);
                        installWCIList.put(scId, new InstallInfo(wcis));
                        enableWCIList.put(scId, new EnableInfo(wcis));

                    } else {
                        String error = "Error in RSM configuration versions";
                        MessageLog.getInstance().logMessage( local + error, MessageLog.ERROR );
                        throw new FailedCommandException(error);
                    }
                } else {
                    // INITIAL
                    MessageLog.getInstance().logMessage("******* CONTROLLER NOT DEFINED",MessageLog.HIGH);
                    // No controller for this partition exists on the node, so its full
                    // configuration is sent as an initial one.
                    initList.put(scId, config);
                    MessageLog.getInstance().logMessage( local+"INITIAL\n" +config, MessageLog.HIGH );

                } 
            }
            
            // Simulation ends here, before switches are contacted or anything is sent.
            if ( simulationEnabled ) {
                return;
            }
            
            
        } catch ( RemoteException re ) {
            // throwRemoteError always throws; hostname names the node being processed when the
            // failure happened.
            throwRemoteError(re, CONFIG_INFO_FAILURE, local , hostname);

        } catch ( NotBoundException nbe ) {
            throwRemoteError(nbe, CONFIG_INFO_FAILURE, local , hostname);

        } catch ( MalformedURLException mue ) {
            throwRemoteError(mue, CONFIG_INFO_FAILURE, local , hostname);

        } catch ( FailedCommandException fce ) {
            throw fce;

        } catch (Exception e) {
            String error = CONFIG_INFO_FAILURE +hostname+" "+e.getMessage();
            MessageLog.getInstance().logMessage( local + error + "  " + e, MessageLog.ERROR );
           
            throw new FailedCommandException( error );
        }

        Map installSwitchConfigs = new HashMap();
        try {
             // Every switch configuration is logged, but only those allowed by distributionNodes
             // are kept for install. The switch lookup only proves it is reachable; its result is
             // dropped.
             if (rsmSwitchConfigs != null) {
                MessageLog.getInstance().logMessage("********** rsmSwitchConfigs != null" , MessageLog.MEDIUM);
                Iterator switchIter = rsmSwitchConfigs.keySet().iterator();
                while ( switchIter.hasNext() ) {
                    hostname = (String)switchIter.next();
                    Object obj = (Object)rsmSwitchConfigs.get(hostname);
                    if ( distributionNodes.isEmpty() || distributionNodes.contains(hostname) ) {
                        installSwitchConfigs.put(hostname, obj);
                    }
                    MessageLog.getInstance().writeObjectToLog( obj, hostname, ".scfg" );
                    Remote ro = rmiRetriever.getSwitch(hostname);
                    ro = null;
                } 
             } 
        }
        catch (Exception e) {
             // Any failure while collecting switches is reported against the last switch host
             // tried.
             String error = "Failed to reach Switch SC "+hostname;
             MessageLog.getInstance().logMessage( local + error, MessageLog.ERROR );
             FailedCommandException fce = new FailedCommandException( error, FMException.UnreachableSwitchEx, 
                                                                      "Unreachable Switch Exception");
             fce.addDataValue("sc_name", hostname);
             throw fce;
        }

        // Now start configuring hardware       
        try {
            MessageLog.getInstance().logMessage(local+" Beginning replace/install/enable", MessageLog.LOW);
        
            // Nodes in the previous configuration but not in the new one lose their controller.
            // Example: old keys {A, B, C} and new keys {A, B} delete the controller on C; the
            // first build has no previous configuration and deletes nothing.
            if ( currentConfig != null ) {
                HashSet currentNodes = new HashSet(currentConfig.keySet());
                currentNodes.removeAll(rsmConfigs.keySet());
                String[] nodesToRemove = (String[])currentNodes.toArray(new String[currentNodes.size()]);
                removeRsmController(nodesToRemove);
            }
            
            MessageLog.getInstance().logMessage(local+" processing removeSwitchConfigs", MessageLog.LOW);
            removeSwitchConfigs(rsmSwitchConfigs);
            
            // Each step waits for all its threads before the next one begins, so the order of
            // these calls is the order the nodes see.
            MessageLog.getInstance().logMessage(local+" processing replaceRsmController", MessageLog.LOW);
            replaceRsmController(replaceList);

            MessageLog.getInstance().logMessage(local+" processing RsmSwitchConfigs ", MessageLog.LOW);
            installRsmSwitchConfigs(installSwitchConfigs);

            MessageLog.getInstance().logMessage(local+" processing installWCIList", MessageLog.LOW);
            installRsmController(installWCIList);

            MessageLog.getInstance().logMessage(local+" processing initialRsmController", MessageLog.LOW);
            initialRsmController(initList);

            MessageLog.getInstance().logMessage(local+" processing enableRsmController", MessageLog.LOW);
            enableRsmController(enableWCIList);
            
            Thread.currentThread();
            // Fixed eight-second pause after enabling; an interrupt cuts it short and is only
            // logged.
            Thread.sleep(8000);
        } catch (java.lang.InterruptedException e) {
            MessageLog.getInstance().logMessage(local+" distributeConfigs didnt get to sleep full term.", MessageLog.ERROR);
        } catch (FailedCommandException fce) {
            MessageLog.getInstance().logMessage(local + " " + fce, MessageLog.ERROR);
            throw fce;
        } catch (Exception e) {
            MessageLog.getInstance().logMessage( local + " " + e, MessageLog.ERROR );
            MessageLog.getInstance().logStackTrace(e);
            throw new FailedCommandException(e.toString());
        }
    }

    /**
     * A level of -1 leaves that striping level unchanged. Switches are removed as members, each
     * node's WCIs on its remove list move from used back to available, and the partition is
     * rebuilt. The rebuild's result is not returned; the method returns null.
     */
    public AbsentHWInterface downgradePartition( int linkStripeLevel, int wciStripeLevel, List switches, List nodes,
                                                 boolean distributeConfigs) throws FailedCommandException {
        String local = getClass().getName() +".downgradePartition(int, int, boolean)\n" ;
        MessageLog.getInstance().logMessage(local, 
                                                MessageLog.HIGH);
        
        // Set the desired stripe levels
        if ( linkStripeLevel != -1 ) {
            setLinkStripingLevel(linkStripeLevel);
        }
        if ( wciStripeLevel != -1 ) {
            setWCIStripingLevel(wciStripeLevel);
        }
            
        if ( switches != null ) {
            // remove the switches from use in this partition ...
            removeNodes(switches);
         }
       
        // Get to the task of cleaning up the wcis 
        if ( nodes != null ) {
            int numNodes = nodes.size();
            String partitionName = getName();
            for (int i = 0; i < numNodes; i++) {
                Node node = (Node)nodes.get(i);
                // The remove list is read twice: once to drop the WCIs from the used list, once to
                // add them back as available.
                node.removeUsedWcis(((Inventory)node).getRemoveWcisList(partitionName),
                                    partitionName);
                ((Inventory)node).addAvailableWcis(((Inventory)node).getRemoveWcisList(partitionName));
            }
        }
        // Now let the rest of the FM clean up.
           build(distributeConfigs, false);
        return null;    
    }

    public AbsentHWInterface downgradePartition(PartitionData partData, 
                                                List desiredNodes, 
                                                boolean distributeConfigs) throws FailedCommandException {
    
        // Removes the nodes that are on the remove list, then converts
        // to the desired striping levels.
        AbsentHWInterface unknown = null;
        
        // Pending-removal marks on every member are cleared before the new removal set is worked
        // out.
        clearNodeRemoveData(members);
        
        try {
            
            // PART A - remove nodes specified by nodesToRemove
            String[] nodesToRemove = determineNodesToRemove(partData, desiredNodes);
            // The base class gives an empty list; subclasses with switches return their own.
            List switches = switchesToRemove(partData);

            
            if ( (nodesToRemove != null) && (nodesToRemove.length > 0) ) {
                // Names that are not members are dropped by getNodes.
                List nodes = getNodes(nodesToRemove);
                
                List computeNodesAndSwitches = new ArrayList(nodes);
                computeNodesAndSwitches.addAll(switches);
                
                // Removes the nodes together with the switches and rebuilds.
                unknown = downgradePartition(computeNodesAndSwitches, distributeConfigs);
            }
            
            // PART B:   Make sure to convert back to desired striping levels
            
            // if our current config striping != the desired striping, go down ...
            if ( (((partData.getDesiredLinkStripingLevel() != -1) && (pdata.getLinkStripingLevel() != partData.getDesiredLinkStripingLevel())) ||
                  ((partData.getDesiredWCIStripingLevel() != -1) && (pdata.getWCIStripingLevel() != partData.getDesiredWCIStripingLevel()))) ) {
             
            	// Example: desired link level -1, desired WCI level 2 and current WCI level 4 call
            	// this with (-1, 2), leaving link striping alone and setting WCI striping to 2.
            	// The result replaces any earlier one.
            	unknown = downgradePartition(partData.getDesiredLinkStripingLevel(),
                                         partData.getDesiredWCIStripingLevel(), switches, new ArrayList(),
                                         distributeConfigs); 
            }
        } catch (Exception e) {
            // Every exception, FailedCommandException included, is rethrown as a new
            // FailedCommandException carrying only the message.
            MessageLog.getInstance().logStackTrace(e);
            throw new FailedCommandException(e.getMessage());
        }
       
    return unknown;
 }
        
    
    /**
     * Removes the nodes without rebuilding; the private data is only logged.
     */
    public AbsentHWInterface downgradePartition( List nodes, String privateData,
                                                 boolean distributeConfigs) throws FailedCommandException {
        String local = getClass().getName() +".downgradePartition(List, String, boolean)\n" ;
        MessageLog.getInstance().logMessage(local + privateData, MessageLog.HIGH);
        
        removeNodes(nodes);
    
        return null;
    }

    /**
     * Removes the nodes, rebuilds, and returns null whatever the build reports.
     */
    public AbsentHWInterface downgradePartition(List nodes, boolean distributeConfigs) throws FailedCommandException {
        String local = getClass().getName() +".downgradePartition(List, boolean)\n" ;
        MessageLog.getInstance().logMessage(local, MessageLog.HIGH);
        
        removeNodes(nodes);
        build( distributeConfigs,false);
        return null;
    }

    /**
     * With every member gone, the rebuild produces empty configurations; when distributeConfigs is
     * true, distributeConfigs then deletes the controller on every node of the previous
     * currentConfig, looked up through the fabric manager.
     */
    public AbsentHWInterface downgradePartition(boolean distributeConfigs) throws FailedCommandException {
        String local = getClass().getName() +".downgradePartition(boolean)\n" ;
        MessageLog.getInstance().logMessage(local, MessageLog.HIGH);
        
        // Remove every member from the partition, so that no partition
        // level resources remain reserved.
        removeNodes(members);
        build( distributeConfigs,false);
        return null;
    }
    
    /**
     * A null or empty map sends nothing; otherwise one threaded command runs per node.
     */
    private void enableRsmController(Map wciList) throws FailedCommandException {
        String local = getClass().getName() +".enableRsmController(Map)\n" ;
        if (! (wciList == null || wciList.size() <= 0) ) {
            MessageLog.getInstance().logMessage(local+" called", MessageLog.LOW);
            runProxyConfigCommand("enableRsmController", wciList);
        }
    }
    
    /**
     * Two objects of the same runtime class are equal when their names match and this object's
     * name and type are non-null; the type test compares this object's type with itself.
     */
    public boolean equals(Object thatObject) {
        boolean result = false;
        
        if ( thatObject == null ) {
            result = false;
        } else if ( this == thatObject ) {
            result = true;
        } else if ( this.getClass() == thatObject.getClass() ) {
            RSMDirectConnect that = (RSMDirectConnect)thatObject;
            
            String pname = getName();
            String ptype = getType();
            
            if ( pname != null && ptype != null ) {
                
                result = pname.equals(that.getName()) && ptype.equals(getType());
            }
        }
        
        return result;
    }
    
    /**
     * Only logs; no export is performed.
     */
    public void exportSharedMemory(Node node, int[] pageSizes) {
        String local = getClass().getName() + ".exportSharedMemory(Node, int[])\n" ;
        MessageLog.getInstance().logMessage(local, MessageLog.HIGH);
    }
    
    // Generates the graph of the desired partition topology and adjusts
    // the striping levels accordingly.
    protected List generateDesiredGraph() {
            
        // Rewrites the striping levels in pdata, both current and desired, before generating the
        // graph.
        String local = getClass().getName() +".generateDesiredGraph()\n" ;
        
        int numNodes  = members.size();
        DirectConnectDB dcdb = new DirectConnectDB();
        // Total stripe is WCI level times link level. Example: WCI 2 and link 2 give 4.
        int stripeLevel = pdata.getWCIStripingLevel() * pdata.getLinkStripingLevel();
        // Sum of the WCIs reserved by all members, used to choose between link and WCI striping.
        int reserveWCICount = reserveWciCount();

        if (numNodes > 2) {
            // WCI trumps link striping in case of nodes >2
            pdata.setWCIStripingLevel(stripeLevel);
            // With more than two nodes the whole stripe is carried by WCIs and link striping
            // becomes 1, so the branch below can only choose link striping through its two-node
            // test.
            pdata.setDesiredWCIStripingLevel(stripeLevel);
            pdata.setLinkStripingLevel(1);
            pdata.setDesiredLinkStripingLevel(1);
        }
        
        MessageLog.getInstance().logMessage(local + "stripeLevel = " + stripeLevel, MessageLog.HIGH);
        MessageLog.getInstance().logMessage(local + "numNodes = " + numNodes, MessageLog.HIGH);
        MessageLog.getInstance().logMessage(local + "reserveWCICount = " + reserveWCICount, MessageLog.HIGH);
        MessageLog.getInstance().logMessage(local + "PDATA link stripe = " + pdata.getLinkStripingLevel(), MessageLog.HIGH); 
        MessageLog.getInstance().logMessage(local + "PDATA WCI stripe = " +  pdata.getWCIStripingLevel(), MessageLog.HIGH); 

        // If 2 nodes are involved then we pick the stripe based on the number of reserved WCIs:
        //      fewer than stripeLevel*2 => link stripe == 2, WCI stripe == stripeLevel/2
        //      otherwise => WCI stripe == stripeLevel, link stripe == 1
        if ((stripeLevel != 1) && 
	          ((numNodes == 2 && reserveWCICount > 0  && reserveWCICount < (stripeLevel*2)) ||  pdata.getLinkStripingLevel() == 2) ) {
        	  // Example with two nodes and stripe 4: 6 reserved WCIs, fewer than 8, give WCI level
        	  // 2 and link level 2; 8 or more take the else branch with WCI level 4 and link level
        	  // 1. Integer division applies, so stripe 3 gives WCI level 1.
        	  MessageLog.getInstance().logMessage(local +" in link stripe", MessageLog.HIGH);
            pdata.setWCIStripingLevel(stripeLevel/2);
            pdata.setDesiredWCIStripingLevel(stripeLevel/2);
            pdata.setLinkStripingLevel(2);
            pdata.setDesiredLinkStripingLevel(2);
            dcdb.setLinkStripeFirst(true);
        } else {
        	MessageLog.getInstance().logMessage(local +" in WCI stripe", MessageLog.HIGH);
            pdata.setWCIStripingLevel(stripeLevel);
            pdata.setDesiredWCIStripingLevel(stripeLevel);
            pdata.setLinkStripingLevel(1);
            pdata.setDesiredLinkStripingLevel(1);
            dcdb.setLinkStripeFirst(false);
        }  
        // Each WCI supports 2 links
        dcdb.setLinksPerWCI(2);
        // The graph is generated for the node count, the total stripe and the number of S72
        // members.
        List desiredGraph = dcdb.generateGraph(numNodes, stripeLevel, getNodeCountByType(Node.S72));
        
        MessageLog.getInstance().logMessage(local + desiredGraph, MessageLog.HIGH);
        
        
        return desiredGraph;
    }
    
    public List getActualLinks() {
        return actualLinks;
    }
    
    public List getActualRoutes() {
        return actualRoutes;
    }

    /**
     * Keeps links whose two endpoint names include both nodes. Example: for origin A and
     * destination B, a link A to B is kept and A to C dropped. A null list gives an empty result.
     */
    private List getApplicableRouteLinks(String origNode, String destNode, List links) {
        List result = new ArrayList();
        
        int linkCount = links != null ? links.size() : 0;
        
        for ( int i = 0; i < linkCount; i++ ) {
            ReserveLink link = (ReserveLink)links.get(i);
            String endPointA = link.getSCNameDomainA();
            String endPointB = link.getSCNameDomainB();
            
            if ( (origNode.equals(endPointA) || origNode.equals(endPointB)) && 
                    (destNode.equals(endPointA) || destNode.equals(endPointB)) ) {
                result.add(link);
            }
        }
        
        return result;
    }
 
    
    /**
     * Always returns 0.
     */
    public int getAvailableNCSliceCount() {
        int sliceCount = 0;

        return sliceCount;
    }

    //
    // Since this PartItion does not contain configuration objects, this method will 
    // always return a null value
    //
    public String getConfig() {   
        return null;
    }
    
    public String getDTDBasePath() {
        return this.dtdBasePath;
    }
    
    public List getExpectedLinks() {
        return expectedLinks;
    }

    public long getFMNodeID(String scNameAndDomain) {
        return getFMNodeID(Node.getSCName(scNameAndDomain), Node.getSCDomain(scNameAndDomain));
    }
    
    /**
     * Returns -1 when the node is not a member.
     */
    public long getFMNodeID(String scName, String scDomain) {
        Node node = getNode(scName, scDomain);
        
        if (node == null) {
            return -1L;
        }
        
        return node.getFMNodeID();
    }
    
    /**
     * Method getHostname
     * 
     * Not supported by a Direct Connect partition.
     * 
     * @return String
     * 
     * @throws NoSuchMethodException always
     */
    public String getHostname() throws NoSuchMethodException {

        throw new NoSuchMethodException();
    }
    
    /**
     * Returns the status string of the first known link with an endpoint at the given slot, WCI
     * and link number, or the first status string when none matches. The answer is only as recent
     * as the last refreshLinks.
     */
    public String getLinkStatus(String scNameAndDomain, int slot, int wcID, int linkNum) {
        if ( actualLinks == null ) {
            return ReserveLink.linkStatusStrings[0];
        }
        
        EndPoint linkEP = new EndPoint(Node.getSCName(scNameAndDomain), 
                                       Node.getSCDomain(scNameAndDomain),
                                       slot,
                                       wcID,
                                       linkNum );
        String status = null;
        
        int linkCount = actualLinks.size();
        
        for ( int i = 0; i < linkCount; i++ ) {
            ReserveLink link = (ReserveLink)actualLinks.get(i);
            EndPoint compEPA = link.getEndPointA();
            EndPoint compEPB = link.getEndPointB();
            
            if ( linkEP.equals(compEPA) || linkEP.equals(compEPB) ) {
                status = link.getLinkStatusString();
                break;
            }
        }        
        
        if ( status != null ) {
            return status;
        }
        
        return ReserveLink.linkStatusStrings[0];
    }
    
    public final int getLinkStripingLevel() {
        return pdata.getLinkStripingLevel();
    }
    
    /**
     * Returns the actual links of the partition.
     * links are represented as strings - length may be zero
     */
    public String[] getLinks() {
    	// One string per link of the last refresh; the array is empty before any refresh.
    	String[] links = new String[actualLinks.size()];
    	for (int i = 0; i < actualLinks.size(); i++) {
    	    ReserveLink rl = (ReserveLink)actualLinks.get(i);
    	    links[i] = rl.toString();
    	}
    	return (links);
        }

    public NodeDataInterface getMaster() {
        return null;  // DCDC does not have a master
    }
    
    /**
     * A new array per call; the Node objects in it are shared with the member list.
     */
    public Node[] getMemberNodes() {
        Node[] result = new Node[members.size()];
        members.toArray(result);
        
        return result;
    }
    
    public NodeDataInterface[] getMembers() {
        NodeDataInterface[] result = new NodeDataInterface[members.size()];
        
        // Note, as Nodes implements NodeDataInterface, the Node objects in the members list are not
        // cast when placed in the result
        result = (NodeDataInterface[])members.toArray(result);
        
        return result;
    }

    public final String getName() {
        return pdata.getName();
    }
    
    /**
     * Returns the first net member whose cnode and FM node IDs both match, or null. The local
     * array hides the members field.
     */
    private NetMember getNetMember(RsmController controller, int cnodeID, long fmNodeID) {
        
        NetMember[] members = controller.getNetMembers();
        NetMember result = null;
        
        for ( int i = 0; i < members.length; i++ ) {
            if ( (members[i].cnodeid == cnodeID) && (members[i].fmnodeid == fmNodeID) ) {
                result = members[i];
                break;
            }
        }
        
        return result;
    }

    /**
     * Hook so that subclasses can supply their own nid manager.
     */
    protected RSMNidManager getNidManager(Object fm, RSMDirectConnect partition, Map linkMap, int controllerID, String partName, Map nodeConfigs, boolean isExternalUpdate)
            throws FailedCommandException {
        return new RSMNidManager(fm, partition, linkMap, controllerID, partName, nodeConfigs, isExternalUpdate);
        }
   
    /**
     * Splits the key into SC name and domain and searches the members.
     */
    public Node getNode(String scNameAndDomain) {
        String scName = Node.getSCName(scNameAndDomain);
        String scDomain = Node.getSCDomain(scNameAndDomain);
                
        return getNode(scName, scDomain);
    }
    /**
     * Builds a probe Node and relies on Node.equals; the first matching member is returned, or
     * null.
     */
    protected Node getNode(String scName, String scDomain) {
        Node searchNode = new Node(scName, scDomain);
        
        Node currentNode = null;
        Node result = null;
        int numNodes = members.size();

        for ( int i = 0; i < numNodes; i++ ) {
            currentNode = (Node)members.get(i);
            
            if ( currentNode.equals(searchNode) ) {
                result = currentNode;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Returns an empty string, not null, when no configuration is stored.
     */
    public String getNodeConfig(String scNameAndDomain) {
        String result = "";
        
        Object cfg = getNodeConfigObject(scNameAndDomain);
        if ( cfg != null ) {
            result = cfg.toString();
        }
        
        return result;
    }
      
    /**
     * Returns null before the first build or when the node has no stored configuration.
     */
    public Object getNodeConfigObject(String scNameAndDomain) {
        
        if ( currentConfig != null && nodeInCurrentConfig(scNameAndDomain) ) {
            RsmConfiguration cfg = (RsmConfiguration)currentConfig.get(scNameAndDomain);
            if ( cfg != null ) {
                return cfg;
            }
        }
        
        return null;
    }
   
    
    /**
     * Counts members whose type equals the given one.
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
     * Member keys of the members of the given type.
     */
    protected Set getNodeNamesByType(Node.NodeType nt) {
        int numNodes = members.size();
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
     * A null array gives an empty list, and names of non-members are dropped.
     */
    private List getNodes(String[] nodeNames) {
        List result = new ArrayList();
        
        for ( int i = 0; (nodeNames != null) && (i < nodeNames.length); i++ ) {
            Node node = getNode(nodeNames[i]);
            if ( node != null ) {
                result.add(node);
            }
        }
        
        return result;
    }
    

    /**
     * Counts switches as well as compute nodes.
     */
    public int getNumMembers() {
        return members.size();
    }
    
    
     
    public PartitionData getPartitionData() {
        String local = getClass().getName() +".getPartitionData()\n" ;

        // Since no configuration data is really kept here, we will use currentConfig,
        // (consisting of individual config info for nodes) and assemble
        // a PartitionData object for the representation of the partition
        //
        if(currentConfig == null || currentConfig.isEmpty()) {
            // With no stored configuration the record is returned as it stands.
            return pdata;
        } else {
            // Each call rewrites pdata's private XML from currentConfig and the parsed settings;
            // the same pdata object is returned, not a copy.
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
                // A write failure leaves the private data null.
                MessageLog.getInstance().logMessage(local + " failed to parse partition configuration "+ getName(), MessageLog.ERROR);
                pdata.setPrivateData(null);
            }
            return pdata;
        }
    }

    public int getPartitionID() {
        return pdata.getPartitionID();
    }
    
    public int getPartitionType() {
        return PartitionData.getPartitionTypeAsInt("RSM");
    }

    /**
     * setRMILkupSettings must have run first.
     */
    public RMILkupSettings getRMILkupSettings() {
        return rmiRetriever.getRMILkupSettings();
    }

    /**
     * Turns every lookup failure into a FailedCommandException; the three RMI lookup failures go
     * through throwRemoteError and carry the unreachable-proxy code and host name.
     */
    protected RPApi getRemoteProxy(String nodeName) throws FailedCommandException {
        String local = getClass().getName() +".getRemoteProxy(String)\n" ;
        RPApi result = null;
              
        
        try {
            result = (RPApi)rmiRetriever.getProxy(nodeName);
        } catch (MalformedURLException badURLe) {
            throwRemoteError(badURLe, REMOTE_COMM_FAILURE, local, nodeName);

        } catch (NotBoundException notBounde) {
            throwRemoteError(notBounde, REMOTE_COMM_FAILURE, local, nodeName);

        } catch ( RemoteException re ) {
            throwRemoteError(re, REMOTE_COMM_FAILURE, local, nodeName);

        } catch (Exception e) {
            // Other failures give a plain FailedCommandException without those data values.
            String error = REMOTE_COMM_FAILURE +nodeName+" "+e.getMessage();
            MessageLog.getInstance().logMessage( local + error + "  " + e, MessageLog.ERROR );
           
            throw new FailedCommandException( error );
        }

        return result; 
    }
        
    public RSMDCResourceManager getResourceManager() {
        return pmanager;
    }
    
    public RouteDataInterface[] getRoutes() {
        List routes = getActualRoutes();
        RouteDataInterface[] result = (RouteDataInterface[])routes.toArray(new RouteDataInterface[routes.size()]);
        
        return result;
    }
    
    /**
     * Linear search of currentConfig for the configuration whose controller has this cnode ID;
     * returns null when none does. currentConfig must be set.
     */
    private String getSCNameAndDomain(int cnodeID) {
        String result = null;
        
        Iterator iter = currentConfig.keySet().iterator();
        
        while ( iter.hasNext() ) {
            String key = (String)iter.next();
            RsmConfiguration config = (RsmConfiguration)currentConfig.get(key);
            
            if ( config.controller.cnodeid == cnodeID ) {
                result = key;
                break;
            }
        }
        
        return result;
    }

    /**
     * Maps the GNID to a cnode through the WCI data, then the cnode to a member key.
     */
    protected String getSCNameAndDomain(String scNameDomain, int gnid, WCIData wciData) {
        int cnode = wciData.mapGNIDToCNode(gnid);
        return getSCNameAndDomain(cnode);
    }
      
    /**
     * Switches are matched on SC name alone, compute nodes on name and domain; an empty string
     * means no match.
     */
    public String getScUsername(String hostname, String domain) {
        String result="";
        Node node = null;

        int numNodes = (members == null ? 0 : members.size());
        
        for ( int i = 0; i < numNodes; i++ ) {
            node = (Node)members.get(i);
            
            if ( node.getType() == Node.WCIX_SWITCH ) {
            	if ( hostname.equals(node.getSCName())  ) {
                    result = node.getSCUserName();
                    break;
                }            
            } else {
		        	if ( hostname.equals(node.getSCName()) && domain.equals(node.getSCDomain()) ) {
	                    result = node.getSCUserName();
	                    break;
	                }
            }
        }
        
        return result;
    }
    
    public String getSolarisHostname(String scNameAndDomain) {
        return getSolarisHostname(Node.getSCName(scNameAndDomain),
                                  Node.getSCDomain(scNameAndDomain));
    }
    
    
    /**
     * Returns null when the node is not a member.
     */
    public String getSolarisHostname(String scName, String scDomain) {
        Node node = getNode(scName, scDomain);
        
        if ( node == null ) {
            return null;
        }
        
        return node.getSolarisHostname();
    }   

    public String getTopology() {
        return "DirectConnect"; 
    }
    
    public int getTopologyType() {
        return PartitionData.getTopologyAsInt("DirectConnect");
    }
    
    public String getType() {
        return "RSM";
    }
    
    /**
     * Returns the union of the slices used by every stored configuration, not just the named
     * node's; the node is only checked for membership. Example: A using {1, 2} and B using {3}
     * give {1, 2, 3} for either node.
     */
    public BitSet getUsedNCSlices(String scNameAndDomain) {
       
        BitSet bs = new BitSet(255);
        
        Node nd = getNode(scNameAndDomain);
        if ( (currentConfig == null ) || ( nd == null ) ) {
            return bs;
        }
        
        Iterator iter = currentConfig.keySet().iterator();
        
        while (iter.hasNext() ) {
            String scNameDomain = (String)iter.next();
            RsmConfiguration configInfo = (RsmConfiguration)currentConfig.get(scNameDomain);
            
            BitSet bitSet = configInfo.getUsedNCSlices();
            bs.or(bitSet);
        }
        
        return bs;
    }

    /**
     * Returns null when no configuration is stored for the node; otherwise a fresh list of WCIs
     * with parolis filled.
     */
    public List getUsedWCIs(String SCNameDomain) {
        List result = null;
        
        Object config = getNodeConfigObject(SCNameDomain);
        
        if ( config != null ) {
            result = calculateUsedWCIs(SCNameDomain, (RsmConfiguration)config);
        }
        
        return result;
    }

    /**
     * Matches on Solaris host name and returns the proxy user name, or an empty string when no
     * member matches.
     */
    public String getUsername(String hostname) {
        String result="";
        Node node = null;

        int numNodes = (members == null ? 0 : members.size());
        
        for ( int i = 0; i < numNodes; i++ ) {
            node = (Node)members.get(i);
            if ( hostname.equals(node.getSolarisHostname()) ) {
                result = node.getProxyUsername();
                break;
            }
        }
        
        return result;
    }

    /**
     * Each call consumes the next stamp from the resource manager and stores it in the field; on
     * exhaustion -1 is returned and the field keeps its old value.
     */
    public long getVersionStamp() {
        String local = getClass().getName() +".getVersionStamp()\n" ;
        
        try {
            versionStamp = pmanager.getNextVersionStamp();
        } catch ( ResourceExhaustedException ree ) {
            MessageLog.getInstance().logMessage(local+" "+ree, MessageLog.ERROR);
            return -1;
        }
        
        return versionStamp;
    }
    
    protected WCI getWCI(String scNameAndDomain, int slot, int wciID, int gnid) {
        // Example: slot 3 and WCI 1 give the key scNameAndDomain followed by ":3:1".
        String key = scNameAndDomain + ":" + slot + ":" + wciID;
        
        Node node = getNode(scNameAndDomain);
        WCI wci = (WCI)wciList.get(key);
        if (wci == null) {
            // The GNID is fixed when the WCI is first created; later calls with another GNID
            // return the cached object unchanged.
            wci = new WCI(slot, wciID, WCI.RSM, gnid, node.getType());
            wciList.put(key, wci);
        }
        return wci; 
    }

    
    /**
     * Returns the port values of the configuration's WCI data, in order, as used for install and
     * enable.
     */
    private int[] getWCIArray(RsmConfiguration rsmConfig) {

        int[] wciIDs = null;
        WCIData[] wciData = rsmConfig.controller.routing.getWCIData();
        wciIDs = new int[wciData.length];
        
         for (int i = 0; i < wciData.length; i++) {
                wciIDs[i] = wciData[i].port;
            }
        
        return wciIDs;
    }

    public final int getWCIStripingLevel() {
         return pdata.getWCIStripingLevel();
     }   
        
    /**
     * A null or empty map sends nothing; otherwise one threaded command runs per node.
     */
    private void initialRsmController(Map nodeConfigs) throws FailedCommandException {
        String local = getClass().getName() +".initialRsmController(Map)\n" ;
        if (! (nodeConfigs == null || nodeConfigs.size() <= 0) ) {
            MessageLog.getInstance().logMessage(local+" called", MessageLog.LOW);
            runProxyConfigCommand("initialRsmController", nodeConfigs);
        }                       
    }
    
    /**
     * Copies the parsed partition-wide settings into the fields used when XML is written again.
     */
    private void initializePartitionSettings(XMLPartitionConfig parser) {
        linksPerWCI = parser.getLinksPerWCI();
        linkStripeFirst = parser.getLinkStripeFirst();
        versionStamp = parser.getVersionStamp();
        configProtocolVersion = parser.getConfigProtocolVersion();
    }
    
    /**
     * A null or empty map sends nothing; otherwise one threaded command runs per node.
     */
    private void installRsmController(Map wciList) throws FailedCommandException {
        String local = getClass().getName() +".installRsmController(Map)\n" ;
        if (! (wciList == null || wciList.size() <= 0) ) {
            MessageLog.getInstance().logMessage(local+" called", MessageLog.LOW);
        	runProxyConfigCommand("installRsmController", wciList);
        }
    }
    
    /**
     * To be implemented by sub-classes.
     * 
     * @param rsmSwitchConfigs
     * @throws FailedCommandException
     */
    protected void installRsmSwitchConfigs(Map rsmSwitchConfigs) throws FailedCommandException {
    	// Do nothing, base class doesn't use switches.
    }
    
    /**
     * True when a member has this SC name and domain.
     */
    private boolean isMember(String scname, String scDomain) {
        Node result = getNode(scname, scDomain);
        
        return result != null;
    }
    
    /**
     * Interrupts threads that are still alive and returns without waiting for them to end; a
     * SecurityException is printed and the next thread is tried.
     */
    protected void killRunningThreads(Thread[] threads) {
        for ( int i = 0; i < threads.length; i++ ) {
            if ( threads[i].isAlive() ) {
                try {
                    threads[i].interrupt();
                 } catch ( SecurityException e ) {
                    System.err.println("ERROR  in RSM " + e);
                }
            }
        }
    }
    
    /**
     * Each message goes to the result list, standard output and the log, prefixed there with the
     * method name.
     */
    protected void logAndAddVerifyData(List verList, String methodMsg, String msg) {
        verList.add(msg);
        System.out.println(msg);
        MessageLog.getInstance().logMessage(methodMsg+msg, MessageLog.HIGH);
    }
    
    // Is this node a key in the current configuration map
    protected boolean nodeInCurrentConfig(String scNameAndDomain) {
        // currentConfig must be non-null when this is called.
        return currentConfig.containsKey(scNameAndDomain);
    }
       
    /**
     * Returns the given record's list of node names to remove.
     */
    private List nodesToRemove(PartitionData pdata) {
        return pdata.getNodesToRemove();
    }
  
   
    /**
     * Does nothing here; subclasses with switches create switch configurations before the node
     * configurations are generated.
     */
    protected void prebuildSwitchConfigs(Map linkMap, NidManager nid) {
		// Do nothing, base class doesn't use switches.
    }

    /**
     * Pins WCIs of a node from the stored configuration to desired-graph nodes before full graph
     * matching, so that node keeps its WCIs where possible. At most one node is pinned.
     */
    private void premapGraph(List desiredGraph, List physicalGraph) {
        boolean premapped = false;
        // With no stored configuration there is nothing to keep.
        if (currentConfig == null || currentConfig.size() == 0) {
            return;
        }
    
        // At most the WCI striping level is pinned, or the desired level when it is set and lower.
        // Example: level 4 with desired level 2 pins at most 2 WCIs.
        int numWcisToMap = pdata.getWCIStripingLevel();
        if (pdata.getDesiredWCIStripingLevel() != -1
                && pdata.getDesiredWCIStripingLevel() < pdata.getWCIStripingLevel()) {
            numWcisToMap = pdata.getDesiredWCIStripingLevel();
        }
        
        Iterator iter = currentConfig.keySet().iterator();
        // Stops after the first node for which any WCI was found in the physical graph.
        while (!premapped && iter.hasNext()) {
            String scName = (String) iter.next();

            Node nd = getNode(scName);
    
            // Stored entries whose node is no longer a member are skipped.
            if (nd != null) {
                RsmConfiguration config = (RsmConfiguration) currentConfig.get(scName);    
                List nodeWCIs = config.getWCIs(getNode(scName).getType());
                if (nodeWCIs != null) {
                    if (nodeWCIs.size() > 0) {
                        int numWCISMapped = 0;
                        Stack desiredGraphNodes = null;
                        Set wcisToPreMap = new HashSet();
                        
                        for (int currentWCI = 0; currentWCI < nodeWCIs.size(); currentWCI++) {
                            ReserveWCI wci = (ReserveWCI) nodeWCIs.get(currentWCI);
                            // The SC name and domain are set on each stored WCI so its moniker
                            // matches the application data of the physical graph nodes.
                            wci.setSCName(nd.getSCName());
                            wci.setSCDomain(nd.getSCDomain());    
                            String wciMoniker = wci.getMoniker(nd.getType());
                            wcisToPreMap.add(wciMoniker);
                        }
    
                        // Walks the physical graph until enough WCIs are pinned.
                        for (int i = 0; i < physicalGraph.size() && numWCISMapped < numWcisToMap; i++) {
                            GraphNode gn = (GraphNode) physicalGraph.get(i);
                            String str = (String) gn.getApplicationData();
                            
                            if (wcisToPreMap.contains(str)) {
                                // Removing the moniker keeps a WCI from being pinned twice.
                                wcisToPreMap.remove(str);
                                // Candidates are picked once per node: the first desired node with
                                // the same type and the same buddy presence fixes a logical ID,
                                // and later desired nodes passing the same tests with that ID are
                                // added.
                                if (desiredGraphNodes == null) {
                                    int id = -1;
                                    for (int j = 0; j < desiredGraph.size(); j++) {
                                        GraphNode gnDesired = (GraphNode) desiredGraph.get(j);
                                        int currentID = ((Integer) gnDesired.getApplicationData()).intValue();
                                        boolean nodeHasBuddy = gn.getBuddy() != null;
                                        boolean desiredHasBuddy = gnDesired.getBuddy() != null;
                                        if (gnDesired.getType() == gn.getType()
                                                && desiredHasBuddy == nodeHasBuddy) {
                                            if (id == -1) {
                                                id = ((Integer) gnDesired.getApplicationData()).intValue();
                                                desiredGraphNodes = new Stack();
                                                desiredGraphNodes.push(gnDesired);
                                            } else if (currentID == id) {
                                                desiredGraphNodes.push(gnDesired);
                                            }
                                        }
                                    }
                                }
                                // Candidates come off the stack last in, first out; the mapping is
                                // set on both graph nodes.
                                if (desiredGraphNodes != null && !desiredGraphNodes.empty()) {
                                    GraphNode gnDesired = (GraphNode) desiredGraphNodes.pop();
                                    gn.setMappedNode(gnDesired);
                                    gn.setMapped(true);
                                    gnDesired.setMappedNode(gn);
                                    gnDesired.setMapped(true);
        
                                    numWCISMapped++;
                                }
                                // Set after any match, even when no candidate was left, which ends
                                // the outer loop after this node.
                                premapped = true;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Asks a node's proxy for its links in this partition and converts them; the result is null
     * when a remote cnode is unknown.
     */
    private List probeNodeLinks(Node node) throws FailedCommandException {
        
        String local = getClass().getName()+".probeNodeLinks";
        
        RPApi rp = null;
        String msg = "Could not get the link data for node: ";
        
        String hostname = node.getSolarisHostname();
        LinkData_kstat[] kstatLinks = null;
        
        String username = null;
           
        // Runs outside the try block, so lookup failures carry the remote-communication message.
        rp = getRemoteProxy(hostname);
        try {
            username = getUsername(hostname); 
                
            SecurityCredential cred = PasswordCredHandler.instance().createCredential(hostname, null, username);
            kstatLinks = rp.getLinks(cred, new Integer(getPartitionID()));
        } catch ( java.rmi.RemoteException re ) {
            throwRemoteError(re, msg, local, hostname);

        } catch (Exception e) {
            String error = "Could not get the link data for node: "+hostname+" "+e.getMessage();
            MessageLog.getInstance().logMessage( local + error + "  " + e, MessageLog.ERROR );
           
            throw new FailedCommandException( error );
        }
    
        // Convert from kstat links to DC links
        List nodeLinks = convertToLinks( kstatLinks, node);
            
        return nodeLinks;
    }
    
    /**
     * Gives the local GNID of each WCI in the configuration back to the resource manager.
     */
    private void reclaimNodeResources(RsmConfiguration config) {
        RsmController controller = config.controller;
        int cnodeID = controller.cnodeid;
        long fmNodeID = controller.fmnode_id;
        
        NetMember netMember = getNetMember(controller, cnodeID, fmNodeID); 

        // free the wcis
        WCIData[] wcis = controller.routing.getWCIData();
        
        for ( int i = 0; i < wcis.length; i++ ) {
            reclaimWCIResources(wcis[i]);
        }
    }
    
    private void reclaimWCIResources(WCIData wci) {
        pmanager.freeGNID(wci.local_gnid);
    }
    
    /**
     * Probes every compute node, pools the links and keeps each distinct link once. actualLinks is
     * replaced by a new list only after all probes succeed, so a failure leaves the previous list;
     * references obtained before from getActualLinks are not updated.
     */
    public void refreshLinks() throws FailedCommandException {
        String local = getClass().getName() + ".refreshLinks()\n" ;
        
        List allLinks = new ArrayList();
        
        // convertToLinks needs the cnode map of the current members.
        buildRefreshCnodeMap();
        
        for  ( int j = 0; j < members.size(); j++) {  
            Node node = (Node)members.get(j);

            if ( ! node.getType().equals(Node.WCIX_SWITCH) ) {
                List nodeLinks = probeNodeLinks(node);
                // A node whose report names an unknown cnode contributes no links.
                if ( nodeLinks != null ) {
                    allLinks.addAll(nodeLinks);
                }
            }
        }
        
        actualLinks.clear();
        if ( allLinks != null ) {
            actualLinks = removeDupeLinks(allLinks);
        }
    }

    /**
     * Builds one route per unordered pair of compute nodes, queried from the first node of the
     * pair. Example: members A, B, C give A to B, A to C and B to C. The list is cleared first, so
     * a failure leaves it partly filled.
     */
    public void refreshRoutes() throws FailedCommandException {
        String local = getClass().getName() + ".refreshRoutes()\n" ;
        
        actualRoutes.clear();
        
        // buildRoute converts links through the cnode map.
        buildRefreshCnodeMap();
                
        for ( int i = 0; i < members.size() - 1; i++) {
            Node memberA = (Node)members.get(i);
            
            if ( ! memberA.getType().equals(Node.WCIX_SWITCH) ) {
                for ( int j = i +1; j < members.size(); j++) {
                    Node memberB = (Node)members.get(j);
                    
                                
                    if ( ! memberB.getType().equals(Node.WCIX_SWITCH) ) {
                        CurrentRoute cr = buildRoute(memberA, memberB);
                        actualRoutes.add(cr);
                    }
                }
            }
        }
    }
    
    
    /**
     * Keeps the first of each group of equal links, in their original order, by pairwise
     * comparison.
     */
    private List removeDupeLinks( List links) {
        List uniqueLinks = new ArrayList();

        for ( int i = 0; i < links.size(); i++ ) {
            ReserveLink l = (ReserveLink)links.get(i);
            boolean found = false;
            
            for ( int j = 0; j < uniqueLinks.size(); j++ ) {
                ReserveLink l2 = (ReserveLink)uniqueLinks.get(j);
                if ( l2.equals(l) ) {
                    found = true;
                    break;
                }
            }
            
            if ( ! found ) {
                uniqueLinks.add(l);
            }
        }
        
        return uniqueLinks;
    }

    
    /**
     * The node must be a member: indexOf returns -1 otherwise and remove(int) then throws.
     */
    private void removeNode(Node node) {
        node.removeFromRSM(pdata.getName());
        members.remove(members.indexOf(node));
        removePdataNode(node);
    }
    
    
    /**
     * Walks backwards, so passing the member list itself works: removing from the end leaves
     * earlier indices valid. Example: [A, B, C] removes C, then B, then A.
     */
    private void removeNodes(List nodes) {
        String local = getClass().getName() + ".removeNodes(List)\n" ;

        MessageLog.getInstance().logMessage (local, 
                                                MessageLog.HIGH);
        
        int numNodes = nodes.size();
        for ( int i = (numNodes -1); i >= 0; i-- ) {
            Node node = (Node)nodes.get(i);
            removeNode(node);
            String msg = "\t"+ node.getSCName()+":"+node.getSCDomain()+" removed from partition \""+
                    pdata.getName()+"\"";
            MessageLog.getInstance().logMessage(local + msg, 
                                                    MessageLog.HIGH);
        }
        
        // Counted after removal to decide whether any configuration remains.
        numNodes = members.size();
        if ((numNodes - getNodeCountByType(Node.WCIX_SWITCH)) <= 1) {
            // At most one non-switch member remains, so there is no
            // configuration left to keep
            pdata.setPrivateData(new String(),false);
        }
    }
    
    // This just removes the node from the private pdata list
    private void removePdataNode(Node node) {
  
        // Removes the first entry with a case-insensitive match on SC host name and domain, then
        // stops, so removing while indexing is harmless.
        NodeData ndata = null;
        List ndatas = pdata.getNodeData();

        int numNodes = 0;
        
        if (ndatas != null)
            numNodes = ndatas.size();
        
        for (int i = 0; i < numNodes; i++) {
            ndata = (NodeData)ndatas.get(i);
            
            if (ndata.getSCHost().equalsIgnoreCase(node.getSCName())
                    && ((ndata.getSCDomain() == null && node.getSCDomain() == null)
                            || ndata.getSCDomain().equalsIgnoreCase(node.getSCDomain()))) {
                ndatas.remove(ndata);
                break;
            }
        }  
    }


    /**
     * Deletes this partition's controller on the named nodes. Node data comes from the fabric
     * manager rather than the member list, since the nodes may already have left. A null or empty
     * array does nothing.
     */
    private void removeRsmController(String[] nodesToRemove) throws FailedCommandException {
        String local = getClass().getName() +".removeRsmController(String[])\n" ;
        
        if ( (nodesToRemove == null) || (nodesToRemove.length == 0) ) {
            return;
        }
        
        List requestList = new ArrayList();
        
        NodeDataInterface nodeData = null;
        RPApi rp = null;
        SynchObject sync = new SynchObject();
        
        MessageLog.getInstance().logMessage(local + "Num threads = " + nodesToRemove.length, MessageLog.HIGH);
        String command = new String("deleteRsmController");
        SecurityCredential cred = null;
        Object[] args = null;
        
        for (int i = 0; i < nodesToRemove.length; i++) {
            String scNameDomain = nodesToRemove[i];

            // fm must implement FabricManagerInterfacePrivate and know every named node.
            nodeData = ((FabricManagerInterfacePrivate)fm).getMember(scNameDomain);
            String hostname = nodeData.getSolarisHostname();
            String userName = nodeData.getProxyUsername();
            
            try {

                cred = PasswordCredHandler.instance().createCredential(hostname, null, userName);
                rp = (RPApi)rmiRetriever.getProxy(hostname);
                args = new Object[] { cred, new Integer(getPartitionID()) };
                // Only nodes that still have a controller for this partition get a delete request.
                if ( controllerDefined(cred, rp, getPartitionID()) ) {
                    requestList.add(new ThreadedMethod(rp, command, hostname, args, sync));
                    MessageLog.getInstance().logMessage( local + "New threaded method " + " for " + hostname,
                            MessageLog.HIGH );
                }
            } catch ( Exception e ) {
                // Any lookup failure aborts before any delete has started.
                String error = " Failed to find remote proxy " + hostname;
                MessageLog.getInstance().logMessage( local + error+ " " + e, MessageLog.ERROR );
                FailedCommandException fce = new FailedCommandException( error, FMException.UnreachableProxyEx, "Unreachable Proxy Exception");
                fce.addDataValue("solaris_hostname", hostname);
                throw fce;
            }  
        } 
        ThreadedMethod[] request = new ThreadedMethod[requestList.size()];
        request = (ThreadedMethod[])requestList.toArray(request);
        // The expected response count equals the requests actually scheduled, so nodes without a
        // controller are not waited for.
        sync.setResponseCount(request.length);
        
        for ( int i = 0; i < request.length; i++ ) {
            request[i].start();
        }
        
        if ( request.length > 0 ) {
            // On timeout or failure the remaining threads are interrupted and the name of the
            // failed thread is reported.
            if ( sync.waitForResponses(MAX_WAIT_TO_DOWNLOAD_CONFIG) == false ) {
                killRunningThreads(request);
                throw new FailedCommandException( "ERROR " + command + " FAILED FOR: " + sync.getErrorResponseThreadName() );
            }
        }
    }
    
    
    /**
     * Does nothing here; subclasses with switches remove their switch configurations.
     */
    protected void removeSwitchConfigs(Map rsmSwitchConfigs) throws FailedCommandException {
    // Do nothing, base class doesn't use switches.
    }
    
    
    /**
     * Replaces the WCI's SC name and domain with those of the stored configuration whose
     * controller has the WCI's cnode ID.
     */
    private void replaceCnodeID(ReserveWCI wci) {
        String scNameAndDomain = getSCNameAndDomain(wci.getCnodeID());
        wci.setSCName(Node.getSCName(scNameAndDomain));
        wci.setSCDomain(Node.getSCDomain(scNameAndDomain));
    }

    /**
     * A null list counts as empty.
     */
    private void replaceCnodeIDs(List reserveWCIs) {
        int numWCIs = reserveWCIs == null ? 0 : reserveWCIs.size();
        
        for ( int i = 0; i < numWCIs; i++ ) {
            ReserveWCI wci = (ReserveWCI)reserveWCIs.get(i);
            replaceCnodeID(wci);
        }
    }
    
    /**
     * Both endpoints of every link are renamed; a null list counts as empty.
     */
    private void replaceLinkCnodeIDs(List reserveLinks) {
        int numLinks = reserveLinks == null ? 0 : reserveLinks.size();
        
        for ( int i = 0; i < numLinks; i++ ) {
            ReserveLink link = (ReserveLink) reserveLinks.get(i);
            
            ReserveWCI wciA = link.getEndPointA().getWCI();
            ReserveWCI wciB = link.getEndPointB().getWCI();
            
            replaceCnodeID(wciA);
            replaceCnodeID(wciB);
        }
    }
    
    /**
     * @param nodes
     * @param pdata
     */
    public void replaceNodeReserveData(List nodes, PartitionData pdata) {
        // Copies each node's reserved inventory from the given record; nodes it does not list keep
        // their current reservations. The parameter hides the pdata field.
        int numNodes = nodes == null ? 0 : nodes.size();
        
        for ( int i = 0; i < numNodes; i++ ) {
            Node node = (Node) nodes.get(i);
            NodeData nd = pdata.findNode(node.getSCName(), node.getSCDomain());
            if ( nd != null ) {
                ((Inventory)node).setReservedInventory(nd.getInventory());
            }
        }
    }
    
    /**
     * A null or empty map sends nothing; otherwise one threaded command runs per node.
     */
    private void replaceRsmController(Map nodeConfigs) throws FailedCommandException {
        String local = getClass().getName() +".replaceRsmController(Map)\n";
        
        if (! (nodeConfigs == null || nodeConfigs.size() <= 0) ) {
            MessageLog.getInstance().logMessage(local+" called", MessageLog.LOW);
            runProxyConfigCommand("replaceRsmController", nodeConfigs);
        }
    }
     
    /**
     * Total of the WCIs reserved for this partition across members. Example: counts 2, 0 and 2
     * give 4.
     */
    private int reserveWciCount() {
        int result = 0;
        
        int tmp = 0;
        int numNodes = (members == null ? 0 : members.size());
        for (int i = 0; i < numNodes; i++ ) {
            Node nd = (Node)members.get(i);
    
            tmp = ((Inventory)nd).getNumReservedWcis(pdata.getName());
            if ( tmp > 0 ) {
                result += tmp;
            }
        }
        
        return result;
    }
    
    /**
     * Builds one ThreadedMethod per map entry with the arguments credential, partition ID and that
     * node's configuration. Every proxy is looked up before any thread starts, so one unreachable
     * node aborts the command before anything is sent. Then waits up to one minute for all
     * responses.
     */
    private void runProxyConfigCommand(String command, Map configs) throws FailedCommandException {
        String local = getClass().getName() +".runProxyConfigCommand(String, Map)\n";
        
        int i = 0;
        ThreadedMethod[] request = new ThreadedMethod[configs.size()];
        
        String scNameDomain = null;
        String hostname = null;
        RPApi rp = null;
        
        // Expects one response per entry.
        SynchObject sync = new SynchObject(configs.size());
        
        Object configInfo = null;
        
        Iterator iter = configs.keySet().iterator();
        SecurityCredential cred = null;
        Object[] args = null;
        
        MessageLog.getInstance().logMessage(local + "Num threads = " + configs.size(), MessageLog.HIGH);
        
        while ( iter.hasNext() ) {
            scNameDomain = (String)iter.next();
            
            // find the appropriate interface to the next Node + NetMember in the Partition
            configInfo = configs.get(scNameDomain);
            
            // Every key must be a member, since the host name comes from the member Node.
            hostname = getNode(scNameDomain).getSolarisHostname();
            String username = getUsername(hostname);
            
            try {
            
                cred = PasswordCredHandler.instance().createCredential(hostname, null, username);
                args = new Object[] { cred, new Integer(getPartitionID()), configInfo };
                rp = (RPApi)rmiRetriever.getProxy(hostname);
            } catch ( Exception e ) {
                String error = " Failed to find remote proxy "+hostname;
                MessageLog.getInstance().logMessage( local + error + " " + e, MessageLog.ERROR );
                FailedCommandException fce = new FailedCommandException( error, FMException.UnreachableProxyEx, 
                                                                         "Unreachable Proxy Exception");
                fce.addDataValue("solaris_hostname", hostname);
                throw fce;
            }
    
            MessageLog.getInstance().logMessage( local + "New threaded method for " + hostname, MessageLog.HIGH );
            request[i++] = new ThreadedMethod(rp, command, hostname, args, sync);
        }
        
        for ( int j = 0; j < request.length; j++ ) {
            request[j].start();
        }
        
        // On timeout or failure the threads are interrupted and the failed host and partition name
        // are attached to the exception.
        if ( sync.waitForResponses(MAX_WAIT_TO_DOWNLOAD_CONFIG) == false ) {
            killRunningThreads(request);
            String erroneousHost = sync.getErrorResponseThreadName();
            String error = "ERROR " + command + " FAILED on node: " + erroneousHost;
            MessageLog.getInstance().logMessage( local + error, MessageLog.ERROR );
            FailedCommandException fce = new FailedCommandException( error, FMException.ConfigFailedEx, 
                                                                     "Configuration Failed Exception");
            fce.addDataValue("solaris_hostname", erroneousHost);
            fce.addDataValue("partition_name", pdata.getName());
            throw fce;
        }
    }
    

    /*
     * Call this method to save the last config distributed
     */
    protected void setCurrentConfig(Map rsmConfigs, Map rsmSwitchConfigs) {
        // Stores the map itself, not a copy; switch configurations are not kept here.
        currentConfig = rsmConfigs;
    }
        
   
    
    // Name of directory containing the DTD for the XML.
    public void setDTDBasePath(String dtdBasePath) {
        // Used when parsing and writing the private XML.
        this.dtdBasePath = dtdBasePath;
    }
    
    /**
     * Keeps the caller's list, which cleanPostConfigurationData later clears; it must not be null.
     */
    public void setDistributionNodes(List nodes) {
        distributionNodes = nodes;
    }
        
    //
    // link-back to the fabric
    //
    public void setFabricManager(Object fm) {
        // Must be an implementation of FabricManagerInterfacePrivate before build or controller
        // removal runs.
        this.fm = fm;
    }
    /**
     * Method setLinkStripingLevel
     * 
     * @param stripeLevel
     *  Set the desired link striping level.
     */
    public final void setLinkStripingLevel(int stripeLevel) {
        pdata.setLinkStripingLevel(stripeLevel);
    }
    
    /**
     * Method setName
     * 
     * @param name
     *  Set the name of the partition
     */
    public final void setName(String name) {
        pdata.setName(name);
    }

    /**
     * Method setPartitionData
     * 
     * @param partitionData
     *  Set the pdata object
     */
    public final void setPartitionData(PartitionData partitionData) {
        // A null record is ignored, keeping the old one.
        if ( partitionData != null ) {
            pdata = partitionData;
        }
    }

    /**
     * Method setPartitionData
     * 
     * @param nodes
     * @param partitionData
     * 
     */
    public void setPartitionData(List nodes, PartitionData partitionData) {
        
        // Members are replaced first because updateReservedInventories looks up each listed node
        // among them.
        if (nodes != null) {
            members = nodes;
        }
        if ( partitionData != null ) {
            pdata = partitionData;
            // Every NodeData in the record must match a member, or the inventory update fails on a
            // null node.
            updateReservedInventories(partitionData);
        }

    }

    /**
     * Only logs; neither argument is stored.
     */
    public final void setPartitionData(List nodes, String privateData) {
        String local = getClass().getName() +".setPartitionData(List, String)\n";
        
        MessageLog.getInstance().logMessage (local, 
                                                MessageLog.HIGH);    
    }

    /**
     * Method setPartitionID
     * 
     * @param partitionID
     *  Set the ID of the partition
     */
    public void setPartitionID(int partitionID) {
        pdata.setPartitionID(partitionID);                            
    }
    
    /**
     * Method setRMILkupSettings
     * 
     * @param settings
     */
    public void setRMILkupSettings(RMILkupSettings settings) {
        
        String local = getClass().getName() + ".setRMILkupSettings(RMILkupSettings)\n" ;
        
        // Each call replaces the retriever with a new one.
        rmiRetriever = new RMIObjectRetriever(settings);
        
        MessageLog.getInstance().logMessage(local+"RMI Lookup Values "+settings, MessageLog.MEDIUM);

    }
    
    /**
     * Seeds the resource manager's stamp counter; the versionStamp field is not changed.
     */
    public void setVersionStamp(long value) {
        pmanager.setVersionStamp( value );
    }
    /**
     * Method setWCIStripingLevel
     * 
     * @param stripeLevel
     *  Set the desired WCI striping level
     */
    public final void setWCIStripingLevel(int stripeLevel) {
        pdata.setWCIStripingLevel(stripeLevel);
    }
    
    /**
     * The base class has no switches to add.
     */
    protected List switchesToAdd(PartitionData pdata) {
        return new ArrayList();
    }
    
    /**
     * The base class has no switches to remove.
     */
    protected List switchesToRemove(PartitionData pdata) {
        return new ArrayList();
    }
    
    
    /**
     * Always throws, with the partition name attached.
     */
    private void throwIncompatibleConfigurationEx() throws FailedCommandException {
        String error=INCOMPATIBLE_CONFIG_METHOD+pdata.getName();
        MessageLog.getInstance().logMessage(error, MessageLog.ERROR);
        FailedCommandException fce = new FailedCommandException(error, FMException.IncompatibleConfigMethodEx, 
                                                                "Incompatible Configuration Method Exception");
        fce.addDataValue("partition_name", pdata.getName());
        throw fce;    
    }

    
    /**
     * Always throws, tagged as an unreachable proxy whatever the message, with the host name
     * attached.
     */
    protected void throwRemoteError(Exception e, String msg, String method, String hostname) throws FailedCommandException {
        String error = msg+hostname+" "+e.getMessage();
        MessageLog.getInstance().logMessage( method + error + "  " + e, MessageLog.ERROR );
       
        FailedCommandException fce = new FailedCommandException( error, FMException.UnreachableProxyEx, 
                                                                 "Unreachable Proxy Exception");
        fce.addDataValue("solaris_hostname", hostname);
        throw fce;    
    }

    public String toString() {
        return toString(0);
    }
    
    /**
     * One header line plus one line per member; members get one more tab than the header. Example:
     * indentTabs 1 prints the header after one tab and members after two.
     */
    public String toString(int indentTabs) {
        StringBuffer buf = new StringBuffer();
    
        String tabs = "";
        
        for ( int i = 0; i < indentTabs; i++ ) {
            tabs += "\t";
        }
    
        buf.append(tabs+"Partition \"" + getName() + "\" [" + getPartitionID() + "] "
            + "is a " + getTopology() + " " + getType() + " with striping: link = "
            + getLinkStripingLevel() + " WCI = " + getWCIStripingLevel() + "\n");
            
        int numNodes = members.size();
        
        for (int j = 0; j < numNodes; j++) {
            Node node = (Node) members.get(j);
            
            buf.append(tabs+"\tMember " + j + ": " + node.getSCName()+ ":"+ node.getSCDomain() + "  FM Node ID = "
                + node.getFMNodeID() + "  Solaris hostname = " + node.getSolarisHostname() + "\n");
        }
        return buf.toString();
    }


    /**
     * A non-empty distributionNodes overrides externalUpdate: listed nodes are updated, others
     * not. Example: externalUpdate false and list [A] update A but not B. The node's used WCIs are
     * then rebuilt from the configuration.
     */
    private void updateNode(Node node, RsmConfiguration config, boolean externalUpdate) throws FailedCommandException {
        String partitionName = getName();
        int cnodeID = config.controller.cnodeid;
        int controllerID = config.controller.controller_id;
        boolean update = externalUpdate;

        if ( ! distributionNodes.isEmpty() ) {
            if ( distributionNodes.contains(node.getSCNameAndDomain())) {
                update = true;
            } else {
                update = false;
            }
        }
        
        // Slices are passed as null here, unlike the join path in upgradePartition.
        node.setRSMMembershipData(cnodeID, controllerID, partitionName, null, false, update);

        // put all of the wcis back in the list of wcis used
        List wcis = calculateUsedWCIs(node.getSCNameAndDomain(), config);
        ((Inventory)node).setUsedWcis(wcis);
    }
    
    /**
     * currentConfig must be set and every key must name a member, since each key is resolved to a
     * Node.
     */
    protected void updateNodes(boolean externalUpdate) throws FailedCommandException {
        Iterator iter = currentConfig.keySet().iterator();
        while ( iter.hasNext() ) {
            String scNameAndDomain = (String)iter.next();
            RsmConfiguration nodeConfig = (RsmConfiguration)currentConfig.get(scNameAndDomain);
            updateNode( getNode(scNameAndDomain), nodeConfig, externalUpdate);
        }        
    }
    
    //
    // Update the contained reserveWCI and reserveLink objects with 
    // the inventorys from the PartitionData obect.
    
    private final void updateReservedInventories(PartitionData partitionData) {
        // Every listed NodeData must match a member, or the cast node is null.
        List nodes = partitionData.getNodeData();
        int size = nodes == null ? 0 : nodes.size();
        for ( int i = 0; i < size; i++ ) {
            NodeData node = (NodeData)nodes.get(i);
            Node nodeToUpdate = getNode(node.getSCHost(), node.getSCDomain());
            ((Inventory)nodeToUpdate).setReservedInventory(node.getInventory());
        }
    }
    
    /**
     * A level of -1 leaves that level unchanged. Switches join as members and NodeData, each
     * node's reserved WCIs are marked used, and the partition is rebuilt; the build's result is
     * returned.
     */
    public AbsentHWInterface upgradePartition( int linkStripeLevel, int wciStripeLevel, List switches, List nodes,
						                               boolean distributeConfigs) throws FailedCommandException {
				
        String local = getClass().getName() +".upgradePartition(int, int, List, List, boolean)\n" ;
        MessageLog.getInstance().logMessage(local, 
                                            MessageLog.HIGH);
        
        // Set the desired stripe levels
        if ( linkStripeLevel != -1 ) {
            setLinkStripingLevel(linkStripeLevel);
        }
        
        if ( wciStripeLevel != -1 ) {
            setWCIStripingLevel(wciStripeLevel);
        }
    
        // first we add the switches to our list of guys in this partition
        if ( switches != null ) {
            // Switches are added without a membership check.
            members.addAll(switches);
            addPdataNode(switches);
        }
      
        // second, go through the nodes and add their reserved WCIs to the used list 
        if ( nodes != null ) {
            int numNodes = nodes.size();
            for (int i = 0; i < numNodes; i++) {
                // getReservedWcis must return an array, not null, for asList.
                Node node = (Node)nodes.get(i);
                ((Inventory)node).addUsedWcis(Arrays.asList(((Inventory)node).getReservedWcis(pdata.getName())));
            }
        }
        
        AbsentHWInterface absentHW = build(distributeConfigs, false);
        return absentHW;
    }

    /**
     * Copies reserve data for the desired nodes, adds them and rebuilds, then rebuilds again if
     * striping differs from the desired levels. The second result replaces the first.
     */
    public AbsentHWInterface upgradePartition(PartitionData partData, 
                                              List desiredNodes, 
                                              boolean distributeConfigs) throws FailedCommandException {

        AbsentHWInterface missingHW = null;
    
        replaceNodeReserveData(desiredNodes, partData);
        
        try {
            // Here the desired nodes are Node objects.
            if ( (desiredNodes != null) && (desiredNodes.size() > 0) ) {
                    missingHW = upgradePartition(desiredNodes, distributeConfigs);
            }
    
            // PART B:   Make sure to convert to desired striping levels
            
            // if our current config striping != the desired striping, go up ...   
            if ( (((partData.getDesiredLinkStripingLevel() != -1) && (pdata.getLinkStripingLevel() != partData.getDesiredLinkStripingLevel())) ||
                  ((partData.getDesiredWCIStripingLevel() != -1) && (pdata.getWCIStripingLevel() != partData.getDesiredWCIStripingLevel()))) ) {
            	// Same test as in downgradePartition; example: desired WCI level 4 with current
            	// level 2 and link level -1 raise WCI striping to 4.
            	missingHW = upgradePartition(partData.getDesiredLinkStripingLevel(),
                                   partData.getDesiredWCIStripingLevel(), 
                                   new ArrayList(), 
                                   new ArrayList(),
                                   distributeConfigs);  
            }
            
        } catch ( FailedCommandException fce ) {
            // FailedCommandException is rethrown as is; other exceptions become a new one with
            // their message.
            MessageLog.getInstance().logStackTrace(fce);
            throw fce;
        } catch (Exception e) {
            MessageLog.getInstance().logStackTrace(e);
            throw new FailedCommandException(e.getMessage());
        }
        
        return missingHW;
    }
    
    
    /**
     * Only logs and returns null; nothing is added.
     */
    public AbsentHWInterface upgradePartition(List nodes, String privateData,
                                                  boolean distributeConfigs) throws FailedCommandException {
        String local = getClass().getName() +".upgradePartition(List, String, boolean)\n" ;
        MessageLog.getInstance().logMessage( local, 
                                                 MessageLog.HIGH);
        return null;
    }
    
    /**
     * Adds each node that is not yet a member: compute nodes take a cnode ID, switches join with
     * -1, slices are allocated when the map asks for them, membership is set, and the node joins
     * members and pdata. A single build follows.
     */
    public AbsentHWInterface upgradePartition(List nodes, Map scNameDomainsSlices, 
					                                    boolean distributeConfigs) throws FailedCommandException {
        
        String local = getClass().getName() +".upgradePartition(List, Map, boolean)\n" ;
        MessageLog.getInstance().logMessage( local, 
                                                 MessageLog.HIGH);
        
        // Adds the given nodes to the RSM partition
	
        // Reference to partition name
        String partitionName = pdata.getName();
        
        int numNodes = nodes.size();
        
        for ( int i = 0; i < numNodes; i++ ) {
            Node node = (Node)nodes.get(i);
            
	        // Nodes already present are logged and skipped, so repeats in the list do not join
	        // twice.
	        if ( isMember(node.getSCName(),node.getSCDomain()) ) {
		        MessageLog.getInstance().logMessage(local+"Node already in partition \"" + node.getSCName()+":"+node.getSCDomain(), 
			                                    MessageLog.ERROR);
	    	    continue;
	        }

	        // A switch joins with cnode ID -1.
	        int cnodeID = -1;
            // Do not create CNODE ID for RSMSwitch
	        if ( ! node.getType().equals(Node.WCIX_SWITCH) ) {
                try {
                    // On exhaustion the call throws; nodes added earlier in this loop stay members
                    // and no build runs.
                    cnodeID = pmanager.takeCnodeID();
                } catch ( ResourceExhaustedException e ) {
                    String errMsg = local + "\tNo C node IDs left" ;
                    MessageLog.getInstance().logMessage( errMsg, MessageLog.ERROR );
                    throw new FailedCommandException("No C node IDs left for " + node.getSCNameAndDomain());
                }
            }
            
            // The slice map must use keys of the form SC name, colon, SC domain.
            String key = node.getSCName()+":"+node.getSCDomain();
            List allocatedSlices = null;
            // Example: a value of 3 with the counter at 10 allocates slices 10, 11 and 12; a
            // missing or null entry allocates none.
            if ( (scNameDomainsSlices != null) && (scNameDomainsSlices.containsKey(key)) && (scNameDomainsSlices.get(key) != null) ) {
                int sliceCount = ((Integer)scNameDomainsSlices.get(key)).intValue();
                allocatedSlices = allocateSlices(sliceCount);
            }
                
            node.setRSMMembershipData(cnodeID, getPartitionID(), partitionName, allocatedSlices, true, distributeConfigs);
            // The node joins members only after its membership data is set.
            members.add(node);
            addPdataNode(node);
            
            MessageLog.getInstance().logMessage(local+"Node added to partition \"" + node.getSCName()+":"+node.getSCDomain(), 
				                                MessageLog.HIGH);
        }
        
        AbsentHWInterface ahi = build(distributeConfigs, false);
        return ahi;
    }

    public AbsentHWInterface upgradePartition( List nodes,
                                               boolean distributeConfigs ) 
					       throws FailedCommandException {
        String local = getClass().getName() +".upgradePartition(List, boolean)\n" ;
        MessageLog.getInstance().logMessage( local, 
                                                 MessageLog.HIGH);
        
        // A null slice map means no slices are allocated.
        return upgradePartition( nodes, (Map)null, distributeConfigs );
    }
    
    
    public AbsentHWInterface upgradePartition( boolean distributeConfigs, boolean fmRestart ) 
					       throws FailedCommandException {
        // Rebuilds from the current state; fmRestart affects only whether nodes are updated
        // externally.
        return build( distributeConfigs, fmRestart );
    }
    
    /**
     * For every stored configuration, fetches the node's own configuration for this partition and
     * compares controller ID, FM node ID, version stamp and WCIs, recording the first mismatch per
     * node. It does not throw; it returns the list of messages.
     */
    public Object verify() {
        String local = getClass().getName() +".verify()\n" ;
        MessageLog.getInstance().logMessage(local , 
                                                MessageLog.HIGH);
        List result = new ArrayList();
        String msg = PARTITON_VERIFY+pdata.getName()+":";
    
        logAndAddVerifyData(result, local, msg);
        
        if (currentConfig == null || currentConfig.isEmpty()) {
            msg = NO_VER_NODE_DATA;
            logAndAddVerifyData(result, local, msg);
            return result;      
        }
        
        Iterator iter = currentConfig.keySet().iterator();
        while (iter.hasNext() ) {
            String key = (String)iter.next();
            
            RsmConfiguration config = (RsmConfiguration)currentConfig.get(key);
            String hostname = config.controller.hostname;
            String userName = getUsername(hostname);
            
            RPApi rp = null;
            
            try {
                // A failed lookup leaves rp null and is reported below as an unreachable node.
                rp = (RPApi)rmiRetriever.getProxy(hostname);
            } catch ( Exception e ) {
                MessageLog.getInstance().logMessage(local + REMOTE_COMM_FAILURE + hostname + " " + e, MessageLog.ERROR);    
            }

            if (rp != null) {
                RsmConfiguration nodeConfig = null;
                try {
                    SecurityCredential cred = PasswordCredHandler.instance().createCredential(hostname, null, userName);
                    nodeConfig = rp.getConfigData(cred, new Integer( getPartitionID() ));
                } catch (Exception e) {
                    MessageLog.getInstance().logMessage(local + e.getMessage(), MessageLog.HIGH);
                }    
                
                // A failed fetch leaves nodeConfig null and is reported as an invalid controller
                // ID.
                if ((nodeConfig == null) || (config.controller.controller_id != nodeConfig.controller.controller_id) ) {
                    msg = FAILED_CONTR_ID_VER+hostname;
                    logAndAddVerifyData(result, local, msg);
                    continue;
                }
        
                if (config.controller.fmnode_id != nodeConfig.controller.fmnode_id) {
                    msg = FAILED_FM_ID_VER+hostname;
                    logAndAddVerifyData(result, local, msg);
                    continue;
                }
        
                if (config.controller.version_stamp != nodeConfig.controller.version_stamp) {
                    msg = FAILED_VERSION_VER+hostname;
                    logAndAddVerifyData(result, local, msg);
                    continue;
                }
    
                // Null means the WCI lists agree; otherwise the returned message names the
                // difference.
                String wciResult = verifyConfigWCIData(config, nodeConfig);
                if (wciResult != null) {
                    msg = wciResult+" "+"on node: "+ hostname; 
                    logAndAddVerifyData(result, local, msg);
                    continue;
                }  

                msg = NODE_PASED_VER+hostname;
                logAndAddVerifyData(result, local, msg);
                    
            } else {
                msg = FAILED_COMM_VER+hostname;
                logAndAddVerifyData(result, local, msg);
            }
        }

        // Only reported for direct connect partitions.
        if (getTopology().equals("DirectConnect")) {
            // Added only when the topology is DirectConnect, so subclasses reporting another
            // topology omit the closing line.
            logAndAddVerifyData(result, local, PARTITON_VERIFIED);
        }
        return result;
    }

    /**
     * Differing WCI counts give the striping message; with equal counts each local WCI must be in
     * the remote list. Example: 2 local and 3 remote WCIs give the striping message.
     */
    private String verifyConfigWCIData(RsmConfiguration thisConfig, RsmConfiguration thatConfig) {
        String result = null;
        
        WCIData[] wcis = thisConfig.controller.routing.getWCIData();
        int wciCount = wcis.length;
        RoutingData route = thatConfig.controller.routing;
        if ( wciCount == route.getWCIData().length ) {
            
            for ( int i = 0; i < wciCount; i++ ) {
                WCIData wci = wcis[i];
                if ( ! route.inWCIList(wci) ) {
                    result = FAILED_WCI_VER;
                    break;
                }
            }
        } else {
            result = FAILED_WCI_STRIPE_VER;
        }
        
        return result;
    }

    
    /**
     * True only when the local stamp is strictly greater than the node's. Example: local 7 and
     * remote 7 give false. Any exception, including a missing remote configuration, is logged and
     * gives false.
     */
    private boolean versionsOK(SecurityCredential cred, RPApi rp, long versionStamp) {
        String local = getClass().getName() +".versionsOK(RPApi, long)\n" ;
        boolean result = false;
        
        try {
            RsmConfiguration rsmConfig = rp.getConfigData(cred, new Integer( getPartitionID() ));
            long remoteVersion = rsmConfig.controller.version_stamp;
            
            if ( versionStamp > remoteVersion ) {
                result = true;
            } else {
                MessageLog.getInstance().logMessage(local+" Error in versions given "+versionStamp+" retrieved "+remoteVersion, 
                                                        MessageLog.ERROR);
            }
            
        } catch ( Exception e) {
            MessageLog.getInstance().logMessage(local +" "+e.getMessage(), MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(e);
        }   
        
        return result;
    }
}
