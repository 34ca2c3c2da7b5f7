/*
 * Placeholder view for a fabric: it stores the fabric data as its displayed object and shows an
 * empty white panel. It adds no children, display and the setters do nothing, and the filter and
 * show-state getters return false or null.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.util.Vector;

public class SMFmVvFabricTopPanel extends SMFmTopologyPanel
{
    
    public SMFmVvFabricTopPanel(SMFmFabricData fd,
				SMFmResourceAccess ra)
    {
	super(fd, ra);
	setBackground(Color.white);
    }
    
    
    public void display(Object o)
    {
    }
    
    
    public Object getDisplayObject(String which)
    {
	// Returns the fabric given at construction, whatever the argument.
	return toBeDisplayed;
    }
    
    
    public boolean getFilter(String filterName)
    {
	return false;
    }
    
    
    public Vector getFilters()
    {
	return null;
    }
    
    
    public boolean getShowState(String which)
    {
	return false;
    }
    
    
    public Vector getShowStates()
    {
	return null;
    }
    
    
    public void setFilter(String filterName, boolean state)
    {
    }
    
    
    public void setFilterState(String which)
    {
    }
    
    
    public void setShowState(String which)
    {
    }
} // class SMFmVvFabricTopPanel
