/*
 * Stand-in for the host console's iterator over further alarms of an
 * asynchronous alarm request. The add-on never uses it.
 */
package com.sun.symon.base.client.alarm;

public class SMAlarmIteratorAsync {
}
