/*
 * Lets one thread wait until a set number of worker threads report, ending early on the first
 * failure. Workers call registerResponse and the waiter calls waitForResponses, both synchronized
 * on this object, which guards the counters, error and done. The expected count must be set, by
 * the constructor or setResponseCount, before responses arrive, because completion is checked only
 * as each response is counted.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.MessageLog;

public class SynchObject {
  public static int SUCCESS = 0;
  public static int FAILURE = -1;
  public static int WAIT_FOREVER = 0;

  private int responsesToWaitFor = 0;
  private int responsesReceived = 0;
  private boolean error = false;
  private static final String NO_THREAD_ERROR = "n/a";
  private String errorResponseThreadName = NO_THREAD_ERROR;
  
  private boolean done = false;
  
  public SynchObject()
  {}

  public SynchObject(int responsesToWaitFor)
  {
    this.responsesToWaitFor = responsesToWaitFor;
  }
  
  public String getErrorResponseThreadName() { return errorResponseThreadName; }

  public synchronized void registerResponse(int result, String threadName) {
    String local = getClass().getName() + ".registerResponse(int)\n";
    
    // Any result other than SUCCESS, not only FAILURE, marks the whole batch failed and wakes
    // waiters at once.
    if (result != SUCCESS) { error = true; }
    
    responsesReceived++;
    
    MessageLog.getInstance().logMessage(local +
					" responses received = " +
					responsesReceived + " result = " +
					result, MessageLog.HIGH);
    
    if (error || (responsesReceived == responsesToWaitFor)) {
      // Only the first failing thread's name is kept; later calls find it already set.
      if (error && errorResponseThreadName.equals(NO_THREAD_ERROR)) {
	errorResponseThreadName = threadName;
      }
      done = true;
      
      notifyAll();
    }
  } // registerResponse()
  public void setResponseCount(int count) {
    responsesToWaitFor = count;
  }
  public synchronized boolean waitForResponses() {
    return waitForResponses(WAIT_FOREVER);
  }
  
  public synchronized boolean waitForResponses(int millisecondsToWait) {
    String local = getClass().getName() + ".waitForResponses(int)\n";
    
    if(!done){
      try{
        MessageLog.getInstance().logMessage(local, MessageLog.HIGH);        
        // WAIT_FOREVER is 0, which Object.wait treats as no timeout.
        wait(millisecondsToWait);
      }catch(InterruptedException e){
          System.err.println("Error " + e);
      }
    } 
    // True only when every expected response came in without a failure; a failure or a timeout
    // gives false.
    return (done && !error);
  }  // waitForResponses()
  
} // SynchObject
