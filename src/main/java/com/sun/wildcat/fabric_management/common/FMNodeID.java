/*
 * Wraps a long node ID in a serializable value whose equals and hashCode compare that number. This
 * lets instances work as map keys or set members.
 */
package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;

public class FMNodeID implements Serializable {
    private long fmNodeID;

    /**
     * Leaves the ID at 0.
     */
    public FMNodeID() {
    }

    public FMNodeID(long fmNodeID) {
        this.fmNodeID = fmNodeID;
    }

    public boolean equals(Object thatObj) {
        boolean result = false;
        if (thatObj == null) {
            result = false;
        } else if (this == thatObj) {
            result = true;
        } else if (this.getClass() == thatObj.getClass()) {
            FMNodeID that = (FMNodeID) thatObj;
            result = (this.fmNodeID == that.getLongValue());
        }
        return result;
    }

    public int hashCode() {
        // XORs the high and low 32 bits, so (1L << 32) hashes to 1.
        return (int) (fmNodeID ^ (fmNodeID >>> 32));
    }

    public long getLongValue() {
        return fmNodeID;
    }

    public String toString() {
        return String.valueOf(fmNodeID);
    }
}
