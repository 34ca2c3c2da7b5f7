/*
 * Stand-in for the host console's topology request API. The entity views
 * come from the agent stand-in, which keeps the state of the host of each
 * fabric member ("Down" when its RSM proxy does not answer) and the time
 * it took that state. Each request asks the agent for them every two
 * seconds and hands them to its response whenever they differ from what
 * it handed last.
 */
package com.sun.symon.base.client.topology;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.alarm.SMAlarmStatusData;

import java.io.Closeable;
import java.util.Vector;

public class SMTopologyRequest {

    /** The agent's entity views of the members' hosts. */
    public static final String TOPOLOGY_URL = "topology";
    private static final long POLL_MILLIS = 2000;

    private SMRawDataRequest req;

    public SMTopologyRequest(SMRawDataRequest req) {
	this.req = req;
    }

    /**
     * @return the handle the add-on passes to SMRawDataRequest.removeURLRequest
     *         to end the request
     */
    public Object getEntityViewsRequest(String url, String period, boolean repeat,
					SMTopologyResponse response, Object handback) {
	Poller poller = new Poller(response, handback);
	poller.setDaemon(true);
	poller.start();
	return poller;
    }

    /**
     * Repeats one request until it is closed.
     */
    private class Poller extends Thread implements Closeable {

	private SMTopologyResponse response;
	private Object handback;
	// set by close, which the handler calls from within a delivery
	private volatile boolean closed;

	Poller(SMTopologyResponse response, Object handback) {
	    this.response = response;
	    this.handback = handback;
	}

	public void close() {
	    closed = true;
	}

	public void run() {
	    Vector urls = new Vector();
	    urls.add(TOPOLOGY_URL);
	    String last = null;
	    while (!closed) {
		try {
		    Thread.sleep(POLL_MILLIS);
		    Vector views = (Vector)req.getURLValue(urls).get(0);
		    StringBuffer states = new StringBuffer();
		    for (int i = 0; i < views.size(); i++) {
			SMAlarmStatusData status = ((SMTopologyEntityViewData)views.get(i)).getAlarmStatusInfo();
			states.append(status.getStateString()).append(status.getTimestamp()).append(" ");
		    }
		    if (!closed && !states.toString().equals(last)) {
			last = states.toString();
			response.getEntityViewsResponse(null, (SMTopologyEntityViewData[])
			    views.toArray(new SMTopologyEntityViewData[views.size()]), handback);
		    }
		} catch (InterruptedException e) {
		    return;
		} catch (SMAPIException e) {
		    // the agent is not there now; ask again
		}
	    }
	}
    }
}
