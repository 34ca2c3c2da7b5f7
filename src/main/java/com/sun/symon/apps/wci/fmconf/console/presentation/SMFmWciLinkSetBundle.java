package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.util.Vector;

/**
 * The graphics that draw one route (its segments, access points and alarm
 * icon); they are highlighted together.
 */
public class SMFmWciLinkSetBundle {

    private Vector graphics = new Vector();

    public SMFmWciLinkSetBundle() {
    }

    public void addLink(SMFmWciLinkSetGraphic graphic) {
	graphics.add(graphic);
	graphic.setBundle(this);
    }

    void setHighlighted(boolean highlighted) {
	for (int i = 0; i < graphics.size(); i++) {
	    ((SMFmWciLinkSetGraphic)graphics.get(i)).setHighlighted(highlighted);
	}
    }
}
