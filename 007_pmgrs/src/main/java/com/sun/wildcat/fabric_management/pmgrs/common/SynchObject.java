/*
 * Counts completion reports from worker code and lets threads block until all expected reports are
 * in or any one fails; all state is guarded by the object's own monitor.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.MessageLog;

public class SynchObject
{
    public static int SUCCESS = 0, FAILURE = -1;
    public static int WAIT_FOREVER = 0;

    private int responsesToWaitFor = 0;
    private int responsesReceived = 0;
    private boolean error = false;
    private boolean done = false;

    public SynchObject()
    {
    }

    public SynchObject (int responsesToWaitFor)
    {
        this.responsesToWaitFor = responsesToWaitFor;
    }

    public synchronized void registerResponse(int result)
    {
    	String local = (getClass().getName() + ".registerResponse(int)\n");
	if (result != SUCCESS)
	    error = true;
        responsesReceived += 1;
        MessageLog.getInstance().logMessage(local + " responses received = " +
            responsesReceived + " result = " + result, MessageLog.HIGH);
        // Completion is decided by exact equality on each arrival, so the expected count must be
        // set before the first report. For example, with 3 expected, the reports SUCCESS then
        // FAILURE mark it done at the second, and waiters get false.
        if (error || responsesReceived == responsesToWaitFor)
        {
            done = true;
	    notifyAll();
        }
    }

    public void setResponseCount(int count)
    {
	responsesToWaitFor = count;
    }

    public synchronized boolean waitForResponses()
    {
        return waitForResponses(WAIT_FOREVER);
    }

    public synchronized boolean waitForResponses(int millisecondsToWait)
    {
    	String local = (getClass().getName() + ".waitForResponses(int)\n");
	// Waits at most once, so after a timeout or an interrupt false can mean either failure or not
	// yet finished. A limit of 0 waits with no timeout, as Object.wait does.
	if (!done)
	{
            try { 
                MessageLog.getInstance().logMessage(local, MessageLog.HIGH);
                wait( millisecondsToWait ); }
            catch (InterruptedException e)
            {
                System.err.println("Error "+e);
            }
        }
	return done && !error;
    }
}
