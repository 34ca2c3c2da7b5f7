/*
 * Stand-in for the interconnect hardware: the wiring description that the
 * system controller stand-in (stubs.sc.ScHardware) and the switch stand-in
 * (tools.wrsmwcix_sim.WRSMWcixSim) both read, and the FM node IDs that the
 * fabric manager sets on the domains and switches, which they share.
 *
 * A wiring description is a text file with one item per line; '#' starts a
 * comment:
 *
 *   domain <sc>:<letter> uniqueid=<n> nid=<n> slices=<min>-<max> wcis=<slot>/<wci>,...
 *   switch <name> uniqueid=<n> ports=<n>
 *   link <end> <end>
 *
 * A domain letter is one of a to r.  A link end is a WCI port,
 * <sc>:<letter>:<slot>/<wci>:<link>, or a switch port, <switch>:<port>.
 *
 * The FM node ID set on a domain or switch is kept in a file named after it
 * in the directory <description>.state, so every stand-in reading the same
 * description sees it.
 */
package stubs;

import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Wiring {

    /**
     * A domain of a system controller.
     */
    public static class Domain {
        public String key;
        public long uniqueId;
        public int nid;
        public int minSlice;
        public int maxSlice;
        public int[] safariPorts;
    }

    /**
     * A switch.
     */
    public static class Switch {
        public String name;
        public long uniqueId;
        public int ports;
    }

    /**
     * One end of a cable: a link of a WCI of a domain, or a switch port
     * (safariPort is then the port too).
     */
    public static class End {
        public String key;
        public int safariPort;
        public int link;
        public boolean isSwitch;
    }

    private File stateDir;
    private Map domains = new HashMap();
    private Map switches = new HashMap();
    private List links = new ArrayList();

    public Wiring(String file) throws IOException {
        stateDir = new File(file + ".state");
        stateDir.mkdirs();
        BufferedReader in = new BufferedReader(new FileReader(file));
        String line;
        while ((line = in.readLine()) != null) {
            int comment = line.indexOf('#');
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            StringTokenizer st = new StringTokenizer(line);
            if (!st.hasMoreTokens()) {
                continue;
            }
            String item = st.nextToken();
            if (item.equals("domain")) {
                Domain d = new Domain();
                d.key = st.nextToken();
                Map attrs = attributes(st);
                d.uniqueId = Long.parseLong((String) attrs.get("uniqueid"));
                d.nid = Integer.parseInt((String) attrs.get("nid"));
                String slices = (String) attrs.get("slices");
                d.minSlice = Integer.parseInt(slices.substring(0, slices.indexOf('-')));
                d.maxSlice = Integer.parseInt(slices.substring(slices.indexOf('-') + 1));
                StringTokenizer wcis = new StringTokenizer((String) attrs.get("wcis"), ",");
                d.safariPorts = new int[wcis.countTokens()];
                for (int i = 0; i < d.safariPorts.length; i++) {
                    d.safariPorts[i] = WCISafariPortUtil.convertToSafariPort(wcis.nextToken(), null);
                }
                domains.put(d.key, d);
            } else if (item.equals("switch")) {
                Switch s = new Switch();
                s.name = st.nextToken();
                Map attrs = attributes(st);
                s.uniqueId = Long.parseLong((String) attrs.get("uniqueid"));
                s.ports = Integer.parseInt((String) attrs.get("ports"));
                switches.put(s.name, s);
            } else if (item.equals("link")) {
                links.add(new End[] { parseEnd(st.nextToken()), parseEnd(st.nextToken()) });
            } else {
                in.close();
                throw new IOException("Unknown wiring item: " + line);
            }
        }
        in.close();
    }

    private static Map attributes(StringTokenizer st) {
        Map attrs = new HashMap();
        while (st.hasMoreTokens()) {
            String attr = st.nextToken();
            int eq = attr.indexOf('=');
            attrs.put(attr.substring(0, eq), attr.substring(eq + 1));
        }
        return attrs;
    }

    private static End parseEnd(String text) {
        StringTokenizer st = new StringTokenizer(text, ":");
        End end = new End();
        if (st.countTokens() == 2) {
            end.key = st.nextToken();
            end.isSwitch = true;
            end.safariPort = Integer.parseInt(st.nextToken());
            end.link = end.safariPort;
        } else {
            end.key = st.nextToken() + ":" + st.nextToken();
            end.safariPort = WCISafariPortUtil.convertToSafariPort(st.nextToken(), null);
            end.link = Integer.parseInt(st.nextToken());
        }
        return end;
    }

    /**
     * Returns the domain "sc:letter", null if it is not wired.
     */
    public Domain getDomain(String key) {
        return (Domain) domains.get(key);
    }

    public Switch getSwitch(String name) {
        return (Switch) switches.get(name);
    }

    /**
     * Returns the cables (End[2]) with an end on the given domain or switch,
     * each turned so that its first end is there.
     */
    public List getLinks(String key) {
        List result = new ArrayList();
        for (int i = 0; i < links.size(); i++) {
            End[] ends = (End[]) links.get(i);
            if (ends[0].key.equals(key)) {
                result.add(ends);
            } else if (ends[1].key.equals(key)) {
                result.add(new End[] { ends[1], ends[0] });
            }
        }
        return result;
    }

    /**
     * Returns the FM node ID set on the domain or switch, -1 if none is.
     */
    public long getFmNodeId(String key) throws IOException {
        File file = new File(stateDir, key);
        if (!file.exists()) {
            return -1;
        }
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            return Long.parseLong(in.readLine().trim());
        } finally {
            in.close();
        }
    }

    /**
     * Returns the domain or switch the FM node ID is set on, null if none.
     */
    public String getKey(long fmNodeId) throws IOException {
        String[] keys = stateDir.list();
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (getFmNodeId(keys[i]) == fmNodeId) {
                return keys[i];
            }
        }
        return null;
    }

    public void setFmNodeId(String key, long id) throws IOException {
        FileWriter out = new FileWriter(new File(stateDir, key));
        out.write(String.valueOf(id));
        out.close();
    }
}
