/*
 * Shows the fabric's nodes as a checkable tree table and adds the checked WCIs to one named
 * partition. The tree has two groups: partitionless (free) nodes, and nodes grouped under their
 * partitions, each host row holding one child row per WCI. buildDialog fills rootNode from
 * fabricData, builds the model, then the widgets and listeners, in that order. A resource-access
 * listener later either rebuilds the whole tree or swaps in new WCIs for updated hosts, always on
 * the event thread. Pressing add starts UpgradeThread, which upgrades the partition, polls once a
 * second until every partition link is up, the user stops, or an error comes back, and then closes
 * the dialog; refresh fetches fresh WCI info on a worker thread and applies it to the matching
 * host rows.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.common.AbstractTreeTableModel;
import com.sun.symon.apps.common.JTreeTable;
import com.sun.symon.apps.common.TreeTableModel;
import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessException;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The superclass supplies buttonPanel, addToMainPanel and the base dialog frame; this class fills
 * in the content, the three bottom buttons and all behaviour.
 */
public class SMFmAddToPartitionDialog extends SMFmAbstractBaseDialog {

    /**
     * Written as the MEMORY option text of every host row built by getFreeNodes and getPartNodes;
     * it shows in column 3 and is later parsed as an Integer when the slice map is built.
     */
    static private final String MAX_MEMORY = "1";
    protected JLabel freeNodeCount = new JLabel();
    protected JLabel partNodeCount = new JLabel();
    protected com.sun.symon.apps.common.TreeTableModel tableModel;
    protected JPanel contentPanel;
    protected JButton wciButton;
    protected JButton refreshButton;
    protected JButton addCheckedButton;
    protected JButton cancelButton;
    protected JButton helpButton;
    protected JPanel tablePanel;
    protected JTreeTable table;
    /**
     * Passed to the superclass constructor as the button count; it matches the three buttons that
     * addButtonsToPanel adds.
     */
    private static int buttonCount = 3;
    // root node of tree
    protected SMFmCommonTreeNode rootNode = new SMFmCommonTreeNode(
            "Root",
            0);
    // free nodes 
    protected DefaultMutableTreeNode freeNodes;
    // partitioned nodes grouped by partitions
    protected DefaultMutableTreeNode partNodes;
    
    /**
     * Source of the tree's contents; it is read again each time the tree is rebuilt after a fabric
     * update.
     */
    protected SMFmFabricData fabricData;
    protected SMFmPartitionData partData;
    /**
     * Set by UpgradeThread from its own thread and read through getUpgradedPartition; it stays
     * null until upgradePartition returns.
     */
    protected SMFmPartitionData upgradedPartition;
    protected SMFmResourceAccess resAcc;
    /**
     * Kept in a field so closeDialog can unregister the same listener instance that addListeners
     * registered.
     */
    private SMFmResourceAccessListener resAccListener;
    protected JLabel status;
    /**
     * Null until the add button is pressed; the cancel handler checks it to decide between
     * stopping the wait and closing outright.
     */
    private UpgradeThread upgradeThread;
    // String array containing the column names
    protected String[] colNames = {
	SMFmConfGlobal.getI18NString("ADD"),
	SMFmConfGlobal.getI18NString("NODES"),
	SMFmConfGlobal.getI18NString("NODE_TYPE"),
	SMFmConfGlobal.getI18NString("MEMORY")
	};
    /**
     * Same order as colNames; entry i becomes the header tooltip of column i through
     * SMFmToolTipTableHeader.
     */
    private String[] colToolTipStrings = {
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_CHECK_BOX_COLUMN"),
	SMFmConfGlobal.getI18NString("TT_ADD_TREENODE_COLUMN"),
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_NODE_TYPE"),
	SMFmConfGlobal.getI18NString("TT_ADD_NODE_MEMORY_COLUMN")
    };

    protected static String[] MEMORY_VALUES = { "1", "2", "3", "4", "5", "6", "7", "8" };

    /**
     * Indexed by column. Boolean drives the checkbox column 0, and the TreeTableModel class marks
     * column 1 as the tree column for JTreeTable.
     */
    protected static Class[] cTypes = {Boolean.class,
				com.sun.symon.apps.common.TreeTableModel.class, String.class, String.class };
    

    /**
     * Both constructors store the fabric data, target partition and resource access before calling
     * buildDialog, because buildDialog reads all three.
     */
    public SMFmAddToPartitionDialog(Dialog d, boolean modal, 
				    SMFmFabricData fabData,
				    SMFmPartitionData partData,
				    SMFmResourceAccess resAcc) {
	// The title is left empty here; buildDialog sets it to the localized heading plus the
	// partition name.
	super(d, resAcc, "", buttonCount, true, modal);
	this.fabricData = fabData;
	this.partData = partData;
	this.resAcc = resAcc;
	buildDialog();
    }

    public SMFmAddToPartitionDialog(Frame f, boolean modal, 
				    SMFmFabricData fabData,
				    SMFmPartitionData partData,
				    SMFmResourceAccess resAcc) {
	super(f, resAcc, "", buttonCount, true, modal);
	this.fabricData = fabData;
	this.partData = partData;
	this.resAcc = resAcc;
	buildDialog();
    }

    /**
     * Called from initComponents once buttonPanel exists. Making addCheckedButton the default
     * button means Enter starts the add.
     */
    public void addButtonsToPanel(){
	addCheckedButton = new JButton(SMFmConfGlobal.getI18NString("addCheckedButton.label"));
	addCheckedButton.setMnemonic(SMFmConfGlobal.getI18NString("addCheckedButton.mnemonic").charAt(0));
	getRootPane().setDefaultButton(addCheckedButton);
	buttonPanel.add(addCheckedButton);
	cancelButton = new JButton(SMFmConfGlobal.getI18NString("cancelButton.label"));
	buttonPanel.add(cancelButton);
	helpButton = new JButton(SMFmConfGlobal.getI18NString("helpButton.label"));
	helpButton.setMnemonic(SMFmConfGlobal.getI18NString("helpButton.mnemonic").charAt(0));
	buttonPanel.add(helpButton);
    }

    /**
     * Must run after initComponents, since it attaches handlers to the buttons and table created
     * there.
     */
    private void addListeners() {
        // Info and refresh start disabled until the selection listener sees a non-empty selection.
        enableInfoRefButton(false);
        addWindowListener(
	    new WindowAdapter() {
		// The default close operation is DO_NOTHING_ON_CLOSE, so the window close box goes through
		// closeDialog, which also unregisters the fabric listener.
		public void windowClosing(WindowEvent e) {
		    closeDialog();
		}
            }
	);

        helpButton.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    URL url = resAcc.getHelpFileURL("index.html");
		    resAcc.launchNetscape(url.toString());
		}
	    }
	);
	
	/* Add the listener for the cancel button */
        cancelButton.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent event) {
		    // Disabled first so a second click cannot arrive while the confirm box is up; it is
		    // re-enabled only when the user answers No.
		    cancelButton.setEnabled(false);
		    if (upgradeThread != null && upgradeThread.isAlive()) {
			if (JOptionPane.showConfirmDialog(
				SMFmAddToPartitionDialog.this,
				SMFmConfGlobal.getI18NString("PARTITION_LINKS_CONFIRM"), 
				SMFmConfGlobal.getI18NString("WARNING"), 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			    // cancelWait only sets a flag; the thread sees it at its next loop check, up to
			    // about a second later, and closes the dialog itself, which is why this handler
			    // returns instead of closing.
			    upgradeThread.cancelWait();
			} else {
			    cancelButton.setEnabled(true);
			}
			return;
		    }
		    closeDialog();
		}
	    }
	);
	
        refreshButton.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Refresh acts on the tree's selected rows, not on the checkbox column.
		    TreePath[] paths = table.getTree().getSelectionPaths();
		    refreshWciInventory(paths);
		}
	    }
	);

        addCheckedButton.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Checked paths come from the checkbox state over the whole tree, regardless of what
		    // is selected or expanded.
		    TreePath[] checked_paths = getCheckedPath();
		    if (checked_paths.length > 0) {
			// Buttons stay disabled while the upgrade runs; UpgradeThread re-enables them after a
			// failed upgrade call, and otherwise the dialog closes.
			enableAllButtons(false);
			addNode(checked_paths);
		    } else {
			JOptionPane.showMessageDialog(
				getRootPane(),
				SMFmConfGlobal.getI18NString("NONE_SELECTED_IN_ADD_COL"),
				SMFmConfGlobal.getI18NString("ERROR"),
				JOptionPane.ERROR_MESSAGE);
		    }
		}
	    }
	);

        // Callbacks arrive from the resource-access layer, so every change to the tree or model is
        // posted with invokeLater.
        resAccListener = new SMFmResourceAccessListener() {
	    public void fabricUpdated(SMFmResourceAccessEvent e) {
		boolean isNodeUpdate = false;
		final Object eventObject = e.getEventObject();
		// make sure partition exists
		SMFmPartitionData pd = fabricData.getPartitionByName(partData.getName());
		if (pd != null) {
		    String cmd = e.getResAccCommand();
		    Collection nodeCols;
		    ArrayList nodes;
		    // An UpdateNodes event carries a Map whose values are node data. If the first value is
		    // an SMFmNodeData, only the hosts whose keys are in the map get new WCI rows; for
		    // example a map holding only "sc1:A" touches just that host row.
		    if (!isNodeUpdate && cmd.equals("UpdateNodes")) {
			nodeCols = ((Map)eventObject).values();
			if (nodeCols != null) {
			    nodes = new ArrayList(nodeCols);
			    if (nodes.size() > 0) {
				Object o = nodes.get(0);
				if (o instanceof SMFmNodeData) {
				    isNodeUpdate = true;
				    try {
					SwingUtilities.invokeLater(new Runnable() {
					    public void run()  {
						updateNodeWcisInTree((Map)eventObject);
					    }
					});
				    } catch(Exception exc) {};
				}
			    }
			}
		    }
		    // Any other update rebuilds both groups from fabricData, recounts the labels and
		    // reports a structure change from the root, so every row is replaced by a newly built
		    // node.
		    if (!isNodeUpdate) {
			try {
			    SwingUtilities.invokeLater(new Runnable() {
				public void run()  {
				    procFabDataForTableData();
				    procFabDataForStats();
				    ((AbstractTreeTableModel)table.getTree().getModel())
					.fireTreeStructureChanged(SMFmAddToPartitionDialog.this,
						rootNode.getPath(),
						null, null);
				}
			    });
			} catch(Exception exc) {};
		    }
		} else {
		    SMFmConfGlobal.DebugPrint("SMFmPartitionNodeManager: " +
		    "Partition " + partData.getName() + "was removed unexpectedly");
		    closeDialog();
		}
	    }

	    // Failed and in-progress updates are ignored; only completed updates change the tree.
	    public void fabricUpdateFailed(SMFmResourceAccessEvent e) {
	    }
	
	    public void fabricUpdating(SMFmResourceAccessEvent e) {
	    }
	};
	
        resAcc.addSMFmResourceAccessListener(resAccListener);

        // Enables the info button for any selection, and refresh only for host rows, as checked
        // below.
        table.getSelectionModel().addListSelectionListener(
	    new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
		    ListSelectionModel lsm =
			  (ListSelectionModel)e.getSource();
		    if (lsm.isSelectionEmpty()) {
			enableInfoRefButton(false);
		    } else {
			wciButton.setEnabled(true);
			int selected_row = table.getSelectedRow();
			int selected_column = table.getSelectedColumn();
			
			 // Refresh button only enable when a host or a domain
			if(selected_column == 1) {
			    SMFmCommonTreeNode node = (SMFmCommonTreeNode)table.getModel().getValueAt(selected_row, selected_column);
			    if(node == null || node.getStatusText() == null) {
				refreshButton.setEnabled(false);
			    } else if(node.getStatusText().equals(SMFmConfGlobal.NODE_TYPE_WCIX_STRING)) {
				refreshButton.setEnabled(false);
			    } else {
				refreshButton.setEnabled(true);
			    }
			} else
			    refreshButton.setEnabled(false);
		    }
		}
	    }
	);
	
        wciButton.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    wciActionPerformed();
		}
	    }
	);
    }

    /**
     * Both maps are built from the same checked paths; only paths that end in a slot/WCI row add
     * entries. The work then moves to UpgradeThread so the event thread stays free.
     */
    private void addNode(TreePath[] checked_paths) {
	Map wciMap = extractscNameDomainsAndWCIsMapFromPath(checked_paths);
	Map sliceMap = extractscNameDomainsAndNCSlicesMapFromPath(checked_paths);
	upgradeThread = new UpgradeThread(this, partData.getName(), wciMap, sliceMap, getRootPane());
	upgradeThread.start();
    }

    /**
     * Padding is applied as an empty border on the component itself.
     */
    private void addSpacing(JComponent c, int top, int left, int bottom, int right) {
        c.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
    }

    private void addToolTips() {
        wciButton.setToolTipText(
	    SMFmConfGlobal.getI18NString("TT_ADD_NODE_WCI_INFO_BUTTON"));
        refreshButton.setToolTipText(
	    SMFmConfGlobal.getI18NString("TT_ADD_NODE_REFRESH_WCIS_BUTTON"));
        addCheckedButton.setToolTipText(
	    SMFmConfGlobal.getI18NString("TT_ADD_NODE_CHK_TO_PARTITION_BUTTON"));
	SMFmToolTipTableHeader thead = new SMFmToolTipTableHeader(table.getColumnModel());
	thead.setToolTipStrings(colToolTipStrings);
	table.setTableHeader(thead);
    }

    /**
     * Adds one child row per WCI in list order, labeled with the localized slot letter, the slot,
     * a dot, the localized WCI letter and the WCI number. With checkForIdle set, a WCI counts as
     * idle when its mode is 0, 1 or 4; with it cleared, every row is built non-idle.
     */
    private void addWcisToNode(SMFmCommonTreeNode parentNode, List wciList, boolean checkForIdle) {
        if (wciList == null)
            return;
	    
	SMFmWciData wci;
	SMFmCommonTreeNode wciNode;
	int size = wciList.size();
	boolean isIdle;
	
	for (int i = 0; i < size; i++) {
	    wci = (SMFmWciData)wciList.get(i);
	    isIdle = false;
	    if(checkForIdle) {
		int mode = wci.getMode();
		isIdle = (mode == 0 || mode == 1 || mode == 4);
	    }
	    wciNode = new SMFmCommonTreeNode(SMFmConfGlobal.getI18NString("SLOT_FIRST_LETTER") +
		    wci.getSlot() + "." +
		    SMFmConfGlobal.getI18NString("WCI_FIRST_LETTER") +
		    wci.getWci(),
		    5,
		    isIdle);
	    wciNode.setToolTipText(
		SMFmConfGlobal.getI18NString("TT_ADD_NODE_SLOT_WCI_TREE_ITEM"));
	    // The SMFmWciData is stored on the row so extractscNameDomainsAndWCIsMapFromPath can read
	    // the slot and WCI back.
	    wciNode.setUserObject(wci);
	    parentNode.add(wciNode);
	}
    }

    /**
     * Order matters: the tree data must exist before the model, and the model before
     * initTablePanel builds the JTreeTable from it. Listeners come last because they use the
     * buttons and the table.
     */
    private void buildDialog() {
	status = resAcc.getStatusJLabel();
	procFabDataForTableData();
	procFabDataForStats();
        createTableModel();
	initComponents();
	addListeners();
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	
	setTitle(SMFmConfGlobal.getI18NString("ADD_RSM_NODE_TITLE") + " " + partData.getName());
	pack();
    }

    /**
     * Reached from the window close box, the cancel button, the fabric listener when the partition
     * disappears, and UpgradeThread when it finishes.
     */
    private void closeDialog() {
	resAcc.removeSMFmResourceAccessListenr(resAccListener);
	resAcc.removeStatusJLabel(status);
	setVisible(false);
	dispose();
    }

    private void createTableModel() {
	// During buildDialog the table is still null, so setModel is skipped; the check matters only
	// if the model is rebuilt after the table exists.
	tableModel = new SMFmAddRSMNodeTreeModel(rootNode);
	if (table != null)
	    table.setModel((TableModel)tableModel);
    }

    protected void enableAllButtons(boolean enable) {
	wciButton.setEnabled(enable);
	refreshButton.setEnabled(enable);
	cancelButton.setEnabled(enable);
	addCheckedButton.setEnabled(enable);
    }

    /**
     * Lets a caller toggle just cancel and add while leaving info and refresh as they are.
     */
    protected void enableCancelAddButton(boolean enable) {
	cancelButton.setEnabled(enable);
	addCheckedButton.setEnabled(enable);
    }

    protected void enableInfoRefButton(boolean enable) {
        refreshButton.setEnabled(enable);
        wciButton.setEnabled(enable);
    }

    /**
     * Expands the parent of every checked row, so check marks copied in from the WCI info dialog
     * become visible.
     */
    protected void expandTreeToShowSelected() {
	Enumeration enumeration = rootNode.depthFirstEnumeration();
	SMFmCommonTreeNode node;
	SMFmCommonTreeNode pObj;
	while (enumeration.hasMoreElements()) {
	    node = (SMFmCommonTreeNode)enumeration.nextElement();
	    if(node.isSelected()) {
		pObj = (SMFmCommonTreeNode)node.getParent();
		table.getTree().expandPath(new TreePath(pObj.getPath()));
	    }
	}
    }

    /**
     * For a non-WCI row, every host or host-domain row in its subtree (the row itself included) is
     * collected; for a WCI row, its parent host is collected. The TreeSet drops duplicates, so
     * picking the free group and one WCI under a free host yields that host once. Returns null for
     * no paths, and an empty array when no hosts are found.
     */
    protected SMFmCommonTreeNode[] extractFmNodesFromPaths(TreePath[] paths) {
	if (paths == null || paths.length == 0)
	    return null;
	TreeSet set = new TreeSet();
	for (int x=0; x<paths.length; x++) {
	    SMFmCommonTreeNode node = (SMFmCommonTreeNode)(paths[x].getLastPathComponent());
	    if (!node.isSlotWCI()) {
		Enumeration enumeration = node.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
		    SMFmCommonTreeNode treenode = (SMFmCommonTreeNode)enumeration.nextElement();
		    if (treenode.isHostDomain() || treenode.isHost())
			set.add(treenode);
		}
	    } else 
		set.add(node.getParent());
	}
	SMFmCommonTreeNode nodes[] = new SMFmCommonTreeNode[set.size()];
	nodes = (SMFmCommonTreeNode[])set.toArray(nodes);
	return nodes;
    }

    /**
     * Maps "scHost:domainId" to the Integer parsed from the parent host's MEMORY text. Several
     * checked WCIs under one host put the same key again with the same value, so each host ends up
     * with one entry.
     */
    protected Map extractscNameDomainsAndNCSlicesMapFromPath(TreePath[] paths) {
	if (paths == null || paths.length == 0)
	    return null;
	Map d = new HashMap();
	for (int i = 0; i < paths.length; i++) {
	    SMFmCommonTreeNode node = (SMFmCommonTreeNode)(paths[i].getLastPathComponent());
	    if(node.isSlotWCI()) {
		node = (SMFmCommonTreeNode) node.getParent();
		Integer sliceNumber = 
			new Integer(node.getOptText("MEMORY"));
		if(sliceNumber != null) {
		    SMFmNodeData nodeData = (SMFmNodeData) node.getUserObject();
		    d.put(nodeData.getScHost()+":"+nodeData.getDomainId(), sliceNumber);
		}
	    }
	}
	return d;
    }

    /**
     * The first pass groups "slot:wci" strings under the host key, which is the host name alone
     * when the domain is null or empty and "host:domain" otherwise. The second pass turns each
     * list into a String[]. Example: WCIs slot 2/WCI 0 and slot 3/WCI 1 checked under sc1 domain A
     * give {"sc1:A" -> ["2:0", "3:1"]}.
     */
    protected Map extractscNameDomainsAndWCIsMapFromPath(TreePath[] paths) {
	if (paths == null || paths.length == 0)
	    return null;
	Map d = new HashMap();
	for (int x=0; x<paths.length; x++) {
	    SMFmCommonTreeNode node = (SMFmCommonTreeNode)(paths[x].getLastPathComponent());
	    if (node.isSlotWCI()) {
		SMFmWciData wciData = (SMFmWciData)node.getUserObject();
		node = (SMFmCommonTreeNode) node.getParent();
		SMFmNodeData nodeData = (SMFmNodeData)node.getUserObject();
		String scName = nodeData.getScHost();
		String dom = nodeData.getDomainId();
		String scNameAndDom;
		if (dom == null || dom.equals(""))
		    scNameAndDom = scName;
		else 
		    scNameAndDom = scName + ":" + dom;
		String slotAndWci = wciData.getSlot() + ":" + wciData.getWci();
		List scNameAndDomList = (List)d.get(scNameAndDom);
		if (scNameAndDomList == null) {
		    scNameAndDomList = new ArrayList();
		    scNameAndDomList.add(slotAndWci);
		    d.put(scNameAndDom, scNameAndDomList);
		} else {
		    scNameAndDomList.add(slotAndWci);
		}
	    }
	}
	Map d1 = new HashMap();
	Iterator iter = d.keySet().iterator();
	String scNameAndDom;
	String slotAndWciArr[];
	while (iter.hasNext()) {
	     scNameAndDom = (String)iter.next();
	    List slotAndWciList = (List)d.get(scNameAndDom);
	    slotAndWciArr = new String[slotAndWciList.size()];
	    slotAndWciArr = (String[])slotAndWciList.toArray(slotAndWciArr);
	    d1.put(scNameAndDom, slotAndWciArr);
	}
	return d1;
    }

    /**
     * Builds one "scHost:domainId" key per host found by extractFmNodesFromPaths;
     * refreshWciInventory sends these keys to getHostWciInfo and uses the same keys to look up the
     * results.
     */
    protected List extractscNameDomainsFromPath(TreePath[] paths) {
	if (paths == null || paths.length == 0)
	    return null;
	SMFmCommonTreeNode nodes[] = extractFmNodesFromPaths(paths);
	if (nodes == null)
	    return null;
	List list = new ArrayList();
	for (int i = 0; i < nodes.length; i++) {
	    SMFmNodeData nodeData = (SMFmNodeData)nodes[i].getUserObject();
	    list.add(nodeData.getScHost()+":"+nodeData.getDomainId());
	}
	return list;
    }

    /**
     * depthFirstEnumeration walks in postorder, so child rows come before their parents in the
     * result. The result is an empty array, never null, when nothing is checked.
     */
    private TreePath[] getCheckedPath() {
	List chkdPathList = new ArrayList();
	SMFmCommonTreeNode node;
	Enumeration enumeration = rootNode.depthFirstEnumeration();
	while (enumeration.hasMoreElements()) {
	    node = (SMFmCommonTreeNode)enumeration.nextElement();
	    if(node.isSelected()) {
		chkdPathList.add(new TreePath(node.getPath()));
	    }
	}
	TreePath paths[] = new TreePath[chkdPathList.size()];
	paths = (TreePath[])chkdPathList.toArray(paths);
	return paths;
    }

    /**
     * Lists only partitionless nodes, and each gets only its idle WCIs as children. An empty group
     * is returned when the fabric returns no list.
     */
    private SMFmCommonTreeNode getFreeNodes() {
	SMFmCommonTreeNode freeNodes = 
		new SMFmCommonTreeNode(SMFmConfGlobal.getI18NString("FREE_NODES"),
			0, false, false, false);
	freeNodes.setToolTipText(SMFmConfGlobal.getI18NString("TT_ADD_NODE_FREE_NODES"));
	Vector fnlist = fabricData.getAllPartitionlessNodes();
	if(fnlist == null)
	    return freeNodes;
	int size = fnlist.size();
	SMFmNodeData nodeData;
	String scName;
	String domName;
	SMFmCommonTreeNode node;
	for (int i = 0; i < size; i++) {
	    nodeData = (SMFmNodeData)fnlist.get(i);
	    scName = nodeData.getScHost();
	    domName = nodeData.getDomainId();
            // A host with no domain is labeled by host name and built with 3 as the second
            // argument; otherwise the label is "host:domain" and the argument is 2.
            if (domName == null || domName.equals(""))
		node = new SMFmCommonTreeNode(scName, 
			3, nodeData.isIdleWcis(), false, true, true);
            else { 
		node = new SMFmCommonTreeNode(
				scName+":"+domName,
                                2,
                                nodeData.isIdleWcis(), false, true, true);
            }
	    node.setToolTipText(SMFmConfGlobal.getI18NString("TT_ADD_NODE_HOST_DOMAIN_TREE_ITEM"));
	    node.setStatusText(SMFmConfGlobal.getNodeTypeString(nodeData.getNodeType()));
	    node.putOptText("MEMORY", MAX_MEMORY);
	    node.setUserObject(nodeData);
	    freeNodes.add(node);
	    addWcisToNode(node, nodeData.getIdleWcis(), true);
	}
	return freeNodes;
    }

    /**
     * Returns the first element whose name equals node's name, using up the enumeration up to that
     * point; null if there is no match or either argument is null.
     */
    protected SMFmCommonTreeNode getNodeForClone(Enumeration e, SMFmCommonTreeNode node) {
	if (e == null || node == null)
	    return null;
	SMFmCommonTreeNode n;
	while (e.hasMoreElements()) {
	    n = (SMFmCommonTreeNode)e.nextElement();
	    if (n != null && node.getName().equals(n.getName()))
		return n;
	}
	return null;
    }

    protected SMFmCommonTreeNode getNodeForClone(SMFmCommonTreeNode[] array, SMFmCommonTreeNode node) {
	if (array == null || node == null)
	    return null;
	SMFmCommonTreeNode n;
	for (int i= 0; i < array.length; i++) {
	    n = array[i];
	    if (n != null && node.getName().equals(n.getName()))
		return n;
	}
	return null;
    }

    /**
     * One child per partition, including the target partition. Each of its hosts lists idle WCIs
     * first and then in-use WCIs, so hosts that are already partitioned show all of their WCIs.
     */
    private SMFmCommonTreeNode getPartNodes() {
	SMFmCommonTreeNode partNodes =
		new SMFmCommonTreeNode(SMFmConfGlobal.getI18NString("PARTITIONED_NODES"),
			0, false, false, false);
	partNodes.setToolTipText(SMFmConfGlobal.getI18NString("TT_ADD_NODE_PARTITIONED_NODES"));
	Vector parts = fabricData.getPartitions();
	if(parts == null)
	    return partNodes;
	int size1 = parts.size();
	SMFmPartitionData pData;
	SMFmCommonTreeNode pNode;
	for(int i = 0; i < size1; i++){
	    pData = (SMFmPartitionData)parts.elementAt(i);
	    pNode = new SMFmCommonTreeNode(pData.getName(), 1);
	    pNode.setToolTipText(SMFmConfGlobal.getI18NString("TT_ADD_NODE_PARTITION"));
	    // A partition row's user object is the row itself, unlike host rows, which hold
	    // SMFmNodeData.
	    pNode.setUserObject(pNode);
	    partNodes.add(pNode);
	    Vector partitionednodes = pData.getNodes();
	    if(partitionednodes == null)
		continue;
	    int size2 = partitionednodes.size();
	    String scName;
	    String domName;
	    SMFmNodeData nodeData;
	    SMFmCommonTreeNode node;
	    for (int j = 0; j < size2; j++) {
		nodeData = (SMFmNodeData)partitionednodes.get(j);
		scName = nodeData.getScHost();
		domName = nodeData.getDomainId();
		if (domName == null || domName.equals(""))
		    node = new SMFmCommonTreeNode(scName, 
				3, nodeData.isIdleWcis(), false, true, true);
		else {
		    node = new SMFmCommonTreeNode(
			    scName+":"+domName,
			    2,
			    nodeData.isIdleWcis(), false, true, true);
		}
		node.setToolTipText(SMFmConfGlobal.getI18NString("TT_ADD_NODE_PARTITIONED_NODES"));
		node.setStatusText(SMFmConfGlobal.getNodeTypeString(nodeData.getNodeType()));
		node.putOptText("MEMORY", MAX_MEMORY);
		node.setUserObject(nodeData);
		pNode.add(node);
		addWcisToNode(node, nodeData.getIdleWcis(), true);
		addWcisToNode(node, nodeData.getInUseWcis(), false);
	    }
	}
	return partNodes;
    }

    /**
     * Null before the upgrade call returns; after it, this is the latest result of
     * upgradePartition or updatePartition.
     */
    public SMFmPartitionData getUpgradedPartition() {
  	return upgradedPartition;
    }

    /**
     * addButtonsToPanel runs last, after the content panel has been handed to the superclass with
     * addToMainPanel.
     */
    private void initComponents() {
	contentPanel = new JPanel();
	contentPanel.setLayout(new GridBagLayout());
	addToMainPanel(contentPanel);
	initTopPanel();
	initMiddleButtonPanel();
	initTablePanel();
	addButtonsToPanel();
	setResizable(true);
    }

    private void initMiddleButtonPanel() {
	GridBagConstraints gbc = new GridBagConstraints();
	// Two columns with a 6 pixel horizontal gap put info and refresh side by side.
	JPanel middleButtonPanel = new JPanel(new GridLayout(0, 2, 6, 0));
	wciButton = new JButton(SMFmConfGlobal.getI18NString("wciButton.label"));
	wciButton.setMnemonic(SMFmConfGlobal.getI18NString("wciButton.mnemonic").charAt(0));
	refreshButton = new JButton(SMFmConfGlobal.getI18NString("refreshButton.label"));
	refreshButton.setMnemonic(SMFmConfGlobal.getI18NString("refreshButton.mnemonic").charAt(0));
	middleButtonPanel.add(wciButton);
	middleButtonPanel.add(refreshButton);
	// Row 2 places the info and refresh buttons below the table, which sits at row 1.
	gbc.gridy = 2;
	gbc.gridx = 0;
	contentPanel.add(Box.createHorizontalGlue(), gbc);
	contentPanel.add(middleButtonPanel, gbc);
	contentPanel.add(Box.createHorizontalGlue(), gbc);
    }

    private void initTablePanel() {
	tablePanel = new JPanel(new BorderLayout());
	// Only the heights are fixed, at 180 pixels minimum and 200 preferred; the width comes from
	// the grid fill and the column widths.
	tablePanel.setMinimumSize(new Dimension(0, 180));
	tablePanel.setPreferredSize(new Dimension(0, 200));
	addSpacing(tablePanel, 0, 0, 7, 0);
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridy = 1;
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.fill = GridBagConstraints.BOTH;
	contentPanel.add(tablePanel, gbc);
	table = new JTreeTable(tableModel);

	// The table's own row and column selection is off; the selection the listeners read comes
	// through the tree column.
	table.setRowSelectionAllowed(false);
	table.setColumnSelectionAllowed(false);

	JScrollPane scrollPane = new JScrollPane(table);

	// The root is hidden, so the visible top rows are the free and partitioned groups.
	table.getTree().setRootVisible(false);
	javax.swing.table.TableColumn col = table.getColumnModel().getColumn(0);
	col.setPreferredWidth(30);
	// Column 0 uses a checkbox renderer and editor; rows that cannot be selected return null from
	// getValueAt for this column.
	col.setCellRenderer(new SMFmJCheckBoxTableRenderer());
	col.setCellEditor(new SMFmJCheckBoxTableEditor(new JCheckBox()));

	table.getColumnModel().getColumn(1).setPreferredWidth(200);
	table.getColumnModel().getColumn(2).setPreferredWidth(200);
	table.getColumnModel().getColumn(3).setPreferredWidth(80);

	tablePanel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * The label grid shows the free count in row 0, the partitioned count in row 1, and a heading
     * for the table in row 2.
     */
    private void initTopPanel() {
	JPanel topPanel = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	JLabel no_of_free_node_label = new JLabel(SMFmConfGlobal.getI18NString("NO_OF_FREE_NODE"));
	addSpacing(no_of_free_node_label, 0, 0, 0, 9);
	JLabel no_of_part_node_label = new JLabel(SMFmConfGlobal.getI18NString("NO_OF_PART_NODE"));
	addSpacing(no_of_part_node_label, 0, 0, 4, 9);
	JLabel available_node_label = new JLabel(SMFmConfGlobal.getI18NString("AVAILABLE_NODES_COLON"));

	freeNodeCount.setHorizontalAlignment(SwingConstants.LEFT);
	freeNodeCount.setForeground(Color.black);
	partNodeCount.setHorizontalAlignment(SwingConstants.LEFT);
	partNodeCount.setForeground(Color.black);
	addSpacing(partNodeCount, 0, 0, 4, 0);

	gbc.anchor = GridBagConstraints.WEST;
	topPanel.add(no_of_free_node_label, gbc);
	gbc.gridx = 1;
	topPanel.add(freeNodeCount, gbc);
	gbc.gridy = 1;
	gbc.gridx = 0;
	topPanel.add(no_of_part_node_label, gbc);
	gbc.gridx = 1;
	topPanel.add(partNodeCount, gbc);
	gbc.gridy = 2;
	gbc.gridx = 0;
	topPanel.add(available_node_label, gbc);
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	contentPanel.add(topPanel, gbc);
    }

    /**
     * The free count is the number of children of the free group. The partitioned count sums the
     * host rows under every partition row: partitions with 2 and 3 hosts give 5. It must follow
     * procFabDataForTableData, whose groups it counts.
     */
    protected void procFabDataForStats() {
	if(freeNodes != null) {
	    freeNodeCount.setText(String.valueOf(freeNodes.getChildCount()));
	}
	if(partNodes == null)
	    return;

	int c = partNodes.getChildCount();
	int count = 0;
	for(int i = 0; i < c; i++) {
	    count += partNodes.getChildAt(i).getChildCount();
	}
	partNodeCount.setText(String.valueOf(count));
    }

    /**
     * Clears the root and rebuilds both groups from the current fabric data, so any earlier node
     * objects and check marks are dropped.
     */
    protected void procFabDataForTableData() {
	rootNode.removeAllChildren();
	freeNodes = getFreeNodes();
	partNodes = getPartNodes();

	rootNode.add(freeNodes);
	rootNode.add(partNodes);
    }

    /**
     * Requests WCI info for the selected hosts on a new thread. If the call fails, it shows the
     * error and stops. Each requested key missing from the reply produces its own error message,
     * naming the text after the colon as the domain. The replies found are cloned and applied on
     * the event thread.
     */
    private void refreshWciInventory(TreePath[] paths) {
        if (resAcc == null)
            return;

        final java.util.List scNameAndDomainList = 
		extractscNameDomainsFromPath(paths);
	if (scNameAndDomainList == null || scNameAndDomainList.size() == 0)
	    return;

        Runnable task = new Runnable() {
            public void run() {
                boolean exception_occur = false;
                Map map = null;
                try {
                    map = resAcc.getHostWciInfo(scNameAndDomainList.toArray(), true);
                } catch (SMFmResourceAccessException e) {
                    JOptionPane.showMessageDialog(getRootPane(),
                        e.getDetailExceptionMessageText(), 
                        SMFmConfGlobal.ERROR_FLAG_PRFX, JOptionPane.ERROR_MESSAGE);
                    exception_occur = true;
                }
                // Buttons come back on whether or not the call failed, undoing the disable done
                // just before the thread started.
                enableAllButtons(true);
                if (exception_occur) {
                    return;
                }
		final Map clonedMap = new HashMap();
		String key = null;
		SMFmNodeData nodeData;
		for (int i = 0; i < scNameAndDomainList.size(); i++) {
		    key = (String)scNameAndDomainList.get(i);
		    nodeData = (SMFmNodeData)map.get(key);
		    if(nodeData == null) {
			String msg;
			int index = key.indexOf(':');
			if(index == -1) {
			    msg = SMFmConfGlobal.getI18NString("ERR_DOMAIN_INACCESSIBLE") + " "
				+ SMFmConfGlobal.getI18NString("HOST") + ":" + key;
			} else {
			    msg = SMFmConfGlobal.getI18NString("ERR_DOMAIN_INACCESSIBLE") + " "
				+ SMFmConfGlobal.getI18NString("DOMAIN") + ":" + key.substring(index+1);
			}
			JOptionPane.showMessageDialog(
			    getRootPane(), 
			    msg,
			    SMFmConfGlobal.ERROR_FLAG_PRFX,
			    JOptionPane.ERROR_MESSAGE);
			continue;
		    }
		    // Stores the result of clone() rather than the returned object, keyed the same way the
		    // tree computes its keys.
		    clonedMap.put(key, nodeData.clone());
		}
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			updateNodeWcisInTree(clonedMap);
		    }
		});
            }
        };

        // Disabled before the thread starts, so the user cannot start a second refresh or an add
        // while this one runs.
        enableAllButtons(false);

        new Thread(task).start();
    }

    /**
     * For each host row whose "scHost:domainId" key is in the map, replaces all its WCI children
     * with the new idle and in-use WCIs and swaps its user object. Selectability then follows
     * isIdleWcis, and a change is fired for that row. The old WCI rows and their check marks go
     * away with them; keys that match no row are ignored.
     */
    protected void updateNodeWcisInTree(Map map) {
	if (map == null)
	    return;
	Enumeration e = rootNode.depthFirstEnumeration();
	SMFmCommonTreeNode node;
	SMFmNodeData nodeData;
	SMFmNodeData replaceNodeData;
	String key;
	while (e.hasMoreElements()) {
	    node = (SMFmCommonTreeNode)e.nextElement();
	    if (!node.isHostDomain() && !node.isHost())
		continue;
	    nodeData = (SMFmNodeData)node.getUserObject();
	    key = nodeData.getScHost() + ":" + nodeData.getDomainId();
	    replaceNodeData = (SMFmNodeData)map.get(key);
	    if (replaceNodeData != null) {
		node.removeAllChildren();
		node.setUserObject(replaceNodeData);
		addWcisToNode(node, replaceNodeData.getIdleWcis(), true);
		addWcisToNode(node, replaceNodeData.getInUseWcis(), false);
		node.setSelectable(replaceNodeData.isIdleWcis());
		// just update number of wci
		((AbstractTreeTableModel)(table.getTree().getModel()))
		    .fireTreeStructureChanged(
			    SMFmAddToPartitionDialog.this,
			    node.getPath(),
			    null, null);
	    }
	}
    }

    /**
     * Matches each returned node by name against the dialog's host rows, then each of its children
     * by name against that host's children, and copies only the selected flag. Anything without a
     * name match is skipped.
     */
    protected void updateNodesWithClonedNodes(
				SMFmCommonTreeNode parentsToBeUpdated[],
				SMFmCommonTreeNode cloned[]) {
	if (parentsToBeUpdated == null || cloned == null || cloned.length < 0)
	    return;
	SMFmCommonTreeNode replaceParent;
	SMFmCommonTreeNode replaceChild;
	SMFmCommonTreeNode replaceGrandChild;
	SMFmCommonTreeNode cloneChild;
	int c;
	for (int i = 0; i < cloned.length; i++) {
	    replaceParent = cloned[i];
	    replaceChild = getNodeForClone(parentsToBeUpdated, replaceParent);
	    if (replaceChild == null)
		continue;
	    c = replaceParent.getChildCount();
	    for (int j = 0; j < c; j++) {
		cloneChild = (SMFmCommonTreeNode)replaceParent.getChildAt(j);
		replaceGrandChild = getNodeForClone(replaceChild.children(), cloneChild);
		if (replaceGrandChild == null)
		    continue;
		replaceGrandChild.setSelected(cloneChild.isSelected());
	    }
	}
    }

    /**
     * The info dialog is modal, so show blocks until it closes. Only if the user chose nodes are
     * their check marks copied back, the tree refreshed from the root, and the parents of checked
     * rows expanded.
     */
    protected void wciActionPerformed() {
	TreePath[] paths = table.getTree().getSelectionPaths();
	SMFmCommonTreeNode nodes[] = extractFmNodesFromPaths(paths);
	SMFmRSMWciInfoDialog dlg = 
		new SMFmRSMWciInfoDialog(this, true, fabricData, nodes, resAcc);
	dlg.show();
	if (dlg.isNodeChosen()) {
	    SMFmCommonTreeNode[] cloned = dlg.getChosenNodes();
	    updateNodesWithClonedNodes(nodes, cloned);
	    ((AbstractTreeTableModel)table.getTree().getModel())
		.fireTreeStructureChanged(this, 
			rootNode.getPath(),
			null, null);
		expandTreeToShowSelected();
	}
    }

    /**
     * Adapts the SMFmCommonTreeNode tree to the four columns: check, tree, node type and memory.
     */
    class SMFmAddRSMNodeTreeModel extends AbstractTreeTableModel
        implements TreeTableModel {

	public SMFmAddRSMNodeTreeModel(SMFmCommonTreeNode rootNode){
	    super(rootNode);
	}

        /**
         * Forwards to the superclass unchanged; the dialog calls it after casting the tree's model
         * to AbstractTreeTableModel.
         */
        public void fireTreeStructureChanged(Object source, Object[] path,
				 int[] childIndices, 
				 Object[] children) {

            super.fireTreeStructureChanged(source, path, childIndices, children);
        }

        public Object getChild(Object node, int i) {
            return ((SMFmCommonTreeNode)node).getChildAt(i);
        }

        public int getChildCount(Object node) {
	    return ((SMFmCommonTreeNode)node).getChildCount();
        }

	public int getColumnCount() {
	    return colNames.length;
	}
	
	public String getColumnName(int column) {
	    return colNames[column];
	}
	
	public Class getColumnClass(int column) {
	    return cTypes[column];
	}

	/**
	 * Column 0 gives a Boolean only for selectable rows and null otherwise, so other rows show no
	 * checkbox. Column 1 returns the node itself for the tree renderer, column 2 gives the status
	 * text only for status rows, and column 3 gives the MEMORY text.
	 */
	public Object getValueAt(Object node, int column) {
	    try {
		switch(column) {
		case 0:
		    return ((SMFmCommonTreeNode)node).isSelectable() ? new Boolean(((SMFmCommonTreeNode)node).isSelected()) : null;
		case 1:
		    return node;
		case 2:
		    return ((SMFmCommonTreeNode)node).isStatusNode() ? 
					((SMFmCommonTreeNode)node).getStatusText() : null;
		case 3:
		    return ((SMFmCommonTreeNode)node).getOptText("MEMORY");
		}
	    } catch(java.lang.SecurityException e){
		return null;
	    }
	    return null;
	}
	
	/**
	 * The checkbox is editable only on selectable rows; other columns fall back to the superclass
	 * rule.
	 */
	public boolean isCellEditable(Object node, int column) {
	    if(column == 0)
		return ((SMFmCommonTreeNode)node).isSelectable();
	    return super.isCellEditable(node, column);
	}	
	
	public boolean isLeaf(Object node) {
	    return ((SMFmCommonTreeNode)node).isLeaf();
	}
	
	/**
	 * Column 0 ignores value and toggles the row, then passes the new state to its descendants and
	 * updates its ancestors. Column 3 stores the string as MEMORY, which the slice map later
	 * parses as an integer.
	 */
	public void setValueAt(Object value, Object node, int column) {
	    if (column == 0) {
                SMFmCommonTreeNode n = (SMFmCommonTreeNode)node;
                n.changeSelected();
                n.updateChildren(n.isSelected());
		n.updateParent();
	    } else if(column == 3) {
		((SMFmCommonTreeNode)node).putOptText(
			"MEMORY", (String)value);
	    } else {
	    	super.setValueAt(value, node, column);
	    }
	}
    }

    /**
     * Holds a reference to the dialog and reads and writes its fields directly, including
     * upgradedPartition and the cancel button.
     */
    static class UpgradeThread extends Thread {

	private final SMFmAddToPartitionDialog dialog;
	private String partitionName;
	private Map scNameDomainsAndWCIs;
	private Map scNameDomainsAndNCSlices;
	private volatile boolean cancel;
	/**
	 * Counts one-second polls, so the user is asked about every 60 seconds whether to keep
	 * waiting.
	 */
	private int WAIT_LINK_UP_TIME;
	private Component parent;


	public UpgradeThread(SMFmAddToPartitionDialog dialog,
	    		     String partitionName, 
			     Map scNameDomainsAndWCIs,
			     Map scNameDomainsAndNCSlices,
			     Component parent)  {

	    this.dialog = dialog;
	    cancel = false;
	    WAIT_LINK_UP_TIME = 60;
	    this.partitionName = partitionName;
	    this.scNameDomainsAndWCIs = scNameDomainsAndWCIs;
	    this.scNameDomainsAndNCSlices = scNameDomainsAndNCSlices;
	    this.parent = parent;
	}

	/**
	 * cancel is volatile, so the polling loop sees the event thread's write at its next check.
	 */
	public synchronized void cancelWait() {
	    cancel = true;
	}

	/**
	 * Cancel is disabled while the question is shown. Yes re-enables it and returns true; No
	 * leaves it disabled and returns false, and the loop then ends.
	 */
	private boolean continueWaiting() {
	    dialog.cancelButton.setEnabled(false);
	    if (JOptionPane.showConfirmDialog(
		    parent, 
		    SMFmConfGlobal.getI18NString("CONTINUE_WAIT_CONFIRM"), 
		    SMFmConfGlobal.getI18NString("WARNING"), 
		    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
		dialog.cancelButton.setEnabled(true);
		return true;
	    } else {
		return false;					
	    }		
	}

	public void run() {
	    String errorMsg;
	    boolean linksUp;

	    dialog.upgradedPartition = 
	    	dialog.resAcc.upgradePartition(partitionName, 
			scNameDomainsAndWCIs, scNameDomainsAndNCSlices);
	    // Errors are reported through getErrorMessage rather than exceptions; a non-null message
	    // means the upgrade failed.
	    errorMsg = dialog.resAcc.getErrorMessage();
	    if (errorMsg != null) {
		JOptionPane.showMessageDialog(
		    parent, 
		    errorMsg,
		    SMFmConfGlobal.ERROR_FLAG_PRFX,
		    JOptionPane.ERROR_MESSAGE);
		// After a failed upgrade the dialog stays open with its buttons re-enabled, so the user
		// can retry.
		dialog.enableAllButtons(true);
		dialog.resAcc.overrideDefaultStatus(false);
		return;
	    }
	    
	    // Reached only when no error was reported; the call assumes upgradedPartition is non-null
	    // in that case.
	    linksUp = dialog.upgradedPartition.isAllPartitionLinksUp();
	
	    /*	If the links are already up, there is no need to
		wait for them, so the dialog is closed here.
	    */
	    if (linksUp) {
		dialog.resAcc.overrideDefaultStatus(false);
		dialog.resAcc.postStatus(
		    SMFmConfGlobal.getI18NString("UPDATE_COMPLETE"));
		dialog.closeDialog();
		return;
	    }
	    
	    int count = 0;
	    
	    // Only cancel is re-enabled while waiting; the other buttons stay disabled from the add
	    // handler.
	    dialog.cancelButton.setEnabled(true);
	    
	    SMFmConfGlobal.DebugPrint("Waiting for links to come up: " + linksUp);
	    
	    dialog.resAcc.overrideDefaultStatus(false);
	    dialog.resAcc.postStatus(
		SMFmConfGlobal.getI18NString("WAITING_FOR_LINKS"));
	    // The status override is turned off to post the waiting message and turned on again for
	    // the wait; every exit from this method turns it off before posting its final status.
	    dialog.resAcc.overrideDefaultStatus(true);
	    
	    // Ends when links come up, cancel is set, the user declines to keep waiting, or a poll
	    // reports an error.
	    while (!cancel && !linksUp) {
		count++;
		
		// At the 60th poll the user is asked; Yes resets count to 0, so the next question comes
		// after another 60 polls.
		if (count == WAIT_LINK_UP_TIME) {
		    // continue or not ?
		    boolean continueToWait = continueWaiting();
		    if (continueToWait) {
			count = 0;
		    } else {
			break;
		    }
		}
		
		try {
		    // One second between polls; an interrupt only cuts that sleep short.
		    Thread.sleep(1* 1000);
		} catch (Exception e) {}
		
		dialog.upgradedPartition = 
			dialog.resAcc.updatePartition(partitionName);
		errorMsg = dialog.resAcc.getErrorMessage();
		
		// A poll error is shown and ends the loop; the code below still posts the completion
		// status and closes the dialog.
		if (errorMsg != null) {
		    JOptionPane.showMessageDialog(
			parent, 
			errorMsg,
			SMFmConfGlobal.ERROR_FLAG_PRFX,
			JOptionPane.ERROR_MESSAGE);
		    break;
		}

		linksUp = dialog.upgradedPartition.isAllPartitionLinksUp();
	    }
	    
	    // Every path out of the loop posts the completion status and closes the dialog, including
	    // cancel and an error.
	    dialog.resAcc.overrideDefaultStatus(false);
	    dialog.resAcc.postStatus(
		SMFmConfGlobal.getI18NString("UPDATE_COMPLETE"));
	    dialog.closeDialog();
	}
    }
}
