/*
 * Stand-in for a system controller's interface to the interconnect
 * hardware, which ScImpl reaches through the native library WcApp
 * (ScNatv).  The stand-in library stubs/native/WcApp.c forwards each
 * ScNatv call to the static method of the same name here.
 *
 * The hardware is read from a wiring description (see stubs.Wiring) named
 * by ScImpl's arguments: <wiring file> <sc name>.  Domain numbers are the
 * domain letters a to r counted from 0.  Discovery completes as soon as it
 * is started, since the wiring is known; LEDs are kept per domain.
 */
package stubs.sc;

import com.sun.wildcat.common.DiscoveryLink;
import com.sun.wildcat.common.FabricManagerException;
import com.sun.wildcat.common.LinkEndPoint;
import com.sun.wildcat.common.WciInventory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import stubs.Wiring;

public class ScHardware {

    private static final String USAGE = "usage: ScImpl <wiring file> <sc name>";

    private static Wiring wiring;
    private static String scName;

    /**
     * LED state ("mask value flash") keyed by domain and port.
     */
    private static Map leds = new HashMap();

    /**
     * Read the wiring description; returns 0, or 1 on a bad argument.
     */
    public static int init(String[] args) {
        if (args.length != 2) {
            System.err.println(USAGE);
            return 1;
        }
        try {
            wiring = new Wiring(args[0]);
            scName = args[1];
        } catch (Exception e) {
            System.err.println("Could not read the wiring: " + e);
            return 1;
        }
        return 0;
    }

    private static String domainKey(int mode) {
        return scName + ":" + (char) ('a' + mode);
    }

    private static Wiring.Domain domain(int mode) throws FabricManagerException {
        Wiring.Domain d = wiring.getDomain(domainKey(mode));
        if (d == null) {
            throw new FabricManagerException("no domain " + domainKey(mode), 0);
        }
        return d;
    }

    /**
     * Check that the ports are WCIs of the domain.
     */
    private static void checkPorts(int mode, int[] ports) throws FabricManagerException {
        int[] wcis = domain(mode).safariPorts;
        for (int i = 0; i < ports.length; i++) {
            boolean found = false;
            for (int j = 0; j < wcis.length; j++) {
                found = found || wcis[j] == ports[i];
            }
            if (!found) {
                throw new FabricManagerException("invalid port id " + ports[i] + " on "
                                                 + domainKey(mode), 0);
            }
        }
    }

    public static void startDiscovery(int mode) throws FabricManagerException {
        domain(mode);
    }

    public static void startDiscovery(int mode, int[] ports) throws FabricManagerException {
        checkPorts(mode, ports);
    }

    public static void stopDiscovery(int mode) throws FabricManagerException {
        domain(mode);
    }

    public static void stopDiscovery(int mode, int[] ports) throws FabricManagerException {
        checkPorts(mode, ports);
    }

    public static boolean isDiscoveryDone(int mode) throws FabricManagerException {
        domain(mode);
        return true;
    }

    public static boolean isDiscoveryDone(int mode, int[] ports) throws FabricManagerException {
        checkPorts(mode, ports);
        return true;
    }

    /**
     * Returns the cable on the given link of the WCI, as seen from the
     * domain, null if there is none.
     */
    public static DiscoveryLink getDiscoveryDatum(int mode, int port, int link)
        throws FabricManagerException {
        checkPorts(mode, new int[] { port });
        try {
            List cables = wiring.getLinks(domainKey(mode));
            for (int i = 0; i < cables.size(); i++) {
                Wiring.End[] ends = (Wiring.End[]) cables.get(i);
                if (ends[0].safariPort == port && ends[0].link == link) {
                    return new DiscoveryLink(
                        new LinkEndPoint(wiring.getFmNodeId(ends[0].key), port, link, 0),
                        new LinkEndPoint(wiring.getFmNodeId(ends[1].key), ends[1].safariPort,
                                         ends[1].link, 0),
                        0);
                }
            }
        } catch (java.io.IOException e) {
            throw new FabricManagerException(e.toString(), 0);
        }
        return null;
    }

    public static WciInventory getInventory(int mode) throws FabricManagerException {
        return new WciInventory(domain(mode).safariPorts);
    }

    public static int[] getSafariPortIds(int mode) throws FabricManagerException {
        return domain(mode).safariPorts;
    }

    public static int[] getAvailNcSlices(int mode) throws FabricManagerException {
        Wiring.Domain d = domain(mode);
        int[] slices = new int[d.maxSlice - d.minSlice + 1];
        for (int i = 0; i < slices.length; i++) {
            slices[i] = d.minSlice + i;
        }
        return slices;
    }

    public static int getMaxNcSliceNum(int mode) throws FabricManagerException {
        return domain(mode).maxSlice;
    }

    public static int getMinNcSliceNum(int mode) throws FabricManagerException {
        return domain(mode).minSlice;
    }

    public static long getFmNodeId(int mode) throws FabricManagerException {
        domain(mode);
        try {
            return wiring.getFmNodeId(domainKey(mode));
        } catch (java.io.IOException e) {
            throw new FabricManagerException(e.toString(), 0);
        }
    }

    public static void setFmNodeId(int mode, long id) throws FabricManagerException {
        domain(mode);
        try {
            wiring.setFmNodeId(domainKey(mode), id);
        } catch (java.io.IOException e) {
            throw new FabricManagerException(e.toString(), 0);
        }
    }

    public static int getNid(int mode) throws FabricManagerException {
        return domain(mode).nid;
    }

    /**
     * The system controller's sign-in: the user must be in the system's
     * group of the given name.  The password is not checked.
     */
    public static boolean authenticateUser(String userName, String userData, String group) {
        if (userName == null) {
            return false;
        }
        try {
            Process proc = Runtime.getRuntime().exec(new String[] { "id", "-Gn", userName });
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = in.readLine();
            proc.waitFor();
            StringTokenizer groups = new StringTokenizer(line == null ? "" : line);
            while (groups.hasMoreTokens()) {
                if (groups.nextToken().equals(group)) {
                    return true;
                }
            }
        } catch (Exception e) {
            System.err.println("Could not check the groups of " + userName + ": " + e);
        }
        return false;
    }

    public static void setLeds(int mode, int mask, int value, int flash)
        throws FabricManagerException {
        domain(mode);
        leds.put(domainKey(mode) + ":" + mask, value + " " + flash);
    }

    public static long getUniqueId(int mode) throws FabricManagerException {
        return domain(mode).uniqueId;
    }
}
