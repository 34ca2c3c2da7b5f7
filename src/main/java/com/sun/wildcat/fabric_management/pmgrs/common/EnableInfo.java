/*
 * Serializable holder for the WCI IDs of an enable request; toString renders {3, 7} as "Enable
 * Info WCIs:3, 7".
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class EnableInfo implements Serializable
{
     int [] reconfig_wcis;

     public EnableInfo(int[] reconfig_wcis) {
       
       this.reconfig_wcis = reconfig_wcis;
     }

     public String toString()
     { 
       StringBuffer buf = new StringBuffer("Enable Info WCIs:");
       
       for (int i=0; i < reconfig_wcis.length; i++) {
	 buf.append(reconfig_wcis[i]);
	 // No separator follows the last ID.
	 if (i < (reconfig_wcis.length -1))
	   buf.append(", ");
       }

       return(buf.toString());
     }
}
