package com.sun.symon.apps.wci.fmconf.console.presentation;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

/**
 * Edits a Boolean cell with a centred check box. One click toggles the box and ends the edit, so
 * the table's model receives the new value at once.
 */
public class SMFmJCheckBoxTableEditor extends DefaultCellEditor {

    public SMFmJCheckBoxTableEditor(JCheckBox checkBox) {
	super(checkBox);
	checkBox.setHorizontalAlignment(JCheckBox.CENTER);
    }
}
