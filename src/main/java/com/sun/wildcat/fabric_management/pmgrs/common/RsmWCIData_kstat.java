/*
 * Pairs a controller id with a Safari port id and compares instances by value.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class RsmWCIData_kstat implements Serializable {
  public int controllerId;
  public int safariPortId;

  public RsmWCIData_kstat(int controllerId, int safariPortId) {
    this.controllerId = controllerId;
    this.safariPortId = safariPortId;
  }

  public boolean equals(Object that) {
    boolean result = false;
    RsmWCIData_kstat thatWCIData = null;
    if (that != null) {
      // The exact runtime class must match, so a subclass instance never equals a base instance;
      // after that, both ids must agree.
      if (this.getClass() == that.getClass()) {
	thatWCIData = (RsmWCIData_kstat) that;
	if (this.controllerId == thatWCIData.controllerId &&
	    this.safariPortId == thatWCIData.safariPortId) {
	  result = true;
	}
      }
    }
    return result;
  }
  public String toString() {
    StringBuffer buf = new StringBuffer("RsmWCIData_kstat    SafariPort: " +
				     safariPortId + "\n");
    buf.append("\tcontrollerId: " + controllerId);
    return buf.toString();
  }
}
