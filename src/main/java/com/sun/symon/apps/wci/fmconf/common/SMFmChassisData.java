package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * The nodes of one system controller. SMFmFabricData builds the chassis
 * from its members; a switch is not part of any chassis. Two chassis
 * objects are equal when they name the same SC host.
 */
public class SMFmChassisData implements Serializable {

    /** chassis type of a switch */
    public static final int CHASSIS_SWITCH = 5;

    private String scHost;
    private Vector wnodes = new Vector();
    // highest severity of the chassis' nodes
    private int severity;

    public SMFmChassisData(String scHost) {
	this.scHost = scHost;
    }

    public boolean equals(Object o) {
	return (o instanceof SMFmChassisData) &&
	    String.valueOf(scHost).equals(String.valueOf(((SMFmChassisData)o).scHost));
    }

    /**
     * The chassis type of its nodes, 0 (unknown) while it has none.
     */
    public int getChassisType() {
	if (wnodes.size() == 0)
	    return 0;
	return ((SMFmNodeData)wnodes.get(0)).getChassisType();
    }

    public String getScHost() {
	return scHost;
    }

    public int getSeverity() {
	return severity;
    }

    /**
     * @return SMFmNodeData of the chassis' domains
     */
    public Vector getWnodeList() {
	return wnodes;
    }

    public int hashCode() {
	return String.valueOf(scHost).hashCode();
    }

    void addWnode(SMFmNodeData node) {
	wnodes.add(node);
    }

    void setSeverity(int severity) {
	this.severity = severity;
    }
}
