/*
 * Stand-in for the host console's API exception, thrown by the request
 * classes when the host (here: the agent stand-in) cannot serve a request.
 */
package com.sun.symon.base.client;

public class SMAPIException extends Exception {

    public SMAPIException(String message) {
	super(message);
    }
}
