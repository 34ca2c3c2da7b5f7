/*
 * Shows every fabric member in a table and, below it, a form of the single selected node's
 * properties. The table rows and rowNodes are rebuilt together by procFabDataForTableData, both at
 * construction and on each fabric update, so row i of the table is always rowNodes element i.
 * Remove, Apply and the selection listener all turn selected row indices into rowNodes entries.
 * Remove and Apply pass the work to resAcc through runCommand. The constructor must fill the
 * table, build the components, wire the listeners and lay out the dialog, in that order.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The nodes registered with the fabric. Remove takes the selected nodes out of the fabric
 * (RemNodeFromFabric); a node still in a partition must leave it first. Apply sends the filled
 * property fields of the selected node (UpdateNodeProperties); an empty field leaves that
 * property as it is. The table follows every fabric update.
 */
public class SMFmNodeRegistry extends SMFmAbstractBaseDialog {

    /**
     * Keys of the node properties, as named in the registration.
     */
    private static final String[] PROPERTY_KEYS = {
	"hostName", "ipAddress", "netmask", "gateway", "serialNumber", "area", "description"
    };

    /**
     * Column headers. Their order must match row[0] to row[5] in procFabDataForTableData, and
     * their count sets the length of each row array.
     */
    private String[] colNameStrings = {
	SMFmConfGlobal.getI18NString("NODES"),
	SMFmConfGlobal.getI18NString("HOST_NAME"),
	SMFmConfGlobal.getI18NString("CHASSIS"),
	SMFmConfGlobal.getI18NString("NODE_TYPE"),
	SMFmConfGlobal.getI18NString("IP_ADDRESS_COLUMN"),
	SMFmConfGlobal.getI18NString("PARTITION")
    };

    /**
     * One tooltip per column, in the same order as colNameStrings.
     */
    private String[] colToolTipStrings = {
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_HOST_DOMAIN_TREE_ITEM"),
	SMFmConfGlobal.getI18NString("TT_NM_HOST_NAME"),
	SMFmConfGlobal.getI18NString("TT_NR_CHASSIS"),
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_NODE_TYPE"),
	SMFmConfGlobal.getI18NString("TT_NR_IP_ADDRESS"),
	SMFmConfGlobal.getI18NString("TT_NR_PARTITION")
    };

    // one field per PROPERTY_KEYS entry, same order
    private JTextField[] propertyFields = new JTextField[PROPERTY_KEYS.length];
    /**
     * Kept parallel to PROPERTY_KEYS and propertyFields. Apply passes entries 1 to 3 (IP address,
     * netmask, gateway) to the address check, so reordering any of these arrays changes what gets
     * validated.
     */
    private String[] propertyLabels = {
	SMFmConfGlobal.getI18NString("HOST_NAME_COLON"),
	SMFmConfGlobal.getI18NString("IP_ADDRESS"),
	SMFmConfGlobal.getI18NString("NETMASK_COLON"),
	SMFmConfGlobal.getI18NString("GATEWAY_COLON"),
	SMFmConfGlobal.getI18NString("SERIAL_NUMBER_COLON"),
	SMFmConfGlobal.getI18NString("LOCATION_COLON"),
	SMFmConfGlobal.getI18NString("DESCRIPTION_COLON")
    };

    private JButton removeButton;
    private JButton applyButton;
    private JButton closeButton;
    private JButton helpButton;
    /**
     * A single space rather than an empty string stops the label from collapsing to zero height
     * when nothing is selected.
     */
    private JLabel selectedNode = new JLabel(" ");

    private SMFmTable table;
    /**
     * Shared fabric model. It is read again on every table rebuild and by each partition lookup.
     */
    private SMFmFabricData fabricData;
    // the SMFmNodeData shown in each table row
    private Vector rowNodes = new Vector();

    public SMFmNodeRegistry(JFrame parent, boolean modal, SMFmFabricData fabricData,
			    SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("NODE_REGISTRY_TITLE"), 2, true, modal);
	this.fabricData = fabricData;

	// The table is created and filled before initComponents, which wraps it in a scroll panel.
	table = new SMFmTable(colNameStrings, colToolTipStrings);
	procFabDataForTableData();

	// initComponents creates the buttons and fields, so it must run before addListeners attaches
	// handlers to them.
	initComponents();
	addListeners();
	layOutDialog(parent);
    }

    /**
     * Called from initComponents. Only Close and Help go into the base button panel; Remove and
     * Apply are placed inside the main panel.
     */
    public void addButtonsToPanel() {
	closeButton = addPanelButton("closeButton");
	helpButton = addPanelButton("helpButton");
    }

    /**
     * Lists all four buttons, so any new button must be added here too or it stays active while
     * the others are disabled.
     */
    protected void setButtonsEnabled(boolean enable) {
	removeButton.setEnabled(enable);
	applyButton.setEnabled(enable);
	closeButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    private void addListeners() {
	addCloseHelpListeners(closeButton, helpButton);

	removeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int[] rows = table.getSelectedRows();
		    if (rows.length == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_NODE_SELECTED"));
			return;
		    }
		    List nodeIds = new ArrayList();
		    StringBuffer confirmMsg = new StringBuffer(
			    SMFmConfGlobal.getI18NString("REMOVE_FROM_FABRIC_CONFIRM"));
		    // The check runs before anything is sent, so a single partitioned node aborts the
		    // whole request. For example, if three rows are selected and the second is in
		    // partition p1, the user sees that node's id with p1 and no node is removed.
		    for (int i = 0; i < rows.length; i++) {
			SMFmNodeData node = (SMFmNodeData)rowNodes.get(rows[i]);
			String nodeId = SMFmViewHelper.getNodeId(node);
			String partition = getPartitionName(node);
			// getPartitionName returns "" for a node in no partition, so any non-empty name means
			// the node is still a member.
			if (partition.length() > 0) {
			    StringBuffer msg = new StringBuffer(nodeId);
			    msg.append(": ").append(SMFmConfGlobal.getI18NString("ERR_NODE_IN_PARTITION"));
			    msg.append(" ").append(partition);
			    showError(msg.toString());
			    return;
			}
			nodeIds.add(nodeId);
			confirmMsg.append("\n").append(nodeId);
		    }
		    // The confirmation lists each id on its own line, and the removal request goes out
		    // only if the user accepts.
		    if (confirm(confirmMsg.toString()))
			removeNodes(nodeIds);
		}
	    });

	applyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int[] rows = table.getSelectedRows();
		    // Properties go to one node at a time, even though the table allows several rows to be
		    // selected.
		    if (rows.length != 1) {
			showError(SMFmConfGlobal.getI18NString("ERR_SELECT_ONE_NODE"));
			return;
		    }
		    // Only the three address fields are checked. A non-null result is the message to show,
		    // and nothing is sent in that case.
		    String error = SMFmRegisterDialog.checkAddresses(
			    new JTextField[] {propertyFields[1], propertyFields[2], propertyFields[3]},
			    new String[] {propertyLabels[1], propertyLabels[2], propertyLabels[3]});
		    if (error != null) {
			showError(error);
			return;
		    }
		    // Only non-empty trimmed fields are sent, keyed by PROPERTY_KEYS. For example, if only
		    // description holds " rack 3 ", the map is {description=rack 3}. Because
		    // showSelectedNode pre-fills host name and IP address, those two are usually sent
		    // again unchanged.
		    Map properties = new HashMap();
		    for (int i = 0; i < PROPERTY_KEYS.length; i++) {
			String text = propertyFields[i].getText().trim();
			if (text.length() > 0)
			    properties.put(PROPERTY_KEYS[i], text);
		    }
		    // With every field blank, no request is made.
		    if (properties.size() == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_PROPERTY"));
			return;
		    }
		    updateProperties((SMFmNodeData)rowNodes.get(rows[0]), properties);
		}
	    });

	table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
		    // Skips the intermediate events of a drag so the form is refilled once, after the
		    // selection settles.
		    if (!e.getValueIsAdjusting())
			showSelectedNode();
		}
	    });

	// On each fabric update, rowNodes and the table are replaced together, keeping row indices
	// aligned.
	listenForFabricUpdates(new Runnable() {
		public void run() {
		    procFabDataForTableData();
		}
	    });
    }

    /**
     * Creates propertyFields and applyButton, so it must run before addListeners. Row 0 holds the
     * selected-node label, rows 1 to 7 hold the fields, and the Apply button goes below them.
     */
    private JPanel createPropertyPanel() {
	JPanel propertyPanel = new JPanel(new GridBagLayout());
	setGroupBorder(propertyPanel, SMFmConfGlobal.getI18NString("NODE_PROPERTIES"));

	propertyPanel.add(selectedNode, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE,
		new Insets(0, 0, 6, 0),
		0, 0));
	for (int i = 0; i < PROPERTY_KEYS.length; i++) {
	    propertyFields[i] = new JTextField(20);
	    propertyFields[i].setToolTipText(SMFmConfGlobal.getI18NString("TT_NR_PROPERTY"));
	    addGridRow(propertyPanel, i + 1, propertyLabels[i], propertyFields[i],
		       GridBagConstraints.HORIZONTAL, 4);
	}

	applyButton = createButton("applyButton");
	applyButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NR_APPLY_BUTTON"));
	JPanel applyRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	applyRow.add(applyButton);
	// With seven property keys this puts the Apply row at grid row 8, directly under the last
	// field.
	propertyPanel.add(applyRow, new GridBagConstraints(0, PROPERTY_KEYS.length + 1, 2, 1,
		1.0, 0.0,
		GridBagConstraints.EAST,
		GridBagConstraints.HORIZONTAL,
		new Insets(4, 0, 0, 0),
		0, 0));
	return propertyPanel;
    }

    /**
     * The name of the partition holding the node, "" when it is in none.
     */
    private String getPartitionName(SMFmNodeData node) {
	// Partitions are scanned in order and the first one whose node list contains the node wins,
	// with membership decided by the node's equals.
	Vector partitions = fabricData.getPartitions();
	for (int i = 0; i < partitions.size(); i++) {
	    SMFmPartitionData pd = (SMFmPartitionData)partitions.get(i);
	    if (pd.getNodes().contains(node))
		return pd.getName();
	}
	return "";
    }

    private void initComponents() {
	JPanel mainPanel = new JPanel(new BorderLayout(10, 6));
	JPanel tablePanel = createScrollPanel(SMFmConfGlobal.getI18NString("REGISTERED_NODES"),
					      table, 560, 160);

	removeButton = createButton("removeButton");
	removeButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NR_REMOVE_BUTTON"));
	JPanel removePanel = new JPanel(new BorderLayout());
	removePanel.add(removeButton, BorderLayout.NORTH);

	// Multiple selection lets Remove take several nodes at once; Apply and the form need exactly
	// one.
	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	mainPanel.add(tablePanel, BorderLayout.CENTER);
	mainPanel.add(removePanel, BorderLayout.EAST);
	mainPanel.add(createPropertyPanel(), BorderLayout.SOUTH);

	addButtonsToPanel();
	addToMainPanel(mainPanel);
    }

    /**
     * One row per member, sorted by host and domain.
     */
    private void procFabDataForTableData() {
	// Copying the member list means the sort reorders only rowNodes, not the fabric's own list.
	// Sorting uses the natural ordering of SMFmNodeData.
	rowNodes = new Vector(fabricData.getMembers());
	Collections.sort(rowNodes);
	Vector rows = new Vector();
	for (int i = 0; i < rowNodes.size(); i++) {
	    SMFmNodeData node = (SMFmNodeData)rowNodes.get(i);
	    String row[] = new String[colNameStrings.length];
	    row[0] = SMFmViewHelper.getNodeId(node);
	    row[1] = node.getHostName();
	    row[2] = SMFmConfGlobal.getChassisString(node.getChassisType());
	    row[3] = SMFmConfGlobal.getNodeTypeString(node.getNodeType());
	    row[4] = node.getIpAddress();
	    // This runs a partition scan for each row, so a rebuild costs members times partitions.
	    row[5] = getPartitionName(node);
	    rows.add(new Vector(Arrays.asList(row)));
	}
	table.setDataVector(rows);
    }

    /**
     * The ids are in the form returned by SMFmViewHelper.getNodeId, the same strings shown in the
     * first column.
     */
    private void removeNodes(final List nodeIds) {
	runCommand(new Runnable() {
		public void run() {
		    resAcc.remNodeFromFabric(nodeIds);
		}
	    });
    }

    /**
     * Fills the property fields from the one selected node; with no or several nodes selected
     * they are cleared. Only the host name and IP address are known to the console.
     */
    private void showSelectedNode() {
	// Clearing every field first keeps values typed for a previously selected node from being sent
	// by Apply for a different one.
	for (int i = 0; i < propertyFields.length; i++) {
	    propertyFields[i].setText("");
	}
	int[] rows = table.getSelectedRows();
	if (rows.length != 1) {
	    selectedNode.setText(" ");
	    return;
	}
	SMFmNodeData node = (SMFmNodeData)rowNodes.get(rows[0]);
	selectedNode.setText(SMFmViewHelper.getNodeId(node));
	propertyFields[0].setText(node.getHostName());
	propertyFields[1].setText(node.getIpAddress());
    }

    /**
     * The node is the one selected when Apply was pressed. It is addressed by its scHost and
     * domainId.
     */
    private void updateProperties(final SMFmNodeData node, final Map properties) {
	runCommand(new Runnable() {
		public void run() {
		    resAcc.updateNodeProperties(node.getScHost(), node.getDomainId(), properties);
		}
	    });
    }
}
