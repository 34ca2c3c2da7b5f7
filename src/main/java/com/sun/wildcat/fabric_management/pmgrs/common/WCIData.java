/*
 * Holds one WCI's routing setup: its Safari port, local wnode and gnid, topology code, striping
 * flag, three lookup tables and up to three links. The tables are filled only by the setters.
 * These build fresh fixed-size arrays from (key, value) pairs or id lists, log and skip
 * out-of-range entries, and dump the result at MEDIUM level. Lookups such as mapGNIDToCNode index
 * these arrays directly, so the matching setters must run first. toString tolerates tables that
 * were never set.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.ValuePairIntInt;

import java.io.Serializable;

public class WCIData implements Serializable {

  private final static String CLASS_NAME = "com.sun.wildcat.fabric_management.pmgrs.common.WCIData";

  public final static int CENTRAL = 0;
  public final static int DISTRIBUTED = 1;
  public final static int SAN = 2;

  private final static int DEFAULT_TOPOLOGY = DISTRIBUTED;
  private final static String[] TOPOLOGIES = new String[]{"CENTRAL_SWITCH","DISTRIBUTED_SWITCH","SAN_SWITCH"};

  public final static int WRSM_MAX_WNODES = 16;
  public final static int WRSM_MAX_GNIDS = 16;
  public final static int WRSM_LINKS_PER_WCI = 3;
  /**
   * Marks a gnid with no wnode in gnid_to_wnode; it lies outside 0..15, the valid wnode range.
   */
  public final static int UNMAPPED = 255;
  public final static int MAX_CNODES = 256;
  public int port;
  public int local_wnode = -1;  /* -1 */
  public int local_gnid = -1;  /* -1 */
  public boolean route_map_striping;
  public int topology_type;
  /**
   * Indexed by wnode (0..15); wnodes not given to the setter hold 0.
   */
  private int[] wnode_to_cnode;
  /**
   * Indexed by gnid (0..15); gnids not given to the setter hold UNMAPPED.
   */
  private int[] gnid_to_wnode;
  /**
   * Indexed by wnode; an entry is true only if that wnode was passed to setReachableWnodes.
   */
  private boolean[] wnode_reachable;
  public LinkData[] links;	 /* WRSM_LINKS_PER_WCI */
  public String wciKey;

  public WCIData() {}

  public WCIData(int port) {
    this.port = port;
  }

  // The mapping arguments are not applied here; use setMapping() for that.
  public WCIData(int port, int local_wnode, int local_gnid, boolean route_map_striping,
                 int topology_type, ValuePairIntInt[] wnode_to_cnode,
                 ValuePairIntInt[] gnid_to_wnode_mapping, int[] wnode_reachable, LinkData[] links) {

    this.port = port;
    this.local_wnode = local_wnode;
    this.local_gnid = local_gnid;
    this.route_map_striping = route_map_striping;
    this.topology_type = topology_type;
    setLinks(links);    
  }

  /**
   * Builds only the wnode-to-cnode table. gnid_to_wnode and wnode_reachable stay null until
   * setGNIDToWnodeMap and setReachableWnodes, or setMapping, are called.
   */
  public WCIData(int port, int local_wnode, int local_gnid, boolean route_map_striping,
                 int topology_type,ValuePairIntInt[] wnode_to_cnode,
                 LinkData[] links) {

    this.port = port;
    this.local_wnode = local_wnode;
    this.local_gnid = local_gnid;
    this.route_map_striping = route_map_striping;
    this.topology_type = topology_type;
    setWnodeToCnodeMap(wnode_to_cnode);
    setLinks(links);
  }
  
 private void dumpArray(String message, int[] ints) {
    MessageLog.getInstance().logMessage(message,MessageLog.MEDIUM);
    MessageLog.getInstance().logMessage("Array Length = " + ints.length,MessageLog.MEDIUM);
    for (int i = 0; i < ints.length; i++) {
      MessageLog.getInstance().logMessage("\t array[" + i + "] = " + ints[i],MessageLog.MEDIUM);
    }
  }
 private void dumpArray(String message, boolean[] bools) {
   MessageLog.getInstance().logMessage(message,MessageLog.MEDIUM);
   MessageLog.getInstance().logMessage("Array Length = " + bools.length,MessageLog.MEDIUM);
   for (int i = 0; i < bools.length; i++) {
     MessageLog.getInstance().logMessage("\t array[" + i + "] = " + bools[i],MessageLog.MEDIUM);
   }
 }
 public int[] getGNIDToWnodeMap() {
    return gnid_to_wnode;
  }


  public boolean[] getReachableWnodes() {
    return wnode_reachable;
  }
  

  public int[] getWnodeToCnodeMap() {
    return wnode_to_cnode;
  }

  public int mapGNIDToCNode(int gnid) {
    // Composes the two tables: if gnid 3 maps to wnode 5 and wnode 5 to cnode 12, the result is
    // 12. The gnid must be mapped, since UNMAPPED (255) is not an index into the 16-entry wnode
    // table.
    return wnode_to_cnode[gnid_to_wnode[gnid]];
  }

  public int mapGNIDToWNode(int gnid) {
    return gnid_to_wnode[gnid];
  }
  
  public static String mapTopology(int topType)
  {
     String local = CLASS_NAME +  ".mapTopology(int)\n";
     // An index outside 0..2 logs an error and falls back to "DISTRIBUTED_SWITCH".
     String result = TOPOLOGIES[DISTRIBUTED];

     try {
          result = TOPOLOGIES[topType];
     } catch (ArrayIndexOutOfBoundsException e) {
          MessageLog.getInstance().logMessage(local +
          "WCIData.mapTop: Error array index out of bounds given " +
          "index = " + topType + " expected index range 0 - " + (TOPOLOGIES.length - 1),
          MessageLog.ERROR);
     }
     return result;
 }

  public static int mapTopology(String topType) {
    // Names match ignoring case and must be the full strings, such as "san_switch". Anything else,
    // null included, gives DISTRIBUTED.
    int result = DISTRIBUTED;
    for (int i = 0; i < TOPOLOGIES.length; i++) {
      if (TOPOLOGIES[i].equalsIgnoreCase(topType)) {
        result = i;
        break;
      }
    }
    return result;
  }
  public int mapWNodeToCNode(int wnode) {
    return wnode_to_cnode[wnode];
  }

  public void setGNIDToWnodeMap(ValuePairIntInt[] gnidToWnodeMap) {
    String local = this.getClass().getName();


    gnid_to_wnode = new int[WRSM_MAX_GNIDS];
    //Initialize the map to indicate that all nodes are unreachable
    for (int i = 0; i < WRSM_MAX_GNIDS; i++) { gnid_to_wnode[i] = UNMAPPED; }

    for (int i = 0; i < gnidToWnodeMap.length; i++) {
      int gnid = gnidToWnodeMap[i].getIntValue1();
      int wnode = gnidToWnodeMap[i].getIntValue2();
      //Just to be safe do some checks on wnode and gnid
      if ((gnid < 0 || gnid >= WRSM_MAX_GNIDS ) ||
	  (wnode < 0 || wnode >= WRSM_MAX_WNODES)) {
	System.err.println(local + " range error, gnid = " + gnid + " wnode = " +
			   wnode);
      } else {
	gnid_to_wnode[gnid] = wnode;
      }
    }
    dumpArray("^^^^^^^^ gnid_to_wnode ARRAY ^^^^^^^^^^^^^^^", gnid_to_wnode);
  }

  private void setLinks(LinkData[] links) {
    // An array of exactly three is kept as given. Otherwise a new three-slot array takes the first
    // entries, and extra entries are dropped.
    if (links.length == WRSM_LINKS_PER_WCI) {
      this.links = links;
    } else {
      this.links = new LinkData[WRSM_LINKS_PER_WCI];
      for (int i = 0; i < WRSM_LINKS_PER_WCI && i < links.length; i++) {
	this.links[i] = links[i];
      }
      System.err.println("ERROR: LinkData array has a strange size, given = " +
			 links.length + " expected = " + WRSM_LINKS_PER_WCI);
    }
  }
  public void setMapping(ValuePairIntInt[] wnode_to_cnode, ValuePairIntInt[] gnid_to_wnode_mapping,
			 int[] wnode_reachable) {
    // Each setter replaces its table with a fresh array, so calling setMapping discards any
    // earlier mapping entirely.
    setWnodeToCnodeMap(wnode_to_cnode);
    setGNIDToWnodeMap(gnid_to_wnode_mapping);
    setReachableWnodes(wnode_reachable);
  }


   public void setReachableWnodes(int[] reachableWnodes) {
    String local = this.getClass().getName();
  
    wnode_reachable = new boolean[WRSM_MAX_WNODES];

    // Takes a list of wnode numbers, not a bitmask: {0, 4} sets entries 0 and 4 true and leaves
    // the rest false. Repeats are harmless.
    for (int i = 0; i < reachableWnodes.length; i++) {
      int reachableWnode = reachableWnodes[i];
      if (reachableWnode <0 || reachableWnode >= WRSM_MAX_WNODES) {
	System.err.println(local + " range error, wnode = " + 
			   reachableWnode);
      } else {
	wnode_reachable[reachableWnode] = true;
      }
    }
    dumpArray("^^^^^^^^ wnode_reachable ARRAY ^^^^^^^^^^^^^^^", wnode_reachable);
  }

  public void setWnodeToCnodeMap(ValuePairIntInt[] wnodeToCnodeMap) {

    String local = this.getClass().getName();
    // A new zeroed table, so a wnode absent from the pairs maps to cnode 0; cnodes must lie in
    // 0..255.
    wnode_to_cnode = new int[WRSM_MAX_WNODES];
    //Do bounds checks for arrays
    for (int i = 0; i < wnodeToCnodeMap.length; i++) {
      int wnode = wnodeToCnodeMap[i].getIntValue1();
      int cnode = wnodeToCnodeMap[i].getIntValue2();
      if ((wnode < 0 || wnode >= WRSM_MAX_WNODES) ||
	  (cnode < 0 || cnode >= MAX_CNODES)) {
	System.err.println(local + " range error, wnode = " + wnode +
			   " cnode = " + cnode);
      } else {
	wnode_to_cnode[wnode] = cnode;
      }
    }
    dumpArray("^^^^^^^^ wnode_to_cnode ARRAY ^^^^^^^^^^^^^^^", wnode_to_cnode);
  }


  public String toString() {
    StringBuffer buff = new StringBuffer("\n\t\t\tSafari Port       : " + port +
					 "\n\t\t\tLocal WNode       : " + local_wnode +
					 "\n\t\t\tRoute Map Striping: " + route_map_striping +
					 "\n\t\t\tTopology Type     : " + mapTopology(topology_type) +
					 "\n\t\t\tGNID              : " + local_gnid);
    buff.append("\n\t\t\tReachable (wnode, cnode):");
    if (wnode_to_cnode != null) {
      for (int i = 0; i < wnode_to_cnode.length; i++) {
	// When built by the setters, both tables have WRSM_MAX_WNODES entries, so index i is valid in
	// wnode_reachable too. A null reachability table lists no pairs.
	if (wnode_reachable != null && wnode_reachable[i]) {
	  buff.append("\n\t\t\t\t(" + i + ", " + wnode_to_cnode[i] +
		      ")");
	}
      }
    } else {
      buff.append("\n\t\t\t\t wnode_to_cnode is null");
    }
    buff.append("\n\t\t\tReachable (gnid, wnode):");
    if (gnid_to_wnode != null) {
      for (int i = 0; i < gnid_to_wnode.length; i++) {
	// Lists only gnids that were mapped.
	if (gnid_to_wnode[i] != UNMAPPED) {
	  buff.append("\n\t\t\t\t(" + i + ", " + gnid_to_wnode[i] +
		      ")");
	}
      }
    } else {
      buff.append("\n\t\t\t\t gnid_to_wnode is null");
    }
    if (links != null) {
      buff.append("\n\t\t\tLinks:");
      for (int i = 0; i < links.length; i++) {
	// setLinks() pads short arrays with null entries
	if (links[i] != null && links[i].present) {
	  buff.append("\n\t\t\t\tLink[" + i + "] " + links[i]);
	} else {
	  buff.append("\n\t\t\t\tLink[" + i + "] not present");
        }
      }
    } else {
      buff.append("\n\t\t\t\t links are null");
    }
    return buff.toString();
  }

  public boolean wnodeReachable(int wnode) {
    // Needs setReachableWnodes or setMapping to have run, and wnode must be in 0..15.
    return wnode_reachable[wnode];
  }
}
