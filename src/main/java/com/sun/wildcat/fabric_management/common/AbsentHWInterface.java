/*
 * Reports hardware missing from the fabric as lists of link and WCI names plus counts of switches
 * and nodes, and merges such reports.
 */
package com.sun.wildcat.fabric_management.common;

public interface AbsentHWInterface {

    public String[] getMissingLinks();

    public String[] getMissingWCIs();

    public int missingWCIXSwitchCount();

    public int missingCentralSwitchCount();

    public int missingComputeNodeCount();

    public void addMissingHW(AbsentHWInterface otherMissingHardware);

    public String toString();
}
