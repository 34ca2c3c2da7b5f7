/*
 * Collects the description of a node and registers it with the named fabric through
 * resAcc.addNodeToFabric. The constructor builds the fields and buttons, wires the OK listener,
 * adds tool tips and lays the dialog out. Pressing OK runs checkFields: the first message found is
 * shown and nothing is sent. Otherwise registerNode reads the fields on the event thread and makes
 * the call on a worker thread with the buttons disabled. Back on the event thread, it either shows
 * resAcc's error and re-enables the buttons, or disposes the dialog.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Registers a node with the fabric (AddNodeToFabric): a domain of a system controller, or a
 * WCIX switch, which has no domain. The SC host names the node; the other fields describe it.
 * The dialog closes once the node is registered.
 */
public class SMFmRegisterDialog extends SMFmAbstractBaseDialog {

    /**
     * Highest chassis and node type codes; 0 (unknown) is not offered.
     */
    private static final int MAX_CHASSIS = 5;
    private static final int MAX_NODE_TYPE = 7;

    private JTextField scHostText = new JTextField(20);
    private JTextField domainText = new JTextField(20);
    private JTextField hostNameText = new JTextField(20);
    private JComboBox chassisBox = new JComboBox();
    private JComboBox nodeTypeBox = new JComboBox();
    private JTextField ipAddressText = new JTextField(20);
    private JTextField netmaskText = new JTextField(20);
    private JTextField gatewayText = new JTextField(20);
    private JTextField serialText = new JTextField(20);
    private JTextField areaText = new JTextField(20);
    private JTextField descriptionText = new JTextField(20);

    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    private String fabricName;
    private SMFmFabricData fabricData;

    public SMFmRegisterDialog(JFrame parent, String fabricName, SMFmFabricData fabricData,
			      SMFmResourceAccess resAcc) {
	super(parent, resAcc, SMFmConfGlobal.getI18NString("REGISTER_NODE_TITLE"), 3, true, true);
	this.fabricName = fabricName;
	this.fabricData = fabricData;

	// initComponents must run before addListeners and addToolTips, because okButton, cancelButton
	// and helpButton are created only in addButtonsToPanel, which initComponents calls; the other
	// order would leave them null.
	initComponents();
	addListeners();
	addToolTips();
	layOutDialog(parent);
    }

    public void addButtonsToPanel() {
	okButton = addPanelButton("okButton");
	// Making OK the default button lets Enter in any field run the same check-then-register path
	// as a click.
	getRootPane().setDefaultButton(okButton);
	cancelButton = new JButton(SMFmConfGlobal.getI18NString("cancelButton.label"));
	buttonPanel.add(cancelButton);
	helpButton = addPanelButton("helpButton");
    }

    /**
     * Turned off during the remote call so that a second OK cannot send a duplicate request, and
     * turned back on only when that call fails.
     */
    protected void setButtonsEnabled(boolean enable) {
	okButton.setEnabled(enable);
	cancelButton.setEnabled(enable);
	helpButton.setEnabled(enable);
    }

    /**
     * True for an IPv4 address in dotted form, four numbers from 0 to 255.
     */
    static boolean isAddress(String text) {
	StringTokenizer st = new StringTokenizer(text, ".", true);
	int numbers = 0;
	boolean expectNumber = true;
	while (st.hasMoreTokens()) {
	    String token = st.nextToken();
	    if (expectNumber) {
		// At most three digits keeps parseInt within int range, so the 255 test below cannot
		// throw.
		if (token.length() == 0 || token.length() > 3)
		    return false;
		for (int i = 0; i < token.length(); i++) {
		    if (!Character.isDigit(token.charAt(i)))
			return false;
		}
		if (Integer.parseInt(token) > 255)
		    return false;
		numbers++;
	    } else if (!token.equals(".")) {
		return false;
	    }
	    // Numbers and dots must alternate; a repeated dot or two numbers in a row is rejected by
	    // this toggle.
	    expectNumber = !expectNumber;
	}
	// ends on a number, not on a dot
	return numbers == 4 && !expectNumber;
    }

    /**
     * The message for the first address field that holds something other than an address, null
     * when each is empty or an address.
     */
    static String checkAddresses(JTextField[] fields, String[] labels) {
	for (int i = 0; i < fields.length; i++) {
	    String text = fields[i].getText().trim();
	    // Empty fields are skipped, so the IP address, netmask and gateway are all optional; only
	    // text that is present must parse.
	    if (text.length() > 0 && !isAddress(text)) {
		StringBuffer msg = new StringBuffer(SMFmConfGlobal.getI18NString("ERR_BAD_ADDRESS"));
		// The message reads as the error text, the field's label and the rejected text, separated
		// by spaces.
		msg.append(" ").append(labels[i]).append(" ").append(text);
		return msg.toString();
	    }
	}
	return null;
    }

    private void addListeners() {
	addCloseHelpListeners(cancelButton, helpButton);

	okButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String error = checkFields();
		    if (error != null) {
			showError(error);
			return;
		    }
		    registerNode();
		}
	    });
    }

    private void addToolTips() {
	scHostText.setToolTipText(SMFmConfGlobal.getI18NString("TT_RN_SC_HOST"));
	domainText.setToolTipText(SMFmConfGlobal.getI18NString("TT_RN_DOMAIN"));
	hostNameText.setToolTipText(SMFmConfGlobal.getI18NString("TT_RN_HOST_NAME"));
	okButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_RN_OK"));
    }

    /**
     * The message for the first field filled in wrongly, null when all are right.
     */
    private String checkFields() {
	String scHost = scHostText.getText().trim();
	String domain = domainText.getText().trim();
	// The combo items are the strings from getNodeTypeString, so the WCIX type is recognised by
	// its display string and not by a code.
	boolean isSwitch = SMFmConfGlobal.NODE_TYPE_WCIX_STRING.equals(
		nodeTypeBox.getSelectedItem());

	if (scHost.length() == 0)
	    return SMFmConfGlobal.getI18NString("ERR_NO_SC_HOST");
	// The domain is required for every node type except the switch, and a switch must have none,
	// so the SC host alone names it.
	if (!isSwitch && domain.length() == 0)
	    return SMFmConfGlobal.getI18NString("ERR_NO_DOMAIN");
	if (isSwitch && domain.length() > 0)
	    return SMFmConfGlobal.getI18NString("ERR_SWITCH_DOMAIN");
	// A switch node must also have the switch chassis selected; any other chassis is refused.
	if (isSwitch && !SMFmConfGlobal.getChassisString(SMFmChassisData.CHASSIS_SWITCH).equals(
		chassisBox.getSelectedItem()))
	    return SMFmConfGlobal.getI18NString("ERR_SWITCH_CHASSIS");
	// With no fabricData the duplicate check is skipped, and the node is left for the server to
	// accept or reject.
	if (fabricData != null && fabricData.getMemberByName(scHost, domain) != null) {
	    StringBuffer msg = new StringBuffer(SMFmConfGlobal.getI18NString("ERR_NODE_REGISTERED"));
	    msg.append(" ").append(SMFmViewHelper.getNodeId(scHost, domain));
	    return msg.toString();
	}
	// The address fields are checked last, so a missing host or domain is reported before a
	// malformed address.
	return checkAddresses(new JTextField[] {ipAddressText, netmaskText, gatewayText},
			      new String[] {SMFmConfGlobal.getI18NString("IP_ADDRESS"),
					    SMFmConfGlobal.getI18NString("NETMASK_COLON"),
					    SMFmConfGlobal.getI18NString("GATEWAY_COLON")});
    }

    private void initComponents() {
	// Codes start at 1, so combo index i-1 holds the string for code i. For example, index 0 holds
	// the string for chassis code 1.
	for (int i = 1; i <= MAX_CHASSIS; i++) {
	    chassisBox.addItem(SMFmConfGlobal.getChassisString(i));
	}
	for (int i = 1; i <= MAX_NODE_TYPE; i++) {
	    nodeTypeBox.addItem(SMFmConfGlobal.getNodeTypeString(i));
	}

	JPanel fieldPanel = new JPanel(new GridBagLayout());
	JLabel fabricLabel = new JLabel(fabricName);
	fabricLabel.setForeground(Color.black);
	int row = 0;
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("FABRIC_NAME_COLON"), fabricLabel);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("SC_HOST_COLON"), scHostText);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("DOMAIN_ID_COLON"), domainText);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("HOST_NAME_COLON"), hostNameText);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("CHASSIS_COLON"), chassisBox);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("NODE_TYPE_COLON"), nodeTypeBox);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("IP_ADDRESS"), ipAddressText);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("NETMASK_COLON"), netmaskText);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("GATEWAY_COLON"), gatewayText);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("SERIAL_NUMBER_COLON"), serialText);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("LOCATION_COLON"), areaText);
	addRow(fieldPanel, row++, SMFmConfGlobal.getI18NString("DESCRIPTION_COLON"),
	       descriptionText);

	addButtonsToPanel();
	addToMainPanel(fieldPanel);
    }

    /**
     * Sends the fields, trimmed, on a thread of its own with the buttons disabled.
     */
    private void registerNode() {
	// All values are read here, on the event thread, before the worker starts, so the worker never
	// touches a Swing component.
	final String scHost = scHostText.getText().trim();
	final String domain = domainText.getText().trim();
	final String hostName = hostNameText.getText().trim();
	final String chassis = (String)chassisBox.getSelectedItem();
	final String nodeType = (String)nodeTypeBox.getSelectedItem();
	final String ipAddress = ipAddressText.getText().trim();
	final String netmask = netmaskText.getText().trim();
	final String gateway = gatewayText.getText().trim();
	final String serial = serialText.getText().trim();
	final String area = areaText.getText().trim();
	final String description = descriptionText.getText().trim();

	setButtonsEnabled(false);
	Runnable task = new Runnable() {
	    public void run() {
		resAcc.addNodeToFabric(fabricName, scHost, domain, hostName, chassis, ipAddress,
				       netmask, gateway, nodeType, serial, area, description);
		// The error is read on the worker right after the call; a null result is taken as success.
		final String errorMsg = resAcc.getErrorMessage();
		// The result is handed back through invokeLater because showError, setButtonsEnabled and
		// disposeDialog act on Swing components.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    if (errorMsg != null) {
				showError(errorMsg);
				// The buttons are re-enabled and the dialog stays open with its fields intact, so
				// the user can correct them and press OK again.
				setButtonsEnabled(true);
				return;
			    }
			    disposeDialog();
			}
		    });
	    }
	};
	new Thread(task).start();
    }
}
