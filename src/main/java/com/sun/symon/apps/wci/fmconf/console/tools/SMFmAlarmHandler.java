/*
 * Listens for open alarms from the agent and reacts to two kinds: changes to the fabric
 * configuration XML file reported by the fmconf module, and link-status-entry alarms from a module
 * ending in wci-wrsm. openAsyncAlarmConnections registers an asynchronous request, and its replies
 * arrive in getAlarmResponse. For link alarms, that method finds the node, chassis, partition and
 * link in the shared fabricData, updates the link status, and asks for the alarm's close
 * notification, which comes back through the same callback. lastXMLChangedTime, set by
 * getAndSetLastXMLChangedTime, is compared with the agent's XML modification time to decide
 * whether updateFabricPostAlarm runs after a batch.
 */
package com.sun.symon.apps.wci.fmconf.console.tools;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkData;
import com.sun.symon.apps.wci.fmconf.console.presentation.SMRawDataRequestHandle;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.SMRequestStatus;
import com.sun.symon.base.client.alarm.SMAlarmIteratorAsync;
import com.sun.symon.base.client.alarm.SMAlarmObjectData;
import com.sun.symon.base.client.alarm.SMAlarmObjectRequest;
import com.sun.symon.base.client.alarm.SMAlarmObjectResponse;
import com.sun.symon.base.server.types.StInteger;
import com.sun.symon.base.server.types.StString;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as its own alarm response object, so every reply to alreq, open or close, is handled by
 * getAlarmResponse.
 */
public class SMFmAlarmHandler extends SMFmAbstractAlarmHandler implements SMAlarmObjectResponse {

    //
    // Constants for wci-wrsm alarms
    //
    private static final String MODULE_WRSM = "wci-wrsm";
    /**
     * An alarm is treated as a link alarm only when its module ends with MODULE_WRSM and its
     * managed object equals this path exactly.
     */
    private static final String MANAGED_OBJECT_WRSM_LINK_STATUS_ENTRY =
	"node/cluster/linkStatusTable/linkStatusEntry";
    //
    // Property names for WRSM
    //
    private static final String PROPERTY_WRSM_LINK_VALID = "linkValid";
    /**
     * For linkStatus, the live value is fetched from the agent instead of using the alarm's own
     * data.
     */
    private static final String PROPERTY_WRSM_LINK_STATE = "linkStatus";
    /**
     * These five properties, plus linkValid, map to fixed status codes 6 through 11 in
     * getAlarmResponse; any other non-linkStatus property gets 12.
     */
    private static final String PROPERTY_WRSM_LINK_ERROR_TAKEDOWNS = 
	"linkErrorTakedowns";
    private static final String PROPERTY_WRSM_LINK_CFG_TAKEDOWNS = 
	"linkCFGTakedowns";
    private static final String PROPERTY_WRSM_LINK_FAILED_BRINGUPS = 
	"linkFailedBringups";
    private static final String PROPERTY_WRSM_MAX_LINK_ERRORS = 
	"maxLinkErrors";
    private static final String PROPERTY_WRSM_AVG_LINK_ERRORS = 
	"avgLinkErrors";
    //
    // Property names for fmConf
    //
    protected static final String PROPERTY_FMCONF_XML_FILE_MOD_STATUS = 
	"fabricXMLFileModStatus";
    /**
     * Read as an StInteger and multiplied by 1000 in getFabricXMLModTime, so the agent value is
     * taken as seconds.
     */
    protected static final String PROPERTY_FMCONF_XML_FILE_MOD_TIME = 
	"fabricXMLFileModTime";
    /**
     * Writing "1" to this property is how refreshFabricXMLModTime asks the agent to refresh the
     * modification time.
     */
    protected static final String PROPERTY_FMCONF_XML_FILE_MOD_TRIGGER = 
	"fabricXMLFileModTrigger";

    //
    // Local fields
    //
    int agentPort;
    /**
     * Compared with a key built as module + "+" + module instance, so it must be given in that
     * same form.
     */
    String fmconfModule;
    /**
     * Replaced by a new request whenever connections are closed; if construction throws, the
     * exception is only printed and the field stays null.
     */
    SMAlarmObjectRequest alreq;

    /**
     * Milliseconds. It starts at 0, so before the first getAndSetLastXMLChangedTime any positive
     * modification time counts as newer.
     */
    long lastXMLChangedTime;

    //
    // Public methods
    //
    public SMFmAlarmHandler(SMFmResourceAccess resAccess, String agentHost, 
			    int agentPort, String fmconfModule) {
	// The label passed here becomes handlerName, which prefixes the debug output.
	super(resAccess, agentHost, "SFLAlarmHandler");
	this.agentPort = agentPort;
	this.fmconfModule = fmconfModule;
	try {
	    alreq = new SMAlarmObjectRequest(SMRawDataRequestHandle.dataReq,
					     null);
	} catch (SMAPIException smapie) {
	    smapie.printStackTrace();
	}
    }

    //
    // Protected methods 
    //
    protected void closeAsyncAlarmConnections() {
	SMFmConfGlobal.DebugPrint(handlerName + " : NOTICE Closing async " +
			"alarm connections");
	try {
	    // The old request is closed before a new one is built, so a later
	    // openAsyncAlarmConnections registers on a fresh object.
	    alreq.closeConnection();
	    alreq = new SMAlarmObjectRequest(SMRawDataRequestHandle.dataReq,
					     null);
	} catch (Exception smae) {
	    smae.printStackTrace();
	}
    }

    protected void processFabricUpdate() {
	try {
	    // Stores the agent's current modification time, so a later fmconf alarm triggers
	    // updateFabricPostAlarm only if the agent reports a newer time.
	    getAndSetLastXMLChangedTime();
	} catch (Exception e) {
	    SMFmConfGlobal.DebugPrint("Alarm Handler: Could not get " +
			    "fabricXMLFileModTime");
	    e.printStackTrace();	    
	}
    }

    protected void openAsyncAlarmConnections(String[] moURLs) {
	try {   
	    // A null array registers nothing. Null or empty entries are also skipped below.
	    if (moURLs == null) return;
	    SMFmConfGlobal.DebugPrint("**** Registering for alarms ****");
	    // Each URL is trimmed and wrapped in braces. For example, {"a", null, " b "} gives "{a}
	    // {b}" after the final trim.
	    String asoDomainMembers = "";
	    // Build the string from the list of managed objects.
	    for (int moIndex=0; moIndex < moURLs.length; moIndex++) {
		if ((moURLs[moIndex] != null) && (!moURLs[moIndex].equals(""))) {
		    asoDomainMembers = asoDomainMembers + " " + "{" + 
			moURLs[moIndex].trim() + "}";
		}
	    }
	    asoDomainMembers = asoDomainMembers.trim();
	    // Happens when every entry was null or empty; no request is sent.
	    if (asoDomainMembers.equals("")) {
		// No Alarms were registered.
		return;
	    }
	    SMFmConfGlobal.DebugPrint("Requesting alarms for: <" + 
			    asoDomainMembers + ">");
	    // Only open alarms are requested.
	    String alarmStateMask = "{O}";
	    // Request Open alarms for the filtered host.
	    alreq.getAlarms("0", asoDomainMembers, null, null, alarmStateMask,
			    null, null, null, null, this, new Object());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /** Fire closed alarm request 'async' notification handler.
     * @param status - SunSoft MC request status object
     * @param alarms - alarm Vector
     */
    public void getAlarmResponse(SMRequestStatus status,
				 Vector alarms, 
				 Object userObject,
				 SMAlarmIteratorAsync asyncItr) {

	// A null or empty batch returns immediately, with no UI refresh or agent update.
	if ((alarms == null) || (alarms.size() == 0)) {
	    return;
	}

	SMFmConfGlobal.DebugPrint("\n" + handlerName + " : Received new set " +
			"of alarms. size " + alarms.size());

	// Process possible multiple alarms from server
	boolean updateFabricUI = false;
	// Set only when the agent reports an XML modification time newer than lastXMLChangedTime.
	boolean informAgent = false;


	for (int alarmIndex = 0; alarmIndex < alarms.size(); alarmIndex++) {
	    SMFmConfGlobal.DebugPrint("\n" + handlerName + " : alarm " +
			    alarmIndex);

	    SMAlarmObjectData alarm = null;
	    alarm = (SMAlarmObjectData) alarms.get(alarmIndex);

	    String module = alarm.getModule();
	    // With module "m" and instance "i", the key is "m+i", which is matched against
	    // fmconfModule.
	    String moduleKey = module + "+" + alarm.getModuleInstance();
	    String managedObject = alarm.getManagedObject();
	    
	    SMFmConfGlobal.DebugPrint(handlerName + " : Module: " + 
			    module);

	    //
	    // Alarm found for fmconf.
	    //
	    if (moduleKey.equals(fmconfModule)) {
		String property = alarm.getProperty();
		SMFmConfGlobal.DebugPrint(handlerName + " : Got Alarm For: " +
				property);

		//
		// Recieved fmconf status change, update if XML file changed
		//
		if (property.equals(PROPERTY_FMCONF_XML_FILE_MOD_STATUS)) {
		    
		    try {
			long fabricXMLModTime = getFabricXMLModTime();
			
			// The break ends the whole loop, so the rest of the alarms in this batch are skipped.
			// The post-loop UI refresh then runs only if an earlier link alarm set updateFabricUI.
			if (fabricXMLModTime > lastXMLChangedTime) {
			    // New XML file has been generated, update needed
			    informAgent = true;
			    break;
			} else {
			    SMFmConfGlobal.DebugPrint(handlerName + " : " +
					    "No need to update for: " +
					    PROPERTY_FMCONF_XML_FILE_MOD_STATUS + 
					    ":" + new Date(fabricXMLModTime)+
					    ", we have this data");
			}
		    } catch (Exception e) {
			SMFmConfGlobal.DebugPrint(handlerName + " : Could not" +
					" get fabricXMLModTime");
			e.printStackTrace();
		    }
		    
		} else {
		    //
		    // Not a fmconf alarm
		    //
		    SMFmConfGlobal.DebugPrint(handlerName + " : FMC Ignoring");
		}
		//
		// WRSM Alarm
		//
	    }
	    else if ((module.endsWith(MODULE_WRSM)) && 
		     (managedObject.equals(MANAGED_OBJECT_WRSM_LINK_STATUS_ENTRY))) {
		
		// Each lookup below (node by host, chassis by the node's SC host, partition, then link)
		// skips this alarm with continue if it fails, leaving earlier alarms' updates in place.
		String hostName = alarm.getHost(); 
		String moURL = alarm.getMoURL();
		String property = alarm.getProperty();
		String propertyInstance = alarm.getPropertyInstance();
		String alarmState = alarm.getAlarmState();
		String severity = alarm.getSeverity();
		String alarmId = alarm.getAlarmId();
		
		SMFmConfGlobal.DebugPrint(handlerName + " : Alarm Recieved for " + 
				"RSM links");
		SMFmConfGlobal.DebugPrint(handlerName + " : moURL: " +
				moURL);
		SMFmConfGlobal.DebugPrint(handlerName + " : For property: " +
				property);
		
		SMFmNodeData thisNode = null;
		SMFmChassisData thisChassis = null;
		SMFmPartitionData thisPartition = null;
		SMFmWciLinkData thisLink = null;
		
		// Without fabric data there is nothing to match the link against, so the alarm is dropped.
		if (fabricData == null) {
		    SMFmConfGlobal.DebugPrint(handlerName + " : CRAP!");
		    continue;
		}

		thisNode = fabricData.getMemberByHostName(hostName);
		if (thisNode == null) {
		    SMFmConfGlobal.DebugPrint(handlerName + " : Cannot find " +
				    "node for hostName: " + hostName);
		    continue;
		}
		SMFmConfGlobal.DebugPrint(handlerName + " : Found corresponding " +
				"node:" + thisNode.getScHost() + ":" +
				thisNode.getDomainId());
		
		thisChassis = fabricData.getChassisByName(thisNode.getScHost());
		if (thisChassis == null) {
		    SMFmConfGlobal.DebugPrint(handlerName + " : Cannot find " +
				    "chassis for scHost: "+thisNode.getScHost());
		    continue;
		}
		SMFmConfGlobal.DebugPrint(handlerName + " : Found " +
				"corresponding chassis:"+thisChassis.getScHost());

		// Parse the alarm property instance.
		StringTokenizer st = new StringTokenizer(propertyInstance, ",");
		// The property instance needs exactly three comma-separated tokens. The second is the port
		// id, and the first character of the third must be a digit. For example, "a,b,3x" gives
		// port id "b" and link 3.
		if (st.countTokens() != 3) {
		    SMFmConfGlobal.DebugPrint(handlerName + " : Could not " +
				    "parse property instance " + 
				    propertyInstance);
		    continue;
		}
		st.nextToken(); // skip the first token of the list.
		String tSafariPortId = st.nextToken(); 
		// Slot and WCI numbers come from the port id, read according to the node's chassis type.
		int tSlot = SMFmPortIdUtil.getSlotNumber(tSafariPortId, 
						  thisNode.getChassisType());
		int tWci = SMFmPortIdUtil.getWciNumber(tSafariPortId, 
						    thisNode.getChassisType());
		int tLink = Integer.parseInt(st.nextToken().substring(0,1));
		    // to be sure the rxPort data is removed.
		String tAlarmLinkInfo = 
		    "\tsafariPortId: " + tSafariPortId + "\n" +
		    "\tslot: " +   tSlot + "\n" +
		    "\twci: " +    tWci + "\n" +
		    "\tparoli: " + tLink;

		SMFmConfGlobal.DebugPrint(handlerName + " : Searching data " +
				"structures for alarming link:\n" + 
				tAlarmLinkInfo);

		thisPartition = fabricData.getPartitionByLink(thisNode.getScHost(),
							      thisNode.getDomainId(),
							      tSlot, tWci, tLink);
		if (thisPartition == null) {
		    SMFmConfGlobal.DebugPrint("Cannot find partition for: " +
				    thisNode.getScHost() + ":" +
				    thisNode.getDomainId() + "." +
				    tSlot + "." + tWci + "." +
				    tLink);
		    continue;
		}
		SMFmConfGlobal.DebugPrint(handlerName + " : Found link in " +
				"partition:" + thisPartition.getName());
		
		// Get the link from the partition that matches this link.
		thisLink = thisPartition.getLinkByName(thisNode.getScHost(),
						       thisNode.getDomainId(),
						       tSlot, tWci, tLink);
		if (thisLink == null) {
		    SMFmConfGlobal.DebugPrint(handlerName + " : Could not " +
				    "find link for: " + tAlarmLinkInfo);
		    continue;
		}
		SMFmConfGlobal.DebugPrint(handlerName + " : Link is: " +
				thisLink);

/////////////////////////// PROPERTY_WRSM_LINK_STATE //////////////////////
		// Check the current status.
		if (property.equals(PROPERTY_WRSM_LINK_STATE)) {
		    // If this is not the same as the current link state then tell
		    // agent to re-read the tables and update my data:
		    
		    SMFmConfGlobal.DebugPrint(handlerName + " : Getting " +
				    "current status for: " + moURL);
		    // Asks for the current value at the alarm's moURL. The first element of the first
		    // returned row is read as the driver's link status string.
		    Vector urls = new Vector();		    
		    urls.add(moURL);
		    
		    Vector rval = null;
		    try {
			rval = SMRawDataRequestHandle.dataReq.getURLValue(urls);
		    } catch (Exception e1) {
			SMFmConfGlobal.DebugPrint("Could not get state for: " +
					thisLink);
			e1.printStackTrace();
			continue;
		    }

		    // Reset the status's based on the current wrsm status.
		    int tNewStatus = 
			SMFmConfGlobal.getRSMDriverLinkStatus(((StString) ((Vector) rval.get(0)).get(0)).getValue());
		    
		    SMFmConfGlobal.DebugPrint(handlerName + " : Alarm Status" +
				    " reported by WRSM agent: " + 
				    SMFmConfGlobal.getLinkStatusString(tNewStatus));
		    SMFmConfGlobal.DebugPrint(handlerName + " : Current Status" +
				    " of link: " + 
				    SMFmConfGlobal.getLinkStatusString(thisLink.getStatus(PROPERTY_WRSM_LINK_STATE)));
		    
		    //
		    // Check for duplicate alarm
		    //
		    if (thisLink.getStatus(PROPERTY_WRSM_LINK_STATE) == tNewStatus) {
			SMFmConfGlobal.DebugPrint(handlerName + " : NOTICE " + 
					"Alarm already known to handler");
		    } else {
			SMFmConfGlobal.DebugPrint(handlerName + " : NOTICE " + 
					"Connecting to FM to resolve alarm");
			// Runs only when the fetched status differs from the one stored on the link; an equal
			// status is treated as an already-known alarm. Either way, a non-close alarm is then
			// registered for its close notification.
			resAcc.updatePartition(thisPartition.getName());
		    }
		    
		    //
		    // Register for alarm close notification
		    //
		    if (!alarmState.equals("C")) {
			// Then the alarm is not a close.
			registerForCloseAlarm(alarmId);
		    }
		    
		}   // End property type "link status"
		
		// All alarms other than link status 
		else {
		    
		    
///////////////////////////// All other properties /////////////////////////
		    // Get a list of the rxPorts and append to linkList.
		    List tLinkList = thisPartition.getLinksInRoutesByLinkName(thisNode.getScHost(),
									      thisNode.getDomainId(),
									      tSlot, tWci, tLink);
		    // Null means no route contains the link. The non-null list is copied so that adding
		    // thisLink does not change the partition's own list.
		    if (tLinkList == null) {
			// No routes contain the link, this is ok.
			SMFmConfGlobal.DebugPrint(handlerName + " : Could not " + 
					"find a route containing: " + tAlarmLinkInfo);
			tLinkList = new ArrayList();
		    } else {
			tLinkList = new ArrayList(tLinkList);
		    }
		    
		    // Append the wci receive link.
		    tLinkList.add(thisLink);

		    // A close alarm removes this property's status entry from every link in the list: the
		    // links found in routes plus the alarming link itself.
		    if (alarmState.equals("C")) {
			removeLinkStatusEntrys(tLinkList, property);
		    }
		    
		    // update the appropriate status with the alarm status.
		    else {  // Set the status.
			
			// Fallback code for a property not named below.
			int tNewStatus = 12;
			
			if (property.equals(PROPERTY_WRSM_LINK_VALID)) 
			    tNewStatus = 6;
			else if (property.equals(PROPERTY_WRSM_LINK_ERROR_TAKEDOWNS)) 
			    tNewStatus = 7;
			else if (property.equals(PROPERTY_WRSM_LINK_CFG_TAKEDOWNS)) 
			    tNewStatus = 8;
			else if (property.equals(PROPERTY_WRSM_LINK_FAILED_BRINGUPS)) 
			    tNewStatus = 9;
			else if (property.equals(PROPERTY_WRSM_MAX_LINK_ERRORS)) 
			    tNewStatus = 10;
			else if (property.equals(PROPERTY_WRSM_AVG_LINK_ERRORS)) 
			    tNewStatus = 11;
			
			SMFmConfGlobal.DebugPrint(handlerName + " : Alarm " + 
					"Status reported by WRSM agent: " +
					SMFmConfGlobal.getLinkStatusString(tNewStatus));
			
			// The alarm's severity string is converted before being stored with the status on each
			// link.
			setLinkStatusEntrys(tLinkList, property,  tNewStatus, 
					    SMFmConfGlobal.getAlarmSeverity(severity));
			
			// Registered here without checking state, because this branch is reached only when the
			// alarm state is not "C".
			registerForCloseAlarm(alarmId);
		    }
		}

		// Update the route status and severity.
		thisPartition.updateRouteStatusAndSeverity();
		// Set for every link alarm that gets past all the lookups, whether it opened or closed a
		// status entry.
		updateFabricUI = true;

/////////////////////////////////////////////////////////////////////
	    }
	    else {
		//
		// Not an fmc or wrsm alarm
		//
		SMFmConfGlobal.DebugPrint(handlerName + " : ignoring");
	    }
	}

	SMFmConfGlobal.DebugPrint("\n" + handlerName + ": Processed alarm set");

	// Node status is recomputed before chassis status. The modification time is then refreshed, so
	// changes from this batch are not seen later as a newer XML file, and only after that is the
	// UI notified.
	if (updateFabricUI) {
	    
	        // Update chassis and node status based on alarms in route objects.
	        fabricData.updateNodeStatusAndSeverity();
		fabricData.updateChassisStatusAndSeverity();
	    
		// The partition is updated above.
		SMFmConfGlobal.DebugPrint(handlerName + " : Updating the Agent");
		
		try {
		    getAndSetLastXMLChangedTime();
		} catch (Exception e) {
		    SMFmConfGlobal.DebugPrint(handlerName + ": " + "Could not get " +
				    "fabricXMLModTime");
		    e.printStackTrace();
		}
		
		SMFmConfGlobal.DebugPrint(handlerName + " : Updating the GUI");
		// Update the UI
		resAcc.fabricAlarmStateChanged();
	}
	// Runs after any UI update, and only when an fmconf alarm showed a newer XML file.
	if (informAgent) {
	    updateFabricPostAlarm();
	} 
    }

    /**
     * Replies to set requests need no handling, so this is empty.
     */
    public void setAlarmResponse(SMRequestStatus status, Object userObject) {
    }

    /**
     * The refresh trigger is written before the time is read, so the stored value comes after the
     * agent's refresh. If either call throws, lastXMLChangedTime keeps its old value.
     */
    public void getAndSetLastXMLChangedTime() 
	throws SMAPIException {

	// Tell the Agent to refresh his modification time.
	refreshFabricXMLModTime();

	lastXMLChangedTime = getFabricXMLModTime();
    }

    //
    // Private methods
    //

    //
    // Get the fabric xml file modification time from fmconf
    //
    private long getFabricXMLModTime() 
	throws SMAPIException {
	
	// Get the XML file mod time.  
	String requestUrl = SMRawDataRequest.createURL(agentHostIP, 
						       agentPort,
						       fmconfModule, "","","","","");
	String moUrl = SMRawDataRequest.createURL(requestUrl, 
					       "fm.properties", 
					       PROPERTY_FMCONF_XML_FILE_MOD_TIME + "#0",
					       "","");
	Vector urls = new Vector();
	urls.add(moUrl);
	// Takes the first element of the first returned row as an integer. For example, a value of 5
	// becomes 5000 milliseconds.
	long xmlModTime = 1000L*(((StInteger) ((Vector) SMRawDataRequestHandle.dataReq.getURLValue(urls).get(0)).get(0)).getValue()).longValue();
	SMFmConfGlobal.DebugPrint(handlerName + " Got xmlModTime: " + 
				  new Date(xmlModTime));
	return xmlModTime;

    }

    //
    // Tell agent to refresh the XML modification time.
    //
    private void refreshFabricXMLModTime() 
	throws SMAPIException {
	
	SMFmConfGlobal.DebugPrint(handlerName + " Refresh xmlModTime");
	String requestUrl = SMRawDataRequest.createURL(this.agentHostIP, 
						       agentPort,
						       fmconfModule, "","","","","");
	String moUrl2 = SMRawDataRequest.createURL(requestUrl, 
						   "fm.properties", 
						   PROPERTY_FMCONF_XML_FILE_MOD_TRIGGER + "#0",
						   "","");
	Vector urls2 = new Vector();
	urls2.addElement(moUrl2);
	Vector value = new Vector();
	// The values vector holds one row per URL. Here one row with the string "1" goes to the
	// trigger property.
	value.addElement(new StString("1"));
	Vector values = new Vector();
	values.addElement(value);
	SMRawDataRequestHandle.dataReq.setURLValue(urls2, values);

    }

    /**
     * Asks only for the close state of this one alarm id. When it closes, the reply reaches
     * getAlarmResponse with state "C" and clears the status that the open alarm set.
     */
    private void registerForCloseAlarm(String alarmId) {
	try {
	    SMFmConfGlobal.DebugPrint(handlerName + " : Registering for " + 
			    "close alarmID "+alarmId);
	    // Request the close notification for this alarm.
	    alreq.getAlarms("1", null, null, null, "{C}", null, null, null, alarmId,
			    this, new Object());
	} catch (Exception e) {
	    SMFmConfGlobal.DebugPrint(handlerName + " : Could not register " + 
			    "for return alarmID: " + alarmId);
	    e.printStackTrace();
	}
    }

    /**
     * A null list is ignored. Each element must be an SMFmWciLinkData, or the cast throws.
     */
    private static void removeLinkStatusEntrys(List tLinkList, String tStatusProperty) {
	if (tLinkList == null) return;
	for (int i=0; i<tLinkList.size();i++) {
	    SMFmWciLinkData thisLink = (SMFmWciLinkData) tLinkList.get(i);
	    thisLink.removeStatusEntry(tStatusProperty);
	}
    }

    /**
     * Has no null check; the only caller always builds a non-null list that includes the alarming
     * link.
     */
    private static void setLinkStatusEntrys(List tLinkList, 
					    String tStatusProperty, 
					    int tStatus, 
					    int alarmSev) {

	for (int i=0; i < tLinkList.size(); i++) {
	    SMFmWciLinkData thisLink = (SMFmWciLinkData) tLinkList.get(i);
	    // Set the status in the Data Structures.
	    thisLink.setStatus(tStatusProperty, tStatus, alarmSev);
	}
    }
}
