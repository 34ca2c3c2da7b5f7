/*
 * Receives remote calls for an ScImpl object on the server side: dispatch works out which of 28
 * operations a call targets, reads that operation's arguments from the call, invokes the matching
 * ScImpl method and writes any result back. A negative operation number means the caller named the
 * method by a per-method hash, which the if-chain turns into an index; a non-negative number is
 * used as the index directly, but only after the caller's interface hash equals interfaceHash.
 * Every case keeps the same order: read all arguments, release the input stream, call the server,
 * then open the result stream and write the result. Failures while reading arguments become
 * UnmarshalException and failures while writing the result become MarshalException, while
 * exceptions from the ScImpl method itself leave dispatch unwrapped. The operations table lists
 * signatures in the same order as the case numbers, and getOperations hands out a copy of it.
 */
package com.sun.wildcat.common;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.BitSet;

/**
 * Keeps no instance fields; dispatch works only on its own arguments and the two static constants,
 * so nothing carries over from one call to the next.
 */
public final class ScImpl_Skel implements Skeleton
{
    /**
     * Position in this array is the operation number used by the switch in dispatch, so entry 3
     * (getDiscoveryData with an int[]) pairs with case 3, which calls that overload. Overloads
     * differ only in their signature strings, so inserting or reordering entries without
     * renumbering the cases would pair signatures with the wrong server calls.
     */
    private static final Operation[] operations = {
	new Operation("java.util.BitSet getAvailableNCslices(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("boolean getDebug()"),
	new Operation("com.sun.wildcat.common.DiscoveryLink getDiscoveryData(com.sun.wildcat.common.SecurityCredential, java.lang.String)[]"),
	new Operation("com.sun.wildcat.common.DiscoveryLink getDiscoveryData(com.sun.wildcat.common.SecurityCredential, java.lang.String, int[])[]"),
	new Operation("com.sun.wildcat.common.DiscoveryLink getDiscoveryData(com.sun.wildcat.common.SecurityCredential[], java.lang.String[])[][]"),
	new Operation("com.sun.wildcat.common.DiscoveryLink getDiscoveryData(com.sun.wildcat.common.SecurityCredential[], java.lang.String[], int[][])[][]"),
	new Operation("long getFmNodeId(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("com.sun.wildcat.common.WciInventory getInventory(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("int getMaxNcSliceNum(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("int getMinNcSliceNum(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("int getNid(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("com.sun.wildcat.common.DiscoveryLink getRsmLinks(com.sun.wildcat.common.SecurityCredential, java.lang.String)[]"),
	new Operation("long getUniqueId(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("boolean isDiscoveryDone(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("boolean isDiscoveryDone(com.sun.wildcat.common.SecurityCredential, java.lang.String, int[])"),
	new Operation("boolean isDiscoveryDone(com.sun.wildcat.common.SecurityCredential[], java.lang.String[])"),
	new Operation("boolean isDiscoveryDone(com.sun.wildcat.common.SecurityCredential[], java.lang.String[], int[][])"),
	new Operation("void setDebug(boolean)"),
	new Operation("void setFmNodeId(com.sun.wildcat.common.SecurityCredential, java.lang.String, long)"),
	new Operation("void setLeds(com.sun.wildcat.common.SecurityCredential, java.lang.String, int, int, int)"),
	new Operation("void startDiscovery(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("void startDiscovery(com.sun.wildcat.common.SecurityCredential, java.lang.String, int[])"),
	new Operation("void startDiscovery(com.sun.wildcat.common.SecurityCredential[], java.lang.String[])"),
	new Operation("void startDiscovery(com.sun.wildcat.common.SecurityCredential[], java.lang.String[], int[][])"),
	new Operation("void stopDiscovery(com.sun.wildcat.common.SecurityCredential, java.lang.String)"),
	new Operation("void stopDiscovery(com.sun.wildcat.common.SecurityCredential, java.lang.String, int[])"),
	new Operation("void stopDiscovery(com.sun.wildcat.common.SecurityCredential[], java.lang.String[])"),
	new Operation("void stopDiscovery(com.sun.wildcat.common.SecurityCredential[], java.lang.String[], int[][])")
    };
    
    /**
     * Compared with the incoming hash only when the caller sends a non-negative operation number;
     * any other value ends the call with SkeletonMismatchException before an argument is read, so
     * a caller built against a different method list cannot run a method by a stale index.
     */
    private static final long interfaceHash = 2926267729156383481L;
    
    /**
     * obj must be an ScImpl, and call must still hold the unread arguments for the chosen
     * operation. opnum is a local copy, so rewriting it inside the hash chain does not affect the
     * caller. The declared Exception lets the server method's own checked exceptions pass straight
     * through.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// Negative opnum selects lookup by method hash; the hash then names one specific overload, not
	// just a method name.
	if (opnum < 0) {
	    // Each constant resolves to exactly one index in operations, for example a call with opnum
	    // -1 and hash 6539972977652376440 gets opnum 3 and runs the three-argument
	    // getDiscoveryData.
	    if (hash == 3388352822802536120L) {
		opnum = 0;
	    } else if (hash == 3617638570196925746L) {
		opnum = 1;
	    } else if (hash == -7096462933682502288L) {
		opnum = 2;
	    } else if (hash == 6539972977652376440L) {
		opnum = 3;
	    } else if (hash == -1366671206652842390L) {
		opnum = 4;
	    } else if (hash == 1770857803026374738L) {
		opnum = 5;
	    } else if (hash == 8500213015371184464L) {
		opnum = 6;
	    } else if (hash == -1032262885001894900L) {
		opnum = 7;
	    } else if (hash == -815364295658782756L) {
		opnum = 8;
	    } else if (hash == 5968919794317793426L) {
		opnum = 9;
	    } else if (hash == 2496743530783712830L) {
		opnum = 10;
	    } else if (hash == -5731370692070575976L) {
		opnum = 11;
	    } else if (hash == -2774598324245889865L) {
		opnum = 12;
	    } else if (hash == -6769541226408065757L) {
		opnum = 13;
	    } else if (hash == -4805753282028715185L) {
		opnum = 14;
	    } else if (hash == -6734685051746784374L) {
		opnum = 15;
	    } else if (hash == -1166938549465126932L) {
		opnum = 16;
	    } else if (hash == -3195502464907809318L) {
		opnum = 17;
	    } else if (hash == -6639267490188601755L) {
		opnum = 18;
	    } else if (hash == 3572791330805621121L) {
		opnum = 19;
	    } else if (hash == -4758729329712250217L) {
		opnum = 20;
	    } else if (hash == -6894715222795417143L) {
		opnum = 21;
	    } else if (hash == -1762010468059452471L) {
		opnum = 22;
	    } else if (hash == 8787381554852321337L) {
		opnum = 23;
	    } else if (hash == -7649635674337655982L) {
		opnum = 24;
	    } else if (hash == -8300636704012292527L) {
		opnum = 25;
	    } else if (hash == -772589231262045505L) {
		opnum = 26;
	    } else if (hash == 2526612990329214748L) {
		opnum = 27;
	    } else {
		// An unknown hash is rejected here, before the input stream is opened or any argument is
		// read.
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // Index-based calls are accepted only when the interface hash matches. A matching hash
	    // with an index outside 0 to 27 still reaches the default case below.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// A non-ScImpl obj fails this cast with ClassCastException, again before any argument is read.
	ScImpl server = (ScImpl) obj;
	switch (opnum) {
	// Two-object argument shape, shared by most single-target operations: a SecurityCredential and
	// then a String, read in the order the caller wrote them.
	case 0:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    // A stream object of the wrong type fails this cast with ClassCastException, which
		    // neither catch clause handles, so it leaves dispatch unwrapped; the finally block
		    // still releases the input stream.
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    // Running in finally releases the input stream whether reading succeeded or failed,
		    // and always before the server method runs, so a long server call does not keep the
		    // argument stream held.
		    call.releaseInputStream();
		}
		// Runs only after both arguments were read; if it throws, no result stream is opened and
		// the exception leaves dispatch unchanged.
		BitSet $result = server.getAvailableNCslices
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    // Passing true marks a normal return; this happens only after the server method has
		    // finished, so an exception from it never opens a success result.
		    ObjectOutput out = call.getResultStream(true);
		    // Object results are written with writeObject, so a null BitSet from the server
		    // reaches the caller as null.
		    out.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	case 1:
	    {
		// getDebug takes no arguments, so the input stream is released at once without being read.
		call.releaseInputStream();
		boolean $result = server.getDebug();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    // Primitive results use writeBoolean, writeInt or writeLong instead of writeObject, so
		    // the caller must read them back with the matching primitive read.
		    out.writeBoolean($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Same two-argument shape as case 0, returning a DiscoveryLink array instead of a BitSet.
	case 2:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		DiscoveryLink[] $result = server.getDiscoveryData
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Adds a third argument, an int array read as an object after the credential and the String;
	// the order of the three reads must match the signature at index 3.
	case 3:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		int[] $param_arrayOf_int_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		    $param_arrayOf_int_3 = (int[]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		DiscoveryLink[] $result = server.getDiscoveryData
		    ($param_SecurityCredential_1, $param_String_2,
		     $param_arrayOf_int_3);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Array form of getDiscoveryData: one SecurityCredential array and one String array, with a
	// two-level DiscoveryLink array written back. Lengths of the two arrays are not compared here;
	// how they relate is left to ScImpl.
	case 4:
	    {
		SecurityCredential[] $param_arrayOf_SecurityCredential_1;
		String[] $param_arrayOf_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_arrayOf_SecurityCredential_1 =
			(SecurityCredential[]) in.readObject();
		    $param_arrayOf_String_2 = (String[]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		DiscoveryLink[][] $result = server.getDiscoveryData
		    ($param_arrayOf_SecurityCredential_1,
		     $param_arrayOf_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Array form with a third argument, an int[][] read after the two arrays, matching index 5.
	case 5:
	    {
		SecurityCredential[] $param_arrayOf_SecurityCredential_1;
		String[] $param_arrayOf_String_2;
		int[][] $param_arrayOf_arrayOf_int_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_arrayOf_SecurityCredential_1 =
			(SecurityCredential[]) in.readObject();
		    $param_arrayOf_String_2 = (String[]) in.readObject();
		    $param_arrayOf_arrayOf_int_3 =
			(int[][]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		DiscoveryLink[][] $result = server.getDiscoveryData
		    ($param_arrayOf_SecurityCredential_1,
		     $param_arrayOf_String_2, $param_arrayOf_arrayOf_int_3);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// getFmNodeId: the two-object argument shape with a long result sent with writeLong.
	case 6:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		long $result = server.getFmNodeId
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeLong($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// getInventory returns an object, so a WciInventory travels by writeObject and must be
	// serializable for the write to succeed.
	case 7:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		WciInventory $result = server.getInventory
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// getMaxNcSliceNum: the two-object shape with an int result sent by writeInt.
	case 8:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		int $result = server.getMaxNcSliceNum
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeInt($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// getMinNcSliceNum: identical shape to case 8 but a different server method; only the case
	// number tells them apart.
	case 9:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		int $result = server.getMinNcSliceNum
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeInt($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// getNid: same argument and int result shape as cases 8 and 9.
	case 10:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		int $result = server.getNid
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeInt($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// getRsmLinks shares case 2's arguments and DiscoveryLink array result but calls a different
	// server method.
	case 11:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		DiscoveryLink[] $result = server.getRsmLinks
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// getUniqueId: two-object arguments, long result written with writeLong as in case 6.
	case 12:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		long $result = server.getUniqueId
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeLong($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// First of four isDiscoveryDone overloads (cases 13 to 16), mirroring the four
	// getDiscoveryData argument shapes of cases 2 to 5 but returning a boolean.
	case 13:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		boolean $result = server.isDiscoveryDone
		    ($param_SecurityCredential_1, $param_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Single-target isDiscoveryDone with an int array as the third argument.
	case 14:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		int[] $param_arrayOf_int_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		    $param_arrayOf_int_3 = (int[]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		boolean $result = server.isDiscoveryDone
		    ($param_SecurityCredential_1, $param_String_2,
		     $param_arrayOf_int_3);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Array form of isDiscoveryDone; a single boolean is written back for both arrays together.
	case 15:
	    {
		SecurityCredential[] $param_arrayOf_SecurityCredential_1;
		String[] $param_arrayOf_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_arrayOf_SecurityCredential_1 =
			(SecurityCredential[]) in.readObject();
		    $param_arrayOf_String_2 = (String[]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		boolean $result = server.isDiscoveryDone
		    ($param_arrayOf_SecurityCredential_1,
		     $param_arrayOf_String_2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Array form of isDiscoveryDone with an int[][] third argument.
	case 16:
	    {
		SecurityCredential[] $param_arrayOf_SecurityCredential_1;
		String[] $param_arrayOf_String_2;
		int[][] $param_arrayOf_arrayOf_int_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_arrayOf_SecurityCredential_1 =
			(SecurityCredential[]) in.readObject();
		    $param_arrayOf_String_2 = (String[]) in.readObject();
		    $param_arrayOf_arrayOf_int_3 =
			(int[][]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		boolean $result = server.isDiscoveryDone
		    ($param_arrayOf_SecurityCredential_1,
		     $param_arrayOf_String_2, $param_arrayOf_arrayOf_int_3);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// setDebug is the only case whose argument is a bare primitive. readBoolean cannot raise
	// ClassNotFoundException, so only IOException is caught.
	case 17:
	    {
		boolean $param_boolean_1;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_boolean_1 = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		// Result of setDebug is void, so nothing is captured before the result stream is opened.
		server.setDebug($param_boolean_1);
		try {
		    // For void operations the result stream is opened and nothing is written; opening it
		    // with true is what reports normal completion to the caller.
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// setFmNodeId reads two objects and then a long with readLong; a caller that wrote the long in
	// another position would fail here with an IOException turned into UnmarshalException.
	case 18:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		long $param_long_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		    $param_long_3 = in.readLong();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.setFmNodeId($param_SecurityCredential_1,
				   $param_String_2, $param_long_3);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// setLeds reads its three int arguments in signature order, so swapping any two on the caller
	// side would silently pass them in swapped roles.
	case 19:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		int $param_int_3;
		int $param_int_4;
		int $param_int_5;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		    $param_int_3 = in.readInt();
		    $param_int_4 = in.readInt();
		    $param_int_5 = in.readInt();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.setLeds($param_SecurityCredential_1, $param_String_2,
			       $param_int_3, $param_int_4, $param_int_5);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// First of four startDiscovery overloads (cases 20 to 23), using the same four argument shapes
	// as the getDiscoveryData cases and returning nothing.
	case 20:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.startDiscovery($param_SecurityCredential_1,
				      $param_String_2);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// startDiscovery with an int array as the third argument.
	case 21:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		int[] $param_arrayOf_int_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		    $param_arrayOf_int_3 = (int[]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.startDiscovery($param_SecurityCredential_1,
				      $param_String_2,
				      $param_arrayOf_int_3);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Array form of startDiscovery.
	case 22:
	    {
		SecurityCredential[] $param_arrayOf_SecurityCredential_1;
		String[] $param_arrayOf_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_arrayOf_SecurityCredential_1 =
			(SecurityCredential[]) in.readObject();
		    $param_arrayOf_String_2 = (String[]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.startDiscovery($param_arrayOf_SecurityCredential_1,
				      $param_arrayOf_String_2);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Array form of startDiscovery with an int[][] third argument.
	case 23:
	    {
		SecurityCredential[] $param_arrayOf_SecurityCredential_1;
		String[] $param_arrayOf_String_2;
		int[][] $param_arrayOf_arrayOf_int_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_arrayOf_SecurityCredential_1 =
			(SecurityCredential[]) in.readObject();
		    $param_arrayOf_String_2 = (String[]) in.readObject();
		    $param_arrayOf_arrayOf_int_3 =
			(int[][]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.startDiscovery($param_arrayOf_SecurityCredential_1,
				      $param_arrayOf_String_2,
				      $param_arrayOf_arrayOf_int_3);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// First of four stopDiscovery overloads (cases 24 to 27), again with the four argument shapes
	// and a void result.
	case 24:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.stopDiscovery($param_SecurityCredential_1,
				     $param_String_2);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// stopDiscovery with an int array as the third argument.
	case 25:
	    {
		SecurityCredential $param_SecurityCredential_1;
		String $param_String_2;
		int[] $param_arrayOf_int_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_SecurityCredential_1 =
			(SecurityCredential) in.readObject();
		    $param_String_2 = (String) in.readObject();
		    $param_arrayOf_int_3 = (int[]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.stopDiscovery($param_SecurityCredential_1,
				     $param_String_2, $param_arrayOf_int_3);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Array form of stopDiscovery.
	case 26:
	    {
		SecurityCredential[] $param_arrayOf_SecurityCredential_1;
		String[] $param_arrayOf_String_2;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_arrayOf_SecurityCredential_1 =
			(SecurityCredential[]) in.readObject();
		    $param_arrayOf_String_2 = (String[]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.stopDiscovery($param_arrayOf_SecurityCredential_1,
				     $param_arrayOf_String_2);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Array form of stopDiscovery with an int[][] third argument; this is the last valid index,
	// 27.
	case 27:
	    {
		SecurityCredential[] $param_arrayOf_SecurityCredential_1;
		String[] $param_arrayOf_String_2;
		int[][] $param_arrayOf_arrayOf_int_3;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_arrayOf_SecurityCredential_1 =
			(SecurityCredential[]) in.readObject();
		    $param_arrayOf_String_2 = (String[]) in.readObject();
		    $param_arrayOf_arrayOf_int_3 =
			(int[][]) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.stopDiscovery($param_arrayOf_SecurityCredential_1,
				     $param_arrayOf_String_2,
				     $param_arrayOf_arrayOf_int_3);
		try {
		    call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	// Reached only by a non-negative opnum whose interface hash matched but which has no case,
	// such as 28; lookup by hash always yields 0 to 27.
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    /**
     * Returns a fresh array each time, so callers cannot reorder the shared table that the case
     * numbers depend on. Array clone is shallow, so the Operation objects themselves are shared.
     */
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
}
