/*
 * Gives RMI server sockets that run over TLS, using the key store path and pass phrase passed to
 * the package-private constructor. The first successful getSSLContext loads that JKS store, uses
 * it for both key and trust managers, and keeps the context in a static field. Later instances
 * reuse that context whatever store they were given, because a non-null field is returned without
 * being rebuilt.
 */
package com.sun.wildcat.common;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.security.KeyStore;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * The factory for socket creation to be used by the RMI framework in Wildcat RSM server.
 */
public class RMISSLServerSocketFactory
	implements RMIServerSocketFactory, Serializable
{
    private String passPhrase = null;
    private String keyStoreLocation = null;
    /**
     * Shared by all instances and volatile, so a context stored by one thread is seen by the
     * others.
     */
    private static volatile SSLContext context = null;

    RMISSLServerSocketFactory(String passphrase, String keylocation)
    {
	this.passPhrase = passphrase;
	this.keyStoreLocation = keylocation;
    }

    /*
     * Creates a server socket use the key store specified by the keylocation.
     */
    public ServerSocket createServerSocket(int port)
	throws IOException
    {
	SSLServerSocketFactory ssf = null;
	SSLContext ctx = getSSLContext();

	if (ctx != null) {
	    ssf = ctx.getServerSocketFactory();
	    return ssf.createServerSocket(port);
	}
	throw new IOException("SSL context could not be created");
    }

    synchronized SSLContext getSSLContext()
    {
	// A failure logs the exception, prints its stack trace and returns null, leaving the field
	// unset so the next call retries.
	if (context == null) {
	    try {
		char passphrase[] = passPhrase.toCharArray();

		SSLContext newCtx = SSLContext.getInstance("TLS");

		KeyManagerFactory
			kmf = KeyManagerFactory.getInstance("SunX509");
		TrustManagerFactory
			tmf = TrustManagerFactory.getInstance("SunX509");
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream fis = new FileInputStream(keyStoreLocation);
		// The stream stays open through loading the store and initializing both factories and the
		// context, then closes in finally even if one of them throws.
		try {
		    ks.load(fis, passphrase);
		    kmf.init(ks, passphrase);
		    tmf.init(ks);
		    newCtx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} finally {
		    fis.close();
		}
		context = newCtx;
	    } catch (Exception e) {
		ScImplUtil.logMessage("caught an exception" + e);
		e.printStackTrace();
		return (null);
	    }
	}
	return (context);
    }
}
