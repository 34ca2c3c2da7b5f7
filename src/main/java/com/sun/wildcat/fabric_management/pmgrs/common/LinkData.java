/*
 * Serializable record of one WCI link's remote end: whether it is present, plus the remote GNID,
 * port and link number as public fields. The remote port can be given to the constructor or
 * derived by WCISafariPortUtil from the slot and WCI ID, so setSlotWCIID must run before
 * setSafariID.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;

import java.io.Serializable;

/**
 * Class describing the link data
 *
 */

public class LinkData implements Serializable
{

  private int wcID;
  private int slot;
  
  //represents presense/absense of the wci
  public boolean present;
  public int remote_port;
  public int remote_gnid;
  public int remote_link_num;
  
  public LinkData(){
  	
    // Everything else is defaulted to...
    //   present = false
    //   remote_port = 0
    //   remote_gnid = 0
    //   remote_link_num = 0
  }

 public LinkData(boolean present_in, int remote_gnid_in,
	                    int remote_port_in, int remote_link_num_in){
    present = present_in;
    remote_gnid = remote_gnid_in;
    remote_port = remote_port_in;
    remote_link_num = remote_link_num_in;
  }
 
  /**
   * Overwrites remote_port, including a value given to the constructor; if setSlotWCIID never ran,
   * slot and wcID are both 0.
   */
  public void setSafariID(Node.NodeType nodeType) {
	  remote_port = WCISafariPortUtil.convertToSafariPort(slot,wcID,nodeType);
  }
  
  public void setSlotWCIID(int slot, int wcID) {
	  this.slot = slot;
	  this.wcID = wcID;
	  
  }
	
  public String toString() {
    return new String(
                      "present     : " + present +
                      "  r_gnid    : " + remote_gnid +
                      "  r_port    : " + remote_port +
                      "  r_link_num: " + remote_link_num);
  }
}
