/*
 * Stand-in for the host console's view of one topology entity.
 * Serializable, since the agent stand-in sends it.
 */
package com.sun.symon.base.client.topology;

import java.io.Serializable;

import com.sun.symon.base.client.alarm.SMAlarmStatusData;

public class SMTopologyEntityViewData implements Serializable {

    private SMAlarmStatusData alarmStatus;

    public SMTopologyEntityViewData(SMAlarmStatusData alarmStatus) {
	this.alarmStatus = alarmStatus;
    }

    public SMAlarmStatusData getAlarmStatusInfo() {
	return alarmStatus;
    }
}
