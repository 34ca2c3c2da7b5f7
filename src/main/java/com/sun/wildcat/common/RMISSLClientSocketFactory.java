/*
 * Gives RMI client sockets that run over TLS. createSocket asks getSSLContext for a context, and
 * the first successful call builds it. That call loads the JKS key store named by the
 * FM.keyStoreLocation system property, using the FM.keyStorePWD property as the pass phrase. The
 * same store supplies both the key managers and the trust managers, and the finished context is
 * kept in a static field for reuse.
 */
package com.sun.wildcat.common;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

/**
 * The factory for socket creation to be used by the RMI framework in Wildcat RSM client.
 */
public class RMISSLClientSocketFactory
	implements RMIClientSocketFactory, Serializable
{
    /**
     * Static, so one context is shared by every instance; volatile, so a context stored by one
     * thread is visible to others.
     */
    static volatile SSLContext ctx;

    /*
     * Create a socket use the key store specified by the FM.keyStoreLocation property.
     */
    public Socket createSocket(String host, int port)
	throws IOException
    {
	SSLSocketFactory ssf = null;
	SSLContext ctx = getSSLContext();
	if (ctx != null) {
	    ssf = ctx.getSocketFactory();
	    return ssf.createSocket(host, port);
	}
	// Reached when getSSLContext returns null after a failed build, so RMI sees the failure as an
	// IOException.
	throw new IOException("SSL context could not be created");
    }

    synchronized SSLContext getSSLContext()
    {
	// Nothing is stored when the build fails, so each later call tries the whole build again.
	if (ctx == null) {
	    try {
		String keyStoreLocation = System.getProperty("FM.keyStoreLocation");
		String storePWD = System.getProperty("FM.keyStorePWD");
		char passphrase[] = storePWD.toCharArray();
		SSLContext newCtx = SSLContext.getInstance("TLS");
		KeyManagerFactory
			kmf = KeyManagerFactory.getInstance("SunX509");
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream keyFile = new FileInputStream(keyStoreLocation);
		try {
		    ks.load(keyFile, passphrase);
		} finally {
		    keyFile.close();
		}
		kmf.init(ks, passphrase);

		TrustManagerFactory
			tmf = TrustManagerFactory.getInstance("SunX509");
		tmf.init(ks);
		newCtx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		ctx = newCtx;
	    } catch (Exception e) {
		ScImplUtil.logMessage(e.toString());
		return (null);
	    }
	}
	return (ctx);
    }
}
