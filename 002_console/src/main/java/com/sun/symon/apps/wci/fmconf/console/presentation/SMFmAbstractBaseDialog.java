package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Frame of the add-on's dialogs: the subclass's main panel above a row of equal-sized buttons
 * and, when asked for, a status line that resAcc keeps up to date.
 *
 * The subclass creates its buttons in addButtonsToPanel, which it calls itself once its own
 * components exist, and adds its main panel with addToMainPanel.
 */
abstract public class SMFmAbstractBaseDialog extends JDialog {

    protected JPanel buttonPanel;
    protected SMFmResourceAccess resAcc;
    /**
     * The status line, null when the dialog has none.
     */
    protected JLabel status;
    private JPanel mainPanel;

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
}
