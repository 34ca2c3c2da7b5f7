package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;

/**
 * One end of a discovered link: a port of a WCI in a domain of a system
 * controller (a switch has an empty domain).
 */
public class SMFmRemoteEnd implements Serializable {

    private String scName;
    private String scDomain;
    private int slot;
    private int wci;
    private int port;

    public SMFmRemoteEnd(String scName, String scDomain, int slot, int wci, int port) {
	this.scName = scName;
	this.scDomain = scDomain;
	this.slot = slot;
	this.wci = wci;
	this.port = port;
    }

    public int getPort() {
	return port;
    }

    public String getSCDomain() {
	return scDomain;
    }

    public String getSCName() {
	return scName;
    }

    public int getSlot() {
	return slot;
    }

    public int getWci() {
	return wci;
    }

    /**
     * "sc:domain:slot:wci:port"
     */
    public String toString() {
	return new StringBuffer(String.valueOf(scName)).append(":").append(scDomain).
	    append(":").append(slot).append(":").append(wci).append(":").append(port).toString();
    }
}
