package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines a "reserved" WCI. This is a physical resource which is reserved for use by a particular partition.
 */
public class ReserveWCI implements Serializable {
    /**
     * Separator for the WCI moniker.
     */
    private static final String SEPARATOR = ":";
    /**
     * @serial The CNodeID, -1 if not set. Used for the moniker when no scName is set.
     */
    private int cnode = -1;
    /**
     * @serial The SC name.
     */
    private String scName;
    /**
     * May be null. equals and getMoniker treat a null domain as a value of its own.
     */
    private String scDomain;
    private int slot;
    private int id;
    /**
     * used to create a safari port for display purposes
     */
    private Node.NodeType nt = Node.UNKNOWN;


    /**
     * Creates a reserved WCI identified by its cnode.
     */
    public ReserveWCI(int cnode, int slot, int id) {
        // scName stays null here. Such a WCI equals another only when both have a cnode set and
        // the cnodes match.
        this.cnode = cnode;
        this.slot = slot;
        this.id = id;
    }

    /**
     * Creates a reserved WCI identified by its cnode.
     */
    public ReserveWCI(int cnode, int slot, int id, Node.NodeType nt) {
        this(cnode, slot, id);

        this.nt = nt;
    }

    /**
     * Creates a reserved WCI identified by its SC name and domain.
     */
    public ReserveWCI(String scName, String scDomain, int slot, int id) {
        this.scName = scName;
        this.scDomain = scDomain;
        this.slot = slot;
        this.id = id;
    }

    /**
     * Creates a reserved WCI identified by its SC name and domain.
     */
    public ReserveWCI(String scName, String scDomain, int slot, int id, Node.NodeType nt) {
        this(scName, scDomain, slot, id);

        this.nt = nt;
    }

    /**
     * Compare two ReserveWCI objects
     * 
     * Slots and IDs must always match. If both objects have a cnode value set, they match when either their scNames
     * (and domains) or their cnode values are the same; otherwise, they match only when their scNames (and domains) are
     * the same.
     */
    public boolean equals(Object thatObj) {
        if (this == thatObj) {
            return true;
        }

        if (!(thatObj instanceof ReserveWCI)) {
            return false;
        }

        ReserveWCI that = (ReserveWCI) thatObj;
        // this is used to determine is scNames are the same
        boolean scNamesMatch = (this.getSCName() != null && this.getSCName().equals(that.getSCName())) && ((this.getSCDomain() == null && that.getSCDomain() == null) || (this.getSCDomain() != null && this.getSCDomain().equals(that.getSCDomain())));

        // return true if a) they both have cnode values and they are the same or scNames are the same
        // and b) slots are the same and c) id's are the same
        boolean result = false;
        // Example: two WCIs with cnode 3, names "a" and "b", and the same slot and id are equal.
        // If either cnode is -1, only name and domain decide, so a WCI without an scName equals
        // nothing but itself.
        if (this.getCnodeID() != -1 && that.getCnodeID() != -1) {
            result = (scNamesMatch || (this.getCnodeID() == that.getCnodeID())) && (this.getSlot() == that.getSlot()) && (this.getID() == that.getID());
        } else {
            result = scNamesMatch && (this.getSlot() == that.getSlot()) && (this.getID() == that.getID());
        }

        return result;
    }

    public int getCnodeID() {
        return cnode;
    }

    /**
     * @return The WCI ID.
     */
    public int getID() {
        return id;
    }

    /**
     * @return A String which names the resource, either "cnode:safariPort" or "scName:domain:safariPort".
     */
    public String getMoniker(Node.NodeType nt) {
        // build the moniker from the scName, domainName and safariPort from the slot and ID

        String domain = this.getSCDomain();
        if (domain == null) {
            // A null domain prints as empty, so name "sc0" with no domain gives "sc0::" followed
            // by the Safari port.
            domain = new String("");
        }

        String result = null;
        int safariPort = WCISafariPortUtil.convertToSafariPort(this.getSlot(), this.getID(), nt);

        // The cnode form is used only when there is no scName and the cnode is set. With neither,
        // the name prints as "null".
        if (getSCName() == null && cnode != -1) {
            result = new String(new StringBuffer().append(cnode).append(SEPARATOR).append(safariPort).toString());
        } else {
            result = new String(new StringBuffer().append(getSCName()).append(SEPARATOR).append(domain).append(SEPARATOR).append(safariPort).toString());
        }

        return result;
    }

    /**
     * A null array gives an empty list. Ports keep the array order.
     */
    public static List getPorts(ReserveWCI[] wcis, Node.NodeType nt) {
        List result = new ArrayList();
        if (wcis == null) {
            return result;
        }

        for (int i = 0; i < wcis.length; i++) {
            Integer safPort = new Integer(wcis[i].getSafariPort(nt));
            result.add(safPort);
        }

        return result;
    }

    public String getSCDomain() {
        return scDomain;
    }

    public String getSCName() {
        return scName;
    }

    /**
     * Returns the Safari Port computed from the slot and wciID for the given node type.
     */
    public int getSafariPort(Node.NodeType nt) {
        return WCISafariPortUtil.convertToSafariPort(this.slot, this.id, nt);
    }

    public int getSlot() {
        return slot;
    }

    /**
     * Only slot and id are hashed, because equals may match on either cnode or names. For slot 2
     * and id 1: 17 → 37*17+2 = 631 → 37*631+1 = 23348.
     */
    public int hashCode() {
        int result = 17;

        result = 37 * result + slot;
        result = 37 * result + id;

        return result;
    }

    /**
     * Setting a cnode changes what equals accepts, but leaves hashCode unchanged.
     */
    public void setCnodeID(int id) {
        cnode = id;
    }

    public void setSCDomain(String scDomain) {
        this.scDomain = scDomain;
    }

    public void setSCName(String scName) {
        this.scName = scName;
    }

    public String toString() {
        // Uses the node type given at construction, which defaults to Node.UNKNOWN.
        return getMoniker(nt);
    }

} // ReserveWCI
