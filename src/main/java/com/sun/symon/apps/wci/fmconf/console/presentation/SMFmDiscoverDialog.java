/*
 * Runs a link discovery over the nodes the user checks and lists the links it finds. The
 * constructor fills a check-box table with the fabric's members in sorted order, then builds the
 * components, listeners and tooltips in that order. Start gathers the checked nodes into a map and
 * passes it to startDiscovery. startDiscovery updates the UI on the event thread, then starts a
 * background thread that polls resAcc. That thread shares the running and stopRequested flags with
 * the event thread through synchronized accessors, and it sends every UI change back through
 * invokeLater in showLinks and finishRun.
 */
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Discovers the links between the checked nodes: Start sends StartDiscovery, then asks
 * IsDiscoveryDone once a second until the fabric manager is done or the user presses Stop
 * (StopDiscovery). The links found (GetDiscoveryData) are listed end to end.
 *
 * Only the discovery thread talks to the agent while discovery runs; Stop just asks it to stop.
 */
public class SMFmDiscoverDialog extends SMFmAbstractBaseDialog {

    /**
     * Milliseconds the worker sleeps before each IsDiscoveryDone poll, so a Stop is seen after at
     * most one sleep and one poll.
     */
    private static final int POLL_INTERVAL = 1000;

    /**
     * Headers for nodeTable: the check box, the node id and the node type; NodeTableModel.getText
     * fills columns 1 and 2.
     */
    private String[] nodeColNames = {
	SMFmConfGlobal.getI18NString("PROBE"),
	SMFmConfGlobal.getI18NString("NODES"),
	SMFmConfGlobal.getI18NString("NODE_TYPE")
    };

    /**
     * The order matches showLinks, which puts the local end in index 0 and the remote end in index
     * 1.
     */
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
    // the members, one per row of nodeTable, checked to be probed
    private NodeTableModel nodeModel = new NodeTableModel();
    private SMFmTable linkTable;

    /**
     * Both flags are read and written only in synchronized methods or blocks, because Stop sets
     * stopRequested on the event thread and the discovery thread reads it.
     */
    private boolean running = false;
    private boolean stopRequested = false;

    public SMFmDiscoverDialog(JFrame parent, boolean modal, SMFmFabricData fabricData,
			      SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("LINK_DISCOVERY_TITLE"), 2, true, modal);

	// Copies the members into a Vector so the sort leaves the fabric's own collection as it is;
	// Collections.sort throws ClassCastException unless the members are mutually Comparable.
	Vector nodes = new Vector(fabricData.getMembers());
	Collections.sort(nodes);
	nodeModel.setRows(nodes);

	// initComponents creates the buttons and nodeTable, so it must run before addListeners and
	// addToolTips, which use them.
	initComponents();
	addListeners();
	addToolTips();
	layOutDialog(parent);
    }

    /**
     * Called from initComponents; Close and Help go in the dialog's bottom button row, while Start
     * and Stop sit beside the node table.
     */
    public void addButtonsToPanel() {
	closeButton = addPanelButton("closeButton");
	helpButton = addPanelButton("helpButton");
    }

    private void addListeners() {
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    // Closing the window is refused while a discovery runs, matching the Close button,
		    // which enableButtons disables for the run.
		    if (isRunning()) {
			showError(SMFmConfGlobal.getI18NString("ERR_DISCOVERY_RUNNING"));
			return;
		    }
		    disposeDialog();
		}
	    });

	closeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    disposeDialog();
		}
	    });

	addHelpListener(helpButton);

	startButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Commits a check box still being edited, so getServerMap sees the last click.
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
		    // Stop is disabled at once so it cannot be pressed twice; when the worker ends,
		    // finishRun's enableButtons(false) turns Start and Close back on.
		    stopButton.setEnabled(false);
		    requestStop();
		    progress.setText(SMFmConfGlobal.getI18NString("DISCOVERY_STOPPING"));
		}
	    });
    }

    private void addToolTips() {
	startButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_DD_START_BUTTON"));
	stopButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_DD_STOP_BUTTON"));
	setHeaderToolTips(nodeTable, new String[] {
	    SMFmConfGlobal.getI18NString("TT_DD_PROBE_COLUMN"),
	    SMFmConfGlobal.getI18NString("TT_ADD_NODE_HOST_DOMAIN_TREE_ITEM"),
	    SMFmConfGlobal.getI18NString("TT_ADD_NODE_NODE_TYPE")
	});
    }

    /**
     * Buttons for a discovery that runs (Stop only) or does not run (all but Stop).
     */
    private void enableButtons(boolean discoveryRunning) {
	// For example, discoveryRunning true gives Start off, Stop on, Close off and the node table
	// locked.
	startButton.setEnabled(!discoveryRunning);
	stopButton.setEnabled(discoveryRunning);
	closeButton.setEnabled(!discoveryRunning);
	nodeTable.setEnabled(!discoveryRunning);
    }

    // ends a discovery run: shows the message, enables the buttons
    private void finishRun(final String message) {
	// The worker calls this, so the work is posted to the event thread; clearing running there
	// keeps it in step with the buttons and with the window-closing check.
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
	// Map keys are unique, so two checked rows with the same node id give a single entry.
	Map serverMap = new HashMap();
	List checked = nodeModel.getCheckedRows();
	for (int i = 0; i < checked.size(); i++) {
	    serverMap.put(SMFmViewHelper.getNodeId((SMFmNodeData)checked.get(i)), null);
	}
	return serverMap;
    }

    private void initComponents() {
	// Column 1 holds the node id and gets a wider preferred width than the other columns.
	nodeTable = nodeModel.createTable(50);
	nodeTable.getColumnModel().getColumn(1).setPreferredWidth(200);
	JPanel nodePanel = createScrollPanel(SMFmConfGlobal.getI18NString("NODES_TO_PROBE"),
					     nodeTable, 420, 120);

	startButton = createButton("startButton");
	stopButton = createButton("stopButton");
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
	// The dialog opens idle: Start and Close on, Stop off.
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
	// The rows are built on the calling worker thread, and only setDataVector goes to the event
	// thread; each element of data must be an SMFmRemoteEnd array holding at least two ends.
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

    private void startDiscovery(final Map serverMap) {
	// This runs on the event thread from the Start listener; the stop flag is cleared so that a
	// Stop from an earlier run does not end this one at once.
	setRunning(true);
	synchronized (this) {
	    stopRequested = false;
	}
	enableButtons(true);
	// Empties the link table of any earlier run's results.
	linkTable.setDataVector(new Vector());
	progress.setText(SMFmConfGlobal.getI18NString("DISCOVERY_STARTING"));

	Runnable task = new Runnable() {
	    public void run() {
		// From here on the code runs on the new thread; each resAcc call is followed by
		// getErrorMessage, and a non-null message means that call failed.
		int timeout = resAcc.startDiscovery(serverMap);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null) {
		    showError(errorMsg);
		    finishRun(" ");
		    return;
		}
		final StringBuffer msg = new StringBuffer(
			SMFmConfGlobal.getI18NString("DISCOVERY_RUNNING"));
		// A positive timeout is added to the message: 30 gives the running text, the timeout text,
		// " 30 " and the seconds text. Zero or less shows the running text alone.
		if (timeout > 0) {
		    msg.append(" ").append(SMFmConfGlobal.getI18NString("DISCOVERY_TIMEOUT"))
			.append(" ").append(timeout).append(" ")
			.append(SMFmConfGlobal.getI18NString("SECONDS"));
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    // Skips the message if Stop was pressed in the meantime, so the stopping text is
			    // not overwritten.
			    if (!isStopRequested())
				progress.setText(msg.toString());
			}
		    });

		boolean done = false;
		// Each pass sleeps first and then asks whether discovery is done; an interrupt only cuts
		// the sleep short. An error ends the run at once, without sending StopDiscovery.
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

		// Leaving the loop without done means Stop ended it. The worker, not the Stop listener,
		// sends StopDiscovery, and the run ends with the stopped message even when that call
		// reports an error.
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
		// Null data with no error message ends the run quietly, with a blank status line.
		if (errorMsg != null || data == null) {
		    if (errorMsg != null)
			showError(errorMsg);
		    finishRun(" ");
		    return;
		}
		showLinks(data);
		// The status shows how many links were found, for example the done text followed by " 12"
		// for twelve links.
		StringBuffer doneMsg = new StringBuffer(SMFmConfGlobal.getI18NString("DISCOVERY_DONE"));
		doneMsg.append(" ").append(data.size());
		finishRun(doneMsg.toString());
	    }
	};
	// Each Start gets a new thread; Start stays disabled until finishRun, so the UI cannot begin a
	// second run while this one is active.
	new Thread(task).start();
    }

    /**
     * One row per member: check box, node, node type.
     */
    class NodeTableModel extends CheckBoxTableModel {

	NodeTableModel() {
	    super(nodeColNames);
	}

	/**
	 * Text is given only for columns 1 and 2; any other column returns null.
	 */
	protected Object getText(Object row, int column) {
	    SMFmNodeData node = (SMFmNodeData)row;
	    switch (column) {
	    case 1:
		return SMFmViewHelper.getNodeId(node);
	    case 2:
		return SMFmConfGlobal.getNodeTypeString(node.getNodeType());
	    }
	    return null;
	}
    }
}
