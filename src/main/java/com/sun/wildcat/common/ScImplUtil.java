/*
 * Process-wide logging and tracing controlled by the DEBUGENABLED system property. trace and its
 * line, entry and exit variants write to standard error only when the property equals "true". The
 * property is checked on every call, so setDebugEnabledProp takes effect at once. logMessage
 * echoes each message to standard output and writes it to a startup messages file through one
 * shared PrintWriter opened on first use.
 */
package com.sun.wildcat.common;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Logging and tracing utilities.
 */
public class ScImplUtil extends UnicastRemoteObject {

    private static final String SMS_WCAPP_DATA_DIR =
        "/var/opt/SUNWSMS/data/.wcapp";

    private static PrintWriter pWriter = null;

    ScImplUtil()
	throws RemoteException 
    {
	// Creating an instance turns tracing off for the whole process.
	System.setProperty("DEBUGENABLED","false");
    } 
    
    /**
     * Prints "Debug enabled" each time it returns true, so every trace while tracing is on also
     * emits that line.
     */
    public static boolean getDebugEnabledProp () {
	String tmp = System.getProperty("DEBUGENABLED");
        boolean ret = false;
        if ((tmp != null) &&
			tmp.equals("true")) {
			System.out.println("Debug enabled");
                        return true;
		}

	return ret;
    }

    public static void logMessage(String message)
    {
	String file = SMS_WCAPP_DATA_DIR + "/startup_messages";

	try {
	    if (pWriter == null) {
		// FileOutputStream without an append flag truncates the file when it is first opened in a
		// process. If opening fails, the exception is swallowed, the console echo is skipped too,
		// and the next call tries again.
		pWriter = new PrintWriter (new FileOutputStream(file));
	    }
	    System.out.println("LOG: " + message);
	    pWriter.println(message);
	    pWriter.flush();
	} catch(Exception e) {
	}
    }

    public static void setDebugEnabledProp (boolean onOff) {
	String tmp;

	if (onOff) {
	    tmp = "true";
	} else {
	    tmp = "false";
	}

	System.setProperty("DEBUGENABLED",tmp);

	return;
    }

    public static void trace(String s) {
	if (getDebugEnabledProp()) {
	    System.err.print(s);
	}
    }

    public static void traceIn(String methodName) {
	traceLine("Got into RMI remote " + 
			  methodName + 
			  " method, about to call native method");
    }

    public static void traceLine(String s) {
	trace(s + "\n");
    }

    public static void traceOut(String methodName) {
	traceLine("Returned from native method, about to return from RMI remote " + methodName + " method");
    }

    public static void waitForJdb () {
	int ww = 1;
	int ii = 0;
	String tmp = System.getProperty("DEBUGENABLED");
	if (tmp == null) {
			return;
	}
	// Only the value "wait" blocks; any other value, including "true", returns at once.
	if (tmp.equals("wait")) {
			System.out.println("waiting...");
			// Spin forever so a debugger can attach
			while (ww == 1)
			{
	
			ii ++;
			};
			return ;
	}
    }
	
}
