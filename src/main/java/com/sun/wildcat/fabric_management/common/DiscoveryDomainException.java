package com.sun.wildcat.fabric_management.common;

/** 
 * <code>DiscoveryDomainException</code>. Used to pass information about a node
 * within a given domain on the discovery network: the span container host
 * and the domain ID.
 */
class DiscoveryDomainException extends DiscoveryNodeException{
	/**
	 * Both constructors overwrite this, so it holds whatever domain ID the caller passed, null
	 * included.
	 */
	String domainId = null;
	
	/** This constructor should be used whenever we cannot talk
	 *  to a span container in a given domain.
	 * @param scHost SpanContainer Name.
	 * @param domainId Domain ID.
	 */
	public DiscoveryDomainException(String scHost, String domainId) {
		// This constructor leaves the detail message null.
		super(scHost);
		this.domainId = domainId;
		
	}
	
	/** This constructor may be used when we cannot talk
	 *  to a span container in a given domain but we have an additional message
	 *  to send along.
	 * @param scHost scHost SpanContainer Name.
	 * @param domainId domainId Domain ID.
	 * @param msg  Message to include with NodeException. 
	 */
	public DiscoveryDomainException(String scHost, String domainId, String msg) {
		super(scHost, msg);
		this.domainId = domainId;
	}
	
	/** Returns the domain ID.
	 * @return domainId
	 */
	public String getDomainId() {
		return domainId;
	}
	

}
