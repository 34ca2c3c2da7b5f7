/*
 * Builds a right-click menu for a fabric node in the tree and turns each chosen item into a dialog
 * or a background refresh. show captures the fabric behind the tree's selected node into
 * fabricData before the menu appears. actionPerformed later reads that field, so show must have
 * run first with a tree as invoker. Dialogs open over the menu's top-level window, cast to JFrame,
 * and refresh runs off the event thread.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

// NOTE: Each menu label in the menus array is followed by its
// actionCommand string, which is used to figure out which menu item
// was picked. An empty string adds a separator.

class SMFmFabricPopupMenu extends JPopupMenu implements ActionListener {
    /**
     * Entries are read in order: a non-empty label is followed by its command, while an empty
     * string stands alone as a separator. A label that resolved to an empty string would therefore
     * shift every later label and command pair by one.
     */
    String menus[] = {
        // menu label and command - don't localize the command

        // Refresh
        SMFmConfGlobal.getI18NString("FAB_REFRESH"), "refresh", 

        // Configurations...
        SMFmConfGlobal.getI18NString("XML_CONFIGURATIONS"), 
        "configurations", 
        "",

        // Create Partition...
        SMFmConfGlobal.getI18NString("CREATE_PARTITION"), 
        "createpart", 

        // Partition Mgr...
        SMFmConfGlobal.getI18NString("FAB_PAR_MANAGER"), 
        "partmgr", 
        "",

        // Register Node...
        SMFmConfGlobal.getI18NString("REGISTER_NODE"), 
        "registernode", 

        // Manage Reg Nodes...
        SMFmConfGlobal.getI18NString("FAB_MANAGE_REG_NODES"), 
        "manageregnodes", 
        "",

        // Link Discovery...
        SMFmConfGlobal.getI18NString("FAB_LINK_DISCOVERY_NoMnem.label"), 
        "linkdiscovery"
    };        
    
    /**
     * Set by show from the tree selection and cleared when the invoker is not a tree;
     * actionPerformed does nothing while it is null.
     */
    private SMFmFabricData fabricData;
    private SMFmResourceAccess resAcc;

    // ================================================

    public SMFmFabricPopupMenu(SMFmResourceAccess resAcc) {
	super(SMFmConfGlobal.getI18NString("FAB_MENU_POPUP"));
	this.resAcc = resAcc;

	// The index advances twice for a menu item (label, then command) and once for a separator; for
	// example, the first three entries yield the FAB_REFRESH item with command refresh, then the
	// configurations item, then a separator.
	for(int i = 0; i < menus.length; i++) {
	    if (menus[i].length() == 0)
		addSeparator();
	    else {
		JMenuItem item = new JMenuItem(menus[i]);
		i++;
		item.setActionCommand(menus[i]);
		item.addActionListener(this);
		add(item);
	    }
	}
    }

    // ================================================

    public void actionPerformed(ActionEvent e) {
	// The command is read from the clicked item, which carries one of the command strings set in
	// the constructor.
	String cmd = ((JMenuItem)e.getSource()).getActionCommand();

	// Guards against a menu fired without a fabric captured by show; no dialog is opened then.
	if (fabricData==null) {
	    SMFmConfGlobal.DebugPrint("ERROR: Null fabric");
	    return;
	}

	// properties and routesAndLinks are accepted but do nothing; neither appears in menus.
	if (cmd.equals("properties")) {
	    // no action

	} else if (cmd.equals("configurations")) {
	    new SMFmConfigManager((JFrame) getTopLevelAncestor(), 
				  true, 
				  fabricData,
				  fabricData.getFabricName(),
				  resAcc).show();

	} else if (cmd.equals("partmgr")) {
	    new SMFmPartitionManager((JFrame) getTopLevelAncestor(), 
				     true, 
				     fabricData,
				     resAcc).show();

	} else if (cmd.equals("manageregnodes")) {
	    new SMFmNodeRegistry((JFrame) getTopLevelAncestor(), 
				 true, 
				 fabricData,
				 resAcc).show();

	} else if (cmd.equals("createpart")) {
	    // Partition creation is the only dialog here that is given no fabric data, just the
	    // resource access.
	    new SMFmNewPartitionDialog((JFrame) getTopLevelAncestor(),
				       true,
				       resAcc).show();

	} else if (cmd.equals("registernode")) {
	    new SMFmRegisterDialog((JFrame) getTopLevelAncestor(),
				   fabricData.getFabricName(),
				   fabricData,
				   resAcc).show();

	} else if (cmd.equals("linkdiscovery")) {
	    new SMFmDiscoverDialog((JFrame) getTopLevelAncestor(),
				   true,  // modal
				   fabricData,
				   resAcc).show();

        } else if (cmd.equals("routesAndLinks")) {
            // no action
        } else if (cmd.equals("refresh")) {
	    // The update runs on a new thread so it does not block the event thread; only the error
	    // dialog is pushed back with invokeLater, since Swing components must be touched on the
	    // event thread.
	    new Thread(new Runnable() {
		public void run() {
		    resAcc.updateFabricData(true);

		    // The error message is read right after the update; null means no dialog is shown.
		    final String msg = resAcc.getErrorMessage();
		    if (msg!=null) {
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				JOptionPane.showMessageDialog((JFrame) getTopLevelAncestor(), 
							      msg,
							      SMFmConfGlobal.ERROR_FLAG_PRFX,
							      JOptionPane.ERROR_MESSAGE);
			    }
			});
		    }
		}
	    }).start();

	} else {
	    SMFmConfGlobal.DebugPrint("Unrecognized menu command:" + cmd);
	}
    }

    // ================================================
    
    public void show(java.awt.Component invoker, int x, int y) {
	SMFmConfGlobal.DebugPrint("Got Show popup command");

	// Only a tree can supply a fabric: its last selected path node must be an SMFmTreeNode whose
	// user object is SMFmFabricData, or these casts fail.
	if (invoker instanceof SMFmTree) {
	    fabricData = (SMFmFabricData)
		((SMFmTreeNode) 
		 ((SMFmTree)invoker).getLastSelectedPathComponent())
		.getUserObject();
	    super.show(invoker, x, y);
	} else {
	    // Any other invoker clears the fabric, and the menu is not displayed.
	    SMFmConfGlobal.DebugPrint("Unrecognized popup invoker:" + invoker);
	    fabricData = null;
	}
    }
}
