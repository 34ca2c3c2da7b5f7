/*
 * Turns a failed discovery probe of a host into serializable data that clients can read: the
 * exception's message, its SC host, its domain when there is one, and its stack trace as text. The
 * constructor captures everything once, and the getters only read it.
 */
package com.sun.wildcat.fabric_management.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The data of a failure the fabric manager reports to its clients: a
 * failed probe of a host in a discovery run.
 */
public class ExceptionData implements ExceptionDataInterface, Serializable {

	/**
	 * Every instance carries this same ID and name, whatever the exception's subtype.
	 */
	private int exceptionID = UnreachableNodeEx;
	private String exceptionName = "Discovery Exception";
	private String message;
	private String stackTrace;
	private Map dataValues = new HashMap();

	public ExceptionData(DiscoveryNodeException e) {
		message = e.getMessage();
		dataValues.put(SC_NAME_KEY, e.getScHost());
		// Only domain exceptions store a domain, so for the other exceptions getDataValue of the
		// domain key returns null.
		if (e instanceof DiscoveryDomainException) {
			dataValues.put(SC_DOMAIN_KEY, ((DiscoveryDomainException)e).getDomainId());
		}
		// The trace is rendered to a string at construction, so it travels with the serialized
		// data without the exception object.
		ByteArrayOutputStream bso = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(bso));
		stackTrace = bso.toString();
	}

	public int getExceptionID() {
		return exceptionID;
	}

	public String getExceptionName() {
		return exceptionName;
	}

	public String getDataValue(String key) {
		return (String)dataValues.get(key);
	}

	public String getDefaultMessage() {
		return message;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public String toString() {
		return new StringBuffer(exceptionName).append(" ").append(dataValues)
			.append(": ").append(message).toString();
	}
}
