package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu of the console's menu bar, titled with the name given. A subclass
 * fills items after calling the constructor, then calls initMenuItems. Each
 * item's action command is its label, and the menu itself listens to the
 * items.
 */
abstract public class SMFmAbstractMenu extends JMenu implements ActionListener {

    /** item labels in menu order; null adds a separator */
    protected String[] items;
    protected SMFmFabricData fabricData;
    protected String fabricName;
    protected SMFmResourceAccess resAcc;
    protected JLabel status;

    public SMFmAbstractMenu(String name, SMFmFabricData fabricData, JLabel status,
			    SMFmResourceAccess resAcc) {
	super(name);
	this.fabricName = name;
	this.fabricData = fabricData;
	this.status = status;
	this.resAcc = resAcc;
    }

    /**
     * The frame holding the menu bar, null when it is not in a JFrame.
     */
    public JFrame getToplevelJFrame() {
	Component top = getTopLevelAncestor();
	return (top instanceof JFrame) ? (JFrame)top : null;
    }

    protected void initMenuItems() {
	for (int i = 0; i < items.length; i++) {
	    if (items[i] == null) {
		addSeparator();
	    } else {
		JMenuItem item = new JMenuItem(items[i]);
		item.addActionListener(this);
		add(item);
	    }
	}
    }

    /**
     * Shows the message in the status label, unless the status is
     * overridden.
     */
    protected void postStatus(String msg) {
	if (status != null && !resAcc.getOverrideStatus())
	    status.setText(msg);
    }
}
