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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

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

    private static final int CHOOSE_COLUMN = 0;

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
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	pack();
	setLocationRelativeTo(parent);
    }

    public void addButtonsToPanel() {
	okButton = new JButton(SMFmConfGlobal.getI18NString("okButton.label"));
	okButton.setMnemonic(SMFmConfGlobal.getI18NString("okButton.mnemonic").charAt(0));
	getRootPane().setDefaultButton(okButton);
	buttonPanel.add(okButton);
	cancelButton = new JButton(SMFmConfGlobal.getI18NString("cancelButton.label"));
	buttonPanel.add(cancelButton);
	helpButton = new JButton(SMFmConfGlobal.getI18NString("helpButton.label"));
	helpButton.setMnemonic(SMFmConfGlobal.getI18NString("helpButton.mnemonic").charAt(0));
	buttonPanel.add(helpButton);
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

    private void addListeners() {
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    closeDialog();
		}
	    });

	okButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // a check box still being edited keeps its last click
		    if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		    nodeChosen = clonedNodes != null && clonedNodes.length > 0;
		    closeDialog();
		}
	    });

	cancelButton.addActionListener(new ActionListener() {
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
    }

    private void addToolTips() {
	okButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_WCI_INFO_OK"));
	SMFmToolTipTableHeader header = new SMFmToolTipTableHeader(table.getColumnModel());
	header.setToolTipStrings(colToolTipStrings);
	header.setReorderingAllowed(false);
	table.setTableHeader(header);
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

    private void closeDialog() {
	setVisible(false);
	dispose();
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

	table = new JTable(new WciTableModel());
	table.setRowSelectionAllowed(false);
	table.getTableHeader().setReorderingAllowed(false);
	TableColumn col = table.getColumnModel().getColumn(CHOOSE_COLUMN);
	col.setPreferredWidth(40);
	col.setCellRenderer(new SMFmJCheckBoxTableRenderer());
	col.setCellEditor(new SMFmJCheckBoxTableEditor(new JCheckBox()));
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
    class WciTableModel extends AbstractTableModel {

	public Class getColumnClass(int column) {
	    return (column == CHOOSE_COLUMN) ? Boolean.class : String.class;
	}

	public int getColumnCount() {
	    return colNames.length;
	}

	public String getColumnName(int column) {
	    return colNames[column];
	}

	public int getRowCount() {
	    return wciRows.size();
	}

	public Object getValueAt(int row, int column) {
	    SMFmCommonTreeNode wciNode = (SMFmCommonTreeNode)wciRows.get(row);
	    SMFmCommonTreeNode hostNode = (SMFmCommonTreeNode)wciNode.getParent();
	    SMFmWciData wci = (SMFmWciData)wciNode.getUserObject();
	    switch (column) {
	    case CHOOSE_COLUMN:
		// no check box for a WCI that is in use
		return wciNode.isSelectable() ? new Boolean(wciNode.isSelected()) : null;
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
	    return column == CHOOSE_COLUMN && ((SMFmCommonTreeNode)wciRows.get(row)).isSelectable();
	}

	/**
	 * Checking a WCI sets the node's check box to match its WCIs, as in the caller's tree.
	 */
	public void setValueAt(Object value, int row, int column) {
	    if (column != CHOOSE_COLUMN)
		return;
	    SMFmCommonTreeNode wciNode = (SMFmCommonTreeNode)wciRows.get(row);
	    wciNode.setSelected(((Boolean)value).booleanValue());
	    wciNode.updateParent();
	    fireTableRowsUpdated(row, row);
	}
    }
}
