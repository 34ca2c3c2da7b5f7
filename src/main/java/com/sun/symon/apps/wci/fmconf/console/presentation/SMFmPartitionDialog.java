package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The fields of a partition: its name, its topology (direct connect or WCIX switch) and its link
 * striping level. The text of each level button is the level itself ("1", "2", "4"), so a
 * subclass can send the selected button's text as the level.
 *
 * The constructor builds the fields and then calls addButtonsToPanel, so the subclass's buttons
 * exist when its own constructor goes on.
 */
abstract public class SMFmPartitionDialog extends SMFmAbstractBaseDialog {

    protected JTextField partNameText;
    protected JRadioButton dcButton;
    protected JRadioButton wcixButton;
    protected JRadioButton l1Button;
    protected JRadioButton l2Button;
    protected JRadioButton l4Button;

    public SMFmPartitionDialog(JDialog parent, SMFmResourceAccess resAcc, String title,
			       boolean modal, int buttonCount) {
	super(parent, resAcc, title, buttonCount, true, modal);
	initComponents();
	addButtonsToPanel();
    }

    public SMFmPartitionDialog(JFrame parent, SMFmResourceAccess resAcc, String title,
			       boolean modal, int buttonCount) {
	super(parent, resAcc, title, buttonCount, true, modal);
	initComponents();
	addButtonsToPanel();
    }

    protected void addToolTips() {
	partNameText.setToolTipText(SMFmConfGlobal.getI18NString("TT_PN_NAME"));
	dcButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_PN_DIRECT_CONNECT"));
	wcixButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_PN_WCIX"));
	String tip = SMFmConfGlobal.getI18NString("TT_PM_LINK_STRIPING");
	l1Button.setToolTipText(tip);
	l2Button.setToolTipText(tip);
	l4Button.setToolTipText(tip);
    }

    private void initComponents() {
	partNameText = new JTextField(20);

	dcButton = new JRadioButton(SMFmConfGlobal.TOPOLOGY_DIRECT_CONNECT_STRING);
	wcixButton = new JRadioButton(SMFmConfGlobal.TOPOLOGY_WCIX_STRING);
	ButtonGroup topoGroup = new ButtonGroup();
	topoGroup.add(dcButton);
	topoGroup.add(wcixButton);

	JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	namePanel.add(partNameText);

	JPanel topoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	topoPanel.add(dcButton);
	topoPanel.add(wcixButton);

	JPanel levelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	JRadioButton[] levels = addLevelButtons(levelPanel);
	l1Button = levels[0];
	l2Button = levels[1];
	l4Button = levels[2];

	JPanel fieldPanel = new JPanel(new GridBagLayout());
	addRow(fieldPanel, 0, SMFmConfGlobal.getI18NString("NAME_COLON"), namePanel);
	addRow(fieldPanel, 1, SMFmConfGlobal.getI18NString("TOPOLOGY_TYPE"), topoPanel);
	addRow(fieldPanel, 2, SMFmConfGlobal.getI18NString("LINK_STRIPE_STRING"), levelPanel);

	addToMainPanel(fieldPanel);
    }
}
