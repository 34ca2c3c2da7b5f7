package com.sun.wildcat.common;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This abstact class implements a simple web server.  It is extended by 
 * subclasses which specify the source of class files.
 *
 * Each request is serviced on its own listener thread.
 */
public abstract class ClassServer implements Runnable {
    //
    // Messages
    //
    private static final String MALFORMED_HEADER_ERR=
	"Malformed Header";
    private static final String SERVER_DIED_ERR=
        "Class Server died";
    private static final String RESPONSE_ERR=
        "Error writing response";
    private static final String REQUEST_MSG=
        "ClassServer recieved request for class";
    private static final String SERVER_CREATED_MSG=
        "new ClassServer on port";

    //
    // String Constants
    //
    protected static final String CLASS_FILE_EXT=
        ".class";

    //
    // Private vars
    //
    private ServerSocket server;
    private int port;

    /**
     * Constructs a ClassServer.
     *
     * @param port The port on which to server requests.  Can be set 
     * to zero to have the OS pick a random port.
     * @exception IOException if the ClassServer could not start.
     */
    protected ClassServer(int port)
	throws IOException
    {
	this.port = port;
	server = new ServerSocket(port);
        newListener();
    }

    /**
     * Returns an array of bytes containing the bytes for
     * the class represented by the argument <b>path</b>.
     *
     * @param path The filename of the class file to load.
     *
     * @return The bytes that make up the class file.
     *
     * @exception IOException should an error occur reading the class.
     * @exception ClassNotFoundException if the class file does not exist.
     */
    public abstract byte[] getBytes(String path)
	throws IOException, ClassNotFoundException;

    /**
     * Reads the input stream from the socket in order to obtain the
     * HTTP method, and to parse out the name name of the clas file.
     *
     * @param in The input stream of the incoming request.
     *
     * @return The name of the class file without the extension.
     *
     * @exception IOException if the request header was malformed or
     * an i/o error occurred.
     */
    private static String getPath(DataInputStream in)
	throws IOException
    {
	BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	String line = reader.readLine();

        String subline = "";
	String path = "";
	//should be of the form "GET /name.class HTTP/x.x" etc

	if (line.startsWith("GET /")) {
	    line = line.substring(5, line.length()-1).trim();
	    int index = line.indexOf(CLASS_FILE_EXT);
	    if (index != -1) {
		subline = line.substring(0, index);
		path = subline.replace('/', '.');
		ScImplUtil.traceLine("Successfully parsed request to serve class file "+
			  subline + " interpreted as class name " + path);
	    }
	}
	while ((line = reader.readLine()).length() != 0) {
	    if (line.charAt(0) == '\r' ||
		line.charAt(0) == '\n') {
		break;
	    }
	}

    	if (path.length() != 0) {
	    return path;
	} else {
	    throw new IOException(MALFORMED_HEADER_ERR);
	}
    }

    /**
     * Creates a new ClassServer listener thread in listening mode.
     */
    private void newListener()
    {
        Thread runner = new Thread(this);
        runner.setDaemon(true);
	runner.start();
    }

    /**
     * Main server listener loop, looking for browser requests.
     */
    public void run()
    {
	Socket socket;

	//
	// Main loop-- handles only one request
	// and then exits/ the loop
	// The listener must be created again if another
	// request for service is needed.
	// 
	try {
	    socket = server.accept();
	}  catch (IOException what) {
	    ScImplUtil.logMessage(SERVER_DIED_ERR + " " +  what.getMessage());
	    return;
	}

	newListener();

	try {
	    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
	    try {   
		DataInputStream in = new DataInputStream(socket.getInputStream());
		String path = getPath(in);
		
		byte[] bytecodes = getBytes(path);
	    
		//
		// send bytecodes in response (assumes HTTP/1.0 or later)
		//
		try {
		    out.writeBytes("HTTP/1.0 200 OK\r\n");
		    out.writeBytes("Content-Length: " + bytecodes.length +
			"\r\n");
		    out.writeBytes("Content-Type: application/java\r\n\r\n");
		    out.write(bytecodes);
		    out.flush();
		}  catch (IOException ie) {
		    return;
		}

	    //
	    // If unable to find the resource or other error,
	    // return an error code (assumes HTTP/1.0 or later).
	    //
	    } catch (Exception e) {
		//
		// Send error message.
		//
		out.writeBytes("HTTP/1.0 400 " + e.getMessage() + "\r\n");
		out.writeBytes("Content-Type: text/html\r\n\r\n");
		out.flush();

		//
		// Print error msg
		//
		e.printStackTrace();
	    }
	} catch (IOException ex) {
	    ScImplUtil.logMessage(RESPONSE_ERR + " " + ex.getMessage());
	} finally {
	      try {
		  socket.close();	      
            }  catch (IOException e) {
	    }
        }
     }
}
