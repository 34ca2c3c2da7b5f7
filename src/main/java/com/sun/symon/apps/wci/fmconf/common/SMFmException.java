package com.sun.symon.apps.wci.fmconf.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A fabric manager or agent failure, sent by the agent in an "EXC" reply.
 * Ids 0 to 24 are the fabric manager's exception ids, 100 to 103 the
 * agent's own (unknown, fabric manager unreachable, probe read failed,
 * invalid arguments). The data values map String keys ("type",
 * "parameter_name", "username", "sc_name", "sc_domain", "partition_name",
 * "solaris_hostname") to String values.
 */
public class SMFmException extends Exception {

    private int exceptionID;
    private Map dataValues;

    public SMFmException(String msg, int exceptionID, Map dataValues) {
	super(msg);
	this.exceptionID = exceptionID;
	this.dataValues = (dataValues == null) ? new HashMap() : dataValues;
    }

    public Map getDataValues() {
	return dataValues;
    }

    public String getDefaultMessage() {
	return getMessage();
    }

    public int getExceptionID() {
	return exceptionID;
    }
}
