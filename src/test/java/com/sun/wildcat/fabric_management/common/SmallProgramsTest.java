/*
 * Runs the main methods of the smaller programs and checks what they print or serve:
 * ClassFileServer in a child JVM answering HTTP for a built class file and for a missing one,
 * Graph comparing two property graphs, the two connection databases printing their graphs, and the
 * security command line listing a user's groups. The in-process mains write to System.out, which
 * output swaps for a buffer for the length of one call.
 */
package com.sun.wildcat.fabric_management.common;

import static org.junit.Assert.*;

import com.sun.wildcat.fabric_management.pmgrs.common.DirectConnectDB;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIXConnectDB;
import com.sun.wildcat.fabric_management.security.SecurityManagerCL;
import com.sun.wildcat.fabric_management.wcfm.FabricRig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

/**
 * The small programs' main methods, as README.md runs them.
 */
public class SmallProgramsTest {

    /**
     * Relative to the working directory, so these tests expect to run from the project root.
     */
    private static final String EXAMPLES = "src/main/java/com/sun/wildcat/fabric_management/common/";

    /**
     * Lets a main that declares checked exceptions be passed to output.
     */
    private interface Main {
        void run() throws Exception;
    }

    private static String output(Main main) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            main.run();
        } finally {
            // Restored in finally so a failing main does not leave later tests printing into the
            // buffer.
            System.setOut(saved);
        }
        // Decoded with the platform charset, the same one the PrintStream used to encode it.
        return out.toString();
    }

    @Test
    public void classFileServerServesClassesAndAnswersAMissingOneWithAnError() throws Exception {
        int port;
        // Binding port 0 picks a free port; the socket is closed at once so the child server can
        // bind that port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        // The directory must exist before the redirect below opens cfs.log.
        new java.io.File("target/test-run").mkdirs();
        ProcessBuilder pb = new ProcessBuilder(FabricRig.java(), "-cp", FabricRig.CP,
            "com.sun.wildcat.fabric_management.common.ClassFileServer", "-port", String.valueOf(port));
        pb.redirectErrorStream(true);
        pb.redirectOutput(new java.io.File("target/test-run/cfs.log"));
        Process server = pb.start();
        try {
            // The served bytes must equal the compiled class in target/classes, so the build must
            // have run first.
            byte[] expected = Files.readAllBytes(Paths.get("target/classes/com/sun/wildcat/common/WciInventory.class"));
            // Two requests check that the server keeps answering after the first one.
            for (int i = 0; i < 2; i++) {
                HttpURLConnection c = null;
                // The server may not be listening yet, so a failed connect is retried every 200 ms
                // for up to 50 tries, about ten seconds.
                for (int tries = 0; c == null; tries++) {
                    try {
                        c = (HttpURLConnection) new URL("http://localhost:" + port
                            + "/com/sun/wildcat/common/WciInventory.class").openConnection();
                        c.getResponseCode();
                    } catch (java.io.IOException e) {
                        c = null;
                        assertTrue(tries < 50);
                        Thread.sleep(200);
                    }
                }
                assertEquals(200, c.getResponseCode());
                InputStream in = c.getInputStream();
                assertArrayEquals(expected, in.readAllBytes());
                in.close();
            }
            HttpURLConnection missing = (HttpURLConnection) new URL("http://localhost:" + port
                + "/com/sun/NoSuchClass.class").openConnection();
            // A missing class is answered with status 400 instead of ending the server.
            assertEquals(400, missing.getResponseCode());
            assertTrue(server.isAlive());
        } finally {
            // Destroyed in finally so a failed assertion does not leave the server holding the
            // port.
            server.destroy();
        }
    }

    @Test
    public void graphMapsTheDesiredOntoTheCurrentGraph() throws Exception {
        String out = output(new Main() {
            public void run() {
                Graph.main(new String[] {EXAMPLES + "desired.properties", EXAMPLES + "current.properties"});
            }
        });
        assertTrue(out, out.contains("Here's the missing links:\n[0, 2]"));
        assertTrue(out, out.contains("Here's the extraneous links:\n[-1, 0]"));
        out = output(new Main() {
            public void run() {
                Graph.main(new String[] {EXAMPLES + "desired.properties"});
            }
        });
        // Given one file instead of two, Graph prints its usage.
        assertTrue(out, out.startsWith("usage: java Graph"));
    }

    @Test
    public void connectionDatabasesPrintTheirDesiredGraphs() throws Exception {
        String dc = output(new Main() {
            public void run() {
                DirectConnectDB.main(new String[0]);
            }
        });
        assertTrue(dc, dc.contains("Graph with 3 nodes and a stripe level of 2"));
        assertTrue(dc, dc.contains("NO BUILD Graph with 4 nodes"));
        String wcix = output(new Main() {
            public void run() {
                WCIXConnectDB.main(new String[0]);
            }
        });
        assertTrue(wcix, wcix.contains("Graph with 2 NumSwitches 2 nodes"));
    }

    @Test
    public void securityManagerCLPrintsTheGroupsOfAUser() throws Exception {
        String out = output(new Main() {
            public void run() {
                SecurityManagerCL.main(new String[] {"sfluser"});
            }
        });
        assertTrue(out, out.startsWith("sfluser") && out.contains("sfladmin"));
        assertTrue(out, out.contains("usera is valid: false"));
    }
}
