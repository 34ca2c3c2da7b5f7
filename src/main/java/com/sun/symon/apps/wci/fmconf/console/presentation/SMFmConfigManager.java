package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The fabric's XML configuration files, kept by the agent in the folder named after the fabric.
 * Open reads the selected file into the editor (GetTextFile), Save writes the editor under the
 * name in the file name field (SaveTextFile), and Apply configures the fabric from the selected
 * file as saved (ApplyCfgToFab, after which the fabric is read again).
 */
public class SMFmConfigManager extends SMFmAbstractBaseDialog {

    private JList fileList = new JList();
    private JTextField fileNameText = new JTextField(20);
    private JTextArea editor = new JTextArea(20, 60);
    private JButton openButton;
    private JButton saveButton;
    private JButton applyButton;
    private JButton closeButton;
    private JButton helpButton;

    private String folder;
    // names (String) of the files in the folder
    private Vector files = new Vector();
    // the editor holds changes not saved
    private boolean modified = false;

    /**
     * @param fabricName the fabric, and the agent's folder of its configurations
     */
    public SMFmConfigManager(JFrame parent, boolean modal, SMFmFabricData fabricData,
			     String fabricName, SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("CONFIG_MANAGER_TITLE") + " " +
	      fabricName, 2, true, modal);
	this.folder = fabricName;

	initComponents();
	addListeners();
	addToolTips();
	layOutDialog(parent);
	loadFileList();
    }

    public void addButtonsToPanel() {
	closeButton = addPanelButton("closeButton");
	helpButton = addPanelButton("helpButton");
    }

    /**
     * The editor's changes may be dropped: there are none, or the user agrees. Opening a file
     * asks as closing does.
     */
    protected boolean canClose() {
	return !modified || confirm(SMFmConfGlobal.getI18NString("DISCARD_CHANGES_CONFIRM"));
    }

    // on the event thread, as the threads that run the commands call it too
    protected void setButtonsEnabled(final boolean enable) {
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    openButton.setEnabled(enable);
		    saveButton.setEnabled(enable);
		    applyButton.setEnabled(enable);
		    closeButton.setEnabled(enable);
		    helpButton.setEnabled(enable);
		}
	    });
    }

    private void addListeners() {
	addCloseHelpListeners(closeButton, helpButton);

	openButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String name = getSelectedFile();
		    if (name != null && canClose())
			openFile(name);
		}
	    });

	saveButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String name = fileNameText.getText().trim();
		    if (name.length() == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_NO_FILE_NAME"));
			return;
		    }
		    if (name.indexOf('/') != -1 || name.indexOf('\\') != -1) {
			showError(SMFmConfGlobal.getI18NString("ERR_FILE_NAME_PATH"));
			return;
		    }
		    if (editor.getText().trim().length() == 0) {
			showError(SMFmConfGlobal.getI18NString("ERR_EMPTY_FILE"));
			return;
		    }
		    if (files.contains(name)) {
			StringBuffer msg = new StringBuffer(
				SMFmConfGlobal.getI18NString("OVERWRITE_FILE_CONFIRM"));
			msg.append(" ").append(name).append("?");
			if (!confirm(msg.toString()))
			    return;
		    }
		    saveFile(name, editor.getText());
		}
	    });

	applyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String name = getSelectedFile();
		    if (name == null)
			return;
		    StringBuffer msg = new StringBuffer(
			    SMFmConfGlobal.getI18NString("APPLY_CONFIG_CONFIRM"));
		    msg.append(" ").append(name).append("?");
		    if (modified)
			msg.append("\n").append(SMFmConfGlobal.getI18NString("UNSAVED_NOT_APPLIED"));
		    if (confirm(msg.toString()))
			applyFile(name);
		}
	    });

	editor.getDocument().addDocumentListener(new DocumentListener() {
		public void changedUpdate(DocumentEvent e) {
		}

		public void insertUpdate(DocumentEvent e) {
		    modified = true;
		}

		public void removeUpdate(DocumentEvent e) {
		    modified = true;
		}
	    });
    }

    private void addToolTips() {
	fileList.setToolTipText(SMFmConfGlobal.getI18NString("TT_CM_FILE_LIST"));
	fileNameText.setToolTipText(SMFmConfGlobal.getI18NString("TT_CM_FILE_NAME"));
	openButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_CM_OPEN_BUTTON"));
	saveButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_CM_SAVE_BUTTON"));
	applyButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_CM_APPLY_BUTTON"));
    }

    private void applyFile(final String name) {
	runCommand(new Runnable() {
		public void run() {
		    resAcc.applyCfgToFab(name);
		}
	    });
    }

    // the selected file's name; null, after saying so, when none is selected
    private String getSelectedFile() {
	String name = (String)fileList.getSelectedValue();
	if (name == null)
	    showError(SMFmConfGlobal.getI18NString("ERR_NO_FILE_SELECTED"));
	return name;
    }

    private void initComponents() {
	fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	JPanel listPanel = createScrollPanel(SMFmConfGlobal.getI18NString("CONFIG_FILES"), fileList,
					     180, 300);

	openButton = createButton("openButton");
	applyButton = createButton("applyButton");
	JPanel listButtons = new JPanel(new GridLayout(1, 2, 6, 0));
	listButtons.add(openButton);
	listButtons.add(applyButton);
	listPanel.add(listButtons, BorderLayout.SOUTH);

	editor.setFont(new Font("Monospaced", Font.PLAIN, 12));
	JPanel namePanel = new JPanel(new BorderLayout(6, 0));
	namePanel.add(new JLabel(SMFmConfGlobal.getI18NString("FILE_NAME_COLON")),
		      BorderLayout.WEST);
	namePanel.add(fileNameText, BorderLayout.CENTER);
	saveButton = createButton("saveButton");
	namePanel.add(saveButton, BorderLayout.EAST);

	JPanel editorPanel = new JPanel(new BorderLayout(0, 6));
	editorPanel.add(namePanel, BorderLayout.NORTH);
	editorPanel.add(new JScrollPane(editor), BorderLayout.CENTER);

	JPanel mainPanel = new JPanel(new BorderLayout(10, 0));
	mainPanel.add(listPanel, BorderLayout.WEST);
	mainPanel.add(editorPanel, BorderLayout.CENTER);

	addButtonsToPanel();
	addToMainPanel(mainPanel);
    }

    /**
     * Reads the folder's file names on a thread of its own, keeping the selection if the file is
     * still there.
     */
    private void loadFileList() {
	setButtonsEnabled(false);
	Runnable task = new Runnable() {
	    public void run() {
		final Vector names = resAcc.getFileList(folder);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null)
		    showError(errorMsg);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    Object selected = fileList.getSelectedValue();
			    files = (names == null) ? new Vector() : names;
			    fileList.setListData(files);
			    if (selected != null)
				fileList.setSelectedValue(selected, true);
			}
		    });
		setButtonsEnabled(true);
	    }
	};
	new Thread(task).start();
    }

    private void openFile(final String name) {
	setButtonsEnabled(false);
	Runnable task = new Runnable() {
	    public void run() {
		final String text = resAcc.getTextFile(folder, name);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null) {
		    showError(errorMsg);
		} else {
		    SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				editor.setText(text);
				editor.setCaretPosition(0);
				fileNameText.setText(name);
				modified = false;
			    }
			});
		}
		setButtonsEnabled(true);
	    }
	};
	new Thread(task).start();
    }

    /**
     * Saves on a thread of its own, then reads the file names again so a new file is listed.
     */
    private void saveFile(final String name, final String text) {
	setButtonsEnabled(false);
	Runnable task = new Runnable() {
	    public void run() {
		resAcc.saveTextFile(folder, name, text);
		String errorMsg = resAcc.getErrorMessage();
		if (errorMsg != null) {
		    showError(errorMsg);
		    setButtonsEnabled(true);
		    return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    modified = false;
			}
		    });
		loadFileList();
	    }
	};
	new Thread(task).start();
    }
}
