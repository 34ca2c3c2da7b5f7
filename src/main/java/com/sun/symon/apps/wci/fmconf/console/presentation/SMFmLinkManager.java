/*
 * Shows one partition's name, topology and stripe level, with a check-box table of its links, and
 * sends two kinds of change through resAcc. The constructor builds the components before
 * procPartitionData fills them, then adds listeners and tooltips. The stripe button sends the
 * selected level when it differs from the current one. The links button sends the text of the
 * checked links when some, but not all, are checked. After each fabric update a listener finds the
 * partition again by name and refills the view. getEndText is also used by the discovery dialog.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The links of one partition whose links are up. The link striping level can be changed
 * (UpgradePartitionStripe), and the partition can be given the set of its links that stay
 * checked (UpgradePartitionList). The dialog follows every fabric update and closes when the
 * partition is gone.
 */
public class SMFmLinkManager extends SMFmAbstractBaseDialog {

    /**
     * Column 0 is the check box; LinkTableModel.getText fills columns 1 to 3.
     */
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
    // the partition's SMFmWciLinkData, one per row, checked while the link stays in it
    private LinkTableModel tableModel = new LinkTableModel();

    private SMFmFabricData fabricData;
    private String partitionName;
    /**
     * The partition's current stripe level, set by procPartitionData and compared with the
     * selected radio button so that an unchanged level is refused.
     */
    private int striping;

    public SMFmLinkManager(JDialog parent, boolean modal, SMFmFabricData fabricData,
			   SMFmPartitionData partitionData, SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("LINK_MANAGER_TITLE") + " " +
	      partitionData.getName(), 2, true, modal);
	this.fabricData = fabricData;
	this.partitionName = partitionData.getName();

	initComponents();
	// procPartitionData needs the radio buttons and the table that initComponents creates.
	procPartitionData(partitionData);
	addListeners();
	addToolTips();
	layOutDialog(parent);
    }

    public void addButtonsToPanel() {
	closeButton = addPanelButton("closeButton");
	helpButton = addPanelButton("helpButton");
    }

    /**
     * Switches the four buttons together; the radio buttons and the table are left as they are.
     */
    protected void setButtonsEnabled(boolean enable) {
	stripeButton.setEnabled(enable);
	linksButton.setEnabled(enable);
	closeButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    /**
     * One end of a link or of a discovered link: "host:domain S1.W0.P2" for a node, "switch P3"
     * for a switch, which has no domain.
     */
    static String getEndText(String scHost, String domainId, int slot, int wci, int port) {
	// For example, host sc1, domain A, slot 1, wci 0 and port 2 give the node id, a space, then
	// the slot letter with 1, the wci letter with 0 and the port letter with 2, joined by dots. A
	// null or empty domain leaves only the port part. String.valueOf prints a null node id as
	// "null".
	String nodeId = SMFmViewHelper.getNodeId(scHost, domainId);
	StringBuffer sb = new StringBuffer(String.valueOf(nodeId)).append(" ");
	if (domainId != null && !domainId.equals("")) {
	    sb.append(SMFmConfGlobal.getI18NString("SLOT_FIRST_LETTER")).append(slot).append(".").
		append(SMFmConfGlobal.getI18NString("WCI_FIRST_LETTER")).append(wci).append(".");
	}
	sb.append(SMFmConfGlobal.getI18NString("PORT_FIRST_LETTER")).append(port);
	return sb.toString();
    }

    private void addListeners() {
	addCloseHelpListeners(closeButton, helpButton);

	stripeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int level = getSelectedLevel();
		    // A level equal to the current striping shows an error and sends nothing.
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
		    // Each checked row is sent as its toString text.
		    List used = new ArrayList();
		    List checked = tableModel.getCheckedRows();
		    for (int i = 0; i < checked.size(); i++) {
			used.add(checked.get(i).toString());
		    }
		    // Both none checked and all checked are refused. With four rows, four checked gives
		    // the no-change error, while three checked asks for confirmation and then sends three.
		    if (used.size() == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_LINK_CHECKED"));
			return;
		    }
		    if (used.size() == tableModel.getRowCount()) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_LINK_CHANGE"));
			return;
		    }
		    if (confirm(SMFmConfGlobal.getI18NString("APPLY_LINKS_CONFIRM")))
			changeLinks(used);
		}
	    });

	listenForFabricUpdates(new Runnable() {
		public void run() {
		    // After each fabric update the partition is found again by name; a null result means
		    // it is gone and the dialog closes, so nothing is refilled.
		    SMFmPartitionData pd = getPartitionOrDispose(fabricData, partitionName);
		    if (pd != null)
			procPartitionData(pd);
		}
	    });
    }

    private void addToolTips() {
	String tip = SMFmConfGlobal.getI18NString("TT_PM_LINK_STRIPING");
	l1Button.setToolTipText(tip);
	l2Button.setToolTipText(tip);
	l4Button.setToolTipText(tip);
	stripeButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_LM_STRIPE_BUTTON"));
	linksButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_LM_LINKS_BUTTON"));
	setHeaderToolTips(table, colToolTipStrings);
    }

    /**
     * Sends the checked links with an empty node map: the nodes' memory slices stay as they are.
     */
    private void changeLinks(final List used) {
	runCommand(new Runnable() {
		public void run() {
		    resAcc.upgradePartition(partitionName, used, new HashMap());
		}
	    });
    }

    private void changeStriping(final int level) {
	runCommand(new Runnable() {
		public void run() {
		    resAcc.upgradePartition(partitionName, level);
		}
	    });
    }

    private JPanel createLinkPanel() {
	JPanel linkPanel = new JPanel(new BorderLayout(0, 6));
	setGroupBorder(linkPanel, SMFmConfGlobal.getI18NString("PARTITION_LINKS"));

	// Both link-end columns get the same wider preferred width.
	table = tableModel.createTable(40);
	table.getColumnModel().getColumn(1).setPreferredWidth(180);
	table.getColumnModel().getColumn(2).setPreferredWidth(180);
	JScrollPane scrollPane = new JScrollPane(table);
	scrollPane.setPreferredSize(new Dimension(520, 160));
	linkPanel.add(scrollPane, BorderLayout.CENTER);

	linksButton = createButton("applyLinksButton");
	JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	buttonRow.add(linksButton);
	linkPanel.add(buttonRow, BorderLayout.SOUTH);
	return linkPanel;
    }

    private JPanel createStripePanel() {
	JPanel stripePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
	setGroupBorder(stripePanel, SMFmConfGlobal.getI18NString("LINK_STRIPING"));
	JRadioButton[] levels = addLevelButtons(stripePanel);
	l1Button = levels[0];
	l2Button = levels[1];
	l4Button = levels[2];

	stripeButton = createButton("applyStripeButton");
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

    /**
     * Checks from the highest level down; if neither 4 nor 2 is selected, the level is 1.
     */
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
	// For a WCIX partition with striping 1, l1 is disabled and l2 is selected, while striping
	// stays 1, so pressing the stripe button sends level 2.
	l1Button.setEnabled(pd.getTopoType() != SMFmPartitionData.TOPOLOGY_WCIX);
	if (striping == 4)
	    l4Button.setSelected(true);
	else if (striping == 2 || !l1Button.isEnabled())
	    l2Button.setSelected(true);
	else
	    l1Button.setSelected(true);

	// The edit is cancelled, not committed, so a half-made click on an old row is not written into
	// the new rows.
	if (table.isEditing())
	    table.getCellEditor().cancelCellEditing();
	tableModel.setRows(new Vector(pd.getLinks()));
    }

    /**
     * One row per link: check box, the two ends, the link's status.
     */
    class LinkTableModel extends CheckBoxTableModel {

	LinkTableModel() {
	    super(colNames);
	}

	protected Object getText(Object row, int column) {
	    SMFmWciLinkData link = (SMFmWciLinkData)row;
	    switch (column) {
	    case 1:
	    case 2:
		// Column 1 reads index 0 of each end array and column 2 reads index 1; the link's paroli
		// id is shown as the port.
		int end = column - 1;
		return getEndText(link.getScHosts()[end], link.getDomainIds()[end],
				  link.getSlots()[end], link.getWcis()[end],
				  link.getParoliIds()[end]);
	    case 3:
		return SMFmConfGlobal.getLinkStatusString(link.getStatus());
	    }
	    return null;
	}
    }
}
