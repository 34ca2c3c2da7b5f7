package com.sun.wildcat.fabric_management.wcfm;

import static org.junit.Assert.*;

import com.sun.wildcat.common.FabricManagerException;
import com.sun.wildcat.common.RsmSwitchConfig;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.common.SwitchRsmIntf;
import com.sun.wildcat.fabric_management.common.FMException;
import com.sun.wildcat.fabric_management.common.PartitionDataInterface;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.RouteDataInterface;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMDirectConnect;

import java.io.File;
import java.nio.file.Files;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

/**
 * RSM partitions built by the partition managers through the fabric
 * manager's RMI API, as the RSM proxies of nodea, nodeb and nodec and the
 * switch stand-in receive them.
 */
public class PartitionsTest {

    /**
     * Fabric description passed with -init by newFabric; every test starts from it.
     */
    private static final String EXAMPLE = "conf/examples/fab1.xml";
    /**
     * Credential for every fabric manager call and for the switch's getRsmConfig query.
     */
    private final SecurityCredential sc = FabricRig.admin();
    /**
     * A separate credential used only for the RPApi calls to the node proxies (getRsmControllers,
     * getConfigData), never for the fabric manager.
     */
    private final SecurityCredential proxyUser = FabricRig.credential("rsmadmin", "rsmpw");

    private static RPApi proxy(char node) throws Exception {
        return (RPApi) Naming.lookup("rmi://localhost:1099/node" + node);
    }

    /**
     * The partition ID is the key the proxies and the switch store controllers and configurations
     * under. The cast is also made for WcixSwitch partitions, whose object reports topology
     * WcixSwitch through the same class.
     */
    private static int id(FabricManagerInterface fm, SecurityCredential sc, String name) throws Exception {
        return ((RSMDirectConnect) fm.getPartition(sc, name)).getPartitionID();
    }

    /**
     * Boxes the proxy's int IDs so callers can test membership with contains(new Integer(id)); an
     * empty array gives an empty list.
     */
    private List controllers(char node) throws Exception {
        int[] ids = proxy(node).getRsmControllers(proxyUser);
        List result = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            result.add(new Integer(ids[i]));
        }
        return result;
    }

    /**
     * Gives every member one slice; keys are member names such as localhost:a, or the switch
     * address 127.0.0.1.
     */
    private static Map slices(String[] nodes) {
        Map slices = new HashMap();
        for (int i = 0; i < nodes.length; i++) {
            slices.put(nodes[i], new Integer(1));
        }
        return slices;
    }

    /**
     * Reserves the same single WCI on each node: wcis("3/0", {"localhost:a", "localhost:b"}) maps
     * both names to {"3/0"}.
     */
    private static Map wcis(String wci, String[] nodes) {
        Map wcis = new HashMap();
        for (int i = 0; i < nodes.length; i++) {
            wcis.put(nodes[i], new String[] {wci});
        }
        return wcis;
    }

    /** The links as a set that ignores the order of their ends and their status. */
    static Set links(String[] values) {
        Set set = new HashSet();
        for (int i = 0; i < values.length; i++) {
            // Because the elements are ReserveLink objects, strings returned by getLinks, which
            // end in =UP or =DOWN, compare equal to the bare end pairs the tests write, and
            // duplicates collapse.
            set.add(new ReserveLink(values[i]));
        }
        return set;
    }

    /** A new fabric, with no RSM controllers left on the proxies by an earlier one. */
    private FabricManagerInterface newFabric() throws Exception {
        // Proxies are cleared before the manager starts, so a controller found on a proxy later
        // can only have come from this test's partitions.
        FabricRig.clearProxies();
        FabricRig.clearData();
        // With -init and the example file the fabric is built anew; startFM with no arguments, as
        // in the restart test, instead reloads what was saved.
        return FabricRig.startFM("-init", "-config_file", EXAMPLE);
    }

    private static String proxyLog(char node) throws Exception {
        // Reads the whole rp<node>.log from the run directory, e.g. rpa.log; callers use
        // lastIndexOf so only the latest events count.
        return new String(Files.readAllBytes(new File(FabricRig.RUN, "rp" + node + ".log").toPath()));
    }

    private void deleteAll(FabricManagerInterface fm) throws Exception {
        // The array is fetched once before deleting, so the loop is not affected by the shrinking
        // set of partitions.
        PartitionDataInterface[] parts = fm.getPartitions(sc);
        for (int i = 0; i < parts.length; i++) {
            fm.deletePartition(sc, parts[i].getName());
        }
    }

    @Test
    public void createsPartitionsAndRefusesADuplicateOrUnsupportedOne() throws Exception {
        FabricManagerInterface fm = newFabric();
        fm.createPartition(sc, "dc1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        // The WcixSwitch overload takes one fewer int than the DirectConnect call; the assertions
        // below expect link and WCI striping of 2 from it.
        fm.createPartition(sc, "wx1", 2, FabricManagerInterface.WCIX_SWITCH, 4, null, -1, 0);
        PartitionDataInterface wx1 = fm.getPartition(sc, "wx1");
        assertEquals("WcixSwitch", ((RSMDirectConnect) wx1).getTopology());
        assertEquals(2, wx1.getLinkStripingLevel());
        assertEquals(2, wx1.getWCIStripingLevel());
        assertEquals(2, fm.getPartitions(sc).length);
        try {
            // DC1 differs from dc1 only in case, yet it is refused as DuplicatePartitionEx, so
            // partition names clash regardless of case.
            fm.createPartition(sc, "DC1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
            fail("duplicate partition created");
        } catch (FMException e) {
            assertEquals(FMException.DuplicatePartitionEx, e.getExceptionID());
        }
        try {
            // Same call as for dc1 except the second argument is 1, which the manager rejects as
            // an unsupported partition type.
            fm.createPartition(sc, "ssm", 1, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
            fail("unsupported partition created");
        } catch (FMException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unsupported partition type"));
        }
        // Neither refused call added a partition; the count is still the two created above.
        assertEquals(2, fm.getPartitions(sc).length);
    }

    @Test
    public void upgradesPartitionsOntoTheProxiesAndSwitch() throws Exception {
        FabricManagerInterface fm = newFabric();
        fm.createPartition(sc, "dc1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        String[] abc = {"localhost:a", "localhost:b", "localhost:c"};
        // A null return from upgradePartition is treated as success here and in the other calls
        // asserted null.
        assertNull(fm.upgradePartition(sc, "dc1", abc, slices(abc)));
        Integer dc1 = new Integer(id(fm, sc, "dc1"));
        RsmConfiguration onB = proxy('b').getConfigData(proxyUser, dc1);
        // nodeb's fabric node ID is 4098; the switch check below shows nodea as 4097 and nodeb as
        // 4098 in member order.
        assertEquals(4098, onB.controller.fmnode_id);
        assertEquals("nodeb", onB.controller.hostname);
        assertEquals(64, onB.controller.routing.getWCIData()[0].port);
        // Both links of the first WCI are present, matching the link striping level of 2.
        assertTrue(onB.controller.routing.getWCIData()[0].links[0].present
                   && onB.controller.routing.getWCIData()[0].links[1].present);
        assertTrue(controllers('c').contains(dc1));

        fm.createPartition(sc, "wx1", 2, FabricManagerInterface.WCIX_SWITCH, 1, 1, null, -1, 0);
        // The switch joins as a member under its address, the same name it is bound under in the
        // registry below.
        String[] abSwitch = {"localhost:a", "localhost:b", "127.0.0.1"};
        assertNull(fm.upgradePartition(sc, "wx1", abSwitch, slices(abSwitch)));
        int wx1 = id(fm, sc, "wx1");
        SwitchRsmIntf sw = (SwitchRsmIntf) Naming.lookup("rmi://localhost:1099/127.0.0.1");
        RsmSwitchConfig switchConfig = sw.getRsmConfig(sc, wx1);
        assertEquals(wx1, switchConfig.getPartitionID());
        assertEquals(4097, switchConfig.getMemberInfo()[0].getFmNodeId());
        assertEquals(4098, switchConfig.getMemberInfo()[1].getFmNodeId());
        assertTrue(controllers('a').contains(new Integer(wx1)));

        // striping of a partition with reserved WCIs, then WCI striping
        fm.deletePartition(sc, "dc1");
        fm.createPartition(sc, "dc2", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        String[] ab = {"localhost:a", "localhost:b"};
        // The first call reserves WCI 3/0 on a and b; the second, with striping 2, -1 and the same
        // reservation, restripes it, and refreshLinks then reports two links over it.
        assertNull(fm.upgradePartition(sc, "dc2", wcis("3/0", ab), slices(ab)));
        assertNull(fm.upgradePartition(sc, "dc2", 2, -1, wcis("3/0", ab), null));
        fm.refreshLinks(sc, "dc2");
        // WCI 3/0 appears in link names as 3:0 followed by link index 0 or 1.
        assertEquals(links(new String[] {"localhost:a:3:0:0=localhost:b:3:0:0",
                                         "localhost:a:3:0:1=localhost:b:3:0:1"}),
                     links(fm.getLinks(sc, "dc2")));
        String log = proxyLog('a');
        // Requires that on nodea the last controller replacement precedes the last WCI install,
        // which precedes the last WCI enable; replaced > 0 also makes sure the replacement was
        // logged.
        int replaced = log.lastIndexOf("replaced RSM controller");
        assertTrue(log, replaced > 0 && replaced < log.lastIndexOf("installed WCIs of RSM controller")
                   && log.lastIndexOf("installed WCIs") < log.lastIndexOf("enabled WCIs"));

        fm.deletePartition(sc, "wx1");
        fm.createPartition(sc, "dc3", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        // Reserves exactly one explicit link pair; the saved fab1.xml must then hold one
        // reserve_link_pair element, since first and last index are equal.
        assertNull(fm.upgradePartitionLinks(sc, "dc3", new String[] {"localhost:a:2:0:0=localhost:b:2:0:0"},
                                            slices(ab)));
        String saved = new String(Files.readAllBytes(new File(FabricRig.DATA, "fab1/cfg/fab1.xml").toPath()));
        assertTrue(saved, saved.indexOf("<reserve_link_pair") > 0
                   && saved.indexOf("<reserve_link_pair") == saved.lastIndexOf("<reserve_link_pair"));
        deleteAll(fm);
        fm.createPartition(sc, "dc4", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        assertNull(fm.upgradePartition(sc, "dc4", ab, slices(ab)));
        // Raising the WCI striping to 2 leaves two WCIs in nodea's controller routing data.
        assertNull(fm.upgradePartition(sc, "dc4", 2));
        assertEquals(2, proxy('a').getConfigData(proxyUser, new Integer(id(fm, sc, "dc4")))
                     .controller.routing.getWCIData().length);
    }

    @Test
    public void downgradesAndDeletesPartitionsOnTheProxies() throws Exception {
        FabricManagerInterface fm = newFabric();
        fm.createPartition(sc, "dc1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        String[] abc = {"localhost:a", "localhost:b", "localhost:c"};
        fm.upgradePartition(sc, "dc1", abc, slices(abc));
        Integer dc1 = new Integer(id(fm, sc, "dc1"));
        assertTrue(controllers('c').contains(dc1));
        // Removing c drops dc1's controller from nodec's proxy and leaves two members.
        assertNull(fm.downgradePartition(sc, "dc1", new String[] {"localhost:c"}));
        assertFalse(controllers('c').contains(dc1));
        assertEquals(2, fm.getPartition(sc, "dc1").getMembers().length);

        String[] ab = {"localhost:a", "localhost:b"};
        fm.upgradePartition(sc, "dc1", 2);
        // Lowering the striping from 2 back to 1 leaves one WCI in nodea's routing data.
        assertNull(fm.downgradePartition(sc, "dc1", 1));
        assertEquals(1, proxy('a').getConfigData(proxyUser, dc1).controller.routing.getWCIData().length);
        // Downgrading with the 3/0 reservation and -1 for the other levels leaves WCI striping at
        // 1.
        assertNull(fm.downgradePartition(sc, "dc1", -1, -1, wcis("3/0", ab), null));
        assertEquals(1, fm.getPartition(sc, "dc1").getWCIStripingLevel());

        fm.deletePartition(sc, "dc1");
        assertFalse(controllers('a').contains(dc1));
        assertFalse(controllers('b').contains(dc1));
        assertEquals(0, fm.getPartitions(sc).length);
        try {
            fm.getPartition(sc, "dc1");
            fail("deleted partition found");
        } catch (FMException e) {
            assertEquals(FMException.NoSuchPartitionEx, e.getExceptionID());
        }
        fm.createPartition(sc, "dc2", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        // With no partitions left, the new partition gets the ID dc1 had, so freed IDs are reused.
        assertEquals(dc1.intValue(), id(fm, sc, "dc2"));
    }

    @Test
    public void reportsLinksAndRoutesAsTheProxiesSeeThem() throws Exception {
        FabricManagerInterface fm = newFabric();
        fm.createPartition(sc, "dc1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        String[] abc = {"localhost:a", "localhost:b", "localhost:c"};
        fm.upgradePartition(sc, "dc1", abc, slices(abc));
        fm.refreshLinks(sc, "dc1");
        fm.refreshRoutes(sc, "dc1");
        String[] links = fm.getLinks(sc, "dc1");
        // Three members joined directly form a ring of three links, a to b, b to c and c to a, all
        // on WCI 2:0.
        assertEquals(links(new String[] {"localhost:a:2:0:0=localhost:b:2:0:0",
                                         "localhost:b:2:0:1=localhost:c:2:0:0",
                                         "localhost:c:2:0:1=localhost:a:2:0:1"}), links(links));
        for (int i = 0; i < links.length; i++) {
            assertTrue(links[i], links[i].endsWith("=UP"));
        }
        assertEquals(3, fm.getRoutes(sc, "dc1").length);
        assertEquals(3, fm.getPartitions(sc)[0].getMembers().length);

        File wiring = new File(FabricRig.WIRING);
        byte[] saved = Files.readAllBytes(wiring.toPath());
        try {
            // Replacing the wiring line for b's 2/0 link 1 with "#" removes that cable; the
            // finally block restores the file even if a refresh throws.
            Files.write(wiring.toPath(), new String(saved).replace("link localhost:b:2/0:1", "#").getBytes());
            fm.refreshLinks(sc);
            fm.refreshRoutes(sc);
        } finally {
            Files.write(wiring.toPath(), saved);
        }
        links = fm.getLinks(sc, "dc1");
        for (int i = 0; i < links.length; i++) {
            // Exactly the link starting at localhost:b:2:0:1 must be DOWN; every other link must
            // not be.
            assertEquals(links[i], links[i].startsWith("localhost:b:2:0:1"), links[i].endsWith("=DOWN"));
        }
        RouteDataInterface[] routes = fm.getRoutes(sc, "dc1");
        for (int i = 0; i < routes.length; i++) {
            String route = Arrays.asList(routes[i].getLinks()).toString();
            // Only the route with end points b and c may contain a DOWN link, since it alone
            // crosses the cut cable.
            assertEquals(route, routes[i].getEndPoints().equals("localhost:b=localhost:c"),
                         route.contains("DOWN"));
        }
    }

    @Test
    public void reportsTheWciPlanesThatThePartitionsLinksJoin() throws Exception {
        FabricManagerInterface fm = newFabric();
        fm.createPartition(sc, "dc1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        String[] abc = {"localhost:a", "localhost:b", "localhost:c"};
        fm.upgradePartition(sc, "dc1", abc, slices(abc));
        fm.refreshLinks(sc, "dc1");
        // One plane holding WCI 2:0 of all three nodes, the WCI their ring links use.
        assertEquals("[[localhost:a:2:0, localhost:b:2:0, localhost:c:2:0]]",
                     Arrays.deepToString(fm.getActiveWCIPlane(sc, "dc1")));
        fm.createPartition(sc, "wx1", 2, FabricManagerInterface.WCIX_SWITCH, 1, 1, null, -1, 0);
        String[] abSwitch = {"localhost:a", "localhost:b", "127.0.0.1"};
        fm.upgradePartition(sc, "wx1", abSwitch, slices(abSwitch));

        File wiring = new File(FabricRig.WIRING);
        byte[] saved = Files.readAllBytes(wiring.toPath());
        try {
            // Cutting b's 4/0 link 0 removes b from wx1's active plane, while the available plane
            // below still lists it.
            Files.write(wiring.toPath(), new String(saved).replace("link localhost:b:4/0:0", "#").getBytes());
            fm.refreshLinks(sc, "wx1");
        } finally {
            Files.write(wiring.toPath(), saved);
        }
        assertEquals("[[127.0.0.1, localhost:a:4:0]]", Arrays.deepToString(fm.getActiveWCIPlane(sc, "wx1")));
        assertEquals("[[127.0.0.1, localhost:a:4:0, localhost:b:4:0]]",
                     Arrays.deepToString(fm.getAvailableWCIPlane(sc, "wx1")));
        try {
            // An unknown partition name fails with NoSuchPartitionEx rather than an empty plane.
            fm.getActiveWCIPlane(sc, "nosuch");
            fail("planes of an unknown partition");
        } catch (FMException e) {
            assertEquals(FMException.NoSuchPartitionEx, e.getExceptionID());
        }
    }

    @Test
    public void restoresPartitionsOnRestartAndVerifiesThem() throws Exception {
        FabricManagerInterface fm = newFabric();
        fm.createPartition(sc, "dc1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        String[] abc = {"localhost:a", "localhost:b", "localhost:c"};
        fm.upgradePartition(sc, "dc1", abc, slices(abc));
        fm.createPartition(sc, "wx1", 2, FabricManagerInterface.WCIX_SWITCH, 1, 1, null, -1, 0);
        String[] abSwitch = {"localhost:a", "localhost:b", "127.0.0.1"};
        fm.upgradePartition(sc, "wx1", abSwitch, slices(abSwitch));
        Integer dc1 = new Integer(id(fm, sc, "dc1"));

        // Restart without -init; members, partition IDs and links must come back from the saved
        // data.
        fm = FabricRig.startFM();
        assertEquals(3, fm.getPartition(sc, "dc1").getMembers().length);
        assertEquals(3, fm.getPartition(sc, "wx1").getMembers().length);
        assertEquals(dc1.intValue(), id(fm, sc, "dc1"));
        fm.refreshLinks(sc, "wx1");
        // After the restart wx1 reports two links, one each from a and b.
        assertEquals(2, fm.getLinks(sc, "wx1").length);
        fm.downgradePartition(sc, "dc1", new String[] {"localhost:c"});
        assertFalse(controllers('c').contains(dc1));
        assertTrue(controllers('a').contains(dc1));

        // A -verify run writes its findings to the manager log; the expected strings must match
        // that log text exactly.
        FabricRig.startFM("-verify");
        String log = FabricRig.fmLog();
        assertTrue(log, log.contains("Validating partition dc1:\n   Verfied node: "));
        assertTrue(log, log.contains("Verified switch: 127.0.0.1"));
        assertFalse(log, log.contains("Invalid") || log.contains("Cannot contact"));
    }

    @Test
    public void enablesAndDisablesLinksAndAddsNodesWithNCSlices() throws Exception {
        FabricManagerInterface fm = newFabric();
        fm.createPartition(sc, "dc1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        // Adding slices also makes the node a member: a with two slices shows two slice numbers in
        // its descriptor, and b gets a dc1 controller.
        fm.addNCSlices(sc, "dc1", "localhost:a", 2);
        fm.addNCSlices(sc, "dc1", "localhost:b", 1);
        String membership = ((com.sun.wildcat.fabric_management.common.Node) fm.getMember(sc, "localhost", "a"))
            .getRSMPartitionMembershipDescriptor("dc1").toString();
        assertTrue(membership, membership.matches(".*slices = \\[\\d+, \\d+\\].*"));
        assertTrue(controllers('b').contains(new Integer(id(fm, sc, "dc1"))));

        String link = "localhost:a:3:0:1=localhost:b:3:0:1";
        fm.enableLink(sc, "dc1", new String[] {link});
        com.sun.wildcat.fabric_management.common.Node a =
            (com.sun.wildcat.fabric_management.common.Node) fm.getMember(sc, "localhost", "a");
        // Enabling the link stores exactly that one reservation on node a for dc1.
        assertEquals(Arrays.asList(new ReserveLink[] {new ReserveLink(link)}),
                     Arrays.asList(a.getReservedLinks("dc1")));
        fm.refreshLinks(sc, "dc1");
        assertTrue(fm.getLinks(sc, "dc1")[0].startsWith("localhost:a:3:0:"));
        fm.disableLink(sc, "dc1", new String[] {link});
        a = (com.sun.wildcat.fabric_management.common.Node) fm.getMember(sc, "localhost", "a");
        // Disabling the same link removes the reservation again.
        assertEquals(0, a.getReservedLinks("dc1").length);

        SecurityCredential bad = FabricRig.credential("scadmin", "fabric");
        // Each entry names a call and its link argument; all five must be refused for this
        // credential.
        Object[][] calls = {
            {"enableLink", new String[] {link}}, {"disableLink", new String[] {link}},
            {"getActiveWCIPlane", null}, {"getAvailableWCIPlane", null}, {"addNCSlices", null}
        };
        for (int i = 0; i < calls.length; i++) {
            try {
                if (calls[i][0].equals("enableLink")) {
                    fm.enableLink(bad, "dc1", (String[]) calls[i][1]);
                } else if (calls[i][0].equals("disableLink")) {
                    fm.disableLink(bad, "dc1", (String[]) calls[i][1]);
                } else if (calls[i][0].equals("getActiveWCIPlane")) {
                    fm.getActiveWCIPlane(bad, "dc1");
                } else if (calls[i][0].equals("getAvailableWCIPlane")) {
                    fm.getAvailableWCIPlane(bad, "dc1");
                } else {
                    fm.addNCSlices(bad, "dc1", "localhost:c", 1);
                }
                // fail throws AssertionError, not FMException, so a call that wrongly succeeds is
                // not swallowed by the catch below.
                fail(calls[i][0] + " accepted a bad credential");
            } catch (FMException e) {
                // The refusal must be the security error, not some other failure of the call.
                assertEquals(FMException.FMSecurityEx, e.getExceptionID());
            }
        }
    }
}
