/*
 * Turns the routing data held by an RsmController into reservation objects. Each WCIData entry
 * becomes a ReserveWCI, and each present link on it becomes a ReserveLink joining a local and a
 * remote EndPoint. Node numbers come from chained lookup tables, while slot and WCI numbers come
 * from the port together with the supervisor node type. getLinks and getWCIs read
 * controller.routing on every call and log a NullPointerException instead of throwing it.
 * getUsedNCSlices merges exported and imported slice numbers into one BitSet.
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

public class RsmConfiguration implements Serializable
{
    /**
     * Public and replaceable; every query reads through this controller, and toString delegates to
     * it.
     */
    public RsmController controller;


/**
 * Constructor.
 *
 */
    public RsmConfiguration()
    {
        controller = new RsmController();
    }

/**
 * Constructor.
 *
 */
    public RsmConfiguration(RsmController controller)
    {
        this.controller = controller;
    }

// --------------------------------------------------------------
    private List createLinks(WCIData wci, Node.NodeType nt)
    {
        List result = new ArrayList();
        // The local WCI is built once per card and shared by the local EndPoint of every link on
        // it.
        ReserveWCI localWCI = getWCI(wci,nt);
        LinkData[] links = wci.links;
        for(int i = 0; i < links.length; i++)
        {
            LinkData link = links[i];
            // Absent entries are skipped but still advance i, so a link's local number always
            // equals its position in the links array.
            if(link.present)
            {
                // Two-step lookup: remote_gnid indexes the GNID-to-wnode table, and that wnode
                // indexes the wnode-to-cnode table. For example, gnid 3 → wnode 5 → cnode 12 gives
                // a remote end on node 12.
                int wnode = wci.getGNIDToWnodeMap()[link.remote_gnid];
                int cnode = wci.getWnodeToCnodeMap()[wnode];
                int wciSlot = WCISafariPortUtil.getSlotNumber(link.remote_port,nt);
                int wciID = WCISafariPortUtil.getWciNumber(link.remote_port,nt);
                EndPoint localEnd = new EndPoint(localWCI, i);
                EndPoint remoteEnd = new EndPoint(cnode,wciSlot,wciID,link.remote_link_num);
                ReserveLink rLink = new ReserveLink(localEnd, remoteEnd);
                result.add(rLink);
            }
        }
        return result;
    }

/**
 * get links between WCIs
 *
 * @param nt, the node type of the supervisor
 */
    public List getLinks(Node.NodeType nt)
    {
        List result = new ArrayList();
        // The catch covers a null routing, a null array or a null inside the loop. Links already
        // gathered stay in the result, so a caller can receive a partial list.
        try {
            WCIData[] wcis = controller.routing.getWCIData();
            for(int i = 0; i < wcis.length; i++) {
                List links = createLinks(wcis[i],nt);
                result.addAll(links);
            }
        }
        catch(NullPointerException npe) {
            MessageLog.getInstance().logMessage(
              new StringBuffer("RsmConfiguration" +
                  " - getLinks: ").append(npe.getMessage()).toString(),
              MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(npe);
        }
        return result;
    }

/**
 * get all used NC slices
 *
 */
      public java.util.BitSet getUsedNCSlices()
      {
        // 255 is only an initial size; the BitSet grows if a slice number is larger.
        BitSet bs = new BitSet(255);
        if(controller != null)
        {
              List slices = controller.getUsedSlices(-1L,true); // nodes export slices
              List slicesImport = controller.getUsedSlices(-1L,false);
              // addAll extends the list returned by the first call. A slice that is both exported
              // and imported still sets only one bit.
              slices.addAll(slicesImport);
	          int size = slices.size();
              for (int i=0; i< size; i++)
	              bs.set(((Integer)slices.get(i)).intValue());
          return bs;
        }
        else  // no configuration env. set yet
        {
            return bs;
        }
      }

// --------------------------------------------------------------
    private ReserveWCI getWCI(WCIData wci, Node.NodeType nt)
    {
        // local_wnode goes through the same wnode-to-cnode table as remote ends, so both endpoints
        // use the same node numbering.
        int cnode = wci.getWnodeToCnodeMap()[wci.local_wnode];
        int wciSlot = WCISafariPortUtil.getSlotNumber(wci.port,nt);
        int wciID = WCISafariPortUtil.getWciNumber(wci.port,nt);
        return new ReserveWCI(cnode,wciSlot,wciID);
    }

/**
 * get WCI cards
 *
 * @param nt, the node type of the supervisor
 */
    public List getWCIs(Node.NodeType nt)
    {
        List result = new ArrayList();
        // Same failure handling as getLinks: WCIs added before a NullPointerException are kept in
        // the returned list.
        try {
            WCIData[] wcis = controller.routing.getWCIData();
            for(int i = 0; i < wcis.length; i++) {
                ReserveWCI wci = getWCI(wcis[i],nt);
                result.add(wci);
            }
        }
        catch(NullPointerException npe) {
            MessageLog.getInstance().logMessage(
              new StringBuffer("RsmConfiguration - getWCIs: ").append(npe.getMessage()).toString(),
              MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(npe);
        }
        return result;
    }

    public String toString() {
        return controller.toString();
    }
}
