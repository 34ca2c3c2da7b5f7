/*
 * Stand-in for the host console's agent module of the fabric manager
 * console add-on (module wci-fmconf).  It answers the add-on's ad-hoc
 * commands by calling the fabric manager over RMI (FabricManagerInterface,
 * with the credential it is configured with) and turning the results into
 * the add-on's fmconf.common objects, serves the module's fm.properties
 * values, and keeps a folder of XML configurations for the file commands.
 * As the host does, it watches the fabric: every few seconds it reads the
 * saved fabric XML's change time and asks the RSM proxy of each member's
 * host for its links, and keeps the alarms (fabric XML changed, link state
 * changed) and host states (down when the proxy does not answer) that the
 * console's host stand-in asks for.
 * The wire protocol is the one of the stand-in SMRawDataRequest: one TCP
 * connection per request, a first line naming it, then serialized objects.
 *
 * usage: FmAgent <settings file>   (see stubs/agent.properties)
 */
package stubs.agent;

import com.sun.symon.apps.wci.fmconf.common.SMFmAbsentHW;
import com.sun.symon.apps.wci.fmconf.common.SMFmException;
import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmRemoteEnd;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkSetData;
import com.sun.symon.base.client.alarm.SMAlarmObjectData;
import com.sun.symon.base.client.alarm.SMAlarmObjectRequest;
import com.sun.symon.base.client.alarm.SMAlarmStatusData;
import com.sun.symon.base.client.topology.SMTopologyEntityViewData;
import com.sun.symon.base.client.topology.SMTopologyRequest;
import com.sun.symon.base.server.types.StInteger;
import com.sun.symon.base.server.types.StString;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.AbsentHWInterface;
import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.FMException;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;
import com.sun.wildcat.fabric_management.common.PartitionDataInterface;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.RouteDataInterface;
import com.sun.wildcat.fabric_management.common.WCI;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;
import com.sun.wildcat.fabric_management.common.WciDataInterface;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;
import com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class FmAgent {

    private static final String COMMAND_PREFIX = "runadhoccommand.";

    /** Agent-side exception ids of SMFmException. */
    private static final int UNKNOWN_EX = 100;
    private static final int UNREACHABLE_FM_EX = 101;
    private static final int FAILED_PROBE_READ_EX = 102;
    private static final int INVALID_ARGS_EX = 103;

    /** Console chassis codes by fabric manager node type; 5 is a switch. */
    private static final int[] CHASSIS_OF_NODE_TYPE = { 0, 1, 1, 2, 3, 3, 4, 5 };

    /** WCI modes as the console reads them: 0 is idle, 2 is in use. */
    private static final int WCI_IDLE = 0;
    private static final int WCI_IN_USE = 2;

    private static final long WATCH_MILLIS = 2000;
    private static final String FMCONF_ALARM = "fmconf";
    private static final String LINK_STATUS_MO = "node/cluster/linkStatusTable/linkStatusEntry";
    private static final String LINK_STATUS_URL = "/" + LINK_STATUS_MO + "/linkStatus#";
    /** RSM driver link states by LinkData_kstat status: unknown, ok, error. */
    private static final String[] LINK_STATES = { "notthere", "up", "down" };

    private Properties settings;
    private SecurityCredential credential = new SecurityCredential();
    private SecurityCredential proxyCredential = new SecurityCredential();
    private File configDir;

    /** The current alarm (SMAlarmObjectData) of each thing watched. */
    private Map alarms = new HashMap();
    /** Entity view (SMTopologyEntityViewData) of each member's host. */
    private Map views = new HashMap();
    /** RSM driver link state of each link, "host,controllerId,safariPortId,port". */
    private Map linkStates = new HashMap();
    private int lastAlarmId;
    private long xmlTime = -1;
    /** Ad-hoc commands being served: the fabric XML changes they make are the console's own. */
    private int commandsRunning;

    public FmAgent(Properties settings) {
        this.settings = settings;
        credential.setUsername(settings.getProperty("user"));
        credential.setPasswd(settings.getProperty("password"));
        configDir = new File(settings.getProperty("config_dir"));
        String login = settings.getProperty("proxy_login");
        proxyCredential.setUsername(login.substring(0, login.indexOf(':')));
        proxyCredential.setPasswd(login.substring(login.indexOf(':') + 1));
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: FmAgent <settings file>");
            System.exit(2);
        }
        Properties settings = new Properties();
        InputStream in = new FileInputStream(args[0]);
        settings.load(in);
        in.close();
        final FmAgent agent = new FmAgent(settings);
        ServerSocket server = new ServerSocket(Integer.parseInt(settings.getProperty("port")));
        System.out.println("FmAgent listening on port " + server.getLocalPort());
        Thread watcher = new Thread() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(WATCH_MILLIS);
                        agent.watch();
                    } catch (Exception e) {
                        System.out.println("FmAgent: " + e);
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
        while (true) {
            final Socket sock = server.accept();
            new Thread() {
                public void run() {
                    agent.serve(sock);
                }
            }.start();
        }
    }

    /**
     * Answers one request and closes the connection.
     */
    void serve(Socket sock) {
        try {
            String line = readLine(sock.getInputStream());
            // the console reads the stream header before it writes anything
            ObjectOutputStream oos = new ObjectOutputStream(sock.getOutputStream());
            oos.flush();
            Object reply;
            if (line.startsWith("GET ")) {
                reply = getValue(line.substring(4));
            } else if (line.startsWith("SET ")) {
                new ObjectInputStream(sock.getInputStream()).readObject();
                reply = new Vector();
            } else {
                commandRunning(1);
                try {
                    reply = runCommand(line.substring(line.indexOf(COMMAND_PREFIX) + COMMAND_PREFIX.length()),
                                       sock);
                } finally {
                    commandRunning(-1);
                }
            }
            oos.writeObject(reply);
            oos.flush();
        } catch (Exception e) {
            System.out.println("FmAgent: " + e);
        } finally {
            try {
                sock.close();
            } catch (IOException e) {
            }
        }
    }

    // the first line, read byte by byte: serialized objects follow it
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        return line.toString("UTF-8");
    }

    /**
     * The value of a property of fm.properties, or the reason there is none.
     */
    private Object getValue(String url) {
        try {
            Vector value = new Vector();
            if (url.equals(SMAlarmObjectRequest.ALARMS_URL)) {
                synchronized (this) {
                    value.addAll(alarms.values());
                }
            } else if (url.equals(SMTopologyRequest.TOPOLOGY_URL)) {
                synchronized (this) {
                    value.addAll(views.values());
                }
            } else if (url.indexOf(LINK_STATUS_URL) >= 0) {
                String link = url.substring(url.indexOf(LINK_STATUS_URL) + LINK_STATUS_URL.length());
                synchronized (this) {
                    value.add(new StString((String)linkStates.get(link)));
                }
            } else if (url.endsWith("/fm.properties/name#0")) {
                value.add(new StString(fm().getFabricName(credential)));
            } else if (url.endsWith("/fm.properties/fabricXMLFileModTime#0")) {
                value.add(new StInteger(xmlTime()));
            } else {
                return "no such property: " + url;
            }
            return value;
        } catch (Exception e) {
            return url + ": " + e;
        }
    }

    private FabricManagerInterface fm() throws Exception {
        return (FabricManagerInterface)Naming.lookup(settings.getProperty("fm"));
    }

    /**
     * Runs an ad-hoc command: ["CPT", result], ["EXC", SMFmException] or
     * ["ABS", SMFmAbsentHW].
     */
    private Vector runCommand(String command, Socket sock) {
        Vector reply = new Vector();
        Vector request;
        try {
            // GetFabricsList sends no request
            request = command.equals("GetFabricsList") ? new Vector()
                : (Vector)new ObjectInputStream(sock.getInputStream()).readObject();
        } catch (Exception e) {
            reply.add("EXC");
            reply.add(new SMFmException(command + ": " + e, FAILED_PROBE_READ_EX, null));
            return reply;
        }
        try {
            Object result = run(command, request);
            if (result instanceof SMFmAbsentHW) {
                reply.add("ABS");
            } else {
                reply.add("CPT");
            }
            if (result != null) {
                reply.add(result);
            }
        } catch (FMException e) {
            reply.add("EXC");
            reply.add(new SMFmException(e.getMessage(), e.getExceptionID(), new HashMap(e.getDataValues())));
        } catch (RemoteException e) {
            reply.add("EXC");
            reply.add(new SMFmException(e.getMessage(), UNREACHABLE_FM_EX, null));
        } catch (NotBoundException e) {
            reply.add("EXC");
            reply.add(new SMFmException(e.getMessage(), UNREACHABLE_FM_EX, null));
        } catch (ClassCastException e) {
            reply.add("EXC");
            reply.add(new SMFmException(command + ": " + e.getMessage(), INVALID_ARGS_EX, null));
        } catch (IndexOutOfBoundsException e) {
            reply.add("EXC");
            reply.add(new SMFmException(command + ": " + e.getMessage(), INVALID_ARGS_EX, null));
        } catch (Exception e) {
            reply.add("EXC");
            reply.add(new SMFmException(command + ": " + e, UNKNOWN_EX, null));
        }
        return reply;
    }

    private Object run(String cmd, Vector req) throws Exception {
        FabricManagerInterface fm = fm();
        if (cmd.equals("GetFabricsList")) {
            return new Vector(Arrays.asList(new String[] { fm.getFabricName(credential) }));
        } else if (cmd.equals("GetFabricObject")) {
            if (((Boolean)req.get(0)).booleanValue()) {
                fm.refreshLinks(credential);
                fm.refreshRoutes(credential);
            }
            return fabricData(fm);
        } else if (cmd.equals("GetFileList")) {
            String[] names = new File(configDir, (String)req.get(0)).list();
            Vector files = new Vector();
            if (names != null) {
                Arrays.sort(names);
                files.addAll(Arrays.asList(names));
            }
            return files;
        } else if (cmd.equals("GetTextFile")) {
            return readFile(new File(new File(configDir, (String)req.get(0)), (String)req.get(1)));
        } else if (cmd.equals("SaveTextFile")) {
            File folder = new File(configDir, (String)req.get(0));
            folder.mkdirs();
            FileWriter out = new FileWriter(new File(folder, (String)req.get(1)));
            out.write((char[])req.get(2));
            out.close();
            return null;
        } else if (cmd.equals("ApplyCfgToFab")) {
            File file = new File(new File(configDir, fm.getFabricName(credential)),
                                 new String((char[])req.get(0)));
            return absent(fm.changeFabric(credential, new StringBuffer(new String(readFile(file)))));
        } else if (cmd.equals("CreatePartition")) {
            String name = (String)req.get(0);
            fm.createPartition(credential, name, ((Integer)req.get(1)).intValue(),
                               ((Integer)req.get(2)).intValue(), ((Integer)req.get(3)).intValue(),
                               FabricManagerInterface.DEFAULT_WCI_STRIPE_LEVEL,
                               (req.size() > 4) ? (String)req.get(4) : null,
                               FabricManagerInterface.FM_CALCULATED_PARTITION_ID, 0);
            return partitionData(fm, name);
        } else if (cmd.equals("DeletePartition")) {
            fm.deletePartition(credential, (String)req.get(0));
            return null;
        } else if (cmd.equals("UpgradePartitionMap")) {
            // WCIs come as "slot:wci", the fabric manager reads "slot/wci"
            Map wcis = new HashMap();
            Iterator iter = ((Map)req.get(1)).entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String[] slotWcis = (String[])((String[])entry.getValue()).clone();
                for (int i = 0; i < slotWcis.length; i++) {
                    slotWcis[i] = slotWcis[i].replace(':', '/');
                }
                wcis.put(nodeKey((String)entry.getKey()), slotWcis);
            }
            Map slices = new HashMap();
            iter = ((Map)req.get(2)).entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                slices.put(nodeKey((String)entry.getKey()), entry.getValue());
            }
            String name = (String)req.get(0);
            return upgraded(fm, name, fm.upgradePartition(credential, name, wcis, slices));
        } else if (cmd.equals("UpgradePartitionList")) {
            List links = (List)req.get(1);
            String name = (String)req.get(0);
            return upgraded(fm, name, fm.upgradePartitionLinks(credential, name,
                (String[])links.toArray(new String[links.size()]), (Map)req.get(2)));
        } else if (cmd.equals("UpgradePartitionStripe")) {
            String name = (String)req.get(0);
            return upgraded(fm, name, fm.upgradePartition(credential, name,
                ((Integer)req.get(1)).intValue(), -1, null, null));
        } else if (cmd.equals("DowngradePartition")) {
            String name = (String)req.get(0);
            String[] nodes = nodeKeys((List)req.get(1));
            return upgraded(fm, name, fm.downgradePartition(credential, name, nodes));
        } else if (cmd.equals("UpdateNodes")) {
            List ids = (List)req.get(0);
            NodeDataInterface[] nodes = fm.getMembers(credential, nodeKeys(ids));
            Map result = new HashMap();
            for (int i = 0; i < nodes.length; i++) {
                result.put(ids.get(i), nodeData(nodes[i]));
            }
            return result;
        } else if (cmd.equals("UpdatePartition")) {
            return upgraded(fm, (String)req.get(0), null);
        } else if (cmd.equals("StartDiscovery")) {
            return new Integer(fm.startDiscovery(credential, (Map)req.get(0)));
        } else if (cmd.equals("IsDiscoveryDone")) {
            return Boolean.valueOf(fm.isDiscoveryDone(credential));
        } else if (cmd.equals("StopDiscovery")) {
            fm.stopDiscovery(credential);
            return null;
        } else if (cmd.equals("GetDiscoveryData")) {
            String[] links = fm.getStringDiscoveryData(credential);
            Vector ends = new Vector();
            for (int i = 0; links != null && i < links.length; i++) {
                int sep = links[i].indexOf('=');
                ends.add(new SMFmRemoteEnd[] { remoteEnd(links[i].substring(0, sep)),
                                               remoteEnd(links[i].substring(sep + 1)) });
            }
            return ends;
        } else if (cmd.equals("AddNodeToFabric")) {
            String scHost = (String)req.get(1);
            String domain = (String)req.get(2);
            Map properties = new HashMap();
            String[] keys = { "ipAddress", "netmask", "gateway" };
            for (int i = 0; i < keys.length; i++) {
                properties.put(keys[i], req.get(5 + i));
            }
            properties.put("serialNumber", req.get(9));
            properties.put("area", req.get(10));
            properties.put("description", req.get(11));
            fm.addNodeToFabric(credential, scHost, domain.equals("") ? null : domain,
                               settings.getProperty("sc_login"), ((Integer)req.get(8)).intValue(),
                               (String)req.get(11), (String)req.get(3),
                               settings.getProperty("proxy_login"), properties);
            return nodeData(fm.getMember(credential, scHost, domain));
        } else if (cmd.equals("RemNodeFromFabric")) {
            fm.removeNodeFromFabric(credential, nodeKeys((List)req.get(0)));
            return null;
        } else if (cmd.equals("UpdateNodeProperties")) {
            // the console sends only the properties it changes: the node keeps its others
            Map properties = ((Node)fm.getMember(credential, (String)req.get(0), (String)req.get(1))).getProperties();
            properties = (properties == null ? new HashMap() : new HashMap(properties));
            properties.putAll((Map)req.get(2));
            fm.setNodeProperties(credential, (String)req.get(0), (String)req.get(1), properties);
            return nodeData(fm.getMember(credential, (String)req.get(0), (String)req.get(1)));
        } else if (cmd.equals("UpdateNodeNCSlices")) {
            // the slices of the node in each partition it is a member of: the fabric manager
            // gives a node its slices as it joins a partition, so it leaves and joins again
            String key = nodeKey(req.get(0) + ":" + req.get(1));
            PartitionDataInterface[] partitions = fm.getPartitions(credential);
            for (int i = 0; partitions != null && i < partitions.length; i++) {
                NodeDataInterface[] members = partitions[i].getMembers();
                for (int j = 0; j < members.length; j++) {
                    if (((Node)members[j]).getSCNameAndDomain().equals(key)) {
                        // the fabric manager takes the partition first
                        fm.downgradePartition(credential, partitions[i].getName(), new String[] { key });
                        fm.addNCSlices(credential, partitions[i].getName(), key,
                                       ((Integer)req.get(2)).intValue());
                    }
                }
            }
            return nodeData(fm.getMember(credential, (String)req.get(0), (String)req.get(1)));
        }
        throw new SMFmException("unknown command " + cmd, INVALID_ARGS_EX, null);
    }

    /**
     * One look at the fabric: the saved fabric XML's change time, then the
     * links of each member's host as its RSM proxy reports them.
     */
    void watch() throws Exception {
        synchronized (this) {
            long time = xmlTime();
            if (commandsRunning == 0 && xmlTime != -1 && time != xmlTime) {
                raise(FMCONF_ALARM, "wci-fmconf", "", "fabricXMLFileModStatus", "");
            }
            if (commandsRunning == 0) {
                xmlTime = time;
            }
        }
        NodeDataInterface[] members = fm().getMembers(credential);
        for (int i = 0; i < members.length; i++) {
            String host = members[i].getSolarisHostname();
            if (host == null || ((Node)members[i]).getChassisType() == FabricManagerInterface.NODE_TYPE_WCIX) {
                continue;
            }
            // the host is down when its proxy does not answer
            String state = "Up";
            RPApi proxy = null;
            int[] controllers = new int[0];
            try {
                proxy = (RPApi)Naming.lookup(settings.getProperty("proxies") + host);
                controllers = proxy.getRsmControllers(proxyCredential);
            } catch (Exception e) {
                state = "Down";
            }
            for (int c = 0; c < controllers.length; c++) {
                LinkData_kstat[] links;
                try {
                    links = proxy.getLinks(proxyCredential, new Integer(controllers[c]));
                } catch (Exception e) {
                    // the controller went away since it was listed
                    continue;
                }
                for (int l = 0; links != null && l < links.length; l++) {
                    watchLink(host, controllers[c] + "," + links[l].localSafariPortId + ","
                              + links[l].localPortNumber, LINK_STATES[links[l].status]);
                }
            }
            synchronized (this) {
                SMTopologyEntityViewData view = (SMTopologyEntityViewData)views.get(host);
                if (view == null || !view.getAlarmStatusInfo().getStateString().equals(state)) {
                    views.put(host, new SMTopologyEntityViewData(
                        new SMAlarmStatusData(state, (int)(System.currentTimeMillis() / 1000))));
                }
            }
        }
    }

    private long xmlTime() {
        return new File(settings.getProperty("fabric_xml")).lastModified() / 1000;
    }

    // when the last command ends, the fabric XML as it left it is known to the console
    private synchronized void commandRunning(int change) {
        commandsRunning += change;
        if (commandsRunning == 0) {
            xmlTime = xmlTime();
        }
    }

    // a link that leaves the up state opens an alarm, one that comes back closes it
    private synchronized void watchLink(String host, String link, String state) {
        String key = host + "," + link;
        linkStates.put(key, state);
        SMAlarmObjectData alarm = (SMAlarmObjectData)alarms.get(key);
        boolean open = alarm != null && alarm.getAlarmState().equals("O");
        if (!state.equals("up") && !open) {
            raise(key, "wci-wrsm", host, "linkStatus", link);
        } else if (state.equals("up") && open) {
            alarms.put(key, new SMAlarmObjectData("wci-wrsm", "0", LINK_STATUS_MO, "linkStatus", link, host,
                                                  alarm.getMoURL(), "C", "Critical", alarm.getAlarmId()));
        }
    }

    // an open alarm under a new id; the link status URL names the link by its key
    private void raise(String key, String module, String host, String property, String instance) {
        boolean link = module.equals("wci-wrsm");
        alarms.put(key, new SMAlarmObjectData(module, "0", link ? LINK_STATUS_MO : "", property, instance, host,
                                              link ? "snmp://" + host + "/mod/" + module + LINK_STATUS_URL + key : "",
                                              "O", "Critical", String.valueOf(++lastAlarmId)));
    }

    private static char[] readFile(File file) throws IOException {
        FileReader in = new FileReader(file);
        StringBuffer text = new StringBuffer();
        char[] buf = new char[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            text.append(buf, 0, n);
        }
        in.close();
        return text.toString().toCharArray();
    }

    // "host:" (a switch, which has no domain) is known to the fabric manager as "host"
    private static String nodeKey(String id) {
        return id.endsWith(":") ? id.substring(0, id.length() - 1) : id;
    }

    private static String[] nodeKeys(List ids) {
        String[] keys = new String[ids.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = nodeKey((String)ids.get(i));
        }
        return keys;
    }

    /**
     * Missing hardware as the console reads it, null when nothing is missing.
     */
    private static SMFmAbsentHW absent(AbsentHWInterface hw) {
        if (hw == null || (hw.getMissingLinks().length == 0 && hw.getMissingWCIs().length == 0
                           && hw.missingWCIXSwitchCount() == 0 && hw.missingCentralSwitchCount() == 0
                           && hw.missingComputeNodeCount() == 0)) {
            return null;
        }
        return new SMFmAbsentHW(hw.getMissingLinks(), hw.getMissingWCIs(), hw.missingWCIXSwitchCount(),
                                hw.missingCentralSwitchCount(), hw.missingComputeNodeCount());
    }

    // the partition after a change, its links as the proxies report them, or the hardware the
    // change missed
    private Object upgraded(FabricManagerInterface fm, String name, AbsentHWInterface hw) throws Exception {
        SMFmAbsentHW missing = absent(hw);
        if (missing != null) {
            return missing;
        }
        fm.refreshLinks(credential, name);
        fm.refreshRoutes(credential, name);
        return partitionData(fm, name);
    }

    private SMFmFabricData fabricData(FabricManagerInterface fm) throws Exception {
        SMFmFabricData fd = new SMFmFabricData();
        fd.setFabricName(fm.getFabricName(credential));
        NodeDataInterface[] members = fm.getMembers(credential);
        for (int i = 0; i < members.length; i++) {
            fd.addMember(nodeData(members[i]));
        }
        PartitionDataInterface[] partitions = fm.getPartitions(credential);
        for (int i = 0; partitions != null && i < partitions.length; i++) {
            fd.addPartition(partitionData(partitions[i], fd));
        }
        return fd;
    }

    private SMFmPartitionData partitionData(FabricManagerInterface fm, String name) throws Exception {
        return partitionData(fm.getPartition(credential, name), fabricData(fm));
    }

    /**
     * The partition's members are the fabric's member objects.
     */
    private static SMFmPartitionData partitionData(PartitionDataInterface pd, SMFmFabricData fd) {
        Vector nodes = new Vector();
        NodeDataInterface[] members = pd.getMembers();
        for (int i = 0; i < members.length; i++) {
            Node node = (Node)members[i];
            SMFmNodeData member = fd.getMemberByName(node.getSCName(), node.getSCDomain());
            nodes.add((member != null) ? member : nodeData(node));
        }
        Vector links = links(pd.getLinks());
        Vector routes = new Vector();
        RouteDataInterface[] rd = pd.getRoutes();
        for (int i = 0; rd != null && i < rd.length; i++) {
            String[] ends = rd[i].getEndPoints().split("=");
            routes.add(new SMFmWciLinkSetData(new String[] { Node.getSCName(ends[0]), Node.getSCName(ends[1]) },
                                              new String[] { domain(ends[0]), domain(ends[1]) },
                                              links(rd[i].getLinks())));
        }
        return new SMFmPartitionData(pd.getName(), pd.getPartitionType(), pd.getTopologyType(),
                                     pd.getLinkStripingLevel(), nodes, links, routes);
    }

    // the domain of "sc:domain", "" for a switch or a domain "null"
    private static String domain(String scNameAndDomain) {
        String domain = (scNameAndDomain.indexOf(':') < 0) ? null : Node.getSCDomain(scNameAndDomain);
        return (domain == null || domain.equals("null")) ? "" : domain;
    }

    /**
     * Links as the fabric manager writes them, "endA=endB=STATUS".
     */
    private static Vector links(String[] links) {
        Vector result = new Vector();
        for (int i = 0; links != null && i < links.length; i++) {
            ReserveLink link = new ReserveLink(links[i]);
            EndPoint[] ends = { link.getEndPointA(), link.getEndPointB() };
            String status = link.getLinkStatusString();
            result.add(new SMFmWciLinkData(
                new String[] { ends[0].getSCName(), ends[1].getSCName() },
                new String[] { String.valueOf(ends[0].getSCDomain() == null ? "" : ends[0].getSCDomain()),
                               String.valueOf(ends[1].getSCDomain() == null ? "" : ends[1].getSCDomain()) },
                new int[] { ends[0].getWCI().getSlot(), ends[1].getWCI().getSlot() },
                new int[] { ends[0].getWCI().getID(), ends[1].getWCI().getID() },
                new int[] { ends[0].getPort(), ends[1].getPort() },
                status.equals("UP") ? PartitionDataInterface.LINK_STATUS_UP
                : status.equals("DOWN") ? PartitionDataInterface.LINK_STATUS_DOWN
                : PartitionDataInterface.LINK_STATUS_NOT_THERE));
        }
        return result;
    }

    private static SMFmRemoteEnd remoteEnd(String end) {
        EndPoint ep = new EndPoint(end);
        return new SMFmRemoteEnd(ep.getSCName(), ep.getSCDomain() == null ? "" : ep.getSCDomain(),
                                 ep.getWCI().getSlot(), ep.getWCI().getID(), ep.getPort());
    }

    private static SMFmNodeData nodeData(NodeDataInterface member) {
        Node node = (Node)member;
        SMFmNodeData nd = new SMFmNodeData(node.getSCName(), node.getSCDomain());
        nd.setHostName(node.getSolarisHostname() == null ? "" : node.getSolarisHostname());
        if (node.getProperties() != null && node.getProperties().get("ipAddress") != null) {
            nd.setIpAddress((String)node.getProperties().get("ipAddress"));
        }
        nd.setNodeType(node.getChassisType());
        nd.setChassisType(CHASSIS_OF_NODE_TYPE[node.getChassisType()]);
        nd.setOpMode(node.inPartition() ? FabricManagerInterface.PARTITION_TYPE_RSM
                     : FabricManagerInterface.PARTITION_TYPE_UNKNOWN);
        nd.setIdleWcis(wciData(node, node.getIdleWcis(), WCI_IDLE));
        nd.setInUseWcis(wciData(node, node.getInUseWcis(), WCI_IN_USE));
        return nd;
    }

    private static List wciData(Node node, WciDataInterface[] wcis, int mode) {
        Vector result = new Vector();
        for (int i = 0; i < wcis.length; i++) {
            int port = ((WCI)wcis[i]).getSafariPortID();
            result.add(new SMFmWciData(WCISafariPortUtil.getSlotNumber(port, node.getType()),
                                       WCISafariPortUtil.getWciNumber(port, node.getType()), mode));
        }
        return result;
    }
}
