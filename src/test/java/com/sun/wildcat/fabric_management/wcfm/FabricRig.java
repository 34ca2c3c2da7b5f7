/*
 * Launches the programs under test as child JVMs with the build's class path, one log file per
 * program in the run directory. startPeers waits until the system controller, switch and last
 * proxy names are bound before returning, and startFM replaces any running fabric manager and
 * returns only once the new one answers a call. The static fields peers and fm hold that process
 * state between tests; clearData and clearProxies reset saved state before a test.
 */
package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the programs as README.md does, each in its own JVM from the build's
 * layout (target/lib, target/app, target/native): the RMI registry on 1099, the
 * system controller service and the switch stand-in on the stand-in wiring, an
 * RSM proxy for each of the nodes nodea, nodeb and nodec, and fabric managers on
 * a data directory under target/test-run.  The peers are started once and
 * stopped when the test JVM exits.
 */
public class FabricRig {

    /**
     * All paths are relative to the working directory, so the tests must run from the project
     * root.
     */
    public static final File RUN = new File("target/test-run");
    /**
     * Working copy of the wiring file read by the peers; per-node state goes in the sibling
     * directory fabric.wiring.state.
     */
    public static final String WIRING = new File(RUN, "fabric.wiring").getPath();
    public static final String DATA = new File(RUN, "data").getPath();
    public static final String CP = "target/lib/fm.jar:target/lib/jdom-b8.jar:"
        + "target/lib/xercesImpl-2.12.2.jar:target/lib/xml-apis-1.4.01.jar";

    /**
     * Null until startPeers has run; a non-null list is what keeps the peers from being started
     * twice.
     */
    private static List peers;
    private static Process fm;

    public static SecurityCredential credential(String user, String password) {
        SecurityCredential sc = new SecurityCredential();
        sc.setUsername(user);
        sc.setPasswd(password);
        return sc;
    }

    /** The credential README's runs use: user sfluser, the password of conf/security.info. */
    public static SecurityCredential admin() {
        return credential("sfluser", "fabric");
    }

    public static String java() {
        return System.getProperty("java.home") + "/bin/java";
    }

    /** Runs a program of the build to its end and returns its output. */
    public static String run(String mainClass, String... args) throws Exception {
        // Output goes to run.log, overwritten by each run, and is read back after the wait; the
        // exit status is appended as exit=N so callers can check it with endsWith.
        Process p = start("run", new String[0], mainClass, args);
        p.waitFor(60, TimeUnit.SECONDS);
        return new String(Files.readAllBytes(new File(RUN, "run.log").toPath())) + "exit=" + p.exitValue();
    }

    public static Process start(String log, String[] properties, String mainClass, String... args) throws Exception {
        // Every child gets the native library path and the security policy; system properties must
        // come before the main class, program arguments after it.
        List cmd = new ArrayList(Arrays.asList(java(), "-Djava.library.path=target/native",
            "-Djava.security.policy=conf/java.policy", "-cp", CP));
        cmd.addAll(Arrays.asList(properties));
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(RUN, log + ".log"));
        return pb.start();
    }

    public static synchronized void startPeers() throws Exception {
        if (peers != null) {
            return;
        }
        RUN.mkdirs();
        // The wiring is copied fresh and its state directory deleted, so FM node IDs stored by an
        // earlier run do not carry over.
        Files.copy(new File("stubs/fabric.wiring").toPath(), new File(WIRING).toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        deleteTree(new File(WIRING + ".state"));
        peers = new ArrayList();
        ProcessBuilder reg = new ProcessBuilder(System.getProperty("java.home") + "/bin/rmiregistry", "1099");
        // rmiregistry needs the build's classes on its CLASSPATH to load the types the peers bind.
        reg.environment().put("CLASSPATH", CP);
        reg.redirectErrorStream(true);
        reg.redirectOutput(new File(RUN, "registry.log"));
        peers.add(reg.start());
        // A fixed pause gives the registry time to listen before the servers try to bind.
        Thread.sleep(1500);
        peers.add(start("sc", new String[0], "com.sun.wildcat.common.ScImpl", WIRING, "localhost"));
        peers.add(start("switch", new String[0], "tools.wrsmwcix_sim.WRSMWcixSim", WIRING, "127.0.0.1", "-l", "fmV1"));
        for (char n = 'a'; n <= 'c'; n++) {
            // Each proxy gets its node name as a system property and binds under that name, nodea
            // to nodec.
            peers.add(start("rp" + n, new String[] {"-Dwrsm.nodename=node" + n, "-Drsm.wiring=" + WIRING},
                            "com.sun.wildcat.fabric_management.wcrsmp.RP", "-p", "1099", "-l", "node" + n,
                            "-secure", "conf/proxy.security"));
        }
        waitFor("rmi://localhost:1099/ScRsm");
        waitFor("rmi://localhost:1099/127.0.0.1");
        waitFor("rmi://localhost:1099/nodec");
        // The hook runs when the test JVM exits and stops the fabric manager before the peers.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                stopFM();
                for (int i = 0; i < peers.size(); i++) {
                    ((Process) peers.get(i)).destroy();
                }
            }
        });
    }

    static void waitFor(String url) throws Exception {
        // Polls every 200 ms for up to 100 tries, about 20 seconds; any lookup failure counts as
        // not bound yet.
        for (int i = 0; i < 100; i++) {
            try {
                Naming.lookup(url);
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new Exception("not bound: " + url);
    }

    /** Starts a fabric manager "fab1" with the given flags and returns it once bound. */
    public static FabricManagerInterface startFM(String... flags) throws Exception {
        startPeers();
        // Stopped first, so the new manager is the only one binding fab1.
        stopFM();
        new File(DATA, "fab1/cfg").mkdirs();
        Files.copy(new File("target/data/security.info").toPath(), new File(DATA, "security.info").toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        List args = new ArrayList(Arrays.asList("-fname", "fab1", "-data_dir", DATA,
            "-base_app_dir", "target/app", "-switch_sim", "-proxy_sim"));
        args.addAll(Arrays.asList(flags));
        fm = start("fm", new String[0], "com.sun.wildcat.fabric_management.wcfm.FabricManager",
                   (String[]) args.toArray(new String[0]));
        for (int i = 0; i < 150; i++) {
            try {
                FabricManagerInterface f = (FabricManagerInterface) Naming.lookup("rmi://localhost:1099/fab1");
                // A lookup can still find the binding of a destroyed manager, so only an answered
                // call counts as started.
                f.getFabricName(admin());
                return f;
            } catch (Exception e) {
                // If the process has died its log is thrown at once, instead of waiting out 150
                // tries of 200 ms, about 30 seconds.
                if (!fm.isAlive()) {
                    throw new Exception("fabric manager exited: " + fmLog());
                }
                Thread.sleep(200);
            }
        }
        throw new Exception("fabric manager not bound: " + fmLog());
    }

    public static String fmLog() throws Exception {
        return new String(Files.readAllBytes(new File(RUN, "fm.log").toPath()));
    }

    public static Process fmProcess() {
        return fm;
    }

    public static void stopFM() {
        if (fm != null) {
            fm.destroy();
            try {
                // Waits up to 10 seconds for the process to end; an interrupt just ends the wait.
                fm.waitFor(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            fm = null;
        }
    }

    /** Deletes the RSM controllers that an earlier fabric left on the proxies of nodea to nodec. */
    public static void clearProxies() throws Exception {
        startPeers();
        SecurityCredential proxyUser = credential("rsmadmin", "rsmpw");
        for (char n = 'a'; n <= 'c'; n++) {
            RPApi proxy = (RPApi) Naming.lookup("rmi://localhost:1099/node" + n);
            int[] ids = proxy.getRsmControllers(proxyUser);
            for (int i = 0; i < ids.length; i++) {
                // Every RSM controller on each proxy is deleted, using the proxy login rsmadmin.
                proxy.deleteRsmController(proxyUser, new Integer(ids[i]));
            }
        }
    }

    /** Removes the fabric manager's saved state, so the next start begins anew. */
    public static void clearData() {
        stopFM();
        deleteTree(new File(DATA));
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        // Depth first, children before their directory; listFiles returns null for a plain file or
        // a missing path, which ends the recursion.
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        f.delete();
    }
}
