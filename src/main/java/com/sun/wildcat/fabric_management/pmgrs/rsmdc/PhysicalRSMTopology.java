/*
 * Builds a graph of compute-node WCIs and switch planes from fabric discovery link strings, and
 * later hands out the discovered links as ReserveLink objects. getCurrentTopology runs a Discovery
 * thread and parses each "a=b" link string into two PhysicalEndPoint objects. It orders the links
 * with sortDiscoveryData, adds one GraphNode per admitted WCI through addToGraph, and joins the
 * two ends through addEdge, which spreads each compute domain's WCIs over separate switch planes.
 * The working maps nodesMap, wcisMap, switchList and WciKeyPlaneMap are rebuilt at the start of
 * each call, and the two graph maps are dropped when it succeeds. discLinks is kept so that
 * getAndMarkPhysicalLink, called afterwards, can mark each discovered link as used once.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmdc;

import com.sun.wildcat.fabric_management.common.Discovery;
import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.GraphNode;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.RMILkupSettings;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A simple class to sort the discovery data into links and calculate the physical rsm topology
 * They may come back as switch=wci or wci=switch
 */
public class PhysicalRSMTopology {

    /**
     * Keys are node monikers ("sc:domain" for compute nodes, the bare sc name for switches); an
     * endpoint joins the graph only if its node moniker is a key here, and an empty map makes
     * getCurrentTopology return an empty list.
     */
    private Map      discoveryDomain;
    /**
     * WCI monikers allowed into the graph; null admits every WCI.
     */
    private Set      wcisToInclude;
    /**
     * WCI monikers kept out of the graph; null excludes none. Checked together with wcisToInclude
     * for each link end.
     */
    private Set      wcisToPreclude;

    /**
     * Each value is a List of GraphNodes, one per WCI of a compute node or one per plane of a
     * switch; set to null when getCurrentTopology succeeds.
     */
    private Map      nodesMap;     // a map of all the nodes (split by scName)
    /**
     * WCI moniker ("sc:domain:safPort" or "sc::plane") to its GraphNode; addToGraph checks it so
     * each WCI gets only one node.
     */
    private Map      wcisMap;
    /**
     * Filled by addToGraph for endpoints without a domain; getCurrentTopology renames these nodes
     * once all edges are built.
     */
    private List     switchList;   // a list of all the switch nodes
    /**
     * Passed unchanged to the Discovery constructor.
     */
    private Map       fmNodeIDMap;

    /**
     * Once a compute WCI has been joined to a switch plane, later links from that same WCI reuse
     * the plane stored here.
     */
    private Map      WciKeyPlaneMap;  // a map of ComputeNodeMonikerWithWciAsKey-> Switch Plane 
    /**
     * Next GraphNode id; reset to 0 for each topology, so ids run 0..n-1 and can index the
     * returned list.
     */
    private int      currentNodeID         = 0;
    /**
     * Links from the last getCurrentTopology that found link data; getAndMarkPhysicalLink reads
     * and marks them, so that call must come first.
     */
    private PhysicalLink[] discLinks;


    private RMILkupSettings rmiSettings;  // Settings needed to find the RMI Registry on the DC
  
    /**
     * Reserved links as PhysicalLinks; null admits every discovered link, otherwise a link is
     * admitted only if equals and hashCode find it here, whatever its end order.
     */
    private Set linksToInclude;
    /**
     * Supplies Node lookups for endpoint conversion and the degraded discovery data.
     */
    private RSMDirectConnect rsm;

    /**
     * Separates sc name, domain and numbers inside one endpoint string.
     */
    static public final String elementSeperator = ":";
    /**
     * Separates the two endpoints of a link string, e.g. "sw1:3=sc1:dA:4:1:2".
     */
    static public final String endPointSeperator = "=";

    public PhysicalRSMTopology(Map map, Set reserveWcis, Set usedWcis, ReserveLink[] reserveLinks,
       Map fmNodeIDMap, RMILkupSettings rmiSettings, RSMDirectConnect rsm) {
        discoveryDomain = map;
        wcisToInclude = reserveWcis;
        wcisToPreclude = usedWcis;
        // rsm must be set before the reserve links are converted, because
        // PhysicalEndPoint(EndPoint) looks up the node through getNode, which uses rsm.
        this.rsm = rsm;

        // A null reserveLinks leaves linksToInclude null, which later admits all discovered links.
        if (reserveLinks != null) {
            linksToInclude = new HashSet();
            for (int i = 0; i < reserveLinks.length; i++) {
                PhysicalLink pl = new PhysicalLink(reserveLinks[i]);
                linksToInclude.add(pl); 
            }
        }
        this.fmNodeIDMap = fmNodeIDMap;
        this.rmiSettings = rmiSettings;
    }

    // print out the topology graph
    private void PrintGraph(List graph) {

        // Logs each node with the full monikers of its adjacent nodes at HIGH level.
        int numGN = graph.size();

        for ( int j = 0; j < numGN; j++) {
            GraphNode gn = (GraphNode) graph.get(j);
            MessageLog.getInstance().logMessage(new StringBuffer(" gn ").append((String) gn.getApplicationData()).append(" : Adj nodes are").toString(), MessageLog.HIGH);
            List adjNodes =getAdjStrings(gn, false);
            for (int i = 0; i < adjNodes.size(); i++) {
               MessageLog.getInstance().logMessage(new StringBuffer("\t\t").append((String) adjNodes.get(i)).toString(), MessageLog.HIGH);
            }
        }
    }



    // add an edge to a graph from the node n1 with endpoint ept1
    // to the node n2 with endpoint ept2
    // the graph represents the physical wci/switch topology
    // if both nodes are switches the link is dropped
    // (graph node type 2 is a switch node, type 1 a compute node)
   private void addEdge(GraphNode gn1, PhysicalEndPoint ept1, GraphNode gn2, PhysicalEndPoint ept2) {

        // The two ends are sorted into a switch side and a compute side, so the plane logic below
        // handles a single case.
        GraphNode switchNode = null;
        PhysicalEndPoint switchNodeEP = null;
        GraphNode computeNode = null;
        PhysicalEndPoint computeNodeEP = null;
 
       if (gn1.getType() == 2
              && gn2.getType() == 2) {
          //
          // drop this link because this link does not exist
          // discovery is reporting it
          //
           MessageLog.getInstance().logMessage(new StringBuffer(" WARNING two switches are connected  fm drops link").append((gn1.getApplicationData()).toString()).append(" ").append((gn2.getApplicationData()).toString()).toString(), MessageLog.HIGH);
           
           return;
       }

       // Which argument is the switch does not matter here; if neither is a switch, the two
       // compute nodes are joined directly in both directions with no plane choice.
       if (gn1.getType() == 2) {
           switchNode = gn1;
           switchNodeEP = ept1;
           computeNode = gn2;
           computeNodeEP = ept2;
       } else if (gn2.getType() == 2) {
           switchNode = gn2;
           switchNodeEP = ept2;
           computeNode = gn1;
           computeNodeEP = ept1;
       } else {
        // neither node is a switch
           gn1.getAdjacentNodes().add(gn2);
           gn2.getAdjacentNodes().add(gn1);
           return;
       }

       List adjToComputeNode = getAdjStrings(switchNode, true);
       String computeNodeName = (String) computeNode.getApplicationData();
       // domainName is the "sc:domain" part of the compute node's moniker, e.g. "sc1:dA:12" gives
       // "sc1:dA".
       String domainName =getDomainName(computeNodeName);
       // The switch endpoint has no domain, so its moniker is the bare sc name, which keys the
       // list of every plane node made so far for this switch.
       String nodeKey = switchNodeEP.getMoniker(false);
       List switchLst = (List) nodesMap.get(nodeKey);
       int numSwitchNds = switchLst.size();

       // Keyed by the compute WCI rather than its node, so each WCI of a domain can sit on its own
       // plane while repeated links from one WCI share a plane.
       String computeNodeWciKey = computeNodeEP.getMoniker(true);
       Integer planeInt = (Integer) WciKeyPlaneMap.get(computeNodeWciKey);
       if (planeInt == null) {
           //
           // no plane for this computeNode yet so find the first switch that
           // does not have an adjacent node of this computeNode or
           // a plane that is already used for this domainName
           //
           List usedPlanes = getUsedPlanes(domainName,switchNode);

           // The first plane node, in creation order, whose neighbours include nothing from this
           // domain and whose plane number the domain has not used on the paired switches is
           // taken. Example: sc1:dA links WCI 10 to switch sw, so sw::0 is free and taken; when
           // WCI 11 of sc1:dA links to sw, sw::0 already lists sc1:dA, so no plane is free.
           GraphNode freeSwitchNode = null;

           for (int i = 0; i < numSwitchNds && freeSwitchNode == null; i++) {
               GraphNode gn = (GraphNode) switchLst.get(i);
               List adjNodes = getAdjStrings(gn, true);
               Integer plane = new Integer(getWciNumber(gn));
               if (!adjNodes.contains(domainName) && !usedPlanes.contains(plane)) {
                   freeSwitchNode = gn;
               }
           }
           // no free switch: add a new one on the next plane
           int switchPlane =  numSwitchNds;
           // A new plane is numbered with the current count of plane nodes, so with planes 0..n-1
           // present it becomes n ("sw::n"); in the example WCI 11 gets sw::1. safPort is borrowed
           // to build that moniker and put back to 0, because this endpoint object stays in
           // discLinks and wciMatch compares safPort later.
           if (freeSwitchNode == null) {
               switchNodeEP.safPort = switchPlane;
               freeSwitchNode = addToGraph(switchNodeEP, false);
               switchNodeEP.safPort = 0;
           } else {
              switchPlane = getWciNumber(freeSwitchNode);
           }
           freeSwitchNode.getAdjacentNodes().add(computeNode);
           computeNode.getAdjacentNodes().add(freeSwitchNode);
           // Recording the plane sends later links from the same WCI into the branch below.
           WciKeyPlaneMap.put(computeNodeWciKey, new Integer(switchPlane)); 
        } else {

           // plane found for this domain

           // we already know the correct plane so lookup switch node
           switchNodeEP.safPort = planeInt.intValue();
           // The stored plane rebuilds the plane moniker, e.g. plane 1 of sw gives "sw::1"; if the
           // list lacks that node, it is added.
           String  wciKey = switchNodeEP.getMoniker(true);
           GraphNode newSwitchNode = null;
           for (int i = 0; i < numSwitchNds && newSwitchNode == null; i++) {
               GraphNode gn = (GraphNode) switchLst.get(i);
               if (wciKey.equals(gn.getApplicationData())) {
                   newSwitchNode = gn;
               }
           }
           if (newSwitchNode == null) {
               newSwitchNode = addToGraph(switchNodeEP, false);
           }
           // Restores the parsed safPort of 0. The compute node is added to the adjacency lists on
           // each link, so a WCI with two links to one plane appears twice there.
           switchNodeEP.safPort = 0;
           newSwitchNode.getAdjacentNodes().add(computeNode);
           computeNode.getAdjacentNodes().add(newSwitchNode);
        }
    }

    // add a node to the graph if it is not already there; separate maps
    // are kept for the node and for the wci
    private GraphNode addToGraph(PhysicalEndPoint aEndPt, boolean isDirectConnect) {

        // The node key groups all WCIs (or planes) of one node; the wci key identifies this one
        // WCI or plane.
        String nodeKey = aEndPt.getMoniker(false);
        String wciKey = aEndPt.getMoniker(true);

        boolean isSwitchNode = false;
        // A missing domain marks a switch endpoint throughout this class.
        if (aEndPt.domain == null) {
            isSwitchNode = true;
        }
        GraphNode rv = null;
        // Returning the existing node keeps one GraphNode per WCI although a WCI appears in
        // several links; the existing node is returned unchanged.
        rv = (GraphNode) wcisMap.get(wciKey);
        if (rv != null) {
            // already there
            return rv;
        }

        List lst = (List) nodesMap.get(nodeKey);

        // Ids come from currentNodeID in creation order, so the n nodes of one topology get ids
        // 0..n-1; type 2 is a switch, type 1 a compute WCI.
        GraphNode gn = new GraphNode(currentNodeID);
        if (isSwitchNode) {
            gn.setType(2);
            switchList.add(gn);
        } else {
            gn.setType(1);
        }
        currentNodeID++;
        gn.setApplicationData(wciKey);
        wcisMap.put(wciKey, gn);
        if (lst == null) {
            lst = new ArrayList();
            nodesMap.put(nodeKey, lst);
        }
        lst.add(gn);
        // if this is a direct connected cat then it 
        // can not be adjacent to any nodes with the same name
        if (isDirectConnect) { 
            // The list holding every graph node of this node moniker, this one included, is passed
            // to setIllegalAdjacentNodes.
            gn.setIllegalAdjacentNodes(lst);
        }
        return gn;
    }

    // get all the domain names for all the adjacent nodes
    // of this gn
    private List getAdjStrings(GraphNode gn, boolean nameStringOnly) {
      // Returns one string per adjacency entry, so repeated entries repeat here; with
      // nameStringOnly each moniker is cut by getDomainName, e.g. "sc1:dA:12" to "sc1:dA" and
      // "sw::1" to "sw".
      List adjNodeStrings = new ArrayList();
      List adjNodes = gn.getAdjacentNodes();
      for (int i = 0; i < adjNodes.size(); i++) {
         String nodeName =  (String) ((GraphNode) adjNodes.get(i)).getApplicationData();
         String domainName =  nodeName;
         if (nameStringOnly) {
             domainName = getDomainName(nodeName);
         }
         adjNodeStrings.add(domainName);
      }
      return adjNodeStrings;
    }

    // get the first unused discovered link between the two wcis and mark it as used
    ReserveLink getAndMarkPhysicalLink(String node1,  String node2) {

        // discLinks must already have been set by getCurrentTopology.
        int numLinks = discLinks.length;
        // node1 and node2 are WCI monikers; a port of 0 is appended so stringToLinkSafariPort can
        // parse them, and the comparison below ignores ports. Example: "sc1:dA:12" and "sw::0"
        // give "sc1:dA:12:0=sw::0:0".
        String linkString = new StringBuffer(String.valueOf(node1)).append(":")
                                 .append("0").append(endPointSeperator)
                                 .append(node2).append(elementSeperator)
                                 .append("0").toString();

        PhysicalEndPoint[] ends = stringToLinkSafariPort(linkString);

        // Takes the first unused link whose WCI ends match in either order and marks it, so
        // repeated calls for one pair return its parallel links one at a time, then null.
        for (int i = 0; i < numLinks; i++) {
            PhysicalLink link = discLinks[i];         
            if (!link.hasBeenUsed) {
                if (link.compareWCIEndPoints(ends[0], ends[1])) {
                     link.hasBeenUsed = true;
                     return new ReserveLink(link.endPts[0].getEndPoint(), link.endPts[1].getEndPoint());
                }
            }
        }
        return null;
         
    }
    // get the Connection Graph by discovering the current physical fabric
    public ArrayList getCurrentTopology(boolean isDirectConnect, int numDesiredWCIS, Set starcats)
        throws Exception {

        // Graph state is rebuilt on each call, so nothing from an earlier topology is mixed in.
        currentNodeID = 0;
        nodesMap    = new HashMap();     // a map of type <node moniker, List of GraphNodes>
        wcisMap     = new HashMap();     // a map of type <moniker/wci string,  GraphNode>

        switchList = new ArrayList();
        WciKeyPlaneMap = new HashMap();  // a map of wci moniker->plane 

        try {

            if (discoveryDomain.size() == 0) {
                return new ArrayList(0);
            }
            Discovery dis = null;
            dis = new Discovery(discoveryDomain, fmNodeIDMap);

            // discovery times out in case something is broken

            dis.setTimeout(60);
            dis.setRMILkupSettings(rmiSettings);
            String discoveryData = rsm.pdata.getDiscoveryData();
            // When rsm.pdata holds degraded discovery data, it is given to Discovery as simulated
            // links before the thread starts.
            if (discoveryData != null) {
                Discovery.setSimulationLinks(discoveryData);	
                MessageLog.getInstance().logMessage("Using Degraded Configuration Discovery Data.", MessageLog.HIGH);
            }	
            ((Thread)dis).start();

            // Waits while the discovery thread is alive, for at most getTimeout() rounds of 2
            // seconds; interrupts are ignored, and link data is read even if the thread is still
            // running.
            int numTimes = dis.getTimeout();
            for (int i = 0; i < numTimes && ((Thread)dis).isAlive(); i++) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                }
            }

            // for every link a corresponding edge gets made in the graph

            String[] lst = dis.getStringLinkData();
            // No link data gives an empty topology; discLinks keeps whatever an earlier call
            // stored.
            if (lst == null) {
               return new ArrayList();
            }
            discLinks = sortDiscoveryData(lst);
            int numLinks = discLinks.length;
            for (int j = 0; j < numLinks; j++) {
                GraphNode gn1 = null;
                GraphNode gn2 = null;
                PhysicalLink pl = discLinks[j];
                PhysicalEndPoint[] ends = pl.endPts;
                // A link is used only if it passes the reserve-link filter. Each end is added only
                // if its node is in the discovery domain and its WCI passes the include and
                // preclude sets. A rejected end adds no edge, though the other end may already
                // have become a node.
                if (linksToInclude == null || linksToInclude.contains(pl)) {
                    String wciKey = ends[0].getMoniker(true);
                    String nodeKey = ends[0].getMoniker(false);
                    if (discoveryDomain.containsKey(nodeKey) &&
                          (wcisToInclude == null || wcisToInclude.contains(wciKey)) &&
                          (wcisToPreclude == null || !wcisToPreclude.contains(wciKey))) {
                        gn1 = addToGraph(ends[0], isDirectConnect);
                    }
                    wciKey = ends[1].getMoniker(true);
                    nodeKey = ends[1].getMoniker(false);
                    if (discoveryDomain.containsKey(nodeKey) &&
                          (wcisToInclude == null || wcisToInclude.contains(wciKey)) &&
                          (wcisToPreclude == null || !wcisToPreclude.contains(wciKey))) {

                        gn2 = addToGraph(ends[1], isDirectConnect);

                    }
                    // only add an edge when both ends were added to the graph
                   if ( gn2 != null && gn1 != null) {
                       addEdge(gn1, ends[0], gn2, ends[1]);
                   }

                }
            }

            // wcisMap has one entry per created node, so this list holds every GraphNode, in
            // HashMap order.
            List arrayLst = new ArrayList(wcisMap.values());

            // rv is a copy used for its size; every slot is overwritten by id below.
            ArrayList rv = new ArrayList(arrayLst);  // the current order

            PrintGraph(arrayLst);

            int numGN = arrayLst.size();

            // rename the switch nodes to their sc name with plane 0
            
            for (int j = 0; j < switchList.size(); j++) {
                // Every plane node of a switch is renamed to the same moniker, e.g. "sw::1"
                // becomes "sw::0", only after all edges are built; wcisMap keys keep the old
                // monikers.
                GraphNode gn = (GraphNode) switchList.get(j);
                String wciString = (String) gn.getApplicationData();
                String scName = getDomainName(wciString);
                String newAppData = new StringBuffer(String.valueOf(scName)).append(":").append(":").append("0").toString();
                gn.setApplicationData(newAppData);
            }
            // now order nodes by id because arrayLst is not
            for (int j = 0; j < numGN; j++) {
                // Ids are 0..numGN-1 with no gaps, so setting slot getId() places every node
                // exactly once and each index equals the node's id.
                GraphNode gn = (GraphNode) arrayLst.get(j);
                rv.set(gn.getId(), gn);            
            }

                // on starcats pair each wci of an even expander with the same wci of the next expander as buddies

                Iterator nodeIter = nodesMap.keySet().iterator();

                // Buddies are paired only when at least two WCIs are wanted; starcats holds node
                // monikers ("sc:domain") and is read only in that case.
                while (nodeIter.hasNext() && numDesiredWCIS >= 2) {
                    String node = (String) nodeIter.next();
                    if (starcats.contains(node)) {
                        List wcis = (List) nodesMap.get(node);
                        List wcisList = new ArrayList();

                        // Only compute WCI monikers are collected for pairing.
                        for (int k = 0; k < wcis.size(); k++) {
                            GraphNode gn = (GraphNode) wcis.get(k);
                            if (gn.getType() != 2) {
                                String wciString = (String) gn.getApplicationData();
                                wcisList.add(wciString);
                            }
                        }
                        if (wcis.size() > 0) {

                            String[] wcisString = (String[]) wcisList.toArray(new String[wcisList.size()]);
                            // Sorting fixes the order in which pairs are set and logged.
                            Arrays.sort(wcisString);
                            for (int k = 0; k < wcisString.length; k++) {
                                String wciKey = wcisString[k];
                                // Each safari port is split into an expander and a WCI number
                                // using the S72 layout. A WCI on an even expander is paired with
                                // the same WCI number on the next expander, found under
                                // "sc:domain:" plus the rebuilt safari port. Both nodes get each
                                // other as buddy; a missing match is only logged.
                                int safPort = getWciNumber(wciKey);
                                int expander = WCISafariPortUtil.getSlotNumber(safPort, Node.S72);
                                int wciID = WCISafariPortUtil.getWciNumber(safPort, Node.S72);
                                if (expander % 2 == 0) {
                                    int newSafPort = WCISafariPortUtil.convertToSafariPort(expander + 1, wciID, Node.S72);
                                    String buddyKey = new StringBuffer(String.valueOf(getDomainName(wciKey))).append(":").append(newSafPort).toString();
                                    GraphNode buddyGN = (GraphNode) wcisMap.get(buddyKey);
                                    GraphNode currentGN = (GraphNode) wcisMap.get(wciKey);

                                    if (buddyGN != null) {
                                        MessageLog.getInstance().logMessage(new StringBuffer(" getCurrentTopology: Setting graph buddies ").append(wciKey).append(buddyKey).append(">").toString(), MessageLog.HIGH);
                                        buddyGN.setBuddy(currentGN);
                                        currentGN.setBuddy(buddyGN);
                                    } else {
                                        MessageLog.getInstance().logMessage(new StringBuffer("getCurrentTopology: failed to set buddies for wci").append(wciKey).append(buddyKey).append(">").toString(), MessageLog.HIGH);
                                    }
                                }
                          }
                      }
                  }
              }
            // The graph maps are dropped only on success; switchList and WciKeyPlaneMap stay until
            // the next call.
            nodesMap = null;  // not needed
            wcisMap = null;
            return rv;
        } catch (Exception e) {
            // Any failure is logged with its stack trace and rethrown unchanged.
            MessageLog.getInstance().logMessage(new StringBuffer("ERROR getting topology ").append(e).toString(), MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(e);
            throw e;
        }
    }

    /**
     * StringTokenizer skips empty tokens, so "sw::1" has two tokens and yields "sw", while
     * "sc1:dA:12" has three and yields "sc1:dA". Any other count yields only the first token, and
     * an input with no token throws NoSuchElementException.
     */
    static String getDomainName(String node) {

        StringTokenizer tokenizer = new StringTokenizer(node, ":");
        int tokenCount = tokenizer.countTokens();
        String st1 = tokenizer.nextToken();
        String st2 = null;
        if (tokenCount == 3) {
            st2 = tokenizer.nextToken();
        }
        String rv = st1;
        if (st2 != null) {
            rv = new StringBuffer(String.valueOf(st1)).append(":").append(st2).toString();
        }
        return rv;
    }

    private Node getNode(String scName, String domain) {
       // stringToEndPt falls back to Node.UNKNOWN on a null result, while the PhysicalEndPoint
       // methods use the node's type directly.
       return rsm.getNode(scName, domain);
    }

        /**
         * gets the planes already used from the compute node to node to the switch
         *
         */
    List getUsedPlanes(String domainName, GraphNode switchNode) {

        // Collects names reached through this switch's compute neighbours: the switch's own sc
        // name plus the domain names of everything those neighbours touch. Usually that is this
        // switch and at most one other, and more than two names are logged.
        List adjNodes = switchNode.getAdjacentNodes();
        Set switchPair = new HashSet();
        switchPair.add(getDomainName((String) switchNode.getApplicationData()));

        for (Iterator iter = adjNodes.iterator(); iter.hasNext();) {
            GraphNode gn = (GraphNode) iter.next();
            List adjNodesToComputeNode = getAdjStrings(gn, true);
            switchPair.addAll(adjNodesToComputeNode);
        }
        if (switchPair.size() > 2) {
           MessageLog.getInstance().logMessage(new StringBuffer(" Warning might have cross connection  ").append(switchPair.toString()).toString(), MessageLog.HIGH);
        }
        // Scans every graph node whose getDomainName result is in that set and returns the plane
        // number of each one already adjacent to domainName. Example: if sw::0 and sw::2 both list
        // sc1:dA, the result holds 0 and 2.
        List rv = new ArrayList();
        for (Iterator iter = wcisMap.keySet().iterator(); iter.hasNext();) {
            String wciKey = (String) iter.next();
            if (switchPair.contains(getDomainName(wciKey))) {
                List adjNodeStrings = getAdjStrings((GraphNode) wcisMap.get(wciKey), true);
                if (adjNodeStrings.contains(domainName)) {
                    rv.add(new Integer(getWciNumber(wciKey)));
                }
            }
        }
        return rv;
    }

      private int getWciNumber(GraphNode gn) {
          String nodeName = (String) gn.getApplicationData();
          return getWciNumber ( nodeName);
      }

      /**
       * Returns the last ':'-separated field as an int, the safari port of a compute WCI or the
       * plane of a switch: 12 for "sc1:dA:12", 1 for "sw::1". A string with no field makes
       * parseInt throw NumberFormatException.
       */
      private int getWciNumber(String nodeName) {
          StringTokenizer tokenizer = new StringTokenizer(nodeName, elementSeperator);
              String lastToken = null;
          while (tokenizer.hasMoreTokens()) {
                  lastToken =  tokenizer.nextToken();
          }
          return Integer.parseInt(lastToken);
       }

     /**
         *
         * This is a top down algorithm to sort the broken RSM discovery data into links
         * link data is made up of pairs of links either IO node=switch my convention
         * or switch=IO node
         */

      public PhysicalLink[] sortDiscoveryData(String[] lst) {

          // The map holds, per WCI moniker of the first end, the only link seen so far; the set
          // marks WCIs seen in two or more links.
          Map physicalEndPoints1Links = new HashMap();
          Set physicalEndPoints2Links = new HashSet();

          MessageLog.getInstance().logMessage("discoveryData is ", MessageLog.HIGH);

          int numLinks = lst.length;
          List linksToRV = new ArrayList(numLinks);
          MessageLog.getInstance().logMessage("discoveryData is ", MessageLog.HIGH);
          for (int j = 0; j < numLinks; j++) {

              String str = lst[j];
              MessageLog.getInstance().logMessage(new StringBuffer("    ").append(str).toString(), MessageLog.HIGH);
              // Malformed strings give null ends and are skipped.
              PhysicalEndPoint[] ends = stringToLink(str);
              if (ends == null || ends[0] == null || ends[1] == null) {
                  continue;
              }
              // Puts the compute end first so ends[0] carries the domain. If both ends are
              // switches, the order stays.
              if (ends[0].domain == null) {
                  // swap endpoints
                  PhysicalEndPoint ep = ends[0];
                  ends[0] = ends[1];
                  ends[1] = ep;
              }
              // A first sighting parks the link in the map. A later sighting moves the parked
              // link, if still parked, into the result and then adds the new one, so all links of
              // a multi-link WCI enter in discovery order. Example: for L1(w1), L2(w2), L3(w1) the
              // result starts L1, L3.
              String wciKey = ends[0].getMoniker(true);
              if (!physicalEndPoints1Links.containsKey(wciKey) &&
                  !physicalEndPoints2Links.contains(wciKey)) {
                  physicalEndPoints1Links.put(wciKey, new PhysicalLink(ends));
              } else {
                  physicalEndPoints2Links.add(wciKey);
                  if (physicalEndPoints1Links.containsKey(wciKey)) {
                      linksToRV.add(physicalEndPoints1Links.get(wciKey));
                      physicalEndPoints1Links.remove(wciKey);
                  }
                 linksToRV.add(new PhysicalLink(ends));
              }
        }
        MessageLog.getInstance().logMessage("finished printing discovery data", MessageLog.HIGH);

        // if there are any leftover entries in this table then they need to be added
        linksToRV.addAll(physicalEndPoints1Links.values());
        return (PhysicalLink[]) linksToRV.toArray(new PhysicalLink[linksToRV.size()]);
    }

      private PhysicalEndPoint stringToEndPt(String endPt) {

          String local = "PhysicalRSMTopology:stringToendPt";

          // Accepts "sc:port" for a switch end (no domain, safari port 0) or
          // "sc:domain:slot:wci:port" for a compute end, whose slot and WCI number become one
          // safari port using the node's type (Node.UNKNOWN if rsm has no such node). Other field
          // counts are logged and return null; a non-numeric field throws NumberFormatException.
          StringTokenizer tokenizer = new StringTokenizer(endPt, elementSeperator);
          int tokenCount = tokenizer.countTokens();
          if (tokenCount != 5 && tokenCount != 2) {
              MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local)).append(" bad discovery data link is <").append(endPt).append(">").toString(), MessageLog.HIGH);
              return null;
          }
          String st1 = tokenizer.nextToken();
          String st2 = tokenizer.nextToken();

          if (tokenCount == 2) {
              return  new PhysicalEndPoint(st1, null, 0, Integer.parseInt(st2));
          }

          String st3 = tokenizer.nextToken();
          String st4 = tokenizer.nextToken();
          String st5 = tokenizer.nextToken();
          Node nd = getNode(st1, st2);

          Node.NodeType  lnt = Node.UNKNOWN; 
          if (nd != null) {
             lnt = nd.getType();
          }
          return new PhysicalEndPoint(st1, st2, WCISafariPortUtil.convertToSafariPort(Integer.parseInt(st3), Integer.parseInt(st4), lnt), Integer.parseInt(st5));
      }

      private PhysicalEndPoint stringToEndPtSafariPort(String endPt) {

          String local = "PhysicalRSMTopology:stringToendPt";

          // Parses monikers that already carry a safari port, as built in getAndMarkPhysicalLink:
          // four fields "sc:domain:safPort:port" for a compute end, or three for a switch, because
          // the tokenizer skips the empty domain in "sw::0:0" and domain stays null.
          StringTokenizer tokenizer = new StringTokenizer(endPt, elementSeperator);
          int tokenCount = tokenizer.countTokens();

          if (tokenCount > 4 || tokenCount < 3) {
              MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local)).append(" bad discovery data link is <").append(endPt).append(">").toString(), MessageLog.HIGH);
              return null;
          }
          String st1 = tokenizer.nextToken();
          String st2 = null;
          if (tokenCount == 4) {
              st2 = tokenizer.nextToken();
          }
          String st3 = tokenizer.nextToken();
          String st4 = tokenizer.nextToken();
          return new PhysicalEndPoint(st1, st2, Integer.parseInt(st3), Integer.parseInt(st4));

      }

     private PhysicalEndPoint[] stringToLink(String link) {
         String local = "PhysicalRSMTopology:stringToLink";
         PhysicalEndPoint[] pl = new PhysicalEndPoint[2];
         // Needs exactly two '='-separated parts; either element of the returned pair can still be
         // null if its endpoint failed to parse.
         StringTokenizer tokenizer = new StringTokenizer(link, endPointSeperator);
         if (tokenizer.countTokens() != 2) {
             MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local)).append(" bad discovery data link is <").append(link).append(">").toString(), MessageLog.HIGH);
             return null;
         }
         pl[0] = stringToEndPt(tokenizer.nextToken());
         pl[1] = stringToEndPt(tokenizer.nextToken());
         return pl;
    }

    private PhysicalEndPoint[] stringToLinkSafariPort(String link) {
         String local = "PhysicalRSMTopology:stringToLink";
         PhysicalEndPoint[] pl = new PhysicalEndPoint[2];
         // Same split as stringToLink, but each end is parsed with stringToEndPtSafariPort.
         StringTokenizer tokenizer = new StringTokenizer(link, endPointSeperator);
         if (tokenizer.countTokens() != 2) {
             MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local)).append(" bad discovery data link is <").append(link).append(">").toString(), MessageLog.HIGH);
             return null;
         }
         pl[0] = stringToEndPtSafariPort(tokenizer.nextToken());
         pl[1] = stringToEndPtSafariPort(tokenizer.nextToken());
         return pl;
    }

    /**
     * An unordered pair of endpoints from discovery or from a reserve link; hasBeenUsed is set
     * once getAndMarkPhysicalLink hands the link out.
     */
    private class PhysicalLink {

        public PhysicalEndPoint[] endPts;
        public boolean hasBeenUsed;
        /**
         * Converting reserve-link endpoints needs rsm to know each node, because
         * PhysicalEndPoint(EndPoint) reads the node type to get the safari port.
         */
        PhysicalLink(ReserveLink rl) {
            PhysicalEndPoint[] ep = { new PhysicalEndPoint(rl.getEndPointA()),
                                 new PhysicalEndPoint(rl.getEndPointB())};
            endPts = ep;
            hasBeenUsed = false;
        }
        PhysicalLink(PhysicalEndPoint[] endPts) {
            this.endPts = endPts;
            hasBeenUsed = false;
        }

        // do not consider the port number
        boolean compareWCIEndPoints(PhysicalEndPoint endA, PhysicalEndPoint endB) {
  
             // Matches in either orientation and ignores port numbers, so parallel links between
             // the same two WCIs all match.
             if (endA.wciMatch(this.endPts[0]) && endB.wciMatch(this.endPts[1])) {
                     return true;
             } else if (endB.wciMatch(this.endPts[0]) && endA.wciMatch(this.endPts[1])) {
                     return true;
             }
             return false;
        }

        /**
         * Equal when both ends match on WCI and port in the same or swapped order; this lets
         * linksToInclude.contains find a discovered link whatever its end order.
         */
        public boolean equals(Object thatObj) {
           
           if (this == thatObj) {
               return true;
           } else if (thatObj == null ||  (this.getClass() != thatObj.getClass())) {

               return false;
           } else {
             PhysicalLink that = (PhysicalLink) thatObj;
             if (that.endPts[0].endpointMatch(this.endPts[0]) && (that.endPts[1].endpointMatch(this.endPts[1]))) {
                     return true;
             } else if (that.endPts[1].endpointMatch((this.endPts[0])) && that.endPts[0].endpointMatch(this.endPts[1])) {
                     return true;
             }
             return false;
           }
        }
        // make sure hashCode is same for two equal objects
        public int hashCode() {

            // Order-independent to agree with equals: the two sc names are joined in sorted order
            // and both safari ports are added, leaving out domains and port numbers. Example: ends
            // ("a", 5) and ("b", 7) give "ab".hashCode() + 12 in either order.
            String s1 = endPts[0].scName;
            String s2 = endPts[1].scName;

            int rv;
            if (s1.compareTo(s2) < 0) {
                String val = new StringBuffer(String.valueOf(s1)).append(s2).toString();
                rv = val.hashCode();
            } else {
                String val = new StringBuffer(String.valueOf(s2)).append(s1).toString();
                rv = val.hashCode();
            }
            rv += endPts[0].safPort + endPts[1].safPort;
            return rv;
        }
    }



    /**
     * One link end: sc name, a domain that is null for switches, a safari port (0 for switch ends
     * parsed from discovery, briefly a plane number inside addEdge), and a port number.
     */
    private class PhysicalEndPoint {

        public String domain;
        public String scName;
        public int    safPort;
        public int    portNum;

        /**
         * The node type from rsm turns the reserved WCI into a safari port, so rsm must know the
         * node.
         */
        PhysicalEndPoint(EndPoint ep) {
            ReserveWCI rw = ep.getWCI();
            scName = rw.getSCName();
            domain = rw.getSCDomain();
            Node nd = getNode(scName, domain);
            safPort = rw.getSafariPort(nd.getType());
            portNum = ep.getPort();
        }

        PhysicalEndPoint(String scName, String domain, int safPort, int portNum) {
            this.domain  = domain;
            this.scName  = scName;
            this.safPort = safPort;
            this.portNum = portNum;
        }

        /**
         * Same WCI and same port number.
         */
        boolean endpointMatch(PhysicalEndPoint that) {

            if (this.portNum ==  that.portNum && this.wciMatch(that)) {
                return true;
            }
            return false;
        }

        /**
         * Reverses the parsing by splitting safPort back into slot and WCI number for the node's
         * type; rsm must know the node.
         */
        EndPoint getEndPoint() {
           Node nd = getNode(scName, domain);
           return new  EndPoint(scName, domain, WCISafariPortUtil.getSlotNumber(safPort, nd.getType()), WCISafariPortUtil.getWciNumber(safPort, nd.getType()), portNum, nd.getType());
        }

        /**
         * With includeWci: "sc:domain:safPort", or "sc::safPort" for a switch; without:
         * "sc:domain", or the bare sc name for a switch. Example: sc1, dA, 12 gives "sc1:dA:12"
         * and "sc1:dA".
         */
        String getMoniker(boolean includeWci) {
            String rv;
            if (includeWci) {
               if (this.domain == null) {
                   rv = new StringBuffer(String.valueOf(this.scName)).append(":").append(":").append(this.safPort).toString();                      
               } else {
                   rv = new StringBuffer(String.valueOf(this.scName)).append(":").append(this.domain).append(":").append(this.safPort).toString();
               }
            } else {
               if (this.domain == null) {
                   rv = scName;
               } else {
                   rv= new StringBuffer(String.valueOf(this.scName)).append(":").append(this.domain).toString();
               }
            }
            return rv;
        }

        /**
         * WCI moniker plus the port number, e.g. "sc1:dA:12:2".
         */
        String getMonikerWithLink() {
            String moniker = this.getMoniker(true);
            String rv = new StringBuffer(String.valueOf(moniker)).append(":").append(portNum).toString();
            return rv;
        }

        boolean isSwitch() {
            if (this.domain == null) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Domains match when they are equal strings or both null; together with sc name and safari
         * port this identifies one WCI, ignoring the port number.
         */
        boolean wciMatch(PhysicalEndPoint that) {

            boolean domainMatch = false;
            if (that.domain != null && this.domain != null) {
                if (this.domain.equals(that.domain)) {
                    domainMatch = true;
                }
            } else if (that.domain == this.domain) {
                domainMatch = true;
            }
            if (domainMatch && this.scName.equals(that.scName) && this.safPort == that.safPort) {
                return true;
            }
            return false;
        }

    }
}
