package com.sun.wildcat.fabric_management.common;

/**
 * Converts between the slot and WCI number of a WCI and its safari port
 * id.  A safari port id holds the slot in its upper bits and the WCI
 * number in its low five bits; for example slot 6, WCI 16 is port 0xd0.
 * Every chassis type uses this layout, and a switch port is slot 0 with
 * the port as its WCI number.
 */
public final class WCISafariPortUtil {

    private static final int WCI_BITS = 5;
    private static final int WCI_MASK = (1 << WCI_BITS) - 1;
    private static final String SLOT_WCI_SEPARATOR = "/";

    private WCISafariPortUtil() {
    }

    public static int convertToSafariPort(int slot, int wciId, Node.NodeType nt) {
	return (slot << WCI_BITS) | (wciId & WCI_MASK);
    }

    /**
     * @param slotAndWci   "slot/wci", for example "6/16"
     */
    public static int convertToSafariPort(String slotAndWci, Node.NodeType nt) {
	int slot = Integer.parseInt(Node.getWCISlot(slotAndWci));
	int wciId = Integer.parseInt(Node.getWCIID(slotAndWci));
	return convertToSafariPort(slot, wciId, nt);
    }

    public static int getSlotNumber(int safariPort, Node.NodeType nt) {
	return safariPort >> WCI_BITS;
    }

    public static int getWciNumber(int safariPort, Node.NodeType nt) {
	return safariPort & WCI_MASK;
    }
}
