/*
 * Parses link strings of the form endA=endB with an optional =status, each end written as
 * name:domain:slot:wci:port, and checks the accessors, printing with and without status, end
 * lookup and equality in either direction.
 */
package com.sun.wildcat.fabric_management.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class ReserveLinkTest {

    @Test
    public void parsesEndPointsAndStatus() {
        ReserveLink link = new ReserveLink("sc1:a:3:1:0=sw1::::5=DOWN");
        assertEquals("sc1", link.getSCNameA());
        assertEquals("a", link.getSCDomainA());
        assertEquals(3, link.getEndPointA().getWCI().getSlot());
        assertEquals(1, link.getEndPointA().getWCI().getID());
        assertEquals(0, link.getEndPointA().getPort());
        assertEquals("sw1", link.getSCNameB());
        // With domain, slot and WCI left empty, end B is a switch end point that keeps only its
        // port 5.
        assertTrue(link.getEndPointB().isSwitchEP());
        assertEquals(5, link.getEndPointB().getPort());
        assertEquals("DOWN", link.getLinkStatusString());
        assertEquals("sc1:a:3:1:0=sw1::::5=DOWN", link.toString());
        assertEquals("sc1:a:3:1:0=sw1::::5", link.toString(false));
        assertEquals(1, link.getEndPointIndex("sw1", null));
        assertEquals(0, link.getEndPointIndex("sc1", "a"));
        assertEquals(-1, link.getEndPointIndex("sc1", "b"));
    }

    @Test
    public void linksAreEqualInEitherDirection() {
        ReserveLink ab = new ReserveLink("sc1:a:3:1:0=sc1:b:2:0:1");
        ReserveLink ba = new ReserveLink("sc1:b:2:0:1=sc1:a:3:1:0=UP");
        // Swapped ends and a different status still compare equal with equal hashes; only the
        // changed port in the next check breaks equality.
        assertEquals(ab, ba);
        assertEquals(ab.hashCode(), ba.hashCode());
        assertFalse(ab.equals(new ReserveLink("sc1:a:3:1:1=sc1:b:2:0:1")));
        // A string with no status part reports UNKNOWN.
        assertEquals("UNKNOWN", ab.getLinkStatusString());
    }
}
