package com.sun.wildcat.fabric_management.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * The event log shared by the fabric manager and the partition managers.
 * A message is written when its level is at or below the current log
 * level; until a destination is set, messages go to standard output.
 */
public class MessageLog {

    /**
     * Message and log levels, from none to verbose.
     */
    public static final int NONE = 0;
    public static final int ERROR = 1;
    public static final int LOW = 2;
    public static final int MEDIUM = 3;
    public static final int HIGH = 4;

    private static final String[] LEVEL_NAMES = 
	{ "NONE", "ERROR", "LOW", "MEDIUM", "HIGH" };

    private static MessageLog instance = null;

    private PrintStream out = System.out;

    /**
     * Directory of the log file, where objects are also written.
     */
    private String logDir = null;

    private int logLevel = HIGH;

    private MessageLog() {
    }

    public static synchronized MessageLog getInstance() {
	if (instance == null) {
	    instance = new MessageLog();
	}
	return instance;
    }

    /**
     *  Map a log level given on the command line, 0 (none) to 4 (verbose),
     *  to a level.  Values out of that range give the nearest level.
     */
    public int mapIntToLevel(int level) {
	if (level < NONE) {
	    return NONE;
	} else if (level > HIGH) {
	    return HIGH;
	}
	return level;
    }

    public synchronized void logMessage(String message, int level) {
	if (logLevel == NONE || level > logLevel) {
	    return;
	}
	out.println(new StringBuffer(new Date().toString()).append(" [")
		    .append(LEVEL_NAMES[mapIntToLevel(level)]).append("] ")
		    .append(message).toString());
	out.flush();
    }

    public synchronized void logStackTrace(Throwable t) {
	if (logLevel == NONE) {
	    return;
	}
	t.printStackTrace(out);
	out.flush();
    }

    /**
     *  Send the log to the given file in the given directory, which is
     *  created if needed.
     *
     *  @param dir       Directory of the log file
     *  @param file      Log file
     *  @param append    Append to the file if true, else replace it
     *
     *  @exception FileNotFoundException   If the file could not be opened
     */
    public synchronized void setLogDestination(String dir, String file, 
					       boolean append)
	throws FileNotFoundException {
	new File(dir).mkdirs();
	out = new PrintStream(new FileOutputStream(file, append), true);
	logDir = dir;
    }

    public synchronized void setLogLevel(int level) {
	logLevel = level;
    }

    /**
     *  Write the string form of an object to the file named by the host
     *  and extension in the log directory, replacing an earlier one.
     *  Nothing is written until a log destination is set.
     *
     *  @param obj       Object to write
     *  @param host      Host the object belongs to
     *  @param ext       File extension, such as ".cfg"
     */
    public synchronized void writeObjectToLog(Object obj, String host, String ext) {
	if (logDir == null) {
	    return;
	}
	String file = new StringBuffer(logDir).append(File.separator)
	    .append(host).append(ext).toString();
	try {
	    PrintStream objOut = new PrintStream(new FileOutputStream(file));
	    objOut.println(obj);
	    objOut.close();
	} catch (FileNotFoundException e) {
	    logMessage(new StringBuffer("Could not write ").append(file).toString(),
		       ERROR);
	}
    }
}
