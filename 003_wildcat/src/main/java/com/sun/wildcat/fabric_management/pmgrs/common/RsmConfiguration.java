/*
 * Turns the routing controller's per-WCI data into reservation objects: ReserveWCI values for each
 * local WCI and ReserveLink pairs for each present link, plus a bit set of network slices in use.
 * Every public query reads controller.routing.getWCIData() afresh, so results follow the
 * controller's current state. The map arrays carried by each WCIData translate ids in two steps,
 * gnid to wnode and wnode to cnode. Safari port numbers are decoded into slot and WCI id according
 * to a node type.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Serializable, so the controller it holds is written out with it.
 */
public class RsmConfiguration implements Serializable {
    public RsmController controller;

    public RsmConfiguration() {
        controller = new RsmController();
    }

    public RsmConfiguration( RsmController controller ) {
        this.controller = controller;
    }

    /**
     * Builds one ReserveLink per link whose present flag is set; absent links are skipped, so the
     * list may be shorter than wci.links or empty. An out-of-range gnid or wnode throws
     * ArrayIndexOutOfBoundsException, which the public callers do not catch.
     */
    private List createLinks( WCIData wci, Node.NodeType localType, Node.NodeType remoteType ) {
        List links = new ArrayList();
        ReserveWCI localWCI = getWCI( wci, localType );
        for ( int i = 0; i < wci.links.length; i++ ) {
            LinkData link = wci.links[ i ];
            if ( link.present ) {
                // only know gnid of remote switch.  Must convert gnid to wnode
                int remoteWnode = wci.getGNIDToWnodeMap()[ link.remote_gnid ];
                // Must convert wnode to cnode
                int remoteCnode = wci.getWnodeToCnodeMap()[ remoteWnode ];
                // remotePort comes in as actual safari id on remote end
                int remoteWciSlot = WCISafariPortUtil.getSlotNumber(
                link.remote_port, remoteType );
                // Both slot and WCI id come from the same remote Safari port, decoded with the
                // remote type the caller supplied.
                int remoteWciID = WCISafariPortUtil.getWciNumber(
                link.remote_port, remoteType );
                // The local link number is the link's index in wci.links, so the array order must
                // match the hardware link numbering.
                EndPoint localEnd = new EndPoint( localWCI, i );
                EndPoint remoteEnd = new EndPoint( remoteCnode, remoteWciSlot, remoteWciID, 
                    link.remote_link_num );
                links.add( new ReserveLink( localEnd, remoteEnd ) );
            }
        }
        return links;
    }

    /**
     * The remote type is always Node.UNKNOWN here, so remote ports are decoded without knowing the
     * far node's type.
     */
    public List getLinks( Node.NodeType nt ) {
        List result = new ArrayList();

        try {
            // A null controller or routing reaches the catch below; the NPE is logged and whatever
            // was gathered so far is returned, which may be an empty list.
            WCIData[] wcis = controller.routing.getWCIData();

            for (int i = 0; i < wcis.length; i++) {
                List links = createLinks( wcis[ i ], nt, Node.UNKNOWN );
                result.addAll( links );
            }
            
            return result;
        } catch (NullPointerException npe) {
            MessageLog.getInstance().logMessage("RsmConfiguration - getLinks: " +
                    npe.getMessage(), MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(npe);
        }
        return result;
    }

    /**
     * Only the two nodes' types are used: links from every WCI are returned, not just those
     * joining these two nodes.
     */
    public List getSpecificLinks( Node localNode, Node remoteNode ) {
    	List links = new ArrayList();
        try {
            WCIData[] wcis = controller.routing.getWCIData();

            for (int i = 0; i < wcis.length; i++) {
                List theseLinks =
                    createLinks(wcis[i], localNode.getType(), remoteNode.getType());
                links.addAll(theseLinks);
            }
        } catch (NullPointerException npe) {
            MessageLog.getInstance().logMessage("RsmConfiguration - getSpecificLinks: " +
                    npe.getMessage(), MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(npe);
        }
    	return links;
    }

    /**
     * A null controller yields an empty set. Each slice number is a bit, so duplicates across the
     * two lists collapse into one bit, and a negative number would make BitSet.set throw.
     */
    public BitSet getUsedNCSlices() {
    	BitSet bs = new BitSet ( 255 );
        if (controller != null) {
            // The two calls differ only in their boolean flag; both results are merged into one
            // list before the bits are set.
            List slices = controller.getUsedSlices( -1L, true);
            List slicesImport = controller.getUsedSlices( -1L, false);
            slices.addAll( slicesImport);
            int size = slices.size();
            for (int i = 0; i < size; i++) {
                 bs.set(((Integer)slices.get(i)).intValue());
        	}
            return bs;
        }
    	return bs;
    }

    /**
     * The cnode comes from mapping this WCI's local wnode, and slot and id are decoded from its
     * own port using the given node type.
     */
    private ReserveWCI getWCI( WCIData wci, Node.NodeType nt ) {
        int cnode = wci.getWnodeToCnodeMap()[ wci.local_wnode ];
        int wciSlot = WCISafariPortUtil.getSlotNumber( wci.port, nt );
        int wciID = WCISafariPortUtil.getWciNumber( wci.port, nt );
        return new ReserveWCI( cnode, wciSlot, wciID );
    }

    public List getWCIs( Node.NodeType nt ) {
        List result = new ArrayList();
        try { 
            WCIData[] wcis = controller.routing.getWCIData();
            for ( int i = 0; i < wcis.length; i++ ) {
                ReserveWCI wci = getWCI( wcis[ i ], nt );
                result.add( wci );
            }
            return result;
         } catch (NullPointerException npe) {
             MessageLog.getInstance().logMessage("RsmConfiguration - getWCIs: " +
                     npe.getMessage(), MessageLog.ERROR);
             MessageLog.getInstance().logStackTrace(npe);
         }
        return result;
    }

    public String toString() {
        return controller.toString();
    }

}
