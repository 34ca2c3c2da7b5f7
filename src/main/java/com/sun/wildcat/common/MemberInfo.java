/*
 * Holds one PCI switch group member's identity: a node id, safari port, link number and gnid, plus
 * optional SC and domain names that the four-argument constructor leaves null. Fields are set
 * through the constructors or setters and read back through the getters. writeObject packs every
 * field into a Hashtable keyed by the string constants, and readObject unpacks such a table, so
 * those constants tie the two methods together. toString gives a readable multi-line dump.
 */
package com.sun.wildcat.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/*
** Contains information about each member of the PCI switch group
*/
public class MemberInfo implements Serializable {
    protected static final long serialVersionUID = 1;
    protected long fmNodeId;
    protected int safariPort;
    protected int linkNumber;
    protected int gnid;

    protected String scName;
    protected String domainName;

    /**
     * Keys shared by writeObject and readObject; renaming one means tables written with the old
     * key no longer restore that field. DOMAIN_NAME's key is "domain", not the field name.
     */
    private static final String FM_NODE_ID          = "fmNodeId";
    private static final String SAFARI_PORT         = "safariPort";
    private static final String LINK_NUMBER         = "linkNumber";
    private static final String GNID                = "gnid";
    private static final String SC_NAME             = "scName";
    private static final String DOMAIN_NAME         = "domain";

    public MemberInfo()
    {
    }

    public MemberInfo(long fmNodeId,
		   int safariPort,
		   int linkNumber,
		   int gnid)
    {
	this.fmNodeId = fmNodeId;
	this.safariPort = safariPort;
	this.linkNumber = linkNumber;
	this.gnid = gnid;

	this.scName = null;
	this.domainName = null;
    }

    public MemberInfo(String scName, String domainName,
		      long fmNodeId,
		      int safariPort,
		      int linkNumber,
		      int gnid)
    {
	this.fmNodeId = fmNodeId;
	this.safariPort = safariPort;
	this.linkNumber = linkNumber;
	this.gnid = gnid;

	this.scName = scName;
	this.domainName = domainName;
    }

    public String getDomainName()
    {
	return domainName;
    }
    
    public long getFmNodeId()
    {
	return fmNodeId;
    }
    
    public int getGnid()
    {
	return gnid;
    }
    
    public int getLinkNumber()
    {
	return linkNumber;
    }

    public int getSafariPort()
    {
	return safariPort;
    }

    public String getScName()
    {
	return scName;
    }

   protected void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
    { 
	// Each field is assigned only when its key is present, so a table lacking a key leaves that
	// field at its current value. A value of the wrong boxed type makes its cast throw
	// ClassCastException.
	Hashtable objectData = (Hashtable) in.readObject();
	if(objectData.containsKey(FM_NODE_ID)) {
	    fmNodeId = ((Long)objectData.get(FM_NODE_ID)).longValue();
	}
	if(objectData.containsKey(SAFARI_PORT)) {
	    safariPort = ((Integer)objectData.get(SAFARI_PORT)).intValue();
	}
	if(objectData.containsKey(LINK_NUMBER)) {
	    linkNumber = ((Integer)objectData.get(LINK_NUMBER)).intValue();
	}
	if(objectData.containsKey(GNID)) {
	    gnid = ((Integer)objectData.get(GNID)).intValue();
	}
	if(objectData.containsKey(SC_NAME)) {
	    scName = (String)objectData.get(SC_NAME);
	}
	if(objectData.containsKey(DOMAIN_NAME)) {
	    domainName = (String)objectData.get(DOMAIN_NAME);
	}
    }

    public void setDomainName(String domainName)
    {
	this.domainName = domainName;
    }
    
    public void setFmNodeId(long fmNodeId)
    {
	this.fmNodeId = fmNodeId;
    }
    
    public void setGnid(int gnid)
    {
	this.gnid = gnid;
    }
    
    public void setLinkNumber(int linkNumber)
    {
	this.linkNumber = linkNumber;
    }
    
    public void setSafariPort(int safariPort)
    {
	this.safariPort = safariPort;
    }

    public void setScName(String scName)
    {
	this.scName = scName;
    }

    public String toString()
    {
	StringBuffer buf = new StringBuffer();
	buf.append("fmNodeId = " + fmNodeId + ", ");
	// The port is printed in base 16 while the other numbers are decimal; for example, 255 prints
	// as "safariPort = 0xff".
	buf.append("safariPort = 0x" + Integer.toString(safariPort, 0x10) + ", ");
	buf.append("linkNumber = " + linkNumber + ", ");
	// The first four values share one line; gnid, scName and domainName each end a line, so the
	// result ends with a newline.
	buf.append("gnid = " + gnid + "\n");
	buf.append("scName = " + scName + "\n");
	buf.append("domainName = " + domainName + "\n");
	return buf.toString();
    }

    protected void writeObject(ObjectOutputStream out)
	throws IOException
    { 
	// Primitives are boxed because a Hashtable stores objects; readObject unboxes them with
	// matching types, a Long for fmNodeId and an Integer for the other three numbers.
	Hashtable objectData = new Hashtable();
	objectData.put(FM_NODE_ID, new Long(fmNodeId));
	objectData.put(SAFARI_PORT, new Integer(safariPort));
	objectData.put(LINK_NUMBER, new Integer(linkNumber));
	objectData.put(GNID, new Integer(gnid));
	objectData.put(SC_NAME, scName);
	objectData.put(DOMAIN_NAME, domainName);
	out.writeObject(objectData);
    }
}
