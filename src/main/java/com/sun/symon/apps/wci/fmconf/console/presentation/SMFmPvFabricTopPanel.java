package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.util.Vector;

/**
 * Draws nothing of its own; filters and show states are not supported.
 */
public class SMFmPvFabricTopPanel extends SMFmTopologyPanel {

    public SMFmPvFabricTopPanel(SMFmFabricData fData, SMFmResourceAccess res) {

        super(fData, res);
        setBackground(Color.white);
    }

    // below methods are implementations of required abstract methods

    // not required for now
    public void display(Object objToBeDisplayed) {
    }

    // returns the object to be displayed
    public Object getDisplayObject(String objectType) {
        return (toBeDisplayed);
    }

    /**
     * Every filter and show state reads as false.
     */
    public boolean getFilter(String filterName) {
        return false;
    }

    public Vector getFilters() {
        // Returns null rather than an empty vector, so callers must check for null.
        return (null);
    }

    public boolean getShowState(String showName) {
        return false;
    }

    public Vector getShowStates() {
        return (null);
    }

    // not required for now
    public void setFilter(String filterName, boolean state) {
    }

    // not required for now
    public void setFilterState(String filterName) {
    }

    // not required for now
    public void setShowState(String showName) {
    }
}
