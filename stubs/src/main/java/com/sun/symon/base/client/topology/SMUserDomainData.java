/*
 * Stand-in for the host console's description of an administrative domain.
 */
package com.sun.symon.base.client.topology;

public class SMUserDomainData {

    private String name;
    private String rootUrl;

    public SMUserDomainData(String name, String rootUrl) {
	this.name = name;
	this.rootUrl = rootUrl;
    }

    public String getDomainName() {
	return name;
    }

    public String getDomainRootUrl() {
	return rootUrl;
    }
}
