/*
 * Stand-in for the host console's topology request API.
 * getEntityViewsRequest only registers the response object with its
 * handback; the registrations are held here so the host stand-in can
 * deliver entity view callbacks to them. No topology data is made up.
 */
package com.sun.symon.base.client.topology;

import com.sun.symon.base.client.SMRawDataRequest;

import java.util.Vector;

public class SMTopologyRequest {

    // registrations, each Object[] { SMTopologyResponse, handback }
    private Vector registrations = new Vector();

    public SMTopologyRequest(SMRawDataRequest req) {
    }

    /**
     * @return the registration, which is also the handle the add-on passes
     *         to SMRawDataRequest.removeURLRequest
     */
    public Object getEntityViewsRequest(String url, String period, boolean repeat,
					SMTopologyResponse response, Object handback) {
	Object[] registration = new Object[] {response, handback};
	registrations.add(registration);
	return registration;
    }

    /**
     * @return the registrations, each Object[] { SMTopologyResponse, handback }
     */
    public Vector getRegistrations() {
	return registrations;
    }
}
