/*
 * Stand-in for the host console's callback interface for alarm requests.
 */
package com.sun.symon.base.client.alarm;

import com.sun.symon.base.client.SMRequestStatus;

import java.util.Vector;

public interface SMAlarmObjectResponse {

    /**
     * @param alarms Vector of SMAlarmObjectData
     */
    public void getAlarmResponse(SMRequestStatus status, Vector alarms, Object handback,
				 SMAlarmIteratorAsync iterator);

    public void setAlarmResponse(SMRequestStatus status, Object handback);
}
