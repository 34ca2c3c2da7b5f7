package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Defines a link between two end points, as reserved for a partition or
 * as reported by the RSM proxies.  Its string form is the two end points
 * separated by "=", optionally followed by "=" and the link status, for
 * example "sc1:a:3:1:0=sc1:b:2:0:1=UP".
 */
public class ReserveLink implements Serializable {

    /**
     * Link status names, indexed by the status the RSM proxies report:
     * unknown, up (working) and down (in error).
     */
    public static final String[] linkStatusStrings = { "UNKNOWN", "UP", "DOWN" };

    private static final String SEPARATOR = FMConstants.ENDPOINT_AND_STATUS_DELIMITER;

    private EndPoint endPointA;
    private EndPoint endPointB;
    private int status = 0;

    /**
     * Create a link from its string form "endPointA=endPointB[=status]".
     */
    public ReserveLink(String link) {
        StringTokenizer st = new StringTokenizer(link, SEPARATOR);
        endPointA = new EndPoint(st.nextToken());
        endPointB = new EndPoint(st.nextToken());
        if (st.hasMoreTokens()) {
            String statusString = st.nextToken();
            for (int i = 0; i < linkStatusStrings.length; i++) {
                if (linkStatusStrings[i].equals(statusString)) {
                    status = i;
                }
            }
        }
    }

    public ReserveLink(EndPoint endPointA, EndPoint endPointB) {
        this.endPointA = endPointA;
        this.endPointB = endPointB;
    }

    public ReserveLink(EndPoint endPointA, EndPoint endPointB, int status) {
        this(endPointA, endPointB);
        this.status = status;
    }

    /**
     * Links are equal when they join the same two end points, in either
     * order.  The status is not compared.
     */
    public boolean equals(Object thatObj) {
        if (this == thatObj) {
            return true;
        }
        if (!(thatObj instanceof ReserveLink)) {
            return false;
        }
        ReserveLink that = (ReserveLink) thatObj;
        return (endPointA.equals(that.endPointA) && endPointB.equals(that.endPointB))
            || (endPointA.equals(that.endPointB) && endPointB.equals(that.endPointA));
    }

    public EndPoint getEndPointA() {
        return endPointA;
    }

    public EndPoint getEndPointB() {
        return endPointB;
    }

    /**
     * Returns 0 if end point A is on the given node, 1 if end point B is,
     * -1 otherwise.  A null domain names a switch.
     */
    public int getEndPointIndex(String scName, String scDomain) {
        EndPoint[] endPoints = getEndpoints();
        Node node = new Node(scName, scDomain);
        for (int i = 0; i < endPoints.length; i++) {
            if (node.equals(new Node(endPoints[i].getSCName(), endPoints[i].getSCDomain()))) {
                return i;
            }
        }
        return -1;
    }

    public EndPoint[] getEndpoints() {
        return new EndPoint[] { endPointA, endPointB };
    }

    public String getLinkStatusString() {
        if (status < 0 || status >= linkStatusStrings.length) {
            return linkStatusStrings[0];
        }
        return linkStatusStrings[status];
    }

    public String getSCDomainA() {
        return endPointA.getSCDomain();
    }

    public String getSCDomainB() {
        return endPointB.getSCDomain();
    }

    public String getSCNameA() {
        return endPointA.getSCName();
    }

    public String getSCNameB() {
        return endPointB.getSCName();
    }

    public String getSCNameDomainA() {
        return Node.concatSCNameDomain(getSCNameA(), getSCDomainA());
    }

    public String getSCNameDomainB() {
        return Node.concatSCNameDomain(getSCNameB(), getSCDomainB());
    }

    /**
     * The hash is the same for both orders of the end points.
     */
    public int hashCode() {
        return endPointA.hashCode() + endPointB.hashCode();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String toString() {
        return toString(true);
    }

    /**
     * @param includeStatus   Append the link status
     */
    public String toString(boolean includeStatus) {
        StringBuffer buf = new StringBuffer(endPointA.toString());
        buf.append(SEPARATOR).append(endPointB.toString());
        if (includeStatus) {
            buf.append(SEPARATOR).append(getLinkStatusString());
        }
        return buf.toString();
    }
}
