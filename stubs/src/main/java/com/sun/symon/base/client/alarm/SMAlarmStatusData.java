/*
 * Stand-in for the host console's alarm state of a topology entity.
 * Serializable, since the agent stand-in sends it.
 */
package com.sun.symon.base.client.alarm;

import java.io.Serializable;

public class SMAlarmStatusData implements Serializable {

    private String state;
    private int timestamp;

    public SMAlarmStatusData(String state, int timestamp) {
	this.state = state;
	this.timestamp = timestamp;
    }

    public String getStateString() {
	return state;
    }

    public int getTimestamp() {
	return timestamp;
    }
}
