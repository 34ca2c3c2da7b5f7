package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmRemoteEnd;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Discovers the links between the checked nodes: Start sends StartDiscovery, then asks
 * IsDiscoveryDone once a second until the fabric manager is done or the user presses Stop
 * (StopDiscovery). The links found (GetDiscoveryData) are listed end to end.
 *
 * Only the discovery thread talks to the agent while discovery runs; Stop just asks it to stop.
 */
public class SMFmDiscoverDialog extends SMFmAbstractBaseDialog {

    private static final int PROBE_COLUMN = 0;
    private static final int POLL_INTERVAL = 1000;

    private String[] nodeColNames = {
	SMFmConfGlobal.getI18NString("PROBE"),
	SMFmConfGlobal.getI18NString("NODES"),
	SMFmConfGlobal.getI18NString("NODE_TYPE")
    };

    private String[] linkColNames = {
	SMFmConfGlobal.getI18NString("LOCAL_END"),
	SMFmConfGlobal.getI18NString("REMOTE_END")
    };

    private String[] linkColToolTips = {
	SMFmConfGlobal.getI18NString("TT_DD_LOCAL_END"),
	SMFmConfGlobal.getI18NString("TT_DD_REMOTE_END")
    };

    private JButton startButton;
    private JButton stopButton;
    private JButton closeButton;
    private JButton helpButton;
    private JLabel progress = new JLabel(" ");
    private JTable nodeTable;
    private SMFmTable linkTable;

    // the members, one per row of nodeTable, and whether each is checked (Boolean)
    private Vector nodes;
    private Vector probed = new Vector();
    private boolean running = false;
    private boolean stopRequested = false;

    public SMFmDiscoverDialog(JFrame parent, boolean modal, SMFmFabricData fabricData,
			      SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("LINK_DISCOVERY_TITLE"), 2, true, modal);

	nodes = new Vector(fabricData.getMembers());
	Collections.sort(nodes);
	for (int i = 0; i < nodes.size(); i++) {
	    probed.add(Boolean.TRUE);
	}

	initComponents();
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

    private void addListeners() {
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    if (isRunning()) {
			showError(SMFmConfGlobal.getI18NString("ERR_DISCOVERY_RUNNING"));
			return;
		    }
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

	startButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (nodeTable.isEditing())
			nodeTable.getCellEditor().stopCellEditing();
		    Map serverMap = getServerMap();
		    if (serverMap.size() == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_NODE_CHECKED"));
			return;
		    }
		    startDiscovery(serverMap);
		}
	    });

	stopButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    stopButton.setEnabled(false);
		    requestStop();
		    progress.setText(SMFmConfGlobal.getI18NString("DISCOVERY_STOPPING"));
		}
	    });
    }

    private void addToolTips() {
	startButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_DD_START_BUTTON"));
	stopButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_DD_STOP_BUTTON"));
	SMFmToolTipTableHeader header = new SMFmToolTipTableHeader(nodeTable.getColumnModel());
	header.setToolTipStrings(new String[] {
	    SMFmConfGlobal.getI18NString("TT_DD_PROBE_COLUMN"),
	    SMFmConfGlobal.getI18NString("TT_ADD_NODE_HOST_DOMAIN_TREE_ITEM"),
	    SMFmConfGlobal.getI18NString("TT_ADD_NODE_NODE_TYPE")
	});
	header.setReorderingAllowed(false);
	nodeTable.setTableHeader(header);
    }

    private void closeDialog() {
	resAcc.removeStatusJLabel(status);
	setVisible(false);
	dispose();
    }

    /**
     * Buttons for a discovery that runs (Stop only) or does not run (all but Stop).
     */
    private void enableButtons(boolean discoveryRunning) {
	startButton.setEnabled(!discoveryRunning);
	stopButton.setEnabled(discoveryRunning);
	closeButton.setEnabled(!discoveryRunning);
	nodeTable.setEnabled(!discoveryRunning);
    }

    // ends a discovery run: shows the message, enables the buttons
    private void finishRun(final String message) {
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    progress.setText(message);
		    setRunning(false);
		    enableButtons(false);
		}
	    });
    }

    /**
     * The checked nodes: "scHost:domainId", or the SC host alone for a switch, each mapped to
     * null so that all the node's WCIs are probed.
     */
    private Map getServerMap() {
	Map serverMap = new HashMap();
	for (int i = 0; i < nodes.size(); i++) {
	    if (!((Boolean)probed.get(i)).booleanValue())
		continue;
	    SMFmNodeData node = (SMFmNodeData)nodes.get(i);
	    String domain = node.getDomainId();
	    if (domain == null || domain.equals(""))
		serverMap.put(node.getScHost(), null);
	    else
		serverMap.put(node.getScHost() + ":" + domain, null);
	}
	return serverMap;
    }

    private void initComponents() {
	nodeTable = new JTable(new NodeTableModel());
	nodeTable.setRowSelectionAllowed(false);
	TableColumn col = nodeTable.getColumnModel().getColumn(PROBE_COLUMN);
	col.setPreferredWidth(50);
	col.setCellRenderer(new SMFmJCheckBoxTableRenderer());
	col.setCellEditor(new SMFmJCheckBoxTableEditor(new JCheckBox()));
	nodeTable.getColumnModel().getColumn(1).setPreferredWidth(200);
	JScrollPane nodeScroll = new JScrollPane(nodeTable);
	nodeScroll.setPreferredSize(new Dimension(420, 120));

	JPanel nodePanel = new JPanel(new BorderLayout(0, 6));
	nodePanel.add(new JLabel(SMFmConfGlobal.getI18NString("NODES_TO_PROBE")),
		      BorderLayout.NORTH);
	nodePanel.add(nodeScroll, BorderLayout.CENTER);

	startButton = new JButton(SMFmConfGlobal.getI18NString("startButton.label"));
	startButton.setMnemonic(SMFmConfGlobal.getI18NString("startButton.mnemonic").charAt(0));
	stopButton = new JButton(SMFmConfGlobal.getI18NString("stopButton.label"));
	stopButton.setMnemonic(SMFmConfGlobal.getI18NString("stopButton.mnemonic").charAt(0));
	JPanel startStopPanel = new JPanel(new GridLayout(2, 1, 0, 10));
	startStopPanel.add(startButton);
	startStopPanel.add(stopButton);
	JPanel rightPanel = new JPanel(new BorderLayout());
	rightPanel.add(startStopPanel, BorderLayout.NORTH);

	linkTable = new SMFmTable(linkColNames, linkColToolTips);
	JScrollPane linkScroll = new JScrollPane(linkTable);
	linkScroll.setPreferredSize(new Dimension(420, 140));
	JPanel linkPanel = new JPanel(new BorderLayout(0, 6));
	linkPanel.add(progress, BorderLayout.NORTH);
	linkPanel.add(linkScroll, BorderLayout.CENTER);

	JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
	mainPanel.add(nodePanel, BorderLayout.CENTER);
	mainPanel.add(rightPanel, BorderLayout.EAST);
	mainPanel.add(linkPanel, BorderLayout.SOUTH);

	addButtonsToPanel();
	enableButtons(false);
	addToMainPanel(mainPanel);
    }

    private synchronized boolean isRunning() {
	return running;
    }

    private synchronized boolean isStopRequested() {
	return stopRequested;
    }

    private synchronized void requestStop() {
	stopRequested = true;
    }

    private synchronized void setRunning(boolean running) {
	this.running = running;
    }

    /**
     * Lists each discovered link, a pair of SMFmRemoteEnd, as its local and remote end.
     */
    private void showLinks(final List data) {
	final Vector rows = new Vector();
	for (int i = 0; i < data.size(); i++) {
	    SMFmRemoteEnd[] ends = (SMFmRemoteEnd[])data.get(i);
	    String[] row = new String[2];
	    for (int j = 0; j < 2; j++) {
		row[j] = SMFmLinkManager.getEndText(ends[j].getSCName(), ends[j].getSCDomain(),
			ends[j].getSlot(), ends[j].getWci(), ends[j].getPort());
	    }
	    rows.add(new Vector(Arrays.asList(row)));
	}
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    linkTable.setDataVector(rows);
		}
	    });
    }

    private void showError(String msg) {
	JOptionPane.showMessageDialog(this, msg, SMFmConfGlobal.ERROR_FLAG_PRFX,
				      JOptionPane.ERROR_MESSAGE);
    }

    private void startDiscovery(final Map serverMap) {
	setRunning(true);
	synchronized (this) {
	    stopRequested = false;
	}
	enableButtons(true);
	linkTable.setDataVector(new Vector());
	progress.setText(SMFmConfGlobal.getI18NString("DISCOVERY_STARTING"));

	Runnable task = new Runnable() {
	    public void run() {
		int timeout = resAcc.startDiscovery(serverMap);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null) {
		    showError(errorMsg);
		    finishRun(" ");
		    return;
		}
		final StringBuffer msg = new StringBuffer(
			SMFmConfGlobal.getI18NString("DISCOVERY_RUNNING"));
		if (timeout > 0) {
		    msg.append(" ").append(SMFmConfGlobal.getI18NString("DISCOVERY_TIMEOUT"))
			.append(" ").append(timeout).append(" ")
			.append(SMFmConfGlobal.getI18NString("SECONDS"));
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    if (!isStopRequested())
				progress.setText(msg.toString());
			}
		    });

		boolean done = false;
		while (!done && !isStopRequested()) {
		    try {
			Thread.sleep(POLL_INTERVAL);
		    } catch (InterruptedException ie) {
		    }
		    done = resAcc.isDiscoveryDone();
		    errorMsg = resAcc.getErrorMessage();
		    if (errorMsg != null) {
			showError(errorMsg);
			finishRun(" ");
			return;
		    }
		}

		if (!done) {
		    resAcc.stopDiscovery();
		    errorMsg = resAcc.getErrorMessage();
		    if (errorMsg != null)
			showError(errorMsg);
		    finishRun(SMFmConfGlobal.getI18NString("DISCOVERY_STOPPED"));
		    return;
		}

		List data = resAcc.getDiscoveryData();
		errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null || data == null) {
		    if (errorMsg != null)
			showError(errorMsg);
		    finishRun(" ");
		    return;
		}
		showLinks(data);
		StringBuffer doneMsg = new StringBuffer(SMFmConfGlobal.getI18NString("DISCOVERY_DONE"));
		doneMsg.append(" ").append(data.size());
		finishRun(doneMsg.toString());
	    }
	};
	new Thread(task).start();
    }

    /**
     * One row per member: check box, node, node type.
     */
    class NodeTableModel extends AbstractTableModel {

	public Class getColumnClass(int column) {
	    return (column == PROBE_COLUMN) ? Boolean.class : String.class;
	}

	public int getColumnCount() {
	    return nodeColNames.length;
	}

	public String getColumnName(int column) {
	    return nodeColNames[column];
	}

	public int getRowCount() {
	    return nodes.size();
	}

	public Object getValueAt(int row, int column) {
	    SMFmNodeData node = (SMFmNodeData)nodes.get(row);
	    switch (column) {
	    case PROBE_COLUMN:
		return probed.get(row);
	    case 1:
		String domain = node.getDomainId();
		if (domain == null || domain.equals(""))
		    return node.getScHost();
		return node.getScHost() + ":" + domain;
	    case 2:
		return SMFmConfGlobal.getNodeTypeString(node.getNodeType());
	    }
	    return null;
	}

	public boolean isCellEditable(int row, int column) {
	    return column == PROBE_COLUMN;
	}

	public void setValueAt(Object value, int row, int column) {
	    if (column == PROBE_COLUMN) {
		probed.set(row, value);
		fireTableRowsUpdated(row, row);
	    }
	}
    }
}
