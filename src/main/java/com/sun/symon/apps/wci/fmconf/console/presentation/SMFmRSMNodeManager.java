/*
 * Manages the nodes of one partition, which the dialog tracks only by name. It looks the partition
 * up again in fabricData on each fabric update and on each Add. procPartitionData refills the four
 * stat labels, rowNodes and the table together, so table row i is rowNodes element i. Remove and
 * Memory turn the selected rows into scHost:domainId ids or a node, then pass the request to
 * resAcc through runCommand. The constructor fills the data, builds the components, wires the
 * listeners and lays out the dialog, in that order.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The nodes of one partition. Add opens the add-to-partition dialog; Remove takes the selected
 * nodes out of the partition (DowngradePartition, then UpdateNodes for those nodes); Memory sets
 * the number of memory (NC) slices of the selected node. The table follows every fabric update,
 * and the dialog closes when the partition is gone.
 */
public class SMFmRSMNodeManager extends SMFmAbstractBaseDialog {

    /**
     * Column headers, matching row[0] to row[3] in procPartitionData. Their count sets the length
     * of each row array.
     */
    private String[] colNameStrings = {
	SMFmConfGlobal.getI18NString("NODES"),
	SMFmConfGlobal.getI18NString("HOST_NAME"),
	SMFmConfGlobal.getI18NString("NODE_TYPE"),
	SMFmConfGlobal.getI18NString("WCIS_IN_USE")
    };

    /**
     * One tooltip per column, in the same order as colNameStrings.
     */
    private String[] colToolTipStrings = {
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_HOST_DOMAIN_TREE_ITEM"),
	SMFmConfGlobal.getI18NString("TT_NM_HOST_NAME"),
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_NODE_TYPE"),
	SMFmConfGlobal.getI18NString("TT_NM_WCIS_IN_USE")
    };

    /**
     * Filled from the partition by procPartitionData on construction and after each update.
     */
    private JLabel partName = new JLabel();
    private JLabel partMode = new JLabel();
    private JLabel partTopology = new JLabel();
    private JLabel partStriping = new JLabel();

    private JButton addButton;
    private JButton removeButton;
    private JButton memoryButton;
    private JButton closeButton;
    private JButton helpButton;

    private SMFmTable table;
    private SMFmFabricData fabricData;
    /**
     * Only the name is kept, not the partition object, so every lookup sees the latest fabric
     * data. After the partition is gone, a lookup returns null.
     */
    private String partitionName;
    // the SMFmNodeData shown in each table row
    private Vector rowNodes = new Vector();

    public SMFmRSMNodeManager(JDialog parent, boolean modal, SMFmFabricData fabricData,
			      SMFmPartitionData partitionData, SMFmResourceAccess resAcc) {
	// The dialog title is the node-manager title followed by the partition name.
	super(parent, resAcc, SMFmConfGlobal.getI18NString("NODE_MANAGER_TITLE") + " " +
	      partitionData.getName(), 2, true, modal);
	this.fabricData = fabricData;
	this.partitionName = partitionData.getName();

	table = new SMFmTable(colNameStrings, colToolTipStrings);
	// The stat labels and table are filled before initComponents places them.
	procPartitionData(partitionData);

	initComponents();
	addListeners();
	layOutDialog(parent);
    }

    public void addButtonsToPanel() {
	closeButton = addPanelButton("closeButton");
	helpButton = addPanelButton("helpButton");
    }

    /**
     * Lists all five buttons, so any new button must be added here as well.
     */
    protected void setButtonsEnabled(boolean enable) {
	addButton.setEnabled(enable);
	removeButton.setEnabled(enable);
	memoryButton.setEnabled(enable);
	closeButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    private void addListeners() {
	addCloseHelpListeners(closeButton, helpButton);

	addButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The partition is looked up fresh; if it has disappeared, Add does nothing.
		    SMFmPartitionData pd = fabricData.getPartitionByName(partitionName);
		    if (pd == null)
			return;
		    // modal: show returns once nodes were added or the user cancelled
		    new SMFmAddToPartitionDialog(SMFmRSMNodeManager.this, true, fabricData, pd,
						 resAcc).show();
		}
	    });

	removeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    List nodeIds = getSelectedNodeIds();
		    if (nodeIds.size() == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_NODE_SELECTED"));
			return;
		    }
		    StringBuffer msg = new StringBuffer(
			    SMFmConfGlobal.getI18NString("REMOVE_NODES_CONFIRM"));
		    // For example, with partition p1 and two selected rows, the message reads the confirm
		    // text, then " p1?", then "host1:0" and "host2:1", each on its own line.
		    msg.append(" ").append(partitionName).append("?\n");
		    for (int i = 0; i < nodeIds.size(); i++) {
			msg.append(nodeIds.get(i)).append("\n");
		    }
		    if (confirm(msg.toString()))
			removeNodes(nodeIds);
		}
	    });

	memoryButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Memory slices are set for one node at a time.
		    int[] rows = table.getSelectedRows();
		    if (rows.length != 1) {
			showError(SMFmConfGlobal.getI18NString("ERR_SELECT_ONE_NODE"));
			return;
		    }
		    SMFmNodeData node = (SMFmNodeData)rowNodes.get(rows[0]);
		    StringBuffer prompt = new StringBuffer(
			    SMFmConfGlobal.getI18NString("NC_SLICES_PROMPT"));
		    prompt.append(" ").append(getNodeId(node)).append(":");
		    String answer = JOptionPane.showInputDialog(SMFmRSMNodeManager.this,
			    prompt.toString(),
			    SMFmConfGlobal.getI18NString("MEMORY"),
			    JOptionPane.QUESTION_MESSAGE);
		    // A null answer means the input dialog was cancelled.
		    if (answer == null)
			return;
		    int slices;
		    // Input that cannot be parsed becomes 0, so it gets the same error as zero or a
		    // negative number. For example, "abc" is rejected and " 4 " becomes 4 after trimming.
		    try {
			slices = Integer.parseInt(answer.trim());
		    } catch (NumberFormatException nfe) {
			slices = 0;
		    }
		    if (slices < 1) {
			showError(SMFmConfGlobal.getI18NString("ERR_NC_SLICES"));
			return;
		    }
		    setNCSlices(node, slices);
		}
	    });

	listenForFabricUpdates(new Runnable() {
		public void run() {
		    // Only a partition that still exists refreshes the table. When the lookup returns
		    // null, the table is left as it was.
		    SMFmPartitionData pd = getPartitionOrDispose(fabricData, partitionName);
		    if (pd != null)
			procPartitionData(pd);
		}
	    });
    }

    private JPanel createRightButtonPanel() {
	// A 3-by-1 grid gives the three buttons equal size. Placing it at NORTH of a BorderLayout
	// keeps them at the top instead of stretching them down the side.
	JPanel rightPanel = new JPanel(new GridLayout(3, 1, 0, 10));

	addButton = createButton("addButton");
	addButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NM_ADD_BUTTON"));
	rightPanel.add(addButton);

	removeButton = createButton("removeButton");
	removeButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NM_REMOVE_BUTTON"));
	rightPanel.add(removeButton);

	memoryButton = createButton("memoryButton");
	memoryButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NM_MEMORY_BUTTON"));
	rightPanel.add(memoryButton);

	JPanel panel = new JPanel(new BorderLayout());
	panel.add(rightPanel, BorderLayout.NORTH);
	return panel;
    }

    private JPanel createStatPanel() {
	JPanel statPanel = new JPanel(new GridBagLayout());
	addStat(statPanel, 0, SMFmConfGlobal.getI18NString("NAME_COLON"), partName);
	addStat(statPanel, 1, SMFmConfGlobal.getI18NString("MODE_COLON"), partMode);
	addStat(statPanel, 2, SMFmConfGlobal.getI18NString("TOPOLOGY_TYPE"), partTopology);
	addStat(statPanel, 3, SMFmConfGlobal.getI18NString("LINK_STRIPE_STRING"), partStriping);
	return statPanel;
    }

    /**
     * "scHost:domainId", the form DowngradePartition and UpdateNodes take.
     */
    private static String getNodeId(SMFmNodeData node) {
	// For example, scHost sc1 and domainId 2 give "sc1:2". The first table column shows the same
	// string.
	return node.getScHost() + ":" + node.getDomainId();
    }

    /**
     * Ids come in the order returned by getSelectedRows. Each index refers to rowNodes, which
     * shares the table's row order.
     */
    private List getSelectedNodeIds() {
	List ids = new ArrayList();
	int[] rows = table.getSelectedRows();
	for (int i = 0; i < rows.length; i++) {
	    ids.add(getNodeId((SMFmNodeData)rowNodes.get(rows[i])));
	}
	return ids;
    }

    private void initComponents() {
	JPanel mainPanel = new JPanel(new BorderLayout(10, 6));
	mainPanel.add(createStatPanel(), BorderLayout.NORTH);
	mainPanel.add(createScrollPanel(SMFmConfGlobal.getI18NString("NODES_IN_PARTITION"), table,
					480, 160), BorderLayout.CENTER);
	mainPanel.add(createRightButtonPanel(), BorderLayout.EAST);

	addButtonsToPanel();
	addToMainPanel(mainPanel);
    }

    /**
     * Fills the labels and the table from the partition, nodes sorted by host and domain.
     */
    private void procPartitionData(SMFmPartitionData pd) {
	partName.setText(pd.getName());
	partMode.setText(SMFmConfGlobal.getModeString(pd.getMode()));
	partTopology.setText(SMFmConfGlobal.getTopoString(pd.getTopoType()));
	partStriping.setText(SMFmConfGlobal.getStripeLevelString(pd.getStriping()));

	// Copying the node list means the sort does not reorder the partition's own list.
	rowNodes = new Vector(pd.getNodes());
	Collections.sort(rowNodes);
	Vector rows = new Vector();
	for (int i = 0; i < rowNodes.size(); i++) {
	    SMFmNodeData node = (SMFmNodeData)rowNodes.get(i);
	    String row[] = new String[colNameStrings.length];
	    row[0] = getNodeId(node);
	    row[1] = node.getHostName();
	    row[2] = SMFmConfGlobal.getNodeTypeString(node.getNodeType());
	    // Lists each in-use WCI as slot letter, slot, ".", WCI letter, WCI, with a space between
	    // entries. For example, slot 3 WCI 1 and slot 5 WCI 0 give "<S>3.<W>1 <S>5.<W>0". A node
	    // with no in-use WCIs gets "".
	    StringBuffer wcis = new StringBuffer();
	    List inUse = node.getInUseWcis();
	    for (int j = 0; j < inUse.size(); j++) {
		SMFmWciData wci = (SMFmWciData)inUse.get(j);
		if (j > 0)
		    wcis.append(" ");
		wcis.append(SMFmConfGlobal.getI18NString("SLOT_FIRST_LETTER")).append(wci.getSlot())
		    .append(".").append(SMFmConfGlobal.getI18NString("WCI_FIRST_LETTER"))
		    .append(wci.getWci());
	    }
	    row[3] = wcis.toString();
	    rows.add(new Vector(Arrays.asList(row)));
	}
	table.setDataVector(rows);
    }

    /**
     * Runs the downgrade on its own thread with the buttons disabled.
     */
    private void removeNodes(final List nodeIds) {
	runCommand(new Runnable() {
		public void run() {
		    resAcc.downgradePartition(partitionName, nodeIds);
		}
	    });
    }

    private void setNCSlices(final SMFmNodeData node, final int slices) {
	runCommand(new Runnable() {
		public void run() {
		    // The node is the one selected when Memory was pressed. It is addressed by scHost and
		    // domainId, and slices is at least 1.
		    resAcc.updateNodeNCSlices(node.getScHost(), node.getDomainId(), slices);
		}
	    });
    }
}
