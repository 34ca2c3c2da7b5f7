package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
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
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The nodes of one partition. Add opens the add-to-partition dialog; Remove takes the selected
 * nodes out of the partition (DowngradePartition, then UpdateNodes for those nodes); Memory sets
 * the number of memory (NC) slices of the selected node. The table follows every fabric update,
 * and the dialog closes when the partition is gone.
 */
public class SMFmRSMNodeManager extends SMFmAbstractBaseDialog {

    private String[] colNameStrings = {
	SMFmConfGlobal.getI18NString("NODES"),
	SMFmConfGlobal.getI18NString("HOST_NAME"),
	SMFmConfGlobal.getI18NString("NODE_TYPE"),
	SMFmConfGlobal.getI18NString("WCIS_IN_USE")
    };

    private String[] colToolTipStrings = {
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_HOST_DOMAIN_TREE_ITEM"),
	SMFmConfGlobal.getI18NString("TT_NM_HOST_NAME"),
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_NODE_TYPE"),
	SMFmConfGlobal.getI18NString("TT_NM_WCIS_IN_USE")
    };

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
    private String partitionName;
    // the SMFmNodeData shown in each table row
    private Vector rowNodes = new Vector();
    private SMFmResourceAccessListener resAccListener;
    private JDialog dialog;

    public SMFmRSMNodeManager(JDialog parent, boolean modal, SMFmFabricData fabricData,
			      SMFmPartitionData partitionData, SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("NODE_MANAGER_TITLE") + " " +
	      partitionData.getName(), 2, true, modal);
	this.fabricData = fabricData;
	this.partitionName = partitionData.getName();
	dialog = this;

	table = new SMFmTable(colNameStrings, colToolTipStrings);
	procPartitionData(partitionData);

	initComponents();
	addListeners();
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	pack();
	setLocationRelativeTo(parent);
    }

    public void addButtonsToPanel() {
	closeButton = new JButton(SMFmConfGlobal.getI18NString("closeButton.label"));
	closeButton.setMnemonic(SMFmConfGlobal.getI18NString("closeButton.mnemonic").charAt(0));
	buttonPanel.add(closeButton);

	helpButton = new JButton(SMFmConfGlobal.getI18NString("helpButton.label"));
	helpButton.setMnemonic(SMFmConfGlobal.getI18NString("helpButton.mnemonic").charAt(0));
	buttonPanel.add(helpButton);
    }

    private void addListeners() {
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    if (closeButton.isEnabled())
			closeDialog();
		}
	    });

	closeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    closeDialog();
		}
	    });

	helpButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    URL url = resAcc.getHelpFileURL("index.html");
		    resAcc.launchNetscape(url.toString());
		}
	    });

	addButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SMFmPartitionData pd = fabricData.getPartitionByName(partitionName);
		    if (pd == null)
			return;
		    // modal: show returns once nodes were added or the user cancelled
		    new SMFmAddToPartitionDialog(dialog, true, fabricData, pd, resAcc).show();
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
		    msg.append(" ").append(partitionName).append("?\n");
		    for (int i = 0; i < nodeIds.size(); i++) {
			msg.append(nodeIds.get(i)).append("\n");
		    }
		    int answer = JOptionPane.showConfirmDialog(dialog, msg.toString(),
			    SMFmConfGlobal.getI18NString("WARNING"),
			    JOptionPane.OK_CANCEL_OPTION);
		    if (answer == JOptionPane.OK_OPTION)
			removeNodes(nodeIds);
		}
	    });

	memoryButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int[] rows = table.getSelectedRows();
		    if (rows.length != 1) {
			showError(SMFmConfGlobal.getI18NString("ERR_SELECT_ONE_NODE"));
			return;
		    }
		    SMFmNodeData node = (SMFmNodeData)rowNodes.get(rows[0]);
		    StringBuffer prompt = new StringBuffer(
			    SMFmConfGlobal.getI18NString("NC_SLICES_PROMPT"));
		    prompt.append(" ").append(getNodeId(node)).append(":");
		    String answer = JOptionPane.showInputDialog(dialog, prompt.toString(),
			    SMFmConfGlobal.getI18NString("MEMORY"),
			    JOptionPane.QUESTION_MESSAGE);
		    if (answer == null)
			return;
		    int slices;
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

	// Events come on the thread that sent the command, so the table is rebuilt on the event
	// thread.
	resAccListener = new SMFmResourceAccessListener() {
	    public void fabricUpdateFailed(SMFmResourceAccessEvent e) {
	    }

	    public void fabricUpdated(SMFmResourceAccessEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    SMFmPartitionData pd = fabricData.getPartitionByName(partitionName);
			    if (pd == null) {
				SMFmConfGlobal.DebugPrint("SMFmRSMNodeManager: partition " +
							  partitionName + " is gone");
				closeDialog();
				return;
			    }
			    procPartitionData(pd);
			}
		    });
	    }

	    public void fabricUpdating(SMFmResourceAccessEvent e) {
	    }
	};
	resAcc.addSMFmResourceAccessListener(resAccListener);
    }

    private void closeDialog() {
	resAcc.removeSMFmResourceAccessListenr(resAccListener);
	resAcc.removeStatusJLabel(status);
	setVisible(false);
	dispose();
    }

    private JPanel createRightButtonPanel() {
	JPanel rightPanel = new JPanel(new GridLayout(3, 1, 0, 10));

	addButton = new JButton(SMFmConfGlobal.getI18NString("addButton.label"));
	addButton.setMnemonic(SMFmConfGlobal.getI18NString("addButton.mnemonic").charAt(0));
	addButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NM_ADD_BUTTON"));
	rightPanel.add(addButton);

	removeButton = new JButton(SMFmConfGlobal.getI18NString("removeButton.label"));
	removeButton.setMnemonic(SMFmConfGlobal.getI18NString("removeButton.mnemonic").charAt(0));
	removeButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NM_REMOVE_BUTTON"));
	rightPanel.add(removeButton);

	memoryButton = new JButton(SMFmConfGlobal.getI18NString("memoryButton.label"));
	memoryButton.setMnemonic(SMFmConfGlobal.getI18NString("memoryButton.mnemonic").charAt(0));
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

    // one row of the partition's labels: name, then value
    private void addStat(JPanel panel, int row, String label, JLabel value) {
	value.setForeground(Color.black);
	panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE,
		new Insets(0, 0, 4, 12),
		0, 0));
	panel.add(value, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE,
		new Insets(0, 0, 4, 0),
		0, 0));
    }

    private void enableAllButtons(boolean enable) {
	addButton.setEnabled(enable);
	removeButton.setEnabled(enable);
	memoryButton.setEnabled(enable);
	closeButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    /**
     * "scHost:domainId", the form DowngradePartition and UpdateNodes take.
     */
    private static String getNodeId(SMFmNodeData node) {
	return node.getScHost() + ":" + node.getDomainId();
    }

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

	JPanel tablePanel = new JPanel(new BorderLayout(0, 6));
	tablePanel.add(new JLabel(SMFmConfGlobal.getI18NString("NODES_IN_PARTITION")),
		       BorderLayout.NORTH);
	JScrollPane scrollPane = new JScrollPane(table);
	scrollPane.setPreferredSize(new Dimension(480, 160));
	tablePanel.add(scrollPane, BorderLayout.CENTER);

	mainPanel.add(createStatPanel(), BorderLayout.NORTH);
	mainPanel.add(tablePanel, BorderLayout.CENTER);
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

	rowNodes = new Vector(pd.getNodes());
	Collections.sort(rowNodes);
	Vector rows = new Vector();
	for (int i = 0; i < rowNodes.size(); i++) {
	    SMFmNodeData node = (SMFmNodeData)rowNodes.get(i);
	    String row[] = new String[colNameStrings.length];
	    row[0] = getNodeId(node);
	    row[1] = node.getHostName();
	    row[2] = SMFmConfGlobal.getNodeTypeString(node.getNodeType());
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
	enableAllButtons(false);
	Runnable task = new Runnable() {
	    public void run() {
		resAcc.downgradePartition(partitionName, nodeIds);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null)
		    showError(errorMsg);
		enableAllButtons(true);
	    }
	};
	new Thread(task).start();
    }

    private void setNCSlices(final SMFmNodeData node, final int slices) {
	enableAllButtons(false);
	Runnable task = new Runnable() {
	    public void run() {
		resAcc.updateNodeNCSlices(node.getScHost(), node.getDomainId(), slices);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null)
		    showError(errorMsg);
		enableAllButtons(true);
	    }
	};
	new Thread(task).start();
    }

    private void showError(String msg) {
	JOptionPane.showMessageDialog(dialog, msg, SMFmConfGlobal.ERROR_FLAG_PRFX,
				      JOptionPane.ERROR_MESSAGE);
    }
}
