package com.sun.wildcat.fabric_management.common;

/**
 * Client view of a fabric member, returned by the fabric manager.
 */
public interface NodeDataInterface {

    public String getProxyUsername();

    public String getSolarisHostname();
}
