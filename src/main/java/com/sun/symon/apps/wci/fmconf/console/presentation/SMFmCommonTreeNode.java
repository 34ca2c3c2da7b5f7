package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of a tree table of nodes and WCIs. The row has a name, shown in the tree column, and a
 * type: 0 a group, 1 a partition, 2 a host:domain, 3 a host without a domain, 5 a slot.WCI. A
 * selectable row has a check box; its selected flag is the state of that box. A status row shows
 * its status text (the node type) in its own column, and optional texts such as "MEMORY" are
 * kept by key.
 *
 * Rows compare by name, so a TreeSet of rows keeps one row per host or host:domain.
 */
public class SMFmCommonTreeNode extends DefaultMutableTreeNode implements Comparable {

    private static final int TYPE_HOST_DOMAIN = 2;
    private static final int TYPE_HOST = 3;
    private static final int TYPE_SLOT_WCI = 5;

    private String name;
    private int type;
    private boolean selectable;
    private boolean selected;
    private boolean statusNode;
    private String statusText;
    private String toolTipText;
    // key (String) -> text (String)
    private Hashtable optTexts = new Hashtable();

    public SMFmCommonTreeNode(String name, int type) {
	this(name, type, false, false, false, true);
    }

    public SMFmCommonTreeNode(String name, int type, boolean selectable) {
	this(name, type, selectable, false, false, true);
    }

    /**
     * @param selected the initial state of the check box
     * @param statusNode true when the row shows its status text
     */
    public SMFmCommonTreeNode(String name, int type, boolean selectable, boolean selected,
			      boolean statusNode) {
	this(name, type, selectable, selected, statusNode, true);
    }

    /**
     * @param allowsChildren false for a row that may hold no rows below it
     */
    public SMFmCommonTreeNode(String name, int type, boolean selectable, boolean selected,
			      boolean statusNode, boolean allowsChildren) {
	super(name, allowsChildren);
	this.name = name;
	this.type = type;
	this.selectable = selectable;
	this.selected = selected;
	this.statusNode = statusNode;
    }

    public void changeSelected() {
	selected = !selected;
    }

    public int compareTo(Object o) {
	return String.valueOf(name).compareTo(String.valueOf(((SMFmCommonTreeNode)o).name));
    }

    public String getName() {
	return name;
    }

    /**
     * @return the text kept under the key, null if there is none
     */
    public String getOptText(String key) {
	return (String)optTexts.get(key);
    }

    public String getStatusText() {
	return statusText;
    }

    public boolean isHost() {
	return type == TYPE_HOST;
    }

    public boolean isHostDomain() {
	return type == TYPE_HOST_DOMAIN;
    }

    public boolean isSelectable() {
	return selectable;
    }

    public boolean isSelected() {
	return selected;
    }

    public boolean isSlotWCI() {
	return type == TYPE_SLOT_WCI;
    }

    public boolean isStatusNode() {
	return statusNode;
    }

    public void putOptText(String key, String text) {
	optTexts.put(key, text);
    }

    /**
     * A row that is no longer selectable loses its check mark.
     */
    public void setSelectable(boolean selectable) {
	this.selectable = selectable;
	if (!selectable)
	    selected = false;
    }

    public void setSelected(boolean selected) {
	this.selected = selected;
    }

    public void setStatusText(String text) {
	statusText = text;
    }

    public void setToolTipText(String text) {
	toolTipText = text;
    }

    /**
     * The tree column shows the name, whatever the user object is.
     */
    public String toString() {
	return name;
    }

    /**
     * Checks or unchecks every selectable row below this one.
     */
    public void updateChildren(boolean selected) {
	Enumeration e = children();
	while (e.hasMoreElements()) {
	    SMFmCommonTreeNode child = (SMFmCommonTreeNode)e.nextElement();
	    if (child.isSelectable())
		child.setSelected(selected);
	    child.updateChildren(selected);
	}
    }

    /**
     * Each selectable row above this one is checked when all its selectable rows are checked, and
     * unchecked otherwise. Rows without a check box are passed over.
     */
    public void updateParent() {
	SMFmCommonTreeNode parent = (SMFmCommonTreeNode)getParent();
	while (parent != null) {
	    if (parent.isSelectable()) {
		boolean all = true;
		boolean any = false;
		Enumeration e = parent.children();
		while (e.hasMoreElements()) {
		    SMFmCommonTreeNode child = (SMFmCommonTreeNode)e.nextElement();
		    if (child.isSelectable()) {
			any = true;
			all = all && child.isSelected();
		    }
		}
		if (any)
		    parent.setSelected(all);
	    }
	    parent = (SMFmCommonTreeNode)parent.getParent();
	}
    }
}
