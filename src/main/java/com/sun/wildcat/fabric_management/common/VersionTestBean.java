package com.sun.wildcat.fabric_management.common;

/**
 * Checks that the running Java is recent enough for the RSM proxy.
 */
public class VersionTestBean {

    /**
     * The oldest Java specification version that is accepted.
     */
    private static final int MIN_VERSION = 4;

    public VersionTestBean() {
    }

    /**
     * Returns true if the Java specification version is 1.4 or later.
     */
    public boolean isJavaVersionOK() {
	String version = System.getProperty("java.specification.version");
	try {
	    if (version.startsWith("1.")) {
		version = version.substring(2);
	    }
	    return Integer.parseInt(version) >= MIN_VERSION;
	} catch (Exception e) {
	    return false;
	}
    }
}
