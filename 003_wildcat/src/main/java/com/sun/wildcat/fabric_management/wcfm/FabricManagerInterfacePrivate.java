package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;

import java.util.BitSet;
import java.util.Map;
import java.util.Set;

/**************************************************************************
 * This interface has functions which should only be used internally by the
 * WCFM and never accessed directly by any client.  Since functions in this
 * interface require completely reliable behavior, the locking, etc., is not
 * commented.  The FabricManagerInterface interface should be used by clients.
 *************************************************************************/

public interface FabricManagerInterfacePrivate  {


public Map getFMNodeMap ();


public NodeDataInterface getMember(String nodeName);


public Set getUsedFabricWCIs(String fabricName);


public BitSet getUsedNCSlices(String fabricName, Node node);


}
