package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a Boolean cell as a centred check box. A cell whose value is not a Boolean (a row that
 * cannot be checked) is drawn empty.
 */
public class SMFmJCheckBoxTableRenderer implements TableCellRenderer {

    private JCheckBox checkBox = new JCheckBox();
    private JLabel empty = new JLabel();

    public SMFmJCheckBoxTableRenderer() {
	checkBox.setHorizontalAlignment(JCheckBox.CENTER);
	checkBox.setBorderPainted(false);
	empty.setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						   boolean hasFocus, int row, int column) {
	Component c;
	if (value instanceof Boolean) {
	    checkBox.setSelected(((Boolean)value).booleanValue());
	    c = checkBox;
	} else {
	    c = empty;
	}
	c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
	c.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
	return c;
    }
}
