/*
 * Stand-in for the host console's callback interface for topology requests.
 */
package com.sun.symon.base.client.topology;

import com.sun.symon.base.client.SMRequestStatus;

public interface SMTopologyResponse {

    public void getAdornmentsResponse(SMRequestStatus status, SMTopologyAdornmentData[] adornments,
				      Object handback);

    public void getEntityViewsResponse(SMRequestStatus status, SMTopologyEntityViewData[] views,
				       Object handback);
}
