package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;

import java.awt.BorderLayout;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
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

    private String[] colNameStrings = {
	SMFmConfGlobal.getI18NString("NODES"),
	SMFmConfGlobal.getI18NString("HOST_NAME"),
	SMFmConfGlobal.getI18NString("CHASSIS"),
	SMFmConfGlobal.getI18NString("NODE_TYPE"),
	SMFmConfGlobal.getI18NString("IP_ADDRESS_COLUMN"),
	SMFmConfGlobal.getI18NString("PARTITION")
    };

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
    private JLabel selectedNode = new JLabel(" ");

    private SMFmTable table;
    private SMFmFabricData fabricData;
    // the SMFmNodeData shown in each table row
    private Vector rowNodes = new Vector();
    private SMFmResourceAccessListener resAccListener;

    public SMFmNodeRegistry(JFrame parent, boolean modal, SMFmFabricData fabricData,
			    SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("NODE_REGISTRY_TITLE"), 2, true, modal);
	this.fabricData = fabricData;

	table = new SMFmTable(colNameStrings, colToolTipStrings);
	procFabDataForTableData();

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
		    for (int i = 0; i < rows.length; i++) {
			SMFmNodeData node = (SMFmNodeData)rowNodes.get(rows[i]);
			String partition = getPartitionName(node);
			if (partition.length() > 0) {
			    StringBuffer msg = new StringBuffer(getNodeId(node));
			    msg.append(": ").append(SMFmConfGlobal.getI18NString("ERR_NODE_IN_PARTITION"));
			    msg.append(" ").append(partition);
			    showError(msg.toString());
			    return;
			}
			nodeIds.add(getNodeId(node));
			confirmMsg.append("\n").append(getNodeId(node));
		    }
		    int answer = JOptionPane.showConfirmDialog(SMFmNodeRegistry.this,
			    confirmMsg.toString(),
			    SMFmConfGlobal.getI18NString("WARNING"),
			    JOptionPane.OK_CANCEL_OPTION);
		    if (answer == JOptionPane.OK_OPTION)
			removeNodes(nodeIds);
		}
	    });

	applyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int[] rows = table.getSelectedRows();
		    if (rows.length != 1) {
			showError(SMFmConfGlobal.getI18NString("ERR_SELECT_ONE_NODE"));
			return;
		    }
		    String error = SMFmRegisterDialog.checkAddresses(
			    new JTextField[] {propertyFields[1], propertyFields[2], propertyFields[3]},
			    new String[] {propertyLabels[1], propertyLabels[2], propertyLabels[3]});
		    if (error != null) {
			showError(error);
			return;
		    }
		    Map properties = new HashMap();
		    for (int i = 0; i < PROPERTY_KEYS.length; i++) {
			String text = propertyFields[i].getText().trim();
			if (text.length() > 0)
			    properties.put(PROPERTY_KEYS[i], text);
		    }
		    if (properties.size() == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_PROPERTY"));
			return;
		    }
		    updateProperties((SMFmNodeData)rowNodes.get(rows[0]), properties);
		}
	    });

	table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
		    if (!e.getValueIsAdjusting())
			showSelectedNode();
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
			    procFabDataForTableData();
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

    private JPanel createPropertyPanel() {
	JPanel propertyPanel = new JPanel(new GridBagLayout());
	propertyPanel.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(SMFmConfGlobal.getI18NString("NODE_PROPERTIES")),
		BorderFactory.createEmptyBorder(0, 6, 6, 6)));

	propertyPanel.add(selectedNode, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE,
		new Insets(0, 0, 6, 0),
		0, 0));
	for (int i = 0; i < PROPERTY_KEYS.length; i++) {
	    propertyFields[i] = new JTextField(20);
	    propertyFields[i].setToolTipText(SMFmConfGlobal.getI18NString("TT_NR_PROPERTY"));
	    propertyPanel.add(new JLabel(propertyLabels[i]), new GridBagConstraints(0, i + 1, 1, 1,
		    0.0, 0.0,
		    GridBagConstraints.WEST,
		    GridBagConstraints.NONE,
		    new Insets(0, 0, 4, 12),
		    0, 0));
	    propertyPanel.add(propertyFields[i], new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0,
		    GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL,
		    new Insets(0, 0, 4, 0),
		    0, 0));
	}

	applyButton = new JButton(SMFmConfGlobal.getI18NString("applyButton.label"));
	applyButton.setMnemonic(SMFmConfGlobal.getI18NString("applyButton.mnemonic").charAt(0));
	applyButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NR_APPLY_BUTTON"));
	JPanel applyRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	applyRow.add(applyButton);
	propertyPanel.add(applyRow, new GridBagConstraints(0, PROPERTY_KEYS.length + 1, 2, 1,
		1.0, 0.0,
		GridBagConstraints.EAST,
		GridBagConstraints.HORIZONTAL,
		new Insets(4, 0, 0, 0),
		0, 0));
	return propertyPanel;
    }

    private void enableAllButtons(boolean enable) {
	removeButton.setEnabled(enable);
	applyButton.setEnabled(enable);
	closeButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    /**
     * "scHost:domainId", or the SC host alone for a node without a domain.
     */
    private static String getNodeId(SMFmNodeData node) {
	String domain = node.getDomainId();
	if (domain == null || domain.equals(""))
	    return node.getScHost();
	return node.getScHost() + ":" + domain;
    }

    /**
     * The name of the partition holding the node, "" when it is in none.
     */
    private String getPartitionName(SMFmNodeData node) {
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

	JPanel tablePanel = new JPanel(new BorderLayout(0, 6));
	tablePanel.add(new JLabel(SMFmConfGlobal.getI18NString("REGISTERED_NODES")),
		       BorderLayout.NORTH);
	JScrollPane scrollPane = new JScrollPane(table);
	scrollPane.setPreferredSize(new Dimension(560, 160));
	tablePanel.add(scrollPane, BorderLayout.CENTER);

	removeButton = new JButton(SMFmConfGlobal.getI18NString("removeButton.label"));
	removeButton.setMnemonic(SMFmConfGlobal.getI18NString("removeButton.mnemonic").charAt(0));
	removeButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_NR_REMOVE_BUTTON"));
	JPanel removePanel = new JPanel(new BorderLayout());
	removePanel.add(removeButton, BorderLayout.NORTH);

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
	rowNodes = new Vector(fabricData.getMembers());
	Collections.sort(rowNodes);
	Vector rows = new Vector();
	for (int i = 0; i < rowNodes.size(); i++) {
	    SMFmNodeData node = (SMFmNodeData)rowNodes.get(i);
	    String row[] = new String[colNameStrings.length];
	    row[0] = getNodeId(node);
	    row[1] = node.getHostName();
	    row[2] = SMFmConfGlobal.getChassisString(node.getChassisType());
	    row[3] = SMFmConfGlobal.getNodeTypeString(node.getNodeType());
	    row[4] = node.getIpAddress();
	    row[5] = getPartitionName(node);
	    rows.add(new Vector(Arrays.asList(row)));
	}
	table.setDataVector(rows);
    }

    private void removeNodes(final List nodeIds) {
	enableAllButtons(false);
	Runnable task = new Runnable() {
	    public void run() {
		resAcc.remNodeFromFabric(nodeIds);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null)
		    showError(errorMsg);
		enableAllButtons(true);
	    }
	};
	new Thread(task).start();
    }

    /**
     * Fills the property fields from the one selected node; with no or several nodes selected
     * they are cleared. Only the host name and IP address are known to the console.
     */
    private void showSelectedNode() {
	for (int i = 0; i < propertyFields.length; i++) {
	    propertyFields[i].setText("");
	}
	int[] rows = table.getSelectedRows();
	if (rows.length != 1) {
	    selectedNode.setText(" ");
	    return;
	}
	SMFmNodeData node = (SMFmNodeData)rowNodes.get(rows[0]);
	selectedNode.setText(getNodeId(node));
	propertyFields[0].setText(node.getHostName());
	propertyFields[1].setText(node.getIpAddress());
    }

    private void showError(String msg) {
	JOptionPane.showMessageDialog(this, msg, SMFmConfGlobal.ERROR_FLAG_PRFX,
				      JOptionPane.ERROR_MESSAGE);
    }

    private void updateProperties(final SMFmNodeData node, final Map properties) {
	enableAllButtons(false);
	Runnable task = new Runnable() {
	    public void run() {
		resAcc.updateNodeProperties(node.getScHost(), node.getDomainId(), properties);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null)
		    showError(errorMsg);
		enableAllButtons(true);
	    }
	};
	new Thread(task).start();
    }
}
