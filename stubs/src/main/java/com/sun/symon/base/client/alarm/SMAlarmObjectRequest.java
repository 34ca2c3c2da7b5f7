/*
 * Stand-in for the host console's alarm request API. getAlarms only
 * registers the response object with its handback; the registrations are
 * held here until closeConnection, so the host stand-in can deliver alarm
 * callbacks to them. No alarm data is made up.
 */
package com.sun.symon.base.client.alarm;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;

import java.util.Vector;

public class SMAlarmObjectRequest {

    // registrations, each Object[] { SMAlarmObjectResponse, handback }
    private Vector registrations = new Vector();

    public SMAlarmObjectRequest(SMRawDataRequest req, Object handback) throws SMAPIException {
    }

    public void closeConnection() {
	registrations.clear();
    }

    /**
     * Registers response to receive the alarms matching the filter; the
     * filter strings are not kept.
     */
    public void getAlarms(String type, String hosts, String modules, String objects,
			  String states, String severities, String from, String to,
			  String alarmId, SMAlarmObjectResponse response, Object handback) {
	registrations.add(new Object[] {response, handback});
    }

    /**
     * @return the registrations, each Object[] { SMAlarmObjectResponse, handback }
     */
    public Vector getRegistrations() {
	return registrations;
    }
}
