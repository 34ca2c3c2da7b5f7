package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The links of one partition whose links are up. The link striping level can be changed
 * (UpgradePartitionStripe), and the partition can be given the set of its links that stay
 * checked (UpgradePartitionList). The dialog follows every fabric update and closes when the
 * partition is gone.
 */
public class SMFmLinkManager extends SMFmAbstractBaseDialog {

    private static final int USE_COLUMN = 0;

    private String[] colNames = {
	SMFmConfGlobal.getI18NString("USE"),
	SMFmConfGlobal.getI18NString("LINK_END_1"),
	SMFmConfGlobal.getI18NString("LINK_END_2"),
	SMFmConfGlobal.getI18NString("LINK_STATUS")
    };

    private String[] colToolTipStrings = {
	SMFmConfGlobal.getI18NString("TT_LM_USE_COLUMN"),
	SMFmConfGlobal.getI18NString("TT_LM_LINK_END"),
	SMFmConfGlobal.getI18NString("TT_LM_LINK_END"),
	SMFmConfGlobal.getI18NString("TT_LM_LINK_STATUS")
    };

    private JLabel partName = new JLabel();
    private JLabel partTopology = new JLabel();
    private JLabel partStriping = new JLabel();
    private JRadioButton l1Button;
    private JRadioButton l2Button;
    private JRadioButton l4Button;
    private JButton stripeButton;
    private JButton linksButton;
    private JButton closeButton;
    private JButton helpButton;
    private JTable table;
    private LinkTableModel tableModel = new LinkTableModel();

    private SMFmFabricData fabricData;
    private String partitionName;
    private int striping;
    // the partition's SMFmWciLinkData, one per table row
    private Vector links = new Vector();
    // Boolean per row: the link stays in the partition
    private Vector linkUsed = new Vector();
    private SMFmResourceAccessListener resAccListener;
    private JDialog dialog;

    public SMFmLinkManager(JDialog parent, boolean modal, SMFmFabricData fabricData,
			   SMFmPartitionData partitionData, SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("LINK_MANAGER_TITLE") + " " +
	      partitionData.getName(), 2, true, modal);
	this.fabricData = fabricData;
	this.partitionName = partitionData.getName();
	dialog = this;

	initComponents();
	procPartitionData(partitionData);
	addListeners();
	addToolTips();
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

    /**
     * One end of a link or of a discovered link: "host:domain S1.W0.P2" for a node, "switch P3"
     * for a switch, which has no domain.
     */
    static String getEndText(String scHost, String domainId, int slot, int wci, int port) {
	StringBuffer sb = new StringBuffer(String.valueOf(scHost));
	if (domainId == null || domainId.equals("")) {
	    sb.append(" ").append(SMFmConfGlobal.getI18NString("PORT_FIRST_LETTER")).append(port);
	} else {
	    sb.append(":").append(domainId).append(" ").
		append(SMFmConfGlobal.getI18NString("SLOT_FIRST_LETTER")).append(slot).append(".").
		append(SMFmConfGlobal.getI18NString("WCI_FIRST_LETTER")).append(wci).append(".").
		append(SMFmConfGlobal.getI18NString("PORT_FIRST_LETTER")).append(port);
	}
	return sb.toString();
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

	stripeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int level = getSelectedLevel();
		    if (level == striping) {
			showError(SMFmConfGlobal.getI18NString("ERR_SAME_STRIPE_LEVEL"));
			return;
		    }
		    changeStriping(level);
		}
	    });

	linksButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		    List used = new ArrayList();
		    for (int i = 0; i < links.size(); i++) {
			if (((Boolean)linkUsed.get(i)).booleanValue())
			    used.add(links.get(i).toString());
		    }
		    if (used.size() == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_LINK_CHECKED"));
			return;
		    }
		    if (used.size() == links.size()) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_LINK_CHANGE"));
			return;
		    }
		    int answer = JOptionPane.showConfirmDialog(dialog,
			    SMFmConfGlobal.getI18NString("APPLY_LINKS_CONFIRM"),
			    SMFmConfGlobal.getI18NString("WARNING"),
			    JOptionPane.OK_CANCEL_OPTION);
		    if (answer == JOptionPane.OK_OPTION)
			changeLinks(used);
		}
	    });

	resAccListener = new SMFmResourceAccessListener() {
	    public void fabricUpdateFailed(SMFmResourceAccessEvent e) {
	    }

	    public void fabricUpdated(SMFmResourceAccessEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    SMFmPartitionData pd = fabricData.getPartitionByName(partitionName);
			    if (pd == null) {
				SMFmConfGlobal.DebugPrint("SMFmLinkManager: partition " +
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

    private void addToolTips() {
	String tip = SMFmConfGlobal.getI18NString("TT_PM_LINK_STRIPING");
	l1Button.setToolTipText(tip);
	l2Button.setToolTipText(tip);
	l4Button.setToolTipText(tip);
	stripeButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_LM_STRIPE_BUTTON"));
	linksButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_LM_LINKS_BUTTON"));
	SMFmToolTipTableHeader header = new SMFmToolTipTableHeader(table.getColumnModel());
	header.setToolTipStrings(colToolTipStrings);
	header.setReorderingAllowed(false);
	table.setTableHeader(header);
    }

    /**
     * Sends the checked links with an empty node map: the nodes' memory slices stay as they are.
     */
    private void changeLinks(final List used) {
	enableAllButtons(false);
	Runnable task = new Runnable() {
	    public void run() {
		resAcc.upgradePartition(partitionName, used, new HashMap());
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null)
		    showError(errorMsg);
		enableAllButtons(true);
	    }
	};
	new Thread(task).start();
    }

    private void changeStriping(final int level) {
	enableAllButtons(false);
	Runnable task = new Runnable() {
	    public void run() {
		resAcc.upgradePartition(partitionName, level);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null)
		    showError(errorMsg);
		enableAllButtons(true);
	    }
	};
	new Thread(task).start();
    }

    private void closeDialog() {
	resAcc.removeSMFmResourceAccessListenr(resAccListener);
	resAcc.removeStatusJLabel(status);
	setVisible(false);
	dispose();
    }

    private JPanel createLinkPanel() {
	JPanel linkPanel = new JPanel(new BorderLayout(0, 6));
	linkPanel.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(SMFmConfGlobal.getI18NString("PARTITION_LINKS")),
		BorderFactory.createEmptyBorder(0, 6, 6, 6)));

	table = new JTable(tableModel);
	table.setRowSelectionAllowed(false);
	TableColumn col = table.getColumnModel().getColumn(USE_COLUMN);
	col.setPreferredWidth(40);
	col.setCellRenderer(new SMFmJCheckBoxTableRenderer());
	col.setCellEditor(new SMFmJCheckBoxTableEditor(new JCheckBox()));
	table.getColumnModel().getColumn(1).setPreferredWidth(180);
	table.getColumnModel().getColumn(2).setPreferredWidth(180);
	JScrollPane scrollPane = new JScrollPane(table);
	scrollPane.setPreferredSize(new Dimension(520, 160));
	linkPanel.add(scrollPane, BorderLayout.CENTER);

	linksButton = new JButton(SMFmConfGlobal.getI18NString("applyLinksButton.label"));
	linksButton.setMnemonic(SMFmConfGlobal.getI18NString("applyLinksButton.mnemonic").charAt(0));
	JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	buttonRow.add(linksButton);
	linkPanel.add(buttonRow, BorderLayout.SOUTH);
	return linkPanel;
    }

    private JPanel createStripePanel() {
	JPanel stripePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
	stripePanel.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(SMFmConfGlobal.getI18NString("LINK_STRIPING")),
		BorderFactory.createEmptyBorder(0, 6, 6, 6)));

	// the text of each button is its level
	l1Button = new JRadioButton("1");
	l2Button = new JRadioButton("2");
	l4Button = new JRadioButton("4");
	ButtonGroup group = new ButtonGroup();
	group.add(l1Button);
	group.add(l2Button);
	group.add(l4Button);
	stripePanel.add(l1Button);
	stripePanel.add(l2Button);
	stripePanel.add(l4Button);

	stripeButton = new JButton(SMFmConfGlobal.getI18NString("applyStripeButton.label"));
	stripeButton.setMnemonic(SMFmConfGlobal.getI18NString("applyStripeButton.mnemonic").charAt(0));
	stripePanel.add(stripeButton);
	return stripePanel;
    }

    private JPanel createStatPanel() {
	JPanel statPanel = new JPanel(new GridBagLayout());
	addStat(statPanel, 0, SMFmConfGlobal.getI18NString("NAME_COLON"), partName);
	addStat(statPanel, 1, SMFmConfGlobal.getI18NString("TOPOLOGY_TYPE"), partTopology);
	addStat(statPanel, 2, SMFmConfGlobal.getI18NString("LINK_STRIPE_STRING"), partStriping);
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
	stripeButton.setEnabled(enable);
	linksButton.setEnabled(enable);
	closeButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    private int getSelectedLevel() {
	if (l4Button.isSelected())
	    return 4;
	if (l2Button.isSelected())
	    return 2;
	return 1;
    }

    private void initComponents() {
	JPanel mainPanel = new JPanel(new BorderLayout(0, 6));
	mainPanel.add(createStatPanel(), BorderLayout.NORTH);
	mainPanel.add(createStripePanel(), BorderLayout.CENTER);
	mainPanel.add(createLinkPanel(), BorderLayout.SOUTH);

	addButtonsToPanel();
	addToMainPanel(mainPanel);
    }

    /**
     * Shows the partition's state; every link starts checked. A WCIX partition cannot use level
     * 1, as in the new-partition dialog.
     */
    private void procPartitionData(SMFmPartitionData pd) {
	partName.setText(pd.getName());
	partTopology.setText(SMFmConfGlobal.getTopoString(pd.getTopoType()));
	partStriping.setText(SMFmConfGlobal.getStripeLevelString(pd.getStriping()));

	striping = pd.getStriping();
	l1Button.setEnabled(pd.getTopoType() != SMFmPartitionData.TOPOLOGY_WCIX);
	if (striping == 4)
	    l4Button.setSelected(true);
	else if (striping == 2 || !l1Button.isEnabled())
	    l2Button.setSelected(true);
	else
	    l1Button.setSelected(true);

	if (table.isEditing())
	    table.getCellEditor().cancelCellEditing();
	links = new Vector(pd.getLinks());
	linkUsed = new Vector();
	for (int i = 0; i < links.size(); i++) {
	    linkUsed.add(Boolean.TRUE);
	}
	tableModel.fireTableDataChanged();
    }

    private void showError(String msg) {
	JOptionPane.showMessageDialog(dialog, msg, SMFmConfGlobal.ERROR_FLAG_PRFX,
				      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * One row per link: check box, the two ends, the link's status.
     */
    class LinkTableModel extends AbstractTableModel {

	public Class getColumnClass(int column) {
	    return (column == USE_COLUMN) ? Boolean.class : String.class;
	}

	public int getColumnCount() {
	    return colNames.length;
	}

	public String getColumnName(int column) {
	    return colNames[column];
	}

	public int getRowCount() {
	    return links.size();
	}

	public Object getValueAt(int row, int column) {
	    SMFmWciLinkData link = (SMFmWciLinkData)links.get(row);
	    switch (column) {
	    case USE_COLUMN:
		return linkUsed.get(row);
	    case 1:
	    case 2:
		int end = column - 1;
		return getEndText(link.getScHosts()[end], link.getDomainIds()[end],
				  link.getSlots()[end], link.getWcis()[end],
				  link.getParoliIds()[end]);
	    case 3:
		return SMFmConfGlobal.getLinkStatusString(link.getStatus());
	    }
	    return null;
	}

	public boolean isCellEditable(int row, int column) {
	    return column == USE_COLUMN;
	}

	public void setValueAt(Object value, int row, int column) {
	    if (column == USE_COLUMN) {
		linkUsed.set(row, value);
		fireTableRowsUpdated(row, row);
	    }
	}
    }
}
