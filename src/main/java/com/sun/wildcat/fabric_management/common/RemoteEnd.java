package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;

/**
 * The far end of a link: the node, its WCI and the link number on it.
 */
public class RemoteEnd implements Serializable {

    private String scName;
    private String scDomain;
    private WCI wci;
    private int linkNum;

    public RemoteEnd(String scName, String scDomain, WCI wci, int linkNum) {
        this.scName = scName;
        this.scDomain = scDomain;
        this.wci = wci;
        this.linkNum = linkNum;
    }
}
