/*
 * Turns the routing data held by an RsmController into reservation descriptors: one ReserveWCI per
 * WCI entry, one ReserveLink per present link, and a bit set of slice numbers in use. Each entry's
 * local wnode and each link's remote GNID are mapped through that entry's own lookup tables to a
 * cnode. Each port is split into a slot and a WCI number for the given node type. getLinks and
 * getWCIs read controller.routing on every call, and a null anywhere on that path is logged while
 * whatever was collected so far is returned.
 */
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

public class RsmConfiguration implements Serializable
{

    /**
     * Public and replaceable; every query reads it at call time, and toString throws if it is
     * null.
     */
    public RsmController controller;

    public RsmConfiguration()
    {
       controller = new RsmController();
    }

    public RsmConfiguration(RsmController controller)
    {
        this.controller = controller;
    }

    /**
     * Absent links are skipped, and the local end takes the link's index in wci.links as its link
     * number, so the numbers in the result may have gaps.
     */
    private List createLinks(WCIData wci, Node.NodeType nt)
    {
        List result = new ArrayList();
        ReserveWCI localWCI = getWCI(wci, nt);
        LinkData[] links = wci.links;
        for (int i = 0; i < links.length; i++)
        {
            LinkData link = links[i];
            if (link.present)
            {
                // This is a two-step lookup from GNID to wnode and then from wnode to cnode; for
                // example, a remote_gnid of 2 whose entry is 5, with wnode 5 mapping to cnode 1,
                // gives cnode 1 for the remote end.
                int wnode = wci.getGNIDToWnodeMap()[link.remote_gnid];
                int cnode = wci.getWnodeToCnodeMap()[wnode];
                    int wciSlot = WCISafariPortUtil.getSlotNumber(link.remote_port, nt);
                    int wciID = WCISafariPortUtil.getWciNumber(link.remote_port, nt);
                EndPoint localEnd = new EndPoint(localWCI, i);
                EndPoint remoteEnd = new EndPoint(cnode, wciSlot, wciID,
                    link.remote_link_num);
                ReserveLink reservelink = new ReserveLink(localEnd,
                    remoteEnd);
                result.add(reservelink);
            }
        }
        return result;
    }

    public List getLinks(Node.NodeType nt)
    {
        List result = new ArrayList();
        try                                                                                    
        {
            WCIData[] wcis = controller.routing.getWCIData();
            for (int i = 0; i < wcis.length; i++)
            {
                List links = createLinks(wcis[i], nt);
                result.addAll(links);
            }
        } catch(NullPointerException npe)     
        {
            // A null routing, WCI array, entry or map stops the loop, but links from WCIs already
            // processed stay in the returned list.
            MessageLog.getInstance().logMessage("RsmConfiguration - getLinks: " + npe.getMessage(),
                MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(npe);
        }
        return result;
    }

    public BitSet getUsedNCSlices()
    {
        // 255 is only an initial size, and BitSet grows if a larger slice number is set.
        // Duplicates across the two lists collapse into one bit; for example, [3, 7] and [7] set
        // bits 3 and 7.
        BitSet bs = new BitSet(255);
        if (null != controller)
        {
            List slices = controller.getUsedSlices(-1L, true);
            List sliceslocal = controller.getUsedSlices(-1L, false);
            /* add imports to total slices */
            slices.addAll(sliceslocal);
            int size = slices.size();
            for(int i = 0; i < size; i++) {
                bs.set(((Integer)slices.get(i)).intValue());
            }
            return bs;
        }
        else {
            return bs;
        }
    }

    private ReserveWCI getWCI(WCIData wci, NodeType nt)
    {
        // The cnode comes from the entry's own wnode, through the same wnode-to-cnode table that
        // createLinks uses for remote ends.
        int cnode = wci.getWnodeToCnodeMap()[wci.local_wnode];
        int wciSlot = WCISafariPortUtil.getSlotNumber(wci.port, nt);
        int wciID = WCISafariPortUtil.getWciNumber(wci.port, nt);
        ReserveWCI result = new ReserveWCI(cnode, wciSlot, wciID);
        return result;
    }

    public List getWCIs(NodeType nt)
    {
        List result = new ArrayList();
        try                                                                                  
        {
            WCIData[] wcis = controller.routing.getWCIData();
            for (int i = 0; i < wcis.length; i++)
            {
                ReserveWCI wci = getWCI(wcis[i], nt);
                result.add(wci);
            }
        } catch(NullPointerException npe)     
        {
            MessageLog.getInstance().logMessage("RsmConfiguration - getWCIs: " + npe.getMessage(),
                MessageLog.ERROR);
            MessageLog.getInstance().logStackTrace(npe);
        }
        return result;

    }

    public String toString()
    {
        return controller.toString();
    }
}
