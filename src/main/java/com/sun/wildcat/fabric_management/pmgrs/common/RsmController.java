package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.FMException;
import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.PartitionInterface;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.ValuePairIntInt;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;
import com.sun.wildcat.fabric_management.wcfm.FabricManagerInterfacePrivate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Application specific configuration data for a RSM
 * fabric controller
 *
 */

public class RsmController implements Serializable {
  /** protocol version for the configuration data **/
  public int config_protocol_version = 2;
  
  /** RSM controller number in the fabric **/
  public int controller_id = -1;
  
  /** Globally unique id of the FM node associated with this controller **/
  public long fmnode_id = -1;

  /** Internet hostname associated with this controller **/
  public String hostname;

  /** Version stamp for these configuration parameters **/
  public long version_stamp = -1;

  /** Cnode ID of the FM node described by this configuration **/
  public int cnodeid = -1;

  /** 
    * NC slice that can be used by ncs controller for additional
    * internode connections under exceptional circumstances
    */
  public int extra_slice = -1;

  /** Routing data for this RSM fabric controller **/
  public RoutingData routing;

  /** List of other nodes on the controller's net **/
  private NetMember[] members;

  /** Base cnode index for fabric interconnect communication **/
  private static final int COMM_BASE = 2;

  /** 8K page size used in NC communication **/
  private static final int PAGE_SIZE = 8192;

  /** Default constructor **/
  public RsmController () {}

  /**
   * Constructor to create object from general configuration data
   * @param config_protocol_version   version of configuration data protocol
   * @param controller_id             controller ID  
   * @param fmnode_id                 fabric manager node ID
   * @param hostname                  internet hostname of this fabric manager node
   * @param version_stamp             version stamp used in this configuration object
   */
  public RsmController (int config_protocol_version, int controller_id,
    long fmnode_id, String hostname, long version_stamp) {
    this.config_protocol_version = config_protocol_version;
    this.controller_id = controller_id;
    this.fmnode_id = fmnode_id;
    this.hostname = hostname;
    this.version_stamp = version_stamp;
  }

  public RsmController (
    int config_protocol_version, int controller_id, long fmnode_id, 
    String hostname, long version_stamp, int cnodeid, RoutingData routing, 
    NetMember[] members) {
    // Members are stored as given and are not sorted, unlike with setNetMembers.
    this.config_protocol_version = config_protocol_version;
    this.controller_id = controller_id;
    this.fmnode_id = fmnode_id;
    this.hostname = hostname;
    this.version_stamp = version_stamp;
    this.cnodeid = cnodeid;
    this.routing = routing;
    this.members = members;
  }

  /**
    * Determines the maximum number of Starcats within a
    * chassis
    */
  private int NumSCPerChassis(Node [] nodes) {
    // Starting at 1 means a fabric with no Starcats, or with one per chassis, reports 1.
    int maxNumber = 1;
    List list = new ArrayList();
    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      boolean isStarCat = Node.S72.equals(nd.getType());
      if (isStarCat) {
        String scName = nd.getSCName();

	// Each chassis is counted once, from its first node forward, so earlier nodes of the same
	// chassis are never recounted.
	if (!list.contains(scName)) {
	  list.add(scName);
	  int numInChassis = 1;
	  for (int j = i+1; j < nodes.length; j++) {
	    Node ndX = nodes[j];
	    boolean isStarCatX = Node.S72.equals(ndX.getType());
	    if (isStarCatX) {
	      if (ndX.getSCName().compareToIgnoreCase(scName) == 0) {
	        numInChassis++;
	      }
	      if (maxNumber < numInChassis) {
	        maxNumber = numInChassis;
	      }
            }
	  }
	}
      }
    }

    return maxNumber;
  }

  /**
   * Build sorted array of net members for this controller
   * from specified list of nodes in the fabric
   * @param partitionName  name of partition where fabric is located
   * @param nodes          list of nodes that are members of this partition
   * @param nidManager     nid manager instance that manages nid allocation
   *                       for this controller
   */
  NetMember[] buildNetMembers(int thisCNode,
    Node controllerNode, String partitionName,
    Node[] nodes, NidManager nidManager) {

    // Each cnode's communication area is a page offset past COMM_BASE. For example, cnode 3 gives
    // (3 + 2) * 8192 = 40960.
    int comm_offset = (thisCNode + COMM_BASE) * PAGE_SIZE;
    ArrayList lst = new ArrayList(nodes.length);
    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      // Skip switch nodes
      if (!nd.getType().equals(Node.WCIX_SWITCH)) {  
      int localCnodeID = nd.getCnodeId(controller_id);
      int local_offset = (localCnodeID + COMM_BASE) * PAGE_SIZE;
      // A one-entry zero array is a placeholder. setImportSlice and setExportSliceFromImportSlices
      // replace these arrays later.
      int[] slices = new int[1]; 
      lst.add(new NetMember (
        localCnodeID, 
        nd.getFMNodeID(),
	nd.getSolarisHostname(),
	slices,
	slices,
	0,		// mtu (not used in RSM config)
	comm_offset,
	local_offset
      ));
      }
    }
    NetMember[] rv = (NetMember[]) lst.toArray(new NetMember[lst.size()]);
    printNetMembers(rv, false);
    // Members are kept in ascending cnodeid order. setNetMembers applies the same ordering.
    Arrays.sort(rv,
      new Comparator() {
	public int compare(Object o1, Object o2) {
          NetMember n1 = (NetMember) o1;
          NetMember n2 = (NetMember) o2;
	  return n1.cnodeid - n2.cnodeid;
	}
	public boolean equals(Object o1) {
	  return false;
	}
      }
    );
    printNetMembers(rv, true);
    return rv;
  }

  /** 
   * Build mapping between WCIKey, WNODE and GNID for different nodes 
   * on the fabric
   */
  public void buildWCIMaps(
    String partitionName, String scName, String scDomain, 
    Map links, // SafPort -> List<ReserveLink>
    NidManager nidManager, Node[] nodes) {

    WCIData[] wciArray = routing.getWCIData();
    for (int i = 0; i < wciArray.length; i++) {
      List wnodeList = new ArrayList();
      List gnidList = new ArrayList();
      // This is sized for every key, but only keys containing ':' fill entries. The remaining tail
      // stays 0.
      int[] reachable = 
	new int[nidManager.getCnodeIDKeySet().size()];
      int numWnodes = 0;
      Iterator cnodeIter = nidManager.getCnodeIDKeySet().iterator();
      while (cnodeIter.hasNext()) {
	String aNodeName = (String)cnodeIter.next();
	int lastPos = aNodeName.lastIndexOf (":");
	// Key names without ':' add no wnode or gnid entries.
	if (lastPos >= 0) {
	  int aCnode = nidManager.getCNode(aNodeName, false);
	  int aWnode = nidManager.getWNode(aNodeName, false);
	  wnodeList.add(new ValuePairIntInt (aWnode,aCnode));
	  reachable[numWnodes++] = aWnode;
	  int plane = nidManager.getPlane(wciArray[i].wciKey);
	  int[] gnids = nidManager.getGNIDS (aNodeName, plane);
	  for (int j = 0; j < gnids.length; j++) {
	    // Each gnid the node has on this WCI's plane is mapped to that node's wnode.
	    gnidList.add(new ValuePairIntInt (gnids[j], aWnode));
	  }
	}
      }
      ValuePairIntInt[] wnode_to_cnode = 
	(ValuePairIntInt[])wnodeList.toArray(new ValuePairIntInt[0]);
      ValuePairIntInt[] gnid_to_wnode = 
	(ValuePairIntInt[])gnidList.toArray(new ValuePairIntInt[0]);
      wciArray[i].setMapping(wnode_to_cnode, gnid_to_wnode, reachable);
    }
  }

  /**
   * Initialize import and export slice parameters
   * @param partition     the name of the partition
   * @param nodes         the nodes in the fabric
   * @param controllerID  the ID of the RSM controller in this partition
   * @param fmPriv        an instance of Fabric Manager
   * @param pi            an instance inputted based on partition being inputted
   */
  public void createNCSlices(
    String partition, Node[] nodes, int controllerID, 
    FabricManagerInterfacePrivate fmPriv, PartitionInterface pi,
    Map configs) throws Exception {
    /*
     * Allocate any existing , available NC Slices
     * first, as createAndUpdateFabricController(s) commands
     * might not have been executed 
     *
     * Also note that getAvaliableNCSlices() may return different values
     * even though the Node in the partition, so we are ultimately interested in what
     * NC Slices are free among the Nodes. The method getUsedNCSlices() will 
     * return what was actually allocated.
     */
    NCBitSet allFreeSlices = new NCBitSet(this); 
    NCBitSet usedBs = new NCBitSet(this);
    boolean initFreeSlices = true;
    BitSet slicesUsed = new NCBitSet(this); //used to see what slices are 
                                            //being used in other partitions
    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      BitSet slicesUsedThisNode = fmPriv.getUsedNCSlices(partition, nd.getSCNameAndDomain());

      //get the used slices for a partition
      slicesUsed.or(slicesUsedThisNode);
    }

    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      if (!nd.getType().equals(Node.WCIX_SWITCH)) {  
        BitSet slices = null;
        try {
          slices = nd.getAvaliableNCSlices();
        }
        catch (FailedCommandException fce) {
          //put out a different message to make it clear from where in the
          //Code the exception originated
          String error = new StringBuffer("RsmController:buildNCSlices ")
                             .append("failed to retrieve avaliable nc slices ")
                             .append("from <")
                             .append(nd.getSCName())
                             .append(">")
                             .toString();
          MessageLog.getInstance().logMessage(error, MessageLog.ERROR);
          // Rethrown after logging so the caller still sees the failure, with the chassis name
          // recorded.
          throw fce;
        }

        // The first non-switch node seeds the set and later nodes intersect with it, so the result
        // holds only slices free on every node. If there are no non-switch nodes it stays empty.
        if (initFreeSlices) {
          allFreeSlices.or(slices);
          initFreeSlices = false;
        } else {
          allFreeSlices.intersect(slices);
        }

        RsmConfiguration cfg = (RsmConfiguration)
	  pi.getNodeConfigObject (nd.getSCNameAndDomain());

	if (cfg != null) {
	  //if it is an old entry, then 
	  //need to get the list of slices being used by this node
          //-1 will return the imported slices of all members
	  List UsedLst = cfg.controller.getUsedSlices
                         (-1L, true);
	  usedBs.setFrom(UsedLst);   
	}
      }
    }

    // The nodes in the fabric may have different lists of available slices.
    // Nodes that had already had addFabricController() executed
    // on them will not be able to switch slices if the end result list
    // doesn't include slices that they previously listed as avaliable.

    BitSet tset = (BitSet)usedBs.clone();
    tset.and(allFreeSlices);   
    if (!tset.equals(usedBs)) {
        String error = 
          "Node being added to a fabric doesn't have an ncslice " + 
          "available which a current node in the fabric is using.";
        MessageLog.getInstance().logMessage(error, MessageLog.ERROR);
        FailedCommandException fce =
             new FailedCommandException(error, 
                                        FMException.FreeAllocNCSliceNotAvailEx,
					"Free Allocated NC Slice Not Available Exception");
        fce.addDataValue("partition_name", partition);
        throw fce;
    }

    // Allocation searches start at 32 bits per controller, e.g. controller 2 starts at slice 64,
    // so different controllers tend to pick from separate ranges; findSlice wraps to 0 if nothing
    // is free above that.
    int startSliceBit = 32 * controllerID;
    // Slices this fabric already imports are taken out of the free pool so they are not handed out
    // a second time; they were checked above to be free on every node.
    allFreeSlices.andNot(usedBs);   //remove free slices used by us that 
                                        //were read in earlier.
    // Do NASM allocations, if required to do so
    int numSCPerChassis = NumSCPerChassis(nodes);
    // More than one Starcat in any chassis selects the NASM path, which gives each node one slice
    // per Starcat in the largest chassis.
    if (numSCPerChassis > 1) {
      determineNASMImportSlices(nodes, configs, pi, partition, numSCPerChassis, 
				allFreeSlices, slicesUsed, startSliceBit );
    } else {
      determineImportSlices(nodes, configs, pi, partition, allFreeSlices, 
			    slicesUsed, startSliceBit );
    }

    // now create export slices
    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      // Skip switch nodes
      if (!nd.getType().equals(Node.WCIX_SWITCH)) {  
        for (int j = 0; j < nodes.length; j++) {
          Node memberNd = nodes[j];
          // Skip switch nodes
          if (!memberNd.getType().equals(Node.WCIX_SWITCH)) {  
	    setExportSliceFromImportSlices(configs, nd, memberNd);
          } 
        }
      } 
    }
  }

  /**
    * determine import slice for each node, and also which imported
    * slices are being used by another node on the node that is the
    * same chassis as me (or in other words, which NC slice does the
    * node that is in the same chassis as me use to connect to you?)
    */
  private void determineImportSlices (Node[] nodes, Map configs,
    PartitionInterface pi, String partition, NCBitSet allFreeSlices,
    BitSet slicesUsed, int startSliceBit) throws FailedCommandException {
    Map nodeAllocdSlices = new HashMap();
    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      // Skip switch nodes
      if (!nd.getType().equals(Node.WCIX_SWITCH)) {  
        List defaultSlices = null;
        RsmConfiguration cfg = (RsmConfiguration)
	  pi.getNodeConfigObject (nd.getSCNameAndDomain());

        for (int j = 0; j < nodes.length; j++) {
	  Node memberNd = nodes[j];

          // Skip switch nodes
          if (!memberNd.getType().equals(Node.WCIX_SWITCH)) {  
	    // A node with an existing configuration keeps the slices it already imports from this
	    // member. Only pairs without one get a slice.
	    if (cfg != null) {
	      // find out what imported slice is happening on this node 
	      // to you (before zeroing out the entry)
	      defaultSlices = cfg.controller.getUsedSlices
                         (memberNd.getFMNodeID(), true);
	    } else {
	      defaultSlices = new ArrayList();
	    }
	    if (defaultSlices.size() == 0) {
	      // Once a node has been given a slice, later members reuse that same list, so a new node
	      // imports from all members on a single slice.
	      List slices = (List)nodeAllocdSlices.get(nd.getSCNameAndDomain());
	      int sliceCount = (slices == null) ? 0 : slices.size();
	      if (sliceCount == 0) {
	        // The search runs on a copy so that removing other partitions' slices does not alter
	        // allFreeSlices. findSlice clears the bit only in the copy.
	        NCBitSet allFreeAcrossPartitions = (NCBitSet)allFreeSlices.clone();
	        // Note that allFreeAcrossPartitions (initially) contains slices
	        // that are available across all partitions.  We have to remove
	        // slices that other partitions are using.  Also note, we haven't
	        // changed allFreeSlices yet, because slices can be used by
	        // other partitions as well.
	        allFreeAcrossPartitions.andNot(slicesUsed);
		int sliceBit = allFreeAcrossPartitions.findSlice(startSliceBit);
		if (sliceBit == -1) {
		  // This always throws, so a -1 never reaches clear below.
		  throwFailedNCSliceAllocationEx(partition);
		}
		// Clearing the bit in the shared pool keeps the next node from being given the same slice.
		allFreeSlices.clear(sliceBit);
		defaultSlices.add(new Integer (sliceBit));
	      } else {
	        defaultSlices.addAll (slices);
	      }
	    }
	    // set the import slice for this node
	    nodeAllocdSlices.put(nd.getSCNameAndDomain(), defaultSlices);
	    setImportSlice (configs, nd, memberNd, defaultSlices);
          } 
        }
      } 
    }
  }

  private void determineNASMImportSlices (Node[] nodes, Map configs,
                               PartitionInterface pi, String partition,
			       int numSCPerChassis, NCBitSet allFreeSlices,
			       BitSet slicesUsed, int startSliceBit) 
			       throws FailedCommandException {

    NASMSlicer slicer = new NASMSlicer (nodes, pi);

    for (int i = 0; i < nodes.length; i++) {
      // The copy is refreshed per node. findSlice clears bits in it, so a node never gets the same
      // slice twice, and clearing allFreeSlices keeps later nodes off it.
      NCBitSet allFreeAcrossPartitions = (NCBitSet)allFreeSlices.clone();
      allFreeAcrossPartitions.andNot(slicesUsed);
      Node nd = nodes[i]; 
      // Skip switch nodes
      if (!nd.getType().equals(Node.WCIX_SWITCH)) {  
        // Slices recovered from existing configurations count toward the quota. For example, with
        // 3 Starcats per chassis and 1 recovered slice, two new slices are allocated.
        int numSlices = slicer.getNumSlices(nd);
	for (int j = numSlices; j < numSCPerChassis; j++) {
	  int sliceBit = allFreeAcrossPartitions.findSlice(startSliceBit);
	  if (sliceBit == -1) {
	    throwFailedNCSliceAllocationEx(partition);
	  }
	  allFreeSlices.clear(sliceBit);
	  slicer.addNewSlice (nd, sliceBit);
        }
      }
    }

    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      // Skip switch nodes
      if (!nd.getType().equals(Node.WCIX_SWITCH)) {  
        for (int j = 0; j < nodes.length; j++) {
	  Node nd2 = nodes[j];
          // Skip switch nodes
          if (!nd2.getType().equals(Node.WCIX_SWITCH)) {  
	    // Both loops include the node itself and switches are skipped, so every non-switch pair,
	    // including (nd, nd), gets an import slice.
	    List slices = slicer.getSlice (nd, nd2);
	    setImportSlice (configs, nd, nd2, slices);
          }
        }
      }
    }
  }

  /**
   * Generate config information from the given links
   * @param partitionName   name associated with partition to which this RSM belongs
   * @param nidManager      manager associated with network resource ids for RSM
   * @param links           Map Safari Port -> List of reserve links
   * @return true if config info successfully generated
   */
  public boolean generateConfigInfo(String partitionName, String scName, 
      String scDomain,
      Map links, // SafPort -> List<ReserveLink> 
      NidManager nidManager, Node [] nodes) {
    Iterator iter = links.keySet().iterator();
    WCIData[] wciArray = new WCIData[links.size()];
    int wciIndex = 0;
    String nodeName = Node.concatSCNameDomain(scName, scDomain);
    boolean isDirectConnect = true;
    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      if (nd.getType().equals(Node.WCIX_SWITCH)) {
        isDirectConnect = false;
        break;
      }
    }
    cnodeid = nidManager.getCNode(nodeName, false);
    Node thisNode = lookupNode(nodeName, nodes);
    // There is room for four safari ports. A fifth link group overflows this array, and the catch
    // below then returns false.
    int[] wcisUsed = new int [4];
    int wciUsedIndex = 0;
    while (iter.hasNext()) {
      try {
        Integer safPortID = (Integer)iter.next();
        List lst =  (List)links.get(safPortID);
        int safPort = safPortID.intValue();
        int size = lst.size();
	// Indexed by the local endpoint's port, so ports must be 0 to 2. Unused ports keep present ==
	// false.
	LinkData[] linkData = new LinkData[WCIData.WRSM_LINKS_PER_WCI];
        for (int i = 0; i < WCIData.WRSM_LINKS_PER_WCI; i++) {
          linkData[i] = new LinkData();
          linkData[i].present = false;
        }
        String wciKey = null;
        wcisUsed[wciUsedIndex++] = safPort;
	Set remoteNodes = new HashSet();
        for (int i = 0; i < size; i++) { 
          ReserveLink aLink = (ReserveLink)lst.get(i);
	  int index = aLink.getEndPointIndex(scName, scDomain);
          EndPoint[] endPts = aLink.getEndpoints();
	  // The endpoint index is taken as 0 or 1, and the other end of the link is the remote side.
	  int otherIndex = 1;
	  if (index == 1) {
	    otherIndex = 0;
	  }
	  EndPoint rep = endPts[otherIndex];
          EndPoint thisEndPt = endPts[index];
          // The local WCI key comes from the first link in the group. All links in one group share
          // the same safari port.
          if (wciKey == null) {
            wciKey = 
              thisEndPt. getWCI().getMoniker(thisNode.getType());
          }
          ReserveWCI remWCI = rep.getWCI();
	  String remoteNodeName = Node.concatSCNameDomain(
	    remWCI.getSCName(), remWCI.getSCDomain());
          // A remote chassis not listed in nodes gives null here, and the getType call below then
          // throws into the catch, which returns false.
          Node remoteNd = lookupNode(remoteNodeName, nodes);
	  remoteNodes.add(remoteNd);
	  int remoteSafPort = WCISafariPortUtil.convertToSafariPort(
            remWCI.getSlot(), remWCI.getID(), remoteNd.getType());
          String remoteWciKey = remWCI.getMoniker(remoteNd.getType());
          int remoteGnid = nidManager.getGNID(remoteWciKey);
          linkData[endPts[index].getPort()] = 
	    new LinkData (true, remoteGnid, remoteSafPort, rep.getPort());
        }
        int local_wnode = nidManager.getWNode(wciKey, true);
        int local_gnid = nidManager.getGNID(wciKey);

	// WCITopologyType Direct Connect = 1; Subnet = 2
	int WCITopologyType = isDirectConnect ? 1 : 2;
        WCIData aWCIData = new WCIData(safPort, local_wnode, local_gnid,
	  false, // can interrupt 
	  WCITopologyType,
	  null, // RoutingPolicy 
	  null, // StripeGroup 
	  null, // ReachableWNode 
	  linkData);
        aWCIData.wciKey = wciKey;
        wciArray[wciIndex++] = aWCIData;
      } catch (Exception e) {
        MessageLog.getInstance().logMessage(
          "RsmController:generateConfigInfo", MessageLog.ERROR);
        MessageLog.getInstance().logStackTrace(e);
        return false;
      }
    }

    // generate routing policy by cnode
    Iterator cnodeIter = nidManager.getCnodeIDKeySet().iterator();
    RoutingPolicy[] routingPolicy = 
      new RoutingPolicy[nidManager.getCnodeIDKeySet().size()];

    // Still an unknown policy needs to be established for the switch.
    // Possibly return UNDEFINED_ROUTING, but that causes a problem when
    // getting the StripeGroups.
    // 
    int index = 0;
    while (cnodeIter.hasNext()) {
      String aNodeName = (String)cnodeIter.next();
      int aCnode = nidManager.getCNode(aNodeName, false);
      int numberRoutes = wciUsedIndex;
      int arrayOffset = 0;

      Route[] routes = null;

      // With more than one WCI, remote cnodes get an extra leading multi-WCI route. For example,
      // two WCIs give three routes: the multi route followed by one route per safari port. The
      // local cnode gets only the per-WCI routes.
      if ((wciUsedIndex > 1) && (aCnode != cnodeid)) {
        arrayOffset = 1;
        routes = new Route [numberRoutes + 1];
        // Create "Partial" Route to Multi WCI Fabric -> No End Points.
        // Single Replacement Route
        routes[0] = new Route(numberRoutes, 0, 0, null,
                              1, // multi-WCI route type
			      0,
			      0);
      } else {
        routes = new Route[numberRoutes];
      }

      for (int k = 0; k < numberRoutes; k++) {
        routes[arrayOffset + k] = new Route(1, 0, 0, null, 2, 0, wcisUsed[k]); // single WCI route type
      }
      routingPolicy[index++] = new RoutingPolicy(aCnode, false, true, false, routes);
    }

    // Create multipath stripe group for all cnodes here if needed
    StripeGroup[] sg = null;
    // A stripe group is created only when there is more than one WCI to stripe across.
    if (wciUsedIndex > 1) {
      sg = new StripeGroup[1];
      sg[0] = new StripeGroup(0, wciUsedIndex, wcisUsed);
    }

    // do not route cnodes
    routing = 
      new RoutingData(false, wciArray, sg, routingPolicy); 

    // This must follow the assignment of cnodeid above, because that value sets each member's
    // comm_offset.
    members = buildNetMembers(cnodeid, thisNode, partitionName, nodes, nidManager);
    return true;
  }

  public NetMember[] getNetMembers() {
    return members;
  }

  /**
   * Returns the WCIs of this configuration that diffConfig's routing no longer lists.
   */
  public List getRemovedWCIs(RsmController diffConfig) {
    List result = new ArrayList();
    WCIData[] wcis = routing.getWCIData();
    int wciCount = wcis.length;
    RoutingData newRoute = diffConfig.routing;
    for (int i = 0; i < wciCount; i++) {
      WCIData wci = wcis[i];
      if (!newRoute.inWCIList(wci)) {
        result.add(wci);
      }
    }

    return result;
  }

  /**
   * Requires use of getNetMembers.  If goal fmNodeID is <0 then report all
   * fmNodes, otherwise, just report the specified node.  Note that if this
   * method is called with a node that is no longer in the Rsm partition,
   * the returned value may be stale.
   */
  public List getUsedSlices (long goalfmNodeID, boolean importedNCSlices) {
    ArrayList lst = new ArrayList();
    if (members != null) {
      for (int i = 0; i < members.length; i++) {
  	NetMember member = members[i];
	// A negative id selects every member.
	if (goalfmNodeID < 0 || member.fmnodeid == goalfmNodeID) {
	  int[] slices = null;
	  if (importedNCSlices) {
	    slices = member.imported_ncslices;
	  } else {
	    slices = member.exported_ncslices;
	  }
	  if (slices != null) {
	    for (int j = 0; j < slices.length; j++) {
	      // Only positive slices are reported, so zero padding from integerTointArray never
	      // appears, and neither does slice 0.
	      if (slices[j]>0) {
		lst.add(new Integer (slices[j]));
	      }
	    }
	  }
	}
      }
      return lst;
    }
    return lst;
  }

  /**
   * Requires use of getNetMembers.  If goal fmNode is not
   * found, then -1 is returned.   Note: may return stale data
   * if called with node that is no longer in the Rsm partition.
   */
  public int getUsedSlices (Node nd, boolean importedNCSlices) {
    long goalfmNodeID = nd.getFMNodeID();
    if (members != null) {
      for (int i = 0; i < members.length; i++) {
  	NetMember member = members[i];
	if (member.fmnodeid == goalfmNodeID) {
	  int[] slices = null;
	  if (importedNCSlices) {
	    slices = member.imported_ncslices;
	  } else {
	    slices = member.exported_ncslices;
	  }
	  // The first entry is returned whatever its value, which may be 0 padding. -1 means the
	  // member is absent, members is null or the array is empty.
	  if (slices != null && slices.length > 0) {
	    return slices[0];
	  }
	}
      }
      return -1;
    }
    return -1;
  }

  private final int[] integerTointArray (List lst, int minArraySize) {
    int lstSz = lst.size();
    // The list is padded with zeros up to minArraySize. For example, [37] with minimum 8 becomes
    // [37,0,0,0,0,0,0,0]. Longer lists are kept whole. Elements must be Integers.
    int size = (lstSz > minArraySize) ? lstSz : minArraySize;
    int[] rv = new int [size];
    for (int i = 0; i < size; i++) {
      if (i < lstSz) {
        Integer ival = (Integer)lst.get(i);
	rv[i] = ival.intValue();
      }
    }
    return rv;
  }

  /**
   * Returns null when no node matches the combined name exactly.
   */
  private Node lookupNode (String scNameDomain, Node[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      Node nd = nodes[i];
      if (nd.getSCNameAndDomain().equals(scNameDomain)) {
        return nd;
      }
    }
    return null;
  }

  private void printNetMembers(NetMember[] members, boolean sorted) {
    if (members == null) {
      MessageLog.getInstance().logMessage("members == null", MessageLog.MEDIUM);
      return;
    }
    if (sorted) {
      MessageLog.getInstance().logMessage("Net members sorted [", MessageLog.MEDIUM);
    } else {
      MessageLog.getInstance().logMessage("Net members unsorted [", MessageLog.MEDIUM);
    }
    for (int i = 0; i < members.length; i++) {
      MessageLog.getInstance().logMessage("cnodeid: " + 
        members[i].cnodeid, MessageLog.MEDIUM);
    }
    MessageLog.getInstance().logMessage("]", MessageLog.MEDIUM);
  }

  /**
    * make target's export slices equal to the imported from src
    */
  private static void setExportSliceFromImportSlices(
    Map cfgs, Node nd, Node memberNd) {
    // given a node and another node in the partition, go get 
    //the slices that are imported on this node
    String scNameAndDomain = nd.getSCNameAndDomain();
    String scNameAndDomainMember = memberNd.getSCNameAndDomain();
    RsmConfiguration cfg = (RsmConfiguration)cfgs.get(scNameAndDomain);
    int[] imported = null;
    long goalfmNodeID = memberNd.getFMNodeID();
    // Configs must hold an entry for both nodes, and nd's entry must list memberNd with imported
    // slices set. Otherwise this or the access below throws.
    for (int i = 0; i < cfg.controller.members.length; i++) {
      NetMember member = cfg.controller.members[i];
      if (member.fmnodeid == goalfmNodeID) {
        imported = member.imported_ncslices;
	break;
      }
    }
    
    // set the export slices on the nets members so reservations can be done later
    long goalfmNodeIDMember = nd.getFMNodeID();
    RsmConfiguration memberCfg = (RsmConfiguration)cfgs.get(scNameAndDomainMember);
    for (int i = 0; i < memberCfg.controller.members.length; i++) {
      NetMember member = memberCfg.controller.members[i];
      if (member.fmnodeid == goalfmNodeIDMember) {
        // memberNd exports to nd exactly what nd imports from memberNd. Its comm slice is the
        // first of those slices.
        member.exported_ncslices = imported;
	member.comm_ncslice = imported[0];
	break;
      }
    }
  }

  private void setImportSlice (
    Map cfgs, Node nd, Node memberNd, List slicesForStarcat) {
    long goalfmNodeID = memberNd.getFMNodeID();
    String scNameAndDomain = nd.getSCNameAndDomain();
    RsmConfiguration cfg = (RsmConfiguration)cfgs.get(scNameAndDomain);
    // There is no break, so every entry with this FM node id is updated.
    for (int i = 0; i < cfg.controller.members.length; i++) {
      NetMember member = cfg.controller.members[i];
      if (member.fmnodeid == goalfmNodeID) {
        //imported slices are padded to a minimum of 8 entries
        member.imported_ncslices = integerTointArray (slicesForStarcat, NetMember.WRSM_NODE_NCSLICES);
      }
    }
  }

  public void setNetMembers(NetMember[] members) {
    printNetMembers(members, false);
    // Sorts the caller's array in place before keeping it.
    Arrays.sort(members,
      new Comparator() {
	public int compare(Object o1, Object o2) {
          NetMember n1 = (NetMember) o1;
          NetMember n2 = (NetMember) o2;
	  return n1.cnodeid - n2.cnodeid;
	}
	public boolean equals(Object o1) {
	  return false;
	}
      }
    );
    this.members = members;
    printNetMembers(this.members, true);
  }

  /** 
    * Log message stating that no NC slices were available for
    * allocation. Also throws associated exception
    */
  public void throwFailedNCSliceAllocationEx(String partName) 
	throws FailedCommandException {
    String error = "Failed to Allocate an NC Slice for " + 
		    "partition: " +
		    partName; 
    MessageLog.getInstance().logMessage(error, MessageLog.ERROR);
    FailedCommandException fce =
         new FailedCommandException(error, 
                                    FMException.FailedNCSliceAllocEx,
				    "Failed NC Slice Allocation Exception");
    fce.addDataValue("partition_name", partName);
    throw fce;
  }

  public String toString() {
    StringBuffer buff = new StringBuffer(
      "***** RSM Controller *****\n");
    buff.append("Config Protocol Version: ").append(config_protocol_version)
        .append("\n");
    buff.append("Controller ID          : ").append(controller_id)
        .append("\n");
    buff.append("FM Node ID             : ").append(fmnode_id)
        .append("\n");
    buff.append("Hostname               : ").append(hostname)
        .append("\n");
    buff.append("Version Stamp          : ").append(version_stamp)
        .append("\n");
    buff.append("C Node ID              : ").append(cnodeid)
        .append("\n");
    buff.append("**Routing Data         : ").append(routing);
    for (int i=0; members != null && i < members.length; i++) {
      buff.append("\n**Net Member[").append(i).append("]: ")
          .append(members[i]);
    }
    return buff.toString();
  }

  /** 
    *
    * @note This class extends BitSet to add some addition functionality to a bit set.  
    * @note Namely, if this is used as a search bitset, starting from a startBit, values
    * @note are searched to the top of the bit set, and if not found, search again from
    * NC Slice 0 up to the startbit.
    *
    */
  static class NCBitSet extends BitSet {
    private final RsmController owner;
    private static final int NUMSLICES = 255;
    NCBitSet (RsmController owner) {
      // 255 is only the initial capacity. Searches never go beyond bit 254.
      super(NUMSLICES);
      this.owner = owner;
    }
    /**
     * find first slice bit starting from option startSlice.  If none found,
     * then wrap around to the 0 index.
     */
    public int findSlice(int startSliceBit) {
      // Bits are searched from startSliceBit up to 254, then from 0 up to startSliceBit. For
      // example, start 64 with bits 10 and 70 set returns 70; with only bit 10 set it returns 10.
      // The returned bit is cleared.
      for (int i = startSliceBit; i < NUMSLICES; i++) {
	if (get(i) == true) {
	  clear(i);
	  return i;
	}
      }
      if (startSliceBit != 0) {
      	// wrap to zero
      	for (int i = 0; i < startSliceBit; i++) {
	  if (get(i) == true) {
	    clear(i);
	    return i;
	  }
	}
      }
      return -1;
    }
    public void intersect (BitSet bs) {
      this.and(bs);
    }
    public void setFrom (List lst) {
      String local = this.getClass().getName() + ".setFrom(List)\n";
      for (Iterator iter = lst.iterator(); iter.hasNext();) {
        Object obj = iter.next();
	MessageLog.getInstance().logMessage(
	  local + obj, MessageLog.HIGH);
	MessageLog.getInstance().logMessage(
	  local + "class type is " + obj.getClass().getName(), 
	  MessageLog.HIGH);
        // Every element must be an Integer. Each value is logged before its bit is set.
        Integer slice = (Integer)obj;
        set(slice.intValue());
      }
    }
  }

  class NASMSlicer {
    class importSlice {
      importSlice (int sliceValue) {
	this.sliceValue = sliceValue;
      }
      public void addImporter(long importer, String chassisName) {
        this.exportedTo.add(new Long(importer));
        this.exportedToChassis.add(chassisName);
      }
      public boolean equals(Object thatObj) {
        if (thatObj.getClass() != getClass()) {
	  return false;
	}
	// Two entries are equal when their slice values match. The importer lists are ignored.
	if (this.sliceValue == ((importSlice)thatObj).sliceValue) {
	  return true;
	}
	return false;
      }
      public List exportedTo = new ArrayList();
      public List exportedToChassis = new ArrayList();
      public int sliceValue;
    }

    /**
     * Maps an FM node id to its list of importSlice entries.
     */
    private Map exportedSlices = new HashMap();
    NASMSlicer (Node[] nodes, PartitionInterface pi) {
      for (int i = 0; i < nodes.length; i++) {
        Node nd = nodes[i];
	// Every node, including switches, gets a list, so getNumSlices and addNewSlice always find
	// one.
	List lst = (List)exportedSlices.get(new Long(nd.getFMNodeID()));
	if (lst == null) {
	  lst = new ArrayList();
	  exportedSlices.put(new Long(nd.getFMNodeID()), lst);
        }
        // Skip switch nodes
        if (!nd.getType().equals(Node.WCIX_SWITCH)) { 
          RsmConfiguration cfg = (RsmConfiguration)
	    pi.getNodeConfigObject (nd.getSCNameAndDomain());
	  if (cfg != null) {
	    for (int j = 0; j < nodes.length; j++) {
	      Node nd2 = nodes[j];
	      // Skip switch nodes
	      if (!nd2.getType().equals(Node.WCIX_SWITCH)) {  
	        int slice = cfg.controller.getUsedSlices(nd2, true);
		// getUsedSlices returns -1 for a missing member and may return 0 padding, so only positive
		// slices are recovered.
		if (slice > 0) {
	          importSlice thisSlice = new importSlice(slice);
		  // Lookup uses equals, which compares only sliceValue, so each slice value appears once
		  // per node and collects all its importers.
		  if (lst.contains(thisSlice)) {
		    thisSlice = (importSlice)lst.get(lst.indexOf(thisSlice));
		  } else {
		    lst.add(thisSlice);
		  }
		  // this may be redundant, since the preceding code prior to
		  // this comment line probably had to get some
		  // other importSlice entry, but we have to
		  // get the same importSlice object to manipulate (vs. one of its equal
		  // siblings!)
		  int index = lst.indexOf(thisSlice);
		  if (index >= 0) {
		    thisSlice = (importSlice)lst.get(index);
		  }
		  thisSlice.addImporter(nd2.getFMNodeID(), nd2.getSCName());
	        }
	      }
	    }
	  }
        } 
      }
    }

    public void addNewSlice (Node nd, int slice) {
      List lst = (List)exportedSlices.get(new Long(nd.getFMNodeID()));
      lst.add(new importSlice(slice));
    }

    public int getNumSlices (Node nd) {
      List lst = (List)exportedSlices.get(new Long(nd.getFMNodeID()));
      return lst.size();
    }

    /**
     * A slice already recorded for nd2 is reused. Otherwise the first slice not yet used by nd2's
     * chassis is taken, so Starcats in one chassis get different slices from nd.
     */
    public ArrayList getSlice (Node nd, Node nd2) {
      List lst = (List)exportedSlices.get(new Long(nd.getFMNodeID()));
      importSlice returnedIS = null;
      boolean prevAlloc = false;
      for (int i = 0; i < lst.size(); i++) {
        importSlice is = (importSlice)lst.get(i);
	// is this an entry that was was previously allocated?
	if (is.exportedTo.contains(new Long(nd2.getFMNodeID()))) {
	  // yes... this will set the return value
	  prevAlloc = true;
	  returnedIS = is;
	  break;
        }

	// is this the first slice found that has not been used by
	// this Chassis?... if so, save it
	if ((returnedIS == null) 
           && !is.exportedToChassis.contains(nd2.getSCName())) { 
	  returnedIS = is;
        }
      }
      // The new pairing is recorded so that later calls for the same chassis skip this slice and
      // later calls for nd2 return it.
      if (prevAlloc == false) {
        // This will set us up for the next get();
        returnedIS.exportedToChassis.add(nd2.getSCName());
        returnedIS.exportedTo.add(new Long(nd2.getFMNodeID()));
      }
      ArrayList rv = new ArrayList(1);
      rv.add(new Integer (returnedIS.sliceValue));
      return rv;
    }
  }
}
