/*
 * Lays out a grid of node graphics on a white panel at fixed positions, four per row, and rebuilds
 * it when the node list or the icon-size choice changes. The constructor sets the large-icon and
 * small-icon show states before calling init, because init reads the small-icon flag from the
 * shared shows table. Both display and setShowState(String) clear the panel and run init again.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.common.CustomLayout;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Displays the name and icon of each free node.
 */
public class SMFmAvailableNodesPanel extends SMFmTopologyPanel {
	/**
	 * Measured in init from a blank sample graphic, so these follow the current icon size.
	 */
	private int LABEL_WIDTH;
	private int LABEL_HEIGHT;
        private static final int EDGE_HGAP  = 50;
        private static final int EDGE_VGAP  = 50;
        private static final int VGAP = 25;
        private static final int HGAP = 25;
        private static final int NUM_COLUMNS = 4;
	Hashtable nodeHashtable;
        Vector freeNodes;
        int size;
        
        public SMFmAvailableNodesPanel(Vector freeNodes, SMFmResourceAccess resAcc) {
	    super(resAcc);
	    this.setLayout(new CustomLayout());
	    setShowState(SMFmConfGlobal.getI18NString("LARGE_ICONS"), true);
	    setShowState(SMFmConfGlobal.getI18NString("SMALL_ICONS"), false);
	    
	    init(freeNodes);
	}
	
	public void display(Object object) {
	    this.removeAll();
	    init((Vector)object);
	}
	
	/**
	 * Since the on/offline states are not displayed, this method always
	 * returns the free node list.
	 */
	public Object getDisplayObject(String state) {
	    return freeNodes;
	}

	public boolean getFilter(String name) {
	    return false;
	}

	public Vector getFilters() {
	    return null;
	}


	public boolean getShowState(String name) {
	    // Throws NullPointerException if name is not a key in shows.
	    return ((Boolean)shows.get(name)).booleanValue();
	}

	public Vector getShowStates() {
	    // Result is a flat list of pairs: each state name is followed by its Boolean.
	    Vector info = new Vector();
	    String nextState = null;

	    for (Enumeration e = shows.keys() ; e.hasMoreElements() ;) {
		nextState = (String)e.nextElement();
		info.addElement(nextState);
		info.addElement(shows.get(nextState));
	    }
	    info.trimToSize();
	    return info;
	}

        // this method is needed so that we can reassign the freenode list
        // when it changes
	private void init(Vector freeNodes) {
	    int num;
	    SMFmWnodeGraphic newNodeLabel;

	    // Size 0 means small icons and 1 means large.
	    if (((Boolean)shows.get(SMFmConfGlobal.getI18NString("SMALL_ICONS"))).booleanValue()) {
		size = 0;
	    } else {
		size = 1;
	    }
	    setIconSize(size);
	    this.freeNodes = freeNodes;
	    this.setBackground(Color.white);
	    
	    // Figure out how big and create the label graphics
	    newNodeLabel = new SMFmWnodeGraphic(new SMFmNodeData("",""),
				 0,0,size, resAcc);

	    LABEL_WIDTH = newNodeLabel.getTotalWidth();

	    LABEL_HEIGHT = newNodeLabel.getTotalHeight();
	    
	    // The row count always adds one row, so 8 nodes give 8/4+1 = 3 rows of height even though
	    // only 2 are filled.
	    this.setSize((LABEL_WIDTH + EDGE_HGAP)*NUM_COLUMNS,
			 (LABEL_HEIGHT + EDGE_VGAP)*((freeNodes.size()/NUM_COLUMNS)+1));

	    for (num = 0;num<freeNodes.size();num++) {
		// Example: num = 5 gives column 1 and row 1, so x = LABEL_WIDTH+25+50 and y =
		// LABEL_HEIGHT+25+50.
		int xVal = (num%NUM_COLUMNS)*(LABEL_WIDTH+HGAP)+EDGE_HGAP;
		int yVal = (num/NUM_COLUMNS)*(LABEL_HEIGHT+VGAP)+EDGE_VGAP;
		this.add(new SMFmWnodeGraphic((SMFmNodeData) freeNodes.elementAt(num),
					xVal, yVal,size, resAcc));
	    }
	}
	
	public void setFilter(String name, boolean value) {
	}
	
	public void setFilterState(String name) {
	}
	
	public void setShowState(String name) {
	    Enumeration e = shows.keys();

	    //first deselect all buttons
	    while(e.hasMoreElements()) {
		// Clearing every entry first leaves exactly one show state true after the put below.
		shows.put(e.nextElement(), new Boolean(false));
	    }

	    //set new state
	    shows.put(name, new Boolean(true));

	    //re-draw panel
	    this.removeAll();
	    init(freeNodes);
	}
	
	public void setShowState(String name, boolean value) {
	    // Only records the flag and does not redraw, unlike the one-argument version.
	    shows.put(name, new Boolean(value));
	}
}
