/*
 * Holds, in public mutable fields, a port and lookup name for each of three RMI endpoints
 * (wrsmProxy, SC, switch), plus a socket timeout and one simulation flag per endpoint.
 */
package com.sun.wildcat.fabric_management.common;

/**
 * Helper class to hold RMI lookup settings.
 */
public class RMILkupSettings {
    public int wrsmProxyPort;
    public String wrsmProxyLkupName;
    public int scPort;
    public String scLkupName;
    public int switchPort;
    public String switchLkupName;
    public int socketTimeout;
    
    /**
     * The constructor does not touch these three flags, so they stay false unless a caller writes
     * the fields directly.
     */
    public boolean proxySimulation = false;
    public boolean scSimulation = false;
    public boolean switchSimulation = false;

    public RMILkupSettings(int wrsmProxyPort, String wrsmProxyLkupName, int scPort, String scLkupName, int switchPort, String switchLkupName, int socketTimeout) {
        super();
        this.wrsmProxyPort = wrsmProxyPort;
        this.wrsmProxyLkupName = wrsmProxyLkupName;
        this.scPort = scPort;
        this.scLkupName = scLkupName;
        this.switchPort = switchPort;
        this.switchLkupName = switchLkupName;
        this.socketTimeout = socketTimeout;
    }

    /**
     * Shows each endpoint as port/name, separated by tabs; socketTimeout and the simulation flags
     * are left out.
     */
    public String toString() {
        return new StringBuffer().append("proxy: ").append(wrsmProxyPort).append("/")
                       .append(wrsmProxyLkupName).append("\tSC: ").append(scPort).append("/")
                       .append(scLkupName).append("\tswitch: ").append(switchPort).append("/")
                       .append(switchLkupName)
                       .toString();
    }
}
