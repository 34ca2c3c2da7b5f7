/*
 * Stand-in for the host console's string value type, as read from and
 * written to module properties. Serializable, since it crosses the wire to
 * the agent stand-in.
 */
package com.sun.symon.base.server.types;

import java.io.Serializable;

public class StString implements Serializable {

    private String value;

    public StString(String value) {
	this.value = value;
    }

    public String getValue() {
	return value;
    }
}
