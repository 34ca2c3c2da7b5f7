/*
 * Records a stripe group id and up to four WCI port numbers, kept sorted ascending in the first
 * nwcis slots.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;
import java.util.Arrays;

public class StripeGroup implements Serializable {
  public int group_id;
  public int nwcis;
  public int[] wcis;
  
  public static final int WRSM_MAX_WCIS_PER_STRIPE = 4;
  
  public StripeGroup(int group_id, int nwcis, int[] wcis) {
    this.group_id = group_id;
    // A wrongly sized array is copied into a new four-slot array, and nwcis becomes the copied
    // count, ignoring the nwcis argument. For example, {9, 3} gives {3, 9, 0, 0} with nwcis 2.
    if (wcis.length != WRSM_MAX_WCIS_PER_STRIPE) { //ERROR
      this.wcis = new int[WRSM_MAX_WCIS_PER_STRIPE];
      this.nwcis = Math.min(wcis.length, WRSM_MAX_WCIS_PER_STRIPE);
      for (int i = 0; i < this.nwcis; i++) {
	this.wcis[i] = wcis[i];
      }
      System.err.println("ERROR: wcis array has a strange size, given = " +
			 wcis.length + " expected = " + WRSM_MAX_WCIS_PER_STRIPE);
    } else {
      // A correctly sized array is kept as given, so the sort below also reorders the caller's
      // array.
      this.wcis = wcis;
      this.nwcis = nwcis;
    }
    Arrays.sort(this.wcis,0, this.nwcis);
  }
  public String toString() {
    StringBuffer buff = new StringBuffer();

    if (nwcis > wcis.length) {
      System.err.println("Number of WCIs exceeds the ");
      // Clamping rewrites the nwcis field itself, not just this loop's bound.
      nwcis = wcis.length;
    }
    buff.append("\n\t\tGroup ID: " + group_id);
    for (int i = 0; i < nwcis; i++) {
      buff.append("\n\t\t\tSafari Port[" + i + "]: " + wcis[i]);
    }
    return buff.toString();
  }
}
