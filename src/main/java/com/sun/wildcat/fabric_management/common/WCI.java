/*
 * Describes one WCI by its slot and WCI number, its mode (FREE or RSM), its gnid and its link
 * ports. The Safari port form is converted to and from the slot and number through
 * WCISafariPortUtil, using the node type. toString renders the fields as one optionally indented
 * line.
 */
package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;

/**
 * A WCI of a fabric member: its slot and WCI number, the mode it is used
 * in, its gnid and the parolis (link ports) on it.
 */
public class WCI implements WciDataInterface, Serializable {

    /**
     * WCI modes.
     */
    public static final int FREE = 0;
    public static final int RSM = 1;

    private int slot;
    private int wciId;
    private int mode = FREE;
    /**
     * Stays -1 until a gnid is given; the Safari port constructor leaves it at -1.
     */
    private int gnid = -1;
    private Node.NodeType type;
    /**
     * The size comes from FMConstants.MAX_SWITCH_PAROLIS, and setParoli indexes into this array
     * directly.
     */
    private Paroli[] parolis = new Paroli[FMConstants.MAX_SWITCH_PAROLIS];

    public WCI(int slot, int wciId, int mode, int gnid, Node.NodeType type) {
        this.slot = slot;
        this.wciId = wciId;
        this.mode = mode;
        this.gnid = gnid;
        this.type = type;
    }

    public WCI(int safariPort, Node.NodeType type) {
        this(WCISafariPortUtil.getSlotNumber(safariPort, type),
             WCISafariPortUtil.getWciNumber(safariPort, type),
             FREE, -1, type);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Computed from slot and wciId on each call rather than stored.
     */
    public int getSafariPortID() {
        return WCISafariPortUtil.convertToSafariPort(slot, wciId, type);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setParoli(int index, Paroli paroli) {
        parolis[index] = paroli;
    }

    public String toString() {
        return toString(0);
    }

    public String toString(int indentTabs) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < indentTabs; i++) {
            buf.append("\t");
        }
        // Any mode other than RSM prints as FREE.
        buf.append("WCI slot = ").append(slot).append(" id = ").append(wciId)
            .append(" safari port = ").append(getSafariPortID())
            .append(" mode = ").append(mode == RSM ? "RSM" : "FREE")
            .append(" gnid = ").append(gnid).append("\n");
        return buf.toString();
    }
}
