/*
 * Stand-in for the host console's alarm request API. The host's alarms
 * come from the agent stand-in, which keeps the current alarm of each thing
 * it watches (the fabric XML's change, each RSM link's state). Once a
 * response is registered, this request asks the agent for that table every
 * two seconds and hands each alarm it has not handed before to the
 * registrations it matches: open alarms to the requests for open alarms,
 * a closed alarm to the request for the close of that alarm id. Host and
 * module filters are not kept.
 */
package com.sun.symon.base.client.alarm;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class SMAlarmObjectRequest {

    /** The agent's table of current alarms. */
    public static final String ALARMS_URL = "alarms";
    private static final long POLL_MILLIS = 2000;

    private SMRawDataRequest req;
    // registrations, each Object[] { SMAlarmObjectResponse, handback, states, alarmId }
    private Vector registrations = new Vector();
    private Thread poller;
    // set by closeConnection, which the handlers call from within a delivery
    private volatile boolean closed;
    // "alarmId state" of the alarms handed on
    private Set delivered = new HashSet();

    public SMAlarmObjectRequest(SMRawDataRequest req, Object handback) throws SMAPIException {
	this.req = req;
    }

    public synchronized void closeConnection() {
	registrations.clear();
	closed = true;
    }

    /**
     * Registers response to receive the alarms in the given states ("{O}"
     * or "{C}"), of the given alarm id if one is given.
     */
    public synchronized void getAlarms(String type, String hosts, String modules, String objects,
				       String states, String severities, String from, String to,
				       String alarmId, SMAlarmObjectResponse response, Object handback) {
	registrations.add(new Object[] {response, handback, states, alarmId});
	if (poller == null && !closed) {
	    poller = new Thread() {
		    public void run() {
			poll();
		    }
		};
	    poller.setDaemon(true);
	    poller.start();
	}
    }

    private void poll() {
	Vector urls = new Vector();
	urls.add(ALARMS_URL);
	while (!closed) {
	    try {
		Thread.sleep(POLL_MILLIS);
		Vector alarms = (Vector)req.getURLValue(urls).get(0);
		for (int i = 0; i < alarms.size() && !closed; i++) {
		    deliver((SMAlarmObjectData)alarms.get(i));
		}
	    } catch (InterruptedException e) {
		return;
	    } catch (SMAPIException e) {
		// the agent is not there now; ask again
	    }
	}
    }

    private void deliver(SMAlarmObjectData alarm) {
	Vector targets = new Vector();
	synchronized (this) {
	    if (!delivered.add(alarm.getAlarmId() + " " + alarm.getAlarmState()))
		return;
	    for (int i = 0; i < registrations.size(); i++) {
		Object[] r = (Object[])registrations.get(i);
		String id = (String)r[3];
		if (String.valueOf(r[2]).indexOf(alarm.getAlarmState()) >= 0 &&
		    (id == null || id.equals(alarm.getAlarmId())))
		    targets.add(r);
	    }
	}
	Vector alarms = new Vector();
	alarms.add(alarm);
	for (int i = 0; i < targets.size(); i++) {
	    Object[] r = (Object[])targets.get(i);
	    ((SMAlarmObjectResponse)r[0]).getAlarmResponse(null, alarms, r[1], null);
	}
    }
}
