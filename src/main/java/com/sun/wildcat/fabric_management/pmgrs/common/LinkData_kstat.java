/*
 * Serializable, publicly mutable description of one link as reported for a controller. It holds
 * the local Safari port and port number, the remote cnode, wnode, Safari port and port number, and
 * a status code from the three constants. equals compares all eight fields, and toString gives a
 * multi-line dump. The getters read the same public fields; getLocalLinkNum and getRemoteLinkNum
 * return the port numbers.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class LinkData_kstat implements Serializable
{
  public int controllerId;
  public int localSafariPortId;
  public int localPortNumber;
  public int remoteCnodeId;
  public int remoteWnodeId;
  public int remoteSafariPortId;
  public int remotePortNumber;
  public int status;

  public final static int LINK_STATUS_UNKNOWN = 0; 
  public final static int LINK_STATUS_OK = 1; 
  public final static int LINK_STATUS_ERROR = 2; 
  
  /**
   * Sets all seven numeric fields to 1 and status to OK, so it equals new
   * LinkData_kstat(1,1,1,1,1,1,1).
   */
  public LinkData_kstat(){
    
    controllerId = 1;
    localSafariPortId = 1;
    localPortNumber = 1;
    remoteCnodeId = 1;
    remoteWnodeId = 1;
    remoteSafariPortId = 1;
    remotePortNumber = 1;
    status = LINK_STATUS_OK;
    
  }
  public LinkData_kstat(int cntlId, int locSafariPortId, int locPortNumber, 
                int remCnodeId, int remWnodeId, int remSafariPortId, 
                int remPortNumber){
    
    // The seven-argument form always sets the status to LINK_STATUS_OK.
    this(cntlId,locSafariPortId,locPortNumber,remCnodeId,remWnodeId,remSafariPortId,
         remPortNumber,LINK_STATUS_OK);

  }
 
  public LinkData_kstat(int cntlId, int locSafariPortId, int locPortNumber, 
                int remCnodeId, int remWnodeId, int remSafariPortId, 
                int remPortNumber, int status){
    
    controllerId = cntlId;
    localSafariPortId = locSafariPortId;
    localPortNumber = locPortNumber;
    remoteCnodeId = remCnodeId;
    remoteWnodeId = remWnodeId;
    remoteSafariPortId = remSafariPortId;
    remotePortNumber = remPortNumber;
    this.status = status;
    
  }

  public boolean equals( Object that) {
    boolean result = false;
    LinkData_kstat thatLinkData = null;
    
    // Requires exactly the same runtime class, so a subclass instance never equals a
    // LinkData_kstat. Status is compared too, so the same link reported once as OK and once as
    // ERROR is unequal.
    if ((that != null) && 
        (this.getClass() == that.getClass())) {
      thatLinkData = (LinkData_kstat) that;
      
      if(this.controllerId == thatLinkData.controllerId &&
         this.localSafariPortId == thatLinkData.localSafariPortId &&
         this.localPortNumber == thatLinkData.localPortNumber &&
         this.remoteCnodeId == thatLinkData.remoteCnodeId &&
         this.remoteWnodeId == thatLinkData.remoteWnodeId &&
         this.remoteSafariPortId == thatLinkData.remoteSafariPortId &&
         this.remotePortNumber == thatLinkData.remotePortNumber &&
         this.status == thatLinkData.status){
        result = true;
      }
    }
    return result;
  }
  
  public int getLocalLinkNum() {
	  return localPortNumber;
  }
  
  public int getLocalSafariPortId() {
	  return localSafariPortId;
  }
  
  /**
   * getRemoteCnodeID and getRemoteCnodeId both return remoteCnodeId.
   */
  public int getRemoteCnodeID() {
	  return remoteCnodeId;
  }

  public int getRemoteCnodeId() {
	  return remoteCnodeId;
  }
  
  public int getRemoteLinkNum() {
	  return remotePortNumber;
  }

  public int getRemoteSafariPortId() {
	  return remoteSafariPortId;
  }

  public int getStatus() {
	  return status;
  }

  public String toString() {
    // The first line carries the numeric status code, and the remote cnode and wnode come last as
    // (cnode,wnode).
    StringBuffer buf 
      = new StringBuffer("LinkData_kstat    status: "+status+"\n");
    buf.append("\tcontrollerId: "+controllerId);
    buf.append("\n\tlocal - SafariPort: "+localSafariPortId);
    buf.append("\tPort: "+localPortNumber);
    buf.append("\n\tremote - SafariPort: "+remoteSafariPortId);
    buf.append("\tPort: "+remotePortNumber);
    buf.append("\t(cnode, wnode)  ("+remoteCnodeId+","+remoteWnodeId+")");

    return(buf.toString());
  }
}
