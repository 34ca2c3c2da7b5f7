/*
 * Dialog that gathers a partition name, a topology choice and one of three link options, and
 * enables OK only once each of these has been supplied. Listeners record each input's state in the
 * selection flags and call tryToEnableOk, which compares them to fourSelected. Pressing OK
 * disables both buttons, packs the choices into a Vector and hands it to SMFmPartitionCreator on a
 * new thread. Cancel or closing the window returns the status label to resAcc and disposes the
 * dialog.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * The New Partition Dialog box, called from the SMFmFabricPopupMenu
*/
class SMFmNewPartitionDialog extends SMFmPartitionDialog {

    /**
     * Tracks whether the partition name holds any non-blank text and stores that in
     * selection[selIndex]; all three document change kinds funnel into checkLength.
     */
    class DocListener implements DocumentListener {
	int selIndex; //index into the selection flags
	public DocListener(int selIndex) {
	    this.selIndex = selIndex;
	}

	public void changedUpdate(DocumentEvent evt) {
	    checkLength(evt);
	}
	
	private void checkLength(DocumentEvent evt) {
	    Document textDoc = evt.getDocument();

	    int length = textDoc.getLength();
	    String name = "";
	    // If the text cannot be read, name stays empty and the input counts as missing.
	    try{
		name = textDoc.getText(0, length).trim();
	    }   
	    catch (Exception e) {}

	    // Whitespace-only names count as empty because of the trim above; an empty name disables
	    // OK directly, without consulting the other flags.
	    if( name.length() > 0 ){
		selection[ selIndex ] = true;
		tryToEnableOk();
		
	    }else{
		selection[ selIndex ] = false;
		okButton.setEnabled( false );
	    }
	}

	public void insertUpdate(DocumentEvent evt) {
	    checkLength(evt);
	}

	public void removeUpdate(DocumentEvent evt) {
	    checkLength(evt);
	}
    }
    
    /**
     * Handles a radio button group: any click marks that group's flag as chosen, and a topology
     * click also keeps the link buttons consistent.
     */
    class RadioListener implements ActionListener {
	int selIndex; 
	public RadioListener(int selIndex) {
	    this.selIndex = selIndex;
	}
	public void actionPerformed(ActionEvent evt) {
	    selection[ selIndex ] = true;
	    // With WCIX the l1 option is disabled and, if it was the current choice, the selection
	    // moves to l2, so l1 does not stay chosen under WCIX; choosing direct connect enables l1
	    // again.
	    if( wcixButton.isSelected()) {
		if( l1Button.isEnabled() ) {
		    l1Button.setEnabled( false );
		}
		if( l1Button.isSelected() ) {
		    l2Button.setSelected( true );
		}


	    }else if( dcButton.isSelected() ){
		if( !l1Button.isEnabled() ) {
		    l1Button.setEnabled( true );
		}	

	    }
	    tryToEnableOk();
	}
    }
    JButton okButton, cancelButton;
    /**
     * Flags indexed by input: 0 is the name, 2 the topology buttons and 3 the link buttons, with 1
     * to 3 set true by resetSelections; index 4 is never set in this class, so it stays false.
     */
    private boolean selection[] = new boolean[ 5 ];
    /**
     * OK is enabled only when selection matches this pattern exactly: the first four flags true
     * and the last one false.
     */
    private static boolean fourSelected[] =
	new boolean[]{ true, true, true, true, false };
    private JLabel status;
    /**
     * Returned by getCreatedPartition; nothing in this class assigns it, so it stays null unless
     * set from outside.
     */
    SMFmPartitionData createdPartition;

    public SMFmNewPartitionDialog(JDialog parent, boolean modal, 
				  SMFmResourceAccess resAcc) {
	super(parent, resAcc, 
	      SMFmConfGlobal.getI18NString("NEW_PARTITION_TITLE"), modal,
	      2);
	
	// buildDialog uses okButton and cancelButton, so addButtonsToPanel must have created them
	// before this call.
	buildDialog();
    }

    public SMFmNewPartitionDialog(JFrame frame, boolean modal, 
				  SMFmResourceAccess resAcc) {
	super(frame, resAcc, 
	      SMFmConfGlobal.getI18NString("NEW_PARTITION_TITLE"), modal,
	      2);
	
	buildDialog();
    }
    
    public void addButtonsToPanel() {
	okButton = new JButton(SMFmConfGlobal.getI18NString("okButton.label"));
	// Only the first character of the localized mnemonic is used; an empty string here would
	// throw.
	okButton.setMnemonic ((SMFmConfGlobal.getI18NString("okButton.mnemonic")).charAt(0));
	cancelButton = new JButton(SMFmConfGlobal.getI18NString("cancelButton.label"));
	
	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);
	
    }

    private void addListeners() {
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    closeDialog();
		}
	    });
	// Both topology buttons share flag 2 and all link buttons share flag 3, so choosing any member
	// of a group satisfies that group.
	partNameText.getDocument().addDocumentListener(new DocListener(0));
	dcButton.addActionListener(new RadioListener(2));
	wcixButton.addActionListener(new RadioListener(2));

	l1Button.addActionListener(new RadioListener( 3 ));
	l2Button.addActionListener(new RadioListener( 3 ));
	l4Button.addActionListener(new RadioListener( 3 ));

	// OK starts disabled because resetSelections leaves the name empty.
	okButton.setEnabled( false );
	okButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The buttons are disabled before the creator thread starts, so a second click cannot
		    // start a second creation.
		    enableAllButtons( false );
		    Vector params = getSelections();
		    createPartition( params );
		}
	    });

	cancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    closeDialog();
		}
		});
    }
    
    protected void addToolTips() {
	super.addToolTips();
	okButton.setToolTipText(SMFmConfGlobal.getI18NString("TT_PMN_OK"));
    }

    private void buildDialog() {
	
	status = resAcc.getStatusJLabel();
	
	addListeners();
	addToolTips();
	
	resetSelections();
	
	pack();
    }


    final void closeDialog() {
        // The status label taken from resAcc in buildDialog is handed back before the window is
        // disposed.
        resAcc.removeStatusJLabel(status);
        setVisible(false);
	dispose();
    }

    //creates the partition in a background thread
    private void createPartition( final Vector vals ) {
	// A null resAcc skips creation entirely.
	if (vals==null || resAcc==null) {
	    return;
	}

	SMFmPartitionCreator pc = 
	    new SMFmPartitionCreator( vals, this );
	(new Thread(pc)).start();
    }

    final void enableAllButtons( boolean enable ) {
	okButton.setEnabled( enable );
	cancelButton.setEnabled( enable );
    }

    public SMFmPartitionData getCreatedPartition() {
	return createdPartition;
    }

    /**
     * Element order is name, topology string, then the text of the first selected link button;
     * with no link button selected, the vector holds only two elements. The name is taken
     * untrimmed, although only its trimmed length was checked.
     */
    private Vector getSelections(){
	Vector data = new Vector();

	data.add( partNameText.getText() );
	
	if( dcButton.isSelected() ) {
	    data.add( SMFmConfGlobal.TOPOLOGY_DIRECT_CONNECT_STRING );
	}else{ // otherwise wcix
	    data.add( SMFmConfGlobal.TOPOLOGY_WCIX_STRING );
	}

	if( l1Button.isSelected() ) {
	    data.add( l1Button.getText() );
	}else if( l2Button.isSelected() ) {
	    data.add( l2Button.getText() );
	}else if( l4Button.isSelected() ) {
	    data.add( l4Button.getText() );
	}
	
	return data;
    }

    /**
     * Defaults are an empty name, direct connect and l1. setSelected does not fire
     * ActionListeners, which is why the flags are set by hand here.
     */
    private void resetSelections() {
	partNameText.setText("");
	selection[ 0 ] = false;

	selection[ 1 ] = true;
	dcButton.setSelected( true );

	selection[ 2 ] = true;
	l1Button.setSelected( true );
	selection[ 3 ] = true;
    }

    private void tryToEnableOk(){
	if( Arrays.equals(selection, fourSelected) ) {
	    okButton.setEnabled( true );
	}else{
	    okButton.setEnabled( false );
	}
    }
}
