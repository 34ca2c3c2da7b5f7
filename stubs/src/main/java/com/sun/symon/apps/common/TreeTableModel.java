/*
 * Stand-in for the host console's tree table model: a tree model whose
 * nodes also have a value per table column. The column whose class is
 * TreeTableModel.class shows the tree.
 */
package com.sun.symon.apps.common;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

    public int getColumnCount();

    public String getColumnName(int column);

    public Class getColumnClass(int column);

    public Object getValueAt(Object node, int column);

    public boolean isCellEditable(Object node, int column);

    public void setValueAt(Object value, Object node, int column);
}
