/*
 * Stand-in for a node's WCI RSM driver, which the RSM proxy (wcrsmp.RP)
 * drives through its native libraries (RPNative).  The stand-in library
 * stubs/native/rpnative.c forwards each RPNative call to the static method
 * of the same name here; for installRsmController and enableRsmController it
 * passes the WCIs of the InstallInfo or EnableInfo.
 *
 * The driver keeps the RSM controllers the fabric manager installs, one per
 * controller (partition) ID, and reports their links and routes from the
 * installed configuration: a configured link is up.  If the system property
 * rsm.wiring names a wiring description (see stubs.Wiring), a configured
 * link that no cable of the wiring carries is reported down (in error); the
 * node is found in the wiring by the FM node ID of its configuration.  No
 * RSM applications run here, so the configuration is never locked.
 */
package stubs.rsm;

import com.sun.wildcat.fabric_management.pmgrs.common.LinkData;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.NetMember;
import com.sun.wildcat.fabric_management.pmgrs.common.RouteData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.RouteData_kstat_WCI;
import com.sun.wildcat.fabric_management.pmgrs.common.RouteData_kstat_WCILink;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmWCIData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubs.Wiring;

public class RsmDriver {

    private static final String VERSION = "stand-in RSM driver 1.0";

    /**
     * The group whose members may configure the driver.
     */
    private static final String ADMIN_GROUP = "sfladmin";

    /**
     * RsmConfiguration keyed by controller ID (Integer).
     */
    private static Map controllers = new TreeMap();

    /**
     * WCIs (int[]) installed and enabled for a new configuration, by controller ID.
     */
    private static Map installed = new TreeMap();
    private static Map enabled = new TreeMap();

    private static RsmConfiguration controller(int controllerId) throws Exception {
        RsmConfiguration config = (RsmConfiguration) controllers.get(new Integer(controllerId));
        if (config == null) {
            throw new Exception("no RSM controller " + controllerId);
        }
        return config;
    }

    public static synchronized void logMessage(String msg) {
        System.out.println(msg);
    }

    public static String version() {
        return VERSION;
    }

    public static synchronized void initialRsmController(int controllerId, RsmConfiguration config)
        throws Exception {
        if (controllers.containsKey(new Integer(controllerId))) {
            throw new Exception("RSM controller " + controllerId + " exists");
        }
        controllers.put(new Integer(controllerId), config);
        logMessage("initial RSM controller " + controllerId + ":\n" + config);
    }

    public static synchronized void replaceRsmController(int controllerId, RsmConfiguration config)
        throws Exception {
        controller(controllerId);
        controllers.put(new Integer(controllerId), config);
        logMessage("replaced RSM controller " + controllerId + ":\n" + config);
    }

    public static synchronized void installRsmController(int controllerId, int[] wcis)
        throws Exception {
        controller(controllerId);
        installed.put(new Integer(controllerId), wcis);
        logMessage("installed WCIs of RSM controller " + controllerId + ": " + list(wcis));
    }

    public static synchronized void enableRsmController(int controllerId, int[] wcis)
        throws Exception {
        controller(controllerId);
        enabled.put(new Integer(controllerId), wcis);
        logMessage("enabled WCIs of RSM controller " + controllerId + ": " + list(wcis));
    }

    public static synchronized void deleteRsmController(int controllerId) throws Exception {
        controller(controllerId);
        controllers.remove(new Integer(controllerId));
        installed.remove(new Integer(controllerId));
        enabled.remove(new Integer(controllerId));
        logMessage("deleted RSM controller " + controllerId);
    }

    public static synchronized RsmConfiguration getConfigData(int controllerId) throws Exception {
        return controller(controllerId);
    }

    public static synchronized int[] getRsmControllers() {
        int[] ids = new int[controllers.size()];
        Iterator iter = controllers.keySet().iterator();
        for (int i = 0; iter.hasNext(); i++) {
            ids[i] = ((Integer) iter.next()).intValue();
        }
        return ids;
    }

    public static synchronized RsmWCIData_kstat[] getWcis() {
        List result = new ArrayList();
        Iterator iter = controllers.keySet().iterator();
        while (iter.hasNext()) {
            Integer id = (Integer) iter.next();
            WCIData[] wcis = ((RsmConfiguration) controllers.get(id)).controller.routing.getWCIData();
            for (int i = 0; i < wcis.length; i++) {
                result.add(new RsmWCIData_kstat(id.intValue(), wcis[i].port));
            }
        }
        return (RsmWCIData_kstat[]) result.toArray(new RsmWCIData_kstat[result.size()]);
    }

    /**
     * The links of every controller.
     */
    public static synchronized LinkData_kstat[] getLinks() throws Exception {
        List result = new ArrayList();
        Iterator iter = controllers.keySet().iterator();
        while (iter.hasNext()) {
            addLinks(result, ((Integer) iter.next()).intValue(), -1, null);
        }
        return (LinkData_kstat[]) result.toArray(new LinkData_kstat[result.size()]);
    }

    /**
     * The links of the controller on the given WCI, or on all its WCIs for -1;
     * none when there is no such controller, as for a node alone in its
     * partition.
     */
    public static synchronized LinkData_kstat[] getLinks(int wciId, int controllerId)
        throws Exception {
        List result = new ArrayList();
        if (controllers.containsKey(new Integer(controllerId))) {
            addLinks(result, controllerId, wciId, null);
        }
        return (LinkData_kstat[]) result.toArray(new LinkData_kstat[result.size()]);
    }

    /**
     * The links of the controller that lead to the remote host, directly or
     * through a switch.
     */
    public static synchronized LinkData_kstat[] getRouteLinks(String remoteHost, int controllerId)
        throws Exception {
        List result = new ArrayList();
        addLinks(result, controllerId, -1, remoteHost);
        return (LinkData_kstat[]) result.toArray(new LinkData_kstat[result.size()]);
    }

    /**
     * The route to the remote host: the WCIs its links leave from, with the
     * cnode and gnid each link reaches.
     */
    public static synchronized RouteData_kstat getRoute(String remoteHost, int controllerId)
        throws Exception {
        LinkData_kstat[] links = getRouteLinks(remoteHost, controllerId);
        WCIData[] configWcis = controller(controllerId).controller.routing.getWCIData();
        List wcis = new ArrayList();
        for (int i = 0; i < configWcis.length; i++) {
            List wciLinks = new ArrayList();
            boolean viaSwitch = false;
            for (int j = 0; j < links.length; j++) {
                if (links[j].localSafariPortId == configWcis[i].port) {
                    LinkData link = configWcis[i].links[links[j].localPortNumber];
                    viaSwitch = links[j].remoteCnodeId < 0;
                    wciLinks.add(new RouteData_kstat_WCILink(links[j].localPortNumber,
                        links[j].remoteCnodeId, link.remote_gnid));
                }
            }
            if (wciLinks.size() > 0) {
                wcis.add(new RouteData_kstat_WCI(configWcis[i].port, viaSwitch ? 2 : 1,
                    wciLinks.size(),
                    (RouteData_kstat_WCILink[]) wciLinks.toArray(new RouteData_kstat_WCILink[0])));
            }
        }
        return new RouteData_kstat(1, wcis.size() > 1 ? 1 : 2, wcis.size(), wcis.size(), 0,
            (RouteData_kstat_WCI[]) wcis.toArray(new RouteData_kstat_WCI[0]));
    }

    /**
     * Add the present links of the controller to the list: those of one WCI,
     * or of all for -1, and only those leading to the remote host if one is
     * given.
     */
    private static void addLinks(List result, int controllerId, int wciId, String remoteHost)
        throws Exception {
        RsmConfiguration config = controller(controllerId);
        int remoteCnode = -1;
        if (remoteHost != null) {
            NetMember[] members = config.controller.getNetMembers();
            for (int i = 0; i < members.length; i++) {
                if (remoteHost.equals(members[i].hostname)) {
                    remoteCnode = members[i].cnodeid;
                }
            }
            if (remoteCnode < 0) {
                throw new Exception("no member " + remoteHost + " in RSM controller " + controllerId);
            }
        }
        Wiring wiring = wiring();
        String localKey = wiring == null ? null : wiring.getKey(config.controller.fmnode_id);
        WCIData[] wcis = config.controller.routing.getWCIData();
        for (int i = 0; i < wcis.length; i++) {
            if (wciId != -1 && wcis[i].port != wciId) {
                continue;
            }
            for (int j = 0; j < wcis[i].links.length; j++) {
                LinkData link = wcis[i].links[j];
                if (!link.present) {
                    continue;
                }
                boolean viaSwitch = link.remote_gnid >= WCIData.WRSM_MAX_GNIDS;
                int cnode = viaSwitch ? -1 : wcis[i].mapGNIDToCNode(link.remote_gnid);
                int wnode = viaSwitch ? -1 : wcis[i].mapGNIDToWNode(link.remote_gnid);
                if (remoteHost != null && !viaSwitch && cnode != remoteCnode) {
                    continue;
                }
                int status = LinkData_kstat.LINK_STATUS_OK;
                if (localKey != null && !cabled(wiring, localKey, wcis[i].port, j, link, viaSwitch,
                                                remoteKey(wiring, config, cnode))) {
                    status = LinkData_kstat.LINK_STATUS_ERROR;
                }
                result.add(new LinkData_kstat(controllerId, wcis[i].port, j, cnode, wnode,
                    link.remote_port, link.remote_link_num, status));
            }
        }
    }

    private static String remoteKey(Wiring wiring, RsmConfiguration config, int cnode)
        throws Exception {
        NetMember[] members = config.controller.getNetMembers();
        for (int i = 0; i < members.length; i++) {
            if (members[i].cnodeid == cnode) {
                return wiring.getKey(members[i].fmnodeid);
            }
        }
        return null;
    }

    /**
     * Is there a cable from the WCI's link to the link's remote end: a switch
     * port, or the remote node's WCI link?
     */
    private static boolean cabled(Wiring wiring, String localKey, int port, int linkNum,
                                  LinkData link, boolean viaSwitch, String remoteKey) {
        List cables = wiring.getLinks(localKey);
        for (int i = 0; i < cables.size(); i++) {
            Wiring.End[] ends = (Wiring.End[]) cables.get(i);
            if (ends[0].safariPort != port || ends[0].link != linkNum) {
                continue;
            }
            if (viaSwitch) {
                return ends[1].isSwitch && ends[1].link == link.remote_link_num;
            }
            return ends[1].key.equals(remoteKey) && ends[1].safariPort == link.remote_port
                && ends[1].link == link.remote_link_num;
        }
        return false;
    }

    /**
     * The wiring named by the rsm.wiring property, read anew so that a
     * changed cable shows; null without one.
     */
    private static Wiring wiring() throws Exception {
        String file = System.getProperty("rsm.wiring");
        return file == null ? null : new Wiring(file);
    }

    /**
     * A user may configure the driver when in the group sfladmin.  The
     * password is not checked.
     */
    public static boolean validateUser(String userName, String passwd) {
        return stubs.sc.ScHardware.authenticateUser(userName, passwd, ADMIN_GROUP);
    }

    public static boolean RSMConfigLocked() {
        return false;
    }

    private static String list(int[] values) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; values != null && i < values.length; i++) {
            buf.append(i > 0 ? ", " : "").append(values[i]);
        }
        return buf.toString();
    }
}
