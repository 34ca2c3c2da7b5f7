/*
 * Client-side proxy that forwards each switch-management call to a remote object over Java RMI.
 * The static initializer decides once which of two call paths every method uses. If RemoteRef
 * offers the reflective invoke form, each method passes a cached Method, boxed arguments and a
 * per-method long hash to ref.invoke. Otherwise each method opens a RemoteCall by its index in the
 * operations table and writes its arguments in declaration order. It then reads any return value
 * and calls done. Every method rethrows RuntimeException, RemoteException and
 * FabricManagerException unchanged, and wraps any other checked exception in UnexpectedException.
 */
package tools.wrsmwcix_sim;

import com.sun.wildcat.common.DiscoveryLink;
import com.sun.wildcat.common.FabricManagerException;
import com.sun.wildcat.common.RsmSwitchConfig;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.common.SwitchRsmIntf;

import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * WRSMWcixSim_Stub is the stub for the SwitchBaseIntf and
 * the SwitchRsmIntf interfaces.
 * All methods on this interface throw remote exceptions.  Any user of this
 * API needs to catch RemoteException and handle it accordingly.
 * Other exceptions (e.g. FabricManagerException) are models of actual
 * exceptions which may be returned by the method implementation.
 */
public final class WRSMWcixSim_Stub extends RemoteStub
    implements SwitchRsmIntf, Remote {

    /**
     * Operation descriptors for the older call path; newCall receives an index into this array, so
     * the position of each entry must match the index hard-coded in its method below (disablePort
     * is 0, setRsmConfig is 15). Array return types appear after the parameter list, as in "int
     * getPorts(...)[]".
     */
    private static final Operation[] operations = {
        new Operation("void disablePort(com.sun.wildcat.common.SecurityCredential, int[])"),
        new Operation("void enablePort(com.sun.wildcat.common.SecurityCredential, int[])"),
        new Operation("int getConfiguredPartitions(com.sun.wildcat.common.SecurityCredential)[]"),
        new Operation("com.sun.wildcat.common.DiscoveryLink getDiscoveryData(com.sun.wildcat.common.SecurityCredential)[]"),
        new Operation("long getFMNodeId(com.sun.wildcat.common.SecurityCredential)"),
        new Operation("int getNumFreePartitions(com.sun.wildcat.common.SecurityCredential)"),
        new Operation("int getPartition(com.sun.wildcat.common.SecurityCredential, int)"),
        new Operation("int getPorts(com.sun.wildcat.common.SecurityCredential, int)[]"),
        new Operation("com.sun.wildcat.common.RsmSwitchConfig getRsmConfig(com.sun.wildcat.common.SecurityCredential, int)"),
        new Operation("int getStatus(com.sun.wildcat.common.SecurityCredential)[]"),
        new Operation("int getStatus(com.sun.wildcat.common.SecurityCredential, int[])[]"),
        new Operation("long getUniqueID(com.sun.wildcat.common.SecurityCredential)"),
        new Operation("void removeConfig(com.sun.wildcat.common.SecurityCredential, int)"),
        new Operation("void setFMNodeId(com.sun.wildcat.common.SecurityCredential, long)"),
        new Operation("void setLed(com.sun.wildcat.common.SecurityCredential, int, int)"),
        new Operation("void setRsmConfig(com.sun.wildcat.common.SecurityCredential, com.sun.wildcat.common.RsmSwitchConfig)")
    };
    
    /**
     * Interface hash passed to every newCall on the older path, together with the operation index;
     * it is not used on the reflective path.
     */
    private static final long interfaceHash = -2716471736991137527L;

    /**
     * Serialization version for the stub class; stubs travel in serialized form, so changing it
     * changes which streams can be read back into this class.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Chosen once in the static initializer; every method branches on it. True selects ref.invoke
     * with a Method object, false selects the newCall, invoke and done sequence.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the interface methods, filled only when the static initializer
     * reaches its lookups; only the useNewInvoke branches read them.
     */
    private static java.lang.reflect.Method $method_disablePort_0;
    private static java.lang.reflect.Method $method_enablePort_1;
    private static java.lang.reflect.Method $method_getConfiguredPartitions_2;
    private static java.lang.reflect.Method $method_getDiscoveryData_3;
    private static java.lang.reflect.Method $method_getFMNodeId_4;
    private static java.lang.reflect.Method $method_getNumFreePartitions_5;
    private static java.lang.reflect.Method $method_getPartition_6;
    private static java.lang.reflect.Method $method_getPorts_7;
    private static java.lang.reflect.Method $method_getRsmConfig_8;
    private static java.lang.reflect.Method $method_getStatus_9;
    private static java.lang.reflect.Method $method_getStatus_10;
    private static java.lang.reflect.Method $method_getUniqueID_11;
    private static java.lang.reflect.Method $method_removeConfig_12;
    private static java.lang.reflect.Method $method_setFMNodeId_13;
    private static java.lang.reflect.Method $method_setLed_14;
    private static java.lang.reflect.Method $method_setRsmConfig_15;

    // Lazily resolved class references
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    /**
     * Most lookups resolve against SwitchBaseIntf; only getRsmConfig and setRsmConfig are looked
     * up on SwitchRsmIntf, matching the interface each method comes from.
     */
    static Class switchBaseIntfClass;
    static Class securityCredentialClass;
    /**
     * Resolved from the binary name "[I", which names int[], because the lookups go through
     * Class.forName rather than a class literal.
     */
    static Class intArrayClass;
    static Class switchRsmIntfClass;
    static Class rsmSwitchConfigClass;
    
    static {
	// Each field is resolved through classFor on first use inside a ternary and then reused by
	// later expressions, so a class name is loaded at most once here. A missing class raises
	// NoClassDefFoundError, which this try does not catch, so the stub class then fails to
	// initialize.
	try
	{
	    // Use the 1.2 invoke form only if RemoteRef supports it
	    (remoteRefClass != null ? remoteRefClass : (remoteRefClass = 
                classFor("java.rmi.server.RemoteRef"))).getMethod
		("invoke", new Class[] {
		 remoteClass != null ? remoteClass : (remoteClass = 
                    classFor("java.rmi.Remote")),
		 methodClass != null ? methodClass : (methodClass = 
                    classFor("java.lang.reflect.Method")),
		 objectArrayClass != null ? objectArrayClass : 
                    (objectArrayClass = classFor("[Ljava.lang.Object;")),
		 long.class
	     });
		
	    // Set before the interface methods are looked up; if any lookup below throws
	    // NoSuchMethodException, the catch resets it to false, so the stub falls back to the older
	    // path rather than keeping a half-filled set of Method fields.
	    useNewInvoke = true;
	    // Signature is SecurityCredential plus int[]; the Class array must list parameter types in
	    // declaration order, or getMethod throws NoSuchMethodException and the catch disables the
	    // reflective path.
	    $method_disablePort_0 = (switchBaseIntfClass != null ? switchBaseIntfClass : 
                (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("disablePort", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), intArrayClass != null ? intArrayClass : (intArrayClass = classFor("[I")) });
	    $method_enablePort_1 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("enablePort", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), intArrayClass != null ? intArrayClass : (intArrayClass = classFor("[I")) });
	    $method_getConfiguredPartitions_2 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getConfiguredPartitions", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")) });
	    $method_getDiscoveryData_3 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getDiscoveryData", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")) });
	    $method_getFMNodeId_4 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getFMNodeId", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")) });
	    $method_getNumFreePartitions_5 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getNumFreePartitions", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")) });
	    $method_getPartition_6 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getPartition", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), int.class });
	    $method_getPorts_7 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getPorts", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), int.class });
	    // getRsmConfig is declared on SwitchRsmIntf, so it is looked up there; looking it up on
	    // SwitchBaseIntf would throw NoSuchMethodException.
	    $method_getRsmConfig_8 = (switchRsmIntfClass != null ? switchRsmIntfClass : (switchRsmIntfClass = classFor("com.sun.wildcat.common.SwitchRsmIntf"))).getMethod("getRsmConfig", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), int.class });
	    // Two getStatus overloads exist; this one takes only the credential, and the next takes an
	    // extra int[]. Their Method fields and hashes are separate, so the correct overload must
	    // be paired with each.
	    $method_getStatus_9 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getStatus", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")) });
	    $method_getStatus_10 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getStatus", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), intArrayClass != null ? intArrayClass : (intArrayClass = classFor("[I")) });
	    $method_getUniqueID_11 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("getUniqueID", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")) });
	    $method_removeConfig_12 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("removeConfig", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), int.class });
	    $method_setFMNodeId_13 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("setFMNodeId", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), long.class });
	    $method_setLed_14 = (switchBaseIntfClass != null ? switchBaseIntfClass : (switchBaseIntfClass = classFor("com.sun.wildcat.common.SwitchBaseIntf"))).getMethod("setLed", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), int.class, int.class });
	    // The final lookup; the RsmSwitchConfig class is loaded only here.
	    $method_setRsmConfig_15 = (switchRsmIntfClass != null ? switchRsmIntfClass : (switchRsmIntfClass = classFor("com.sun.wildcat.common.SwitchRsmIntf"))).getMethod("setRsmConfig", new Class[] { securityCredentialClass != null ? securityCredentialClass : (securityCredentialClass = classFor("com.sun.wildcat.common.SecurityCredential")), rsmSwitchConfigClass != null ? rsmSwitchConfigClass : (rsmSwitchConfigClass = classFor("com.sun.wildcat.common.RsmSwitchConfig")) });
	}
	catch (NoSuchMethodException e)
	{
	    // Reached when RemoteRef lacks the reflective invoke, or when any interface method lookup
	    // fails; every method then uses the operations table and interfaceHash.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves ref unset; a stub built this way cannot make calls until a reference is supplied, for
     * example by deserialization through RemoteObject.
     */
    public WRSMWcixSim_Stub()
    {
        super();
    }

    /**
     * Stores the remote reference that every method in this class sends its calls through.
     */
    public WRSMWcixSim_Stub(RemoteRef ref) 
    {
	super(ref);
    }

    /**
     * Turns a class name into a Class for the static initializer's lookups.
     */
    static java.lang.Class classFor(String className)
	{
	    try
	    {
		// Loads through Class.forName, so both array names such as "[I" and "[Ljava.lang.Object;"
		// and ordinary dotted names work.
		return Class.forName(className);
	    }
	    catch (ClassNotFoundException cnfe)
	    {
		// Converted to an Error, so a missing class escapes the NoSuchMethodException catch and
		// fails class initialization instead of silently choosing a call path.
		throw new NoClassDefFoundError(cnfe.getMessage());
	    }
	}

    // disablePort from com.sun.wildcat.common.SwitchBaseIntf

	public void disablePort(SecurityCredential $param_SecurityCredential_1, int [] $param_arrayOf_int_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    // Both branches send the credential and the port array and expect no return value; the
	    // surrounding catches decide which exceptions reach the caller unchanged.
	    try
	    {
		if (useNewInvoke) 
		{
		    // The returned Object is ignored because the method is void; the long literal is the
		    // hash argument of the reflective invoke form and belongs to this method alone.
		    Object $result = ref.invoke(this, 
			$method_disablePort_0, 
			new java.lang.Object[] { $param_SecurityCredential_1, $param_arrayOf_int_2 },
			959546555370639004L );
		    return;
		} else {		    
		    // Index 0 selects the disablePort descriptor in operations; a wrong index would call a
		    // different remote method with these arguments.
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();		
			
			// Arguments are written in declaration order, credential first, because the receiving
			// side reads them back in the same order.
			$out.writeObject($param_SecurityCredential_1);
			$out.writeObject($param_arrayOf_int_2);
		    }
		    catch (java.io.IOException $ioe)
		    {
			// An IOException while writing is reported as MarshalException, a RemoteException
			// subtype, so the catch below rethrows it unchanged.
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		
		    // Sends the call and waits for completion; any remote exception is thrown from here
		    // before done runs.
		    ref.invoke($call);
		    // Called only after invoke returns normally, letting the reference clean up or reuse
		    // the connection.
		    ref.done($call);
		    return;
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		// Listed first so unchecked exceptions, including ClassCastException from a result cast,
		// pass through without being wrapped by the final catch.
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		// Covers MarshalException and UnmarshalException raised above, since both extend
		// RemoteException.
		throw $remoteexception;
	    }
	    	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    // The interface declares FabricManagerException, so it reaches the caller as the
		    // remote side threw it.
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    // Any other checked exception is not declared by the interface, so it is wrapped in
		    // UnexpectedException, itself a RemoteException, keeping the method signature intact.
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}		 	    
	    
	}	

    // enablePort from com.sun.wildcat.common.SwitchBaseIntf

	public void enablePort(SecurityCredential $param_SecurityCredential_1,int [] $param_arrayOf_int_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    // Same flow as disablePort, with operation index 1, its own Method field and its own hash.
	    try
	    {
		if (useNewInvoke) 
		{
		    Object $result = ref.invoke(this, 
			$method_enablePort_1, 
			new java.lang.Object[] { $param_SecurityCredential_1, $param_arrayOf_int_2 },
			8364848018055680693L );
		    return;
		} else {		    
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();
			$out.writeObject($param_SecurityCredential_1);					
			$out.writeObject($param_arrayOf_int_2);	
		    }
		    catch (java.io.IOException $ioe)
		    {
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		
		    ref.invoke($call);
		    ref.done($call);
		    return;
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }
	    	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}		 	    
	    
	}

    // getConfiguredPartitions from com.sun.wildcat.common.SwitchBaseIntf

	public int [] getConfiguredPartitions(SecurityCredential $param_SecurityCredential_1) throws FabricManagerException, java.rmi.RemoteException
	{
	    // Returns an int array: the reflective path casts the Object that invoke returns, and the
	    // older path reads one serialized object from the call's input stream.
	    try
	    {
		if (useNewInvoke) 
		{
		    Object $result = ref.invoke(this, $method_getConfiguredPartitions_2, 
			new java.lang.Object[] { $param_SecurityCredential_1 },
			-1607839731680363476L);
		    // A null result casts to null; a result of another type throws ClassCastException,
		    // which the outer catch rethrows unchanged.
		    return ((int [])$result);
		} else {
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 2, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();
			$out.writeObject($param_SecurityCredential_1);
		    }
		    catch (java.io.IOException $ioe)
		    {
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		    
		    // Unlike the void methods, invoke is followed by a read, so done moves into a finally
		    // block that runs after the read succeeds or fails.
		    ref.invoke($call);
		    try
		    {
			java.io.ObjectInput $in = $call.getInputStream();
			// readObject can throw ClassNotFoundException if the returned class cannot be loaded
			// locally, which is why that exception is caught below.
			Object $result = $in.readObject();
			return ((int [])$result);
		    }
		    catch (java.io.IOException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    catch (java.lang.ClassNotFoundException $e)
		    {
			// Reported as UnmarshalException, the same as an IOException during the read.
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    finally
		    {
			// Runs on success and on every unmarshalling failure, so the call is released before
			// the method returns or throws.
			ref.done($call);
		    }
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }
	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getDiscoveryData from com.sun.wildcat.common.SwitchBaseIntf

	public DiscoveryLink [] getDiscoveryData(SecurityCredential $param_SecurityCredential_1) throws FabricManagerException, java.rmi.RemoteException
	{
	    // Same shape as getConfiguredPartitions, but the result is cast to a DiscoveryLink array;
	    // on the older path this uses operation index 3.
	    try
	    {
		if (useNewInvoke) 
		{

		    Object $result = ref.invoke(this, $method_getDiscoveryData_3, 
			new java.lang.Object[] { $param_SecurityCredential_1 },
			7637858151331091653L);
		    return ((com.sun.wildcat.common.DiscoveryLink [])$result);
		} else {
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 3, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();
			$out.writeObject($param_SecurityCredential_1);
		    }
		    catch (java.io.IOException $ioe)
		    {
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		    
		    ref.invoke($call);
		    try
		    {
			java.io.ObjectInput $in = $call.getInputStream();
			Object $result = $in.readObject();
			return ((com.sun.wildcat.common.DiscoveryLink [])$result);
		    }
		    catch (java.io.IOException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    catch (java.lang.ClassNotFoundException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    finally
		    {
			ref.done($call);
		    }
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }
	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getFMNodeId from com.sun.wildcat.common.SwitchBaseIntf

	public long getFMNodeId(SecurityCredential $param_SecurityCredential_1) throws FabricManagerException, java.rmi.RemoteException
	{
	    // Returns a primitive long, which the two paths obtain differently.
	    try
	    {
		if (useNewInvoke) 
		{
		    Object $result = ref.invoke(this, $method_getFMNodeId_4, 
			new java.lang.Object[] { $param_SecurityCredential_1 },
			2657685341788056524L);
		    // The reflective invoke boxes a primitive return, so the Object is cast to Long and
		    // unwrapped.
		    return ((Long )$result).longValue();
		} else {
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 4, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();
			$out.writeObject($param_SecurityCredential_1);
		    }
		    catch (java.io.IOException $ioe)
		    {
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		    
		    ref.invoke($call);
		    try
		    {
			java.io.ObjectInput $in = $call.getInputStream();
			// The older path reads the raw long with readLong rather than readObject, so no
			// ClassNotFoundException can arise and only IOException is caught.
			long $result = $in.readLong();
			return $result;
		    }
		    catch (java.io.IOException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    finally
		    {
			ref.done($call);
		    }
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }
	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getNumFreePartitions from com.sun.wildcat.common.SwitchBaseIntf

	public int getNumFreePartitions(SecurityCredential $param_SecurityCredential_1) throws FabricManagerException, java.rmi.RemoteException
	{
	    // Like getFMNodeId, but the primitive result is an int: unboxed from Integer on the
	    // reflective path and read with readInt on the older path, using index 5.
	    try
	    {
		if (useNewInvoke) 
		{
		    Object $result = ref.invoke(this, $method_getNumFreePartitions_5, 
			new java.lang.Object[] { $param_SecurityCredential_1 },
			-5746461466574787444L);
		    return ((Integer)$result).intValue();
		} else {
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 5, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();
			$out.writeObject($param_SecurityCredential_1);
		    }
		    catch (java.io.IOException $ioe)
		    {
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		    
		    ref.invoke($call);
		    try
		    {
			java.io.ObjectInput $in = $call.getInputStream();
			int $result = $in.readInt();
			return $result;
		    }
		    catch (java.io.IOException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    finally
		    {
			ref.done($call);
		    }
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }
	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getPartition from com.sun.wildcat.common.SwitchBaseIntf

	public int getPartition(SecurityCredential $param_SecurityCredential_1,int $param_int_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // The int argument is boxed into an Integer because the reflective path takes an
		    // Object array; for getPartition(cred, 5) the array is {cred, Integer 5} and the
		    // Integer result is unwrapped.
		    Object $result = ref.invoke(this, $method_getPartition_6, 
			new java.lang.Object[] { $param_SecurityCredential_1, new Integer($param_int_2) },
			3941475473140918436L);
		    return ((Integer)$result).intValue();
		} else {
		java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 6, interfaceHash);
		try
		{
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_SecurityCredential_1);
		    
		    // On the older path the same int is written raw with writeInt after the credential, so
		    // for the example above the stream holds the credential object and then the four-byte
		    // value 5.
		    $out.writeInt($param_int_2);
		}
		catch (java.io.IOException $ioe)
		{
		    throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		}

		ref.invoke($call);
		try
		{
		    java.io.ObjectInput $in = $call.getInputStream();
		    int $result = $in.readInt();
		    return $result;
		}
		catch (java.io.IOException $e)
		{
		    throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		}
		finally
		{
		    ref.done($call);
		}
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }
	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getPorts from com.sun.wildcat.common.SwitchBaseIntf

	public int [] getPorts(SecurityCredential $param_SecurityCredential_1, int $param_int_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // Mixes the two patterns: an int argument is boxed or written with writeInt, and the
		    // int array result is cast or read with readObject; index 7.
		    Object $result = ref.invoke(this, $method_getPorts_7, 
			new java.lang.Object[] { $param_SecurityCredential_1, new Integer($param_int_2) },
			-7177297292703373624L);
		    return ((int [])$result);
		} else {
		java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 7, interfaceHash);
		try
		{
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_SecurityCredential_1);
		    
		    $out.writeInt($param_int_2);
		}
		catch (java.io.IOException $ioe)
		{
		    throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		}
		
		ref.invoke($call);
		try
		{
		    java.io.ObjectInput $in = $call.getInputStream();
		    Object $result = $in.readObject();
		    return ((int [])$result);
		}
		catch (java.io.IOException $e)
		{
		    throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		}
		catch (java.lang.ClassNotFoundException $e)
		{
		    throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		}
		finally
		{
		    ref.done($call);
		}
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }
	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getRsmConfig from com.sun.wildcat.common.SwitchRsmIntf

	public RsmSwitchConfig getRsmConfig(SecurityCredential $param_SecurityCredential_1,int $param_int_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // Declared on SwitchRsmIntf; the reflective path uses the Method resolved from that
		    // interface, and the older path uses index 8.
		    Object $result = ref.invoke(this, $method_getRsmConfig_8, 
			new java.lang.Object[] { $param_SecurityCredential_1, new Integer($param_int_2) },
			5244026705755459086L);
		    return ((RsmSwitchConfig )$result);
		} else {
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 8, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();
			$out.writeObject($param_SecurityCredential_1);
		    
			$out.writeInt($param_int_2);
		    }
		    catch (java.io.IOException $ioe)
		    {
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		    
		    ref.invoke($call);
		    try
		    {
			java.io.ObjectInput $in = $call.getInputStream();
			Object $result = $in.readObject();
			// Cast to RsmSwitchConfig; a result of another type raises ClassCastException, which
			// passes through the outer catch.
			return ((RsmSwitchConfig)$result);
		    }
		    catch (java.io.IOException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    catch (java.lang.ClassNotFoundException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    finally
		    {
			ref.done($call);
		    }	    
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }
	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getStatus from com.sun.wildcat.common.SwitchBaseIntf

	public int [] getStatus(SecurityCredential $param_SecurityCredential_1) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // The credential-only getStatus overload, index 9 on the older path; the overload with
		    // an int array follows at index 10.
		    Object $result = ref.invoke(this, $method_getStatus_9, 
			new java.lang.Object[] { $param_SecurityCredential_1 },
			8759368515476064102L);
		    return ((int [])$result);
		} else {
		java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 9, interfaceHash);
		try
		{
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_SecurityCredential_1);
		}
		catch (java.io.IOException $ioe)
		{
		    throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		}
		
		ref.invoke($call);
		try
		{
		    java.io.ObjectInput $in = $call.getInputStream();
		    Object $result = $in.readObject();
		    return ((int [])$result);
		}
		catch (java.io.IOException $e)
		{
		    throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		}
		catch (java.lang.ClassNotFoundException $e)
		{
		    throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		}
		finally
		{
		    ref.done($call);
		}
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }	    	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getStatus from com.sun.wildcat.common.SwitchBaseIntf

	public int [] getStatus(SecurityCredential $param_SecurityCredential_1, int [] $param_arrayOf_int_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // The overload that also sends an int array; its Method field, hash and index 10 all
		    // differ from the credential-only version, so swapping any of them would call the
		    // other overload.
		    Object $result = ref.invoke(this, $method_getStatus_10, 
			new java.lang.Object[] { $param_SecurityCredential_1, $param_arrayOf_int_2 },
			-6643165961513664573L);
		    return ((int [])$result);
		} else {
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 10, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();
			$out.writeObject($param_SecurityCredential_1);
			
			// The array is written as an object, unlike int scalars, which go through writeInt.
			$out.writeObject($param_arrayOf_int_2);
		    }
		    catch (java.io.IOException $ioe)
		    {
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		    
		    ref.invoke($call);
		    try
		    {
			java.io.ObjectInput $in = $call.getInputStream();
			Object $result = $in.readObject();
			return ((int [])$result);
		    }
		    catch (java.io.IOException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }
		    catch (java.lang.ClassNotFoundException $e)
		    {
			throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		    }	    
		    finally
		    {
			ref.done($call);
		    }	    
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // getUniqueID from com.sun.wildcat.common.SwitchBaseIntf

	public long getUniqueID(SecurityCredential $param_SecurityCredential_1) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // Same pattern as getFMNodeId: the reflective path unboxes a Long, and the older path
		    // reads a raw long at operation index 11.
		    Object $result = ref.invoke(this, $method_getUniqueID_11, 
			new java.lang.Object[] { $param_SecurityCredential_1 },
			-6487064973399994391L);
		    return ((Long)$result).longValue();
		}
		else 
		{
		java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 11, interfaceHash);
		try
		{
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_SecurityCredential_1);
		}
		catch (java.io.IOException $ioe)
		{
		    throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		}
		
		ref.invoke($call);
		try
		{
		    java.io.ObjectInput $in = $call.getInputStream();
		    long $result = $in.readLong();
		    return $result;
		}
		catch (java.io.IOException $e)
		{
		    throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		}
		finally 
		{		
		    ref.done($call);
		}
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }	    	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // removeConfig from com.sun.wildcat.common.SwitchBaseIntf

	public void removeConfig(SecurityCredential $param_SecurityCredential_1,int $param_int_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // Void like disablePort, but the int argument is boxed here and written with writeInt
		    // on the older path at index 12.
		    Object $result = ref.invoke(this, $method_removeConfig_12, 
			new java.lang.Object[] { $param_SecurityCredential_1, new Integer($param_int_2) },
			6811425643303757991L);
		    return;
		} else {
		    java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 12, interfaceHash);
		    try
		    {
			java.io.ObjectOutput $out = $call.getOutputStream();
			$out.writeObject($param_SecurityCredential_1);
			
			$out.writeInt($param_int_2);
		    }
		    catch (java.io.IOException $ioe)
		    {
			throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		    }
		    
		    ref.invoke($call);
		    // As in the other void methods, done is reached only when invoke returns normally.
		    ref.done($call);
		    return;
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }	    
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // setFMNodeId from com.sun.wildcat.common.SwitchBaseIntf

	public void setFMNodeId(SecurityCredential $param_SecurityCredential_1,long $param_long_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // The long argument is boxed into a Long for the reflective path.
		    Object $result = ref.invoke(this, $method_setFMNodeId_13, 
			new java.lang.Object[] { $param_SecurityCredential_1, new Long($param_long_2) },
			-2824847046614631010L);
		    return;
		} else {
		java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 13, interfaceHash);
		try
		{
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_SecurityCredential_1);
		    
		    // On the older path the long is written raw with writeLong after the credential,
		    // matching its position in the operation descriptor at index 13.
		    $out.writeLong($param_long_2);
		}
		catch (java.io.IOException $ioe)
		{
		    throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		}
		
		ref.invoke($call);
		ref.done($call);
		    return;
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }	    
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // setLed from com.sun.wildcat.common.SwitchBaseIntf

	public void setLed(SecurityCredential $param_SecurityCredential_1,int $param_int_2, int $param_int_3) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // Two int arguments, boxed in declaration order; swapping them would swap their roles
		    // on the remote side.
		    Object $result = ref.invoke(this, $method_setLed_14, 
			new java.lang.Object[] { $param_SecurityCredential_1, new Integer($param_int_2), new Integer($param_int_3) },
			1574793676624951299L);
		    return;
		} else {
		java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 14, interfaceHash);
		try
		{
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_SecurityCredential_1);
		    
		    // The two ints are written with writeInt in the same order as the descriptor at index
		    // 14, after the credential.
		    $out.writeInt($param_int_2);
		    $out.writeInt($param_int_3);
		}
		catch (java.io.IOException $ioe)
		{
		    throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		}
		
		ref.invoke($call);
		ref.done($call);
		    return;
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }	    
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    catch (java.lang.Exception $exception)
		{
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

    // setRsmConfig from com.sun.wildcat.common.SwitchRsmIntf

	public void setRsmConfig(SecurityCredential $param_SecurityCredential_1,RsmSwitchConfig $param_RsmSwitchConfig_2) throws FabricManagerException, java.rmi.RemoteException
	{
	    try
	    {
		if (useNewInvoke) 
		{
		    // Declared on SwitchRsmIntf; both arguments are objects, so neither path needs boxing.
		    Object $result = ref.invoke(this, $method_setRsmConfig_15, 
			new java.lang.Object[] { $param_SecurityCredential_1, $param_RsmSwitchConfig_2 },
			-2252153301950855647L);
		    return;
		} else {
		java.rmi.server.RemoteCall $call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 15, interfaceHash);
		try
		{
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_SecurityCredential_1);
		    
		    // The configuration object is serialized after the credential, matching the descriptor
		    // at index 15.
		    $out.writeObject($param_RsmSwitchConfig_2);
		}
		catch (java.io.IOException $ioe)
		{
		    throw new java.rmi.MarshalException("error marshalling arguments", $ioe);
		}
		
		ref.invoke($call);
		ref.done($call);
		    return;
		}
	    }
	    catch (java.lang.RuntimeException $runtimeexception)
	    {
		throw $runtimeexception;
	    }	    
	    catch (java.rmi.RemoteException $remoteexception)
	    {
		throw $remoteexception;
	    }	    
	    catch (com.sun.wildcat.common.FabricManagerException $exception)
		{
		    throw $exception;
		}
	    catch (java.lang.Exception $exception)
		{
		    // As in every method here, checked exceptions that the interface does not declare
		    // reach the caller only as UnexpectedException.
		    throw new UnexpectedException("undeclared checked exception", $exception);
		}			    	    
	    
	}

}
