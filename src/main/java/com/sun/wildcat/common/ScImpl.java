package com.sun.wildcat.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.BitSet;
import java.util.Properties;
import java.util.Vector;


/**
 * The <code>ScImpl</code> class is an implementation of an application
 * server for Serengeti System Controllers: the RMI Server for calls from
 * Serengeti CMs to FM fbwcApp daemon that run on Serengeti SCs.
 *
 */
public class ScImpl extends UnicastRemoteObject implements ScImplIntf {


    // private constants

    private static final int MAX_LINKS = 3;

    private static final int MAX_HTTP_STARTS = 1000;
    private static final int BASE_HTTP_PORT = 8080;
    private static final int DEFAULT_HTTP_PORT = BASE_HTTP_PORT;
    private static final int DEFAULT_RMI_PORT = 1099;

    private static final String MAX_HTTP_SERVER_START_ERR =
        "Error Max number of HTTP server starts reached";

    private static final String CLASS_NAME = "com.sun.wildcat.common.ScImpl";


    private static final String STUBS_DIR = "/opt/SUNWSMS/classes";

    private static final String CODE_BASE_MSG = "RMI Code base set to";



    // private instance variables

    private transient ClassFileServer cfs;
    private int httpPort = DEFAULT_HTTP_PORT;
    private int rmiPort = DEFAULT_RMI_PORT;

    ScNatv natv = new ScNatv ( ); // needs to call init()



    // permission group name parts

    private static final String DOMAIN = "dmn";
    private static final String ADMINISTER = "admn";
    private static final String CONFIGURE = "rcfg";

    /**
     * Default constructor for objects of the ScImpl class.
     *
     * @exception RemoteException If an RMI/SSL communications error occurs.
     */
    // default constructor throws RemoteException
    public ScImpl() throws RemoteException {
        super ();
    }

    /**
     * Constructor for objects of the ScImpl class.  Enables SSL.
     *
     * @param passphrase                    pass phrase for the private key
     * @param keyStoreLocation              name of the key store file
     *      within the protection domain in which this process runs
     *
     * @exception RemoteException If an RMI/SSL communications error occurs.
     */
    public ScImpl(String passphrase, String keyStoreLocation) 
        throws RemoteException {
        super(0,
		      new RMISSLClientSocketFactory(),
		      new RMISSLServerSocketFactory(passphrase, keyStoreLocation));
    }

    /**
     * Returns a bit set of the slice numbers of
     * NC's that are available for FM to use.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     *
     * @return              Bit Set of integers representing NC slices.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public BitSet getAvailableNCslices(SecurityCredential cred,
            String domain)
        throws RemoteException, FabricManagerException 
    {
        //        check validity of credential, domain and get domain id
        ScImplUtil.traceIn ( "getAvailableNCslices" );
        int domId = validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        int[] availslices = natv.getAvailNcSlices ( domId );
        int len = availslices.length;
        BitSet retval = new BitSet(len);
        for ( int i=0; i<len; i++ ) {
            retval.set ( availslices[i] );
        }
        ScImplUtil.traceOut ( "getAvailableNCslices" );
        return retval;
    }

    /**
     * Returns whether debug tracing is enabled.
     *
     * @exception RemoteException       If a communication error occurs.
     */
    public boolean getDebug ( )
	    throws RemoteException
    {
        return ScImplUtil.getDebugEnabledProp();
    }

    /**
     * Returns an array of DiscoveryLink data elements containing Discovered
     * link (cable) information.  Each element of the return array is a
     * link (either a fragment or a complete line), with one connector in
     * the target domain.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public DiscoveryLink[] getDiscoveryData(SecurityCredential cred,
            String domain)
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "getDiscoveryData(cred, domain)" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );

        ScImplUtil.traceLine("Calling natv.getSafariPortIds(domainIndex=" + domId + ")...");
        int[] ports = natv.getSafariPortIds ( domId );
        int plen = ports.length;
        ScImplUtil.trace("...returned from natv.getSafariPortIds with "+ plen 
        + " Wcis with safari port ids [ ");
        for (int i=0; i<plen; i++) ScImplUtil.trace(ports[i] + " "); 
        ScImplUtil.traceLine("]");
        DiscoveryLink[] links = getDiscoveryData ( cred, domain, ports );
        ScImplUtil.traceOut ( "getDiscoveryData(cred, domain)" ); 
        return links;
    }

    /**
     * Returns an array of DiscoveryLink data elements containing
     * link (cable) information.  Each element of the return array is a
     * link (either a fragment or a complete line), with one connector in
     * the target domain.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     * @param	portId  An array of integer port ids needed to select 
     *                          the switches on the domain whose link data is 
     *                          to be returned.
     *
     * @exception RemoteException        If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain, or one of the specified port IDs is
     *            invalid.
     */
    public DiscoveryLink[] getDiscoveryData(SecurityCredential cred,
            String domain, int portId[])
        throws RemoteException, FabricManagerException 
    {
        // check validity of credential
        ScImplUtil.traceIn ( "getDiscoveryData(cred, domain, portid[])" );
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );

        Vector foundLinks = new Vector();
        int cnt = 0;

        // iterate over portId array,
        // calling natv.getDiscoveryDatum for each port id and for each connector
        for ( int i=0; i<portId.length; i++ ) {
            for ( int j=0; j<MAX_LINKS; j++ ) {
        ScImplUtil.traceLine("Calling natv.getDiscoveryDatum (domainIndex=" + domId
        +", safariPortId[i="+i+"]="+ portId[i] +", j="+j+")...");
                DiscoveryLink dl =
                    natv.getDiscoveryDatum ( domId, portId[i], j );
        ScImplUtil.traceLine("...returned from natv.getDiscoveryDatum(...)");
                // place retrieved link in link array
                // only if it is not empty
                if ( dl != null ) {
                    foundLinks.addElement( dl );
                    ScImplUtil.traceLine("Added link " + cnt++);
                }
            }
        }
        DiscoveryLink links[] = new DiscoveryLink[foundLinks.size()];
        foundLinks.copyInto(links);
        ScImplUtil.traceOut ( "getDiscoveryData(cred, domain, portid[])" ); 
        return links;
    }

    /**
     * For each array element, returns an array of DiscoveryLink data elements 
     * containing Discovered link (cable) information.  Each link data element 
     * of the inner array  is a link (either a fragment or a complete line), 
     * with one connector in the target domain.
     *
     * @param   cred    A vector of credentials of the caller.
     * @param   domain  The domain ID of the target domain.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the 
     *      caller is not authenticated for administrative access
     *      to the domain argument.
     */
    public DiscoveryLink[][] getDiscoveryData(SecurityCredential cred[],
        String domain[])
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "getDiscoveryData(cred[], domain[])" );
        // validate cred args, domain args, and port vector args
        int clen = cred.length;
        int dlen = domain.length;

        int size;   // number of entries to process

        if ( clen < dlen ) {
            ScImplUtil.traceLine ( "caller passed fewer credentials than domains; using smaller count" );
            size = clen; 
       } else {
            if ( clen > dlen )    
               ScImplUtil.traceLine ( "caller passed more credentials than domains; using smaller count" );
            size = dlen;
        }

        DiscoveryLink[][] links = new DiscoveryLink[size][];
        for ( int i=0; i<size; i++ ) {
            // link data table point to array at each element so-many domains
            links[i] = getDiscoveryData ( cred[i], domain[i] );
        }
        ScImplUtil.traceOut ( "getDiscoveryData(cred[], domain[])" ); 
        return links;
    }
    
    /**
     * Returns an array of DiscoveryLink data elements containing
     * link (cable) information.  Each element of the return array is a
     * link (either a fragment or a complete line), with one connector in
     * the target domain.
     *
     * @param   cred    A vector of credentials of the caller.
     *      The caller is presumed to have administrative access
     *      to the domain argument.
     * @param   domain  The domain ID of the target domain.
     * @param	portId  A vector of arrays of integer port ids needed to select 
     *                          the switches on the domain whose link data is 
     *                          to be returned.
     *
     * @exception RemoteException        If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain, or one of the specified port IDs is
     *            invalid.
     */
    public DiscoveryLink[][] getDiscoveryData(SecurityCredential cred[],
         String domain[], int portId[][])
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "getDiscoveryData(cred[], domain[], portid[][])" );
        // validate cred args, domain args, and port vector args
        int clen = cred.length;
        int dlen = domain.length;
        int plen = portId.length;

        int size;   // number of entries to process

        if ( clen < dlen ) {
            ScImplUtil.traceLine ( "caller passed fewer credentials than domains; using smaller count" );
            size = clen; 
        } else {
            if ( clen > dlen )    
                ScImplUtil.traceLine ( "caller passed more credentials than domains; using smaller count" );
            size = dlen;
        }

        if ( plen < size ) {
            ScImplUtil.traceLine ( "caller passed fewer port arrays than domains or credentials; using smaller count" );
            size = plen;
        } else {
            if ( plen > size )
                ScImplUtil.traceLine ( "caller passed more port arrays than domains or credentials; using smaller count" );
        }

        DiscoveryLink[][] links = new DiscoveryLink[size][];
        for ( int i=0; i<size; i++ ) {
            // link data table point to array at each element,
            // with so-many domains and so-many port arrays
            links[i] = getDiscoveryData ( cred[i], domain[i], portId[i] );
        }
        ScImplUtil.traceOut ( "getDiscoveryData(cred[], domain[], portid[][])" ); 
        return links;
    }

    /**
     * Returns the unique ID of the system Fabric Manager.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed,
     *          or the caller does not have administrative privileges.
     */
    public long getFmNodeId(SecurityCredential cred, String domain)
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "getFmNodeId" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        long nodeId = natv.getFmNodeId(domId);
        ScImplUtil.traceOut ( "getFmNodeId" );
        return nodeId;
    }

    /**
     * Returns the inventory of the Wildcat Interfaces (WCIs)
     * of the target domain.
     *
     * @return	the WCI inventory of the domain
     * @exception RemoteException	If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public WciInventory getInventory(SecurityCredential cred, String domain)
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "getInventory" );
        
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        
        WciInventory wciinv = natv.getInventory(domId);

        ScImplUtil.traceOut ( "getInventory" );
    
        return wciinv;
    }

    /**
     * Gets the maximum NC slice number that FM is allowed to use.
     *
     * @exception RemoteException                If a communications error occurs.
     * @exception com.sun.wildcat.common.FabricManagerException
     *            If the query failed, or the caller is not authenticated
     *            for administrative access to this domain.
     */
    public int getMaxNcSliceNum(SecurityCredential cred, String domain)
            throws RemoteException, FabricManagerException
    {
        ScImplUtil.traceIn ( "getMaxNcSliceNum(cred, domain)" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        int n = natv.getMaxNcSliceNum(domId);
        ScImplUtil.traceOut ( "getMaxNcSliceNum(cred, domain)" ); 
        return n;
    }

    /**
     * Gets the minimum NC slice number that FM is allowed to use.
     *
     * @exception RemoteException                If a communications error occurs.
     * @exception com.sun.wildcat.common.FabricManagerException
     *            If the query failed, or the caller is not authenticated
     *            for administrative access to this domain.
     */
    public int getMinNcSliceNum(SecurityCredential cred, String domain)
            throws RemoteException, FabricManagerException
    {
        ScImplUtil.traceIn ( "getMinNcSliceNum(cred, domain)" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        int n = natv.getMinNcSliceNum(domId);
        ScImplUtil.traceOut ( "getMinNcSliceNum(cred, domain)" ); 
        return n;
    }

    /**
     * Returns the node id of the domain.
     *
     * @param domain    Domain string passed in at invocation.
     * @return          node id
     *
     * @exception RemoteException           if an RPC communications error occurs
     * @exception FabricManagerException    if an error occurs
     */
    public int getNid(SecurityCredential cred, String domain)
            throws RemoteException, FabricManagerException
    {
        ScImplUtil.traceIn ( "getNid" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        int nid = natv.getNid (domId);
        ScImplUtil.traceOut ( "getNid" );
        return nid;
    }

    /**
     * Returns an array of DiscoveryLink data elements containing
     * the links of the target domain whose mode is zero.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public DiscoveryLink[] getRsmLinks(SecurityCredential cred,
            String domain)
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "getRsmLinks" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );

        int[] ports = natv.getSafariPortIds ( domId );

        Vector foundLinks = new Vector();
        int cnt = 0;

        // iterate over portId array,
        // calling natv.getDiscoveryDatum for each port id and for each connector
        for ( int i=0; i<ports.length; i++ ) {
            for ( int j=0; j<MAX_LINKS; j++ ) {
                DiscoveryLink dl =
                    natv.getDiscoveryDatum ( domId, ports[i], j );
                // place retrieved link in link array
                // only if it is not empty
                if ( dl != null && dl.getMode() == 0 ) {
                    foundLinks.addElement( dl );
                    ScImplUtil.traceLine("Added link " + cnt++);
                }
            }
        }
        DiscoveryLink links[] = new DiscoveryLink[foundLinks.size()];
        foundLinks.copyInto(links);
        ScImplUtil.traceOut ( "getRsmLinks" ); 
        return links;
    }

    /**
     * Returns a 64-bit unique ID of the Wildcat (TM) system.
     *
     * @return          64-bit total system ID
     *
     * @exception RemoteException If an RMI/SSL communications error occurs.
     */
    public long getUniqueId(SecurityCredential cred, String domain)
        throws RemoteException, FabricManagerException
    {
        ScImplUtil.traceIn ( "getUniqueId" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        long uniqueId = natv.getUniqueId ( domId );
        ScImplUtil.traceOut ( "getUniqueId" );
        return uniqueId;
    }


    // starts the remote class server on the first free port from BASE_HTTP_PORT
    private int initializeHTTPServer() { 

        boolean keepLooking = true;
        int startPort = BASE_HTTP_PORT;
        String local = new StringBuffer(getClass().getName())
                    .append(".initializeHTTPServer()\n")
                    .toString();
        
        while ( keepLooking ) {
            try {
                cfs = new ClassFileServer(startPort, STUBS_DIR);
                keepLooking = false;
            } catch (IOException e) {
                    startPort++;
            }

            if ((startPort - httpPort) >= MAX_HTTP_STARTS) {
                ScImplUtil.logMessage(new StringBuffer(local)
                                .append(MAX_HTTP_SERVER_START_ERR)
                                .append(" ")
                                .append(MAX_HTTP_STARTS)
                                .toString());
                System.exit ( 1 );
            }
        }
        httpPort = startPort;
        return httpPort;
    }

    /**
     * Returns whether discovery is done for the domain.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public boolean isDiscoveryDone(SecurityCredential cred, String domain)
            throws RemoteException, FabricManagerException
    {
        ScImplUtil.traceIn ( "isDiscoveryDone(cred, domain)" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        boolean retval = natv.isDiscoveryDone(domId);
        ScImplUtil.traceOut ( "isDiscoveryDone(cred, domain)" );
        return retval;
    }

    /**
     * Returns whether discovery is done for the given ports of the domain.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.  The caller
     *      is presumed to have administrative access to the domain.
     * @param   portId  An array of zero or more integer Port IDs
     *      within the domain to check.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public boolean isDiscoveryDone(SecurityCredential cred, String domain,
            int[] portId)
            throws RemoteException, FabricManagerException
    {
        ScImplUtil.traceIn ( "isDiscoveryDone(cred, domain, portid[])" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        boolean retval = natv.isDiscoveryDone(domId, portId);
        ScImplUtil.traceOut ( "isDiscoveryDone(cred, domain, portid[])" );
        return retval;
    }

    /**
     * Returns true only if discovery is done for all the given domains.
     *
     * @param   cred    A vector of credentials of the caller.
     *      The caller is presumed to have administrative access
     *      to the domain argument.
     * @param	domain  A vector of strings of the domain ID of the
     *      target domain.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public boolean isDiscoveryDone(SecurityCredential cred[],
            String domain[])
            throws RemoteException, FabricManagerException
    {
        ScImplUtil.traceIn ( "isDiscoveryDone(cred[], domain[])" );
        boolean retval;
        // validate cred args, domain args, and port vector args
        int clen = cred.length;
        int dlen = domain.length;

        int size;   // number of entries to process

        if ( clen < dlen ) {
            ScImplUtil.traceLine ( "caller passed fewer credentials than domains; using smaller count" );
            size = clen; 
        } else {
            if ( clen > dlen )    
                ScImplUtil.traceLine ( "caller passed more credentials than domains; using smaller count" );
            size = dlen;
        }

        retval = size > 0;
        // stop at the first domain whose discovery is not done
        for ( int i=0; i<size; i++ ) {
            // check validity of credential
            int domId= validateDomainAndCredential ( cred[i], domain[i],
                    ScImpl.ADMINISTER );
            retval &= natv.isDiscoveryDone(domId);
            if(retval == false)    // chain is broken: drop out
                break;
        }
        ScImplUtil.traceOut( "isDiscoveryDone(cred[], domain[])" );
        return retval;
    }

    /**
     * Returns true only if discovery is done for the given ports
     * of all the given domains.
     *
     * @param   cred    A vector of credentials of the caller.
     *      The caller is presumed to have administrative access
     *      to the domain argument.
     * @param	domain  A vector of strings of the domain ID of the
     *      target domain.
     * @param   portId  An array of zero or more arrays of integer
     *      Port IDs within the domain to check.
     *
     * @exception RemoteException       If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public boolean isDiscoveryDone(SecurityCredential cred[],
            String domain[], int portId[][])
            throws RemoteException, FabricManagerException
    {
        ScImplUtil.traceIn ( "isDiscoveryDone(cred[], domain[], portid[][])" );
        boolean retval;
        // validate cred args, domain args, and port vector args
        int clen = cred.length;
        int dlen = domain.length;
        int plen = portId.length;

        int size;   // number of entries to process

        if ( clen < dlen ) {
            ScImplUtil.traceLine ( "caller passed fewer credentials than domains; using smaller count" );
            size = clen; 
        } else {
            if ( clen > dlen )    
                ScImplUtil.traceLine ( "caller passed more credentials than domains; using smaller count" );
            size = dlen;
        }

        if ( plen < size ) {
            ScImplUtil.traceLine ( "caller passed fewer port arrays than domains or credentials; using smaller count" );
            size = plen;
        } else {
            if ( plen > size )
                ScImplUtil.traceLine ( "caller passed more port arrays than domains or credentials; using smaller count" );
        }

        retval = size > 0;
        // stop at the first domain whose discovery is not done
        for ( int i=0; i<size; i++ ) {
            // check validity of credential
            int domId= validateDomainAndCredential ( cred[i], domain[i],
                    ScImpl.ADMINISTER );
            retval &= natv.isDiscoveryDone(domId, portId[i]);
            if(retval == false)    // chain is broken: drop out
                break;
        }
        ScImplUtil.traceOut( "isDiscoveryDone(cred[], domain[], portid[][])" );
        return retval;
    }



    /**
     * Starts the ScImpl RMI server.
     *
     */
    public static void main ( String[] args ) {

        ScImpl si = null;     // instance of RMI Server implementations

        ScImplUtil.waitForJdb();

        try {
            // Unless a proper security properties file is
            // specified, SSL is not used.

            String passPhrase = null;
            String keyStore = null;

            // ScImpl.ssl_file:
            // The full path to fbwcApp security properties file.
            String securityFile = System.getProperty("ScImpl.ssl_file");

            if (securityFile != null) {
                FileInputStream fis = null;
                try {  
                    fis = new FileInputStream(securityFile);
                    Properties secprop = new Properties();
                    secprop.load(fis);
                    passPhrase = secprop.getProperty("KEY_STORE_PASSPHRASE");
                    keyStore = secprop.getProperty("KEY_STORE_LOCATION");
                    fis.close();
                } catch (Exception e) {
                    ScImplUtil.logMessage ( "no security properties file:  using defaults " + securityFile);
                } finally {
                    if (fis != null) {
                        try { fis.close(); } catch (IOException ioe) { }
                    }
                }
            }
            if (keyStore != null && passPhrase != null ) {
                ScImplUtil.logMessage ( "using SSL" );
                si  = new ScImpl(passPhrase, keyStore);
            }
            else {
                ScImplUtil.logMessage ( "err: not using SSL" );
                si = new ScImpl();
            }
            int retVal = si.natv.init (args);
            if (retVal != 0) {
                ScImplUtil.logMessage ( "Error(" + Integer.toHexString(retVal) +
                ")  initializing application." +
                "  Application exiting\n");
                System.exit(1);
            }

            int selectedPort = si.initializeHTTPServer();
            
            setCodeBaseProperties(si, selectedPort);
            
            ScImplUtil.traceLine ( "Remote class server is listening on port " +
                selectedPort + ".");

            // Prepare to bind the ScImpl
            int port = DEFAULT_RMI_PORT;


            Registry registry = RegistryUtils.createGetRunningRegistry(port);

            if(registry == null) {
                ScImplUtil.logMessage ( "Error starting registry" );
                System.exit ( 1 );
            } else
                ScImplUtil.traceLine ( "RMI registry is listening on port " +
                    port + "." );

            ScImplUtil.trace ( "Rebinding ScImpl in registry...");

            RegistryUtils.bindObject(registry, "ScRsm", si, true);

            ScImplUtil.traceLine ( " done." );

            // Install Security Manager
            System.setSecurityManager(new RMISecurityManager());
        } catch (Exception e) {
                ScImplUtil.logMessage ( "Creation of new ScImpl object failed." );
                System.exit ( 1 );
        }
    }
        
    /**
     * Sets the RMI codebase properties to the host address and port
     * where the remote class server is running.
     *
     * @param si				the ScImpl object
     * @param selectedPort			the port to run the remote class server from
     */
    private static void setCodeBaseProperties(ScImpl si,
                                                      int selectedPort) {

        String local = CLASS_NAME + ".setCodeBaseProperties(int)\n";

        String hostname = null;
        // get the URL-compliant hostname where remote class server runs
        try {
            hostname = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException uhe) {
            ScImplUtil.logMessage ( uhe.toString() );
            System.exit(1);
        }

        String codeBase = "http://" + hostname + ":" + selectedPort + "/";
        System.setProperty("java.rmi.server.codebase", codeBase);
        System.setProperty("java.rmi.server.hostname", hostname);
        ScImplUtil.traceLine ( CODE_BASE_MSG + " " + codeBase );
    }

    /**
     * Enables or disables debug tracing.
     *
     * @exception RemoteException       If a communication error occurs.
     */
    public void setDebug(boolean enable)
	    throws RemoteException
    {
        if (ScImplUtil.getDebugEnabledProp() != enable )  
		    ScImplUtil.logMessage("Debug tracing is now " + 
	                    (enable ? "enabled" : "disabled"));
        ScImplUtil.setDebugEnabledProp ( enable );
    }


    /**
     * Sets the unique ID of the system Fabric Manager.
     *
     * @exception RemoteException       If an RMI communications exception occurs.
     * @exception FabricManagerException If the caller does not have
     *          administrative privileges.
     */
    public void setFmNodeId(SecurityCredential cred, String domain, long id)
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "setFmNodeId" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        natv.setFmNodeId(domId, id);

        ScImplUtil.traceOut ( "setFmNodeId" );
    }

    /**
     * Sets Link Status LEDs for a specified netgrid port number.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     * @param   portId  The integer port ID needed to select 
     *      the switch on the domain.
     * @param	portNumber  The integer port ID needed to select 
     *      the netgrid port on the switch.
     *
     * @exception RemoteException        If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain, or one of the specified port IDs is
     *            invalid.
     */
    public void setLeds(SecurityCredential cred,
            String domain, int portId, int portNumber, int onOff)
        throws RemoteException, FabricManagerException 
    {
        // check validity of credential
        ScImplUtil.traceIn ( "setLeds" );
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );

        natv.setLeds(domId, portId, portNumber, onOff);
        ScImplUtil.traceOut ( "setLeds" );
    }

    /**
     * Starts the discovery agent(s) for the specified domain.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     *
     * @exception RemoteException        If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public void startDiscovery(SecurityCredential cred, String domain)
            throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "startDiscovery(cred, domain)" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );

        natv.startDiscovery(domId);
        ScImplUtil.traceOut ( "startDiscovery(cred, domain)" );
    }

    /**
     * Starts the discovery agent(s) for the specified switches within
     * the specified domain.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     * @param   portId  An array of zero or more integer switch IDs.
     *
     * @exception RemoteException        If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain, or one of the specified port IDs is
     *            invalid.
     */
    public void startDiscovery(SecurityCredential cred,
            String domain, int[] portId)
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "startDiscovery(cred, domain, portid[])" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );

        natv.startDiscovery(domId, portId);
        ScImplUtil.traceOut ( "startDiscovery(cred, domain, portid[])" );
    }

    /**
     * Starts discovery for each of the given domains, pairing
     * domains and credentials by index.
     */
    public void startDiscovery (SecurityCredential[] cred,
            String domainTag[] )
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "startDiscovery(cred[], domain[])" );
        int clen = cred.length;
        int dlen = domainTag.length;

        int size;

        if ( clen < dlen ) {
            ScImplUtil.traceLine ( "caller passed fewer credentials than domains; using smaller count" );
            size = clen;
        } else {
            if ( clen > dlen )
                ScImplUtil.traceLine ( "caller passed more credentials than domains; using smaller count" );
            size = dlen;
        }

        for ( int i=0; i < size; i++ ) {
            int domainId =
                validateDomainAndCredential ( cred[i], domainTag[i], ScImpl.ADMINISTER );
            natv.startDiscovery(domainId);
        }
        ScImplUtil.traceOut ( "startDiscovery(cred[], domain[])" );
    }

    /**
     * Starts discovery for the given ports of each of the given domains,
     * pairing domains, credentials and port arrays by index.
     */
    public void startDiscovery (SecurityCredential[] cred,
            String domainTag[], int portId[][] )
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "startDiscovery(cred[], domain[], portid[][])" );
        int clen = cred.length;
        int dlen = domainTag.length;
        int plen = portId.length;

        int size;

        if ( clen < dlen ) {
            ScImplUtil.traceLine ( "caller passed fewer credentials than domains; using smaller count" );
            size = clen;
        } else {
            if ( clen > dlen )
                ScImplUtil.traceLine ( "caller passed more credentials than domains; using smaller count" );
            size = dlen;
        }

        if ( plen < size ) {
            ScImplUtil.traceLine ( "caller passed fewer port arrays than domains or credentials; using smaller count" );
            size = plen;
        } else {
            if ( plen > size )
                ScImplUtil.traceLine ( "caller passed more port arrays than domains or credentials; using smaller count" );
        }

        for ( int i=0; i < size; i++ ) {
            // check validity of credential
            int domainId =
                validateDomainAndCredential ( cred[i], domainTag[i], ScImpl.ADMINISTER );
            natv.startDiscovery(domainId, portId[i]);
        }
        ScImplUtil.traceOut ( "startDiscovery(cred[], domain[], portid[][])" );
    }
    
    /**
     * Stops the discovery agent(s) for the specified domain
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     *
     * @exception RemoteException        If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    public void stopDiscovery(SecurityCredential cred, String domain)
            throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "stopDiscovery(cred, domain)" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        natv.stopDiscovery(domId);
        ScImplUtil.traceOut ( "stopDiscovery(cred, domain)" );
    }

    /**
     * Stops the discovery agent(s) for the specified switches within
     * the specified domain.
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     * @param   portId  An array of zero or more integer switch IDs.
     *
     * @exception RemoteException        If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain, or one of the specified port IDs is
     *            invalid.
     */
    public void stopDiscovery(SecurityCredential cred,
            String domain, int[] portId)
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "stopDiscovery(cred, domain, portid[])" );
        // check validity of credential
        int domId= validateDomainAndCredential ( cred, domain, ScImpl.ADMINISTER );
        natv.stopDiscovery(domId, portId);
        ScImplUtil.traceOut ( "stopDiscovery(cred, domain, portid[])" );
    }

    /**
     * Stops discovery for each of the given domains, pairing
     * domains and credentials by index.
     */
    public void stopDiscovery (SecurityCredential[] cred,
            String domainTag[] )
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "stopDiscovery(cred[], domain[])" );
        int clen = cred.length;
        int dlen = domainTag.length;

        int size;

        if ( clen < dlen ) {
            ScImplUtil.traceLine ( "caller passed fewer credentials than domains; using smaller count" );
            size = clen;
        } else {
            if ( clen > dlen )
                ScImplUtil.traceLine ( "caller passed more credentials than domains; using smaller count" );
            size = dlen;
        }

        for ( int i=0; i < size; i++ ) {
            int domainId =
                validateDomainAndCredential ( cred[i], domainTag[i], ScImpl.ADMINISTER );
            natv.stopDiscovery(domainId);
        }
        ScImplUtil.traceOut ( "stopDiscovery(cred[], domain[])" );
    }

    /**
     * Stops discovery for the given ports of each of the given domains,
     * pairing domains, credentials and port arrays by index.
     */
    public void stopDiscovery (SecurityCredential[] cred,
            String domainTag[], int portId[][] )
        throws RemoteException, FabricManagerException 
    {
        ScImplUtil.traceIn ( "stopDiscovery(cred[], domain[], portid[][])" );
        int clen = cred.length;
        int dlen = domainTag.length;
        int plen = portId.length;

        int size;

        if ( clen < dlen ) {
            ScImplUtil.traceLine ( "caller passed fewer credentials than domains; using smaller count" );
            size = clen;
        } else {
            if ( clen > dlen )
                ScImplUtil.traceLine ( "caller passed more credentials than domains; using smaller count" );
            size = dlen;
        }

        if ( plen < size ) {
            ScImplUtil.traceLine ( "caller passed fewer port arrays than domains or credentials; using smaller count" );
            size = plen;
        } else {
            if ( plen > size )
                ScImplUtil.traceLine ( "caller passed more port arrays than domains or credentials; using smaller count" );
        }

        for ( int i=0; i < size; i++ ) {
            int domainId =
                validateDomainAndCredential ( cred[i], domainTag[i], ScImpl.ADMINISTER );
            natv.stopDiscovery(domainId, portId[i]);
        }
        ScImplUtil.traceOut ( "stopDiscovery(cred[], domain[], portid[][])" );
    }
    /**
     * Validates that the caller's credentials are appropriate to the
     * domain and to the operation that is being requested, and
     * returns the index of the domain (0 for domain "a").
     *
     * @param   cred    The credentials of the caller.
     * @param	domain  The domain ID of the target domain.
     * @param   operation  The operation categorization that the caller must
     *      be authorized for.
     *
     * @exception RemoteException        If an RMI communications error occurs.
     * @exception FabricManagerException If the query failed, or the caller
     *            is not authenticated for administrative access
     *            to this domain.
     */
    private int validateDomainAndCredential(SecurityCredential cred, String domain, String operation)
            throws RemoteException, FabricManagerException 
    {
        // authenticate user/pass against the group made of
        // domain, domain letter and operation
        int did=0;
        try {
            String dch = domain.substring(0,1).toLowerCase();

            // place range checking here
            did = dch.compareTo("a");
            int ble = dch.compareTo("r");

            if ( did < 0 || ble > 0 ) {
                    String errmsg = "domain tag \"" + domain +
                    "\" is out of range for wcApp operations";
                    throw new FabricManagerException (errmsg, 0);
            }
            if ( operation.compareTo(ScImpl.ADMINISTER) != 0 ) {
                String errmsg = operation +
                " is not a recognized permissions level " +
                "for wcApp operations";
                throw new FabricManagerException (errmsg, 1);
            }

            String uname = cred.getUsername();
            String passwd = cred.getPasswd();

            String redirected = ScImpl.DOMAIN + dch + operation;

            // get result of security service call
            boolean passfail = false;   // pass causes action to be permitted
            passfail = natv.authenticateUser (uname, passwd, redirected);

            if ( ! passfail ) {
                String errmsg =
                    "user \"" + cred.getUsername() +
                    "\" is not authenticated for wcApp " +
                    "operations on domain \"" + domain +
                    "\"";
                throw new FabricManagerException ( errmsg, 1 );
            }
            ScImplUtil.traceLine ( "user \"" + cred.getUsername() +
                "\" is authenticated for wcApp operations on domain \"" + domain
                + "\"");
        } catch ( FabricManagerException e ) {
            throw e;
        } catch ( Exception e ) {
            String errmsg = "authentication failed";
            throw new FabricManagerException ( errmsg, 0 );
        }
        return did;
    }

}
