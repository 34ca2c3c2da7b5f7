/*
 * Runs one named public method of a target object on its own thread through reflection, then
 * reports success or failure to a SynchObject under the given thread name. Several instances can
 * share one SynchObject whose response count equals their number, so a caller can start them all
 * and wait once for the combined result.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.MessageLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThreadedMethod extends Thread {
  private Object target = null;
  private String methodName = null;
  private Object[] args = null;
  private SynchObject registerResult = null;
  private String threadName;
  
  public ThreadedMethod(Object target, String methodName,
			String threadName,
			SynchObject registerResult) {
    this.target = target;
    this.methodName = methodName;
    this.threadName = threadName;
    
    // With an empty argument array, the lookup finds the zero-parameter overload.
    Object[] temp = new Object[0];
    this.args = temp;
    this.registerResult = registerResult;
  }
  
  public ThreadedMethod(Object target, String methodName,
			String threadName,
			Object[] args,
			SynchObject registerResult) {
    this.target = target;
    this.methodName = methodName;
    this.threadName = threadName;
    
    this.args = args;
    this.registerResult = registerResult;
  }
  
  /**
   * Parameter types come from each argument's runtime class. getMethod then finds only a public
   * method whose declared types are exactly those classes, so a primitive or supertype parameter
   * will not match. A null argument throws here and is reported as FAILURE.
   */
  private Class[] getArgClass() {
    Class[] result = new Class[args.length];
    for (int i = 0; i < args.length; i++) {
      result[i] = args[i].getClass();
    }
    return result;
  }
  
  public void run() {
    String local = getClass().getName() + ".run()\n";
    
    Class targetClass = target.getClass();
    try {
      MessageLog.getInstance().logMessage(local +
					  "target class = " +
					  targetClass +
					  "\nmethod name = " +
					  methodName, MessageLog.HIGH);
      
      Class[] argClasses = getArgClass();
      MessageLog.getInstance().logMessage(local + "num args = " +
					  argClasses.length,
					  MessageLog.HIGH);
      
      for (int i = 0; i < argClasses.length; i++) {
	MessageLog.getInstance().logMessage(local + "arg " + i + " = " +
					    argClasses[i].getName(),
					    MessageLog.HIGH);
      }
      
      Method method = targetClass.getMethod(methodName, argClasses);
      MessageLog.getInstance().logMessage(local + method,
					  MessageLog.HIGH);
      
      method.invoke(target, args);
    } catch (InvocationTargetException e) {
      // An interrupted target is logged, and the thread returns without registering any response.
      if (e.getTargetException() instanceof InterruptedException) {
	MessageLog.getInstance().logMessage(local +
					    "Thread Interrupted calling Method " + methodName +
					    "  " + e, MessageLog.ERROR);
	return;
      }
      MessageLog.getInstance().logMessage(local + "RUN ERROR: " + e.getTargetException(),
					  MessageLog.ERROR);
      registerResult.registerResponse(SynchObject.FAILURE, threadName);
      return;
    } catch (Exception e) {
      MessageLog.getInstance().logMessage(local + "RUN ERROR: " + e,
					  MessageLog.ERROR);
      registerResult.registerResponse(SynchObject.FAILURE, threadName);
      return;
    }
    registerResult.registerResponse(SynchObject.SUCCESS, threadName);
  } // run()
}
