package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Dialog should not be allowed to be closed using the window menu, so attempts are
// only logged and otherwise ignored.
final class SMFmAddToPartitionDialogCloseListener extends java.awt.event.WindowAdapter {
    /**
     * Nothing hides or disposes the window here, so a close attempt only produces a debug message.
     */
    public void windowClosing(WindowEvent e) {
        SMFmConfGlobal.DebugPrint("Dialog cannot be closed.");
    }
}
