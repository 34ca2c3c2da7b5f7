package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Creates the partition chosen in a new-partition dialog; run on a thread of its own. The values
 * are the name, the topology string and the text of the level button, in that order.
 *
 * On success the dialog gets the created partition and is closed. On failure the user sees the
 * message and the dialog's buttons are enabled again, so the user can change the values and try
 * again.
 */
class SMFmPartitionCreator implements Runnable {

    /**
     * Mode code of an RSM partition, the only kind this console builds.
     */
    private static final int RSM_MODE = 2;

    private Vector values;
    private SMFmNewPartitionDialog dlg;

    SMFmPartitionCreator(Vector values, SMFmNewPartitionDialog dialog) {
	this.values = values;
	this.dlg = dialog;
    }

    public void run() {
	String name = ((String)values.get(0)).trim();
	String topology = (String)values.get(1);

	if (name.length() == 0) {
	    showError(SMFmConfGlobal.getI18NString("ERR_NO_PARTITION_NAME"));
	    return;
	}
	if (values.size() < 3) {
	    showError(SMFmConfGlobal.getI18NString("ERR_NO_STRIPE_LEVEL"));
	    return;
	}
	int level = Integer.parseInt((String)values.get(2));

	SMFmConfGlobal.DebugPrint("SMFmPartitionCreator: creating " + name + ", " + topology +
				  ", link striping " + level);
	SMFmPartitionData partition = dlg.resAcc.createPartition(name,
		SMFmConfGlobal.getModeString(RSM_MODE), topology, level, null);
	String errorMsg = dlg.resAcc.getErrorMessage();
	if (errorMsg != null) {
	    showError(errorMsg);
	    return;
	}
	dlg.createdPartition = partition;
	dlg.closeDialog();
    }

    private void showError(String msg) {
	JOptionPane.showMessageDialog(dlg, msg, SMFmConfGlobal.ERROR_FLAG_PRFX,
				      JOptionPane.ERROR_MESSAGE);
	dlg.enableAllButtons(true);
    }
}
