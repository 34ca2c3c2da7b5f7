package com.sun.wildcat.common;

import java.io.Serializable;

/**
 * The WCIs of a domain, by safari port id, as the system controller
 * reports them.
 */
public class WciInventory implements Serializable {

    private int[] safariPortIds;

    public WciInventory(int[] safariPortIds) {
	this.safariPortIds = safariPortIds;
    }

    public int[] getSafariPortIds() {
	return safariPortIds;
    }
}
