package com.sun.symon.apps.wci.fmconf.console.tools;

/**
 * A command of SMFmResourceAccess failed; the detail text is the message
 * for the user.
 */
public class SMFmResourceAccessException extends Exception {

    public SMFmResourceAccessException(String detail) {
	super(detail);
    }

    public String getDetailExceptionMessageText() {
	return getMessage();
    }
}
