package com.sun.symon.apps.wci.fmconf.console.tools;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;

import java.util.EventObject;

/**
 * A fabric event from SMFmResourceAccess: the command (one of its
 * ADHOC_COMMAND_* names, or ALARM_COMMAND_FABRIC_STATE_CHANGED) and the
 * object it produced, if any. The fabric is always the source's own.
 */
public class SMFmResourceAccessEvent extends EventObject {

    private Object eventObject;
    private String command;

    public SMFmResourceAccessEvent(SMFmResourceAccess source, Object eventObject, String command) {
	super(source);
	this.eventObject = eventObject;
	this.command = command;
    }

    public Object getEventObject() {
	return eventObject;
    }

    public SMFmFabricData getFabricData() {
	return ((SMFmResourceAccess)getSource()).getFabricData();
    }

    public String getResAccCommand() {
	return command;
    }
}
