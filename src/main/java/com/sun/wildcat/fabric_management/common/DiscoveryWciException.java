package com.sun.wildcat.fabric_management.common;

/** 
 * <code>DiscoveryWciException</code>. Used to pass information about a Wci
 * within a given domain on the discovery network, identified by its
 * safari port id.
 */
class DiscoveryWciException extends DiscoveryDomainException{
	
	/**
	 * A boxed Integer, stored as given, so callers of getSafariPortId must expect null.
	 */
	Integer safariPortId;
	
	/** This constructor should be used whenever we cannot talk
	 *  to a WCI in a given domain.
	 * @param scHost SpanContainer Name.
	 * @param domainId Domain Id.
	 * @param safariPortId integer representing the safari port id
	 */
	public DiscoveryWciException(String scHost, String domainId, Integer safariPortId) {
		// scHost and domainId are passed up the chain, and this constructor leaves the detail
		// message null.
		super(scHost, domainId);
		this.safariPortId = safariPortId;
		
	}
	
	/** This constructor may be used when we cannot talk
	 *  to a WCI within a given domain but we have an additional message
	 *  to send along.
	 * @param scHost scHost SpanContainer Name.
	 * @param domainId domainId Domain ID.
	 * @param safariPortId - Integer value of Wci Safari Port Id.
	 * @param msg  Message to include with NodeException. 
	 */
	public DiscoveryWciException(String scHost, String domainId, Integer safariPortId, String msg) {
		super(scHost, domainId, msg);
		this.safariPortId = safariPortId;
	}
	
	/** Returns the safariPortId.
	 * @return safariPortId
	 */
	public Integer getSafariPortId() {
		return safariPortId;
	}
}
