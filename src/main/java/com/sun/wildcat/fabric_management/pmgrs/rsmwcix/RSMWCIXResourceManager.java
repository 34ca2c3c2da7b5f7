/*
 * Reuses the direct-connect RSM resource manager unchanged for switches.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmwcix;

import com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMDCResourceManager;

public class RSMWCIXResourceManager extends RSMDCResourceManager
{
}
