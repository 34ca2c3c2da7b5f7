/*
 * Stand-in for the host console's module request API. The stand-in host
 * serves exactly one agent, whose module is taken to be loaded.
 */
package com.sun.symon.base.client.module;

import com.sun.symon.base.client.SMRawDataRequest;

public class SMModuleRequest {

    public SMModuleRequest(SMRawDataRequest req) {
    }

    public boolean isModuleLoaded(String host, int port, String module) {
	return true;
    }
}
