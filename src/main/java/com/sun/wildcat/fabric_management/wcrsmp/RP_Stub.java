/*
 * Client-side proxy for the RPApi remote interface: each interface method forwards its arguments
 * to a remote object through the RemoteRef held by the RemoteStub superclass and returns the
 * decoded result. A static initializer decides once, at class load, which of two Java RMI call
 * protocols all twelve methods use. One is the reflective RemoteRef.invoke(Remote, Method,
 * Object[], long) with a per-method hash. The other is the older newCall, invoke, done sequence,
 * which indexes the operations table and writes arguments to the call's stream by hand. Both paths
 * share one exception policy: runtime and remote exceptions are rethrown unchanged, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.sun.wildcat.fabric_management.wcrsmp;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.pmgrs.common.EnableInfo;
import com.sun.wildcat.fabric_management.pmgrs.common.InstallInfo;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;
import com.sun.wildcat.fabric_management.pmgrs.common.RouteData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements RPApi, so callers hold it as an RPApi; the RemoteRef given to the constructor becomes
 * the inherited ref field that every method below sends through.
 */
public final class RP_Stub
    extends RemoteStub
    implements RPApi, Remote
{
    /**
     * Descriptor table for the older protocol. Each method passes its own position in this array
     * to newCall, so the entries must keep this order and match the indices 0 to 11 used below.
     * Each string must match the signature the remote side expects, with array return types
     * written as a trailing [] after the parameter list.
     */
    private static final Operation[] operations = {
	new Operation("void deleteRsmController(com.sun.wildcat.common.SecurityCredential, java.lang.Integer)"),
	new Operation("void enableRsmController(com.sun.wildcat.common.SecurityCredential, java.lang.Integer, com.sun.wildcat.fabric_management.pmgrs.common.EnableInfo)"),
	new Operation("com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration getConfigData(com.sun.wildcat.common.SecurityCredential, java.lang.Integer)"),
	new Operation("com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat getLinks(com.sun.wildcat.common.SecurityCredential, java.lang.Integer)[]"),
	new Operation("com.sun.wildcat.fabric_management.pmgrs.common.RouteData_kstat getRoute(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.Integer)"),
	new Operation("com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat getRouteLinks(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.Integer)[]"),
	new Operation("int getRsmControllers(com.sun.wildcat.common.SecurityCredential)[]"),
	new Operation("java.lang.String getVersion(com.sun.wildcat.common.SecurityCredential)"),
	new Operation("void initialRsmController(com.sun.wildcat.common.SecurityCredential, java.lang.Integer, com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration)"),
	new Operation("void installRsmController(com.sun.wildcat.common.SecurityCredential, java.lang.Integer, com.sun.wildcat.fabric_management.pmgrs.common.InstallInfo)"),
	new Operation("boolean isRSMConfigLocked(com.sun.wildcat.common.SecurityCredential)"),
	new Operation("void replaceRsmController(com.sun.wildcat.common.SecurityCredential, java.lang.Integer, com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration)")
    };
    
    /**
     * Identifies the whole interface on the older path and is sent with every newCall; it must
     * agree with the remote side, and it is not used when useNewInvoke is true, where per-method
     * hashes go instead.
     */
    private static final long interfaceHash = -864547099450351327L;
    
    /**
     * Version for serializing the stub itself, which is Serializable through RemoteStub and
     * RemoteObject and so can be passed across the wire.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Written only in the static initializer and read by every method to choose its call path.
     * When false, some of the Method fields below may be null, which does not matter because they
     * are read only when this flag is true.
     */
    private static boolean useNewInvoke;
    /**
     * RPApi method handles found in the static initializer and passed to ref.invoke on the
     * reflective path; each numeric suffix equals that operation's index in the operations table.
     */
    private static java.lang.reflect.Method $method_deleteRsmController_0;
    private static java.lang.reflect.Method $method_enableRsmController_1;
    private static java.lang.reflect.Method $method_getConfigData_2;
    private static java.lang.reflect.Method $method_getLinks_3;
    private static java.lang.reflect.Method $method_getRoute_4;
    private static java.lang.reflect.Method $method_getRouteLinks_5;
    private static java.lang.reflect.Method $method_getRsmControllers_6;
    private static java.lang.reflect.Method $method_getVersion_7;
    private static java.lang.reflect.Method $method_initialRsmController_8;
    private static java.lang.reflect.Method $method_installRsmController_9;
    private static java.lang.reflect.Method $method_isRSMConfigLocked_10;
    private static java.lang.reflect.Method $method_replaceRsmController_11;
    
    static {
	// If any lookup in this block throws NoSuchMethodException, the catch leaves useNewInvoke
	// false. That includes the case where the RemoteRef check passes but an RPApi method is not
	// found, so a partly filled set of handles is never used.
	try {
	    // Use RemoteRef.invoke(Remote, Method, Object[], long) when available, else the older call protocol
	    Class<?> remoteRefCl = RemoteRef.class;
	    // Exact parameter types of the four-argument RemoteRef.invoke overload; getMethod matches
	    // on exact types, so this list must not change.
	    Class<?>[] types = new Class<?>[] { Remote.class, Method.class, Object[].class, long.class };
	    // Only whether this method exists matters; the returned Method is discarded, and its
	    // absence throws into the catch below.
	    remoteRefCl.getMethod("invoke", types);
	    // Set before the RPApi lookups, which is why a failed lookup must reset it in the catch.
	    useNewInvoke = true;
	    // Parameter classes must match the RPApi declarations exactly, boxed Integer rather than
	    // int, or getMethod throws NoSuchMethodException and the whole class falls back to the
	    // older path.
	    $method_deleteRsmController_0 = RPApi.class.getMethod("deleteRsmController", new Class<?>[] { SecurityCredential.class, Integer.class });
	    $method_enableRsmController_1 = RPApi.class.getMethod("enableRsmController", new Class<?>[] { SecurityCredential.class, Integer.class, EnableInfo.class });
	    $method_getConfigData_2 = RPApi.class.getMethod("getConfigData", new Class<?>[] { SecurityCredential.class, Integer.class });
	    $method_getLinks_3 = RPApi.class.getMethod("getLinks", new Class<?>[] { SecurityCredential.class, Integer.class });
	    $method_getRoute_4 = RPApi.class.getMethod("getRoute", new Class<?>[] { SecurityCredential.class, String.class, Integer.class });
	    $method_getRouteLinks_5 = RPApi.class.getMethod("getRouteLinks", new Class<?>[] { SecurityCredential.class, String.class, Integer.class });
	    $method_getRsmControllers_6 = RPApi.class.getMethod("getRsmControllers", new Class<?>[] { SecurityCredential.class });
	    $method_getVersion_7 = RPApi.class.getMethod("getVersion", new Class<?>[] { SecurityCredential.class });
	    $method_initialRsmController_8 = RPApi.class.getMethod("initialRsmController", new Class<?>[] { SecurityCredential.class, Integer.class, RsmConfiguration.class });
	    $method_installRsmController_9 = RPApi.class.getMethod("installRsmController", new Class<?>[] { SecurityCredential.class, Integer.class, InstallInfo.class });
	    $method_isRSMConfigLocked_10 = RPApi.class.getMethod("isRSMConfigLocked", new Class<?>[] { SecurityCredential.class });
	    $method_replaceRsmController_11 = RPApi.class.getMethod("replaceRsmController", new Class<?>[] { SecurityCredential.class, Integer.class, RsmConfiguration.class });
	} catch (NoSuchMethodException e) {
	    // Every method of this class then uses the newCall protocol for the life of the class.
	    useNewInvoke = false;
	}
    }
    
    /** Creates a stub from the given RemoteRef */
    public RP_Stub(RemoteRef ref) {
	// The given ref carries the remote object's endpoint and identity; all calls in this class go
	// through it.
	super(ref);
    }
    
    public RP_Stub() {
	// Passes no RemoteRef to the superclass, so this constructor leaves ref unset.
	super();
    }
    
    /** Deletes an RSM controller. */
    public void deleteRsmController(SecurityCredential cred, Integer controllerInstance)
	throws RemoteException
    {
	try {
	    // The flag is fixed at class load, so every call of this method takes the same branch.
	    if (useNewInvoke) {
		// Reflective path: the runtime marshals the argument array in order, and the long is this
		// operation's method hash, which must match what the remote side computes for
		// deleteRsmController; the void result is ignored.
		ref.invoke(this, $method_deleteRsmController_0, 
			   new Object[] { cred, controllerInstance }, 
			   7299035923168788527L);
		return;
	    }
	    // Older path: 0 is deleteRsmController's position in operations, sent together with
	    // interfaceHash.
	    RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
	    // Arguments are written in the declared parameter order, credential first, because the
	    // remote side reads them back in that same order.
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		out.writeObject(controllerInstance);
	    } catch (IOException ex) {
		// A stream failure while writing becomes MarshalException, a RemoteException subclass, so
		// the RemoteException catch below passes it on unchanged.
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    // Sends the call and waits for the reply; a failure reported by the remote side surfaces
	    // here as an exception.
	    ref.invoke(call);
	    // Releases the call; nothing is read back because the operation returns void.
	    ref.done(call);
	} catch (RuntimeException ex) {
	    // Unchecked exceptions, including ClassCastException from a result cast in the methods
	    // below, reach the caller untouched.
	    throw ex;
	} catch (RemoteException ex) {
	    // This catch must come before the Exception catch: RemoteException and its Marshal and
	    // Unmarshal subclasses are declared by the interface and go out as they are.
	    throw ex;
	} catch (Exception ex) {
	    // Both RemoteRef.invoke forms are declared to throw Exception; any other checked exception
	    // is wrapped here, so callers see only RemoteException or unchecked exceptions.
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Enables an RSM controller. */
    public void enableRsmController(SecurityCredential cred, Integer controllerInstance,
		EnableInfo enableInfo) 
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Carries the three arguments in declaration order with enableRsmController's own method
		// hash.
		ref.invoke(this, $method_enableRsmController_1, 
			   new Object[] { cred, controllerInstance, enableInfo }, 
			   -8813265843626696449L);
		return;
	    }
	    // Index 1 selects enableRsmController in operations.
	    RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		out.writeObject(controllerInstance);
		// The enable info is written last, after the credential and controller instance, matching
		// operations[1].
		out.writeObject(enableInfo);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Gets the configuration data of an RSM controller. */
    public RsmConfiguration getConfigData(SecurityCredential cred, Integer controllerInstance)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The reflective path returns the already unmarshalled result as Object, so it only needs
		// a cast; a reply of another type fails with ClassCastException, which the
		// RuntimeException catch rethrows.
		Object $result = ref.invoke(this, $method_getConfigData_2, 
					    new Object[] { cred, controllerInstance }, 
					    8625494519528455531L);
		return ((RsmConfiguration) $result);
	    }
	    // Index 2 selects getConfigData in operations.
	    RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		out.writeObject(controllerInstance);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    // Once invoke returns, the reply's return value waits on the call's input stream.
	    ref.invoke(call);
	    RsmConfiguration $result;
	    // done sits in the finally so the call is released whether reading the result succeeds or
	    // fails.
	    try {
		ObjectInput in = call.getInputStream();
		$result = (RsmConfiguration) in.readObject();
	    } catch (IOException ex) {
		// Both an I/O failure here and an unknown class in the reply (next catch) become
		// UnmarshalException.
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Gets the link data of an RSM controller. */
    public LinkData_kstat[] getLinks(SecurityCredential cred, Integer controllerInstance)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getLinks_3, 
					    new Object[] { cred, controllerInstance }, 
					    -6124728597979302475L);
		// A null result passes the cast and is returned as null.
		return ((LinkData_kstat[]) $result);
	    }
	    // Index 3 selects getLinks in operations.
	    RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		out.writeObject(controllerInstance);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    LinkData_kstat[] $result;
	    try {
		ObjectInput in = call.getInputStream();
		// The whole array is read back as one object and then cast.
		$result = (LinkData_kstat[]) in.readObject();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Gets the route data of an RSM controller. */
    public RouteData_kstat getRoute(SecurityCredential cred, String remRsmContName, Integer controllerInstance)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getRoute_4, 
					    new Object[] { cred, remRsmContName, controllerInstance }, 
					    -4721077304021311380L);
		// Cast of the unmarshalled reply to the declared return type.
		return ((RouteData_kstat) $result);
	    }
	    // Index 4 selects getRoute in operations.
	    RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		// The remote controller name goes between the credential and the controller instance,
		// matching the parameter order in operations[4].
		out.writeObject(remRsmContName);
		out.writeObject(controllerInstance);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    RouteData_kstat $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (RouteData_kstat) in.readObject();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Gets the route links of an RSM controller. */
    public LinkData_kstat[] getRouteLinks(SecurityCredential cred, String remRsmContName, Integer controllerInstance)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getRouteLinks_5, 
					    new Object[] { cred, remRsmContName, controllerInstance }, 
					    -1916918299946379449L);
		// Same array handling as getLinks, reached through a different hash and index.
		return ((LinkData_kstat[]) $result);
	    }
	    // Index 5 selects getRouteLinks in operations.
	    RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		out.writeObject(remRsmContName);
		// Three arguments in declaration order, as for getRoute.
		out.writeObject(controllerInstance);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    LinkData_kstat[] $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (LinkData_kstat[]) in.readObject();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Returns the RSM controller instances. */
    public int[] getRsmControllers(SecurityCredential cred) 
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getRsmControllers_6, 
					    new Object[] { cred }, 
					    6634874165305157743L);
		// A primitive int array is an Object, so the unmarshalled result casts straight to int[]
		// with no unboxing.
		return ((int[]) $result);
	    }
	    // Index 6 selects getRsmControllers in operations.
	    RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    int[] $result;
	    try {
		ObjectInput in = call.getInputStream();
		// The int array comes back as one object, read with readObject like the object-typed
		// returns.
		$result = (int[]) in.readObject();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Returns the version string. */
    public String getVersion(SecurityCredential cred)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getVersion_7, 
					    new Object[] { cred }, 
					    -3765643772362234357L);
		// Cast of the reflective result to String.
		return ((String) $result);
	    }
	    // Index 7 selects getVersion in operations.
	    RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    String $result;
	    try {
		ObjectInput in = call.getInputStream();
		// The version string is read as an object and cast.
		$result = (String) in.readObject();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Initializes an RSM controller configuration. */
    public void initialRsmController(SecurityCredential cred, Integer controllerInstance,
		RsmConfiguration config) 
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Void operation, so the reflective result is discarded.
		ref.invoke(this, $method_initialRsmController_8, 
			   new Object[] { cred, controllerInstance, config }, 
			   5767164124763710979L);
		return;
	    }
	    // Index 8 selects initialRsmController in operations.
	    RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		out.writeObject(controllerInstance);
		// The configuration is written last, after the credential and controller instance.
		out.writeObject(config);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Installs an RSM controller. */
    public void installRsmController(SecurityCredential cred, Integer controllerInstance,
		InstallInfo installInfo) 
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Void operation with installRsmController's own method hash.
		ref.invoke(this, $method_installRsmController_9, 
			   new Object[] { cred, controllerInstance, installInfo }, 
			   -4740344644048047503L);
		return;
	    }
	    // Index 9 selects installRsmController in operations.
	    RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		out.writeObject(controllerInstance);
		// Install info goes last, matching operations[9].
		out.writeObject(installInfo);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Asks whether the RSM configuration is locked. */
    public boolean isRSMConfigLocked(SecurityCredential cred)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isRSMConfigLocked_10, 
					    new Object[] { cred }, 
					    6991345735525624906L);
		// The reflective path delivers a primitive return boxed, so the result is cast to Boolean
		// and unboxed.
		return ((Boolean) $result).booleanValue();
	    }
	    // Index 10 selects isRSMConfigLocked in operations.
	    RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    boolean $result;
	    try {
		ObjectInput in = call.getInputStream();
		// A primitive boolean return is read with readBoolean rather than readObject, so this
		// method has no ClassNotFoundException catch.
		$result = in.readBoolean();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /** Replaces an existing RSM controller configuration. */
    public void replaceRsmController(SecurityCredential cred, Integer controllerInstance,
		RsmConfiguration config) 
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Takes the same arguments as initialRsmController but a different method hash, which is
		// how the remote side tells the two apart on this path.
		ref.invoke(this, $method_replaceRsmController_11, 
			   new Object[] { cred, controllerInstance, config }, 
			   4629621900723300592L);
		return;
	    }
	    // Index 11 selects replaceRsmController in operations; its descriptor differs from index 8
	    // only by the method name.
	    RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(cred);
		out.writeObject(controllerInstance);
		// The configuration is written last, matching operations[11].
		out.writeObject(config);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    // Releases the call; void operation, so nothing is read back.
	    ref.done(call);
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
}
