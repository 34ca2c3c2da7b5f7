/*
 * Shows a dialog that lists the partitions of one fabric, with the fabric name, node, partition
 * and link counts above the table and buttons to create, delete or inspect partitions. The
 * constructor fills the count labels and the table from the fabric data, then builds the layout
 * and wires the listeners. A resource-access listener re-runs both fill steps on each fabric
 * update, re-reading the same fabric object. Deletion runs on its own thread after confirmation,
 * with every button disabled until it ends. closeDialog must run on every exit so that listener
 * and the status label are unregistered before disposal.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SMFmPartitionManager extends SMFmAbstractBaseDialog {

    private JLabel fabName = new JLabel();
    private JLabel nodeCount = new JLabel();
    private JLabel partCount = new JLabel();
    private JLabel linkCount = new JLabel();
    /**
     * Index of the status cell, matching the position of STATUS in colNameStrings;
     * getPartitionData writes the status string here and the double-click handler reads it back.
     */
    private static final int STATUS_COLUMN = 4;

    /**
     * Column order fixes the cell order built in getPartitionData; cell 0, the partition name, is
     * the key every handler passes to getPartitionByName.
     */
    private String[] colNameStrings = {	
	    SMFmConfGlobal.getI18NString("NAME"),
	    SMFmConfGlobal.getI18NString("MODE"),
	    SMFmConfGlobal.getI18NString("TOPOLOGY"),
	    SMFmConfGlobal.getI18NString("LINK_STRIPING"),
	    SMFmConfGlobal.getI18NString("STATUS")
    };


    /**
     * Matched by index to colNameStrings, one tooltip per column, so both arrays must keep the
     * same length and order.
     */
    private String[] colToolTipStrings = {
	    SMFmConfGlobal.getI18NString("TT_PM_PARTITION_NAME"),
	    SMFmConfGlobal.getI18NString("TT_PM_PARTITION_MODE"),
	    SMFmConfGlobal.getI18NString("TT_PM_PARTITION_TOPOLOGY"),
	    SMFmConfGlobal.getI18NString("TT_PM_LINK_STRIPING"),
	    SMFmConfGlobal.getI18NString("TT_PM_PARTITION_STATUS")
    };

    private JButton newButton;
    private JButton deleteButton;
    JButton nodesButton;
    private JButton closeButton;
    private JButton helpButton;

    private SMFmTable table;
    private SMFmFabricData fabricData;
    private SMFmResourceAccessListener resAccListener;
    /**
     * Alias for this dialog, used as the parent window inside the anonymous listeners, where this
     * would mean the listener object.
     */
    JDialog dialog;

    public SMFmPartitionManager(Frame parent, boolean modal, SMFmFabricData fabData,
	    SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("PARTITION_MANAGER_TITLE"),
		2, true, modal);
	
	// fabricData and table must both be set before the two fill steps below, which read the first
	// and write into the second.
	fabricData = fabData;
	dialog = this;

	table = new SMFmTable(colNameStrings, colToolTipStrings);

	procFabForStats();
	procFabtForTableData();

	// initComponents creates the buttons that addListeners attaches handlers to, so this order
	// cannot be swapped.
	initComponents();
	addListeners();
	pack();
    }

    /**
     * Adds Close and Help to the inherited buttonPanel; each mnemonic is the first character of
     * its localized mnemonic string.
     */
    public void addButtonsToPanel() {
	closeButton = new JButton(SMFmConfGlobal.getI18NString("closeButton.label"));
	closeButton.setMnemonic((SMFmConfGlobal.getI18NString("closeButton.mnemonic")).charAt(0));
	buttonPanel.add(closeButton);

	helpButton = new JButton(SMFmConfGlobal.getI18NString("helpButton.label"));
	helpButton.setMnemonic((SMFmConfGlobal.getI18NString("helpButton.mnemonic")).charAt(0));
	buttonPanel.add(helpButton);
    }

    private void addListeners() {
	// Start with nothing selected
	enableDelNodeButton(false);

	addWindowListener(
		new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
			closeDialog();
		    }
		}
	);

	helpButton.addActionListener(
		new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			URL helpFileURL = resAcc.getHelpFileURL("index.html");
			resAcc.launchNetscape(helpFileURL.toString());
		    }
		}
	);

	closeButton.addActionListener(
		new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			closeDialog();
		    }
		}
	);

	deleteButton.addActionListener(
		new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			// Disables all five buttons so no second action can start while the confirm box or the
			// deletion is pending.
			enableAllButtons(false);
			int rowNum = table.getSelectedRow();
			Vector rowVector = table.getRowVector(rowNum);
			// isDeletionAllowed also returns false for a null row or missing fabric data, which
			// leads to the not-empty message branch.
			if(isDeletionAllowed(rowVector)) {
			    int answer = JOptionPane.showConfirmDialog(dialog,
				    SMFmConfGlobal.getI18NString("DELETE_SELECTED"),
				    SMFmConfGlobal.getI18NString("WARNING"),
				    JOptionPane.OK_CANCEL_OPTION);
			    // 0 is JOptionPane.OK_OPTION; Cancel or closing the box re-enables the buttons at
			    // once, while on OK the deletion thread re-enables them when it finishes.
			    if (answer == 0) { // OK
				deletePartition(rowVector, rowNum);
			    } else {
				enableAllButtons(true);
			    }
			} else { // Can't delete non-empty partition
			    StringBuffer bufStr = new StringBuffer(String.valueOf(SMFmConfGlobal.getI18NString("PAR_NOT_EMPTY_ERR")));
			    bufStr.append("\n").append(SMFmConfGlobal.getI18NString("HOW_TO_EMPTY_HELP"));
			    JOptionPane.showMessageDialog(dialog,
				    bufStr.toString(),
				    SMFmConfGlobal.getI18NString("ERROR"),
				    JOptionPane.ERROR_MESSAGE);
			    enableAllButtons(true);
			}
		    }
		}
	);

	newButton.addActionListener(
		new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			// The new-partition dialog is modal with this dialog as parent, so show() blocks until
			// it closes.
			SMFmNewPartitionDialog newDialog = new SMFmNewPartitionDialog(dialog, true, resAcc);
			newDialog.show();
		    }
		}
	);

	nodesButton.addActionListener(
		new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			// Reached only with a row selected, since this button is enabled only then; the
			// partition is looked up by the name in cell 0.
			if(fabricData != null) { 
			    int rowNum = table.getSelectedRow();
			    Vector rowVector = table.getRowVector(rowNum);
			    String parName = (String)rowVector.get(0);
			    String parMode = (String)rowVector.get(1);

			    SMFmPartitionData partitionData = fabricData.getPartitionByName(parName);
			    SMFmRSMNodeManager nodeMan = new SMFmRSMNodeManager(dialog, true,
				    fabricData, partitionData, resAcc);
			    nodeMan.show();
			}
		    }
		}
	);

	table.getSelectionModel().addListSelectionListener(
		new ListSelectionListener(){
		public void valueChanged(ListSelectionEvent e){
		    ListSelectionModel lsm =
			(ListSelectionModel)e.getSource();

		    // With single selection mode, an empty selection means no row is chosen, so Delete and
		    // Nodes go off together.
		    if (lsm.isSelectionEmpty()) {
			enableDelNodeButton(false);
		    } else {
			enableDelNodeButton(true);
			}
		    }
		}
	);

	table.addMouseListener(
		new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
			if(e.getClickCount() == 2) { // Double Click
			    int rowNum = table.getSelectedRow();
			    Vector rowVector = table.getRowVector(rowNum);

			    // Guards against a double-click that leaves no row selected.
			    if (rowVector != null) {
				String parName = (String)rowVector.get(0);

				SMFmPartitionData partitionData = fabricData.getPartitionByName(parName);
				String statusStr = (String)rowVector.get(STATUS_COLUMN);
				// Do nothing if status is not Up
				if(statusStr.equals(SMFmConfGlobal.getLinkSetStatusString(SMFmPartitionData.PARTITION_STATUS_UP))){ // Launch Link Manager for the partition
				    SMFmLinkManager linkMan = new SMFmLinkManager(dialog, true, fabricData, partitionData, resAcc);
				    linkMan.show();
				}
			    }
			}
		    }
		}
	);

	// Kept in a field so closeDialog can remove this exact instance from resAcc.
	resAccListener = new SMFmResourceAccessListener() {
	    public void fabricUpdateFailed(SMFmResourceAccessEvent e) {
	    }

	    public void fabricUpdated(SMFmResourceAccessEvent e) {
		System.out.println("Got notice");
		// Re-process the fabric object and get table data
		procFabForStats();
		// Rebuilds the table from the fabric's current partitions; validate then re-lays out the
		// dialog since the label texts may have changed width.
		procFabtForTableData();
		validate();
	    }

	    public void fabricUpdating(SMFmResourceAccessEvent e) {
	    }
	};

	resAcc.addSMFmResourceAccessListener(resAccListener);
    }

    /**
     * Shared by the Close button and the window close box; removing the listener stops updates
     * reaching a disposed dialog.
     */
    final void closeDialog() { 
	resAcc.removeSMFmResourceAccessListenr(resAccListener);
	resAcc.removeStatusJLabel(status);
	setVisible(false);
	dispose();
    }

    private JPanel createRightButtonPanel() {
	// Three rows but only two buttons, so the third row stays blank and each row keeps the same
	// height with 10-pixel gaps.
	JPanel newDeletePanel = new JPanel(new GridLayout(3, 1, 0, 10));

	newButton = new JButton(SMFmConfGlobal.getI18NString("newButton.label"));
	newButton.setMnemonic((SMFmConfGlobal.getI18NString("newButton.mnemonic")).charAt(0));
	newButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_NEW_BUTTON"));
	newDeletePanel.add(newButton);

	deleteButton = new JButton(SMFmConfGlobal.getI18NString("deleteButton.label"));
	deleteButton.setMnemonic((SMFmConfGlobal.getI18NString("deleteButton.mnemonic")).charAt(0));
	deleteButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_DELETE_BUTTON"));
	newDeletePanel.add(deleteButton);

	JPanel nodesPanel = new JPanel(new GridLayout(1, 1));
	nodesButton = new JButton(SMFmConfGlobal.getI18NString("nodesButton.label"));
	nodesButton.setMnemonic((SMFmConfGlobal.getI18NString("nodesButton.mnemonic")).charAt(0));
	nodesButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_NODES_BUTTON"));
	nodesPanel.add(nodesButton);

	GridBagConstraints gridbagC = new GridBagConstraints();
	JPanel gridbagPanel = new JPanel(new GridBagLayout());

	// Weight 1.0 with NORTH anchoring gives this cell all spare height and pins New and Delete to
	// its top, 37 pixels down; the Nodes cell below has weight 0.0, so it stays at the bottom.
	gridbagPanel.add(newDeletePanel, new GridBagConstraints(0, 0, 1, 1, 0.0,
		    1.0,
		    GridBagConstraints.NORTH,
		    GridBagConstraints.HORIZONTAL,
		    new Insets(37, 10, 0, 0),
		    0, 0));
	gridbagPanel.add(nodesPanel, new GridBagConstraints(0, 1, 1, 1, 0.0,
		    0.0,
		    GridBagConstraints.SOUTH,
		    GridBagConstraints.HORIZONTAL,
		    new Insets(0, 10, 0, 0),
		    0, 0));
	return gridbagPanel;
    }

    /**
     * Builds the header: fabric name on the west, node and partition counts in the center, link
     * count on the east, with a separator below.
     */
    private JPanel createStatPanel() {
	Container langPanel;
	Container fabNamePanel;
	Container countPanel;
	Container countLabelPanel;
	Container countValPanel;
	JComponent nodeL;
	JComponent partL;
	JComponent linkL;

	// Create panel with fabric name and node and partition counts
	langPanel = new JPanel(new BorderLayout(12, 0));

	fabNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	fabNamePanel.add(new JLabel(SMFmConfGlobal.getI18NString("FABRIC_NAME_COLON")));
	fabNamePanel.add(Box.createRigidArea(new Dimension(6, 0)));
	fabNamePanel.add(fabName);
	fabName.setForeground(Color.black);
	langPanel.add(fabNamePanel, BorderLayout.WEST);

	countPanel = new JPanel(new GridBagLayout());
	// Two rows with columns as needed, lining up the node and partition captions with the value
	// rows set at gridy 0 and 1.
	countLabelPanel = new JPanel(new GridLayout(2, 0));
	countValPanel = new JPanel(new GridBagLayout());

	nodeL =  new JLabel(SMFmConfGlobal.getI18NString("NO_OF_NODES"));
	nodeL.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_NO_OF_NODES"));
	partL = new JLabel(SMFmConfGlobal.getI18NString("NO_OF_PARTITIONS"));
	partL.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_NO_OF_PARTITIONS"));

	countLabelPanel.add(nodeL);
	countLabelPanel.add(partL);

	nodeCount.setForeground(Color.black);
	nodeCount.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_NO_OF_NODES"));
	partCount.setForeground(Color.black);
	partCount.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_NO_OF_PARTITIONS"));

	GridBagConstraints c = new GridBagConstraints();
	// Values are right-aligned in their column, so counts of different digit lengths end on the
	// same edge.
	c.anchor = GridBagConstraints.EAST;

	countValPanel.add(nodeCount, c);
	c.gridy = 1;
	countValPanel.add(partCount, c);

	GridBagConstraints countc = new GridBagConstraints();
	countc.anchor = GridBagConstraints.EAST;
	countc.insets = new Insets(0, 0, 0, 6);

	countPanel.add(countLabelPanel, countc);
	countc.gridx = 1;
	countPanel.add(countValPanel, countc);

	langPanel.add(countPanel, BorderLayout.CENTER);

	// Create panel for number of links
	Container linkPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	linkL = new JLabel(SMFmConfGlobal.getI18NString("NO_OF_LINKS"));
	linkL.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_NO_OF_LINKS"));

	linkCount.setForeground(Color.black);
	linkCount.setToolTipText(SMFmConfGlobal.getI18NString("TT_PM_NO_OF_LINKS"));

	linkPanel.add(linkL);
	linkPanel.add(Box.createRigidArea(new Dimension(6, 0)));
	linkPanel.add(linkCount);

	langPanel.add(linkPanel, BorderLayout.EAST);

	JPanel statPanel = new JPanel();
	statPanel.setLayout(new BoxLayout(statPanel, BoxLayout.Y_AXIS));

	statPanel.add(langPanel);
	statPanel.add(Box.createRigidArea(new Dimension(0, 6)));
	statPanel.add(new JSeparator());

	return statPanel;
    }

    private JPanel createTablePanel() {
	GridBagConstraints gridbagC = new GridBagConstraints();
	JPanel gridbagPanel = new JPanel(new GridBagLayout());

	gridbagPanel.add(new JLabel(SMFmConfGlobal.getI18NString("PARTITIONS_IN_FABRIC")),
	new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
	    GridBagConstraints.WEST,
	    GridBagConstraints.NONE,
	    new Insets(6, 0, 6, 0),
	    0, 0));

	// Add the table
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// A fixed preferred size of 400 by 125 keeps pack() from sizing the dialog to the whole table;
	// the BOTH fill with weights 1.0 still lets it grow on resize.
	JScrollPane tableScrollPanel = new JScrollPane(table) {
	    public Dimension getPreferredSize() {
		return new Dimension(400, 125);
	    }
	};

	gridbagPanel.add(tableScrollPanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
		    1.0,
		    GridBagConstraints.WEST,
		    GridBagConstraints.BOTH,
		    new Insets(0, 0, 0, 0),
		    0, 0));
	return gridbagPanel;
    }

    /**
     * Sends the delete request off the event thread so the dialog stays responsive while resAcc
     * works.
     */
    private void deletePartition(final Vector rowVector, int rowNum) {
	if ((rowVector == null) || (fabricData == null) || (resAcc == null)) {
	    return;
	}

	// The name is copied into a final local so the Runnable can read it.
	final String partName = (String)rowVector.get(0);
	Runnable runDelPartition = new Runnable() {
	    public void run() {
		int answer = resAcc.deletePartition(partName);
		// Only the two database error codes show an error dialog; every other result is passed
		// over without a message.
		switch(answer) {
		    case SMFmResourceAccess.DATABASE_ERROR:
		    case SMFmResourceAccess.DBASE_NO_SAVE_ERROR:
			resAcc.displayDBErrorDialog(dialog, answer);
			break;
		    default:
			break;
		}
		// Runs whatever the result, ending the disabled period started by the Delete handler.
		enableAllButtons(true);
	    }
	};

	Thread delParThread = new Thread(runDelPartition);
	delParThread.start();
    }

    private void enableAllButtons(boolean enable) {
	newButton.setEnabled(enable);
	deleteButton.setEnabled(enable);
	nodesButton.setEnabled(enable);
	closeButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    /**
     * Toggles only the two row-dependent buttons, leaving New, Close and Help untouched.
     */
    private void enableDelNodeButton(boolean enable) {
	deleteButton.setEnabled(enable);
	nodesButton.setEnabled(enable);
    }

    /**
     * Covers the three buttons that enableDelNodeButton leaves out; together the two cover all
     * five.
     */
    final void enableNewHelpCloseButton(boolean enable) {
	newButton.setEnabled(enable);
	closeButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    /**
     * Returns one row per partition in the fabric's list order, or an empty Vector when the fabric
     * or its partition list is null, giving an empty table.
     */
    private Vector getPartitionData() { // Used to initialize table or set new data
	Vector tableData = new Vector();

	if(fabricData != null) {
	    Vector partitions = fabricData.getPartitions();

	    if (partitions != null) {
		int numPartitions = partitions.size();

		SMFmPartitionData partitionData;	
		for (int i = 0; i < numPartitions; i++) {
		    partitionData = (SMFmPartitionData)partitions.get(i);

		    // Sized from colNameStrings, so each row has exactly as many cells as the table has
		    // columns.
		    String tmpStuff[] = new String[colNameStrings.length];

		    tmpStuff[0] = partitionData.getName();
		    tmpStuff[1] = SMFmConfGlobal.getModeString(
			    partitionData.getMode());
		    tmpStuff[2] = SMFmConfGlobal.getTopoString(
			    partitionData.getTopoType());
		    tmpStuff[3] = SMFmConfGlobal.getStripeLevelString(
			    partitionData.getStriping());
		    tmpStuff[STATUS_COLUMN] = SMFmConfGlobal.getLinkSetStatusString(
			    partitionData.getStatus());
		    // The new Vector holds a copy of the list, giving the table a growable row it can
		    // change.
		    Vector tableRow = new Vector(Arrays.asList(tmpStuff));
		    tableData.add(tableRow);
		}
	    }
	}

	return tableData;
    }

    private void initComponents() {
	JPanel mainPanel = new JPanel();

	mainPanel.setLayout(new BorderLayout());
	mainPanel.add(createStatPanel(), BorderLayout.NORTH);
	mainPanel.add(createRightButtonPanel(), BorderLayout.EAST);
	mainPanel.add(createTablePanel(), BorderLayout.CENTER);

	// Must run after the side panels are built and before addListeners, since it creates the Close
	// and Help buttons that get handlers there.
	addButtonsToPanel();
	addToMainPanel(mainPanel);
    }

    /**
     * Allows deletion only for a partition whose node count is zero; a partition that still has
     * nodes is refused.
     */
    private boolean isDeletionAllowed(Vector rowVector) {
	if ((rowVector == null) || (fabricData == null)) {
	    return false;
	}

	String partName = (String)rowVector.get(0);
	SMFmPartitionData partitionData = fabricData.getPartitionByName(partName);
	if (partitionData.getNodeCount() == 0) {
	    return true;
	} else {
	    return false;
	}
    }

    private void procFabForStats() {
	/* Pass in fabric object & get statistics */
	if(fabricData != null) { 
	    fabName.setText(fabricData.getFabricName());
	    partCount.setText(String.valueOf(fabricData.getPartitionCount()));
	    nodeCount.setText(String.valueOf(fabricData.getPartitionNodeCount()));
	    // Node and link counts come from the fabric's partition-level getters, and the texts are
	    // replaced on each call, so repeat calls from fabricUpdated are harmless.
	    linkCount.setText(String.valueOf(fabricData.getPatitionLinkCount()));
	}
    }

    /**
     * Replaces the whole data vector each time rather than editing rows one by one.
     */
    private void procFabtForTableData() {
	table.setDataVector(getPartitionData());
    }
}
