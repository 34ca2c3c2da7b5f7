package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree of SMFmTreeNodes. One node at a time can be selected. A popup
 * trigger on the fabric node opens the fabric popup menu.
 */
public class SMFmTree extends JTree {

    /**
     * The node whose topology panel is shown; SMFmTreePanel keeps it.
     */
    SMFmTreeNode panelNode;
    private SMFmResourceAccess resAcc;

    public SMFmTree(SMFmTreeNode root, SMFmResourceAccess resAcc) {
	super(root);
	this.resAcc = resAcc;
	getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
		    showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
		    showPopup(e);
		}
	    });
    }

    /**
     * Selects the node holding the user object, looking first below the node
     * whose panel is shown. Nothing changes when no node holds it.
     */
    public void highlight(Object userObject) {
	SMFmTreeNode node = null;
	if (panelNode != null)
	    node = findNode(panelNode, userObject);
	if (node == null)
	    node = findNode((SMFmTreeNode)getModel().getRoot(), userObject);
	if (node != null) {
	    TreePath path = new TreePath(node.getPath());
	    setSelectionPath(path);
	    scrollPathToVisible(path);
	}
    }

    /**
     * @return the first node, depth first from start, whose user object equals
     *         userObject; null if there is none
     */
    static SMFmTreeNode findNode(SMFmTreeNode start, Object userObject) {
	if (start == null || userObject == null)
	    return null;
	for (Enumeration e = start.depthFirstEnumeration(); e.hasMoreElements(); ) {
	    SMFmTreeNode node = (SMFmTreeNode)e.nextElement();
	    if (userObject.equals(node.getUserObject()))
		return node;
	}
	return null;
    }

    private void showPopup(MouseEvent e) {
	if (!e.isPopupTrigger() || !isEnabled())
	    return;
	TreePath path = getPathForLocation(e.getX(), e.getY());
	if (path == null)
	    return;
	setSelectionPath(path);
	SMFmTreeNode node = (SMFmTreeNode)path.getLastPathComponent();
	if (node.getUserObject() instanceof SMFmFabricData)
	    new SMFmFabricPopupMenu(resAcc).show(this, e.getX(), e.getY());
    }
}
