package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the WCIs of the nodes chosen in the add-to-partition dialog: for each WCI whether it is
 * idle or in use, and the partition that has a link on it. Idle WCIs can be checked here.
 *
 * The dialog works on copies of the node rows, so the caller's rows change only when the user
 * presses OK; the caller then takes the check marks from getChosenNodes, matching rows by name.
 */
public class SMFmRSMWciInfoDialog extends SMFmAbstractBaseDialog {

    /**
     * Ports of a WCI that can carry a link.
     */
    private static final int PORTS_PER_WCI = 3;

    private String[] colNames = {
	SMFmConfGlobal.getI18NString("ADD"),
	SMFmConfGlobal.getI18NString("NODES"),
	SMFmConfGlobal.getI18NString("WCI"),
	SMFmConfGlobal.getI18NString("WCI_STATE"),
	SMFmConfGlobal.getI18NString("PARTITION")
    };

    private String[] colToolTipStrings = {
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_CHECK_BOX_COLUMN"),
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_HOST_DOMAIN_TREE_ITEM"),
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_SLOT_WCI_TREE_ITEM"),
	SMFmConfGlobal.getI18NString("TT_WCI_STATE"),
	SMFmConfGlobal.getI18NString("TT_WCI_PARTITION")
    };

    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JTable table;

    private SMFmFabricData fabricData;
    private SMFmCommonTreeNode[] clonedNodes;
    // one SMFmCommonTreeNode WCI row of clonedNodes per table row
    private Vector wciRows = new Vector();
    private boolean nodeChosen = false;

    /**
     * @param nodes the host and host:domain rows whose WCIs are shown; null or empty when no
     * node was selected
     */
    public SMFmRSMWciInfoDialog(Dialog parent, boolean modal, SMFmFabricData fabricData,
				SMFmCommonTreeNode[] nodes, SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("WCI_INFO_TITLE"), 3, false, modal);
	this.fabricData = fabricData;

	cloneNodes(nodes);
	initComponents();
	addListeners();
	addToolTips();
	layOutDialog(parent);
    }

    public void addButtonsToPanel() {
	okButton = addPanelButton("okButton");
	getRootPane().setDefaultButton(okButton);
	cancelButton = new JButton(SMFmConfGlobal.getI18NString("cancelButton.label"));
	buttonPanel.add(cancelButton);
	helpButton = addPanelButton("helpButton");
    }

    /**
     * @return the copies of the node rows, with the WCI rows checked as the user left them; null
     * when no node was given
     */
    public SMFmCommonTreeNode[] getChosenNodes() {
	return clonedNodes;
    }

    /**
     * True once the user has closed the dialog with OK.
     */
    public boolean isNodeChosen() {
	return nodeChosen;
    }

    /**
     * Cancel is never disabled, so closing the window always cancels.
     */
    private void addListeners() {
	addCloseHelpListeners(cancelButton, helpButton);

	okButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // a check box still being edited keeps its last click
		    if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		    nodeChosen = clonedNodes != null && clonedNodes.length > 0;
		    disposeDialog();
		}
	    });
    }

    private void addToolTips() {
	okButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_WCI_INFO_OK"));
	setHeaderToolTips(table, colToolTipStrings);
    }

    /**
     * Copies each node row and its WCI rows: name, type, check box and WCI data. The copies are
     * what the table edits.
     */
    private void cloneNodes(SMFmCommonTreeNode[] nodes) {
	if (nodes == null)
	    return;
	clonedNodes = new SMFmCommonTreeNode[nodes.length];
	for (int i = 0; i < nodes.length; i++) {
	    SMFmCommonTreeNode node = nodes[i];
	    SMFmCommonTreeNode clone = new SMFmCommonTreeNode(node.getName(),
		    node.isHost() ? 3 : 2, node.isSelectable());
	    clone.setSelected(node.isSelected());
	    clone.setUserObject(node.getUserObject());
	    for (int j = 0; j < node.getChildCount(); j++) {
		SMFmCommonTreeNode wci = (SMFmCommonTreeNode)node.getChildAt(j);
		if (!wci.isSlotWCI())
		    continue;
		SMFmCommonTreeNode wciClone = new SMFmCommonTreeNode(wci.getName(), 5,
			wci.isSelectable());
		wciClone.setSelected(wci.isSelected());
		wciClone.setUserObject(wci.getUserObject());
		clone.add(wciClone);
		wciRows.add(wciClone);
	    }
	    clonedNodes[i] = clone;
	}
    }

    /**
     * The name of the partition with a link on one of the WCI's ports, "" when there is none.
     */
    private String getPartitionName(SMFmNodeData node, SMFmWciData wci) {
	if (fabricData == null || node == null || wci == null)
	    return "";
	for (int port = 0; port < PORTS_PER_WCI; port++) {
	    SMFmPartitionData pd = fabricData.getPartitionByLink(node.getScHost(),
		    node.getDomainId(), wci.getSlot(), wci.getWci(), port);
	    if (pd != null)
		return pd.getName();
	}
	return "";
    }

    private void initComponents() {
	JPanel mainPanel = new JPanel(new BorderLayout(0, 6));

	table = new WciTableModel().createTable(40);
	table.getTableHeader().setReorderingAllowed(false);
	table.getColumnModel().getColumn(1).setPreferredWidth(160);

	JScrollPane scrollPane = new JScrollPane(table);
	scrollPane.setPreferredSize(new Dimension(520, 200));

	if (wciRows.size() == 0) {
	    mainPanel.add(new JLabel(SMFmConfGlobal.getI18NString("NO_NODE_SELECTED")),
			  BorderLayout.NORTH);
	}
	mainPanel.add(scrollPane, BorderLayout.CENTER);

	addButtonsToPanel();
	addToMainPanel(mainPanel);
    }

    /**
     * One row per WCI: check box (idle WCIs only), node, slot.WCI, state, partition.
     */
    class WciTableModel extends CheckBoxTableModel {

	WciTableModel() {
	    super(colNames);
	    setRows(wciRows);
	}

	// the WCI row's own check mark; no check box for a WCI that is in use
	protected Object getChecked(int row) {
	    SMFmCommonTreeNode wciNode = (SMFmCommonTreeNode)wciRows.get(row);
	    return wciNode.isSelectable() ? new Boolean(wciNode.isSelected()) : null;
	}

	protected Object getText(Object row, int column) {
	    SMFmCommonTreeNode wciNode = (SMFmCommonTreeNode)row;
	    SMFmCommonTreeNode hostNode = (SMFmCommonTreeNode)wciNode.getParent();
	    SMFmWciData wci = (SMFmWciData)wciNode.getUserObject();
	    switch (column) {
	    case 1:
		return hostNode.getName();
	    case 2:
		return wciNode.getName();
	    case 3:
		// idle in modes 0, 1 and 4, as in the add-to-partition dialog
		int mode = wci.getMode();
		return (mode == 0 || mode == 1 || mode == 4) ? SMFmConfGlobal.getI18NString("WCI_IDLE")
		    : SMFmConfGlobal.getI18NString("WCI_IN_USE");
	    case 4:
		return getPartitionName((SMFmNodeData)hostNode.getUserObject(), wci);
	    }
	    return null;
	}

	public boolean isCellEditable(int row, int column) {
	    return column == CHECK_COLUMN && ((SMFmCommonTreeNode)wciRows.get(row)).isSelectable();
	}

	/**
	 * Checking a WCI sets the node's check box to match its WCIs, as in the caller's tree.
	 */
	protected void setChecked(int row, Object value) {
	    SMFmCommonTreeNode wciNode = (SMFmCommonTreeNode)wciRows.get(row);
	    wciNode.setSelected(((Boolean)value).booleanValue());
	    wciNode.updateParent();
	}
    }
}
