package com.sun.symon.apps.wci.fmconf.console.tools;

import java.util.EventListener;

/**
 * Told about the commands SMFmResourceAccess sends that change the fabric:
 * fabricUpdating before the command is sent, then fabricUpdated when it
 * succeeded or fabricUpdateFailed when the agent reported a failure. The
 * calls come on the thread that runs the command, not the event thread.
 */
public interface SMFmResourceAccessListener extends EventListener {

    public void fabricUpdateFailed(SMFmResourceAccessEvent e);

    public void fabricUpdated(SMFmResourceAccessEvent e);

    public void fabricUpdating(SMFmResourceAccessEvent e);
}
