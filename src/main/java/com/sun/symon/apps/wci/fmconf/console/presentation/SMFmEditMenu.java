/*
 * Adds an Edit menu with a single Host details item, which launches the host-details view for a
 * host taken from the tree selection. A selected node or chassis gives its system controller host,
 * and any other selection gives agentHost. actionPerformed recognises the item by its localised
 * label.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * Edit menu. Host details opens the host's page of the system controller
 * of the node or chassis selected in the tree, or of the agent host when
 * something else is selected.
 */
public class SMFmEditMenu extends SMFmAbstractMenu implements ActionListener {

    private SMFmTreePanel treePanel;
    private String agentHost;

    public SMFmEditMenu(String name, SMFmFabricData fabric, JLabel statusObj,
			SMFmTreePanel treePanel, String agentHost, SMFmResourceAccess resAcc) {
	super(name, fabric, statusObj, resAcc);
	this.treePanel = treePanel;
	this.agentHost = agentHost;
	setText(SMFmConfGlobal.getI18NString("EDIT"));
	setMnemonic(SMFmConfGlobal.getI18NString("editMenu.mnemonic").charAt(0));
	items = new String[1];
	items[0] = SMFmConfGlobal.getI18NString("HOST_DETAILS");
	initMenuItems();
    }

    public void actionPerformed(ActionEvent ae) {
	// The action command is compared with the same localised string used as the item's text, so
	// the two must stay equal.
	String ac = ((JMenuItem)ae.getSource()).getActionCommand();
	if (ac.equals(SMFmConfGlobal.getI18NString("HOST_DETAILS"))) {
	    Object selected = treePanel.getSelectedTreeNode();
	    // agentHost is used when nothing is selected or the selection is neither a node nor a
	    // chassis.
	    String host = agentHost;
	    if (selected instanceof SMFmNodeData)
		host = ((SMFmNodeData)selected).getScHost();
	    else if (selected instanceof SMFmChassisData)
		host = ((SMFmChassisData)selected).getScHost();
	    resAcc.launchHostdetails(host);
	}
    }
}
