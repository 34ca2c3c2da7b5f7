/*
 * Shows a read-only text summary of one chassis, fabric, node or partition. Each data constructor
 * joins localized labels from SMFmConfGlobal with the object's values, one "label value" pair per
 * line, in a JTextArea that fills the centre of a BorderLayout. The text area goes through the
 * base class's add override, which skips it because it is not a graphic object, so nothing here
 * can be highlighted. The panel keeps no displayed object, and its display, filter and show-state
 * methods have no effect.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JTextArea;

public class SMFmTextTopologyPanel extends SMFmTopologyPanel
{
    
    public SMFmTextTopologyPanel(SMFmChassisData cd,
			      SMFmResourceAccess ra)
    {
	super(ra);
	// Replaces the JPanel default layout before the add below, so the CENTER constraint applies
	// and the text area fills the panel.
	setLayout(new BorderLayout());
	JTextArea summary = new JTextArea();
	// Gives two lines, for example the SC_HOST_COLON text, a space and the host, then the
	// CHASSIS_COLON text and the chassis type. Unlike the node constructor, the chassis type is
	// appended as returned, without getChassisString.
	summary.setText(new String(SMFmConfGlobal.getI18NString("SC_HOST_COLON") + " " +
			       cd.getScHost() + "\n" +
			       SMFmConfGlobal.getI18NString("CHASSIS_COLON") + " " +
			       cd.getChassisType()));
	
	add(summary, BorderLayout.CENTER);
    }
    
    
    public SMFmTextTopologyPanel(SMFmFabricData fd,
			      SMFmResourceAccess ra)
    {
	super(ra);
	setLayout(new BorderLayout());
	JTextArea summary = new JTextArea();
	summary.setText(new String(SMFmConfGlobal.getI18NString("FABRIC_NAME_COLON") + " " +
			       fd.getFabricName()));
	
	add(summary, BorderLayout.CENTER);
    }
    
    
    public SMFmTextTopologyPanel(SMFmNodeData nd,
			      SMFmResourceAccess ra)
    {
	super(ra);
	setLayout(new BorderLayout());
	JTextArea summary = new JTextArea();
	// Gives five lines. The chassis type and operating mode are turned into display strings
	// through getChassisString and getModeString, while the host, IP address and domain id are
	// appended as returned.
	summary.setText(new String(SMFmConfGlobal.getI18NString("SC_HOST_COLON") + " " +
			       nd.getScHost() + "\n" +
			       SMFmConfGlobal.getI18NString("IP_ADDRESS") + " " +
			       nd.getIpAddress() + "\n" +
			       SMFmConfGlobal.getI18NString("CHASSIS_COLON") + " " +
			       SMFmConfGlobal.getChassisString(nd.getChassisType()) + "\n" +
			       SMFmConfGlobal.getI18NString("DOMAIN_ID_COLON") + " " +
			       nd.getDomainId() + "\n" +
			       SMFmConfGlobal.getI18NString("OP_MODE") + " " +
			       SMFmConfGlobal.getModeString(nd.getOpMode())));
	
	add(summary, BorderLayout.CENTER);
    }
    
    
    public SMFmTextTopologyPanel(SMFmPartitionData pd,
			      SMFmResourceAccess ra)
    {
	super(ra);
	setLayout(new BorderLayout());
	JTextArea summary = new JTextArea();
	// The partition tag, mode and topology type are appended as returned, with no conversion to
	// display strings.
	summary.setText(new String(SMFmConfGlobal.getI18NString("NAME_COLON") + " " +
			       pd.getTag() + "\n" +
			       SMFmConfGlobal.getI18NString("MODE_COLON") + " " +
			       pd.getMode() + "\n" +
			       SMFmConfGlobal.getI18NString("TOPOLOGY_TYPE") + " " +
			       pd.getTopoType()));
	
	add(summary, BorderLayout.CENTER);
    }
    
    
    /**
     * Leaves the layout unchanged and adds no child, so the panel is an empty white area.
     */
    public SMFmTextTopologyPanel(SMFmResourceAccess ra)
    {
	super(ra);
	setBackground(Color.white);	
    }
    
    
    /**
     * The argument is ignored, because the content is fixed when the panel is built.
     */
    public void display(Object o)
    {
    }
    
    
    /**
     * Always returns null here, so a caller using the shared panel interface must handle a missing
     * display object.
     */
    public Object getDisplayObject(String which)
    {
	return null;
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
} // class SMFmTextTopologyPanel
