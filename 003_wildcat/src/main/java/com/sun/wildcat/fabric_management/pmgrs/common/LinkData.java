package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;

import java.io.Serializable;

public class LinkData implements Serializable {
    /*
     * represents remote node id of remote end of link. 
     * Index by this value into nodes vector in topology db to fetch 
     * object representing remote end of this link.
     */
    public boolean present;
    public int remote_gnid; 

    public int remote_port;   // remote safari id for wc; z port # for router
    public int remote_link_num; //0 :1, 2 :0 for z links

    private int slot;         // WC slot number e.g. 0, 1, 2, 3
    private int wcID;         // WC ID within slot e.g. 0, 3, 6, A, B

    public LinkData() {
    }

    public LinkData(boolean present, int remote_gnid,
            int remote_port, int remote_link_num) {
        this.present = present;
        this.remote_gnid = remote_gnid;
        this.remote_port = remote_port;
        this.remote_link_num = remote_link_num;
    }

    public void setSafariID( Node.NodeType nt ) {
        remote_port = 
            WCISafariPortUtil.convertToSafariPort( slot, wcID, nt );
    }

    public void setSlotWCIID( int slot, int wcID ) {
        this.slot = slot;
        this.wcID = wcID;
    }


    public String toString() {
        return 
        new StringBuffer( "present     : ").append( present ).append( "  ").
        append( "r_gnid    : ").append( remote_gnid ).append( "  ").
        append( "r_port    : ").append( remote_port ).append( "  ").
        append( "r_link_num: ").append( remote_link_num ).
        toString();

    }
}
