/*
 * Stand-in for a WCIX switch and its switch controller service, which the
 * fabric manager reaches over RMI through SwitchRsmIntf (the existing
 * WRSMWcixSim_Stub is the stub RMI uses for it).  It reads the same wiring
 * description as the system controller stand-in (see stubs.Wiring), keeps
 * its FM node ID there, keeps the RsmSwitchConfig each partition sets and
 * the state of its ports, and answers discovery from the wiring.
 *
 * usage: WRSMWcixSim <wiring file> <switch name> [-p registry port]
 *                    [-l lookup name]
 * It binds itself under the switch name, which is where the fabric manager
 * looks with -switch_sim, and under the lookup name if one is given.
 *
 * Port status values returned by getStatus: PORT_DISABLED, PORT_NO_CABLE
 * (enabled, nothing cabled to it) and PORT_CABLED.
 */
package tools.wrsmwcix_sim;

import com.sun.wildcat.common.DiscoveryLink;
import com.sun.wildcat.common.FabricManagerException;
import com.sun.wildcat.common.LinkEndPoint;
import com.sun.wildcat.common.MemberInfo;
import com.sun.wildcat.common.RegistryUtils;
import com.sun.wildcat.common.RsmSwitchConfig;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.common.SwitchRsmIntf;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubs.Wiring;

/**
 * Answers the fabric manager's switch calls from a wiring description plus in-memory state:
 * per-port enable flags and LED values, sized from the wiring's port count with all ports enabled
 * at construction, and the partition configurations, capped at eight. Cable questions rescan the
 * wiring's cables for the switch on each call, matching a cable's near-end link number to the
 * port, so disabling a port only hides its cable from discovery and status. A partition's ports
 * are the indices of its non-null member entries, and a port's partition is found by scanning the
 * stored configurations for the first one with a member on that port.
 */
public class WRSMWcixSim extends UnicastRemoteObject implements SwitchRsmIntf {

    public static final int PORT_DISABLED = 0;
    public static final int PORT_NO_CABLE = 1;
    public static final int PORT_CABLED = 2;

    /**
     * Partitions a switch can hold.
     */
    private static final int MAX_PARTITIONS = 8;

    private Wiring wiring;
    private Wiring.Switch sw;
    private boolean[] enabled;
    private int[] leds;

    /**
     * RsmSwitchConfig keyed by partition ID (Integer).
     */
    private Map configs = new HashMap();

    public WRSMWcixSim(Wiring wiring, String name) throws RemoteException, IOException {
        this.wiring = wiring;
        sw = wiring.getSwitch(name);
        if (sw == null) {
            throw new IOException("no switch " + name + " in the wiring");
        }
        enabled = new boolean[sw.ports];
        leds = new int[sw.ports];
        for (int i = 0; i < sw.ports; i++) {
            enabled[i] = true;
        }
    }

    private void checkPort(int port) throws FabricManagerException {
        if (port < 0 || port >= sw.ports) {
            throw new FabricManagerException("invalid port " + port + " on " + sw.name, 0);
        }
    }

    private boolean cabled(int port) {
        List cables = wiring.getLinks(sw.name);
        for (int i = 0; i < cables.size(); i++) {
            if (((Wiring.End[]) cables.get(i))[0].link == port) {
                return true;
            }
        }
        return false;
    }

    public void setLed(SecurityCredential credential, int portNum, int ledState)
        throws RemoteException, FabricManagerException {
        checkPort(portNum);
        leds[portNum] = ledState;
    }

    public void setFMNodeId(SecurityCredential credential, long id)
        throws RemoteException, FabricManagerException {
        try {
            wiring.setFmNodeId(sw.name, id);
        } catch (IOException e) {
            throw new FabricManagerException(e.toString(), 0);
        }
    }

    public long getFMNodeId(SecurityCredential credential)
        throws RemoteException, FabricManagerException {
        try {
            return wiring.getFmNodeId(sw.name);
        } catch (IOException e) {
            throw new FabricManagerException(e.toString(), 0);
        }
    }

    /**
     * The cables on enabled ports, seen from the switch.  A switch end has
     * the port as its safari port and link number.
     */
    public DiscoveryLink[] getDiscoveryData(SecurityCredential credential)
        throws RemoteException, FabricManagerException {
        List result = new ArrayList();
        try {
            List cables = wiring.getLinks(sw.name);
            for (int i = 0; i < cables.size(); i++) {
                Wiring.End[] ends = (Wiring.End[]) cables.get(i);
                if (enabled[ends[0].link]) {
                    result.add(new DiscoveryLink(
                        new LinkEndPoint(wiring.getFmNodeId(sw.name), ends[0].link,
                                         ends[0].link, 0),
                        new LinkEndPoint(wiring.getFmNodeId(ends[1].key), ends[1].safariPort,
                                         ends[1].link, 0),
                        0));
                }
            }
        } catch (IOException e) {
            throw new FabricManagerException(e.toString(), 0);
        }
        return (DiscoveryLink[]) result.toArray(new DiscoveryLink[result.size()]);
    }

    public int[] getStatus(SecurityCredential credential)
        throws RemoteException, FabricManagerException {
        int[] ports = new int[sw.ports];
        for (int i = 0; i < ports.length; i++) {
            ports[i] = i;
        }
        return getStatus(credential, ports);
    }

    public int[] getStatus(SecurityCredential credential, int[] portNums)
        throws RemoteException, FabricManagerException {
        int[] status = new int[portNums.length];
        for (int i = 0; i < portNums.length; i++) {
            checkPort(portNums[i]);
            if (!enabled[portNums[i]]) {
                status[i] = PORT_DISABLED;
            } else {
                status[i] = cabled(portNums[i]) ? PORT_CABLED : PORT_NO_CABLE;
            }
        }
        return status;
    }

    public long getUniqueID(SecurityCredential credential)
        throws RemoteException, FabricManagerException {
        return sw.uniqueId;
    }

    public void enablePort(SecurityCredential credential, int[] port)
        throws RemoteException, FabricManagerException {
        for (int i = 0; i < port.length; i++) {
            checkPort(port[i]);
            enabled[port[i]] = true;
        }
    }

    public void disablePort(SecurityCredential credential, int[] port)
        throws RemoteException, FabricManagerException {
        for (int i = 0; i < port.length; i++) {
            checkPort(port[i]);
            enabled[port[i]] = false;
        }
    }

    public synchronized int[] getConfiguredPartitions(SecurityCredential credential)
        throws RemoteException, FabricManagerException {
        int[] ids = new int[configs.size()];
        Iterator iter = configs.keySet().iterator();
        for (int i = 0; iter.hasNext(); i++) {
            ids[i] = ((Integer) iter.next()).intValue();
        }
        return ids;
    }

    public synchronized int getNumFreePartitions(SecurityCredential credential)
        throws RemoteException, FabricManagerException {
        return MAX_PARTITIONS - configs.size();
    }

    /**
     * The ports the partition's configuration has members on.
     */
    public synchronized int[] getPorts(SecurityCredential credential, int partitionNum)
        throws RemoteException, FabricManagerException {
        MemberInfo[] members = getRsmConfig(credential, partitionNum).getMemberInfo();
        List ports = new ArrayList();
        for (int i = 0; members != null && i < members.length; i++) {
            if (members[i] != null) {
                ports.add(new Integer(i));
            }
        }
        int[] result = new int[ports.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) ports.get(i)).intValue();
        }
        return result;
    }

    /**
     * The partition with a member on the port, -1 if there is none.
     */
    public synchronized int getPartition(SecurityCredential credential, int port)
        throws RemoteException, FabricManagerException {
        checkPort(port);
        Iterator iter = configs.values().iterator();
        while (iter.hasNext()) {
            RsmSwitchConfig config = (RsmSwitchConfig) iter.next();
            MemberInfo[] members = config.getMemberInfo();
            if (members != null && port < members.length && members[port] != null) {
                return config.getPartitionID();
            }
        }
        return -1;
    }

    public synchronized void removeConfig(SecurityCredential credential, int partitionNum)
        throws RemoteException, FabricManagerException {
        configs.remove(new Integer(partitionNum));
    }

    public synchronized void setRsmConfig(SecurityCredential credential, RsmSwitchConfig config)
        throws RemoteException, FabricManagerException {
        if (!configs.containsKey(new Integer(config.getPartitionID()))
            && configs.size() >= MAX_PARTITIONS) {
            throw new FabricManagerException("no free partition on " + sw.name, 0);
        }
        configs.put(new Integer(config.getPartitionID()), config);
        System.out.println(sw.name + ": partition " + config.getPartitionID()
                           + " configured\n" + config);
    }

    public synchronized RsmSwitchConfig getRsmConfig(SecurityCredential credential,
                                                     int partitionNum)
        throws RemoteException, FabricManagerException {
        RsmSwitchConfig config = (RsmSwitchConfig) configs.get(new Integer(partitionNum));
        if (config == null) {
            throw new FabricManagerException("partition " + partitionNum
                                             + " not configured on " + sw.name, 0);
        }
        return config;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: WRSMWcixSim <wiring file> <switch name>"
                               + " [-p registry port] [-l lookup name]");
            System.exit(1);
        }
        int port = 1099;
        String lookupName = null;
        for (int i = 2; i + 1 < args.length; i += 2) {
            if (args[i].equals("-p")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("-l")) {
                lookupName = args[i + 1];
            }
        }
        WRSMWcixSim sim = new WRSMWcixSim(new Wiring(args[0]), args[1]);
        Registry registry = RegistryUtils.createGetRunningRegistry(port);
        RegistryUtils.bindObject(registry, args[1], sim, true);
        if (lookupName != null) {
            RegistryUtils.bindObject(registry, lookupName, sim, true);
        }
        System.out.println("Switch " + args[1] + " bound on port " + port);
    }
}
