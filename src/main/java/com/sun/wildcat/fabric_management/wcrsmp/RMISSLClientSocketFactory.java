/*
 * Creates TLS client sockets for RMI. The first call builds one SSLContext from a JKS key store
 * whose path and password come from the FM.keyStoreLocation and FM.keyStorePWD system properties.
 * That store supplies both the client's own key and the certificates it trusts.
 */
package com.sun.wildcat.fabric_management.wcrsmp;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.security.KeyStore;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class RMISSLClientSocketFactory
  implements RMIClientSocketFactory, Serializable {

  /**
   * Static, so it is shared by every instance in the JVM; once set it is never rebuilt, and later
   * changes to the properties have no effect.
   */
  static SSLContext ctx;

  public Socket createSocket(String host, int port) throws IOException {
    try
     {
      if(ctx == null) {
	String keyStoreLocation =
		System.getProperty("FM.keyStoreLocation");
	String storePWD = System.getProperty("FM.keyStorePWD");
        char[] passphrase = storePWD.toCharArray();

	SSLContext newCtx = SSLContext.getInstance("TLS");
	KeyManagerFactory kmf =
		KeyManagerFactory.getInstance("SunX509");
	KeyStore ks = KeyStore.getInstance("JKS");
	FileInputStream keyFile = new FileInputStream(keyStoreLocation);
	try {
	  ks.load(keyFile,passphrase);
	} finally {
	  keyFile.close();
	}
	kmf.init(ks, passphrase);
	TrustManagerFactory tmf =
	 	TrustManagerFactory.getInstance("SunX509");
	// Trust comes from the same key store, so the server's certificate must be verifiable against
	// entries in that store.
	tmf.init(ks);
	newCtx.init(kmf.getKeyManagers(),
		tmf.getTrustManagers(), null);
	// Assigned only after init succeeds, so a failure leaves ctx null and the next call tries
	// again.
	ctx = newCtx;
       }
    SSLSocketFactory sf = ctx.getSocketFactory();
    SSLSocket socket = (SSLSocket)sf.createSocket(host, port);
     return socket;
   }
    catch(Exception e) {
      e.printStackTrace();
      System.out.println(" the exception is "+e);
      // Every failure leaves as the IOException that createSocket declares; other exceptions are
      // wrapped and keep their cause.
      if (e instanceof IOException) {
        throw (IOException) e;
      }
      IOException ioe = new IOException(e.toString());
      ioe.initCause(e);
      throw ioe;
  }
  }

}
