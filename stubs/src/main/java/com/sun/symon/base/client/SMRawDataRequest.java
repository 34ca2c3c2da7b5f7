/*
 * Stand-in for the host console's raw data request API: the handle through
 * which an add-on reads and writes the values of its agent module and opens
 * connections to the module's ad-hoc commands.  The host is not available
 * here, so this stand-in talks straight to an agent stand-in listening on a
 * TCP socket address given to the constructor.
 *
 * Protocol.  Every request is one TCP connection to the agent's host:port.
 *
 *  1. The console writes one line: UTF-8 text ended by '\n'.  The agent must
 *     read it byte by byte up to the '\n' (without buffering past it), since
 *     Java serialization follows on the same stream.  The line is one of
 *       <probe URL>     an ad-hoc command, for example
 *                       snmp://host:161/mod/wci-fmconf+0/fmsio/?runadhoccommand.GetFabricObject
 *       GET <url>       read the value of a property URL
 *       SET <url>       write the value of a property URL
 *     Property URLs are built by createURL, for example
 *       snmp://host:161/mod/wci-fmconf+0/fm.properties/name#0
 *  2. The agent then creates its java.io.ObjectOutputStream and flushes it
 *     (the stream header) before it reads anything else, because the
 *     console creates its ObjectInputStream first.  The agent creates its
 *     ObjectInputStream only when a request object follows: not for GET,
 *     and not for the ad-hoc command GetFabricsList, whose console stream
 *     header arrives only as the console closes the connection.
 *  3. Objects, in order:
 *       ad-hoc  console -> agent  java.util.Vector request, none for
 *                                 GetFabricsList; GetDiscoveryData repeats
 *                                 the previous command's request (see
 *                                 SMFmResourceAccess)
 *               agent -> console  Vector reply: ["CPT", result],
 *                                 ["EXC", SMFmException] or ["ABS", SMFmAbsentHW]
 *       GET     agent -> console  Vector of values, for example [StString("fab1")];
 *                                 the URLs "alarms" and "topology" give the
 *                                 host's alarm table and entity views
 *       SET     console -> agent  Vector of values, for example [StString("1")]
 *               agent -> console  Vector (empty) once the value is set
 *     A GET or SET reply that is not a Vector reports a failure: its
 *     toString() becomes the message of the SMAPIException thrown here.
 *  4. The console closes the connection.
 *
 * getURLValue and setURLValue make one connection per URL.
 */
package com.sun.symon.base.client;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;
import java.util.Vector;

public class SMRawDataRequest {

    private String agentHost;
    private int agentPort;

    /**
     * @param agentHost host of the agent stand-in
     * @param agentPort TCP port the agent stand-in listens on
     */
    public SMRawDataRequest(String agentHost, int agentPort) {
	this.agentHost = agentHost;
	this.agentPort = agentPort;
    }

    /**
     * Builds the URL of a property of a module: baseUrl/file/property. A
     * non-empty value or default is appended as ?value=...&default=....
     */
    public static String createURL(String baseUrl, String file, String property,
				   String value, String dflt) {
	StringBuffer url = new StringBuffer(baseUrl).append("/").append(file).
	    append("/").append(property);
	String sep = "?";
	if (value != null && !value.equals("")) {
	    url.append(sep).append("value=").append(value);
	    sep = "&";
	}
	if (dflt != null && !dflt.equals("")) {
	    url.append(sep).append("default=").append(dflt);
	}
	return url.toString();
    }

    /**
     * Builds the URL of a module on an agent: snmp://host:port/mod/module,
     * followed by "/" and each non-empty extra part in order.
     */
    public static String createURL(String host, int port, String module,
				   String part1, String part2, String part3,
				   String part4, String part5) {
	StringBuffer url = new StringBuffer("snmp://").append(host).append(":").
	    append(port).append("/mod/").append(module);
	String[] parts = {part1, part2, part3, part4, part5};
	for (int i = 0; i < parts.length; i++) {
	    if (parts[i] != null && !parts[i].equals("")) {
		url.append("/").append(parts[i]);
	    }
	}
	return url.toString();
    }

    /**
     * The host's web address; the add-on appends a page and its argument.
     */
    public String getHostURL() {
	return "http://" + agentHost + ":" + agentPort;
    }

    public Locale getLocale() {
	return Locale.getDefault();
    }

    /**
     * Asks the agent for the value of each URL, one connection per URL.
     * @return one value Vector per URL, in the order of urls
     */
    public Vector getURLValue(Vector urls) throws SMAPIException {
	Vector values = new Vector();
	for (int i = 0; i < urls.size(); i++) {
	    values.add(exchange("GET " + urls.get(i), null));
	}
	return values;
    }

    /**
     * Opens a connection to the agent and writes the probe URL as the first
     * line, so the agent knows the command. The caller then exchanges
     * serialized objects on the socket and closes it.
     * @param handback not used; callers pass null
     */
    public Socket probeConnect(String url, Object handback) throws IOException {
	return connectAndSend(url);
    }

    /**
     * Ends a repeated request, whose handle can be closed.
     */
    public void removeURLRequest(Object handle) throws IOException {
	if (handle instanceof Closeable)
	    ((Closeable)handle).close();
    }

    /**
     * Writes each URL's value Vector to the agent, one connection per URL.
     * @param values one value Vector per URL, in the order of urls
     */
    public void setURLValue(Vector urls, Vector values) throws SMAPIException {
	for (int i = 0; i < urls.size(); i++) {
	    exchange("SET " + urls.get(i), (Vector)values.get(i));
	}
    }

    /**
     * Connects to the agent and writes the first line.
     */
    protected Socket connectAndSend(String line) throws IOException {
	Socket sock = new Socket(agentHost, agentPort);
	OutputStream out = sock.getOutputStream();
	out.write((line + "\n").getBytes("UTF-8"));
	out.flush();
	return sock;
    }

    // one GET (request null) or SET exchange; returns the agent's Vector
    private Vector exchange(String line, Vector request) throws SMAPIException {
	Socket sock = null;
	try {
	    sock = connectAndSend(line);
	    ObjectInputStream ois = new ObjectInputStream(sock.getInputStream());
	    if (request != null) {
		ObjectOutputStream oos = new ObjectOutputStream(sock.getOutputStream());
		oos.writeObject(request);
		oos.flush();
	    }
	    Object reply = ois.readObject();
	    if (!(reply instanceof Vector)) {
		throw new SMAPIException(line + ": " + reply);
	    }
	    return (Vector)reply;
	} catch (IOException e) {
	    throw new SMAPIException(line + ": " + e);
	} catch (ClassNotFoundException e) {
	    throw new SMAPIException(line + ": " + e);
	} finally {
	    try {
		if (sock != null)
		    sock.close();
	    } catch (IOException e) {
	    }
	}
    }
}
