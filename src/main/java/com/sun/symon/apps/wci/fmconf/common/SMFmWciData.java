package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One WCI of a node, with the remote end found on each of its ports by link
 * discovery. A WCI is idle in modes 0, 1 and 4.
 */
public class SMFmWciData implements Serializable {

    private int slot;
    private int wci;
    private int mode;
    // port (Integer) -> SMFmRemoteEnd
    private Hashtable remoteEnds = new Hashtable();

    public SMFmWciData(int slot, int wci, int mode) {
	this.slot = slot;
	this.wci = wci;
	this.mode = mode;
    }

    public int getMode() {
	return mode;
    }

    public int getSlot() {
	return slot;
    }

    public int getWci() {
	return wci;
    }

    public void setRemoteEnd(int port, SMFmRemoteEnd end) {
	remoteEnds.put(new Integer(port), end);
    }
}
