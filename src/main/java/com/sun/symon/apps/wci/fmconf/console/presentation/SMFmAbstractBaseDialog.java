package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Frame of the add-on's dialogs: the subclass's main panel above a row of equal-sized buttons
 * and, when asked for, a status line that resAcc keeps up to date.
 *
 * The subclass creates its buttons in addButtonsToPanel, which it calls itself once its own
 * components exist, and adds its main panel with addToMainPanel. The protected helpers below
 * serve the add-on's dialogs: buttons, Close and Help, messages, grid rows, commands run on a
 * thread of their own and the fabric updates.
 */
abstract public class SMFmAbstractBaseDialog extends JDialog {

    protected JPanel buttonPanel;
    protected SMFmResourceAccess resAcc;
    /**
     * The status line, null when the dialog has none.
     */
    protected JLabel status;
    private JPanel mainPanel;
    // told about fabric updates until the dialog is disposed of, null when not listening
    private SMFmResourceAccessListener fabricListener;

    /**
     * @param buttonCount the number of buttons addButtonsToPanel adds
     * @param showStatus true for a status line under the buttons
     */
    public SMFmAbstractBaseDialog(Dialog parent, SMFmResourceAccess resAcc, String title,
				  int buttonCount, boolean showStatus, boolean modal) {
	super(parent, title, modal);
	this.resAcc = resAcc;
	buildBaseDialog(buttonCount, showStatus);
    }

    public SMFmAbstractBaseDialog(Frame parent, SMFmResourceAccess resAcc, String title,
				  int buttonCount, boolean showStatus, boolean modal) {
	super(parent, title, modal);
	this.resAcc = resAcc;
	buildBaseDialog(buttonCount, showStatus);
    }

    public abstract void addButtonsToPanel();

    protected void addToMainPanel(JPanel panel) {
	mainPanel.add(panel, BorderLayout.CENTER);
    }

    private void buildBaseDialog(int buttonCount, boolean showStatus) {
	getContentPane().setLayout(new BorderLayout());

	mainPanel = new JPanel(new BorderLayout());
	mainPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
	getContentPane().add(mainPanel, BorderLayout.CENTER);

	JPanel southPanel = new JPanel(new BorderLayout());
	buttonPanel = new JPanel(new GridLayout(1, Math.max(buttonCount, 1), 6, 0));
	JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 6));
	buttonRow.add(buttonPanel);
	southPanel.add(buttonRow, BorderLayout.CENTER);

	if (showStatus && resAcc != null) {
	    status = resAcc.getStatusJLabel();
	    // a blank keeps the line's height while no status is posted
	    status.setText(" ");
	    status.setBorder(BorderFactory.createEmptyBorder(2, 12, 2, 12));
	    JPanel statusPanel = new JPanel(new BorderLayout());
	    statusPanel.add(new JSeparator(), BorderLayout.NORTH);
	    statusPanel.add(status, BorderLayout.CENTER);
	    southPanel.add(statusPanel, BorderLayout.SOUTH);

	    // Subclasses that keep a status label of their own release only that one, so this one
	    // is handed back to resAcc once the dialog is disposed.
	    addWindowListener(new WindowAdapter() {
		    public void windowClosed(WindowEvent e) {
			resAcc.removeStatusJLabel(status);
		    }
		});
	}
	getContentPane().add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * A button labelled from the resource name.label, with the mnemonic name.mnemonic.
     */
    protected static JButton createButton(String name) {
	JButton button = new JButton(SMFmConfGlobal.getI18NString(name + ".label"));
	button.setMnemonic(SMFmConfGlobal.getI18NString(name + ".mnemonic").charAt(0));
	return button;
    }

    // adds the button createButton makes to the row of buttons
    protected JButton addPanelButton(String name) {
	JButton button = createButton(name);
	buttonPanel.add(button);
	return button;
    }

    /**
     * Makes closing the window do nothing by itself, packs the dialog and centres it on parent.
     */
    protected void layOutDialog(Component parent) {
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	pack();
	setLocationRelativeTo(parent);
    }

    // Help opens the add-on's help index in the browser
    protected void addHelpListener(JButton helpButton) {
	helpButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    URL url = resAcc.getHelpFileURL("index.html");
		    resAcc.launchNetscape(url.toString());
		}
	    });
    }

    /**
     * closeButton, and closing the window while closeButton is enabled, dispose of the dialog
     * once canClose agrees; helpButton opens the help index.
     */
    protected void addCloseHelpListeners(final JButton closeButton, JButton helpButton) {
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    if (closeButton.isEnabled() && canClose())
			disposeDialog();
		}
	    });

	closeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (canClose())
			disposeDialog();
		}
	    });

	addHelpListener(helpButton);
    }

    /**
     * Whether the dialog may close now; true here. A subclass may ask the user first.
     */
    protected boolean canClose() {
	return true;
    }

    /**
     * Stops listening to fabric updates, hands the status line back to resAcc and disposes of
     * the dialog.
     */
    protected void disposeDialog() {
	if (fabricListener != null)
	    resAcc.removeSMFmResourceAccessListenr(fabricListener);
	if (status != null)
	    resAcc.removeStatusJLabel(status);
	setVisible(false);
	dispose();
    }

    // shows msg in an error box over the dialog
    protected void showError(String msg) {
	JOptionPane.showMessageDialog(this, msg, SMFmConfGlobal.ERROR_FLAG_PRFX,
				      JOptionPane.ERROR_MESSAGE);
    }

    // true when the user answers msg with OK
    protected boolean confirm(String msg) {
	return JOptionPane.showConfirmDialog(this, msg, SMFmConfGlobal.getI18NString("WARNING"),
					     JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

    /**
     * Enables or disables the dialog's buttons around a command that runCommand runs; does
     * nothing here.
     */
    protected void setButtonsEnabled(boolean enable) {
    }

    /**
     * Runs command (a call on resAcc) on a thread of its own with the buttons disabled, then
     * shows resAcc's error message, if any, and enables the buttons again.
     */
    protected void runCommand(final Runnable command) {
	setButtonsEnabled(false);
	Runnable task = new Runnable() {
	    public void run() {
		command.run();
		final String errorMsg = resAcc.getErrorMessage();
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			if (errorMsg != null)
			    showError(errorMsg);
			setButtonsEnabled(true);
		    }
		});
	    }
	};
	new Thread(task).start();
    }

    /**
     * Runs task on the event thread after every fabric update until disposeDialog. resAcc tells
     * of the update on the thread that sent the command.
     */
    protected void listenForFabricUpdates(final Runnable task) {
	fabricListener = new SMFmResourceAccessListener() {
	    public void fabricUpdateFailed(SMFmResourceAccessEvent e) {
	    }

	    public void fabricUpdated(SMFmResourceAccessEvent e) {
		SwingUtilities.invokeLater(task);
	    }

	    public void fabricUpdating(SMFmResourceAccessEvent e) {
	    }
	};
	resAcc.addSMFmResourceAccessListener(fabricListener);
    }

    /**
     * The partition of that name after a fabric update; null once the partition is gone, the
     * dialog then being disposed of.
     */
    protected SMFmPartitionData getPartitionOrDispose(SMFmFabricData fabricData, String name) {
	SMFmPartitionData pd = fabricData.getPartitionByName(name);
	if (pd == null) {
	    String className = getClass().getName();
	    SMFmConfGlobal.DebugPrint(className.substring(className.lastIndexOf('.') + 1) +
				      ": partition " + name + " is gone");
	    disposeDialog();
	}
	return pd;
    }

    /**
     * Adds a label and its field as one row of a GridBagLayout panel, the field taking the
     * width left (fill HORIZONTAL) or its own (NONE), gap pixels above the next row.
     */
    protected static void addGridRow(JPanel panel, int row, String label, JComponent field,
				     int fill, int gap) {
	panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE,
		new Insets(0, 0, gap, 12),
		0, 0));
	panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST,
		fill,
		new Insets(0, 0, gap, 0),
		0, 0));
    }

    // a row of a form: the field takes the width left, 6 pixels above the next row
    protected static void addRow(JPanel panel, int row, String label, JComponent field) {
	addGridRow(panel, row, label, field, GridBagConstraints.HORIZONTAL, 6);
    }

    // a row of a partition's labels: name, then the value in black, 4 pixels above the next row
    protected static void addStat(JPanel panel, int row, String label, JLabel value) {
	value.setForeground(Color.black);
	addGridRow(panel, row, label, value, GridBagConstraints.NONE, 4);
    }

    // a border titled title around the panel, 6 pixels inside the border
    protected static void setGroupBorder(JPanel panel, String title) {
	panel.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(title),
		BorderFactory.createEmptyBorder(0, 6, 6, 6)));
    }

    /**
     * Adds to panel the link striping level buttons 1, 2 and 4, in one group. The text of each
     * button is its level, and may be sent as the level, so it must stay the bare number.
     * @return the buttons, level 1 first
     */
    protected static JRadioButton[] addLevelButtons(JPanel panel) {
	JRadioButton[] buttons = {
	    new JRadioButton("1"), new JRadioButton("2"), new JRadioButton("4")
	};
	ButtonGroup group = new ButtonGroup();
	for (int i = 0; i < buttons.length; i++) {
	    group.add(buttons[i]);
	    panel.add(buttons[i]);
	}
	return buttons;
    }

    /**
     * A panel with title over view, view scrolled in a viewport of width by height.
     */
    protected static JPanel createScrollPanel(String title, JComponent view, int width,
					      int height) {
	JPanel panel = new JPanel(new BorderLayout(0, 6));
	panel.add(new JLabel(title), BorderLayout.NORTH);
	JScrollPane scrollPane = new JScrollPane(view);
	scrollPane.setPreferredSize(new Dimension(width, height));
	panel.add(scrollPane, BorderLayout.CENTER);
	return panel;
    }

    // gives the table a header that shows a tool tip per column, columns not to be reordered
    protected static void setHeaderToolTips(JTable table, String[] toolTips) {
	SMFmToolTipTableHeader header = new SMFmToolTipTableHeader(table.getColumnModel());
	header.setToolTipStrings(toolTips);
	header.setReorderingAllowed(false);
	table.setTableHeader(header);
    }

    /**
     * Table model of one object per row, shown as a check box in column CHECK_COLUMN and as the
     * subclass's text in the others. Rows given to setRows start checked; a subclass that keeps
     * the check marks elsewhere overrides getChecked, setChecked and isCellEditable.
     */
    protected abstract static class CheckBoxTableModel extends AbstractTableModel {

	protected static final int CHECK_COLUMN = 0;

	private String[] colNames;
	// the object of each row, and the row's check mark (Boolean)
	private Vector rows = new Vector();
	private Vector checks = new Vector();

	protected CheckBoxTableModel(String[] colNames) {
	    this.colNames = colNames;
	}

	/**
	 * A table of this model whose rows are not selected, the check box column checkWidth wide.
	 */
	public JTable createTable(int checkWidth) {
	    JTable table = new JTable(this);
	    table.setRowSelectionAllowed(false);
	    TableColumn col = table.getColumnModel().getColumn(CHECK_COLUMN);
	    col.setPreferredWidth(checkWidth);
	    col.setCellRenderer(new SMFmJCheckBoxTableRenderer());
	    col.setCellEditor(new SMFmJCheckBoxTableEditor(new JCheckBox()));
	    return table;
	}

	// the objects of the checked rows, in row order
	public List getCheckedRows() {
	    List checked = new ArrayList();
	    for (int i = 0; i < rows.size(); i++) {
		if (((Boolean)getChecked(i)).booleanValue())
		    checked.add(rows.get(i));
	    }
	    return checked;
	}

	public Class getColumnClass(int column) {
	    return (column == CHECK_COLUMN) ? Boolean.class : String.class;
	}

	public int getColumnCount() {
	    return colNames.length;
	}

	public String getColumnName(int column) {
	    return colNames[column];
	}

	public int getRowCount() {
	    return rows.size();
	}

	public Object getValueAt(int row, int column) {
	    if (column == CHECK_COLUMN)
		return getChecked(row);
	    return getText(rows.get(row), column);
	}

	public boolean isCellEditable(int row, int column) {
	    return column == CHECK_COLUMN;
	}

	/**
	 * Shows rows, one object per row, each checked.
	 */
	public void setRows(Vector rows) {
	    this.rows = rows;
	    checks = new Vector();
	    for (int i = 0; i < rows.size(); i++) {
		checks.add(Boolean.TRUE);
	    }
	    fireTableDataChanged();
	}

	public void setValueAt(Object value, int row, int column) {
	    if (column == CHECK_COLUMN) {
		setChecked(row, value);
		fireTableRowsUpdated(row, row);
	    }
	}

	// the row's check mark
	protected Object getChecked(int row) {
	    return checks.get(row);
	}

	// the text of the row's object in a column other than CHECK_COLUMN; null for none
	protected abstract Object getText(Object row, int column);

	// keeps the row's check mark, a Boolean
	protected void setChecked(int row, Object value) {
	    checks.set(row, value);
	}
    }
}
