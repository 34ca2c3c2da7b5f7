/*
 * Command-line tool that lists the RMI registry at a host and port and keeps the bound objects
 * that implement FabricManagerInterface. For each kept name it prints a line, and marks it as not
 * responding when getVersion fails with anything other than an FMException. The constructor parses
 * -host and -port, installs an RMI security manager if none is set, and fills the name-to-stub map
 * through retrieveList. main then reads that map through getNumFMs, getKeys and getFM.
 */
package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.CommandLineArgProc;
import com.sun.wildcat.fabric_management.common.FMException;
import com.sun.wildcat.fabric_management.common.InvalidFlagException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListObjs {
	
	private static final String HOST_FLAG = "-host";
	private static final String PORT_FLAG = "-port";
	private static final String[]possibleFlags = {	HOST_FLAG,
													PORT_FLAG };
	
	private int rmiPort = 1099;
	private String hostname = "localhost";
	/**
	 * Maps a registry name to its FabricManagerInterface stub; only retrieveList fills it.
	 */
	private HashMap fmHash;
	
	
	public ListObjs(String[]args){
		CommandLineArgProc clp = null;
		fmHash = new HashMap();
		
		try{
			// An InvalidFlagException ends the process, so clp is non-null after this block.
			clp = new CommandLineArgProc(possibleFlags, args);
		}catch(InvalidFlagException ife){
			System.err.println(ife);
			ListObjs.usage();
			System.exit(1);
		}
		
		clp.processArgs();
		
		if(clp.hasErrors()){
			System.err.println("Invalid Flags On Command Line: ");
			List badFlags = clp.getErrantFlags();
			
			for(int i = 0; i < badFlags.size(); i++){
				System.err.println("\t Bad Flag " + i + ": " + (String)badFlags.get(i));
			}
			
			ListObjs.usage();
			System.exit(1);
		}
	
		// RMI downloads stub classes from a remote codebase only when a security manager is set,
		// so it is installed before any lookup.
		if(System.getSecurityManager() == null) {
			 System.setSecurityManager(new RMISecurityManager());
		 }
		 
		 if(clp.flagPresent(HOST_FLAG)){
			hostname = clp.getFlagValue(HOST_FLAG);
		 }
		 
		 if(clp.flagPresent(PORT_FLAG)){
			// A non-numeric port throws NumberFormatException out of the constructor.
			rmiPort = Integer.parseInt(clp.getFlagValue(PORT_FLAG));
		 }
		 
		 retrieveList();
		
	}
	
	public FabricManagerInterface getFM(String name){
		return (FabricManagerInterface)fmHash.get(name); 
	}
	
	public Set getKeys(){
		return fmHash.keySet();
	}
	
	public int getNumFMs(){
		return fmHash.size();
	}
	
	public static void main(String[]args){
		/**
		 * Listobjs tool is divided into two routines: retrieving the list of 
		 * Fabricmanager objects, then probing each referenced object to see
		 * how each is responding.
		 */
		
		ListObjs objectList = new ListObjs(args);
		
		// Picks the singular "Object" only for a count of exactly 1.
		System.out.println("Registry Contains " + objectList.getNumFMs() + 
							((objectList.getNumFMs() == 1) ? " Object" : " Objects"));

		/* For each object in the registry, determine if the object
		   is reachable by getting the version.
		 */
		Set keySet = objectList.getKeys();
		Iterator keyIterator = keySet.iterator();

		while(keyIterator.hasNext()) {
            String nextKey = (String)keyIterator.next();
            FabricManagerInterface fm = objectList.getFM(nextKey);
			System.out.print("\t" + nextKey);

			// An FMException, such as a rejected empty credential, still proves the object
			// answered, so it is not marked. Any other exception, such as a RemoteException,
			// prints "(Not Responding)".
			try{
				SecurityCredential cred = new SecurityCredential();
				cred.setUsername("");
				cred.setPasswd("");
				fm.getVersion(cred);
			}catch(FMException fme){

			}catch(Exception e){
				System.out.print("  (Not Responding)");
			}finally{
				System.out.println("");
			}
		}

		return;
	}
	
	
	private void retrieveList(){
		/*
		 * Gather list of objects from the registry at hostname:rmiPort
		 */
		String registryLocation = "//" + hostname + ":" +
									rmiPort + "/";
									
		// For example, host fmhost and port 1099 give //fmhost:1099/.
		System.out.println("Retrieving Objects From: " + registryLocation);

		String[]remoteNames = null;
		Object remoteObject = null;

		try{
			// Naming.list returns names in URL form, so each one can be passed straight to
			// Naming.lookup.
			remoteNames = Naming.list(registryLocation);
		}catch (Exception e){
			System.out.println("Registry does not exist.");
			// Exits when listing fails, so remoteNames is non-null in the loop below.
			System.exit(1);
		}

		for(int i = 0; i < remoteNames.length; i++){
			try{
				remoteObject = Naming.lookup(remoteNames[i]);
			}catch(MalformedURLException mue){
				/*never get here*/
			}catch(NotBoundException nbe){
				// A name unbound between list and lookup is reported and skipped.
				System.out.println(remoteNames[i] + " not bound.");
				continue;
			}catch(RemoteException re){
				System.out.println("Failed to communicate with registry." );
				continue;
			}
			
			Class remoteClass = remoteObject.getClass();
			// getInterfaces returns only the interfaces the stub's own class declares directly, so
			// a stub is kept only when its class itself lists FabricManagerInterface.
			Class[]interfaces = remoteClass.getInterfaces();
			
			for(int j = 0; j < interfaces.length; j++){
				String interfaceName = interfaces[j].getName();
				
				if(interfaceName.equals("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface")){
					fmHash.put(remoteNames[i], (FabricManagerInterface)remoteObject);
					break;
				}
			}
		}
	}
	
	private static void usage() {
        System.err.println("usage: list_objs [-host hostname] [-port rmi_port]");
    }
}
