/*
 * Command-line tool that asks a fabric manager bound in an RMI registry to unexport itself. main
 * parses the flags, taking the fabric's registry name from the last argument, and looks up the
 * stub. It then calls unexportFM as user sfluser, with a password read from security.info in the
 * -fm_data_dir directory and -f passed as the force option. If the manager cannot be reached
 * (ConnectException), its name is unbound from the registry instead. Other failures exit with
 * status 2, and command-line errors exit with status 1.
 */
package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.CommandLineArgProc;
import com.sun.wildcat.fabric_management.common.InvalidFlagException;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

/**  This is a command-line utility that stops the specifed fabric.
 *
 */
public class StopFabric {
    private static final String HOST_FLAG = "--host";
    private static final String PORT_FLAG = "-p";
    private static final String STOP_FLAG="-f";

	/**
	 * Checked directly against the first argument rather than through CommandLineArgProc, so it is
	 * not in FLAGS.
	 */
	private static final String SHOW_USAGE_FLAG = "--showusage";
	private static final String FM_DATA_DIR_FLAG = "-fm_data_dir";
    /**
     * The flags CommandLineArgProc accepts; the trailing fabric name is stripped off before
     * parsing.
     */
    private final String[] FLAGS = {
        HOST_FLAG,
        PORT_FLAG,
        STOP_FLAG,
        FM_DATA_DIR_FLAG
    };

	private static final String SECURITY_FILENAME = "security.info";
    private static final String USAGE = "usage: stopfabric "
							+ " [ -p rmi_port ] [ -f ] { fabric_name }";

    private String rmiHost = "localhost";
    private int rmiPort = 1099;
    private String objectName;
    private boolean forceStop = false;

    private String fmDataDir;

    /** Prevent construction */
    private StopFabric() {
    }

    /** Find and return a FabricManagerInterface for use in stopping the fabric. */
    private FabricManagerInterface getFM() throws Exception {
        FabricManagerInterface fm = null;
        String url = "rmi://" + rmiHost + ":" + rmiPort + "/" + objectName;
        try {
            fm = (FabricManagerInterface)
				StopFabric.getRemoteObject(url);
            System.out.println("Found FM at [" + url + "]");
            return fm;
		}
        catch (NotBoundException nbe) {
            System.err.println("Object not bound to registry [" + url + "]");
            throw nbe;
        }
        catch (MalformedURLException mue) {
			System.err.println("Malformed URL [" + url + "]");
            throw mue;
        }
        catch (RemoteException re) {
            // ConnectException is a RemoteException, so it is rethrown from here and reaches
            // main's unbind path.
            System.err.println("Remote Exception [" + url + "]");
            throw re;
        }
    }

    /**
     * Thin wrapper on Naming.lookup that returns the stub without a cast.
     */
    public static Remote getRemoteObject(String url)
        throws NotBoundException, MalformedURLException, RemoteException
    {
        Remote result = null;

        result = Naming.lookup(url);

        return result;
    }

    /** Parse the command line and stop a fabric. */
    public static void main(String[] args) {
        // Initialize and parse the command line.
        StopFabric sf = null;

        try {
            if (System.getSecurityManager() == null) {
                System.setSecurityManager(new RMISecurityManager());
            }

            sf = new StopFabric();
            sf.processCommandLineArgs(args);
            sf.stopFabric();

        } catch (ConnectException e) {
            try {
                System.out.println("Fabric \"" + sf.objectName + "\" not responding."
                                   + "  Removing it from the registry.");
                sf.unbindFabric();
            } catch (Exception e1) {
                System.out.println("Fabric failed to unbind " + e1.getMessage());
                // Status 2 marks a runtime failure, as opposed to 1 for command-line errors.
                System.exit(2);
            }
        } catch (Exception e) {
            System.out.println("stopfabric failed: " + e.getMessage());
            System.exit(2);
        }
    }

    private void printCommandLineError(String error){
    	System.err.println(error);
    	this.usage();
    	System.exit(1);
    }

    /** Parse the command line, reporting errors if (and only if)
        one or more of the argument strings are incorrect. */
    private void processCommandLineArgs(String[] args) {
		// With no arguments there is no fabric name to read, so usage is shown before
		// args[args.length - 1] is used.
		if(args.length == 0 || args[0].equals(SHOW_USAGE_FLAG)){
			this.usage();
			System.exit(1);
		}

		// For example, stopfabric -p 2000 -f fab1 gives objectName fab1 and the flags -p 2000 -f.
		objectName = args[args.length - 1];

    	String[]flags = new String[args.length -1 ];
    	System.arraycopy(args, 0, flags, 0, flags.length);

    	CommandLineArgProc clap = null;

    	try{
    		clap = new CommandLineArgProc(FLAGS, flags);
    	}catch(InvalidFlagException ife){
    		System.out.println("Error, invalid flag specified");
    		this.usage();
    		// Exits, so clap is non-null from here on.
    		System.exit(1);
    	}

    	clap.processArgs();

    	if(clap.hasErrors()){
    		System.out.println("Errors found on command line, Errant flags are:");
    		List errors = clap.getErrantFlags();

    		for(int i = 0; i < errors.size(); i++){
    			System.out.println("\t" + (String)errors.get(i));
    		}

    		this.usage();
    		System.exit(1);
    	}

    	String temp;
    	//--host hostname
    	if(clap.flagPresent(HOST_FLAG)){
    		if((temp = clap.getFlagValue(HOST_FLAG))!= null){
    			rmiHost = temp;
    		}else{
    			System.err.println("Error, must specify a hostname");
    			System.exit(1);
    		}
    	}

    	//-p rmi_port
    	if(clap.flagPresent(PORT_FLAG)){
    		if((temp = clap.getFlagValue(PORT_FLAG))!= null){
    			// A non-numeric value throws NumberFormatException, which main catches and reports
    			// before exiting with status 2.
    			rmiPort = Integer.parseInt(temp);
    		}else{
    			System.err.println("Error, must specify a port number");
    			this.usage();
    			System.exit(1);
    		}
    	}

    	//fm_data_dir
    	if(clap.flagPresent(FM_DATA_DIR_FLAG)){
    		// A missing value leaves fmDataDir null without an error, unlike the host and port
    		// flags.
    		if((temp = clap.getFlagValue(FM_DATA_DIR_FLAG))!= null){
    			fmDataDir = temp;
    		}
    	}

    	//-f
    	if(clap.flagPresent(STOP_FLAG)){
    		forceStop= true;
    	}
    }
    
    /**
     *  Method to read the password from the fabric management data directory,
     * uses this information to stop the fabric. 
     */
    private String retrieveSecurityPassword(){
    	String password = null;
    	
    	// Any failure here, including a missing file, leaves the password null. stopFabric still
    	// sends the credential in that case.
    	try{
    		// When fmDataDir is null, string concatenation makes the path null/security.info.
    		String securityFile = fmDataDir + "/" + SECURITY_FILENAME;
    		FileInputStream fis = new FileInputStream(securityFile);
    		Properties securityProps = new Properties();
    		securityProps.load(fis);
    		password = securityProps.getProperty("PASSWORD");
    		
    	}catch(Exception e){
    		//failed to load password from file, password stays null
    	}
    	
    	return password;
    }
    
    private void stopFabric() throws Exception{
    	
    	//Resolve the fabric manager
        FabricManagerInterface fm = getFM();

		/*
		 * User is sfluser; the password is read from the security file
		 * in the fabric management data directory.
		 */
        SecurityCredential cred = new SecurityCredential();
        cred.setUsername("sfluser");
        cred.setPasswd(retrieveSecurityPassword());
		// unexportFM takes the force option as a Boolean object rather than a primitive.
		fm.unexportFM(cred, new Boolean(forceStop));
		
		System.out.println("Fabric \"" + objectName +
			"\" stopped, " +
            "the FM process may not exit for several seconds\n");    	
    }
    
    private void unbindFabric() throws RemoteException{
		// Uses the // form without the rmi: scheme, which Naming also accepts.
		String url = "//" + rmiHost + ":" + rmiPort + "/" + objectName;
        try {
            // A malformed or unbound name is only reported. Just a RemoteException reaches main,
            // where it exits with status 2.
            Naming.unbind(url);
        } catch (java.net.MalformedURLException mue) {
            System.out.println("Malformed URL: " + url);
        } catch (NotBoundException nbe) {
            System.out.println("Fabric \"" + objectName + "\" not found at " + url);
        }
    }
    
    private void usage() {
        System.err.println(USAGE);
    }

}
