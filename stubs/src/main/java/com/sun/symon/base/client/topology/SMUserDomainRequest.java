/*
 * Stand-in for the host console's request for its administrative domains.
 * The stand-in host has one domain: the agent it talks to.
 */
package com.sun.symon.base.client.topology;

import com.sun.symon.base.client.SMRawDataRequest;

public class SMUserDomainRequest {

    private SMRawDataRequest req;

    public SMUserDomainRequest(SMRawDataRequest req) {
	this.req = req;
    }

    public SMUserDomainData[] getAllConfiguredDomains() {
	return new SMUserDomainData[] {new SMUserDomainData("Default Domain", req.getHostURL())};
    }
}
