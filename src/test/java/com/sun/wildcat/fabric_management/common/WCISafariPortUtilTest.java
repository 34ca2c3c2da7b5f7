/*
 * Checks that a slot and WCI number convert to one Safari port and back, from numbers or a
 * slot/wci string, and that ReserveWCI and WCI agree on that port.
 */
package com.sun.wildcat.fabric_management.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class WCISafariPortUtilTest {

    @Test
    public void convertsSlotAndWciBothWays() {
        int port = WCISafariPortUtil.convertToSafariPort(6, 16, Node.S72);
        assertEquals(port, WCISafariPortUtil.convertToSafariPort("6/16", Node.S72));
        assertEquals(6, WCISafariPortUtil.getSlotNumber(port, Node.S72));
        assertEquals(16, WCISafariPortUtil.getWciNumber(port, Node.S72));
        // Swapping slot and WCI must give another port, so argument order matters.
        assertFalse(port == WCISafariPortUtil.convertToSafariPort(16, 6, Node.S72));
        ReserveWCI wci = new ReserveWCI("sc1", "a", 6, 16);
        assertEquals(port, wci.getSafariPort(Node.UNKNOWN));
        assertEquals(new WCI(port, Node.S72).getSafariPortID(), port);
    }
}
