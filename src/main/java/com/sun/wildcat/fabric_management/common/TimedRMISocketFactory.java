package com.sun.wildcat.fabric_management.common;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * RMI socket factory that bounds the time a connect, and each read on
 * a client connection, may take.
 */
public class TimedRMISocketFactory extends RMISocketFactory {

    /**
     * Timeout in milliseconds, 0 for none.
     */
    private int timeout = 0;

    public TimedRMISocketFactory() {
    }

    public Socket createSocket(String host, int port) throws IOException {
	Socket socket = new Socket();
	socket.connect(new InetSocketAddress(host, port), timeout);
	socket.setSoTimeout(timeout);
	return socket;
    }

    public ServerSocket createServerSocket(int port) throws IOException {
	return new ServerSocket(port);
    }

    public void setTimeout(int timeout) {
	this.timeout = timeout;
    }
}
