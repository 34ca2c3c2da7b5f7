package com.sun.symon.apps.wci.fmconf.common;

import java.io.Serializable;

/**
 * Hardware the fabric manager expected but did not find, sent by the agent
 * in an "ABS" reply. Links and WCIs are given as the fabric manager names
 * them.
 */
public class SMFmAbsentHW implements Serializable {

    private String[] missingLinks;
    private String[] missingWcis;
    private int missingWcixSwitchCount;
    private int missingCentralSwitchCount;
    private int missingComputeNodeCount;

    public SMFmAbsentHW(String[] missingLinks, String[] missingWcis,
			int missingWcixSwitchCount, int missingCentralSwitchCount,
			int missingComputeNodeCount) {
	this.missingLinks = (missingLinks == null) ? new String[0] : missingLinks;
	this.missingWcis = (missingWcis == null) ? new String[0] : missingWcis;
	this.missingWcixSwitchCount = missingWcixSwitchCount;
	this.missingCentralSwitchCount = missingCentralSwitchCount;
	this.missingComputeNodeCount = missingComputeNodeCount;
    }

    public int getMissingCentralSwitchCount() {
	return missingCentralSwitchCount;
    }

    public int getMissingComputeNodeCount() {
	return missingComputeNodeCount;
    }

    public String[] getMissingLinks() {
	return missingLinks;
    }

    public String[] getMissingWcis() {
	return missingWcis;
    }

    public int getMissingWcixSwitchCount() {
	return missingWcixSwitchCount;
    }
}
