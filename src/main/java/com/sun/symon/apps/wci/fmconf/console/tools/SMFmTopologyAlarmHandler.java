/*
 * Watches topology entity views in every configured user domain and calls updateFabricPostAlarm
 * when a view reports the Down state. openAsyncAlarmConnections registers one entity-view request
 * per domain through the shared SMRawDataRequestHandle.dataReq, with this object as the listener,
 * and keeps each returned handle in topologyRequests. Updates then arrive in
 * getEntityViewsResponse, which reacts to a Down alarm unless one was handled too recently.
 * closeAsyncAlarmConnections hands each stored handle back to removeURLRequest and empties the
 * list, undoing what the open step registered.
 */
package com.sun.symon.apps.wci.fmconf.console.tools;

import com.sun.symon.apps.wci.fmconf.console.presentation.SMRawDataRequestHandle;
import com.sun.symon.base.client.SMRequestStatus;
import com.sun.symon.base.client.alarm.SMAlarmStatusData;
import com.sun.symon.base.client.topology.SMTopologyAdornmentData;
import com.sun.symon.base.client.topology.SMTopologyEntityViewData;
import com.sun.symon.base.client.topology.SMTopologyRequest;
import com.sun.symon.base.client.topology.SMTopologyResponse;
import com.sun.symon.base.client.topology.SMUserDomainData;
import com.sun.symon.base.client.topology.SMUserDomainRequest;

import java.util.ArrayList;
import java.util.List;

public class SMFmTopologyAlarmHandler extends SMFmAbstractAlarmHandler implements SMTopologyResponse {

    private static final String SUNMC_DOWN_STATUS = "Down";
    private static final String SUNMC_REQUEST_PERIOD = "3600";
    /**
     * Compared against alarm timestamps in their own units: with lastDownStatusTime at 1000, a
     * Down alarm stamped 1060 is ignored and one stamped 1061 is handled; lastDownStatusTime
     * starts at 0, so the first Down alarm is handled only if its stamp exceeds 60.
     */
    private static final int SUNMC_DOWN_ALARM_TIME_DIFFERENTIAL = 60;

    /**
     * Holds one request handle per domain from openAsyncAlarmConnections;
     * closeAsyncAlarmConnections needs them to cancel each request.
     */
    List topologyRequests = new ArrayList();
    int lastDownStatusTime;

    public SMFmTopologyAlarmHandler(SMFmResourceAccess resAcc, String agentHost) {
        super(resAcc, agentHost, "SFLTopoAlarmHandler");
    }

    protected void closeAsyncAlarmConnections() {
        try {
            SMFmConfGlobal.DebugPrint(super.handlerName + ": Closing Alarms");
            int length = topologyRequests == null ? 0 : topologyRequests.size();
            for (int i = 0; i < length; i++) {
                SMRawDataRequestHandle.dataReq.removeURLRequest(topologyRequests.get(i));
            }
            // Reached only when every removal succeeded; after it, a second close removes nothing
            // and a later open starts from an empty list.
            topologyRequests.clear();
        } catch (Exception e) {
            SMFmConfGlobal.DebugPrint(super.handlerName + ": Closing Topology Alarms failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void getAdornmentsResponse(SMRequestStatus status, SMTopologyAdornmentData[] adornments, Object handback) {
    }    

    public void getEntityViewsResponse(SMRequestStatus status, SMTopologyEntityViewData[] entityViews, Object handback) {
        SMFmConfGlobal.DebugPrint(super.handlerName + ": Got an update.");
        int length = entityViews == null ? 0 : entityViews.length;
                
        for (int i = 0; i < length; i++) {
            SMAlarmStatusData alarmData = entityViews[i].getAlarmStatusInfo();
            String stateString = alarmData.getStateString();
            int currentStatusTime = alarmData.getTimestamp();
            // Down alarms arriving within the differential of the last handled one are ignored
            if (stateString.equalsIgnoreCase(SUNMC_DOWN_STATUS) &&
                    currentStatusTime > lastDownStatusTime + SUNMC_DOWN_ALARM_TIME_DIFFERENTIAL) {
                lastDownStatusTime = currentStatusTime;
                SMFmConfGlobal.DebugPrint(super.handlerName + ": Received Down Node Alarm.");
                updateFabricPostAlarm();
                // Stops at the first accepted Down alarm, so one callback triggers at most one
                // fabric update even when several views are Down.
                break;
            }
        }
    }

    protected void openAsyncAlarmConnections(String[] topoItems) {
        try {
            if (topoItems == null) return;
            
            SMFmConfGlobal.DebugPrint(super.handlerName + ": Opening Alarms");
            
            SMTopologyRequest topology = new SMTopologyRequest(SMRawDataRequestHandle.dataReq);
            SMUserDomainRequest domainReq = new SMUserDomainRequest(SMRawDataRequestHandle.dataReq);
        
            SMUserDomainData[] domains = domainReq.getAllConfiguredDomains();
            int length = domains == null ? 0 : domains.length;
            
            for (int i = 0; i < length; i++) {
                String domainName = domains[i].getDomainName();
                Object obj = topology.getEntityViewsRequest(domains[i].getDomainRootUrl(), SUNMC_REQUEST_PERIOD, true, this, new Object());
                topologyRequests.add(obj);
                SMFmConfGlobal.DebugPrint(super.handlerName + ": RequestingTopology Alarms for domain: " + domainName);
            }
        } catch (Exception e) {
            // An exception part-way through leaves the handles already added in topologyRequests,
            // so a later close still removes them.
            SMFmConfGlobal.DebugPrint(super.handlerName + ": Requesting Topology Alarms failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    protected void processFabricUpdate() {
    }

}
