package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.util.Vector;

/**
 * The graphics that draw one link (its segments, access points and alarm
 * icon); they are highlighted together.
 */
public class SMFmWciLinkBundle {

    private Vector graphics = new Vector();

    public SMFmWciLinkBundle() {
    }

    public void addLink(SMFmWciLinkGraphic graphic) {
	graphics.add(graphic);
	graphic.setBundle(this);
    }

    void setHighlighted(boolean highlighted) {
	for (int i = 0; i < graphics.size(); i++) {
	    ((SMFmWciLinkGraphic)graphics.get(i)).setHighlighted(highlighted);
	}
    }
}
