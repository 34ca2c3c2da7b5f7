/*
 * Stand-in for the host console's alarm state of a topology entity.
 */
package com.sun.symon.base.client.alarm;

public class SMAlarmStatusData {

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
