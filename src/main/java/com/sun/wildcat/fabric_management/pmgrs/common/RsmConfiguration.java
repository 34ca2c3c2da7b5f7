package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.Node.NodeType;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Wraps an RsmController and turns its WCI routing data into ReserveWCI and ReserveLink objects.
 * Node types decide how ports map to slot and WCI numbers.
 */
public class RsmConfiguration
    implements Serializable
{
    public RsmController controller;
    
     
    public RsmConfiguration()
    {
        // Starts with a fresh controller so getUsedNCSlices and toString have one to use.
        controller = new RsmController();
    }
   
    
    public RsmConfiguration(RsmController controller)
    {
        this.controller = controller;
    }
    
    	/**
    	 * Builds one ReserveLink per link marked present. Absent links are skipped, but the local
    	 * link number is still the array index i.
    	 */
    	private List createLinks(WCIData wci, NodeType localType, NodeType remoteType)
	{
		List links = new ArrayList();
		ReserveWCI localWCI = getWCI(wci, localType);
		for (int i = 0; i < wci.links.length; ++i) {
			LinkData link = wci.links[i];

			if (link.present == true) {
				
				// The remote gnid maps to a wnode, and that wnode to a cnode, both through this
				// WCI's own tables.
				int remoteWnode = wci.getGNIDToWnodeMap()[link.remote_gnid];
				int remoteCnode = wci.getWnodeToCnodeMap()[remoteWnode];

				int remoteWciSlot =
					WCISafariPortUtil.getSlotNumber(link.remote_port, remoteType);
				int remoteWciID =
					WCISafariPortUtil.getWciNumber(link.remote_port, remoteType);


				EndPoint localEnd = new EndPoint(localWCI, i);
				EndPoint remoteEnd = new EndPoint(
					remoteCnode, remoteWciSlot, remoteWciID, link.remote_link_num);
				links.add(new ReserveLink(localEnd, remoteEnd));
			}
		}

		return links;
	}

	/**
	 * Return a list of ReserveLinks for the current Wildcat configuration.
	 *	nt refers to the type of the local node.
	 * @return 	list of links as defined by the Safari port mapping for specified local node type
	 */
	public List getLinks(NodeType nt)
	{
		List result = new ArrayList();
		// The remote type is always Node.UNKNOWN here. A NullPointerException, such as one from
		// missing routing or WCI data, is logged, and the links gathered so far are returned,
		// possibly none.
		try {

			WCIData[] wcis = controller.routing.getWCIData();

			for (int i = 0; i < wcis.length; ++i) {
				List links = createLinks(wcis[i], nt, Node.UNKNOWN);
				result.addAll(links);
			}
			
		} catch (NullPointerException npe) {
        
		    MessageLog.getInstance().logMessage("RsmConfiguration - getLinks: " + npe.getMessage(), MessageLog.ERROR);
		    MessageLog.getInstance().logStackTrace(npe);
		}

		return result;
	}
	
	/**
	 * Get a list of links for the current Wildcat configuration between the specified local
	 * and remote nodetypes
	 * @param localNode 	Node specifying the local type
	 * @param remoteNode 	Node specifying the remote type
	 * @return List 		list of links as defined by the Safari port mapping for specified node types
	 */
	public List getSpecificLinks(Node localNode, Node remoteNode)
	{
		List links = new ArrayList();
	
		// Like getLinks, but with both node types given. A NullPointerException is logged and the
		// partial list is returned.
		try {

			WCIData[] wcis = controller.routing.getWCIData();
		
				for (int i = 0; i < wcis.length; ++i) {
					List theseLinks = createLinks(wcis[i], localNode.getType(), remoteNode.getType());
					links.addAll(theseLinks);
				}	

		} catch (NullPointerException npe) {
    
		    MessageLog.getInstance().logMessage("RsmConfiguration - getSpecificLinks: "  + npe.getMessage(), MessageLog.ERROR);
		    MessageLog.getInstance().logStackTrace(npe);
		}

		return links;
	}
	
		/**
	* Return the set of used network controller slices, imported and exported,
	* as a <code>BitSet</code>.
	* If no network controller slices are used or there is no controller,
	* the returned <code>BitSet</code> is empty.
	* @return <code>BitSet</code>
	*/
	public BitSet getUsedNCSlices()
	{
		// 255 is only a size hint, and the BitSet grows for higher slice numbers. With no
		// controller the result is empty.
		BitSet bs = new BitSet(255);
		
		if(controller != null)
			
		{
			
			List slices = controller.getUsedSlices(-1L,true);
			List slicesImport = controller.getUsedSlices(-1L,false);
			// Import slices are appended to the list returned for exports. A slice in both lists
			// just sets the same bit twice.
			slices.addAll(slicesImport);
			for(int i=0,size=slices.size();i<size;i++)
			{
				bs.set(((Integer)slices.get(i)).intValue());
			}
			return bs;
		
		}
		else
			return bs;	
	}
	/**
	 * Builds a ReserveWCI for the WCI, using the slot and WCI numbers for the specified nodetype
	 * @param wci WCI to convert
	 * @param nt 	nodetype of local WCI
	 */
	private ReserveWCI getWCI(WCIData wci, NodeType nt)
	{
		// The local cnode comes from local_wnode through the WCI's wnode-to-cnode table.
		int cnode = wci.getWnodeToCnodeMap()[wci.local_wnode];
		int wciSlot = WCISafariPortUtil.getSlotNumber(wci.port, nt);
		int wciID = WCISafariPortUtil.getWciNumber(wci.port, nt);
		return new ReserveWCI(cnode, wciSlot, wciID);
	}
	
	/**
	 * Returns a list of all ReserveWCIs in the current Wildcat configuration.
	 * The partIDs used in the conversion between port mapping notations is specified by the 
	 * NodeType parameter
	 * @return 	list of WCIs as defined by the Safari port mapping for specified local node type
	 */
	public List getWCIs(NodeType nt)
	{
		List result = new ArrayList();
		// Yields one ReserveWCI per WCI, in the port order setWCIData sorted them into. A
		// NullPointerException is logged and the partial list is returned.
		try {
		
			WCIData[] wcis = controller.routing.getWCIData();

			for (int i = 0; i < wcis.length; ++i) {
				ReserveWCI wci = getWCI(wcis[i], nt);
				result.add(wci);
			}
		} catch (NullPointerException npe) {
        
		    MessageLog.getInstance().logMessage("RsmConfiguration - getWCIs: " + npe.getMessage(), MessageLog.ERROR);
		    MessageLog.getInstance().logStackTrace(npe);
		}

		return result;
	}
	
	public String toString()
	{
        // Throws NullPointerException when controller is null.
        return controller.toString();
	}
	
}
