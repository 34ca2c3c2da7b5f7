package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;

/**
 * One link port of a WCI: whether a link is installed on it, its state
 * and the end at the other side of the link.
 */
public class Paroli implements Serializable {

    public static final int IN_USE = 1;

    private boolean installed = false;
    private int state = 0;
    private RemoteEnd remoteEnd;

    public Paroli() {
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setRemoteEnd(RemoteEnd remoteEnd) {
        this.remoteEnd = remoteEnd;
    }

    public void setState(int state) {
        this.state = state;
    }
}
