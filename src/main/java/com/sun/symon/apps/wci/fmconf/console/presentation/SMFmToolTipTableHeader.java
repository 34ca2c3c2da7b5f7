package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * A table header that shows a tool tip per column. The tips are given in model column order.
 */
public class SMFmToolTipTableHeader extends JTableHeader {

    private String[] toolTips;

    public SMFmToolTipTableHeader(TableColumnModel columnModel) {
	super(columnModel);
    }

    /**
     * The tip of the column under the mouse; none when no tip is given for it.
     */
    public String getToolTipText(MouseEvent e) {
	int column = columnAtPoint(e.getPoint());
	if (toolTips == null || column < 0)
	    return null;
	int index = getColumnModel().getColumn(column).getModelIndex();
	return (index < toolTips.length) ? toolTips[index] : null;
    }

    public void setToolTipStrings(String[] toolTips) {
	this.toolTips = toolTips;
	// registers the header with the tool tip manager
	setToolTipText("");
    }
}
