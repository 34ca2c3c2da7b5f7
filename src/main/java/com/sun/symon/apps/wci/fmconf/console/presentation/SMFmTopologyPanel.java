/*
 * Base class for topology views. It maps each business object to its on-screen graphic and keeps
 * one current selection, shared by mouse clicks and highlight(Object). The map is filled as
 * graphics pass through the overridden add methods, including node graphics inside a chassis and
 * switch graphics inside a tabbed pane. Subclasses supply display, filters and show states.
 * setTree should be called before users click, because mousePressed calls the tree without a null
 * check whenever the clicked graphic has a user object.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

abstract public class SMFmTopologyPanel extends JPanel
{
    /**
     * The business object a subclass renders; it is shared with a panel built by the copy
     * constructor.
     */
    protected Object toBeDisplayed;
    /**
     * Maps filter names to Boolean values; the copy constructor shares the same table, so a change
     * made on one panel is seen by the other.
     */
    protected Hashtable filters = new Hashtable();
    protected Hashtable shows = new Hashtable();
    SMFmTree tree;
    /**
     * The single highlighted graphic, or null; it is unhighlighted before any other graphic is
     * highlighted.
     */
    SMFmGraphicInterface prevSelectedObject;
    SMFmConfBean bean;
    /**
     * Maps each user object to its graphic; it is filled by addComponent and read by
     * highlight(Object).
     */
    Hashtable graphicObjects;
    /**
     * Stays 0 until setIconSize is called; every size helper below passes it to the graphic
     * classes.
     */
    int iconSize;
    protected SMFmResourceAccess resAcc;
    
    /**
     * One instance is attached to the panel and one to each registered graphic; it reads bean,
     * tree and prevSelectedObject from the panel at event time.
     */
    static class MouseActions extends MouseAdapter 
    {
	private	final SMFmTopologyPanel panel;

	MouseActions(SMFmTopologyPanel p)
	{
	    panel = p;
	}
	
	public void mouseEntered(MouseEvent e)
	{
	    // Events from the panel itself fail this test, so only graphics update the info bar.
	    if (e.getComponent() instanceof SMFmGraphicInterface) {
		String s = ((SMFmGraphicInterface)e.getComponent()).
		    getInfobarText();
		if (panel.bean != null)
		    panel.bean.setInfobarText(s);
	    }
	}
	
	public void mouseExited(MouseEvent e)
	{
	    if (e.getComponent() instanceof SMFmGraphicInterface) {
		    if (panel.bean != null)
			panel.bean.setInfobarText("");
	    }
	}


	public void mousePressed(MouseEvent e)
	{
	    if (e.getComponent() instanceof SMFmGraphicInterface) {
		SMFmGraphicInterface m = (SMFmGraphicInterface)e.getComponent();
		// Only a click count of exactly 2 opens details, and it leaves the selection unchanged; a
		// triple click takes the selection branch.
		if (e.getClickCount() == 2) {
		    // this is a double click
		    m.showDetailsDialog();
		} else {
		    // Graphics with a null user object are highlighted on screen but not in the tree.
		    Object o = m.getUserObject();
		    if (o != null)
			panel.tree.highlight(o);
		    
		    // Clicking the selected graphic again unhighlights it and then highlights it again, so
		    // it stays selected.
		    if (panel.prevSelectedObject != null)
			panel.prevSelectedObject.unhighlight();
		    
		    m.highlight();
		    
		    panel.prevSelectedObject = m;
		    
		    // Only the press event is tested, so the popup appears only where the platform sets
		    // the trigger on press.
		    if (e.isPopupTrigger())
			m.showPopupMenu(panel, e.getX(), e.getY());
		}
	    }
	}


    }
    
    
    /**
     * Takes the layout of p and shares its displayed object, filters and shows by reference; the
     * graphic map and icon size start fresh.
     */
    public SMFmTopologyPanel(SMFmTopologyPanel p,
			     SMFmResourceAccess ra)
    {
	super(p.getLayout(), true);
	resAcc = ra;
	graphicObjects = new Hashtable();
	addMouseListener(new MouseActions(this));
	
	toBeDisplayed = p.toBeDisplayed;
	filters = p.filters;
	shows = p.shows;
    }
    
    
    public SMFmTopologyPanel(SMFmResourceAccess ra)
    {
	resAcc = ra;
	addMouseListener(new MouseActions(this));

	// a table of all onscreen components for mapping
	// between screen objects and business object
	graphicObjects = new Hashtable();
    }


    public SMFmTopologyPanel(Object o, SMFmResourceAccess ra)
    {
	this(ra);
	toBeDisplayed = o;
    }


    /**
     * Each add overload registers the graphic before the container adds it.
     */
    public Component add(Component c)
    {
	addComponent(c);
	return super.add(c);
    }

    public Component add(Component c, int n)
    {
	addComponent(c);
	return super.add(c, n);
    }


    public void add(Component c, Object o)
    {
	addComponent(c);
	super.add(c, o);
    }


    public void add(Component c, Object o, int n)
    {
	addComponent(c);
	super.add(c, o, n);
    }


    public Component add(String s, Component c)
    {
	addComponent(c);
	return super.add(s, c);
    }
    

    /**
     * Components that are not graphics are only added to the container.
     */
    private void addComponent(Component c)
    {
	if (!(c instanceof SMFmGraphicInterface))
	    return;
	
	// The label goes in through super.add, so it skips this registration and is placed before the
	// graphic in the child order.
	JLabel jl = ((SMFmGraphicInterface)c).getTextLabel();
	if (jl != null)
	    super.add(jl);

	c.addMouseListener(new MouseActions(this));

        Object o = ((SMFmGraphicInterface)c).getUserObject();
	// A graphic with a null user object cannot be reached by highlight(Object); a repeated user
	// object replaces the earlier mapping.
	if (o != null)
	    graphicObjects.put(o, c);

	// type 3: chassis graphic
	if (((SMFmGraphicInterface)c).getType() == SMFmGraphicInterface.TYPE_CHASSIS) {
	    // add the mousepressed method to the child graphic objects
	    Vector v = ((SMFmChassisGraphic)c).getWnodeGraphics();
	    if (v != null) {
		for (int i = 0; i < v.size(); i++) {
		    SMFmWnodeGraphic wn = (SMFmWnodeGraphic)v.elementAt(i);
		    wn.addMouseListener(new MouseActions(this));

		    // finally add to the Hash table
		    Object o1 = wn.getUserObject();
		    if (o1 != null)
			graphicObjects.put(o1, wn);
		}
	    } // if v != null
	// type 6: switch tab panel
	} else if (((SMFmGraphicInterface)c).getType() == SMFmGraphicInterface.TYPE_SWITCH_TAB) {
	    // do the same thing for all children in the tabbed pane
	    SMFmSwitchTabPanel tp = (SMFmSwitchTabPanel)c;
	    // Every tab component is cast to SMFmPvSwitchGraphic, so each tab must hold one.
	    int n = tp.getTabCount();
	    for (int i = 0; i < n; i++) {
		SMFmPvSwitchGraphic sg = (SMFmPvSwitchGraphic)tp.getComponentAt(i);
		sg.addMouseListener(new MouseActions(this));
		
		Object o1 = sg.getUserObject();
		if (o1 != null)
		    graphicObjects.put(o1, sg);
	    }
	} // SWITCH
    } // addComponent()
    
    
    abstract public void display(Object o);
    
    
    public int getChassisHeight(SMFmChassisData cd)
    {
	// Builds a temporary chassis graphic at the current icon size only to measure it; it is never
	// added to the panel.
	SMFmChassisGraphic cg = new SMFmChassisGraphic(cd, null, 0, 0, iconSize, resAcc);
	return cg.getTotalHeight();
    }
    
    
    public int getChassisIconHeight(SMFmChassisData cd)
    {
	SMFmChassisGraphic cg = new SMFmChassisGraphic(cd, null, 0, 0, iconSize, resAcc);
	return cg.getIconHeight();
    }
    
    
    /**
     * Depends only on the icon size, not on chassis data.
     */
    public int getChassisIconWidth()
    {
	return SMFmChassisGraphic.getIconWidth(iconSize);
    }
    
    
    public int getChassisWidth()
    {
	return SMFmChassisGraphic.getTotalWidth(iconSize);
    }
    
    
    abstract public Object getDisplayObject(String which);
    
    
    abstract public boolean getFilter(String filterName);
    
    
    abstract public Vector getFilters();
    
    
    public int getIconSize()
    {
	return iconSize;
    }


    /**
     * Returns the last clicked or highlighted graphic, or null.
     */
    public SMFmGraphicInterface getSelectedGraphicObject()
    {
	return prevSelectedObject;
    }
    
    
    abstract public boolean getShowState(String which);


    abstract public Vector getShowStates();


    public int getWnodeHeight()
    {
	return SMFmWnodeGraphic.getTotalHeight(iconSize);
    }


    public int getWnodeIconHeight()
    {
	return SMFmWnodeGraphic.getIconHeight(iconSize);
    }


    public int getWnodeIconWidth()
    {
	return SMFmWnodeGraphic.getIconWidth(iconSize);
    }


    public int getWnodeWidth()
    {
	return SMFmWnodeGraphic.getTotalWidth(iconSize);
    }


    /**
     * A null argument clears the selection.
     */
    public void highlight(Object o)
    {
	if (o == null) {
	    if (prevSelectedObject != null) {
		prevSelectedObject.unhighlight();
		prevSelectedObject = null;
	    }
	} else {
	    if (prevSelectedObject != null) 
		prevSelectedObject.unhighlight();

	    // highlight the current graphic object 
	    SMFmGraphicInterface obj = (SMFmGraphicInterface)graphicObjects.get(o);

	    if (obj != null) 
		obj.highlight();
	    
	    prevSelectedObject = obj;
	}
    }
    
    
    public void setConfBean(SMFmConfBean bean)
    {
	this.bean = bean;
    }
    
    
    abstract public void setFilter(String filterName, boolean state);


    abstract public void setFilterState(String which);


    /**
     * Does not redraw anything; it only changes the results of later size queries.
     */
    public void setIconSize(int s)
    {
	iconSize = s;
    }
    
    
    abstract public void setShowState(String which);

    
    public void setTree(SMFmTree t)
    {
	tree = t;
    }
} // class SMFmTopologyPanel
