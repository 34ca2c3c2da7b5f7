/*
 * Builds the fabric drop-down menu and dispatches its choices. The constructor fills the inherited
 * items array with ten localized labels, with nulls marking separators, and then initMenuItems
 * from SMFmAbstractMenu builds the entries. actionPerformed compares the chosen item's action
 * command with the same labels and opens the matching dialog, passing along the fabric data and
 * resource access. refreshFabricData runs the fabric update on a new thread and reports the
 * outcome through the status label or an error dialog.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SMFmFabricMenu extends SMFmAbstractMenu implements ActionListener {
    
    //=========================================================================
    // Constructor() --
    //=========================================================================
    public SMFmFabricMenu(String name, SMFmFabricData fabric, JLabel statusObj, SMFmResourceAccess resAcc) {
        super(name, fabric, statusObj, resAcc);
        // Slot order is menu order. These labels must match the strings tested in actionPerformed,
        // and both come from the same resource keys.
        items = new String[10];
        items[0] = SMFmConfGlobal.getI18NString("FAB_REFRESH");
        items[1] = SMFmConfGlobal.getI18NString("XML_CONFIGURATIONS");
        items[2] = null;     // separator
        items[3] = SMFmConfGlobal.getI18NString("CREATE_PARTITION");
        items[4] = SMFmConfGlobal.getI18NString("FAB_PAR_MANAGER");
        items[5] = null;      // separator
        items[6] = SMFmConfGlobal.getI18NString("REGISTER_NODE");
        items[7] = SMFmConfGlobal.getI18NString("FAB_MANAGE_REG_NODES");
        items[8] = null;      // separator 
        items[9] = SMFmConfGlobal.getI18NString("FAB_LINK_DISCOVERY_NoMnem.label");
        setIcon(new ImageIcon(resAcc.getImage("fmimages/fabric_menu.gif")));
        // The mnemonic is the first character of the localized string, so an empty string throws
        // StringIndexOutOfBoundsException.
        setMnemonic(SMFmConfGlobal.getI18NString("fabricMenu.mnemonic").charAt(0));
        setToolTipText(SMFmConfGlobal.getI18NString("FABRIC"));
        // set the menu items with the existing abstracted menu code
        initMenuItems();
    }   
    
    //=========================================================================
    // actionPerformed() --
    //=========================================================================
    public void actionPerformed (ActionEvent ae) {
    	// The command is compared with each localized label in turn; a command matching none of
    	// them does nothing.
    	String ac = new String(((JMenuItem)ae.getSource()).getActionCommand());
                if (ac.equals(SMFmConfGlobal.getI18NString("FAB_REFRESH"))) {
                        // Returns at once; the update itself runs on the thread started in
                        // refreshFabricData.
                        refreshFabricData();
              
                } 
                    
                else if (ac.equals(SMFmConfGlobal.getI18NString("XML_CONFIGURATIONS")))
                                new SMFmConfigManager(this.getToplevelJFrame(),true, fabricData, fabricName, resAcc).show();
                else if (ac.equals(SMFmConfGlobal.getI18NString("CREATE_PARTITION")))
                                new SMFmNewPartitionDialog(this.getToplevelJFrame(), true,resAcc).show();
                else if (ac.equals(SMFmConfGlobal.getI18NString("FAB_PAR_MANAGER")))
                                new SMFmPartitionManager(this.getToplevelJFrame(), true, fabricData, resAcc).show();                          
                else if (ac.equals(SMFmConfGlobal.getI18NString("REGISTER_NODE")))
                                new SMFmRegisterDialog(this.getToplevelJFrame(), fabricName, fabricData, resAcc).show();                                
                else if (ac.equals(SMFmConfGlobal.getI18NString("FAB_MANAGE_REG_NODES")))
                                new SMFmNodeRegistry(this.getToplevelJFrame(), true, fabricData, resAcc).show();
                else if (ac.equals(SMFmConfGlobal.getI18NString("FAB_LINK_DISCOVERY_NoMnem.label")))
                                new SMFmDiscoverDialog(this.getToplevelJFrame(), true, fabricData, resAcc).show();                                                           
    }
    
      //=========================================================================
      // refreshFabricData () --
      //=========================================================================
      protected void refreshFabricData() {
              // get a copy of the latest fabric;
      
          Thread thread = new Thread(new Runnable() {
              // Runs off the caller's thread, which from actionPerformed is the event dispatch
              // thread, so the menu stays responsive while updateFabricData(true) works.
              public void run() {
                  postStatus (SMFmConfGlobal.getI18NString("SEND_FABRIC_UPDATE"));
                  resAcc.updateFabricData(true);
                  // A null error message after the update is taken as success.
                  final String errMsg = resAcc.getErrorMessage();
                  if (errMsg != null) {
                      // The error dialog and its status line are posted to the event dispatch
                      // thread, where Swing components must be handled.
                      SwingUtilities.invokeLater(new Runnable() {
                          public void run() {
                              JOptionPane.showMessageDialog(getToplevelJFrame(),
                                  errMsg, SMFmConfGlobal.ERROR_FLAG_PRFX,
                                  JOptionPane.ERROR_MESSAGE);
                              postStatus (SMFmConfGlobal.getI18NString("ERROR_REFRESHING_FABRIC"));
                          }
                      });
                  } else {
                      postStatus (SMFmConfGlobal.getI18NString("UPDATE_COMPLETE"));                              
                  }
              }
      
          });
          
          // Each call starts its own thread and returns without waiting for it.
          thread.start(); 
              
      }   // end refresh
    
}
