package com.sun.wildcat.fabric_management.wcrsmp;

import static org.junit.Assert.*;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData;
import com.sun.wildcat.fabric_management.pmgrs.common.NetMember;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;
import com.sun.wildcat.fabric_management.pmgrs.common.RoutingData;
import com.sun.wildcat.fabric_management.pmgrs.common.RoutingPolicy;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmController;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIData;
import com.sun.wildcat.fabric_management.wcfm.FabricRig;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * The RSM proxy of nodec, over RMI.
 */
public class RsmProxyTest {

    @Test
    public void answersAGoodCredentialAndRefusesABadOne() throws Exception {
        FabricRig.startPeers();
        RPApi rp = (RPApi) Naming.lookup("rmi://localhost:1099/nodec");
        SecurityCredential good = FabricRig.credential("rsmadmin", "rsmpw");
        assertFalse(rp.isRSMConfigLocked(good));
        assertNotNull(rp.getVersion(good));

        WCIData wci = new WCIData(64, 0, 0, false, 1, null, null, null,
            new LinkData[] {new LinkData(), new LinkData(), new LinkData()});
        RsmController controller = new RsmController(2, 7, 4099, "nodec", 1, 0,
            new RoutingData(false, new WCIData[] {wci}, null, new RoutingPolicy[0]), new NetMember[0]);
        rp.initialRsmController(good, new Integer(7), new RsmConfiguration(controller));
        try {
            assertEquals(4099, rp.getConfigData(good, new Integer(7)).controller.fmnode_id);
            assertEquals(0, rp.getLinks(good, new Integer(7)).length);
            boolean found = false;
            int[] ids = rp.getRsmControllers(good);
            for (int i = 0; i < ids.length; i++) {
                found = found || ids[i] == 7;
            }
            assertTrue(found);
            try {
                rp.initialRsmController(good, new Integer(7), new RsmConfiguration(controller));
                fail("a second initial controller 7 was taken");
            } catch (RemoteException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("initialRsmController"));
            }
            try {
                rp.getRsmControllers(FabricRig.credential("scadmin", "scpw"));
                fail("a user outside sfladmin was answered");
            } catch (RemoteException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("Access Denied"));
            }
            try {
                rp.getRsmControllers(FabricRig.credential("rsmadmin", "other"));
                fail("a password other than conf/proxy.security's was answered");
            } catch (RemoteException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("Access Denied"));
            }
        } finally {
            rp.deleteRsmController(good, new Integer(7));
        }
        try {
            rp.getConfigData(good, new Integer(7));
            fail("a deleted controller was found");
        } catch (RemoteException e) {
        }
    }

    @Test
    public void refusesToStartWithoutItsSecuritySettings() throws Exception {
        FabricRig.startPeers();
        Process rp = FabricRig.start("rpz", new String[] {"-Dwrsm.nodename=nodez"},
            "com.sun.wildcat.fabric_management.wcrsmp.RP", "-p", "1099", "-l", "nodez",
            "-secure", "target/test-run/no.security");
        try {
            assertTrue("the proxy started without its settings", rp.waitFor(30, TimeUnit.SECONDS));
            assertEquals(1, rp.exitValue());
        } finally {
            rp.destroy();
        }
    }
}
