package com.sun.wildcat.fabric_management.common;

/** 
 * <code>DiscoveryNodeException</code>. Used to pass information about a node
 * on the discovery network, identified by its span container host.
 */
public class DiscoveryNodeException extends Exception {
	
	/**
	 * Package-private, so subclasses in this package read it directly.
	 */
	String scHost;
	
	/** 
	 * Creates a <code>DiscoveryNodeException</code> without a detail message.
	 * @param   scHost   the span container hostname.
	 */
	public DiscoveryNodeException(String scHost) {
		// No detail message is set here, so getMessage() returns null.
		this.scHost = scHost;
	}
	/**
	 * Creates a  <code>DiscoveryNodeException</code> with the specified detail message.
	 * @param   scHost   the span container hostname.
	 * @param   msg   the detail message.
	 */
	public DiscoveryNodeException(String scHost, String msg) {
		super(msg);
		this.scHost = scHost;
	}
	
	/**
	 * Returns the span container hostname.
	 */
	public String getScHost() {
		return scHost;
	}

}
