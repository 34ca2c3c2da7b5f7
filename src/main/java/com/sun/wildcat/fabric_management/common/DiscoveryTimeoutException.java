package com.sun.wildcat.fabric_management.common;

/** <code>DiscoveryTimeoutException</code>. Used to indicate that discovery data
 * could not be obtained within the specified time frame.
 */
public class DiscoveryTimeoutException extends Exception {

     /**
     * Creates a <code>DiscoveryTimeoutException</code> without a detail message.
     */
    public DiscoveryTimeoutException () {
    }

    /**
     * Creates a <code>DiscoveryTimeoutException</code> with the specified detail message.
     * @param msg the detail message. 
     */
    public DiscoveryTimeoutException(String msg) {
	    // msg becomes the detail message returned by getMessage(); the no-arg constructor leaves
	    // it null.
	    super(msg);
    }	

}
