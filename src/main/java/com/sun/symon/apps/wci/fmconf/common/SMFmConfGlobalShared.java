package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;

/**
 * Constants and helpers shared by the console and the agent. Severities rise
 * from SEVERITY_NONE to SEVERITY_CRITICAL.
 */
public class SMFmConfGlobalShared implements Serializable {

    public static final int SEVERITY_NONE = 0;
    public static final int SEVERITY_CAUTION = 1;
    public static final int SEVERITY_ALERT = 2;
    public static final int SEVERITY_CRITICAL = 3;

    /**
     * Link status codes: 0 up, 1 down, 2 not there, 3 waiting for the SC to
     * take it down, 4 waiting for the SC to bring it up, 5 SC error down;
     * 6 to 12 come from link alarms raised on the nodes.
     */
    public static final int LINK_STATUS_UP = 0;
    public static final int LINK_STATUS_SC_WAIT_DOWN = 3;
    public static final int LINK_STATUS_SC_WAIT_UP = 4;
    public static final int LINK_STATUS_MAX_SC = 5;

    /**
     * Severity of a link in the given status when no alarm gives one: none
     * when up, caution while the SC is changing it, alert for an alarm code
     * and critical when it is down.
     */
    public static int getDefaultLinkSeverity(int linkStatus) {
	if (linkStatus == LINK_STATUS_UP)
	    return SEVERITY_NONE;
	if (linkStatus == LINK_STATUS_SC_WAIT_DOWN || linkStatus == LINK_STATUS_SC_WAIT_UP)
	    return SEVERITY_CAUTION;
	if (linkStatus > LINK_STATUS_MAX_SC)
	    return SEVERITY_ALERT;
	return SEVERITY_CRITICAL;
    }
}
