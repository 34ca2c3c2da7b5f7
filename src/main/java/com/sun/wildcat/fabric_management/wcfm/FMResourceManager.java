package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.common.ScRsmIntf;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.common.SwitchBaseIntf;
import com.sun.wildcat.fabric_management.common.FMConstants;
import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.common.IntegerResource;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.RMILkupSettings;
import com.sun.wildcat.fabric_management.common.ResourceExhaustedException;
import com.sun.wildcat.fabric_management.pmgrs.common.RMIObjectRetriever;
import com.sun.wildcat.fabric_management.security.PasswordCredHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *  Hands out the FM node IDs of the fabric's members and the partition
 *  IDs of its partitions.
 *
 *  A member's FM node ID is the unique ID of its domain, as its system
 *  controller reports it, or of the switch; in FM node ID simulation
 *  the IDs are taken in turn from a pool instead.  Partition IDs are
 *  taken from one pool per partition type.
 */
public class FMResourceManager {

    /**
     *  Range of the FM node IDs handed out in simulation.
     */
    private final static int SIM_FM_NODE_ID_START = 1;
    private final static int SIM_FM_NODE_ID_END = 255;

    /**
     *  Range of the partition IDs of each partition type.
     */
    private final static int PARTITION_ID_START = 0;
    private final static int PARTITION_ID_END = 7;

    private boolean fmNodeIDSim;
    private RMILkupSettings rmiSettings;

    /**
     *  FM node IDs (Long) in use.
     */
    private Set usedFMNodeIDs = new HashSet();

    private IntegerResource simFMNodeIDs = 
	new IntegerResource(SIM_FM_NODE_ID_START, SIM_FM_NODE_ID_END);

    /**
     *  Partition ID pools (IntegerResource) keyed by upper-case partition type.
     */
    private Map partitionIDs = new HashMap();

    public FMResourceManager(boolean fmNodeIDSim, RMILkupSettings rmiSettings) {
	this.fmNodeIDSim = fmNodeIDSim;
	this.rmiSettings = rmiSettings;
    }

    /**
     *  Return an FM node ID that is no longer used.
     */
    public void freeFMNodeID(long id) {
	if (usedFMNodeIDs.remove(new Long(id)) && fmNodeIDSim) {
	    simFMNodeIDs.freeResource((int)id);
	}
    }

    /**
     *  Return a partition ID that is no longer used.
     */
    public void freePartitionID(String type, int id) {
	getPartitionIDs(type).freeResource(id);
    }

    private IntegerResource getPartitionIDs(String type) {
	String key = String.valueOf(type).toUpperCase();
	IntegerResource ids = (IntegerResource)partitionIDs.get(key);
	if (ids == null) {
	    ids = new IntegerResource(PARTITION_ID_START, PARTITION_ID_END);
	    partitionIDs.put(key, ids);
	}
	return ids;
    }

    /**
     *  Ask the node's system controller, or the switch when there is no
     *  domain, for its unique ID.
     */
    private long getUniqueID(String scName, String scDomain, String scUser)
	throws Exception {
	RMIObjectRetriever retriever = new RMIObjectRetriever(rmiSettings);
	SecurityCredential cred = PasswordCredHandler.instance()
	    .createCredential(scName, scDomain, scUser);
	if (scDomain == null) {
	    return ((SwitchBaseIntf)retriever.getSwitch(scName)).getUniqueID(cred);
	}
	return ((ScRsmIntf)retriever.getSC(scName)).getUniqueId(cred, scDomain);
    }

    /**
     *  Mark an FM node ID as in use, such as one read from a saved fabric.
     */
    public void removeFMNodeID(long id) {
	if (usedFMNodeIDs.add(new Long(id)) && fmNodeIDSim) {
	    simFMNodeIDs.removeResource((int)id);
	}
    }

    /**
     *  Mark a partition ID as in use.
     *
     *  @return  false if the ID was not free
     */
    public boolean removePartitionID(String type, int id) {
	return getPartitionIDs(type).removeResource(id);
    }

    /**
     *  Take the FM node ID of a new member.
     *
     *  @param scName    SC name of the member
     *  @param scDomain  SC domain of the member, null for a switch
     *  @param scUser    SC user the SC is asked as
     *
     *  @exception ResourceExhaustedException  If no simulated FM node ID is left
     *  @exception FailedCommandException      If the unique ID could not be had,
     *                                         is out of range or is in use
     */
    public long takeFMNodeID(String scName, String scDomain, String scUser)
	throws ResourceExhaustedException, FailedCommandException {
	String local = "com.sun.wildcat.fabric_management.wcfm.FMResourceManager.takeFMNodeID()\n";
	long id;
	if (fmNodeIDSim) {
	    id = simFMNodeIDs.takeNextResource();
	} else {
	    String node = new StringBuffer(String.valueOf(scName)).append(":")
		.append(scDomain).toString();
	    try {
		id = getUniqueID(scName, scDomain, scUser);
	    } catch (Exception e) {
		String error = new StringBuffer("Could not get the unique ID of ")
		    .append(node).append(": ").append(e.getMessage()).toString();
		MessageLog.getInstance().logMessage
		    (new StringBuffer(local).append(error).toString(), MessageLog.ERROR);
		throw new FailedCommandException(error);
	    }
	    if (id < FMConstants.MINIMUM_FM_NODE_ID ||
		id > FMConstants.MAXIMUM_FM_NODE_ID ||
		usedFMNodeIDs.contains(new Long(id))) {
		String error = new StringBuffer("Unique ID ").append(id).append(" of ")
		    .append(node).append(" is not a free FM node ID").toString();
		MessageLog.getInstance().logMessage
		    (new StringBuffer(local).append(error).toString(), MessageLog.ERROR);
		throw new FailedCommandException(error);
	    }
	}
	usedFMNodeIDs.add(new Long(id));
	return id;
    }

    /**
     *  Take a free partition ID of the given partition type.
     *
     *  @exception ResourceExhaustedException  If no ID is left
     */
    public int takePartitionID(String type) throws ResourceExhaustedException {
	return getPartitionIDs(type).takeNextResource();
    }
}
