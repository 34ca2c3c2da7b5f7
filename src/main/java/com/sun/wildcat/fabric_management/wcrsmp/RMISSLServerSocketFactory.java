/*
 * Creates TLS server sockets for RMI that demand a client certificate. The key store path and
 * passphrase are given to the constructor, and the first socket builds one SSLContext whose key
 * and trust managers both come from that store.
 */
package com.sun.wildcat.fabric_management.wcrsmp;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.security.KeyStore;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class  RMISSLServerSocketFactory 
    implements RMIServerSocketFactory, Serializable {

  /**
   * Static and shared: the first instance to create a socket fixes the context, and the passphrase
   * and location of any later instance are then ignored.
   */
  static SSLContext ctx;
  private String passPhrase;
  private String keyStoreLocation;

  RMISSLServerSocketFactory(String passphrase, String keylocation) {
    this.passPhrase=passphrase;
    this.keyStoreLocation=keylocation;
  }

  public ServerSocket createServerSocket(int port) throws IOException {
    SSLServerSocketFactory ssf=null;
    try {
     if (ctx == null) {

        char[] passphrase = this.passPhrase.toCharArray();

	SSLContext newCtx = SSLContext.getInstance("TLS");
	KeyManagerFactory kmf =
		KeyManagerFactory.getInstance("SunX509");
	KeyStore ks = KeyStore.getInstance("JKS");
	// create a trust manager
	TrustManagerFactory tmf =
	 	TrustManagerFactory.getInstance("SunX509");
  	// Both managers and the context are initialised inside the try, so the stream is closed in
  	// every case, including a failed load.
  	FileInputStream fis = new FileInputStream(this.keyStoreLocation);
	try {
  	ks.load(fis,passphrase); 

	tmf.init(ks);
	kmf.init(ks, passphrase);
	newCtx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
	} finally {
        fis.close();
	}
	// Set only after every step has succeeded, so a failure leaves ctx null and the next call
	// retries.
	ctx = newCtx;
	}
      }
     catch(Exception e) {
          e.printStackTrace();
          // The cause is kept while the failure is turned into the IOException that
          // createServerSocket declares.
          IOException ioe = new IOException(e.toString());
          ioe.initCause(e);
          throw ioe;
     }

    ssf = ctx.getServerSocketFactory();
    SSLServerSocket ssl = (SSLServerSocket)ssf.createServerSocket(port);
    // The handshake fails unless the client presents a certificate that this key store trusts, as
    // the client factory does from its own store.
    ssl.setNeedClientAuth(true);
    return ssl;

  }

}
