/*
 * Lays out one chassis graphic per chassis in rows of four and sizes the panel to fit. init is the
 * single build path: it reads the icon size choice from shows, applies it, then places each
 * chassis through addChassis, which carries the running x offset and row position between calls.
 * display and the one-argument setShowState clear the panel and rebuild it. The filter methods
 * return false or null or do nothing.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.common.CustomLayout;
import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * Panel containing graphics for all chassis and their wnodes.
*/
public class SMFmPvAvailableNodesPanel extends SMFmTopologyPanel {
    
    /**
     * 0 for small icons and 1 for large, chosen in init from the SMALL_ICONS show state.
     */
    int size;
    private static final int MAX_NODES = 16;
    private static final int C_VGAP = 25;
    private static final int C_HGAP = 25;
    private static final int INITIAL_GAP = 10;
    private static final int CHASSIS_INITIAL_GAP = 60;
    
    /**
     * Starts as getChassisWidth and is then overwritten by each placed chassis, so the final panel
     * width uses the last chassis's width.
     */
    int C_WIDTH;
    private static final int NUM_COLUMNS = 4;

    Hashtable nodeHashtable;
    Vector chassis;
    /**
     * Holds the y position of the current row; rowHeight is the tallest chassis seen so far in
     * that row.
     */
    int columnHeight;
    private int rowHeight;

    // ================================================

    public SMFmPvAvailableNodesPanel(Vector chassis, SMFmResourceAccess resAcc) { 
	super(resAcc);
	setLayout(new CustomLayout());
	// Both show states are stored before init, which unboxes the SMALL_ICONS entry and would fail
	// if it were missing.
	setShowState(SMFmConfGlobal.getI18NString("LARGE_ICONS"), true);
	setShowState(SMFmConfGlobal.getI18NString("SMALL_ICONS"), false);
	init(chassis);
    }

    // ================================================

    private int addChassis(SMFmChassisData cd, int i, int currentx) {
	Vector nodeList = cd.getWnodeList();

	SMFmChassisGraphic ncg = 
	    new SMFmChassisGraphic(cd, nodeList, 0, 0, size, true, resAcc);

	// Every fourth chassis after the first starts a new row: x resets and y grows by this
	// chassis's height plus C_VGAP. With five chassis 200 wide and 100 tall, the first four sit at
	// y 60 and x 25, 250, 475, 700, and the fifth at x 25, y 185.
	if ( i != 0 && i % NUM_COLUMNS == 0 ) {
	    currentx = 0;
	    columnHeight += ncg.getTotalHeight() + C_VGAP;
	    rowHeight = 0;
	}
	rowHeight = Math.max(rowHeight, ncg.getTotalHeight());

	C_WIDTH = ncg.getTotalWidth();
	// Each chassis sits C_HGAP to the right of the previous chassis's right edge.
	ncg.setLocation(currentx + C_HGAP, columnHeight);
	currentx = currentx + C_HGAP + C_WIDTH;
	add(ncg);
	return currentx;
    }

    // ================================================


    public void display( Object obj ) {
	removeAll();
	init((Vector) obj);
    }
    
    public Object getDisplayObject( String type ) {
	return chassis;
    }
    
    public boolean getFilter( String filter ) {
	return false;
    }
    
    public Vector getFilters() {
	return null;
    }
    
    public boolean getShowState( String component ) {
	// A component never stored in shows has no value to unbox and fails here.
	return ((Boolean)shows.get(component)).booleanValue();
    }
    
    public Vector getShowStates() {
	// The vector alternates name and Boolean, in the hashtable's key order.
	Vector states = new Vector();
	Object component = null;
	Enumeration elements = shows.keys();
	while ( elements.hasMoreElements() ) {
	    component = elements.nextElement();
	    states.addElement((String)component);
	    states.addElement(shows.get((String)component));
	}
	states.trimToSize();
	return states;
    }


    // ================================================
    
    private void init(Vector chassis) {
	this.chassis = chassis;
	setBackground(Color.white);
	int currentx = 0;
	columnHeight = CHASSIS_INITIAL_GAP;
	rowHeight = 0;
 
	if ( ((Boolean)shows.get(SMFmConfGlobal.getI18NString("SMALL_ICONS"))).booleanValue() ) {
	    size = 0;
	} else {
	    size = 1;
	}

	setIconSize( size );
   
	C_WIDTH =  getChassisWidth();
	
	for ( int i = 0; i < chassis.size(); i++ ) {
	    currentx = addChassis((SMFmChassisData) chassis.get(i), i, currentx);
	}

	// Width allows two gaps per column; height adds the last row's tallest chassis. The
	// five-chassis example gives 1000 by 285, and an empty vector gives a height of 60.
	setSize( ((C_WIDTH+C_HGAP*2) * NUM_COLUMNS), columnHeight + rowHeight);
    }
    
    public void setFilter( String filter, boolean state ) {
    }
    
    public void setFilterState( String filter ) {
    }
    
    /**
     * Exactly one show state ends up true, so large and small icons are exclusive, and the panel
     * rebuilds at the new size.
     */
    public void setShowState( String component ) {
	Enumeration elements = shows.keys();
	while ( elements.hasMoreElements() ) {
	    shows.put(elements.nextElement(), new Boolean(false));
	}
	shows.put(component, new Boolean(true));
	removeAll();

        init(chassis);
    }

    public void setShowState( String component, boolean state ){
	shows.put(component, new Boolean(state));
    }

}
