/*
 * Drives a fabric manager named fab1 in a child JVM through its RMI interface and its command-line
 * tools, with the peers from FabricRig running. Most tests clear the saved data and start a fresh
 * manager with -init, then check members, the FM node IDs written to the wiring state directory,
 * saved passwords, exceptions and XML output. startFM stops any earlier manager first, so each
 * call replaces the running one.
 */
package com.sun.wildcat.fabric_management.wcfm;

import static org.junit.Assert.*;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.ExceptionDataInterface;
import com.sun.wildcat.fabric_management.common.FMException;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;
import com.sun.wildcat.fabric_management.security.PasswordMgr;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * The fabric manager's jobs, through its RMI API and its command line, with
 * the system controller service and the switch stand-in running.
 */
public class FabricManagerTest {

    private static final String EXAMPLE = "conf/examples/fab1.xml";
    private final SecurityCredential sc = FabricRig.admin();

    /**
     * Sorted so a member list compares as a fixed string whatever order getMembers returns.
     */
    private static String names(NodeDataInterface[] nodes) {
        List names = new ArrayList();
        for (int i = 0; i < nodes.length; i++) {
            names.add(((Node) nodes[i]).getSCNameAndDomain());
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    /**
     * Reads the FM node ID stored for a node key, one file per key under the wiring state
     * directory; "-1" means nothing is stored, as after removal.
     */
    private static String fmNodeIdOnHardware(String key) throws Exception {
        File f = new File(FabricRig.WIRING + ".state", key);
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "-1";
    }

    private static int exceptionID(Exception e) {
        assertTrue(e.toString(), e instanceof FMException);
        return ((FMException) e).getExceptionID();
    }

    @Test
    public void startsInEachMode() throws Exception {
        // The modes run in sequence on one data directory: -init starts empty, -config_file loads
        // the example, a plain start reloads saved members, -verify checks IDs against the stored
        // ones, -reset empties, and -config_file rebuilds.
        FabricRig.clearData();
        FabricManagerInterface fm = FabricRig.startFM("-init");
        assertEquals(0, fm.getMembers(sc).length);
        assertEquals("fab1", fm.getFabricName(sc));
        assertEquals("Beta", fm.getVersion(sc));

        fm = FabricRig.startFM("-init", "-config_file", EXAMPLE);
        assertEquals("[127.0.0.1, localhost:a, localhost:b, localhost:c]", names(fm.getMembers(sc)));
        assertEquals(4097, ((Node) fm.getMember(sc, "localhost", "a")).getFMNodeID());
        // Each member's FM node ID is also written to the state files, here 4097 for domain a and
        // 8193 for the switch.
        assertEquals("4097", fmNodeIdOnHardware("localhost:a"));
        assertEquals("8193", fmNodeIdOnHardware("127.0.0.1"));

        fm = FabricRig.startFM();
        assertEquals("[127.0.0.1, localhost:a, localhost:b, localhost:c]", names(fm.getMembers(sc)));
        // Members restored from saved data can be found by FM node ID as well as by name.
        assertEquals("localhost:b", ((Node) fm.getMember(sc, 4098)).getSCNameAndDomain());

        // Overwriting domain c's stored ID with 5 makes it disagree with the saved data, so
        // -verify must report c invalid while a still verifies.
        Files.write(new File(FabricRig.WIRING + ".state", "localhost:c").toPath(), "5".getBytes());
        FabricRig.startFM("-verify", "-doNotResetNode");
        String log = FabricRig.fmLog();
        assertTrue(log, log.contains("FM Node ID verified for Fabric Member localhost:a."));
        assertTrue(log, log.contains("FM Node ID invalid for Fabric Member localhost:c."));

        fm = FabricRig.startFM("-reset");
        assertEquals(0, fm.getMembers(sc).length);

        // Without -init the config file still loads after -reset, and domain c is given 4099.
        fm = FabricRig.startFM("-config_file", EXAMPLE);
        assertEquals("[127.0.0.1, localhost:a, localhost:b, localhost:c]", names(fm.getMembers(sc)));
        assertEquals("4099", fmNodeIdOnHardware("localhost:c"));

        FabricRig.stopFM();
        // Run as a separate program after stopFM, an unknown flag prints an error and the usage
        // and exits with status 1.
        String out = FabricRig.run("com.sun.wildcat.fabric_management.wcfm.FabricManager",
                                   "-fname", "fab1", "-bogus");
        assertTrue(out, out.contains("Error invalid flags specified"));
        assertTrue(out, out.contains("usage: start_fabric") && out.endsWith("exit=1"));
    }

    @Test
    public void registersAndRemovesNodes() throws Exception {
        FabricRig.clearData();
        FabricManagerInterface fm = FabricRig.startFM("-init");
        // Credentials are passed as user:password strings; the array form below registers several
        // nodes in one call, with a null domain and null proxy fields for the switch.
        fm.addNodeToFabric(sc, "localhost", "a", "scadmin:scpw", 1, "node a", "nodea",
                           "rsmadmin:rsmpw", null);
        fm.addNodeToFabric(sc, new String[] {"localhost", "127.0.0.1"}, new String[] {"b", null},
                           new String[] {"scadmin:sc/p:w d", "swadmin:swpw"}, new int[] {1, 7},
                           new String[] {"node b", "switch"}, new String[] {"nodeb", null},
                           new String[] {"rsmadmin:rsmpw", null}, null);
        assertEquals("[127.0.0.1, localhost:a, localhost:b]", names(fm.getMembers(sc)));
        assertEquals("4098", fmNodeIdOnHardware("localhost:b"));
        assertEquals("8193", fmNodeIdOnHardware("127.0.0.1"));
        // The passwords are read back from secdata.crt; "sc/p:w d" keeps its slash, colon and
        // space, so only the first colon splits user from password.
        PasswordMgr passwords = new PasswordMgr(FabricRig.DATA + "/fab1/cfg/secdata.crt", "fabric");
        assertEquals("sc/p:w d", passwords.getPassword("localhost", "b", "scadmin"));
        // Proxy passwords are stored under the node's host name with a null domain.
        assertEquals("rsmpw", passwords.getPassword("nodeb", null, "rsmadmin"));

        try {
            fm.addNodeToFabric(sc, "localhost", "a", "scadmin:scpw", 1, "again", "nodea",
                               "rsmadmin:rsmpw", null);
            fail("duplicate node added");
        } catch (Exception e) {
            assertEquals(FMException.DuplicateNodeEx, exceptionID(e));
        }
        try {
            fm.removeNodeFromFabric(sc, "localhost", "q");
            fail("unknown node removed");
        } catch (Exception e) {
            assertEquals(FMException.NoSuchNodeEx, exceptionID(e));
        }

        Map props = new HashMap();
        props.put("rack", "3");
        fm.setNodeProperties(sc, "localhost", "a", props);
        // Properties set on a member come back equal when it is fetched by its name:domain key.
        assertEquals(props, ((Node) fm.getMembers(sc, new String[] {"localhost:a"})[0]).getProperties());

        fm.removeNodeFromFabric(sc, "localhost", "a");
        fm.removeNodeFromFabric(sc, new String[] {"127.0.0.1"});
        assertEquals("[localhost:b]", names(fm.getMembers(sc)));
        // Removal clears the stored FM node ID back to -1 and drops the node's saved passwords,
        // which a freshly built PasswordMgr reads from disk.
        assertEquals("-1", fmNodeIdOnHardware("localhost:a"));
        passwords = new PasswordMgr(FabricRig.DATA + "/fab1/cfg/secdata.crt", "fabric");
        assertNull(passwords.getPassword("localhost", "a", "scadmin"));
        assertTrue(fm.writeToBuffer(sc).toString().contains("<domain_name>b</domain_name>"));
    }

    @Test
    public void registersANodeOnceTheSystemControllerAcceptsItsLogin() throws Exception {
        FabricRig.clearData();
        FabricManagerInterface fm = FabricRig.startFM("-init");
        // The system controller refuses the login nobody:x, so registration fails while fetching
        // the unique ID, and the member list afterwards holds only the retried node.
        try {
            fm.addNodeToFabric(sc, "localhost", "c", "nobody:x", 1, "node c", "nodec",
                               "rsmadmin:rsmpw", null);
            fail("registered with a login the system controller refuses");
        } catch (FMException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Could not get the unique ID"));
        }
        fm.addNodeToFabric(sc, "localhost", "c", "scadmin:scpw", 1, "node c", "nodec",
                           "rsmadmin:rsmpw", null);
        assertEquals("[localhost:c]", names(fm.getMembers(sc)));
        assertEquals("4099", fmNodeIdOnHardware("localhost:c"));
    }

    @Test
    public void discoversLinksAndReportsAFailedProbe() throws Exception {
        FabricRig.clearData();
        FabricManagerInterface fm = FabricRig.startFM("-init", "-config_file", EXAMPLE);
        // Each member to probe maps to null or to a list of slot/wci strings; c is given 9/9, and
        // its probe is then expected to fail with UnreachableNodeEx.
        Map hosts = new HashMap();
        hosts.put("localhost:a", null);
        hosts.put("localhost:c", new ArrayList(Arrays.asList(new String[] {"9/9"})));
        hosts.put("127.0.0.1", null);
        // startDiscovery returns at once with a positive value; completion is polled every 500 ms
        // for up to 60 tries, about 30 seconds.
        assertTrue(fm.startDiscovery(sc, hosts) > 0);
        for (int i = 0; i < 60 && !fm.isDiscoveryDone(sc); i++) {
            Thread.sleep(500);
        }
        List links = Arrays.asList(fm.getStringDiscoveryData(sc));
        assertTrue(links.toString(), links.contains("localhost:a:3:0:1=localhost:b:3:0:1"));
        // This link may be reported from either end, so both orders are accepted.
        assertTrue(links.toString(), links.contains("localhost:a:2:0:1=localhost:c:2:0:1")
                   || links.contains("localhost:c:2:0:1=localhost:a:2:0:1"));
        assertTrue(links.toString(), links.contains("localhost:a:4:0:0=127.0.0.1::::0"));
        ExceptionDataInterface[] failures = fm.getExceptions(sc);
        assertEquals(1, failures.length);
        assertEquals("localhost", failures[0].getDataValue(ExceptionDataInterface.SC_NAME_KEY));
        assertEquals("c", failures[0].getDataValue(ExceptionDataInterface.SC_DOMAIN_KEY));
        assertEquals(FMException.UnreachableNodeEx, failures[0].getExceptionID());
        // Reading the exceptions does not clear them: a second call still returns the one failure.
        assertEquals(1, fm.getExceptions(sc).length);
        try {
            // Discovery has already finished, so stopping it must throw FMException; the empty
            // catch is the passing path.
            fm.stopDiscovery(sc);
            fail("stopped a discovery that is not running");
        } catch (FMException e) {
        }
    }

    @Test
    public void initialisesAndChangesTheFabricFromXml() throws Exception {
        FabricRig.clearData();
        FabricManagerInterface fm = FabricRig.startFM("-init");
        assertNull(fm.initFabric(sc, EXAMPLE));
        assertEquals(4, fm.getMembers(sc).length);
        String saved = fm.writeToBuffer(sc).toString();
        // Saved XML carries each member's FM node ID but not the system controller password.
        assertTrue(saved, saved.contains("<fm_nodeid>4099</fm_nodeid>") && !saved.contains("scpw"));

        // A remove_members section appended after members removes domain c; changeFabric takes the
        // XML as a StringBuffer here and as a file path below.
        String removeC = saved.replace("</members>", "</members><remove_members><remove_node_member>"
            + "<sc_name>localhost</sc_name><domain_name>c</domain_name></remove_node_member></remove_members>");
        assertNull(fm.changeFabric(sc, new StringBuffer(removeC)));
        assertEquals("[127.0.0.1, localhost:a, localhost:b]", names(fm.getMembers(sc)));

        File file = new File(FabricRig.RUN, "change.xml");
        Files.write(file.toPath(), fm.writeToBuffer(sc).toString().replace("</members>",
            "</members><remove_members><remove_node_member><sc_name>localhost</sc_name>"
            + "<domain_name>b</domain_name></remove_node_member></remove_members>").getBytes());
        assertNull(fm.changeFabric(sc, file.getPath()));
        assertEquals("[127.0.0.1, localhost:a]", names(fm.getMembers(sc)));

        FabricRig.clearData();
        fm = FabricRig.startFM("-init");
        // initFabric also accepts the XML contents as a StringBuffer instead of a path.
        fm.initFabric(sc, new StringBuffer(new String(Files.readAllBytes(new File(EXAMPLE).toPath()))));
        assertEquals(4, fm.getMembers(sc).length);
    }

    @Test
    public void refusesCallersOutsideTheAdminGroupOrWithAWrongPassword() throws Exception {
        FabricManagerInterface fm = FabricRig.startFM("-init");
        // Refused: scadmin, who is outside the admin group, sfluser with a wrong password, and no
        // credential at all; each must fail with FMSecurityEx.
        SecurityCredential[] bad = {
            FabricRig.credential("scadmin", "fabric"), FabricRig.credential("sfluser", "wrong"), null
        };
        for (int i = 0; i < bad.length; i++) {
            try {
                fm.getMembers(bad[i]);
                fail("accepted " + bad[i]);
            } catch (Exception e) {
                assertEquals(FMException.FMSecurityEx, exceptionID(e));
            }
        }
    }

    @Test
    public void listObjsAndStopFabricFindAndStopTheFabricManager() throws Exception {
        FabricRig.startFM("-init");
        // ListObjs lists the registry's bindings; fab1 must be present and answering.
        String listed = FabricRig.run("com.sun.wildcat.fabric_management.wcfm.ListObjs");
        assertTrue(listed, listed.contains("//localhost:1099/fab1") && !listed.contains("Not Responding"));
        // The unknown flag -x before the fabric name makes StopFabric exit with status 1 without
        // stopping anything.
        String refused = FabricRig.run("com.sun.wildcat.fabric_management.wcfm.StopFabric",
                                       "-fm_data_dir", FabricRig.DATA, "-x", "fab1");
        assertTrue(refused, refused.endsWith("exit=1") && !refused.contains("stopped"));
        String stopped = FabricRig.run("com.sun.wildcat.fabric_management.wcfm.StopFabric",
                                       "-fm_data_dir", FabricRig.DATA, "fab1");
        assertTrue(stopped, stopped.contains("Fabric \"fab1\" stopped"));
        // After StopFabric the manager's own process must end within 20 seconds, and the registry
        // then holds no objects.
        assertTrue(FabricRig.fmProcess().waitFor(20, TimeUnit.SECONDS));
        listed = FabricRig.run("com.sun.wildcat.fabric_management.wcfm.ListObjs");
        assertTrue(listed, listed.contains("Registry Contains 0 Objects"));
    }
}
