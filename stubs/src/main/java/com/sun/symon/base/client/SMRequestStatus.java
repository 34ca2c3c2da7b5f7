/*
 * Stand-in for the host console's status of an asynchronous request, handed
 * to the response callbacks. The add-on never looks inside it.
 */
package com.sun.symon.base.client;

public class SMRequestStatus {
}
