/*
 * Stand-in for the host console's integer value type, as read from module
 * properties. Serializable, since it crosses the wire to the agent stand-in.
 */
package com.sun.symon.base.server.types;

import java.io.Serializable;

public class StInteger implements Serializable {

    private long value;

    public StInteger(long value) {
	this.value = value;
    }

    public Long getValue() {
	return new Long(value);
    }
}
