/*
 * Holds the configuration of one switch: its gnid and up to eight port slots, each a
 * WcixMemberInfo describing the endpoint on that port (SC name, domain, safari port, link number
 * and gnid). setWciEndPoint fills slots, and unused slots stay null. getRsmSwitchConfig turns the
 * filled slots into MemberInfo objects, asking the partition for each member's node ID, and wraps
 * them in an RsmSwitchConfig.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmwcix;

import com.sun.wildcat.common.MemberInfo;
import com.sun.wildcat.common.RsmSwitchConfig;
import com.sun.wildcat.fabric_management.pmgrs.common.PartitionInfoInterface;

import java.io.Serializable;

public class RSMSwitchConfigData implements Serializable {
    
    int gnid;
    /**
     * Fixed slot count, so valid port indexes are 0 to 7; getMember checks this range, but
     * setWciEndPoint and getWciEndPointGnid index the array directly.
     */
    public final static int NUM_MEMBERS = 8;
    WcixMemberInfo[] members = new WcixMemberInfo[NUM_MEMBERS];

    RSMSwitchConfigData(int gnid) {
	this.gnid = gnid;
    }




    public int
    getGNID() {
	return gnid;
    }

    WcixMemberInfo
    getMember( int i ) {
	// An out-of-range index returns null, the same as an empty slot, so callers cannot tell the
	// two cases apart.
	if( i < 0 || i >= NUM_MEMBERS )
	    return null;

	return members[i];
    }

    public RsmSwitchConfig
    getRsmSwitchConfig(PartitionInfoInterface pi) {
	RsmSwitchConfig cfg = new RsmSwitchConfig();
	// Narrowed to a byte, so only the low 8 bits survive; for example, gnid 260 becomes 4.
	cfg.setSwitchGnid((byte)gnid);

	// Keeps port positions: member i lands at index i, and empty slots stay null in the output
	// array.
	MemberInfo[] memberInfo = new MemberInfo[ NUM_MEMBERS ];

	WcixMemberInfo wcixMi;
	for( int i = 0; i < NUM_MEMBERS; i++ ){
	    wcixMi = members[i];
	    if( wcixMi != null ){
		memberInfo[i] =	
		    new MemberInfo( wcixMi.scName,
				    wcixMi.scDomain,
				    pi.getFMNodeID(wcixMi.scName,
						wcixMi.scDomain ),
				    wcixMi.remoteSafariPort,
				    wcixMi.remoteLinkNumber,
				    wcixMi.gnid);
	    }
	}

	cfg.setMemberInfo( memberInfo );

	return cfg;
    }

    public int
    getWciEndPointGnid(int index) {
	// Reads the slot without a null check, so the slot must already have been set by
	// setWciEndPoint.
	return members[index].gnid;
    }


    public void setWciEndPoint(int index, 
			       String scName,
			       String scDomain,
			       int rsp,
			       int rln,
			       int gnid) {
	// Replaces any entry already stored at this index.
	members[index] = new WcixMemberInfo(scName, scDomain, rsp, rln, gnid);
    }

    public String
    toString() {
	StringBuffer buff = new StringBuffer( "RSM SWITCH CONFIG "
					      + "gnid " + gnid + "\n" );
	WcixMemberInfo mi;
	// Lists only which indexes are occupied, not the endpoint details.
	for( int i = 0; i < NUM_MEMBERS; i++ ){
	    mi = members[i];
	    if( mi != null ){
		buff.append( " index is " + i );
	    }
	}
	return buff.toString();
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing
     * RSMSwitchConfigData and is serialized together with it.
     */
    public class WcixMemberInfo implements Serializable {
	String scName;
	String scDomain;
	int remoteSafariPort;
	int remoteLinkNumber;
	int gnid;

	
	WcixMemberInfo(String scName,
		       String scDomain,
		       int rsp,
		       int rln,
		       int gnid) {
	    this.gnid = gnid;
	    this.remoteSafariPort = rsp;
	    this.remoteLinkNumber = rln;
	    this.scName = scName;
	    this.scDomain = scDomain;
	}

	public int
	getGNID() {
	    return gnid;
	}

	public int
	getRemoteLinkNumber() {
	    return remoteLinkNumber;
	}

	public int
	getRemoteSafariPort() {
	    return remoteSafariPort;
	}

	public String
	getSCDomain() {
	    return scDomain;
	}

	public String
	getSCName() {
	    return scName;
	}
    }
}
