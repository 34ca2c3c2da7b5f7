/*
 * Stand-in for the host console's request for its administrative domains.
 * The stand-in host has no configured domains.
 */
package com.sun.symon.base.client.topology;

import com.sun.symon.base.client.SMRawDataRequest;

public class SMUserDomainRequest {

    public SMUserDomainRequest(SMRawDataRequest req) {
    }

    public SMUserDomainData[] getAllConfiguredDomains() {
	return new SMUserDomainData[0];
    }
}
