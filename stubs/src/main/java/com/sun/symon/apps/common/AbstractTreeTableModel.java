/*
 * Stand-in for the host console's base class of tree table models. It keeps
 * the root and the tree model listeners; subclasses give the children and
 * the column values. By default no cell is editable.
 */
package com.sun.symon.apps.common;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTableModel implements TreeTableModel {

    protected Object root;
    private Vector listeners = new Vector();

    public AbstractTreeTableModel(Object root) {
	this.root = root;
    }

    public void addTreeModelListener(TreeModelListener l) {
	listeners.add(l);
    }

    /**
     * Tells the listeners that the structure below path changed.
     */
    public void fireTreeStructureChanged(Object source, Object[] path,
					 int[] childIndices, Object[] children) {
	TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
	Vector current = (Vector)listeners.clone();
	for (int i = 0; i < current.size(); i++) {
	    ((TreeModelListener)current.get(i)).treeStructureChanged(e);
	}
    }

    public Class getColumnClass(int column) {
	return Object.class;
    }

    public int getIndexOfChild(Object parent, Object child) {
	for (int i = 0; i < getChildCount(parent); i++) {
	    if (getChild(parent, i).equals(child))
		return i;
	}
	return -1;
    }

    public Object getRoot() {
	return root;
    }

    public boolean isCellEditable(Object node, int column) {
	return false;
    }

    public boolean isLeaf(Object node) {
	return getChildCount(node) == 0;
    }

    public void removeTreeModelListener(TreeModelListener l) {
	listeners.remove(l);
    }

    public void setValueAt(Object value, Object node, int column) {
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }
}
