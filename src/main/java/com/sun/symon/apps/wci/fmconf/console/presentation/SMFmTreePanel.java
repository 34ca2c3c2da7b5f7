package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The fabric trees, one per perspective, and the choice of topology panel.
 *
 * The nodes-and-routes tree holds the partitions with their nodes, the nodes
 * in no partition and the switches; the chassis-and-links tree holds the
 * partitions with their chassis and nodes, every chassis, and the switches.
 * Each tree node has a topology panel: the fabric's view for the fabric, the
 * partition's topology for a partition (a text summary for a topology that
 * is not drawn), the group's graphics for a group, and a text summary for a
 * chassis or node.
 *
 * Selecting a tree node whose object is drawn on the panel shown only
 * highlights it there; selecting another tree node shows its own panel.
 */
public class SMFmTreePanel extends JPanel implements TreeSelectionListener {

    private SMFmConfBean bean;
    private SMFmFabricData fabricData;
    private SMFmResourceAccess resAcc;
    private SMFmTree wnodeTree;
    private SMFmTree chassisTree;
    private SMFmTree currentTree;
    // panel of currentTree's panel node; null until asked for
    private SMFmTopologyPanel topologyPanel;
    // true while the trees are rebuilt, so their selection events are ignored
    private boolean refreshing;

    public SMFmTreePanel(SMFmConfBean bean, SMFmFabricData fabricData, SMFmResourceAccess resAcc) {
	super(new BorderLayout());
	this.bean = bean;
	this.fabricData = fabricData;
	this.resAcc = resAcc;
	setBackground(Color.white);
	wnodeTree = new SMFmTree(buildWnodeTree(), resAcc);
	chassisTree = new SMFmTree(buildChassisTree(), resAcc);
	wnodeTree.addTreeSelectionListener(this);
	chassisTree.addTreeSelectionListener(this);
	currentTree = wnodeTree;
	add(currentTree, BorderLayout.CENTER);
	// The bean disables the trees while a command runs; refresh enables them
	// again after an update, this listener after a failure.
	resAcc.addSMFmResourceAccessListener(new SMFmResourceAccessListener() {
		public void fabricUpdateFailed(SMFmResourceAccessEvent e) {
		    setEnabled(true);
		}

		public void fabricUpdated(SMFmResourceAccessEvent e) {
		}

		public void fabricUpdating(SMFmResourceAccessEvent e) {
		}
	    });
    }

    public void displayChassisTree() {
	showTree(chassisTree);
    }

    public void displayWnodeTree() {
	showTree(wnodeTree);
    }

    public SMFmTree getCurrentlyDisplayedTree() {
	return currentTree;
    }

    /**
     * The topology panel of the current tree's panel node (the root at
     * first); built when first asked for after a change.
     */
    public SMFmTopologyPanel getSelectedTopolgyPanel() {
	if (topologyPanel == null) {
	    if (currentTree.panelNode == null)
		currentTree.panelNode = (SMFmTreeNode)currentTree.getModel().getRoot();
	    topologyPanel = createPanel(currentTree.panelNode);
	}
	return topologyPanel;
    }

    /**
     * @return the object of the node selected in the current tree, null if none
     */
    public Object getSelectedTreeNode() {
	SMFmTreeNode node = (SMFmTreeNode)currentTree.getLastSelectedPathComponent();
	return (node == null) ? null : node.getUserObject();
    }

    /**
     * Rebuilds both trees from fd, keeping what was expanded, selected and
     * shown where it still exists, and enables them.
     */
    public void refresh(SMFmFabricData fd) {
	fabricData = fd;
	refreshing = true;
	rebuildTree(wnodeTree, buildWnodeTree());
	rebuildTree(chassisTree, buildChassisTree());
	refreshing = false;
	topologyPanel = null;
	setEnabled(true);
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	wnodeTree.setEnabled(enabled);
	chassisTree.setEnabled(enabled);
    }

    public void valueChanged(TreeSelectionEvent e) {
	if (refreshing || e.getSource() != currentTree)
	    return;
	SMFmTreeNode node = (SMFmTreeNode)currentTree.getLastSelectedPathComponent();
	if (node == null)
	    return;
	Object o = node.getUserObject();
	SMFmTopologyPanel shown = bean.getTopologyPanel();
	if (shown != null && shown == topologyPanel && shown.graphicObjects != null &&
	    shown.graphicObjects.get(o) != null) {
	    shown.highlight(o);
	    return;
	}
	currentTree.panelNode = node;
	topologyPanel = createPanel(node);
	bean.setTopologyPanel(topologyPanel);
	topologyPanel.highlight(o);
	topologyPanel.setTree(currentTree);
    }

    private SMFmTreeNode buildChassisTree() {
	SMFmTreeNode root = new SMFmTreeNode(fabricData);
	Vector partitions = fabricData.getPartitions();
	for (int i = 0; i < partitions.size(); i++) {
	    SMFmPartitionData pd = (SMFmPartitionData)partitions.get(i);
	    SMFmTreeNode partitionNode = new SMFmTreeNode(pd);
	    Vector chassis = getPartitionChassis(pd);
	    for (int j = 0; j < chassis.size(); j++) {
		SMFmChassisData cd = (SMFmChassisData)chassis.get(j);
		SMFmTreeNode chassisNode = new SMFmTreeNode(cd);
		Vector nodes = sorted(cd.getWnodeList());
		for (int k = 0; k < nodes.size(); k++) {
		    if (pd.getNodes().contains(nodes.get(k)))
			chassisNode.add(new SMFmTreeNode(nodes.get(k)));
		}
		partitionNode.add(chassisNode);
	    }
	    addNodes(partitionNode, pd.getNodes(), true);
	    root.add(partitionNode);
	}
	SMFmTreeNode allChassis = new SMFmTreeNode(SMFmConfGlobal.getI18NString("ALL_CHASSIS"),
						   SMFmTreeNode.ALL_CHASSIS);
	Vector chassis = fabricData.getChassis();
	for (int i = 0; i < chassis.size(); i++) {
	    SMFmChassisData cd = (SMFmChassisData)chassis.get(i);
	    SMFmTreeNode chassisNode = new SMFmTreeNode(cd);
	    addNodes(chassisNode, cd.getWnodeList(), false);
	    allChassis.add(chassisNode);
	}
	root.add(allChassis);
	addSwitchGroup(root);
	return root;
    }

    private SMFmTreeNode buildWnodeTree() {
	SMFmTreeNode root = new SMFmTreeNode(fabricData);
	Vector partitions = fabricData.getPartitions();
	for (int i = 0; i < partitions.size(); i++) {
	    SMFmPartitionData pd = (SMFmPartitionData)partitions.get(i);
	    SMFmTreeNode partitionNode = new SMFmTreeNode(pd);
	    addNodes(partitionNode, pd.getNodes(), false);
	    root.add(partitionNode);
	}
	SMFmTreeNode freeNodes = new SMFmTreeNode(SMFmConfGlobal.getI18NString("AVAILABLE_NODES"),
						  SMFmTreeNode.FREE_NODES);
	Vector free = fabricData.getAllPartitionlessNodes();
	for (int i = 0; i < free.size(); i++) {
	    if (!isSwitch(free.get(i)))
		freeNodes.add(new SMFmTreeNode(free.get(i)));
	}
	root.add(freeNodes);
	addSwitchGroup(root);
	return root;
    }

    // adds a tree node per node, sorted; only the switches when switches is true
    private void addNodes(SMFmTreeNode parent, Vector nodes, boolean switches) {
	nodes = sorted(nodes);
	for (int i = 0; i < nodes.size(); i++) {
	    if (!switches || isSwitch(nodes.get(i)))
		parent.add(new SMFmTreeNode(nodes.get(i)));
	}
    }

    // adds the group of switches when the fabric has any
    private void addSwitchGroup(SMFmTreeNode root) {
	SMFmTreeNode switches = new SMFmTreeNode(SMFmConfGlobal.getI18NString("SWITCHES"),
						 SMFmTreeNode.SWITCHES);
	addNodes(switches, fabricData.getMembers(), true);
	if (switches.getChildCount() > 0)
	    root.add(switches);
    }

    private SMFmTopologyPanel createPanel(SMFmTreeNode node) {
	Object o = node.getUserObject();
	boolean chassisView = (currentTree == chassisTree);
	SMFmTopologyPanel panel;
	if (o instanceof SMFmFabricData) {
	    if (chassisView)
		panel = new SMFmPvFabricTopPanel(fabricData, resAcc);
	    else
		panel = new SMFmVvFabricTopPanel(fabricData, resAcc);
	} else if (o instanceof SMFmPartitionData) {
	    SMFmPartitionData pd = (SMFmPartitionData)o;
	    int topology = pd.getTopoType();
	    if (!chassisView && (topology == SMFmPartitionData.TOPOLOGY_DIRECT_CONNECT ||
				 topology == SMFmPartitionData.TOPOLOGY_WCIX))
		panel = new SMFmVvDirConnectTopPanel(pd, resAcc);
	    else if (chassisView && topology == SMFmPartitionData.TOPOLOGY_DIRECT_CONNECT)
		panel = new SMFmPvDirConnectTopPanel(pd, getPartitionChassis(pd), resAcc);
	    else if (chassisView && topology == SMFmPartitionData.TOPOLOGY_WCIX)
		panel = new SMFmPvWCIXTopPanel(pd, getPartitionChassis(pd), resAcc);
	    else
		panel = new SMFmTextTopologyPanel(pd, resAcc);
	} else if (o instanceof SMFmChassisData) {
	    panel = new SMFmTextTopologyPanel((SMFmChassisData)o, resAcc);
	} else if (o instanceof SMFmNodeData) {
	    panel = new SMFmTextTopologyPanel((SMFmNodeData)o, resAcc);
	} else if (node.getGroup() == SMFmTreeNode.FREE_NODES) {
	    Vector free = new Vector();
	    for (int i = 0; i < node.getChildCount(); i++)
		free.add(((SMFmTreeNode)node.getChildAt(i)).getUserObject());
	    panel = new SMFmAvailableNodesPanel(free, resAcc);
	} else if (node.getGroup() == SMFmTreeNode.SWITCHES) {
	    Vector switches = new Vector();
	    for (int i = 0; i < node.getChildCount(); i++)
		switches.add(((SMFmTreeNode)node.getChildAt(i)).getUserObject());
	    panel = new SMFmAvailableSwitchesPanel(switches, resAcc);
	} else if (node.getGroup() == SMFmTreeNode.ALL_CHASSIS) {
	    panel = new SMFmPvAvailableNodesPanel(fabricData.getChassis(), resAcc);
	} else {
	    panel = new SMFmTextTopologyPanel(resAcc);
	}
	// SMFmConfBean.setTopologyPanel makes the panel's current size its
	// preferred size, so a panel that only set a preferred size is given it
	if (panel.getWidth() == 0 || panel.getHeight() == 0)
	    panel.setSize(panel.getPreferredSize());
	return panel;
    }

    // labels of the nodes of a path, null for no path
    private static String[] getLabels(TreePath path) {
	if (path == null)
	    return null;
	String[] labels = new String[path.getPathCount()];
	for (int i = 0; i < labels.length; i++)
	    labels[i] = path.getPathComponent(i).toString();
	return labels;
    }

    // the node reached from root through nodes with these labels, null if none
    private static SMFmTreeNode findNode(SMFmTreeNode root, String[] labels) {
	if (labels == null || !root.toString().equals(labels[0]))
	    return null;
	SMFmTreeNode node = root;
	for (int i = 1; i < labels.length && node != null; i++) {
	    SMFmTreeNode parent = node;
	    node = null;
	    for (int j = 0; j < parent.getChildCount() && node == null; j++) {
		if (parent.getChildAt(j).toString().equals(labels[i]))
		    node = (SMFmTreeNode)parent.getChildAt(j);
	    }
	}
	return node;
    }

    /**
     * The fabric's chassis holding nodes of the partition.
     */
    private Vector getPartitionChassis(SMFmPartitionData pd) {
	Vector result = new Vector();
	Vector chassis = fabricData.getChassis();
	for (int i = 0; i < chassis.size(); i++) {
	    SMFmChassisData cd = (SMFmChassisData)chassis.get(i);
	    Vector wnodes = cd.getWnodeList();
	    for (int j = 0; j < wnodes.size(); j++) {
		if (pd.getNodes().contains(wnodes.get(j))) {
		    result.add(cd);
		    break;
		}
	    }
	}
	return result;
    }

    private static boolean isSwitch(Object node) {
	return ((SMFmNodeData)node).getChassisType() == SMFmChassisData.CHASSIS_SWITCH;
    }

    private void rebuildTree(SMFmTree tree, SMFmTreeNode root) {
	SMFmTreeNode oldRoot = (SMFmTreeNode)tree.getModel().getRoot();
	Vector expanded = new Vector();
	Enumeration e = tree.getExpandedDescendants(new TreePath(oldRoot));
	while (e != null && e.hasMoreElements())
	    expanded.add(getLabels((TreePath)e.nextElement()));
	String[] selected = getLabels(tree.getSelectionPath());
	String[] shown = (tree.panelNode == null) ? null :
	    getLabels(new TreePath(tree.panelNode.getPath()));

	tree.setModel(new DefaultTreeModel(root));
	for (int i = 0; i < expanded.size(); i++) {
	    SMFmTreeNode node = findNode(root, (String[])expanded.get(i));
	    if (node != null)
		tree.expandPath(new TreePath(node.getPath()));
	}
	tree.panelNode = findNode(root, shown);
	SMFmTreeNode node = findNode(root, selected);
	if (node != null)
	    tree.setSelectionPath(new TreePath(node.getPath()));
    }

    private void showTree(SMFmTree tree) {
	if (tree == currentTree)
	    return;
	remove(currentTree);
	currentTree = tree;
	add(currentTree, BorderLayout.CENTER);
	topologyPanel = null;
	revalidate();
	repaint();
    }

    private static Vector sorted(Vector nodes) {
	Vector copy = new Vector(nodes);
	Collections.sort(copy);
	return copy;
    }
}
