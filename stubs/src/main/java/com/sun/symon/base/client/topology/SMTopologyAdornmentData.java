/*
 * Stand-in for the host console's adornment of a topology entity. The
 * add-on never looks inside it.
 */
package com.sun.symon.base.client.topology;

public class SMTopologyAdornmentData {
}
