/*
 * Holds one RSM controller's configuration (routing data and an array of net members) and builds
 * it for a partition. generateConfigInfo turns a map of safari ports to reserved links into
 * WCIData, routing policies and stripe groups, then builds the sorted member array; buildWCIMaps
 * then adds wnode and gnid mappings to that routing, so it must run after it. createNCSlices works
 * across the configurations of every node in a map, choosing NC slices with NCBitSet and
 * NASMSlicer and writing them into each configuration's members. The members must already exist
 * there, because slices are only written into matching entries.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.EndPoint;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializable holder whose public fields carry the controller data; members stays private and is
 * reached through getNetMembers and setNetMembers.
 */
public class RsmController implements Serializable {

	/**
	 * Leaves every field at its declared default: ids at -1, protocol version 2, and routing and
	 * members null.
	 */
	public RsmController() {

	}

	/**
	 * Constructor that is used by all users. Used to pass in RSM Controller data
	 * that is common to all RSM Controller type members.
	 */

	public RsmController(int config_protocol_version, int controller_id,
			long fmnode_id, String hostname, long version_stamp) {

		// routing, members and cnodeid keep their defaults here, so generateConfigInfo or
		// setNetMembers must fill them before slice or WCI methods are used.
		this.config_protocol_version = config_protocol_version;
		this.controller_id = controller_id;
		this.fmnode_id = fmnode_id;
		this.hostname = hostname;
		this.version_stamp = version_stamp;

	}

	/**
	 * Constructor that is used by clients of this class. It is used to pass in
	 * data that is specific to RSM Controller type members.
	 */
	public RsmController(int config_protocol_version, int controller_id,
			long fmnode_id, String hostname, long version_stamp, int cnodeid,
			RoutingData routing, NetMember[] members) {

		// members is stored as given and is not sorted, unlike the array kept by setNetMembers.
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
	 * Returns the largest number of S72-type nodes that share one SC name, and at least 1. For
	 * example, S72 nodes on SC names x, x and y give 2; nodes of any other type are ignored.
	 */
	private int NumSCPerChassis(Node[] nodes){
        int maxNumber = 1;
        List list = new ArrayList();
        for (int i = 0; i < nodes.length; i++) {
        	Node nd = nodes[i];
        	boolean isStarCat = nd.S72.equals(nd.getType());
        	String scName = null;
        	if(isStarCat){
        		scName = nd.getSCName();
        		// Only the first node with a given name starts a count; because it scans every
        		// later node, it sees the whole chassis, and later duplicates skip the recount.
        		if(!list.contains(scName))
        			list.add(scName);
        		else
        			continue;
        	}else
        		continue;
        	
        	int numInChassis = 1;
        	for (int j = i+1 ; j < nodes.length; j++) {
        		Node nd2 = nodes[j];
        		boolean isnd2StarCat = nd2.S72.equals(nd2.getType());
        		if(isnd2StarCat){
        			// Names are matched case-insensitively here, while the de-duplication list
        			// above uses exact equality.
        			if (nd2.getSCName().compareToIgnoreCase(scName)==0)
        				numInChassis++;
        			if(maxNumber < numInChassis)
        				maxNumber = numInChassis;
        		}else
        			continue;
        		
        	}
        	
        	
        }          
      
        return maxNumber;
    }
	
	/**
	 * Builds one NetMember for each non-switch node, including this controller's own node.
	 * comm_offset is the same for all members and local_offset is per member, both computed as
	 * (cnode + COMM_BASE) * PAGE_SIZE; for example, cnode 3 gives 40960.
	 */
	NetMember[] buildNetMembers(int thisCNode, Node controllerNode, String partitionName, Node[] nodes, NidManager nidManager) {
		int comm_offset = (thisCNode+COMM_BASE) * PAGE_SIZE;
		ArrayList lst = new ArrayList(nodes.length);
		for(int i=0; i<nodes.length; i++) {
			Node nd = nodes[i];
			if(nd.getType().equals(Node.WCIX_SWITCH))
				continue;
			// we get the cnode id for this intra. This will be unique with WC.
			int localCnodeID = nd.getCnodeId(this.controller_id);
			int local_offset = (localCnodeID+COMM_BASE) * PAGE_SIZE;
			// A one-element zero array is passed for both slice arguments; createNCSlices later
			// replaces these with real slice arrays.
			int slices[] = new int[1]; 
			lst.add(new NetMember(localCnodeID,nd.getFMNodeID(),nd.getSolarisHostname(),slices,slices,0,comm_offset,local_offset));
		}
		
		NetMember rv[] = (NetMember[])lst.toArray(new NetMember[lst.size()]);
		printNetMembers(rv,false);
		// Members are ordered by ascending cnodeid, the same order that setNetMembers enforces.
		Arrays.sort(rv,new java.util.Comparator() {
			public int compare(Object o1,Object o2) {
				NetMember n1 = (NetMember) o1;
				NetMember n2 = (NetMember) o2;
				return n1.cnodeid - n2.cnodeid;
			}});
		printNetMembers(rv,true);
		return rv;
	}
	
	/**
	 * For each WCI in routing, walks every key in the NidManager's cnode key set and treats only
	 * keys that contain ':' as node names. It collects wnode-to-cnode pairs, the reachable wnode
	 * list, and gnid-to-wnode pairs for the WCI's plane, then stores them on that WCIData.
	 * Requires routing to be set.
	 */
	public void buildWCIMaps(String partitionName, String scName, String scDomain, Map links, NidManager nidManager, Node[] nodes) {
		WCIData wciArray[] = routing.getWCIData();
		for (int i = 0; i < wciArray.length; i++) {
			List wnodeList = new ArrayList();
			List gnidList = new ArrayList();
			// The array is sized to all keys, so slots for keys without ':' stay 0 at the end of
			// reachable.
			int[] reachable = new int[ nidManager.getCnodeIDKeySet().size() ];
			int numWnodes  = 0;
			Iterator cnodeIter = nidManager.getCnodeIDKeySet().iterator();
			while (cnodeIter.hasNext()) {
				String aNodeName = (String) cnodeIter.next();
				int lastPos = aNodeName.lastIndexOf(":");
				if(lastPos >= 0) {
					int aCnode = nidManager.getCNode(aNodeName, false);
					int aWnode = nidManager.getWNode(aNodeName, false);
					wnodeList.add( new ValuePairIntInt(aWnode,aCnode) );
					reachable[numWnodes++] = aWnode;
					// The plane depends only on the current WCI, so every node in this pass uses
					// the same plane.
					int plane = nidManager.getPlane(wciArray[i].wciKey);
					int[] gnids = nidManager.getGNIDS(aNodeName, plane);
					for(int j=0; j<gnids.length; j++) {
						gnidList.add(new ValuePairIntInt(gnids[j], aWnode));
					}
				}
			}
			
			ValuePairIntInt wnode_to_cnode[] = (ValuePairIntInt[])wnodeList.toArray(new ValuePairIntInt[0]);
			ValuePairIntInt gnid_to_wnode[] = (ValuePairIntInt[])gnidList.toArray(new ValuePairIntInt[0]);
			wciArray[i].setMapping(wnode_to_cnode,gnid_to_wnode,reachable);
		}
	}
	
	/** Attepts to create a set of valid non-conflicting NC slice identifiers
     * that can be imported/exported by all hosts.
     *
     * @param partition The name of the partition.
     * @param nodes Nodes to allocate NCslices for. This partition list must be
     *   complete.
     * @throw FailedCommandException if an error occurs.
     */
	
	
    public void createNCSlices(String partition, Node[] nodes, int controllerID, FabricManagerInterfacePrivate fmPriv, PartitionInterface pi,
    		Map configs  )
        throws Exception {
    	
    	NetMember rv[] = new NetMember[nodes.length];
    	NCBitSet allFreeSlices = new NCBitSet(this);
    	NCBitSet usedBs = new NCBitSet(this);;
    	Map NASMSlices = new HashMap();
    	boolean initFreeSlices = true;
    	
    	// Union of the slices fmPriv reports as used for each node; it is removed from every
    	// candidate set before a slice is picked.
    	BitSet slicesUsed = new NCBitSet(this);
    	for (int i = 0; i < nodes.length; i++) {
    		Node nd = nodes[i];
    		BitSet slicesUsedThisNode = fmPriv.getUsedNCSlices(partition, nd);
    		slicesUsed.or(slicesUsedThisNode);
    	}

    	// Computes allFreeSlices as the intersection of the available slices of every non-switch
    	// node. usedBs collects all imported slices already recorded in existing configurations,
    	// because a goal id of -1 selects every member.
    	for (int i = 0; i < nodes.length; i++) {
    		Node nd = nodes[i];
			boolean nodeHasAllocatedSlices = false;
			
			if(nd.getType().equals(Node.WCIX_SWITCH) )
				continue;
			BitSet slices = null;
            try {
                slices = nd.getAvaliableNCSlices();
            } // try
            catch ( FailedCommandException fce ) {
                String error =
                    new StringBuffer
                           ("RsmController:buildNCSlices falied to "
                                + "retrieve NC avaliable nc from <")
                        .append( nd.getSCName() ).append( ">" ).toString();
                MessageLog.getInstance().logMessage
                    ( error, MessageLog.ERROR );
                
                // Rethrown after logging, so no slices are assigned when any node's availability
                // cannot be read.
                throw fce;

            } // catch
            
            // The first node seeds the set with or; intersecting the initially empty set would
            // always leave it empty.
            if( initFreeSlices ){
            	allFreeSlices.or( slices ); // set the initial free slices to the slices for the first node added in this partition
            	initFreeSlices = false;
            }
            else
            	allFreeSlices.intersect(slices); // intersect the slice result from the second net members add minus the first

            RsmConfiguration cfg = (RsmConfiguration)pi.getNodeConfigObject(nd.getSCNameAndDomain());
            if( cfg != null ){                	            	
            	List UsedLst = cfg.controller.getUsedSlices(-1L, true);
               	usedBs.setFrom( UsedLst);
            }
            
    	}
    	// Every slice already in use must still be free on all nodes. For example, used {5,9} and
    	// common free {5,7} give {5}, which is not equal to used, so code 13 is thrown.
    	BitSet tset = (BitSet)usedBs.clone();
    	tset.and(allFreeSlices);
            // if this isn't true you are attempt to intersec and the new node doesn't have all the
            // the free slices allocated for this partition
    	if(!tset.equals(usedBs)){ 
 	           	
    		String error = "Node being added to a fabric doesn't have a ncslice avaliable which a current node in the fabric is using.";
   	                    
    		MessageLog.getInstance().logMessage( error, MessageLog.ERROR  );
   	                        
    		FailedCommandException fce = new FailedCommandException(
    				error, 13,
    				"Free Allocated NC Slice Not Available Exception");
    				fce.addDataValue("partition_name", partition);
    		throw fce;    	                    
            
    	}
    	// Search start for new slices. Controller 2 starts at bit 64, and findSlice wraps back to
    	// 0 if nothing is free from there.
    	int startSliceBit = controllerID * 32;
	// Slices already in use are removed so they are not handed out again.
	allFreeSlices.andNot(usedBs);
	int numSCPerChassis = NumSCPerChassis(nodes);            	
        // Multi-SC chassis path: each node must export numSCPerChassis slices. The slicer already
        // holds each node's existing slices, so only the shortfall is allocated. For example, with
        // 2 required and 1 existing, one new slice is found.
        if(numSCPerChassis >1){// this is a BC setting, so use getSlice algoritum
        	NASMSlicer slicer = new NASMSlicer(numSCPerChassis, nodes, pi);
        	for (int i = 0; i < nodes.length; i++) {
        		// Recloned for each node from allFreeSlices, which loses each granted bit, so no
        		// slice goes to two nodes. findSlice also clears the clone, so one node does not
        		// get the same bit twice.
        		NCBitSet allFreeAcrossPartitions = (NCBitSet)allFreeSlices.clone();
        		allFreeAcrossPartitions.andNot(slicesUsed);
        		Node nd = nodes[i];  
        		if(nd.getType().equals(Node.WCIX_SWITCH) )
        			continue;
        		
        		int numSlices = slicer.getNumSlices(nd);
        		for(int j=numSlices; j < numSCPerChassis; j++){
            		
        			int sliceBit = allFreeAcrossPartitions.findSlice(startSliceBit); 
        			if( sliceBit == -1 ){
        				String error = new StringBuffer ("Failed to Allocate an NC Slice for partition: ")
        				.append(partition).toString();
        				MessageLog.getInstance().logMessage(
        						error, MessageLog.ERROR);
        				
        				FailedCommandException fce = new FailedCommandException(error,
        						12,
        				"Failed NC Slice Allocation Exception" );
        				
        				fce.addDataValue("partition_name", partition);
        				throw fce;
        			}
        			allFreeSlices.clear(sliceBit);
           			slicer.addNewSlice( nd, sliceBit );
        			
        		}
        	}
        	// For every ordered pair of non-switch nodes, including a node with itself, the slicer
        	// picks one of nd's slices for nd2. That slice is written into nd's configuration
        	// entry for nd2.
        	for (int i = 0; i < nodes.length; i++) {
        		Node nd = nodes[i];
        		
                if (!nd.getType().equals(Node.WCIX_SWITCH)) {
                	
                	for (int j = 0; j < nodes.length; j++) {
                		Node nd2 = nodes[j];                	
                        if (!nd2.getType().equals(Node.WCIX_SWITCH)) {
                        	List slices = slicer.getSlice(nd, nd2);
                        	setImportSlice(configs, nd, nd2, slices);
                        } 		
                	}
                }
            
        	}
        }
        else{   // this is a SC./4800 setting so don't use algorithum based on the number of starcat
        	// Single-SC path: each node reuses the imported slices recorded for itself in its
        	// existing configuration. Only when there are none is one new slice allocated, and the
        	// same list is then set for every member of that node's configuration.
        	for (int i = 0; i < nodes.length; i++) {
        		Node nd = nodes[i];
                if (!nd.getType().equals(Node.WCIX_SWITCH)) {
                	List defaultSlices = null;
                	RsmConfiguration cfg = (RsmConfiguration)pi.getNodeConfigObject(nd.getSCNameAndDomain());
                	if( cfg != null ){   
                		defaultSlices = cfg.controller.getUsedSlices(nd.getFMNodeID(), true);
                	}
                	else{
                		defaultSlices = new ArrayList();
                	}
                	NCBitSet allFreeAcrossPartitions = (NCBitSet)allFreeSlices.clone();
                	allFreeAcrossPartitions.andNot(slicesUsed);
                	if( defaultSlices.size()== 0){
                		// need to create a new slice                	
                		int sliceBit = allFreeAcrossPartitions.findSlice(startSliceBit );
                		
                		if( sliceBit == -1 ){
                			String error = new StringBuffer ("Failed to Allocate an NC Slice for partition: ")
                			.append(partition).toString();
                			MessageLog.getInstance().logMessage(
                					error, MessageLog.ERROR);
                			
                			FailedCommandException fce = new FailedCommandException(error,
                					12,
                			"Failed NC Slice Allocation Exception" );
                			
                			fce.addDataValue("partition_name", partition);
                			throw fce;
                		}                		
                		allFreeSlices.clear(sliceBit);
                		defaultSlices.add( new Integer(sliceBit));
                	}
                
                	for( int j = 0; j < nodes.length; j++){                	
                		Node memberNd = nodes[j];                
                		if( memberNd.getType().equals(Node.WCIX_SWITCH) )
                			continue;
                	
                		setImportSlice(configs, nd, memberNd, defaultSlices);
                	}                
                }                
        	}
        }
        // The final pass mirrors each pair's imported slices into the other side's exported
        // slices; it needs the import pass above to have filled every pair.
        for (int i = 0; i < nodes.length; i++) {
     	   Node nd = nodes[i];        	
     	   if (!nd.getType().equals(Node.WCIX_SWITCH)) {

     		   for (int j=0; j < nodes.length; j++){        		   
     			   Node memberNd = nodes[j];
     			   if(memberNd.getType().equals(Node.WCIX_SWITCH) )
     				   continue;
    		   
     			   setExportSliceFromImportSlices(configs, nd, memberNd);
     		   }
           }
        }
    }

	/**
	 * Copies the imported array found in nd's configuration for memberNd into memberNd's
	 * configuration entry for nd, as its exported slices. The first entry becomes the comm slice.
	 * Both configurations and both member entries must exist in cfgs.
	 */
	private static void setExportSliceFromImportSlices(Map cfgs, Node nd, Node memberNd){
		String scNameAndDomain = nd.getSCNameAndDomain();
		String scNameAndDomainMember = memberNd.getSCNameAndDomain();
		
		RsmConfiguration cfg = (RsmConfiguration)cfgs.get(scNameAndDomain);
        int[] imported = null;
        long goalfmNodeID = memberNd.getFMNodeID();
        
        for(int i=0; i<cfg.controller.members.length; i++){
        	NetMember member = cfg.controller.members[i];
        	if(member.fmnodeid == goalfmNodeID){
        		imported = member.imported_ncslices;
        		break;
        	}
        }
        
        long goalfmNodeIDMember = nd.getFMNodeID();
        RsmConfiguration memberCfg = (RsmConfiguration)cfgs.get(scNameAndDomainMember);
        for(int i=0; i<memberCfg.controller.members.length; i++){
        	NetMember member = memberCfg.controller.members[i];
        	if(member.fmnodeid == goalfmNodeIDMember){
        		member.exported_ncslices = imported;
        		member.comm_ncslice = imported[0];
        		break;
        	}
        }       			
		
	}
    /**
     * Writes the slice list, zero-padded to at least eight ints, as the imported slices of every
     * member in nd's configuration whose FM node id matches memberNd. For example, [17] becomes
     * [17,0,0,0,0,0,0,0]. The loop has no break, so duplicate matches all receive the same array.
     */
    private void setImportSlice(Map cfgs, Node nd, Node memberNd, List slicesForStarcat){
    
    	long goalfmNodeID = memberNd.getFMNodeID();
    	String scNameAndDomain = nd.getSCNameAndDomain();
    	
    	RsmConfiguration cfg = (RsmConfiguration)cfgs.get(scNameAndDomain);
        for(int i=0; i<cfg.controller.members.length; i++){
        	NetMember member = cfg.controller.members[i];
        	if(member.fmnodeid == goalfmNodeID){
        		member.imported_ncslices = integerTointArray( slicesForStarcat, 8 );
        	}
         }
    }
    
	/**
	 * Builds the WCIData, routing policies and members for this node from links, which maps
	 * Integer safari ports to lists of ReserveLink. Returns false, with routing and members left
	 * unchanged, when building data for any port throws.
	 */
	public boolean generateConfigInfo(String partitionName, String scName, String scDomain,
			Map links, NidManager nidManager, Node[] nodes) {
		Iterator iter = links.keySet().iterator();
		WCIData wciArray[] = new WCIData[links.size()];
		int wciIndex = 0;
		String nodeName = Node.concatSCNameDomain(scName,scDomain);
                // Direct connect only when no node in the partition is a switch; this selects WCI
                // topology type 1 instead of 2.
                boolean isDirectConnect = true;
		for(int i=0; i<nodes.length; i++) {
			Node nd = nodes[i];
			if(nd.getType().equals(Node.WCIX_SWITCH) ) {
				isDirectConnect = false;
				break;
			}
		}
		this.cnodeid = nidManager.getCNode(nodeName,false);
		Node thisNode = lookupNode(nodeName, nodes);
		// Holds up to four ports; a fifth key raises an index exception inside the try and ends
		// the method with false.
		int[] wcisUsed = new int[4];
		int wciUsedIndex = 0;
		while (iter.hasNext()) {
			try {
				Integer safPortID = (Integer)iter.next();
				// A copy is taken, and size is read before the inner loop, so the entries appended
				// at the end of it are never visited and the caller's list is untouched.
				List lst = new ArrayList((List)links.get(safPortID));
				int safPort = ((Integer)safPortID).intValue();
				int size = lst.size();
				// Three slots indexed by the local endpoint's port, so that port must be 0 to 2.
				// Slots with no link keep present set to false.
				LinkData linkData[] = new LinkData[3];
				for(int i=0; i<3; i++) {
					linkData[i] = new LinkData();
					linkData[i].present = false;
				}
				String wciKey = null;
				wcisUsed[wciUsedIndex++] = safPort;
				Set remoteNodes = new HashSet();
				for(int i=0; i<size; i++) {
					ReserveLink aLink = (ReserveLink)lst.get(i);
					int index = aLink.getEndPointIndex(scName, scDomain);
					EndPoint[] endPts = aLink.getEndpoints();
					// Any index other than 1 makes endpoint 1 the remote side.
					int otherIndex = (index == 1) ? 0 : 1;
					EndPoint rep = (EndPoint) endPts[otherIndex];
					EndPoint thisEndPt = (EndPoint) endPts[index];
					if( wciKey == null ) { 
						// Only the first link in the list sets the local WCI key used for this
						// port's wnode and gnid.
						wciKey = thisEndPt.getWCI().getMoniker(thisNode.getType());
					}
					ReserveWCI remWCI = rep.getWCI();
					String remoteNodeName = Node.concatSCNameDomain(remWCI.getSCName(), remWCI.getSCDomain());
					Node remoteNd = lookupNode(remoteNodeName, nodes);
					remoteNodes.add(remoteNd);
					int remoteSafPort = WCISafariPortUtil.convertToSafariPort(remWCI.getSlot(), remWCI.getID(),
							remoteNd.getType() );
					String remoteWciKey = remWCI.getMoniker(remoteNd.getType());
					int remoteGnid = nidManager.getGNID(remoteWciKey);
					linkData[endPts[index].getPort()] = new LinkData(true,remoteGnid,remoteSafPort,rep.getPort());
					lst.add(safPortID);
				} 
				WCISafariPortUtil.getSlotNumber(safPort, thisNode.getType() );
				WCISafariPortUtil.getWciNumber(safPort, thisNode.getType() );
				int local_wnode = nidManager.getWNode(wciKey,true);
				int local_gnid = nidManager.getGNID(wciKey);
				int WCITopologyType = (isDirectConnect) ? 1 : 2;
				WCIData aWCIData = new WCIData(safPort, local_wnode, local_gnid,false,
						WCITopologyType, null,null,null,linkData);
				aWCIData.wciKey = wciKey;
				wciArray[wciIndex++] = aWCIData;
			}
			catch(Exception e) {
				MessageLog.getInstance().logMessage("RsmController:generateConfigInfo",MessageLog.ERROR);
				MessageLog.getInstance().logStackTrace(e);
				return false; 
			}
			
		}
		// build one routing policy per cnode, routing over every WCI in use
		Iterator cnodeIter = nidManager.getCnodeIDKeySet().iterator();
		RoutingPolicy[] routingPolicy = new RoutingPolicy[ nidManager.getCnodeIDKeySet().size() ];
		int index = 0;
		while (cnodeIter.hasNext() ) {
			String aNodeName = (String)cnodeIter.next();
			int aCnode = nidManager.getCNode( aNodeName, false );
			int numberRoutes = wciUsedIndex;
			int arrayOffset = 0;
			Route routes[] = null;
			// Remote cnodes reached over more than one WCI get a leading round-robin route before
			// the per-WCI routes. For example, three WCIs give four routes; the own cnode or a
			// single WCI gives only one route per WCI.
			if ((wciUsedIndex > 1) && (aCnode != cnodeid)) {
				arrayOffset = 1;
				routes = new Route[numberRoutes+1];
				// Round Robine 3 or 4 wcis
				routes[0] = new Route(numberRoutes, 0, 0, null, 1, 0, 0 );
			}
			else
				routes = new Route[numberRoutes];
			for(int k=0; k<numberRoutes; k++) {
				routes[arrayOffset+k] = new Route(1, 0, 0, null, 2, 0, wcisUsed[k]);
			}
			routingPolicy[index++] = new RoutingPolicy(aCnode, false, true, false, routes);
		}
	
		// A single stripe group over the used ports exists only when more than one WCI is in use;
		// otherwise sg stays null.
		StripeGroup sg[] = null;
		if(wciUsedIndex > 1) {
			sg = new StripeGroup[1];
			sg[0] = new StripeGroup(0, wciUsedIndex, wcisUsed);
		} 
		
		// Routing and members are replaced as a whole, and members come back sorted by cnodeid.
		routing = new RoutingData(false, wciArray, sg, routingPolicy);
		members = buildNetMembers(cnodeid, thisNode, partitionName, nodes, nidManager);
		return true;
	}
	
	public NetMember[] getNetMembers() { return members; }
	
	/* returns the WCIs that are in the current configuration but not the new */
	public List getRemovedWCIs(RsmController diffConfig) {
		// Membership is decided by RoutingData.inWCIList; both configurations must have routing
		// set. Results keep this configuration's WCI order.
		List result = new ArrayList();
		WCIData[] wcis = this.routing.getWCIData();
		int wciCount = wcis.length;
		RoutingData newRoute = diffConfig.routing;
		for (int i = 0; i < wciCount; i++) {
			WCIData wci = wcis[i];
			if (!newRoute.inWCIList(wci)) result.add(wci);
		}
		return result;
	}

	/** This is the list of used slices.
	 * @param importedNCSlices If true returns all the imported NC slices.
	 *    If false returns all the exported NC slices.
	 */
	public List getUsedSlices(long goalfmNodeID, boolean importedNCSlices) {
		// A negative goal id selects every member. Only positive entries are collected, which
		// drops the zero padding from integerTointArray; for example, [17,0,0,...] yields [17].
		// Values repeated across members stay repeated, and a null members array gives an empty
		// list.
		ArrayList lst = new ArrayList();
		if( members != null ){
			for(int i=0; i<members.length; i++){
				NetMember member = members[i];		
				if( !(goalfmNodeID < 0) ) {
					if(member.fmnodeid != goalfmNodeID)
						continue;
				}
				int slices[] = null; 
				if(importedNCSlices)
					slices = member.imported_ncslices;
				else
					slices = member.exported_ncslices;

				if(slices != null) {
					for(int j=0; j<slices.length; j++){
						if(slices[j] > 0)
							lst.add(new Integer(slices[j]));
					}
				}
			}
			return lst;
		}
		else
			return lst;
	}

	/**
	 * Returns the first entry of the first matching member whose chosen array is non-empty, even
	 * when that entry is 0. Returns -1 when there is no such member or members is null.
	 */
	public int getUsedSlices(Node nd, boolean importedNCSlices) {
		long goalfmNodeID = nd.getFMNodeID();
		if( members != null ){
			for(int i=0; i<members.length; i++){
				NetMember member = members[i];		
				
				if(member.fmnodeid != goalfmNodeID)
					continue;
				
				int slices[] = null; 
				if(importedNCSlices)
					slices = member.imported_ncslices;
				else
					slices = member.exported_ncslices;

				if(slices != null) {
					if( slices.length > 0 ){
						return slices[0];
					}
				}
					
			}
			return -1;
		}
		else
			return -1;
	}
	
	// if the list size is less than the minimun array size
    // then the remaining entries are left as zero.
	private final int[] integerTointArray(List lst, int minArraySize){
		int lstSz = lst.size();
		// A list longer than the minimum keeps all its entries; every element must be an Integer.
		int size =  lstSz > minArraySize ? lstSz : minArraySize;
		int rv[] = new int[size];
		for(int i=0; i<size;i++){
			if(i < lstSz ){
				Integer ival = (Integer)lst.get(i);
				rv[i] = ival.intValue();
			}
		}
		return rv;
	}
	
	/**
	 * Exact match on combined SC name and domain; null when nothing matches. generateConfigInfo
	 * uses the result directly, so its names must be present in nodes.
	 */
	private Node lookupNode(String scNameDomain, Node[] nodes ) {
		for (int i = 0; i < nodes.length; i++) {
			Node nd = nodes[i];
			if (nd.getSCNameAndDomain().equals(scNameDomain)) return nd;
		}
		return null;
	}
	
	private void printNetMembers(NetMember members[], boolean sorted) {
		if(members == null) {
			MessageLog.getInstance().logMessage("members == null", MessageLog.MEDIUM);
			return;
		}
		if(sorted)
			MessageLog.getInstance().logMessage("Net members sorted [", MessageLog.MEDIUM);
		else
			MessageLog.getInstance().logMessage("Net members unsorted [", MessageLog.MEDIUM);
		for(int i=0; i<members.length; i++){
			MessageLog.getInstance().logMessage("cnodeid: " + members[i].cnodeid, MessageLog.MEDIUM);
		}
		MessageLog.getInstance().logMessage("]",MessageLog.MEDIUM);
	}
	
	/**
	 * Sorts the caller's array in place and keeps that same array, so later changes by the caller
	 * show up in this controller.
	 */
	public void setNetMembers(NetMember members[]) {
		printNetMembers(members,false);
		Arrays.sort(members,new java.util.Comparator() {
			public int compare(Object o1,Object o2) {
				NetMember n1 = (NetMember) o1;
				NetMember n2 = (NetMember) o2;
				return (n1.cnodeid - n2.cnodeid);
			}});
		this.members = members;
		printNetMembers(this.members,true);
	}

	public String toString() {
		StringBuffer buff = new StringBuffer( "***** RSM Controller *****\n" )
			.append( "Config Protocol Version: " )
			.append( config_protocol_version )
			.append( "\nController ID          : " )
			.append( controller_id )
			.append( "\nFM Node ID             : " )
			.append( fmnode_id )
			.append( "\nHostname               : " )
			.append( hostname )
			.append( "\nVersion Stamp          : " )
			.append( version_stamp )
			.append( "\nC Node ID              : " )
			.append( cnodeid )
			.append( "\n**Routing Data         : " )
			.append( routing );
		// A null members array prints no member lines.
		for (int i = 0; members != null && i < members.length; i++) {
			buff.append( "\n**Net Member[" )
				.append( i )
				.append( "]: " )
				.append( members[i] );
		
		}

		return buff.toString();
		 
	}
	
	public int config_protocol_version = 2;
	public int controller_id = -1;
	public long fmnode_id = -1;
	public String hostname;
	public long version_stamp = -1;
	public int cnodeid = -1;
	public int extra_slice = -1;
	public RoutingData routing;
	/**
	 * Searched by FM node id when NC slices are written, so it must hold an entry for each node
	 * before createNCSlices runs.
	 */
	private NetMember[] members;
	/**
	 * The number of pages added to a cnode id before scaling by PAGE_SIZE when offsets are
	 * computed.
	 */
	private static final int COMM_BASE = 2;
	private static final int PAGE_SIZE = 8192;

	
	/**
	 * BitSet of NC slice numbers, with allocation helpers used by createNCSlices.
	 */
	static class NCBitSet extends BitSet{
		private final RsmController owner;
		private static final int NUMSLICES = 255;
	
		NCBitSet(RsmController owner){
			super(NUMSLICES);
			this.owner = owner;
		}
				
		/**
		 * Returns and clears the first set bit from startSliceBit up to 254, then wraps to search
		 * 0 up to startSliceBit - 1; returns -1 if none is set. For example, start 32 with bits
		 * {5,40} gives 40, and with {5} alone gives 5.
		 */
		public int findSlice(int startSliceBit){
			for(int i=startSliceBit; i< NUMSLICES ; i++){
				if(get(i)){
					clear(i);
					return i;
				}
			}
			
			if(startSliceBit != 0){
				for(int i=0; i< startSliceBit ; i++){
					if(get(i)){
						clear(i);
						return i;
					}
				}
			}
			else
				return -1;
			return -1;
		}
		
		public void intersect(BitSet bs){
			this.and(bs);			
		}
		
		/**
		 * Sets one bit per Integer in the list and keeps bits already set, so repeated calls
		 * accumulate; each element is logged at HIGH level first.
		 */
		public void setFrom(List lst){
			java.util.Iterator iter;
			String local = getClass().getName() + ".setFrom(List)\n";
			iter = lst.iterator();
			while( iter.hasNext() ){
				Object obj = iter.next();
				MessageLog.getInstance().logMessage(local+obj, MessageLog.HIGH);
				MessageLog.getInstance().logMessage(local+"class type is "+obj.getClass().getName(), MessageLog.HIGH);				

				Integer slice = (Integer)obj;				
				this.set(slice.intValue());
			}			
		}
	}
	
	/**
	 * Tracks, per FM node id, the slices that node exports and which nodes and chassis each slice
	 * is given to. Slices are handed out so that a node serves each chassis through a separate
	 * slice.
	 */
	class NASMSlicer{
		//Long FMnodeID -> List of importSlice
		private Map exportedSlices = new HashMap();
		
		/**
		 * Every node, switches included, gets a list first. For each node with a configuration,
		 * the first slice it records as imported for each other node is added once per value, with
		 * that node as an importer.
		 */
		NASMSlicer(int numSCPerChassis, Node[] nodes, PartitionInterface pi){
			for(int i=0; i < nodes.length; i++){
				Node nd = nodes[i];
				List lst = (List)exportedSlices.get( new Long(nd.getFMNodeID()));
				if(lst == null){
					lst = new ArrayList();
					exportedSlices.put( new Long(nd.getFMNodeID()), lst);
				}
				if(nd.getType().equals(Node.WCIX_SWITCH))
					continue;
				
				RsmConfiguration cfg = (RsmConfiguration)pi.getNodeConfigObject(nd.getSCNameAndDomain());
	            if( cfg != null ){   
	            	for(int j=0; j < nodes.length; j++){
		            	Node nd2 = nodes[j];
		            	if(nd2.getType().equals(Node.WCIX_SWITCH))
							continue;
		            	
		            	int slice = cfg.controller.getUsedSlices(nd2, true);
		            	if(slice > 0){
		            		importSlice thisSlice = new importSlice( slice );
		            		// importSlice equality is by slice value, so this finds the entry
		            		// already in the list and adds the importer to it rather than to a
		            		// duplicate.
		            		if( lst.contains(thisSlice)){
		            			thisSlice = (importSlice)lst.get(lst.indexOf(thisSlice));		            		}
		            		else
		            			lst.add(thisSlice);
		            		int index = lst.indexOf( thisSlice  );
		            		if( index >= 0)
		            			thisSlice = (importSlice)lst.get( index );
		            		thisSlice.addImporter(nd2.getFMNodeID(), nd2.getSCName() );
		            	}
	            	}	            		            		            	
	          	 }
			}
		}
		
		/**
		 * The node must have been in the constructor's array, since that is where its list is
		 * created.
		 */
		public void addNewSlice(Node nd, int slice){
			List lst = (List)exportedSlices.get( new Long(nd.getFMNodeID()));
			lst.add( new importSlice( slice ));
		}
		
		public int getNumSlices(Node nd){
			List lst = (List)exportedSlices.get( new Long(nd.getFMNodeID()));
			return lst.size();			
		}
		
		/**
		 * Reuses the slice already given to nd2 if there is one. Otherwise it picks the first
		 * slice not yet given to nd2's chassis and records nd2 on it. For example, with slices A
		 * (chassis X) and B (none), a new nd2 in X gets B. The list must hold such a slice.
		 */
		public ArrayList getSlice(Node nd, Node nd2){
			List lst = (List)exportedSlices.get( new Long(nd.getFMNodeID()));
			
			importSlice returnedIS = null;
			boolean prevAlloc = false;
			int listSize = lst.size();
			for(int i=0; i < lst.size(); i++){
				importSlice is = (importSlice)lst.get(i);
				if( is.exportedTo.contains( new Long(nd2.getFMNodeID()))){
					returnedIS = is;
					prevAlloc = true;
					break;
				}

				if( returnedIS == null )
					if( !is.exportedToChassis.contains(nd2.getSCName())){
						returnedIS =  is;
					}
				
			}
			
			if( !prevAlloc ){
				returnedIS.exportedToChassis.add(nd2.getSCName());
				returnedIS.exportedTo.add( new Long(nd2.getFMNodeID()));
			}
			
			ArrayList rv = new ArrayList(1);
			rv.add(new Integer(returnedIS.sliceValue));
			return rv;
		}
		
		/**
		 * One slice value with the FM node ids and chassis names it is given to; equality compares
		 * only the value.
		 */
		class importSlice{
			public List exportedTo = new ArrayList();
			public List exportedToChassis = new ArrayList();
			public int sliceValue;
			
			importSlice(int sliceValue){
				this.sliceValue = sliceValue;
			}
			
			public void addImporter( long importer, String chassisName ){
				exportedTo.add( new Long(importer) );
				exportedToChassis.add(chassisName);
			}
			
			public boolean equals(Object thatObj){
				if(thatObj.getClass() == getClass())
					if(this.sliceValue == ((importSlice)thatObj).sliceValue )
						return true;
						
				return false;	
			}
		}
		
	}

}
