package com.sun.wildcat.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

/*
** Exceptions encountered by the Adapter
*/

public class SunFireLinkException extends Exception { 
    private static final long serialVersionUID = 1;

    // Exception ID's
    private static final int UNKNOWN_EXCEPTION = 1000;

    /*
     * Important: these strings must be kept in sync with the indexes
     * of the exceptions themselves.
     */
    private static final String[] EXCEPTION_NAMES = {
	"UNKNOWN_EXCEPTION",
    };


    // Unique exception identifier
    private int exceptionID;

    // Keys
    private static final String ID = "exceptionID";

    public SunFireLinkException() {
    }

    public SunFireLinkException(int id) {
	exceptionID = id;
    }

    public SunFireLinkException(String msg, int id) {
	super(msg);
	exceptionID = id;
    }

    /**
     * Returns null when the exception was built without a message.
     */
    public String getDefaultMessage() {
	return getMessage();
    }

    public int getExceptionID() {
	return exceptionID;
    }

    public String getStackTrace_2() {
	StringWriter swriter = new StringWriter();
	PrintWriter writer = new PrintWriter(swriter);
	printStackTrace(writer);
	writer.flush();
	return swriter.toString();
    }    

    /**
     * Only exceptionID travels in the table; the message belongs to Throwable's own serialized
     * state. An absent key leaves the id at 0.
     */
    private void readObject(ObjectInputStream is)  
	throws IOException, ClassNotFoundException
    {
	Hashtable objectData = (Hashtable) is.readObject();
	if(objectData.containsKey(ID)) {
	    exceptionID = ((Integer) objectData.get(ID)).intValue();
	}
    }

    /**
     * exceptionID is offset from UNKNOWN_EXCEPTION to index EXCEPTION_NAMES; an id outside that
     * array's range is shown as UNKNOWN_EXCEPTION.
     */
    public String toString() {
	int index = exceptionID - UNKNOWN_EXCEPTION;
	return super.toString() +
	    ", ID = " + exceptionID +
	    "[" + ((index >= 0 && index < EXCEPTION_NAMES.length)
		   ? EXCEPTION_NAMES[index] : EXCEPTION_NAMES[0]) + "]"
	    ;
    }

    private void writeObject(ObjectOutputStream os) throws IOException
    {
	Hashtable objectData = new Hashtable();
	objectData.put(ID, new Integer(exceptionID));
	os.writeObject(objectData);
    }
}
