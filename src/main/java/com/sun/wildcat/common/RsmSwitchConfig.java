/*
 * Carries the configuration sent to a switch for one partition: the switch gnid, the partition id
 * and version, physical-type flags and up to eight MemberInfo entries. Its private writeObject and
 * readObject replace default serialization. They write the four scalars as a name-keyed Hashtable
 * followed by the member array, and read them back in that same order.
 */
package com.sun.wildcat.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;

public class RsmSwitchConfig implements Serializable {
    private static final long serialVersionUID = 1;
    /*
     * Physical port type values
     */
    public static final int PHYSICAL_REMOTE_LINK	  = 0x01;
    public static final int PHYSICAL_REMOTE_SAFARI_PORT   = 0x02;
    public static final int PHYSICAL_LOCAL_LINK		  = 0x04;

    // The GNID of the switch being configured
    private byte switchGNID;
    // The Partition ID assigned to this switch
    private int partitionID;
    // The Version number of the partition
    private long partitionVersion;
    // The physical type of MemberInfo
    private int flags;
    // The info about the SCs in the partition (up to 8)
    private MemberInfo[] memberInfo = new MemberInfo[8];

    //
    // HashTable Keys
    //
    private static final String GNID = "switchGNID";
    private static final String PART_ID = "partitionID";
    private static final String PART_VER = "partitionVersion";
    private static final String FLAGS = "flags";

    public RsmSwitchConfig() {
    }

    public int getFlags() {
	return flags;
    }

    /**
     * Returns the internal array itself, so a caller that changes its elements changes this
     * config. A new instance starts with eight null slots.
     */
    public MemberInfo[] getMemberInfo() {
	return memberInfo;
    }

    public int getPartitionID() {
	return partitionID;
    }

    public long getPartitionVersion() {
	return partitionVersion;
    }

    public byte getSwitchGnid() {
	return switchGNID;
    }

    private void readObject(ObjectInputStream in) 
	throws ClassNotFoundException, IOException {
	// Absent keys leave a scalar at its default. The member array is read second, matching the
	// order writeObject uses, and it replaces the eight-slot array.
	Hashtable objectData = (Hashtable) in.readObject();
	if(objectData.containsKey(GNID)) {
	    switchGNID = ((Byte) objectData.get(GNID)).byteValue();
	}
	if(objectData.containsKey(PART_ID)) {
	    partitionID = ((Integer) objectData.get(PART_ID)).intValue();
	}
	if(objectData.containsKey(PART_VER)) {
	    partitionVersion = ((Long) objectData.get(PART_VER)).longValue();
	}
	if(objectData.containsKey(FLAGS)) {
	    flags = ((Integer) objectData.get(FLAGS)).intValue();
	}
	memberInfo = (MemberInfo[]) in.readObject();
    } 

    /**
     * The physical type values occupy separate bits; for example, 0x01 | 0x04 would be stored here
     * as 5 and printed by toString as "flags = 5".
     */
    public void setFlags(int flags) {
	this.flags = flags;
    }

    public void setMemberInfo(MemberInfo[] memberInfo) {
	this.memberInfo = memberInfo;
    }

    public void setPartitionID(int partitionID) {
	this.partitionID = partitionID;
    }

    public void setPartitionVersion(long partitionVersion) {
	this.partitionVersion = partitionVersion;
    }

    public void setSwitchGnid(byte switchGnid) {
	this.switchGNID = switchGnid;
    }

    public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("switchGNID = " + switchGNID + "\n");
	buf.append("partitionID = " + partitionID + "\n");
	buf.append("partitionVersion = " + partitionVersion + "\n");
	buf.append("flags = " + flags + "\n");
	// Arrays.asList prints the members as a bracketed, comma-separated list using each
	// MemberInfo's toString, with empty slots shown as null.
	buf.append(Arrays.asList(memberInfo));
	return buf.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
	Hashtable objectData = new Hashtable();
	objectData.put(GNID, new Byte(switchGNID));
	objectData.put(PART_ID, new Integer(partitionID));
	objectData.put(PART_VER, new Long(partitionVersion));
	objectData.put(FLAGS, new Integer(flags));
	out.writeObject(objectData);
	out.writeObject(memberInfo);
    }
}
