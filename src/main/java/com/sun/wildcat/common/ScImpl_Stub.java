/*
 * Client-side proxy that forwards each ScImplIntf call to a remote object through the inherited
 * RemoteRef and returns the server's result or rethrows its exception. A static initializer
 * decides once, for all instances, whether RemoteRef offers the four-argument invoke that takes a
 * reflected Method. If it does, a call hands that Method, its boxed arguments and a fixed long to
 * invoke. Otherwise a call opens a RemoteCall by its index in operations plus interfaceHash,
 * writes the arguments in order, invokes, reads any return and calls done. Both paths share one
 * exception policy: runtime exceptions, remote exceptions and any declared FabricManagerException
 * pass through, and any other checked exception becomes UnexpectedException.
 */
package com.sun.wildcat.common;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.BitSet;

/**
 * This stub provides access to the SC interface over RMI, using Java
 * serialization to marshal and unmarshal the call data.
 */
public final
class ScImpl_Stub extends RemoteStub implements ScImplIntf, Remote {
    /**
     * Public constructors for ScImpl_Stub
     *
     */
    public ScImpl_Stub() {
        // Leaves the inherited ref unset. Every method below calls invoke, newCall or done on ref,
        // so a stub built this way relies on a ref being supplied by other means, such as
        // RemoteObject's serialized form.
        super();
    }

    /**
     * Binds the stub to the given RemoteRef. That object carries every call: both the Method-based
     * invoke and the newCall/invoke/done sequence go through it.
     */
    public ScImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    //  private static Operation --------------------------------------------
    private static final long serialVersionUID = 2;
    /**
     * Written only by the static initializer. It is true when RemoteRef has invoke(Remote, Method,
     * Object[], long) and every later interface lookup succeeded, and false otherwise. Each remote
     * method branches on it first, so when it is false the reflected Method fields below are never
     * read.
     */
    private static boolean useNewInvoke;
    /**
     * Operation signatures for the stream path. A method's position in this array is the index it
     * passes to newCall, from 0 for getAvailableNCslices to 27 for the last stopDiscovery
     * overload. Inserting or reordering entries would shift those indices, so every hard-coded
     * index in the methods below would have to change with it.
     */
    private static final java.rmi.server.Operation operations[] = {
            new java.rmi.server.Operation(
                    "java.util.BitSet getAvailableNCslices" +
                    "(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation("boolean getDebug()"),
            new java.rmi.server.Operation(
                    "com.sun.wildcat.common.DiscoveryLink getDiscoveryData" +
                    "(com.sun.wildcat.common.SecurityCredential, java.lang.String)[]"
            ),
            new java.rmi.server.Operation(
                    "com.sun.wildcat.common.DiscoveryLink getDiscoveryData" +
                    "(com.sun.wildcat.common.SecurityCredential, java.lang.String, int[])[]"
            ),
            new java.rmi.server.Operation(
                    "com.sun.wildcat.common.DiscoveryLink getDiscoveryData" +
                    "(com.sun.wildcat.common.SecurityCredential[], java.lang.String[])[][]"
            ),
            new java.rmi.server.Operation(
                    "com.sun.wildcat.common.DiscoveryLink getDiscoveryData" +
                    "(com.sun.wildcat.common.SecurityCredential[], java.lang.String[], int[][])[][]"
            ),
            new java.rmi.server.Operation(
                    "long getFmNodeId(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "com.sun.wildcat.common.WciInventory getInventory" +
                    "(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "int getMaxNcSliceNum(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "int getMinNcSliceNum(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "int getNid(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "com.sun.wildcat.common.DiscoveryLink getRsmLinks" +
                    "(com.sun.wildcat.common.SecurityCredential, java.lang.String)[]"
            ),
            new java.rmi.server.Operation(
                    "long getUniqueId(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "boolean isDiscoveryDone(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "boolean isDiscoveryDone" +
                    "(com.sun.wildcat.common.SecurityCredential, java.lang.String, int[])"
            ),
            new java.rmi.server.Operation(
                    "boolean isDiscoveryDone" +
                    "(com.sun.wildcat.common.SecurityCredential[], java.lang.String[])"
            ),
            new java.rmi.server.Operation(
                    "boolean isDiscoveryDone" +
                    "(com.sun.wildcat.common.SecurityCredential[], java.lang.String[], int[][])"
            ),
            new java.rmi.server.Operation("void setDebug(boolean)"),
            new java.rmi.server.Operation(
                    "void setFmNodeId(com.sun.wildcat.common.SecurityCredential, java.lang.String, long)"
            ),
            new java.rmi.server.Operation(
                    "void setLeds(com.sun.wildcat.common.SecurityCredential, java.lang.String, int, int, int)"
            ),
            new java.rmi.server.Operation(
                    "void startDiscovery(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "void startDiscovery(com.sun.wildcat.common.SecurityCredential, java.lang.String, int[])"
            ),
            new java.rmi.server.Operation(
                    "void startDiscovery(com.sun.wildcat.common.SecurityCredential[], java.lang.String[])"
            ),
            new java.rmi.server.Operation(
                    "void startDiscovery(com.sun.wildcat.common.SecurityCredential[], java.lang.String[], int[][])"
            ),
            new java.rmi.server.Operation(
                    "void stopDiscovery(com.sun.wildcat.common.SecurityCredential, java.lang.String)"
            ),
            new java.rmi.server.Operation(
                    "void stopDiscovery(com.sun.wildcat.common.SecurityCredential, java.lang.String, int[])"
            ),
            new java.rmi.server.Operation(
                    "void stopDiscovery(com.sun.wildcat.common.SecurityCredential[], java.lang.String[])"
            ),
            new java.rmi.server.Operation(
                    "void stopDiscovery(com.sun.wildcat.common.SecurityCredential[], java.lang.String[], int[][])"
            )
    };

    // private static long interfaceHash -------------------------------------
    private static final long interfaceHash = 2926267729156383481L;

    // private static method objects -----------------------------------------
    private static Method getAvailableNCslicesMethod;
	/**
	 * Reflected interface methods handed to the four-argument invoke. Each is assigned in the
	 * static initializer and read only on the useNewInvoke branch of its matching stub method.
	 */
	private static Method getDebugMethod;
    /**
     * The numeric suffix on an overload's field equals that overload's index in operations. For
     * example, getDiscoveryDataMethod3 is the (SecurityCredential, String, int[]) form, which the
     * stream path opens as operations[3].
     */
    private static Method getDiscoveryDataMethod2;
	private static Method getDiscoveryDataMethod3;
    private static Method getDiscoveryDataMethod4;
	private static Method getDiscoveryDataMethod5;
    private static Method getFmNodeIdMethod;
	private static Method getInventoryMethod;
    private static Method getMaxNcSliceNumMethod;
	private static Method getMinNcSliceNumMethod;
    private static Method getNidMethod;
    private static Method getRsmLinksMethod;
	private static Method getUniqueIdMethod;
    /**
     * The four isDiscoveryDone overloads are, in order: single credential and name; the same plus
     * an int[]; the array forms; and the array forms plus an int[][]. getMethod tells them apart
     * only by their exact parameter classes.
     */
    private static Method isDiscoveryDoneMethod13;
    private static Method isDiscoveryDoneMethod14;
    private static Method isDiscoveryDoneMethod15;
    private static Method isDiscoveryDoneMethod16;
    private static Method setDebugMethod;
    private static Method setFmNodeIdMethod;
	private static Method setLedsMethod;
    /**
     * The startDiscovery overloads occupy indices 20 to 23 with the same four parameter shapes as
     * isDiscoveryDone.
     */
    private static Method startDiscoveryMethod20;
    private static Method startDiscoveryMethod21;
    private static Method startDiscoveryMethod22;
    private static Method startDiscoveryMethod23;
    /**
     * The stopDiscovery overloads occupy indices 24 to 27, again in the single, single-with-int[],
     * array and array-with-int[][] order.
     */
    private static Method stopDiscoveryMethod24;
    private static Method stopDiscoveryMethod25;
    private static Method stopDiscoveryMethod26;
    private static Method stopDiscoveryMethod27;

    // static class objects --------------------------------------------------
    static Class remoteRefClass;
    /**
     * Class objects used to build parameter lists. The initializer fills each field on first use
     * through a conditional assignment, so a field that is already set is reused instead of loaded
     * again.
     */
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    /**
     * Declaring interfaces searched for the reflected methods. getAvailableNCslices and
     * getRsmLinks come from scRsmIntfClass, the slice-number pair from scImplIntfClass, and all
     * the others from scBaseIntfClass.
     */
    static Class scRsmIntfClass;
    static Class securityCredentialClass;
    static Class stringClass;
    static Class scBaseIntfClass;
    static Class intArrayClass;
    static Class securityCredentialArrayClass;
    static Class stringArrayClass;
    static Class intArrayArrayClass;
    static Class scImplIntfClass;
	
	// static method initializer  ----------------------------------------------
    static {
        // The whole block runs inside one try. A NoSuchMethodException from the probe, or from any
        // later interface lookup, lands in the single catch and leaves useNewInvoke false, so
        // every call then takes the stream path.
        try {
            // Each local shadows the static field of the same name. The conditional returns the
            // field if it is set; otherwise it loads the class and stores it in the field within
            // the same expression.
            Class remoteRefClass =
                    (ScImpl_Stub.remoteRefClass != null) ?
                            ScImpl_Stub.remoteRefClass :
                            (ScImpl_Stub.remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
            Class remoteClass =
                    (ScImpl_Stub.remoteClass != null) ?
                            ScImpl_Stub.remoteClass :
                            (ScImpl_Stub.remoteClass = loadClass("java.rmi.Remote"));
            Class methodClass =
                    (ScImpl_Stub.methodClass != null) ?
                            ScImpl_Stub.methodClass :
                            (ScImpl_Stub.methodClass = loadClass("java.lang.reflect.Method"));
            Class objectArrayClass =
                    (ScImpl_Stub.objectArrayClass != null) ?
                            ScImpl_Stub.objectArrayClass :
                            (ScImpl_Stub.objectArrayClass = loadClass("[Ljava.lang.Object;"));
            // These are the parameter classes of the newer RemoteRef.invoke: the target stub, the
            // reflected method, the argument array and a primitive long. getMethod throws
            // NoSuchMethodException when RemoteRef has no such overload.
            Class[] paramTypes = {remoteClass, methodClass, objectArrayClass, Long.TYPE};
            // the newer RemoteRef.invoke signature decides which call path is used
            remoteRefClass.getMethod("invoke", paramTypes);
            // Reached only when the probe found the method. The flag is set before the interface
            // lookups, so a failure in any of them still flips it back in the catch.
            useNewInvoke = true;

			// static method objects 
            Class scRsmIntfClass =
                    (ScImpl_Stub.scRsmIntfClass != null) ?
                            ScImpl_Stub.scRsmIntfClass :
                            (ScImpl_Stub.scRsmIntfClass = loadClass("com.sun.wildcat.common.ScRsmIntf"));
            // SecurityCredential and String form the parameter pair shared by most single-target
            // lookups below.
            Class securityCredentialClass =
                    (ScImpl_Stub.securityCredentialClass != null) ?
                            ScImpl_Stub.securityCredentialClass :
                            (ScImpl_Stub.securityCredentialClass =
                                    loadClass("com.sun.wildcat.common.SecurityCredential"));
            Class stringClass =
                    (ScImpl_Stub.stringClass != null) ?
                            ScImpl_Stub.stringClass :
                            (ScImpl_Stub.stringClass = loadClass("java.lang.String"));
            // getMethod matches parameter classes exactly. If they differ from the interface's
            // declared signature it throws NoSuchMethodException, and every call falls back to the
            // stream path.
            ScImpl_Stub.getAvailableNCslicesMethod =
                    scRsmIntfClass.getMethod("getAvailableNCslices",
                            new Class[]{securityCredentialClass, stringClass});

            Class scBaseIntfClass =
                    (ScImpl_Stub.scBaseIntfClass != null) ?
                            ScImpl_Stub.scBaseIntfClass :
                            (ScImpl_Stub.scBaseIntfClass = loadClass("com.sun.wildcat.common.ScBaseIntf"));
			// An empty Class array selects the getDebug that takes no parameters.
			ScImpl_Stub.getDebugMethod =
                    scBaseIntfClass.getMethod("getDebug",
                            new Class[]{});
            ScImpl_Stub.getDiscoveryDataMethod2 =
                    scBaseIntfClass.getMethod("getDiscoveryData",
                            new Class[]{securityCredentialClass, stringClass});
            Class intArrayClass =
                    (ScImpl_Stub.intArrayClass != null) ?
                            ScImpl_Stub.intArrayClass :
                            (ScImpl_Stub.intArrayClass = loadClass("[I"));
            // The getDiscoveryData overloads differ only in their parameter arrays. This lookup
            // adds the int[] class to the single-target pair.
            ScImpl_Stub.getDiscoveryDataMethod3 =
                    scBaseIntfClass.getMethod("getDiscoveryData",
                            new Class[]{securityCredentialClass, stringClass,
                                        intArrayClass});
            Class securityCredentialArrayClass =
                    (ScImpl_Stub.securityCredentialArrayClass != null) ?
                            ScImpl_Stub.securityCredentialArrayClass :
                            (ScImpl_Stub.securityCredentialArrayClass =
                                    loadClass("[Lcom.sun.wildcat.common.SecurityCredential;"));
            Class stringArrayClass =
                    (ScImpl_Stub.stringArrayClass != null) ?
                            ScImpl_Stub.stringArrayClass :
                            (ScImpl_Stub.stringArrayClass = loadClass("[Ljava.lang.String;"));
            // The array forms take a SecurityCredential[] and a String[] instead of single values,
            // which selects the overload returning DiscoveryLink[][].
            ScImpl_Stub.getDiscoveryDataMethod4 =
                    scBaseIntfClass.getMethod("getDiscoveryData",
                            new Class[]{securityCredentialArrayClass,
                                        stringArrayClass});
            Class intArrayArrayClass =
                    (ScImpl_Stub.intArrayArrayClass != null) ?
                            ScImpl_Stub.intArrayArrayClass :
                            (ScImpl_Stub.intArrayArrayClass = loadClass("[[I"));
            // This is the widest getDiscoveryData form, adding int[][] to the array pair.
            ScImpl_Stub.getDiscoveryDataMethod5 =
                    scBaseIntfClass.getMethod("getDiscoveryData",
                            new Class[]{securityCredentialArrayClass,
                                        stringArrayClass, intArrayArrayClass});
            ScImpl_Stub.getFmNodeIdMethod =
                    scBaseIntfClass.getMethod("getFmNodeId",
                            new Class[]{securityCredentialClass, stringClass});
            ScImpl_Stub.getInventoryMethod =
                    scBaseIntfClass.getMethod("getInventory",
                            new Class[]{securityCredentialClass, stringClass});

            Class scImplIntfClass =
                    (ScImpl_Stub.scImplIntfClass != null) ?
                            ScImpl_Stub.scImplIntfClass :
                            (ScImpl_Stub.scImplIntfClass = loadClass("com.sun.wildcat.common.ScImplIntf"));
            // The slice-number range methods are resolved on ScImplIntf, not on the base
            // interface.
            ScImpl_Stub.getMaxNcSliceNumMethod =
                    scImplIntfClass.getMethod("getMaxNcSliceNum",
                            new Class[]{securityCredentialClass, stringClass});
            ScImpl_Stub.getMinNcSliceNumMethod =
                    scImplIntfClass.getMethod("getMinNcSliceNum",
                            new Class[]{securityCredentialClass, stringClass});
            ScImpl_Stub.getNidMethod =
					scBaseIntfClass.getMethod("getNid",
                            new Class[]{securityCredentialClass, stringClass});
			// getRsmLinks is resolved on ScRsmIntf, like getAvailableNCslices.
			ScImpl_Stub.getRsmLinksMethod =
                    scRsmIntfClass.getMethod("getRsmLinks",
                            new Class[]{securityCredentialClass, stringClass});

            ScImpl_Stub.getUniqueIdMethod =
                    scBaseIntfClass.getMethod("getUniqueId",
                            new Class[]{securityCredentialClass, stringClass});
            ScImpl_Stub.isDiscoveryDoneMethod13 =
                    scBaseIntfClass.getMethod("isDiscoveryDone",
                            new Class[]{securityCredentialClass, stringClass});
            ScImpl_Stub.isDiscoveryDoneMethod14 =
                    scBaseIntfClass.getMethod("isDiscoveryDone",
                            new Class[]{securityCredentialClass, stringClass,
                                        intArrayClass});
            ScImpl_Stub.isDiscoveryDoneMethod15 =
                    scBaseIntfClass.getMethod("isDiscoveryDone",
                            new Class[]{securityCredentialArrayClass,
                                        stringArrayClass});
            ScImpl_Stub.isDiscoveryDoneMethod16 =
                    scBaseIntfClass.getMethod("isDiscoveryDone",
                            new Class[]{securityCredentialArrayClass,
                                        stringArrayClass, intArrayArrayClass});
            // Primitive parameters use the TYPE constants, because getMethod compares them against
            // primitive classes rather than their wrapper classes.
            ScImpl_Stub.setDebugMethod =
                    scBaseIntfClass.getMethod("setDebug",
                            new Class[]{Boolean.TYPE});
            // The trailing long of setFmNodeId is matched through Long.TYPE.
            ScImpl_Stub.setFmNodeIdMethod =
                    scBaseIntfClass.getMethod("setFmNodeId",
                            new Class[]{securityCredentialClass, stringClass,
                                        Long.TYPE});
            // setLeds takes three int parameters after the credential and name, so Integer.TYPE
            // appears three times in this list.
            ScImpl_Stub.setLedsMethod =
                    scBaseIntfClass.getMethod("setLeds",
                            new Class[]{securityCredentialClass, stringClass,
                                        Integer.TYPE, Integer.TYPE, Integer.TYPE});
            ScImpl_Stub.startDiscoveryMethod20 =
                    scBaseIntfClass.getMethod("startDiscovery",
                            new Class[]{securityCredentialClass, stringClass});
            ScImpl_Stub.startDiscoveryMethod21 =
                    scBaseIntfClass.getMethod("startDiscovery",
                            new Class[]{securityCredentialClass, stringClass,
                                        intArrayClass});
            ScImpl_Stub.startDiscoveryMethod22 =
                    scBaseIntfClass.getMethod("startDiscovery",
                            new Class[]{securityCredentialArrayClass,
                                        stringArrayClass});
            ScImpl_Stub.startDiscoveryMethod23 =
                    scBaseIntfClass.getMethod("startDiscovery",
                            new Class[]{securityCredentialArrayClass,
                                        stringArrayClass, intArrayArrayClass});
            ScImpl_Stub.stopDiscoveryMethod24 =
                    scBaseIntfClass.getMethod("stopDiscovery",
                            new Class[]{securityCredentialClass, stringClass});
            ScImpl_Stub.stopDiscoveryMethod25 =
                    scBaseIntfClass.getMethod("stopDiscovery",
                            new Class[]{securityCredentialClass, stringClass,
                                        intArrayClass});
            ScImpl_Stub.stopDiscoveryMethod26 =
                    scBaseIntfClass.getMethod("stopDiscovery",
                            new Class[]{securityCredentialArrayClass,
                                        stringArrayClass});
            ScImpl_Stub.stopDiscoveryMethod27 =
                    scBaseIntfClass.getMethod("stopDiscovery",
                            new Class[]{securityCredentialArrayClass,
                                        stringArrayClass, intArrayArrayClass});
        } catch (NoSuchMethodException nsme) {
            // The stream path needs only operations and interfaceHash, so Method fields left null
            // or partly assigned by an interrupted lookup are never used afterwards.
            useNewInvoke = false;
        }
    }

    /**
     * Wraps Class.forName so that a missing class surfaces as NoClassDefFoundError. Thrown from
     * the static initializer, that Error propagates unchanged and the stub class fails to
     * initialize.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    /**
     * Fetches a remote BitSet for a credential and name. The Method path sends both arguments in
     * an Object array. The stream path opens operation 0, writes the two objects in parameter
     * order and reads one object back.
     */
    public BitSet getAvailableNCslices(SecurityCredential securityCredential, String wciName)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                // The final long is the identifier this overload hands to RemoteRef.invoke
                // alongside the Method. Each remote method passes its own fixed value, and the
                // value travels with its Method.
                Object result = ref.invoke(this, getAvailableNCslicesMethod, new Object[]{securityCredential, wciName},
                        3388352822802536120L);
                // If the result has another type, the cast fails with ClassCastException. As a
                // RuntimeException, it passes through the first outer catch unchanged.
                return ((BitSet) result);
            } else {
                // Index 0 selects the getAvailableNCslices entry in operations, and interfaceHash
                // is sent with it to identify the interface for this call.
                RemoteCall remotecall = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    // marshal parameters
                    ObjectOutput outputstream;
                    outputstream = remotecall.getOutputStream();
                    // The writes follow parameter order, and that order forms the wire layout for
                    // this operation.
                    outputstream.writeObject(securityCredential);
                    outputstream.writeObject(wciName);
                } catch(IOException ioexception) {
                    // The exception is wrapped as MarshalException, a RemoteException, so the
                    // outer catch rethrows it without wrapping it again.
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                // Executes the call. An exception raised by the remote method is thrown out of
                // this invoke, before any return value is read.
                ref.invoke(remotecall);
                try {
                    // unmarshal return
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    // readObject returns null if the server sent null, and the cast then yields a
                    // null BitSet.
                    Object result = ((BitSet) objectinput.readObject());
                        return ((BitSet) result);
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } catch(ClassNotFoundException classnotfoundexception) {
                    throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
                } finally {
                    // Runs whether or not reading succeeded, letting the reference clean up or
                    // reuse the call's connection.
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            // The order of catches matters. Unchecked exceptions and RemoteException subclasses,
            // including the Marshal and Unmarshal wrappers built above, pass through first. The
            // declared FabricManagerException follows, and only what is left gets wrapped.
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            // Any other checked exception would break the throws clause, so it is wrapped in
            // UnexpectedException, itself a RemoteException.
            throw new UnexpectedException("undeclared checked exception",e);
        }
	}

    /**
     * Reads the remote debug flag. With no arguments, the Method path passes null for the argument
     * array, and the stream path opens index 1 and goes straight to invoke without writing
     * anything.
     */
    public boolean getDebug() throws RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, getDebugMethod, null, 3617638570196925746L);
                // invoke returns a primitive result boxed, so the boolean comes back as a Boolean
                // and is unboxed here.
                return (((Boolean) result).booleanValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 1, interfaceHash);
                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    boolean flag;
                    // The return is read with readBoolean rather than readObject, matching how a
                    // primitive travels on this path, so no ClassNotFoundException can arise and
                    // none is caught.
                    flag = objectinput.readBoolean();
                    return flag;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Exception e) {
            // getDebug does not declare FabricManagerException, so no catch passes it through; any
            // such checked exception would end up wrapped here.
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Fetches discovery links for one credential and name as a DiscoveryLink[], using
     * getDiscoveryDataMethod2 or operation index 2.
     */
    public com.sun.wildcat.common.DiscoveryLink[] getDiscoveryData(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, getDiscoveryDataMethod2, new Object[]{securityCredential, s},
                        -7096462933682502288L);
                // A single-target overload returns a one-dimensional array, so the result is cast
                // to DiscoveryLink[].
                return ((DiscoveryLink[]) result);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 2, interfaceHash);
                try {
                    ObjectOutput outputstream;
                    outputstream = remotecall.getOutputStream();
                    outputstream.writeObject(securityCredential);
                    outputstream.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    // The class of each link object is resolved while reading, so a DiscoveryLink
                    // class missing on this side shows up as the ClassNotFoundException caught
                    // below.
                    Object result = ((DiscoveryLink[]) objectinput.readObject());
                    return ((DiscoveryLink[]) result);
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } catch(ClassNotFoundException classnotfoundexception) {
                    throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Same as the two-argument form, plus an int[]; it uses getDiscoveryDataMethod3 or operation
     * index 3.
     */
    public com.sun.wildcat.common.DiscoveryLink[] getDiscoveryData(SecurityCredential securityCredential, String s, int ai[])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, getDiscoveryDataMethod3, new Object[]{securityCredential, s, ai},
                        6539972977652376440L);
                return (((DiscoveryLink[]) result));
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 3, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                    // An int array is written with writeObject because arrays are objects in
                    // serialization, and a null ai is written as null.
                    objectoutput.writeObject(ai);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    Object result = ((DiscoveryLink[]) objectinput.readObject());
                    return (((DiscoveryLink[]) result));
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } catch(ClassNotFoundException classnotfoundexception) {
                    throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * The multi-target form pairs a credential array with a name array and returns one
     * DiscoveryLink[] per entry as a DiscoveryLink[][], using index 4.
     */
    public com.sun.wildcat.common.DiscoveryLink[][] getDiscoveryData(
            SecurityCredential asecuritycredential[],
            String as[])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, getDiscoveryDataMethod4, new Object[]{asecuritycredential, as},
                        -1366671206652842390L);
                return ((DiscoveryLink[][]) result);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 4, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    // Each whole array is written as a single object, so both arrays travel in one
                    // writeObject call each, in parameter order.
                    objectoutput.writeObject(asecuritycredential);
                    objectoutput.writeObject(as);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    Object result = ((DiscoveryLink[][]) objectinput.readObject());
                    return (((DiscoveryLink[][]) result));
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } catch(ClassNotFoundException classnotfoundexception) {
                    throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Widest getDiscoveryData form, adding an int[][] to the array pair; it uses
     * getDiscoveryDataMethod5 or index 5.
     */
    public com.sun.wildcat.common.DiscoveryLink[][] getDiscoveryData(
            SecurityCredential asecuritycredential[],
            String as[],
            int ai[][])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, getDiscoveryDataMethod5, new Object[]{asecuritycredential, as, ai},
                        1770857803026374738L);
                return ((DiscoveryLink[][]) result);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 5, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(asecuritycredential);
                    objectoutput.writeObject(as);
                    // The int[][] is written as one object; its inner arrays are serialized with
                    // it, including any null rows.
                    objectoutput.writeObject(ai);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    Object result = ((DiscoveryLink[][]) objectinput.readObject());
                    return (((DiscoveryLink[][]) result));
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } catch(ClassNotFoundException classnotfoundexception) {
                    throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Fetches a long for the credential and name through getFmNodeIdMethod or operation index 6.
     */
    public long getFmNodeId(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result =
                        ref.invoke(this, getFmNodeIdMethod, new Object[]{securityCredential, s}, 8500213015371184464L);
                // On the Method path the long arrives boxed as a Long and is unboxed for the
                // return.
                return (((Long) result).longValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 6, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    long l;
                    // readLong reads the primitive return directly, so this read needs no
                    // ClassNotFoundException handling.
                    l = objectinput.readLong();
                    return l;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Returns the remote WciInventory object for the credential and name, using getInventoryMethod
     * or operation index 7.
     */
    public WciInventory getInventory(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result =
                        ref.invoke(this, getInventoryMethod, new Object[]{securityCredential, s}, -1032262885001894900L);
                return ((WciInventory) result);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 7, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    // The inventory object is deserialized here, so its class must be loadable on
                    // this side; if it is not, ClassNotFoundException becomes UnmarshalException.
                    Object result = ((WciInventory) objectinput.readObject());
                    return (((WciInventory) result));
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } catch(ClassNotFoundException classnotfoundexception) {
                    throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Returns an int through getMaxNcSliceNumMethod, which was resolved on ScImplIntf, or through
     * operation index 8.
     */
    public int getMaxNcSliceNum(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result =
                        ref.invoke(this, getMaxNcSliceNumMethod, new Object[]{securityCredential, s}, -815364295658782756L);
                // The int arrives boxed as an Integer on this path and is unboxed before
                // returning.
                return (((Integer) result).intValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 8, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    int i;
                    // readInt reads the primitive int return straight off the stream.
                    i = objectinput.readInt();
                    return i;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Counterpart of getMaxNcSliceNum with the same argument and return handling, using
     * getMinNcSliceNumMethod or operation index 9.
     */
    public int getMinNcSliceNum(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result =
                        ref.invoke(this, getMinNcSliceNumMethod, new Object[]{securityCredential, s}, 5968919794317793426L);
                return (((Integer) result).intValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 9, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }
    
                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    int i;
                    i = objectinput.readInt();
                    return i;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Returns an int for the credential and name through getNidMethod or operation index 10, with
     * the same int handling as the slice-number methods.
     */
    public int getNid(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, getNidMethod, new Object[]{securityCredential, s},
                        2496743530783712830L);
                return (((Integer) result).intValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 10, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }
    
                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    int i;
                    i = objectinput.readInt();
                    return i;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Returns a DiscoveryLink[] through getRsmLinksMethod, which was resolved on ScRsmIntf, or
     * through operation index 11.
     */
    public com.sun.wildcat.common.DiscoveryLink[] getRsmLinks(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result =
                        ref.invoke(this, getRsmLinksMethod, new Object[]{securityCredential, s}, -5731370692070575976L);
                return (((DiscoveryLink[]) result));
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 11, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    Object result = ((DiscoveryLink[]) objectinput.readObject());
                    return (((DiscoveryLink[]) result));
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } catch(ClassNotFoundException classnotfoundexception) {
                    throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Returns a long through getUniqueIdMethod or operation index 12, with the same handling as
     * getFmNodeId.
     */
    public long getUniqueId(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result =
                        ref.invoke(this, getUniqueIdMethod, new Object[]{securityCredential, s}, -2774598324245889865L);
                return (((Long) result).longValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 12, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    long l;
                    l = objectinput.readLong();
                    return l;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Queries a boolean for one credential and name through isDiscoveryDoneMethod13 or operation
     * index 13.
     */
    public boolean isDiscoveryDone(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, isDiscoveryDoneMethod13, new Object[]{securityCredential, s},
                        -6769541226408065757L);
                // The Boolean result is unboxed, so the caller receives a primitive boolean.
                return (((Boolean) result).booleanValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 13, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    boolean flag;
                    flag = objectinput.readBoolean();
                    return flag;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Same query with an extra int[], using isDiscoveryDoneMethod14 or index 14. The three
     * arguments are written as objects in parameter order.
     */
    public boolean isDiscoveryDone(SecurityCredential securityCredential, String s, int ai[])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, isDiscoveryDoneMethod14, new Object[]{securityCredential, s, ai},
                        -4805753282028715185L);
                return (((Boolean) result).booleanValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 14, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                    objectoutput.writeObject(ai);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    boolean flag;
                    flag = objectinput.readBoolean();
                    return flag;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Multi-target query with credential and name arrays, using isDiscoveryDoneMethod15 or index
     * 15. It still returns a single boolean, not one per entry.
     */
    public boolean isDiscoveryDone(SecurityCredential asecuritycredential[], String as[])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, isDiscoveryDoneMethod15, new Object[]{asecuritycredential, as},
                        -6734685051746784374L);
                return (((Boolean) result).booleanValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 15, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(asecuritycredential);
                    objectoutput.writeObject(as);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    boolean flag;
                    flag = objectinput.readBoolean();
                    return flag;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Widest isDiscoveryDone form, adding int[][]; it uses isDiscoveryDoneMethod16 or index 16.
     */
    public boolean isDiscoveryDone(
            SecurityCredential asecuritycredential[],
            String as[],
            int ai[][])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                Object result = ref.invoke(this, isDiscoveryDoneMethod16, new Object[]{asecuritycredential, as, ai},
                        -1166938549465126932L);
                return (((Boolean) result).booleanValue());
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 16, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(asecuritycredential);
                    objectoutput.writeObject(as);
                    objectoutput.writeObject(ai);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                try {
                    ObjectInput objectinput;
                    objectinput = remotecall.getInputStream();
                    boolean flag;
                    // All four overloads read their answer with readBoolean, since the return is
                    // primitive.
                    flag = objectinput.readBoolean();
                    return flag;
                } catch(IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling return", ioexception);
                } finally {
                    ref.done(remotecall);
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Sets the remote debug flag. It returns nothing, so neither path reads a result.
     */
    public void setDebug(boolean flag) throws RemoteException {
        try {
            if(useNewInvoke) {
                // The primitive flag is boxed to the shared Boolean.TRUE or Boolean.FALSE
                // constant, because the argument array holds objects only.
                ref.invoke(this, setDebugMethod, new Object[]{flag ? Boolean.TRUE : Boolean.FALSE},
                        -3195502464907809318L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 17, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    // On the stream path the flag goes out as a primitive via writeBoolean, at
                    // operation index 17.
                    objectoutput.writeBoolean(flag);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                // With no return to read, done follows invoke directly.
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Exception e) {
            // Like getDebug, this method declares no FabricManagerException, so that exception has
            // no pass-through catch.
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Sends a long for the credential and name. The Method path boxes l into a Long, and the
     * stream path opens index 18 and writes l with writeLong after the two objects.
     */
    public void setFmNodeId(SecurityCredential securityCredential, String s, long l)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, setFmNodeIdMethod, new Object[]{securityCredential, s, new Long(l)},
                        -6639267490188601755L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 18, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                    // The long comes last, matching its position in the parameter list.
                    objectoutput.writeLong(l);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Sends three ints along with the credential and name, using setLedsMethod or operation index
     * 19.
     */
    public void setLeds(SecurityCredential securityCredential, String s, int i, int j, int k)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                // Each int is boxed separately, in order. For example, setLeds(c, n, 1, 2, 3)
                // sends the array {c, n, 1, 2, 3}.
                ref.invoke(this, setLedsMethod,
                        new Object[]{securityCredential, s, new Integer(i), new Integer(j), new Integer(k)},
                        3572791330805621121L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 19, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                    // On the stream path the same call writes c and n as objects, then 1, 2 and 3
                    // as raw ints, in that order.
                    objectoutput.writeInt(i);
                    objectoutput.writeInt(j);
                    objectoutput.writeInt(k);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Starts remote work for one credential and name through startDiscoveryMethod20 or operation
     * index 20. It is void, so only exceptions come back.
     */
    public void startDiscovery(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, startDiscoveryMethod20, new Object[]{securityCredential, s},
                        -4758729329712250217L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 20, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                // invoke is still needed on a void call: it is where a remote failure, including a
                // FabricManagerException, surfaces.
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Same request with an extra int[], using startDiscoveryMethod21 or index 21.
     */
    public void startDiscovery(SecurityCredential securityCredential, String s, int ai[])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, startDiscoveryMethod21, new Object[]{securityCredential, s, ai},
                        -6894715222795417143L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 21, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                    objectoutput.writeObject(ai);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Array form of startDiscovery, sending both arrays as whole objects through
     * startDiscoveryMethod22 or index 22.
     */
    public void startDiscovery(SecurityCredential asecuritycredential[], String as[])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, startDiscoveryMethod22, new Object[]{asecuritycredential, as},
                        -1762010468059452471L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 22, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(asecuritycredential);
                    objectoutput.writeObject(as);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Widest startDiscovery form, adding int[][]; it uses startDiscoveryMethod23 or index 23.
     */
    public void startDiscovery(SecurityCredential asecuritycredential[], String as[], int ai[][])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, startDiscoveryMethod23, new Object[]{asecuritycredential, as, ai},
                        8787381554852321337L);
            } else {				
                RemoteCall remotecall = ref.newCall(this, operations, 23, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(asecuritycredential);
                    objectoutput.writeObject(as);
                    objectoutput.writeObject(ai);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Stops remote work for one credential and name through stopDiscoveryMethod24 or operation
     * index 24, with the same void handling as startDiscovery.
     */
    public void stopDiscovery(SecurityCredential securityCredential, String s)
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, stopDiscoveryMethod24, new Object[]{securityCredential, s},
                        -7649635674337655982L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 24, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Adds an int[] to the single-target form, using stopDiscoveryMethod25 or index 25.
     */
    public void stopDiscovery(SecurityCredential securityCredential, String s, int ai[])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, stopDiscoveryMethod25, new Object[]{securityCredential, s, ai},
                        -8300636704012292527L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 25, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(securityCredential);
                    objectoutput.writeObject(s);
                    objectoutput.writeObject(ai);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Array form, using stopDiscoveryMethod26 or index 26. Both arrays are written whole, in
     * parameter order.
     */
    public void stopDiscovery(SecurityCredential asecuritycredential[], String as[])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, stopDiscoveryMethod26, new Object[]{asecuritycredential, as},
                        -772589231262045505L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 26, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(asecuritycredential);
                    objectoutput.writeObject(as);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }

    /**
     * Widest stopDiscovery form, using stopDiscoveryMethod27 or index 27, the last entry in
     * operations.
     */
    public void stopDiscovery(
            SecurityCredential asecuritycredential[],
            String as[],
            int ai[][])
            throws com.sun.wildcat.common.FabricManagerException, RemoteException {
        try {
            if(useNewInvoke) {
                ref.invoke(this, stopDiscoveryMethod27, new Object[]{asecuritycredential, as, ai},
                        2526612990329214748L);
            } else {
                RemoteCall remotecall = ref.newCall(this, operations, 27, interfaceHash);
                try {
                    ObjectOutput objectoutput;
                    objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(asecuritycredential);
                    objectoutput.writeObject(as);
                    objectoutput.writeObject(ai);
                } catch(IOException ioexception) {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }

                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(com.sun.wildcat.common.FabricManagerException fabricmanagerexception) {
            throw fabricmanagerexception;
        } catch(Exception e) {
            // As in every method here, only a checked exception outside the declared set reaches
            // this wrapper.
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
}
