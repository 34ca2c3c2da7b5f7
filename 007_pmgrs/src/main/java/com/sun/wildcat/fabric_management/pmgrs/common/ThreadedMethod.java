/*
 * Runs a named public method of a target object on its own thread by reflection and reports the
 * outcome to a SynchObject. It reports SUCCESS after a normal return and FAILURE if lookup or
 * invocation fails. A SynchObject expecting n reports can thus collect the results of n such
 * threads started together.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.MessageLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThreadedMethod extends Thread
{
    private Object target = null;
    private String methodName = null;
    private Object args[] = null;
    private SynchObject registerResult = null;

    public ThreadedMethod(Object target, String methodName,
        SynchObject registerResult)
    {
	this.target = target;
	this.methodName = methodName;
	this.args = new Object [0];
	this.registerResult = registerResult;
    }

    public ThreadedMethod(Object target, String methodName, Object args[],
        SynchObject registerResult)
    {
	this.target = target;
	this.methodName = methodName;
	this.args = args;
	this.registerResult = registerResult;
    }

    /**
     * Uses each argument's runtime class, so getMethod finds only a method whose declared
     * parameter types equal those classes exactly. A primitive parameter or a supertype will not
     * match, and a null argument throws here, which run reports as FAILURE.
     */
    private Class[] getArgClass()
    {
	Class classes[] = new Class [args.length];
	for (int i = 0; i < args.length; i++)
	    classes[i] = args[i].getClass();
	return classes;
    }

    public void run()
    {
    	String local = (getClass().getName() + ".run()\n");
	Class targetClass = target.getClass();
	try
	{
        MessageLog.getInstance().logMessage(
            local + "target class = " + targetClass + "\nmethod name = " + 
            methodName, MessageLog.HIGH);
	    Class argClasses[] = getArgClass();
        MessageLog.getInstance().logMessage(local + "num args = " + argClasses.length, MessageLog.HIGH);
        for (int i = 0; i < argClasses.length; i++)
        {
        MessageLog.getInstance().logMessage(local + "arg "+ i + " = " + argClasses[i].getName(), MessageLog.HIGH);
        }
	    Method method = targetClass.getMethod( methodName, argClasses );
        MessageLog.getInstance().logMessage(local + method, MessageLog.HIGH);
	    method.invoke( target, args );
	}
	catch( InvocationTargetException e )
	{
    		// An interrupted target is logged and the thread returns without registering any
    		// response, so this thread does not wake a waiter that counts it.
    		if ( e.getTargetException() instanceof InterruptedException )
    		{
                        MessageLog.getInstance().logMessage(local + "Thread Interrupted calling Method " + methodName + "  " + e, MessageLog.ERROR);
    		}
    		else
    		{
	                MessageLog.getInstance().logMessage(local + "RUN ERROR: " + e.getTargetException(),
				MessageLog.ERROR);
		        registerResult.registerResponse(SynchObject.FAILURE);
		}
		return;
	}
	catch( Exception e ){
                // Covers NoSuchMethodException, IllegalAccessException and runtime errors from
                // building the argument classes.
                MessageLog.getInstance().logMessage(local + "RUN ERROR: " + e, MessageLog.ERROR);
	        registerResult.registerResponse(SynchObject.FAILURE);
		return;
        }

   	registerResult.registerResponse(SynchObject.SUCCESS);
    }
}
