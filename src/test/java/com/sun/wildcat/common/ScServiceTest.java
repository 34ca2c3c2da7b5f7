/*
 * Drives the system controller service bound as ScRsm with one accepted credential across domains
 * a, b and c, reading inventory, node IDs, slices and discovery data, then checks that a domain
 * out of range and a user outside the domain's group each fail with their own exception ID.
 */
package com.sun.wildcat.common;

import static org.junit.Assert.*;

import com.sun.wildcat.fabric_management.wcfm.FabricRig;

import java.rmi.Naming;
import java.util.BitSet;
import org.junit.Test;

/**
 * The system controller service, ScImpl, over RMI on the stand-in wiring.
 */
public class ScServiceTest {

    @Test
    public void answersAGoodCredentialAndRefusesABadOne() throws Exception {
        // startPeers does nothing once the peers are up, so this test gives the same result
        // whether it runs alone or after other test classes.
        FabricRig.startPeers();
        ScImplIntf sc = (ScImplIntf) Naming.lookup("rmi://localhost:1099/ScRsm");
        SecurityCredential good = FabricRig.credential("scadmin", "scpw");
        WciInventory inventory = sc.getInventory(good, "b");
        assertEquals(3, inventory.getSafariPortIds().length);
        assertEquals(2, sc.getNid(good, "b"));
        assertEquals(4098, sc.getUniqueId(good, "b"));
        BitSet slices = sc.getAvailableNCslices(good, "c");
        assertTrue(slices.get(1) && slices.get(255) && !slices.get(0));
        // Set before getDiscoveryData, since domain c's links carry this FM node ID at their local
        // end.
        sc.setFmNodeId(good, "c", 77);
        assertEquals(77, sc.getFmNodeId(good, "c"));
        sc.startDiscovery(good, "a");
        assertTrue(sc.isDiscoveryDone(good, "a"));
        DiscoveryLink[] links = sc.getDiscoveryData(good, "c");
        assertEquals(2, links.length);
        assertEquals(77, links[0].getLocalEnd().getFmNodeId());
        try {
            sc.getInventory(good, "s");
            fail("domain out of range");
        } catch (FabricManagerException e) {
            assertEquals(0, e.getExceptionID());
        }
        try {
            sc.getNid(FabricRig.credential("sfluser", "scpw"), "a");
            fail("user outside the domain's group");
        } catch (FabricManagerException e) {
            assertEquals(1, e.getExceptionID());
            assertTrue(e.toString().endsWith("ID = 1[UNKNOWN_EXCEPTION]"));
        }
    }
}
