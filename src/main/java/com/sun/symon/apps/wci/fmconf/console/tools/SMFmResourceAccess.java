/*
 * Runs named ad-hoc commands on a remote agent module and keeps a local fabric model in step with
 * the replies. Each public command method fills the shared vdata, cmd and probeURL fields, usually
 * tells listeners an update has started, then calls sendVectorAndWait. That runs
 * sendVectorRunnable on a new thread, which connects, writes vdata as one serialized object and
 * reads back a Vector whose element 0 is a type tag and element 1 the payload, then sets retValue
 * and rdata. On RA_OK the caller merges the payload into fabricData and fires fabricUpdated;
 * failures queue one error message, read once through getErrorMessage, and go to listeners as
 * fabricUpdateFailed. Commands share these fields, so calls rely on running one at a time, and
 * status text reaches the registered JLabels on the Swing event thread.
 */
package com.sun.symon.apps.wci.fmconf.console.tools;

import com.sun.symon.apps.wci.fmconf.common.SMFmAbsentHW;
import com.sun.symon.apps.wci.fmconf.common.SMFmException;
import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmRemoteEnd;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciData;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.SMResourceAccess;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SMFmResourceAccess {

	/**
	 * Set by every constructor to the instance just built, so it always refers to the most
	 * recently created access object.
	 */
	public static SMFmResourceAccess resAcc = null;
    
	/**
	 * Each command name is appended to probeURL after "?runadhoccommand." to pick the agent-side
	 * operation, and is also passed as the command of listener events.
	 */
	public  static final String ADHOC_COMMAND_GET_FABRICS_LIST = "GetFabricsList";
    public  final static String ADHOC_COMMAND_UPDATE_FABRIC_DATA = "GetFabricObject";
    public  final static String ADHOC_COMMAND_GET_FILE_LIST = "GetFileList";
    public  final static String ADHOC_COMMAND_GET_TEXT_FILE = "GetTextFile";
    public  final static String ADHOC_COMMAND_SAVE_TEXT_FILE = "SaveTextFile";
    public  final static String ADHOC_COMMAND_APPLY_CFG_TO_FAB = "ApplyCfgToFab";
    public  final static String ADHOC_COMMAND_CREATE_PARTITION = "CreatePartition";
    public  final static String ADHOC_COMMAND_DELETE_PARTITION = "DeletePartition";
    public  final static String ADHOC_COMMAND_UPGRADE_PARTITION_MAP = "UpgradePartitionMap";
    public  final static String ADHOC_COMMAND_UPGRADE_PARTITION_LIST = "UpgradePartitionList";
    public  final static String ADHOC_COMMAND_UPGRADE_PARTITION_STRIPE = "UpgradePartitionStripe";
    public  final static String ADHOC_COMMAND_DOWNGRADE_PARTITION = "DowngradePartition";
    public  final static String ADHOC_COMMAND_UPDATE_NODES = "UpdateNodes";
    public  final static String ADHOC_COMMAND_UPDATE_PARTITION = "UpdatePartition";
    public  static final String ADHOC_COMMAND_START_DISCOVERY = "StartDiscovery";
    public  final static String ADHOC_COMMAND_IS_DISCOVERY_DONE = "IsDiscoveryDone";
    public  static final String ADHOC_COMMAND_STOP_DISCOVERY = "StopDiscovery";
    public  static final String ADHOC_COMMAND_GET_DISCOVERY_DATA = "GetDiscoveryData";
    public  final static String ADHOC_COMMAND_ADD_NODE_TO_FAB = "AddNodeToFabric";
    public  final static String ADHOC_COMMAND_REM_NODE_FROM_FAB = "RemNodeFromFabric";
    public  final static String ADHOC_COMMAND_UPDATE_NODE_PROPERTIES = "UpdateNodeProperties";
    public  final static String ADHOC_COMMAND_UPDATE_NODE_NC_SLICES = "UpdateNodeNCSlices";
    /**
     * Only fabricAlarmStateChanged uses this, as the event command; it is never sent to the agent.
     */
    public  final static String 
    ALARM_COMMAND_FABRIC_STATE_CHANGED  = "fabricAlarmStateChanged";
    /**
     * Opens the sockets (probeConnect) and supplies the host URL and the locale used for help
     * files.
     */
    private SMRawDataRequest req;
     
    /**
     * Used only by getImage.
     */
    private SMResourceAccess resacc=null;
 
    /**
     * Socket of the current exchange; connect opens it and disconnect closes it.
     */
    private Socket sock;
    /**
     * Holds at most one pending message; read and written only between lockErrorMsg and
     * releaseErrorMsg.
     */
    private String errorMsg;
    private String agentHost;
    private String moduleName;
    private int agentPort;
    // when set, postStatus leaves the status labels untouched
    private boolean overrideDefaultStatus = false;
    
    // runnable used for communication with the server
    private Runnable sendVectorRunnable;
    // is the send vector thread running ?
    private boolean isSendingVector = false;
	private boolean fabricUpdating = false;
	/**
	 * Rebuilt by each command before sendVectorAndWait, since the runnable connects to whatever
	 * value it holds.
	 */
	private  String probeURL;
    
    // contains the return value for the last command sent
    int retValue;
    /**
     * getHelpFileURL joins these as helpDir1 + language + helpDir2 + "/" + file name.
     */
    private static final String helpDir1 = "/opt/SUNWsymon/lib/locale/";
    private static final String helpDir2 = "/help/wci";
    /**
     * RA_ERROR and RA_OK are the values retValue takes; DATABASE_ERROR and DBASE_NO_SAVE_ERROR are
     * the codes displayDBErrorDialog accepts.
     */
    public static final int RA_ERROR = 0;
    public static final int RA_OK = 1;
    public static final int DATABASE_ERROR = 2;
    public static final int DBASE_NO_SAVE_ERROR = 3;
 

     
    // collection of classes that listen for resource access events
    private Vector resourceAccessListeners = new Vector();
    /**
     * Both streams are created anew by connect for every exchange.
     */
    private ObjectInputStream ois;
    private ObjectOutputStream oos;
    /**
     * Name of the last command; the runnable reads it for error texts and listener events.
     */
    private String cmd;
    
    /**
     * Request payload; when null, sendVector writes nothing and the agent gets only the URL.
     */
    private Vector vdata;
    
    /**
     * Reply from the agent: element 0 is the type tag, element 1 the payload; reset to null at the
     * start of every exchange.
     */
    private Vector rdata;
    
    /**
     * Hand-made lock flag for the error message; errorMsgQueued is true while a message waits to
     * be read.
     */
    public boolean errorMsgLocked = false;
    public boolean errorMsgQueued = false;
    
    /**
     * Labels that receive status text; the same list is also handed to the progress thread.
     */
    List statusLabels = new ArrayList();
    
    private SMFmAlarmHandler alarmHandler;
    private SMFmTopologyAlarmHandler topologyAlarmHandler;
    private SMFmFabricData fabricData;
    
    /**
     * Creates the runnable once, then registers the two alarm handlers as listeners so they see
     * every updating, updated and failed event; fabricData starts empty.
     */
    public SMFmResourceAccess(SMRawDataRequest smRawDataRequest, 
    		String agentHost, 
    		int agentPort, 
    		String agentModule) {
    	resAcc = this;
    	sock = null;
    	errorMsg = null;
    	this.agentHost = agentHost;
    	this.agentPort = agentPort;
    	this.moduleName = agentModule;
    	ois = null;
    	oos = null;
    	
    	// Starts as RA_OK before any command has run.
    	retValue = 1;
    	
    	req = smRawDataRequest;
    	resacc = new SMResourceAccess(req);
    	createSendVectorRunnable();
    	alarmHandler = 
    		new SMFmAlarmHandler(this,agentHost,agentPort,moduleName);
    	this.addSMFmResourceAccessListener(alarmHandler);
    	topologyAlarmHandler = new SMFmTopologyAlarmHandler(this,agentHost);
    	this.addSMFmResourceAccessListener(topologyAlarmHandler);
    	fabricData = new SMFmFabricData();
    }
    
    
    /**
     * Sends twelve values in fixed order, with chassis and node type turned into ints; on success
     * element 1 is the new node, added to fabricData. Returns null on any failure.
     */
    public SMFmNodeData addNodeToFabric(
    			String fabric,
				String changeableIP,
				String changeableDomain,
				String changeableName,
				String changeableChassis,
				String changeableIPAddress,
				String changeableNetmask,
				String changeableGateway,
				String changeableNodeType,
				String changeableSerialNumber,
				String area,
				String description) {

    
	    SMFmNodeData rv = null;
	    
	    vdata = new Vector();

	    vdata.add(fabric);
	    vdata.add(changeableIP);
	    vdata.add(changeableDomain);
	    vdata.add(changeableName);
	    vdata.add(new Integer(SMFmConfGlobal.getChassisInt(changeableChassis)));
	    vdata.add(changeableIPAddress);
	    vdata.add(changeableNetmask);
	    vdata.add(changeableGateway);
	    vdata.add(new Integer(SMFmConfGlobal.getNodeTypeInt(changeableNodeType)));
	    vdata.add(changeableSerialNumber);
	    vdata.add(area);
	    vdata.add(description);
	
	    cmd = ADHOC_COMMAND_ADD_NODE_TO_FAB;
	    probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
	    				this.moduleName + "/fmsio/" +
	    				"?runadhoccommand." + cmd; 
	    // Sets fabricUpdating, which makes the runnable report a failure to listeners instead of
	    // only queuing a message.
	    this.fireFabricUpdating(cmd);
	    this.sendVectorAndWait();
   
	    // Safe to read here because the runnable sets retValue before it clears isSendingVector.
	    if (retValue==RA_OK){
	    	rv = (SMFmNodeData)rdata.elementAt(1);
	    	fabricData.addMember(rv);	
	    	this.fireFabricUpdated(rv,cmd);
	    }
	    return rv;
    }
    
    /**
     * Duplicates, as judged by equals, are ignored so a listener is not notified twice.
     */
    public void addSMFmResourceAccessListener(SMFmResourceAccessListener l){
    	
    	if (resourceAccessListeners.contains(l)){
    		return;
    	}
    	
    	resourceAccessListeners.add(l);
    }
    
    /**
     * A null label is ignored so the status loop never meets one.
     */
    public void addStatusJLabel(JLabel l){
    	if (l==null){
    		return;
    	}
    	
    	statusLabels.add(l);
    }
    
    /**
     * The file name travels as a char array; on success a full fabric fetch follows, which fires
     * its own updating and updated events.
     */
    public void applyCfgToFab(String fileName){
    	vdata = new Vector();
    	vdata.add(fileName.toCharArray());
    	
    	cmd = this.ADHOC_COMMAND_APPLY_CFG_TO_FAB;
    	probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd; 
    	this.fireFabricUpdating(cmd);
    	this.sendVectorAndWait();
    	if (retValue==RA_OK){
    		this.updateFabricData(false);
    	}
    } 
    
    /**
     * Drops any pending message, so a later getErrorMessage returns null until a new error is set.
     */
    private void clearEMsg(){
    	lockErrorMsg();
    	errorMsg = null;
    	errorMsgQueued = false;
    	releaseErrorMsg();
    }
    
    public void clearStatusJLabel(){
    	 postStatus(SMFmConfGlobal.getI18NString("STATUS_IDLE"));
    }

    // connect to the sun management center server and get input and output
	// streams
	private synchronized void connect(String url) throws IOException
			  , StreamCorruptedException , SMAPIException 
	{
	  // The ObjectInputStream constructor reads the stream header sent by the peer, so this step
	  // waits until the agent has written one.
	  sock = req.probeConnect(url,null);
	  
	  ois = new ObjectInputStream(sock.getInputStream());
	  oos = new ObjectOutputStream(sock.getOutputStream());
  }
    
    /**
     * Configuration and topology names are turned into ints; the file name is appended only when
     * non-null, so the payload has four or five elements.
     */
    public SMFmPartitionData createPartition(String partition,
    											String configuration,
    											String topology,
    											int count,
    											String filename){
        SMFmPartitionData rv = null;

        vdata = new Vector();
    	vdata.add(partition);
    	vdata.add(new Integer(SMFmConfGlobal.getModeInt(configuration)));
    	vdata.add(new Integer(SMFmConfGlobal.getTopoInt(topology)));
    	vdata.add(new Integer(count));
		if (filename!=null){
			vdata.add(filename);	
		}
	
		cmd = ADHOC_COMMAND_CREATE_PARTITION;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
				this.moduleName + "/fmsio/" +
				"?runadhoccommand." + cmd;
		this.fireFabricUpdating(cmd); 
		this.sendVectorAndWait();
		if (retValue==RA_OK){
			rv = (SMFmPartitionData) rdata.get(1);
			fabricData.addPartition(rv);
			this.fireFabricUpdated(rv,cmd);
		}
		return rv;
	}
    
    
	/**
	 * create the runnable that will be used to do
	 * communicate with the server.
	 */
	private void createSendVectorRunnable() {
	// Reset before each exchange so a stale reply or success flag from an earlier command cannot
	// be read if this one fails early.
	sendVectorRunnable = new Runnable() {
		public void run() {
		
		  rdata = null;

	        // let everybody know we are running
	        isSendingVector = true;

		  retValue=RA_ERROR;
		  clearEMsg();
		  
		// utility variables
		String error = "";
		String statusL = "";
		String statusTotal = "";
	        
	        try {
		 
			statusTotal = "";
			// statusTotal collects finished steps and statusL holds the step in progress, so an
			// error can show how far the exchange got.
			statusL += SMFmConfGlobal
					.getI18NString("STATUS_CONNECTING");
		   
			postStatus(statusL);
		  
		   connect(probeURL);
		  
		   statusL = SMFmConfGlobal
		        	.getI18NString("STATUS_CONNECTION_ESTABLISHED") + ". ";
		   statusTotal += statusL;
		   statusL = SMFmConfGlobal
		        	.getI18NString("STATUS_SENDING_REQUEST");
		   postStatus(statusTotal + statusL);
			
			// Writes nothing when vdata is null, as in getFabricsList.
			sendVector(vdata);
			
			statusL = SMFmConfGlobal
					.getI18NString("STATUS_REQUEST_SENT") + ". ";
			statusTotal = statusL;
			statusL = SMFmConfGlobal
					.getI18NString("STATUS_RECIEVING_RESPONSE");
			postStatus(statusTotal + statusL);

			// rdata holds data from the server
			rdata = getVector();
			// "CPT" marks success; any other tag is a failure.
			String type = (String) rdata.get(0);
			// if the operation was not properly performed
			// inform the user accordingly
			if (!type.equals("CPT")) {
				retValue= RA_ERROR;
				// "EXC": the agent's exception is turned into a message for this command;
				// listeners get a copy of that message as event data.
				if (type.equals("EXC")) {
					SMFmException e = (SMFmException) rdata
								.get(1);
					setEMsg(SMFmExceptionHandler
								.handleException(cmd,e));
					if (fabricUpdating) {
						fireFabricUpdateFailed(new String(
								errorMsg),cmd);
					}
				} else if (type.equals("ABS")) {
					error = SMFmExceptionHandler.getADHOCCommandString(cmd) + ": "
							+ SMFmConfGlobal
							.getI18NString("ABSENT_HW_HEADING");
					error = error + ", "
							+ SMFmConfGlobal
							.getI18NString("LAUNCHING_NETSCAPE");
					setEMsg(error);
					if (fabricUpdating){
						fireFabricUpdateFailed((SMFmAbsentHW)rdata.get(1),cmd);
					}
				} else {
					error = SMFmExceptionHandler.getADHOCCommandString(cmd) + ": "
							+ SMFmConfGlobal
							.getI18NString("UNKOWN_EXCEPTION");
					setEMsg(error);
					if (fabricUpdating){
						fireFabricUpdateFailed(new String(errorMsg),cmd);
					}
				}
			} else {
				retValue=RA_OK;

			}
			
		} 
		catch (Exception e) {
			error = SMFmConfGlobal.getI18NString("STATUS_ERROR");
			error += statusL;
			postStatus(statusTotal + error);
			setEMsg(error + ":" + e.getMessage());
			SMFmConfGlobal.DebugPrint(error + ":" + e.getMessage());
			retValue=RA_ERROR;
			if (fabricUpdating) {
				fireFabricUpdateFailed(error, cmd);
			}
		} finally {
			// Always closes the exchange; the received-and-disconnected status is posted only on
			// success, so an error status stays visible.
			disconnect();
			if (retValue!=RA_ERROR){
				error = SMFmConfGlobal.getI18NString("STATUS_RECIEVED_RESPONSE") + ". ";
				postStatus(error + SMFmConfGlobal.getI18NString("STATUS_DISCONNECTED") + ".");
			}
	        }
		
	        // Runs after the finally block, so the waiting caller resumes only once the streams
	        // are closed and retValue is final.
	        isSendingVector = false;
		}
	};
	}

	
	/**
	 * On success looks up the partition by name in the local model, removes it and sends it as
	 * event data; returns retValue rather than the partition.
	 */
	public int deletePartition(String partitionId) {

		SMFmPartitionData partitionData = null;
		vdata = new Vector();
		vdata.add(partitionId);
		cmd = ADHOC_COMMAND_DELETE_PARTITION;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
			this.moduleName + "/fmsio/" +
			"?runadhoccommand." + cmd;
		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();
		if (retValue==RA_OK){
			partitionData = fabricData.getPartitionByName(partitionId);
			fabricData.removePartition(partitionData);
			this.fireFabricUpdated(partitionData,cmd);
		}
		return retValue;
	}

	/**
	 * Each part is closed only if non-null; oos is flushed before closing. The fields keep their
	 * old references until the next connect replaces them.
	 */
	private synchronized void disconnect() {

		try {
		if (ois !=null)
		ois.close();
		if (oos!=null){
		oos.flush();
		oos.close();
		}
		if (sock!=null)
		sock.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any code other than DATABASE_ERROR shows the no-save message.
	 */
	public void displayDBErrorDialog(JDialog parent, int error) {
		String key = (error == DATABASE_ERROR) ? "DATABASE_ERROR" : "DBASE_NO_SAVE_ERROR";
		JOptionPane.showMessageDialog(parent, SMFmConfGlobal.getI18NString(key),
				SMFmConfGlobal.ERROR_FLAG_PRFX, JOptionPane.ERROR_MESSAGE);
	}
    
    /**
     * rv is taken from rdata before updateNodes, because that second exchange overwrites rdata and
     * retValue. Listeners get the whole fabricData here, not the partition.
     */
    public SMFmPartitionData downgradePartition(
    											String partition,
    											List removedNodeList){
        SMFmPartitionData rv = null;
    	
    	vdata = new Vector();
	    vdata.add(partition);
    	vdata.add(removedNodeList);
    	cmd = this.ADHOC_COMMAND_DOWNGRADE_PARTITION;

	    probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
	    this.fireFabricUpdating(cmd);
	    this.sendVectorAndWait();
	    if (retValue==RA_OK){
	    	rv = (SMFmPartitionData) rdata.get(1);
	    	this.fabricData.addPartition(rv);
	    	this.fireFabricUpdated(fabricData,cmd);
	    	this.updateNodes(removedNodeList);
	    }
	    return rv;
    }
  
    /**
     * Notifies listeners with the current model without contacting the agent.
     */
    public void fabricAlarmStateChanged() {
    	this.fireFabricUpdated(fabricData,this.ALARM_COMMAND_FABRIC_STATE_CHANGED);
	}


	/**
	 * Clears fabricUpdating, copies the listener list under this object's lock so changes during
	 * dispatch do not affect the loop, and returns early when no listener is registered. Called
	 * from the sender thread, so listeners run there.
	 */
	private void fireFabricUpdateFailed(Object data,String command){
		SMFmConfGlobal.DebugPrint("Notifying listeners: fabric update failed");
    	this.fabricUpdating = false;
    	int i;
    	Vector currentListeners = null;
    	synchronized(this){
    		currentListeners = (Vector)this.resourceAccessListeners.clone();
    	}
    	
    	SMFmResourceAccessListener l;
    	int size = currentListeners.size();
    	
    	if (size==0)
    		return;
    	
    	SMFmResourceAccessEvent e = null;
    	
    	e = new SMFmResourceAccessEvent(this,data,command);
    	
    	for (i=0;i<size;i++){
    		l = (SMFmResourceAccessListener)currentListeners.get(i);
    	      l.fabricUpdateFailed(e);
    	}
    }
    
    /**
     * Same dispatch pattern as fireFabricUpdateFailed; the event data is whatever the command
     * produced, such as a node, partition, list, map or the whole model. Runs on the caller's
     * thread.
     */
    private void fireFabricUpdated(Object data,String command){
    	SMFmConfGlobal.DebugPrint("Notifying listeners: fabric updated");
    	this.fabricUpdating = false;
    	int i;
    	Vector currentListeners = null;
    	synchronized(this){
    		currentListeners = (Vector)this.resourceAccessListeners.clone();
    	}
    	
    	SMFmResourceAccessListener l;
    	int size = currentListeners.size();
    	
    	if (size==0)
    		return;
    	
    	SMFmResourceAccessEvent e = null;
    	
    	e = new SMFmResourceAccessEvent(this,data,command);
    	
    	for (i=0;i<size;i++){
    		l = (SMFmResourceAccessListener)currentListeners.get(i);
    	      l.fabricUpdated(e);
    	}
    }


    /**
     * Sets fabricUpdating so failures of the coming exchange are reported to listeners; the event
     * carries no data.
     */
    private void fireFabricUpdating(String command){
    	SMFmConfGlobal.DebugPrint("Notifying listeners: fabric updating on command: "+command);
    	this.fabricUpdating = true;
    	int i;
    	Vector currentListeners = null;
    	synchronized(this){
    		currentListeners = (Vector)this.resourceAccessListeners.clone();
    	}
    	
    	SMFmResourceAccessListener l;
    	int size = currentListeners.size();
    	
    	if (size==0)
    		return;
    	
    	SMFmResourceAccessEvent e = null;
    	
    	e  = new SMFmResourceAccessEvent(this,null,command);
    	
    	for (i=0;i<size;i++){
    		l = (SMFmResourceAccessListener)currentListeners.get(i);
    	      l.fabricUpdating(e);
    	}
    }
  
    public String getAgentHost(){
    	return this.agentHost;
    }
  
    public String getAgentModule(){
    	return this.moduleName;
    }
  
    public int getAgentPort(){
    	return this.agentPort;
    }
 
    /**
     * Fires no updating event, so a failure is only queued as a message. Returns the reply list or
     * null.
     */
    public List getDiscoveryData(){
        List rv = null;

    	cmd = this.ADHOC_COMMAND_GET_DISCOVERY_DATA;
    	probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		
       	this.sendVectorAndWait();
       	if (retValue==RA_OK){
       		rv = (List)rdata.elementAt(1);
       	}
       	return rv;
    }
   
    /**
	 * return current error message
	 * @return error message, null if no message
	 */
	public String getErrorMessage(){
		// Consumes the message: returns a copy and clears it, so a second call returns null until
		// another error is set.
		String m;
		
		lockErrorMsg();
		
		if (!errorMsgQueued){
			releaseErrorMsg();
			return null;
		}
		
		errorMsgQueued = false;
		m = new String(errorMsg);
		errorMsg = null;
		
		releaseErrorMsg();
		return m;
	}
   
    /**
	 * @return Returns the fabricData.
	 */
	public SMFmFabricData getFabricData() {
		return fabricData;
	}
  
    /**
     * vdata is null, so the request carries no payload. Returns null on failure.
     */
    public Vector getFabricsList(){
		
	    // value to be returned
	    Vector rv = null;

	    // get the fabrics list 
	    cmd = ADHOC_COMMAND_GET_FABRICS_LIST;
	    vdata = null;
	    probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
	    				this.moduleName + "/fmsio/" +
	    				"?runadhoccommand." + cmd; 

		this.sendVectorAndWait();
		if (retValue==RA_OK){
			rv = (Vector)rdata.elementAt(1);
		}
		return rv;
	}
    
    /**
     * The reply's element 1 is the file list; null on failure.
     */
    public Vector getFileList(String type){
		
	    // value to be returned
	    Vector rv = null;

	    vdata = new Vector();
	    vdata.add(type);
	    cmd = this.ADHOC_COMMAND_GET_FILE_LIST;
	    probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
	    				this.moduleName + "/fmsio/" +
	    				"?runadhoccommand." + cmd; 

	    this.sendVectorAndWait();
	    
      	if (retValue==RA_OK){
      		rv = (Vector)rdata.get(1);
      	}
		
		return rv;
	}
   
    
    /**
     * Names starting with "file:" are used as given. Otherwise the locale language picks the
     * folder, with "en" mapped to "C"; for example "fr" and "x.html" give "file:" + helpDir1 +
     * "fr" + helpDir2 + "/x.html". A malformed URL gives null.
     */
    public URL getHelpFileURL(String filename){
		
		this.clearEMsg();
		String urlToCheck = "";
                URL rv = null;
		
		if (filename.startsWith("file:")){
			urlToCheck = filename;
		} else {
			String lang = req.getLocale().getLanguage();
    	
			if (lang.compareTo("en")==0)
				lang = "C";
			
			urlToCheck = helpDir1 + lang + helpDir2 + "/" + filename;
			urlToCheck = "file:" + urlToCheck;
		}
		
		try {
			rv = new URL(urlToCheck);
			
		} catch (Exception e){
			SMFmConfGlobal.DebugPrint(e.toString());
		}
            
		return rv;
	}

    // sends UpdateNodes for the "host:domainId" ids; UpdateNodes takes no flag, so refresh is not sent
    public Map getHostWciInfo(Object[] nodes, boolean refresh) throws SMFmResourceAccessException {
    	// The array is copied into a modifiable list; the message is read after the call, and a
    	// queued one turns into an exception.
    	Map rv = updateNodes(new ArrayList(Arrays.asList(nodes)));
    	String msg = getErrorMessage();
    	if (msg != null)
    		throw new SMFmResourceAccessException(msg);
    	return rv;
    }

    /**
     * Clears any pending message first, so callers read only errors from the image load.
     */
    public Image getImage(String imageFile){
		this.clearEMsg();
		return resacc.getImage(imageFile);	
	}
    
	public boolean getOverrideStatus(){
		return this.overrideDefaultStatus;
	}
    
    /**
     * The new label is registered before it is returned, so it gets later status updates.
     */
    public JLabel getStatusJLabel(){
    	JLabel rv = new JLabel();
    	statusLabels.add(rv);
    	return rv;
    }
    
    /**
     * Returns an empty string, not null, on failure or when the reply has only the tag; the text
     * arrives as a char array.
     */
    public String getTextFile(String type,String filename){
		
		String rv = new String();
		
		vdata = new Vector();
		vdata.add(type);
	    vdata.add(filename);
	 
	    cmd = this.ADHOC_COMMAND_GET_TEXT_FILE;
	    probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
	    				this.moduleName + "/fmsio/" +
	    				"?runadhoccommand." + cmd; 

	    this.sendVectorAndWait();
	    if (retValue==RA_OK){
	    	if (rdata.size()>1){
	    		rv = new String((char [])rdata.elementAt(1));
	    	}
	    }
		
		return rv;
	}

	// get the return vector from the server
	private synchronized Vector getVector() throws 
											OptionalDataException, ClassNotFoundException, IOException{
		Vector rv;
	
		// Reads exactly one object per exchange; a reply that is not a Vector raises
		// ClassCastException, caught by the runnable.
		rv = (Vector)ois.readObject();
	
		return rv;
	}
	
    /**
     * Returns false both when discovery is running and when the exchange fails.
     */
    public boolean isDiscoveryDone(){
        boolean rv = false;
        vdata = new Vector();
    	cmd = this.ADHOC_COMMAND_IS_DISCOVERY_DONE;
    	probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		
       	this.sendVectorAndWait();
       	if (retValue==RA_OK){
       		rv = ((Boolean)rdata.elementAt(1)).booleanValue();
       	}
       	return rv;
    }
  
    /**
     * Runs on its own thread so starting the browser, and any error dialog, does not block the
     * caller.
     */
    public void launchHostdetails(String scHost){
    	
    	final String sc = scHost;
    	
    	Thread t = new Thread(){
    		public void run(){
    			String command = req.getHostURL() + SMFmConfGlobal.HOST_DETAILS_URL + sc;
    			launchNetscape(command);
    		}
    	};
    	t.start();
    }
  
    public void launchNetscape(String url){
    	// Runtime.exec(String) splits the command on whitespace, so the URL must contain no spaces
    	// to stay one argument.
    	String commandLine = "netscape " + url;
    	
    	try {
    		Runtime.getRuntime().exec(commandLine);
    	} catch (Exception e){
    		JOptionPane.showMessageDialog(null,
    										"Cannot launch netscape: "
											+ e.getMessage() ,
											SMFmConfGlobal.ERROR_FLAG_PRFX,
											JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
    	}
    	
    }
  
	/**
	 * set message lock
	 */
	private synchronized void lockErrorMsg(){
		try{
			while (errorMsgLocked){
				wait(3000);
			}
		}
		catch (InterruptedException ie) {
		}
		
		errorMsgLocked = true;
	}
  
	public void overrideDefaultStatus(boolean b){
		this.overrideDefaultStatus = b;
	}
  
	/**
	 * posts message to status box, unless overrridden
	 * @param status
	 */
	synchronized public void postStatus(String status){
		
		// A null status is printed and ignored.
		if (status==null){
			System.out.println("Message was null");
			return;
		}
			
		// When overridden nothing changes; otherwise the labels are set later on the Swing event
		// thread through invokeLater.
		if (!overrideDefaultStatus){
			final String message = status;
			final SMFmResourceAccess acc = this;
			SwingUtilities.invokeLater(new SMFmUpdateStatusJLabelsRunnable(message,acc));
		}
	}
  
    	/**
	 * release message lock
	 */
	private synchronized void releaseErrorMsg(){
		errorMsgLocked = false;
	}
	
	/**
	 * Ids are "host:domain" or "host": "sc1:2" looks up ("sc1","2"), "sc1" looks up ("sc1",""),
	 * and ids with other token counts are skipped. Listeners get the original list.
	 */
	public void remNodeFromFabric(List nodes){

		vdata = new Vector();

		vdata.add(nodes);
		

	    cmd = this.ADHOC_COMMAND_REM_NODE_FROM_FAB;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();	
		StringTokenizer st;
		if (retValue==RA_OK){
			// update network view
			int i;
			
			for (i=0;i<nodes.size();i++){
				st = new StringTokenizer((String)nodes.get(i),":");
				if (st.countTokens()==2){
					fabricData.removeMember(fabricData.getMemberByName(st.nextToken(),
							st.nextToken()));
				} else if (st.countTokens()==1){
					fabricData.removeMember(fabricData.getMemberByName(st.nextToken(),""));
				}
			}
			
			this.fireFabricUpdated(nodes,cmd);
		}
	}
	
	public void removeSMFmResourceAccessListenr(SMFmResourceAccessListener l){
		
		// Prints whether the listener was found; an unknown listener leaves the list unchanged.
		if (resourceAccessListeners.remove(l)){
			System.out.println("Listener removed");
		} else {
			System.out.println("ERROR: Listner not removed");
		}
	}
	
	public void removeStatusJLabel(JLabel l){
    	statusLabels.remove(l);
    }
    
	/**
	 * Data is sent as a char array; no listener events fire, so the outcome is seen only through
	 * retValue and getErrorMessage.
	 */
	public void saveTextFile(String folder,String filename,String data){
	    
		vdata = new Vector();
		vdata.add(folder);
		vdata.add(filename);
		vdata.add(data.toCharArray());
			
	 
		cmd = this.ADHOC_COMMAND_SAVE_TEXT_FILE;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
					this.moduleName + "/fmsio/" +
					"?runadhoccommand." + cmd; 

		this.sendVectorAndWait();
	}

	// write the vector to the server, if there is one
	private synchronized void sendVector(Vector vdata) throws IOException {
		
		if (vdata == null)
			return;
	            
	      // Trims the vector's spare capacity before it is serialized.
	      vdata.trimToSize();
	      oos.writeObject(vdata);
	      oos.flush();
	}   
 	
	// send vector on a separate thread and wait until it is done
	private void sendVectorAndWait() {

		// The flag is set before the thread starts so the loop cannot exit before the runnable
		// runs. The caller then polls every second until the runnable clears it, so replies wait
		// up to one extra second; exceptions here are discarded.
		try {
			System.out.println("Starting send vector and wait");
			isSendingVector = true;
			Thread sender = new Thread(sendVectorRunnable);
			sender.start();
			SMFmProgressThread progressThread = new SMFmProgressThread(
					sender, statusLabels);
			progressThread.start();
			while (isSendingVector) {
				Thread.sleep(1000);
			}
			
		} catch (Exception e) {
		}
	}

	// set the current error message
	private void setEMsg(String msg){
		// Keeps only the first message: a null message, or one arriving while another is queued,
		// is dropped.
		lockErrorMsg();
		if ((msg!=null) && (errorMsg==null) && (!errorMsgQueued)){
			this.errorMsg = new String(msg);
			this.errorMsgQueued = true;
		}
		releaseErrorMsg();
	}
   
    /**
     * Returns -1 on failure, otherwise the integer in the reply.
     */
    public int startDiscovery(Map serverMap){
        int rv = -1;
        
        vdata = new Vector();
        
		vdata.add(serverMap);
    	
		cmd = this.ADHOC_COMMAND_START_DISCOVERY;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;	
		this.sendVectorAndWait();
		if (retValue==RA_OK){
			rv = ((Integer)rdata.elementAt(1)).intValue();
		}
		return rv;
    }
   
    /**
     * Sends an empty payload; the outcome is seen only through retValue and the error message.
     */
    public void stopDiscovery(){
        cmd = this.ADHOC_COMMAND_STOP_DISCOVERY;
        vdata = new Vector();
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		this.sendVectorAndWait();
    }
    

    /**
     * Each list entry is a two-element array: ends[0] is the local end and ends[1] the remote one.
     * Entries whose node or wci is missing from the model are skipped. Returns null when the fetch
     * fails and an empty map when nothing matched.
     */
    public Map updateDiscoveryData(){
    	Map rv = new HashMap();
        
		List data = getDiscoveryData();
		if (data==null){
			return null;
		}
		
		int i;
	
		SMFmRemoteEnd[] ends;
		SMFmNodeData mynode;
		SMFmNodeData remotenode;
		SMFmWciData mywci;
		SMFmWciData remotewci;
		
		for (i=0;i<data.size();i++){
			ends = (SMFmRemoteEnd [])data.get(i);
			// try to find the my node
			mynode = this.fabricData.getMemberByName(ends[0].getSCName(),
														ends[0].getSCDomain());
			if (mynode==null){
				SMFmConfGlobal.DebugPrint("Could not find node for: "
           				+ends[0]);
				continue;
			}
			// try to find the my wci
			mywci = mynode.getWci(ends[0].getSlot(),ends[0].getWci());
			if (mywci==null){
				SMFmConfGlobal.DebugPrint("Could not find wci for: "
           				+ends[0]);
				continue;
			}
			// try to find the remote node
			remotenode = this.fabricData.getMemberByName(ends[1].getSCName()
															,ends[1].getSCDomain());
			if (remotenode==null){
				SMFmConfGlobal.DebugPrint("Coult not find node for: "
           				+ends[1]);
				continue;
			}
			// try to find the remote wci
			remotewci = remotenode.getWci(ends[1].getSlot(),ends[1].getWci());
			if (remotewci==null){
				SMFmConfGlobal.DebugPrint("Could not find wci for: "
           				+ends[1]);
				continue;
			}
			// set the two remote ends
			mywci.setRemoteEnd(ends[0].getPort(),ends[1]);
			remotewci.setRemoteEnd(ends[1].getPort(),ends[0]);
			
			// Key is scHost + ":" + domainId, e.g. "sc1" and 0 give "sc1:0"; a node in several
			// links keeps one entry.
			rv.put(mynode.getScHost() + ":" + mynode.getDomainId(),mynode);
			rv.put(remotenode.getScHost() + ":" + remotenode.getDomainId(),
					remotenode);
		}
		return rv;
    }
   
	/**
	 * forceRediscovery is sent as a Boolean; the reply is merged into the existing fabricData
	 * object, which is never replaced, so listeners holding it see the changes.
	 */
	public void updateFabricData(boolean forceRediscovery){
    	this.vdata = new Vector();
    	this.vdata.add(new Boolean(forceRediscovery));
    	cmd = this.ADHOC_COMMAND_UPDATE_FABRIC_DATA;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		
		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();
	
    	if (retValue==RA_OK){
    		fabricData.updateFabricData((SMFmFabricData)rdata.elementAt(1));
    		this.fireFabricUpdated(fabricData,cmd);
    	}
    	
    }
    
   
    /**
     * Sends host, domain id and slice count; on success the returned node replaces the member data
     * and is the event data.
     */
    public SMFmNodeData updateNodeNCSlices(String host, String domainid,int ncslices){
    	
    	SMFmNodeData rv = null;
    	vdata = new Vector();
    	vdata.add(host);
    	vdata.add(domainid);
    	vdata.add(new Integer(ncslices));
		
    	cmd = this.ADHOC_COMMAND_UPDATE_NODE_NC_SLICES;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();	
		
		
		if (retValue==RA_OK){
			rv = (SMFmNodeData)rdata.get(1);
			fabricData.updateMemberData(rv);
			this.fireFabricUpdated(rv,cmd);
		}
    
		
		return rv;
    }
   
    
    /**
     * Same flow as updateNodeNCSlices, with the property map as third payload element.
     */
    public SMFmNodeData updateNodeProperties(String host,String domainid, Map properties){
    	

    	SMFmNodeData rv = null;
    	vdata = new Vector();
    	vdata.add(host);
    	vdata.add(domainid);
    	vdata.add(properties);
		
    	cmd = this.ADHOC_COMMAND_UPDATE_NODE_PROPERTIES;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;

		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();	
		
		
		if (retValue==this.RA_OK){
			rv = (SMFmNodeData)rdata.get(1);
			this.fabricData.updateMemberData(rv);
			this.fireFabricUpdated(rv,cmd);
		}
		return rv;
    }
   

    /**
     * Only the reply map's values are merged into the model; listeners receive the whole map.
     * Returns null on failure.
     */
    public Map updateNodes(List nodes){
    	Map rv = null;
    	
    	vdata = new Vector();
    	vdata.add(nodes);
		
    	cmd = this.ADHOC_COMMAND_UPDATE_NODES;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		
		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();	
		
		
		if (retValue==RA_OK){
			rv = (Map)rdata.get(1);
			this.fabricData.updateMemberData(new ArrayList(rv.values()));
			this.fireFabricUpdated(rv,cmd);
		}
		
		return rv;
    }
   
    /**
     * addPartition is used for an existing partition here, so it also serves to refresh one.
     */
    public SMFmPartitionData updatePartition(String partition){
        SMFmPartitionData rv = null;

        vdata = new Vector();
    	vdata.add(partition);
    	cmd = this.ADHOC_COMMAND_UPDATE_PARTITION;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;

		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();
		if (retValue==RA_OK){
			rv = (SMFmPartitionData)rdata.get(1);
			this.fabricData.addPartition(rv);
			this.fireFabricUpdated(rv,cmd);
		}
		return rv;
	}
    
    
    
    /**
     * Stripe form of the upgrade: sends the target partition and the nodes-per-stripe count.
     */
    public SMFmPartitionData upgradePartition(
    				String destPartition,
    				int nodesPerStripe){
		
    	SMFmPartitionData rv = null;

        vdata = new Vector();
		vdata.add(destPartition);
		vdata.add(new Integer(nodesPerStripe));
		cmd = this.ADHOC_COMMAND_UPGRADE_PARTITION_STRIPE;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		
		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();
		if (retValue==RA_OK){
			rv = (SMFmPartitionData)rdata.get(1);
			this.fabricData.addPartition(rv);
			this.fireFabricUpdated(rv,cmd);
		}
		return rv;
	}
	    
	    
	/**
	 * List form: sends the target partition, a topology list and a map.
	 */
	public SMFmPartitionData upgradePartition(
	String destPartition,
	List topo,
	Map pmap){
		
		
		
		vdata = new Vector();
		vdata.add(destPartition);
		vdata.add(topo);
		vdata.add(pmap);
	SMFmPartitionData rv = null;
		cmd = this.ADHOC_COMMAND_UPGRADE_PARTITION_LIST;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();
		if (retValue==RA_OK){
			rv=(SMFmPartitionData)rdata.get(1);
			this.fabricData.addPartition(rv);
			this.fireFabricUpdated(rv,cmd);
		}
		return rv;
	}
    
   	/**
   	 * Map form: sends the target partition with source and target maps; like the other forms, it
   	 * stores the returned partition.
   	 */
   	public SMFmPartitionData upgradePartition(
	String destPartition,
	Map sourceMap,
	Map targetMap){
		
		vdata = new Vector();
		vdata.add(destPartition);
		vdata.add(sourceMap);
		vdata.add(targetMap);
		SMFmPartitionData rv = null;
		cmd = this.ADHOC_COMMAND_UPGRADE_PARTITION_MAP;
		probeURL = "snmp://" + this.agentHost + ":" +this.agentPort + "/mod/" +
		this.moduleName + "/fmsio/" +
		"?runadhoccommand." + cmd;
		this.fireFabricUpdating(cmd);
		this.sendVectorAndWait();
		if (retValue==RA_OK){
			rv = (SMFmPartitionData)rdata.get(1);
			this.fabricData.addPartition(rv);
			this.fireFabricUpdated(rv,cmd);
		}
		return rv;
	}

   



	/**
	 * update the status JLabels
	 */
	private class SMFmUpdateStatusJLabelsRunnable implements Runnable {

		private String status;
		private SMFmResourceAccess app;

		public SMFmUpdateStatusJLabelsRunnable(String status, SMFmResourceAccess app) {
			this.status = status;
			this.app = app;
		}

		/**
		 * Runs on the event thread and reads the owner's list at that moment, so labels added
		 * after the post also get the text.
		 */
		public void run() {
			if (app.statusLabels == null) {
				System.out.println("OBJECT NULL");
			} else {
				int i;
				for (i=0;i<app.statusLabels.size();i++){
					((JLabel) app.statusLabels.get(i)).setText(this.status);
				}
			}
		}
	}

}
