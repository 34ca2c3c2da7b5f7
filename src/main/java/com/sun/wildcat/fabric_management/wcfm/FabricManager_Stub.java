/*
 * Forwards each FabricManagerInterface call made on this stub to a remote object over Java RMI,
 * choosing once per class load between two call protocols. The static initializer checks whether
 * RemoteRef has the four-argument invoke and looks up a Method for every interface method; if all
 * succeed, useNewInvoke is set, and each method passes its boxed arguments, its cached Method and
 * a per-method hash to ref.invoke. Otherwise each method opens a RemoteCall using its index into
 * the operations table and the interface hash, writes its arguments in declared order, invokes,
 * reads any result and releases the call with done. All of this state is static and shared by
 * every stub instance; only ref, inherited from RemoteStub, belongs to one instance.
 */
package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.AbsentHWInterface;
import com.sun.wildcat.fabric_management.common.ExceptionDataInterface;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;
import com.sun.wildcat.fabric_management.common.PartitionDataInterface;
import com.sun.wildcat.fabric_management.common.RouteDataInterface;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

/**
 * Stub class is the client-side interface for a
 * remote object.
 */
public final class FabricManager_Stub extends RemoteStub
    implements FabricManagerInterface, Remote {

  /**
   * Signature table for the older protocol. The index of each entry is the operation number a
   * method passes to ref.newCall, so entry 0 pairs with addNCSlices and entry 45 with
   * writeToBuffer. Entries are in name order, with overloads ordered by parameter list, and the
   * numbers in the $method_ field names follow the same order. Inserting, removing or reordering
   * an entry shifts every later index, and the remote side would then run a different operation.
   * Array return types are written after the parameter list, as in getActiveWCIPlane(...)[][].
   */
  private static final Operation[] operations = {
                                                 new Operation("void addNCSlices(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String, int)"),
                                                 new Operation("void addNodeToFabric(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String, java.util.Map)"),
                                                 new Operation("void addNodeToFabric(com.sun.wildcat.common.SecurityCredential, java.lang.String[], java.lang.String[], java.lang.String[], int[], java.lang.String[], java.lang.String[], java.lang.String[], java.util.Map[])"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface changeFabric(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface changeFabric(com.sun.wildcat.common.SecurityCredential, java.lang.StringBuffer)"),
                                                 new Operation("void createPartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, int, int, int, int, java.lang.String, int, long)"),
                                                 new Operation("void createPartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, int, int, int, java.lang.String, int, long)"),
                                                 new Operation("void deletePartition(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
                                                 new Operation("void disableLink(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String[])"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface downgradePartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, int)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface downgradePartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, int, int, java.util.Map, java.lang.String[])"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface downgradePartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String[])"),
                                                 new Operation("void enableLink(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String[])"),
                                                 new Operation("java.lang.String getActiveWCIPlane(com.sun.wildcat.common.SecurityCredential, java.lang.String)[][]"),
                                                 new Operation("java.lang.String getAvailableWCIPlane(com.sun.wildcat.common.SecurityCredential, java.lang.String)[][]"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.ExceptionDataInterface getExceptions(com.sun.wildcat.common.SecurityCredential)[]"),
                                                 new Operation("java.lang.String getFabricName(com.sun.wildcat.common.SecurityCredential)"),
                                                 new Operation("java.lang.String getLinks(com.sun.wildcat.common.SecurityCredential, java.lang.String)[]"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.NodeDataInterface getMember(com.sun.wildcat.common.SecurityCredential, long)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.NodeDataInterface getMember(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.NodeDataInterface getMembers(com.sun.wildcat.common.SecurityCredential)[]"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.NodeDataInterface getMembers(com.sun.wildcat.common.SecurityCredential, java.lang.String[])[]"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.PartitionDataInterface getPartition(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.PartitionDataInterface getPartitions(com.sun.wildcat.common.SecurityCredential)[]"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.RouteDataInterface getRoutes(com.sun.wildcat.common.SecurityCredential, java.lang.String)[]"),
                                                 new Operation("java.lang.String getStringDiscoveryData(com.sun.wildcat.common.SecurityCredential)[]"), new Operation("java.lang.String getVersion(com.sun.wildcat.common.SecurityCredential)"), new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface initFabric(com.sun.wildcat.common.SecurityCredential, java.lang.String)"), new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface initFabric(com.sun.wildcat.common.SecurityCredential, java.lang.StringBuffer)"), new Operation("boolean isDiscoveryDone(com.sun.wildcat.common.SecurityCredential)"),
                                                 new Operation("void refreshLinks(com.sun.wildcat.common.SecurityCredential)"),
                                                 new Operation("void refreshLinks(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
                                                 new Operation("void refreshRoutes(com.sun.wildcat.common.SecurityCredential)"),
                                                 new Operation("void refreshRoutes(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
                                                 new Operation("void removeNodeFromFabric(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String)"),
                                                 new Operation("void removeNodeFromFabric(com.sun.wildcat.common.SecurityCredential, java.lang.String[])"),
                                                 new Operation("void setNodeProperties(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String, java.util.Map)"), new Operation("int startDiscovery(com.sun.wildcat.common.SecurityCredential, java.util.Map)"), new Operation("void stopDiscovery(com.sun.wildcat.common.SecurityCredential)"),
                                                 new Operation("void unexportFM(com.sun.wildcat.common.SecurityCredential, java.lang.Boolean)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface upgradePartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, int)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface upgradePartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, int, int, java.util.Map, java.lang.String[])"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface upgradePartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.util.Map, java.util.Map)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface upgradePartition(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String[], java.util.Map)"),
                                                 new Operation("com.sun.wildcat.fabric_management.common.AbsentHWInterface upgradePartitionLinks(com.sun.wildcat.common.SecurityCredential, java.lang.String, java.lang.String[], java.util.Map)"), new Operation("java.lang.StringBuffer writeToBuffer(com.sun.wildcat.common.SecurityCredential)") };

  /**
   * Hash of the remote interface as a whole, sent with each older-protocol call so that both ends
   * can confirm they share one interface. Every newCall below passes this same value written out
   * as a literal, so a change here has to be made in each of those calls as well.
   */
  private static final long interfaceHash = 533839939098650191L;

  /**
   * Serialization version of the stub class. It matters because stubs travel between virtual
   * machines as serialized objects, and both sides must agree on this value to read one back.
   */
  private static final long serialVersionUID = 2;

  /**
   * Set once in the static initializer and read by every method. It is true only when RemoteRef
   * has invoke(Remote, Method, Object[], long) and all forty-six interface methods were found.
   * When false, calls go through newCall, the operations table and explicit streams.
   */
  private static boolean useNewInvoke;
  /**
   * Reflective handles for the interface methods, one for each entry in operations and numbered
   * the same way. The new protocol passes them to ref.invoke, and they are read only when
   * useNewInvoke is true, so a partly filled set does no harm.
   */
  private static java.lang.reflect.Method $method_addNCSlices_0;
  private static java.lang.reflect.Method $method_addNodeToFabric_1;
  /**
   * The suffix number, not the method name, tells overloads apart. _1 takes single Strings, an int
   * and a Map, while _2 takes the parallel-array form.
   */
  private static java.lang.reflect.Method $method_addNodeToFabric_2;
  private static java.lang.reflect.Method $method_changeFabric_3;
  private static java.lang.reflect.Method $method_changeFabric_4;
  private static java.lang.reflect.Method $method_createPartition_5;
  private static java.lang.reflect.Method $method_createPartition_6;
  private static java.lang.reflect.Method $method_deletePartition_7;
  private static java.lang.reflect.Method $method_disableLink_8;
  private static java.lang.reflect.Method $method_downgradePartition_9;
  /**
   * The middle downgradePartition overload, with two ints, a Map and a String[]; _9 and _11 are
   * the shorter forms around it.
   */
  private static java.lang.reflect.Method $method_downgradePartition_10;
  private static java.lang.reflect.Method $method_downgradePartition_11;
  private static java.lang.reflect.Method $method_enableLink_12;
  private static java.lang.reflect.Method $method_getActiveWCIPlane_13;
  private static java.lang.reflect.Method $method_getAvailableWCIPlane_14;
  private static java.lang.reflect.Method $method_getExceptions_15;
  private static java.lang.reflect.Method $method_getFabricName_16;
  private static java.lang.reflect.Method $method_getLinks_17;
  /**
   * getMember taking a long. The next field holds the overload taking two Strings, and each keeps
   * its own operation index and hash.
   */
  private static java.lang.reflect.Method $method_getMember_18;
  private static java.lang.reflect.Method $method_getMember_19;
  private static java.lang.reflect.Method $method_getMembers_20;
  private static java.lang.reflect.Method $method_getMembers_21;
  private static java.lang.reflect.Method $method_getPartition_22;
  private static java.lang.reflect.Method $method_getPartitions_23;
  private static java.lang.reflect.Method $method_getRoutes_24;
  private static java.lang.reflect.Method $method_getStringDiscoveryData_25;
  private static java.lang.reflect.Method $method_getVersion_26;
  private static java.lang.reflect.Method $method_initFabric_27;
  private static java.lang.reflect.Method $method_initFabric_28;
  private static java.lang.reflect.Method $method_isDiscoveryDone_29;
  private static java.lang.reflect.Method $method_refreshLinks_30;
  private static java.lang.reflect.Method $method_refreshLinks_31;
  private static java.lang.reflect.Method $method_refreshRoutes_32;
  private static java.lang.reflect.Method $method_refreshRoutes_33;
  private static java.lang.reflect.Method $method_removeNodeFromFabric_34;
  private static java.lang.reflect.Method $method_removeNodeFromFabric_35;
  private static java.lang.reflect.Method $method_setNodeProperties_36;
  private static java.lang.reflect.Method $method_startDiscovery_37;
  private static java.lang.reflect.Method $method_stopDiscovery_38;
  private static java.lang.reflect.Method $method_unexportFM_39;
  /**
   * First of four upgradePartition overloads (_40 to _43), told apart only by parameter types.
   * Each is paired with its own operations entry and method hash.
   */
  private static java.lang.reflect.Method $method_upgradePartition_40;
  private static java.lang.reflect.Method $method_upgradePartition_41;
  private static java.lang.reflect.Method $method_upgradePartition_42;
  private static java.lang.reflect.Method $method_upgradePartition_43;
  private static java.lang.reflect.Method $method_upgradePartitionLinks_44;
  /**
   * Last handle, for index 45. Any method added to the interface needs a new field, a lookup, an
   * operations entry and a matching index in its forwarding method.
   */
  private static java.lang.reflect.Method $method_writeToBuffer_45;

  // lazily loaded classes used to look up the interface methods
  static Class $class$java$rmi$server$RemoteRef;
  /**
   * Holds a Class once it is loaded. The ternaries in the static initializer test for null and
   * call _Stub_class$ only on first use, so each name is resolved by Class.forName at most once,
   * even though the same type appears many times in the lookups.
   */
  static Class $class$java$rmi$Remote;
  static Class $class$java$lang$reflect$Method;
  /**
   * Object[] is named in the JVM form "[Ljava.lang.Object;", the name Class.forName expects for
   * arrays of objects.
   */
  static Class $array$Ljava$lang$Object;
  static Class $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface;
  static Class $class$com$sun$wildcat$common$SecurityCredential;
  static Class $class$java$lang$String;
  static Class $class$java$util$Map;
  /**
   * Array classes are loaded by descriptor name: "[Ljava.lang.String;" here, "[I" for int[] and
   * "[Ljava.util.Map;" for Map[], because Class.forName does not accept the source form String[].
   */
  static Class $array$Ljava$lang$String;
  static Class $array$I;
  static Class $array$Ljava$util$Map;
  static Class $class$java$lang$StringBuffer;
  /**
   * The Boolean class, not Boolean.TYPE, because unexportFM declares a boxed Boolean parameter.
   */
  static Class $class$java$lang$Boolean;

  static {
    // If RemoteRef lacks the four-argument invoke, getMethod throws NoSuchMethodException, which
    // jumps straight to the catch and leaves every $method_ field unset.
    try {
      // probe for RemoteRef.invoke(Remote, Method, Object[], long)
      ($class$java$rmi$server$RemoteRef != null ? $class$java$rmi$server$RemoteRef : ($class$java$rmi$server$RemoteRef = _Stub_class$("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { $class$java$rmi$Remote != null ? $class$java$rmi$Remote : ($class$java$rmi$Remote = _Stub_class$("java.rmi.Remote")), $class$java$lang$reflect$Method != null ? $class$java$lang$reflect$Method : ($class$java$lang$reflect$Method = _Stub_class$("java.lang.reflect.Method")), $array$Ljava$lang$Object != null ? $array$Ljava$lang$Object : ($array$Ljava$lang$Object = _Stub_class$("[Ljava.lang.Object;")), Long.TYPE });

      // Set before the lookups below, so if any of them throws NoSuchMethodException the catch
      // clears it again. It stays true only when every lookup succeeds.
      useNewInvoke = true;
      // getMethod needs the exact parameter classes, with Integer.TYPE standing for int. These
      // lists must therefore match the interface signatures and the matching operations entries; a
      // mismatch fails the lookup and switches every call to the older protocol.
      $method_addNCSlices_0 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("addNCSlices", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE });
      $method_addNodeToFabric_1 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("addNodeToFabric", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE, $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")) });
      // Array parameters are looked up by their array classes, String[], int[] and Map[], not by
      // their element types; this is what separates this overload from the one above.
      $method_addNodeToFabric_2 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("addNodeToFabric", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")), $array$I != null ? $array$I : ($array$I = _Stub_class$("[I")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")), $array$Ljava$util$Map != null ? $array$Ljava$util$Map : ($array$Ljava$util$Map = _Stub_class$("[Ljava.util.Map;")) });
      $method_changeFabric_3 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("changeFabric", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_changeFabric_4 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("changeFabric", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$StringBuffer != null ? $class$java$lang$StringBuffer : ($class$java$lang$StringBuffer = _Stub_class$("java.lang.StringBuffer")) });
      // The two createPartition overloads differ by one int parameter, so the number of
      // Integer.TYPE entries here is what tells them apart.
      $method_createPartition_5 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("createPartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE, Long.TYPE });
      $method_createPartition_6 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("createPartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE, Integer.TYPE, Integer.TYPE, $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE, Long.TYPE });
      $method_deletePartition_7 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("deletePartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_disableLink_8 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("disableLink", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")) });
      $method_downgradePartition_9 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("downgradePartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE });
      $method_downgradePartition_10 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("downgradePartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE, Integer.TYPE, $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")) });
      $method_downgradePartition_11 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("downgradePartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")) });
      $method_enableLink_12 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("enableLink", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")) });
      // The declared return type plays no part in getMethod, which is why String[][] appears
      // nowhere in this lookup; only the parameter list is matched.
      $method_getActiveWCIPlane_13 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getActiveWCIPlane", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_getAvailableWCIPlane_14 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getAvailableWCIPlane", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_getExceptions_15 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getExceptions", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_getFabricName_16 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getFabricName", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_getLinks_17 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getLinks", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      // Long.TYPE selects the getMember overload that takes a primitive long, distinct from the
      // two-String overload on the next line.
      $method_getMember_18 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getMember", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), Long.TYPE });
      $method_getMember_19 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getMember", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_getMembers_20 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getMembers", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_getMembers_21 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getMembers", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")) });
      $method_getPartition_22 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getPartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_getPartitions_23 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getPartitions", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_getRoutes_24 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getRoutes", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_getStringDiscoveryData_25 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getStringDiscoveryData", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_getVersion_26 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("getVersion", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_initFabric_27 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("initFabric", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_initFabric_28 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("initFabric", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$StringBuffer != null ? $class$java$lang$StringBuffer : ($class$java$lang$StringBuffer = _Stub_class$("java.lang.StringBuffer")) });
      $method_isDiscoveryDone_29 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("isDiscoveryDone", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_refreshLinks_30 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("refreshLinks", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_refreshLinks_31 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("refreshLinks", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_refreshRoutes_32 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("refreshRoutes", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      $method_refreshRoutes_33 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("refreshRoutes", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_removeNodeFromFabric_34 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("removeNodeFromFabric", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")) });
      $method_removeNodeFromFabric_35 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("removeNodeFromFabric", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")) });
      $method_setNodeProperties_36 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("setNodeProperties", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")) });
      $method_startDiscovery_37 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("startDiscovery", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")) });
      $method_stopDiscovery_38 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("stopDiscovery", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });
      // unexportFM takes a boxed Boolean, so its lookup uses the Boolean class and not
      // Boolean.TYPE; passing the primitive type would fail the lookup.
      $method_unexportFM_39 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("unexportFM", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$Boolean != null ? $class$java$lang$Boolean : ($class$java$lang$Boolean = _Stub_class$("java.lang.Boolean")) });
      $method_upgradePartition_40 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("upgradePartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE });
      $method_upgradePartition_41 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("upgradePartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), Integer.TYPE, Integer.TYPE, $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")) });
      $method_upgradePartition_42 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("upgradePartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")), $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")) });
      $method_upgradePartition_43 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("upgradePartition", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")), $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")) });
      $method_upgradePartitionLinks_44 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("upgradePartitionLinks", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = _Stub_class$("java.lang.String")), $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = _Stub_class$("[Ljava.lang.String;")), $class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = _Stub_class$("java.util.Map")) });
      // Final lookup. Reaching the end of the try without an exception is what leaves useNewInvoke
      // true.
      $method_writeToBuffer_45 = ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface != null ? $class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface : ($class$com$sun$wildcat$fabric_management$wcfm$FabricManagerInterface = _Stub_class$("com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface"))).getMethod("writeToBuffer", new Class[] { $class$com$sun$wildcat$common$SecurityCredential != null ? $class$com$sun$wildcat$common$SecurityCredential : ($class$com$sun$wildcat$common$SecurityCredential = _Stub_class$("com.sun.wildcat.common.SecurityCredential")) });

    } catch (NoSuchMethodException e) {
      // Any missing method, whether in the first check or in a later lookup, ends up here. A
      // missing class instead surfaces as NoClassDefFoundError from _Stub_class$, which this catch
      // does not handle, so class initialization fails.
      useNewInvoke = false;
    }

  }

  /**
   * Constructor for remote stub.
   */
  public FabricManager_Stub() {
  }

  /**
   * Constructor for remote stub --
   * supplies the remote reference for the remote object to the RemoteStub.
   */
  public FabricManager_Stub(RemoteRef ref) {
    // Hands the reference to RemoteStub, which stores it in the inherited ref field that every
    // method below calls through.
    super(ref);
  }

  /**
   * Operation 0. On the new path the int p4 is boxed into an Integer because ref.invoke takes an
   * Object[], and the long is the method hash the remote side uses to pick addNCSlices. On the
   * older path the arguments are streamed in declared order, with p4 sent by writeInt to match the
   * int in operations[0]. Nothing is read back because the method returns void.
   */
  public void addNCSlices(SecurityCredential p1, String p2, String p3,
      int p4) throws Exception {
    // Every method branches on the same static flag, which does not change after class
    // initialization, so one stub never mixes the two protocols.
    if (useNewInvoke) {
      ref.invoke(this, $method_addNCSlices_0, new Object[] { p1, p2, p3,
          new Integer(p4) }, -1617772912120375825L);
    } else {
      // Opens a call for operation 0 under the interface hash. The index must be this method's
      // position in operations.
      RemoteCall call = ref.newCall(this, operations, 0,
          533839939098650191L);
      try {
        // The output stream belongs to the call, and arguments must be written before
        // ref.invoke(call), which sends them.
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
        // Written with writeInt rather than writeObject, so the remote side must read a raw int
        // here and not an Integer.
        out.writeInt(p4);
      } catch (IOException ex) {
        // Stream failures while writing become MarshalException, a RemoteException subtype, with
        // the original cause kept.
        throw new MarshalException("error marshalling arguments", ex);
      }
      // Sends the call and waits. Any exception the remote method threw is rethrown from here,
      // before done is reached.
      ref.invoke(call);
      // Releases the call after a normal return; a void method has no result to read first.
      ref.done(call);
    }
  }

  /**
   * Operation 1, the single-node addNodeToFabric. Of its nine arguments only p5 is primitive: it
   * is boxed for the new path and sent with writeInt on the old one. The Strings and the Map go
   * through writeObject, so the Map's contents must be serializable or marshalling fails.
   */
  public void addNodeToFabric(SecurityCredential p1, String p2, String p3,
      String p4, int p5, String p6, String p7, String p8, Map p9)
      throws Exception {
    if (useNewInvoke) {
      // The argument array lists the parameters in declared order, because the remote side binds
      // them by position.
      ref.invoke(this, $method_addNodeToFabric_1,
          new Object[] { p1, p2, p3, p4, new Integer(p5), p6, p7, p8, p9 },
          1298904457724287405L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 1,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
        out.writeObject(p4);
        // The int is written fifth, after the credential and three Strings, exactly as in
        // operations[1].
        out.writeInt(p5);
        out.writeObject(p6);
        out.writeObject(p7);
        out.writeObject(p8);
        // A null Map is written as a null reference and arrives at the remote method as null.
        out.writeObject(p9);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 2, the parallel-array form of addNodeToFabric. Even int[] is an object, so nothing
   * is boxed on either path. The arrays are sent as given, and this side does not check their
   * lengths against each other.
   */
  public void addNodeToFabric(SecurityCredential p1, String[] p2,
      String[] p3, String[] p4, int[] p5, String[] p6, String[] p7,
      String[] p8, Map[] p9) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_addNodeToFabric_2,
          new Object[] { p1, p2, p3, p4, p5, p6, p7, p8, p9 },
          -2321168873137720766L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 2,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
        out.writeObject(p4);
        // int[] goes through writeObject, unlike the scalar overload, which writes its int with
        // writeInt.
        out.writeObject(p5);
        out.writeObject(p6);
        out.writeObject(p7);
        out.writeObject(p8);
        // A Map[] is serialized together with its elements, so every non-null Map in it must be
        // serializable.
        out.writeObject(p9);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 3. Unlike the void methods, this one reads a result back: on the new path ref.invoke
   * returns it directly, and on the old path it is read from the call's input stream. In both
   * cases it is cast to AbsentHWInterface, so a null result stays null and an object of another
   * type throws ClassCastException.
   */
  public AbsentHWInterface changeFabric(SecurityCredential p1,
      String p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_changeFabric_3,
          new Object[] { p1, p2 }, -6716565566774275634L);
      // The cast is checked only at run time, and a ClassCastException is not wrapped in a remote
      // exception.
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 3,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      // Must run before the input stream is requested, because the result exists only after the
      // remote method has returned.
      ref.invoke(call);
      // The try wraps the read so that the finally always calls ref.done, even when reading or
      // casting fails.
      try {
        ObjectInput in = call.getInputStream();
        // Deserializing may need classes this side lacks; ClassNotFoundException is caught
        // separately below.
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        // Stream failures while reading become UnmarshalException, with the original cause kept.
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        // A result whose class cannot be loaded locally is reported the same way as a stream
        // failure.
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        // Runs on every exit from the read, releasing the call whether the method returns or
        // throws.
        ref.done(call);
      }
    }
  }

  /**
   * Operation 4, the StringBuffer overload. The buffer is serialized and sent by value, so the
   * remote side works on its own copy and any change it makes is not seen in p2 here. Only the
   * returned AbsentHWInterface carries data back.
   */
  public AbsentHWInterface changeFabric(SecurityCredential p1,
      StringBuffer p2) throws Exception {
    if (useNewInvoke) {
      // The hash differs from the one in changeFabric(String), which is how the new path tells the
      // two overloads apart.
      Object $result = ref.invoke(this, $method_changeFabric_4,
          new Object[] { p1, p2 }, 6173658764047140829L);
      return ((AbsentHWInterface) $result);
    } else {
      // Index 4 is the StringBuffer entry in operations; index 3 would select the String
      // overload's signature instead.
      RemoteCall call = ref.newCall(this, operations, 4,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  // loads a class by name, turning a missing class into NoClassDefFoundError
  static java.lang.Class _Stub_class$(String s) {
    // Class.forName with one argument uses the loader of this stub class, so every name passed in
    // must be visible from it.
    try {
      return java.lang.Class.forName(s);
    } catch (java.lang.ClassNotFoundException ex) {
      // Only the message is carried over. Because the result is an Error, it escapes the
      // NoSuchMethodException catch in the static initializer and stops initialization.
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Operation 5, the nine-argument createPartition: a String, four ints, a String, an int and a
   * long. On the old path each primitive is written raw, as 4 bytes for an int and 8 for the long.
   * The remote side must read the same widths in the same order, or every later value is misread.
   */
  public void createPartition(SecurityCredential p1, String p2, int p3,
      int p4, int p5, int p6, String p7, int p8, long p9) throws Exception {
    if (useNewInvoke) {
      // Each primitive is boxed to fit in the Object[]; the long p9 becomes a Long.
      ref.invoke(this, $method_createPartition_5,
          new Object[] { p1, p2, new Integer(p3), new Integer(p4),
              new Integer(p5), new Integer(p6), p7, new Integer(p8),
              new Long(p9) }, -8969287051390608698L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 5,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeInt(p3);
        out.writeInt(p4);
        out.writeInt(p5);
        out.writeInt(p6);
        out.writeObject(p7);
        out.writeInt(p8);
        // The long goes last with writeLong, matching the trailing long in operations[5].
        out.writeLong(p9);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 6: one int fewer than operation 5, so three ints, a String, an int and a long. Only
   * the number of ints separates the two overloads, so Java overload resolution picks the right
   * one at compile time.
   */
  public void createPartition(SecurityCredential p1, String p2, int p3,
      int p4, int p5, String p6, int p7, long p8) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_createPartition_6,
          new Object[] { p1, p2, new Integer(p3), new Integer(p4),
              new Integer(p5), p6, new Integer(p7), new Long(p8) },
          3550582484021823719L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 6,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeInt(p3);
        out.writeInt(p4);
        out.writeInt(p5);
        // The String comes after the three ints here, one position earlier than in the
        // nine-argument form.
        out.writeObject(p6);
        out.writeInt(p7);
        out.writeLong(p8);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 7: two object arguments and no result. The old path only opens the call, writes
   * twice, invokes and calls done.
   */
  public void deletePartition(SecurityCredential p1,
      String p2) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_deletePartition_7, new Object[] { p1, p2 },
          1473023308970901993L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 7,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 8. The String[] is written with one writeObject call, which serializes the array and
   * all its elements; a null array is sent as null.
   */
  public void disableLink(SecurityCredential p1, String p2, String[] p3)
      throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_disableLink_8,
          new Object[] { p1, p2, p3 }, 2781711923124379376L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 8,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 9, the shortest downgradePartition. Its int p3 is boxed on the new path and sent
   * with writeInt on the old one; the result is cast to AbsentHWInterface as in changeFabric.
   */
  public AbsentHWInterface downgradePartition(SecurityCredential p1,
      String p2, int p3) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_downgradePartition_9,
          new Object[] { p1, p2, new Integer(p3) }, 4962746802918811763L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 9,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        // Raw int after two objects, matching the trailing int in operations[9].
        out.writeInt(p3);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 10: after the credential and name come two ints, written back to back with writeInt,
   * then a Map and a String[] as objects. Swapping p3 and p4 would not be caught on this side,
   * since both are plain ints.
   */
  public AbsentHWInterface downgradePartition(SecurityCredential p1,
      String p2, int p3, int p4, Map p5, String[] p6) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_downgradePartition_10,
          new Object[] { p1, p2, new Integer(p3), new Integer(p4), p5, p6 },
          2927673016106486569L);
      // Both paths return the same cast result; the try/finally on the old path exists only so
      // that done always runs.
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 10,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeInt(p3);
        out.writeInt(p4);
        out.writeObject(p5);
        out.writeObject(p6);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 11, where the third argument is a String[] instead of an int. Nothing is boxed,
   * because every argument is already an object.
   */
  public AbsentHWInterface downgradePartition(SecurityCredential p1,
      String p2, String[] p3) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_downgradePartition_11,
          new Object[] { p1, p2, p3 }, 4143374240898186319L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 11,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 12, with the same argument shape as disableLink but its own index and hash. The two
   * must not be swapped, or the call reaches the other operation.
   */
  public void enableLink(SecurityCredential p1, String p2, String[] p3)
      throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_enableLink_12,
          new Object[] { p1, p2, p3 }, 67925883030129053L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 12,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 13. The result is a two-dimensional String array; serialization carries the outer
   * array and each row, so rows may differ in length or be null. The operations entry writes the
   * return type after the parameter list, as [][].
   */
  public String[][] getActiveWCIPlane(SecurityCredential p1,
      String p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getActiveWCIPlane_13,
          new Object[] { p1, p2 }, -8271559599998115874L);
      // The cast requires the returned object to be a String[][]; a one-dimensional array would
      // throw ClassCastException.
      return ((String[][]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 13,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((String[][]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 14, the same shape as getActiveWCIPlane with its own index and method hash.
   */
  public String[][] getAvailableWCIPlane(SecurityCredential p1,
      String p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getAvailableWCIPlane_14,
          new Object[] { p1, p2 }, -447322198134850094L);
      return ((String[][]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 14,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((String[][]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 15, taking only the credential. The cast to ExceptionDataInterface[] succeeds only
   * if the deserialized array's runtime component type is that interface or a type implementing
   * it; an Object[] holding such elements would still fail the cast.
   */
  public ExceptionDataInterface[] getExceptions(SecurityCredential p1)
      throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getExceptions_15,
          new Object[] { p1 }, 5041860739090558076L);
      return ((ExceptionDataInterface[]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 15,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((ExceptionDataInterface[]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 16. A single object argument and a String result; a null String comes back as null.
   */
  public String getFabricName(SecurityCredential p1) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getFabricName_16,
          new Object[] { p1 }, 8700191009371026620L);
      return ((String) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 16,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((String) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 17. Sends the credential and one String and returns a String[] read back whole from
   * the call.
   */
  public String[] getLinks(SecurityCredential p1,
      String p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getLinks_17,
          new Object[] { p1, p2 }, 5755724846651700011L);
      return ((String[]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 17,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((String[]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 18. The long key is boxed to Long on the new path and written as 8 raw bytes with
   * writeLong on the old one.
   */
  public NodeDataInterface getMember(SecurityCredential p1,
      long p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getMember_18,
          new Object[] { p1, new Long(p2) }, 3201055672400732884L);
      return ((NodeDataInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 18,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        // writeLong keeps the full 64-bit value; the remote side must read it with readLong.
        out.writeLong(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((NodeDataInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 19, the two-String getMember. Both Strings go through writeObject in order p2 then
   * p3, matching operations[19].
   */
  public NodeDataInterface getMember(SecurityCredential p1,
      String p2, String p3) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getMember_19, new Object[] {
          p1, p2, p3 }, 4547490323761785848L);
      return ((NodeDataInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 19,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((NodeDataInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 20, with only the credential as argument. The result is cast to NodeDataInterface[]
   * under the same array-type rule as getExceptions.
   */
  public NodeDataInterface[] getMembers(SecurityCredential p1)
      throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getMembers_20,
          new Object[] { p1 }, 8132377466802534665L);
      return ((NodeDataInterface[]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 20,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((NodeDataInterface[]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 21, which adds a String[] to the credential. The array is sent as one object, and
   * the result has the same type as the no-argument form.
   */
  public NodeDataInterface[] getMembers(SecurityCredential p1,
      String[] p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getMembers_21,
          new Object[] { p1, p2 }, -9144430970477308358L);
      return ((NodeDataInterface[]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 21,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((NodeDataInterface[]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 22. One String argument and a single PartitionDataInterface result, cast after
   * deserialization.
   */
  public PartitionDataInterface getPartition(SecurityCredential p1,
      String p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getPartition_22,
          new Object[] { p1, p2 }, 4993373511968723666L);
      return ((PartitionDataInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 22,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((PartitionDataInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 23. Returns an array of PartitionDataInterface, cast under the same array-type rule
   * as the other array results.
   */
  public PartitionDataInterface[] getPartitions(SecurityCredential p1)
      throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getPartitions_23,
          new Object[] { p1 }, 396509221358356813L);
      return ((PartitionDataInterface[]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 23,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((PartitionDataInterface[]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 24. The RouteDataInterface[] result must deserialize to that array type or a subtype
   * array for the cast to pass.
   */
  public RouteDataInterface[] getRoutes(SecurityCredential p1,
      String p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getRoutes_24,
          new Object[] { p1, p2 }, 1260064694295419336L);
      return ((RouteDataInterface[]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 24,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((RouteDataInterface[]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 25. Credential only, with a String[] result read back as one object.
   */
  public String[] getStringDiscoveryData(SecurityCredential p1)
      throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getStringDiscoveryData_25,
          new Object[] { p1 }, 6724374168562653632L);
      return ((String[]) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 25,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((String[]) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 26. Credential only; the String result is cast and returned, and null stays null.
   */
  public String getVersion(SecurityCredential p1) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_getVersion_26,
          new Object[] { p1 }, -3765643772362234357L);
      return ((String) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 26,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((String) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 27, the String form of initFabric. It returns an AbsentHWInterface through the same
   * read, cast and done sequence as changeFabric.
   */
  public AbsentHWInterface initFabric(SecurityCredential p1,
      String p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_initFabric_27,
          new Object[] { p1, p2 }, -5400784705122216147L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 27,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 28, the StringBuffer form. As with changeFabric, the buffer is sent by value, so any
   * change the remote side makes is not seen in p2 here.
   */
  public AbsentHWInterface initFabric(SecurityCredential p1,
      StringBuffer p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_initFabric_28,
          new Object[] { p1, p2 }, -3941998034556386696L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 28,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 29, with a primitive boolean result. The new path returns it as a Boolean object and
   * unboxes it, while the old path reads a raw boolean. ClassNotFoundException is not caught
   * because no object is deserialized on the old path.
   */
  public boolean isDiscoveryDone(SecurityCredential p1) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_isDiscoveryDone_29,
          new Object[] { p1 }, -6022987406744906776L);
      // booleanValue unboxes the Boolean that ref.invoke returns for a primitive boolean method.
      return ((Boolean) $result).booleanValue();
    } else {
      RemoteCall call = ref.newCall(this, operations, 29,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        // Read as a raw boolean, so the remote side must write the result with writeBoolean and
        // not as an object.
        return in.readBoolean();
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 30, the no-argument refreshLinks. Only the credential is sent, and nothing is read
   * back.
   */
  public void refreshLinks(SecurityCredential p1) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_refreshLinks_30, new Object[] { p1 },
          -4780409391854618966L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 30,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 31, which adds one String to refreshLinks. It has its own index and hash, separate
   * from operation 30.
   */
  public void refreshLinks(SecurityCredential p1, String p2)
      throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_refreshLinks_31,
          new Object[] { p1, p2 }, -4269073042389614438L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 31,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 32. Same shape as operation 30 but a different index and method hash.
   */
  public void refreshRoutes(SecurityCredential p1) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_refreshRoutes_32, new Object[] { p1 },
          -6216261290184996853L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 32,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 33, the refreshRoutes overload that also sends a String.
   */
  public void refreshRoutes(SecurityCredential p1, String p2)
      throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_refreshRoutes_33,
          new Object[] { p1, p2 }, 4636257190830412012L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 33,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 34. Two Strings follow the credential, written in declared order, and nothing is
   * returned.
   */
  public void removeNodeFromFabric(SecurityCredential p1, String p2,
      String p3) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_removeNodeFromFabric_34, new Object[] { p1, p2,
          p3 }, 7976466548888398462L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 34,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 35, the array form of removeNodeFromFabric. The String[] goes out as one serialized
   * object.
   */
  public void removeNodeFromFabric(SecurityCredential p1, String[] p2)
      throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_removeNodeFromFabric_35,
          new Object[] { p1, p2 }, 7802620761063253844L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 35,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 36. A credential, two Strings and a Map, all sent with writeObject, so the Map must
   * be serializable.
   */
  public void setNodeProperties(SecurityCredential p1, String p2,
      String p3, Map p4) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_setNodeProperties_36, new Object[] { p1, p2, p3,
          p4 }, -8555284926192105191L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 36,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
        out.writeObject(p4);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 37, with a primitive int result. The new path unboxes the Integer that ref.invoke
   * returns, and the old path reads a raw int, so the remote side must write it with writeInt.
   */
  public int startDiscovery(SecurityCredential p1, Map p2) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_startDiscovery_37,
          new Object[] { p1, p2 }, -6816585795535277820L);
      return ((Integer) $result).intValue();
    } else {
      RemoteCall call = ref.newCall(this, operations, 37,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        // readInt reads 4 raw bytes; reading an object here would misread the reply.
        return in.readInt();
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 38. Credential only, void result: open, write, invoke, done.
   */
  public void stopDiscovery(SecurityCredential p1) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_stopDiscovery_38, new Object[] { p1 },
          8903892511247627158L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 38,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 39. p2 is a boxed Boolean sent with writeObject, not writeBoolean, so it may be null
   * and the remote side must read an object.
   */
  public void unexportFM(SecurityCredential p1,
      Boolean p2) throws Exception {
    if (useNewInvoke) {
      ref.invoke(this, $method_unexportFM_39,
          new Object[] { p1, p2 }, 4372789605824171209L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 39,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  /**
   * Operation 40, the int form of upgradePartition. p3 is boxed on the new path and sent with
   * writeInt on the old one.
   */
  public AbsentHWInterface upgradePartition(SecurityCredential p1,
      String p2, int p3) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_upgradePartition_40,
          new Object[] { p1, p2, new Integer(p3) }, 2228886428696218114L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 40,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeInt(p3);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 41, which mirrors downgradePartition operation 10: two raw ints, then a Map and a
   * String[]. The arguments have the same layout but the index and hash differ.
   */
  public AbsentHWInterface upgradePartition(SecurityCredential p1,
      String p2, int p3, int p4, Map p5, String[] p6) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_upgradePartition_41,
          new Object[] { p1, p2, new Integer(p3), new Integer(p4), p5, p6 },
          -4700972695769541713L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 41,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeInt(p3);
        out.writeInt(p4);
        out.writeObject(p5);
        out.writeObject(p6);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 42. Two Maps follow the name, both written as objects; which Map is p3 and which is
   * p4 depends only on their position.
   */
  public AbsentHWInterface upgradePartition(SecurityCredential p1,
      String p2, Map p3, Map p4) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_upgradePartition_42,
          new Object[] { p1, p2, p3, p4 }, -2119885978507391978L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 42,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
        out.writeObject(p4);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 43. A String[] then a Map, with the same shape as upgradePartitionLinks but a
   * different index and hash.
   */
  public AbsentHWInterface upgradePartition(SecurityCredential p1,
      String p2, String[] p3, Map p4) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_upgradePartition_43,
          new Object[] { p1, p2, p3, p4 }, -6049831316097135956L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 43,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
        out.writeObject(p4);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 44. The arguments have the same types as upgradePartition operation 43, so only the
   * index and method hash decide which remote method runs.
   */
  public AbsentHWInterface upgradePartitionLinks(SecurityCredential p1,
      String p2, String[] p3, Map p4) throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_upgradePartitionLinks_44,
          new Object[] { p1, p2, p3, p4 }, -5153334759439059691L);
      return ((AbsentHWInterface) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 44,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
        out.writeObject(p2);
        out.writeObject(p3);
        out.writeObject(p4);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((AbsentHWInterface) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

  /**
   * Operation 45, the last entry in operations. The StringBuffer result is a deserialized copy
   * that the caller may change freely, without effect on the remote side.
   */
  public StringBuffer writeToBuffer(SecurityCredential p1)
      throws Exception {
    if (useNewInvoke) {
      Object $result = ref.invoke(this, $method_writeToBuffer_45,
          new Object[] { p1 }, 6730438595443326619L);
      return ((StringBuffer) $result);
    } else {
      RemoteCall call = ref.newCall(this, operations, 45,
          533839939098650191L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(p1);
      } catch (IOException ex) {
        throw new MarshalException("error marshalling arguments", ex);
      }
      ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        Object $result = in.readObject();
        return ((StringBuffer) $result);
      } catch (IOException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } catch (ClassNotFoundException ex) {
        throw new UnmarshalException("error unmarshalling return", ex);
      } finally {
        ref.done(call);
      }
    }
  }

}
