package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.common.CustomLayout;
import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Displays the name and image of each switch.
 */
public class SMFmAvailableSwitchesPanel extends SMFmTopologyPanel {
	private static final int S_VGAP = 25;
	private static final int S_HGAP = 25;
	private static final int SWITCH_INITIAL_GAP = 60;
	private int SWITCH_WIDTH;
	private int SWITCH_HEIGHT;
	private static final int NUM_COLUMNS = 4;
	Vector switchNodes;
        int columnHeight;
	int size;
	

	public SMFmAvailableSwitchesPanel(Vector switchNodes, SMFmResourceAccess resAcc) {
	    super(resAcc);
	    this.setLayout(new CustomLayout());
	    // Both states must be put before init, which reads SMALL_ICONS.
	    setShowState(SMFmConfGlobal.getI18NString("LARGE_ICONS"), true);
	    setShowState(SMFmConfGlobal.getI18NString("SMALL_ICONS"), false);
	    init(switchNodes);
	}

	// this method adds a new switch: it is mostly the logic for laying
	// out the columns and rows
	private int addSwitch(SMFmNodeData nodeData, int switchNum, int currentX) {
	    int beginX = currentX;
	    int beginY;

	    // need to start a second row?
	    if ((switchNum != 0) && (switchNum % NUM_COLUMNS == 0)) {
		beginX = 0;
		columnHeight += (SWITCH_HEIGHT + S_VGAP);
	    }

	    // begin new column
	    beginX += S_HGAP;
	    beginY = columnHeight;
	    // The right edge is returned so the next switch starts S_HGAP past it; row one begins at x
	    // = 25, 50 + W, 75 + 2W, 100 + 3W.
	    currentX = beginX + SWITCH_WIDTH;
	    // each switch is drawn with 8 circuits
	    this.add(new SMFmPvSwitchGraphic(nodeData, beginX, beginY, SWITCH_WIDTH, SWITCH_HEIGHT,8,0, resAcc));
	    return currentX;
	}

	public void display(Object object) {
	    this.removeAll();
	    init((Vector) object);
	}

	/**
	 * Since the on/offline states are not displayed, this method always
	 * returns the switch list.
	 */
	public Object getDisplayObject(String state) {
	    return switchNodes;
	}

	public boolean getFilter(String name) {
	    return false;
	}


	public Vector getFilters() {
	    return null;
	}

	public boolean getShowState(String name) {
	    return ((Boolean)shows.get(name)).booleanValue();
	}

	public Vector getShowStates() {
	    Vector info = new Vector();
	    String nextState = null;

	    for (Enumeration e = shows.keys() ; e.hasMoreElements() ;) {
		nextState = (String)e.nextElement();
		info.addElement(nextState);
		// The result is a flat list of alternating name and Boolean entries.
		info.addElement(shows.get(nextState));
	    }
	    info.trimToSize();
	    return info;
	}

        // this method is needed so that we can reassign the switch list
        // when it changes
	private void init(Vector switchNodes) {
	    int switchNum;
	    int left = 0;

	    this.switchNodes = switchNodes;
	    this.setBackground(Color.white);
	    // columnHeight is the running top y of the current row; it is reset on every init so the
	    // first row always starts at y = 60.
	    columnHeight = SWITCH_INITIAL_GAP;

	    // Size 0 means small icons and 1 means large; the cast fails if SMALL_ICONS is absent.
	    if (((Boolean)shows.get(SMFmConfGlobal.getI18NString("SMALL_ICONS"))).booleanValue()) {
		size = 0;
	    } else {
		size = 1;
	    }
	    setIconSize(size);

	    SWITCH_WIDTH = getChassisWidth();
	    // Switch graphics are drawn at twice the chassis height.
	    SWITCH_HEIGHT = getChassisHeight(new SMFmChassisData("")) * 2;

	    // loop through switches and add them
	    for (switchNum = 0 ; switchNum < switchNodes.size(); switchNum++) {
		left = addSwitch((SMFmNodeData) switchNodes.elementAt(switchNum),
				 switchNum, left);
	    }
	    // Set up panel size
	    this.setSize((SWITCH_WIDTH + 2 * S_HGAP) * NUM_COLUMNS, columnHeight + SWITCH_HEIGHT + S_VGAP );
	}

	public void setFilter(String name, boolean value) {
	}

	public void setFilterState(String name) {
	}

	public void setShowState(String name) {
	    Enumeration e = shows.keys();

	    //first deselect all buttons
	    while(e.hasMoreElements()) {
		shows.put(e.nextElement(), new Boolean(false));
	    }

	    //set new state
	    shows.put(name, new Boolean(true));

	    //re-draw panel
	    this.removeAll();
	    // Old graphics are removed first because init only adds.
	    init(switchNodes);
	}

	public void setShowState(String name, boolean value) {
	    shows.put(name, new Boolean(value));
	}



}
