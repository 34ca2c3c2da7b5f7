/*
 * Stand-in for the host console's view of one topology entity.
 */
package com.sun.symon.base.client.topology;

import com.sun.symon.base.client.alarm.SMAlarmStatusData;

public class SMTopologyEntityViewData {

    private SMAlarmStatusData alarmStatus;

    public SMTopologyEntityViewData(SMAlarmStatusData alarmStatus) {
	this.alarmStatus = alarmStatus;
    }

    public SMAlarmStatusData getAlarmStatusInfo() {
	return alarmStatus;
    }
}
