package com.sun.wildcat.fabric_management.pmgrs.rsmdc;

import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.ResourceExhaustedException;
import com.sun.wildcat.fabric_management.pmgrs.common.NidManager;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Caches cnode, gnid, wnode and plane numbers by string key, taking new IDs from the partition's
 * resource manager only on first request.
 */
public class RSMNidManager
   extends NidManager {
    protected Map GNIDMap;
    protected Map GNIDNODEMap;
    protected Map CNODEMap;
    protected Map WNODEMap;
    protected Map PlaneMap;

    protected Object fm;
    protected RSMDirectConnect partition;
    protected Map links;
    protected int nextFreeSwitchGNID = 16;

    /**
     * Constructor
     * @param fm Object
     * @param partition RSMDirectConnect
     * @param links Map
     * @param controllerID int
     * @param partitionName String
     * @param nodeConfigs Map
     * @param isExternalUpdate boolean
     * @throws FailedCommandException
     */
    public RSMNidManager(Object fm, RSMDirectConnect partition,
			 Map links, int controllerID, String partitionName, Map nodeConfigs, boolean  isExternalUpdate)
	throws FailedCommandException {
	super();
	this.fm = fm;
	this.partition = partition;
	this.links = links;

        GNIDMap = new HashMap();
        GNIDNODEMap = new HashMap();
        CNODEMap = new HashMap();
        WNODEMap = new HashMap();
        PlaneMap = new HashMap();

	// Must run before the member loop and any getGNID or getWNode, so that configured gnids and
	// wnodes are recorded and removed from the pools before anything is allocated.
	prePopulateNids(nodeConfigs);

	Node[] nodes = partition.getMemberNodes();
	for (int j = 0; j < nodes.length; j++) {
	    Node nd = nodes[j];
	    int cnode = nd.getCnodeId(partition.getPartitionID());
	    String ndName = nd.getSCNameAndDomain();
	    // Switches get no cnode here. Their value from getCnodeId, possibly -1, is still passed to
	    // setRSMMembershipData.
	    if(!nd.getType().equals(Node.WCIX_SWITCH)) {
		// -1 means no cnode yet for this partition, so one is allocated. Otherwise the existing ID
		// is recorded so later lookups return it.
		if (cnode == -1) {
		    cnode = getCNode(ndName, false);
		    // No cnode could be allocated (already logged), so the build fails.
		    if (lookupValue(ndName, CNODEMap) == -1) {
			throw new FailedCommandException("No C node IDs left for " + ndName);
		    }
		} else {
		    setCNode(ndName, cnode);
		}
	    }
	    // Membership data is written only when the node has no descriptor for this partition name.
	    if (nd.getRSMPartitionMembershipDescriptor(partitionName) == null) {			
		nd.setRSMMembershipData(cnode, controllerID, partitionName, null, true, true);
	    }
	}

    }
    /**
     * Returns a CNODE Number (compute node ID) for a particular node.
     * @param nodeKey String
     * @return int
     */
    public int getCNode(String nodeKey, boolean isWciKey) {

	if (isWciKey) {
	    nodeKey = getNodeKey(nodeKey);
	}

        // Is node key in the hash table?
        int cnode = lookupValue(nodeKey, CNODEMap);
        if (cnode == -1) {
            try {
                cnode = partition.getResourceManager().takeCnodeID();
            } catch (ResourceExhaustedException e) {
                MessageLog.getInstance().logMessage(
                                                    "RSMNidManager:getCNode ran out of cnodes",
                                                    MessageLog.ERROR);
                // Returns 0 and stores nothing, so a later call tries the pool again.
                return 0;
            }
            // Store CNODE in the permanent tables
            setValue(nodeKey, cnode, CNODEMap);
        }
        return cnode;
    }
    public Set getCnodeIDKeySet() {
        return CNODEMap.keySet();
    }
    /**
     * Returns the GNID for the WCI
     * @param wciKey String
     * @return int
     */
    public int getGNID(String wciKey) {
        //   GNID is per WCI!!

        int gnid = lookupValue(wciKey, GNIDMap);
        // A per-WCI entry, from an earlier call or from setGNID, wins. Otherwise all WCIs of one
        // node share the node's gnid.
        if (gnid != -1) {
            return gnid;
	}

	String nodeKey = getNodeKey(wciKey);
	gnid = lookupValue(nodeKey, GNIDNODEMap);

        if (gnid == -1) {
            try {
                gnid = partition.getResourceManager().takeGNID();
            } catch (ResourceExhaustedException e) {
                MessageLog.getInstance().logMessage(
                                                    "RSMNidManager:getCNode ran out of cnodes",
                                                    MessageLog.ERROR);
                // Returns -1 and caches nothing on exhaustion.
                return -1;
            }
            // Store GNID in the permanent tables
            setValue(nodeKey, gnid, GNIDNODEMap);
        }
	setValue(wciKey, gnid, GNIDMap);
        return gnid;
    }
    public int [] getGNIDS(String nodeKey, int planes) {
        Set planeSet = null;
	// An empty PlaneMap means no plane filter. Otherwise only WCI keys whose plane equals the
	// planes argument are kept.
	if (PlaneMap.size() != 0) {
	    planeSet = new HashSet();
	    Iterator planeIter = PlaneMap.keySet().iterator();
	    Integer goalPlane =  new Integer(planes);
	    while(planeIter.hasNext()) {
		String wciKey=(String)planeIter.next();
		Integer plane =(Integer)PlaneMap.get(wciKey);
		if (plane.equals(goalPlane)) {
		    planeSet.add(wciKey);
		}
	    }
	}
	Iterator gnidIter = GNIDMap.keySet().iterator();
	// TreeSet drops duplicates and sorts ascending. Example: gnids 5, 3, 5 give [3, 5]. No match
	// gives an empty array.
	Set set = new TreeSet();
	while (gnidIter.hasNext()) {
	    String wciKey = (String)gnidIter.next();
	    // Keys are matched by string prefix of nodeKey.
	    if (wciKey.startsWith(nodeKey)) {
		if (planeSet == null || planeSet.contains(wciKey)) {
		    Integer iObj = (Integer)GNIDMap.get(wciKey);
		    if (!set.contains(iObj)) {
			set.add(iObj);
		    }
		}
	    }
	}
	int len = set.size();
	int rv [] = new int[len];
	Iterator iterGnids = set.iterator();
	int index = 0;
	while(iterGnids.hasNext()) {
	    Integer iObj = (Integer)iterGnids.next();
	    rv[index++] = iObj.intValue();
	}
	return rv;
    }
    
    /**
     * Example: "a:b:c" gives "a:b", and "a:b::c" gives "a:b:" and then "a:b". A key with no ":"
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private String getNodeKey(String wciKey) {
	// Strip the last ":"-separated field, then a trailing ":" if present
	int lastPos =  wciKey.lastIndexOf(":");
	String rv = wciKey.substring(0, lastPos);
	lastPos = rv.lastIndexOf(":");
	if (lastPos == rv.length() - 1) {
	    rv = rv.substring(0, lastPos);
	}
	return rv;
    }
    /**
     * Returns a the plane for a particular WCI
     * @param wciKey String
     * @return Plane
     */
    public int getPlane(String wciKey) {
	// Returns -1 when no plane has been recorded for the key.
	int plane = lookupValue(wciKey, PlaneMap);
	return plane;
    }
    /**
     * Returns a WNODE (node controller ID) for a particular node controller
     * @param wciKey String
     * @return int
     */
    public int getWNode(String wciKey, boolean isWciKey) {

	String nodeKey = wciKey;
	if (isWciKey) {
	    nodeKey = getNodeKey(wciKey);
	}

	// Is node key in the hash table?
        int wnode = lookupValue(nodeKey, WNODEMap);
        if (wnode != -1) {
            return wnode;
	}
        try {
            wnode = partition.getResourceManager().takeWnode();
        } catch (ResourceExhaustedException e) {
            MessageLog.getInstance().logMessage(
                                                "RSMNidManager:getWNode ran out of wnodes",
                                                MessageLog.ERROR);
            // Returns 0 and stores nothing, so a later call tries the pool again.
            return 0;
        }
        // Store WNODE in the permanent tables
        setValue(nodeKey, wnode, WNODEMap);
        return wnode;
    }
    /**
     * Locate a value in a map using a key
     * @param key String
     * @param map Map
     * @return int
     */
    protected int lookupValue(String key, Map map) {
	Integer iObj = (Integer)map.get(key);
	if (iObj == null) {
	    // -1 is the "absent" marker, so a stored -1 cannot be told apart from a missing key.
	    return -1;
	}
        int rv = iObj.intValue();
        return rv;
    }
    protected void prePopulateNids(Map nodeConfigs) {
	String local = new StringBuffer(String.valueOf(getClass().getName())).append(".prePopulateNids(Map)\n").toString();

        if (nodeConfigs == null)
            return;
	
	// Start from fresh gnid and wnode pools before reserving the configured ones
	partition.getResourceManager().resetGNID();
	// Only when nodeConfigs is non-null are both pools rebuilt from scratch and then the
	// configured IDs removed. The cnode pool is left as is.
	partition.getResourceManager().resetWnode();


	// Walks the keys of links, not nodeConfigs, so configured nodes absent from links are not
	// reserved.
	Iterator iter = links.keySet().iterator();
        while (iter.hasNext()) {
	    String nodeName = (String)iter.next();
	    RsmConfiguration nodeConfig = (RsmConfiguration)nodeConfigs.get(nodeName);

	    MessageLog.getInstance().logMessage(new StringBuffer(String.valueOf(local)).append(nodeName).append(": ").append(nodeConfig).toString(), MessageLog.HIGH);
	    if (nodeConfig != null) {
		WCIData[] wcis = nodeConfig.controller.routing.getWCIData();
                // Only the first WCI's local gnid and wnode are used for the whole node. The WCI
                // array must not be empty.
                int gnid = wcis[0].local_gnid;
                int wnode = wcis[0].local_wnode;
		setValue(nodeName, gnid, GNIDNODEMap);
		setValue(nodeName, wnode, WNODEMap);
		// Removal keeps takeGNID and takeWnode from handing these IDs to another node.
		partition.getResourceManager().removeGNID(gnid);
		partition.getResourceManager().removeWnode(wnode);
	    }
        }
    }
    public void setCNode(String nodeKey, int value) {
        setValue(nodeKey, value, CNODEMap);
    }
    public void setGNID(String wciKey, int value) {
	setValue(wciKey, value, GNIDMap);
    }
    public void setPlane(String wciKey, int plane) {
	setValue(wciKey, plane, PlaneMap);
    }
    /**
     * Simply store a value in the Map
     * @param key String
     * @param value int
     * @param map Map
     */
    protected void setValue(String key, int value, Map map) {
	Integer iObj = new Integer(value);
	map.put(key, iObj);
    }
    public void setWnode(String wciKey, int value) {
        setValue(wciKey, value, WNODEMap);
    }
}
