package com.sun.symon.apps.wci.fmconf.console.tools;

/**
 * Slot and WCI number of a WCI from its safari port id, as the fabric
 * manager lays it out for every chassis type: port = (slot << 5) | (wci & 0x1f).
 * A port id that is not a decimal number gives -1.
 */
public class SMFmPortIdUtil {

    private static final int WCI_BITS = 5;
    private static final int WCI_MASK = (1 << WCI_BITS) - 1;

    public static int getSlotNumber(String safariPortId, int chassisType) {
	int port = parsePortId(safariPortId);
	return (port < 0) ? -1 : port >> WCI_BITS;
    }

    public static int getWciNumber(String safariPortId, int chassisType) {
	int port = parsePortId(safariPortId);
	return (port < 0) ? -1 : port & WCI_MASK;
    }

    private static int parsePortId(String safariPortId) {
	try {
	    return Integer.parseInt(safariPortId.trim());
	} catch (Exception e) {
	    SMFmConfGlobal.DebugPrint("SMFmPortIdUtil: bad safari port id " + safariPortId);
	    return -1;
	}
    }
}
