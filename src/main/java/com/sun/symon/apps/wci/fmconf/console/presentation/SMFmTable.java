package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * A table of text rows that the user can select but not edit. The header shows a tool tip per
 * column. Rows are Vectors of Strings in column order.
 */
public class SMFmTable extends JTable {

    private DefaultTableModel model;

    public SMFmTable(String[] columnNames, String[] toolTips) {
	model = new DefaultTableModel(new Vector(Arrays.asList(columnNames)), 0) {
	    public boolean isCellEditable(int row, int column) {
		return false;
	    }
	};
	setModel(model);

	SMFmToolTipTableHeader header = new SMFmToolTipTableHeader(getColumnModel());
	header.setToolTipStrings(toolTips);
	header.setReorderingAllowed(false);
	setTableHeader(header);
    }

    /**
     * @return the row's Vector, null when there is no such row (-1 when nothing is selected)
     */
    public Vector getRowVector(int row) {
	if (row < 0 || row >= model.getRowCount())
	    return null;
	return (Vector)model.getDataVector().get(row);
    }

    /**
     * Replaces all rows, keeping the columns as they are. The selection is cleared. Called from
     * another thread (a resAcc listener), the rows are replaced later on the event thread.
     */
    public void setDataVector(final Vector rows) {
	if (!SwingUtilities.isEventDispatchThread()) {
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			setDataVector(rows);
		    }
		});
	    return;
	}
	Vector data = model.getDataVector();
	data.clear();
	data.addAll(rows);
	model.fireTableDataChanged();
    }
}
