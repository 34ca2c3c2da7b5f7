package com.sun.wildcat.fabric_management.common;

/**
 * Exception signaling that a requested slice is already
 * in use.
 **/
public class NCSliceInUseError extends Exception {

  /**
   * Despite its name, this is a checked Exception, not an Error.
   */
  public NCSliceInUseError() {
    super();
  }


  public NCSliceInUseError(String message) {
    super(message);
  }
}
