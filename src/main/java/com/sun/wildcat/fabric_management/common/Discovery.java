/*
 * Discovers the physical links of a fabric by asking each system controller or switch host, over
 * RMI, to probe its links, and then collects the links it finds. The constructor groups the
 * requested hosts and domains into one Probe per controller host. run then drives every probe
 * through the same ordered phases: look up the remote object on one thread per probe, start
 * discovery, poll until done or until a time limit, fetch the data, and finally stop. Failures in
 * any phase go through addAndLogException, which the contact threads and the discovery thread
 * share, and a failed probe or domain is skipped by the later phases. getStringLinkData drops
 * links reported from both ends and renders each link as a "local=remote" string, unless a static
 * list of preset link strings is set, which replaces the whole run.
 */
package com.sun.wildcat.fabric_management.common;

import com.sun.wildcat.common.DiscoveryLink;
import com.sun.wildcat.common.LinkEndPoint;
import com.sun.wildcat.common.ScBaseIntf;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.common.SwitchBaseIntf;
import com.sun.wildcat.fabric_management.security.PasswordCredHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The discovery phases run in run() on this thread. getStringLinkData, getRawDiscoveryData and
 * getExceptions only reflect what run has added up to the moment they are called.
 */
public class Discovery extends Thread {

    /*
      Simulation support
      for degraded config or missing links.
    */
    private static List simulationLinks = new ArrayList();
    /**
     * Splits the single string passed to setSimulationLinks into separate entries; for example
     * "a=b#c=d" yields the two entries "a=b" and "c=d".
     */
    public static final String LINK_SEPARATOR = "#";

    /**
     * The state labels below are put in front of log lines and exception messages so a failure
     * shows its phase, for example "Starting Discovery:" followed by a stack trace.
     */
    private static final String DISC_NO_HOSTS     = "No hosts specified, " +
                                                    "discovery aborted";
    private static final String DISC_NO_HOST      = "Specified host was not " +
                                                    "registered with the " +
                                                    "fabric, discovery aborted";
    private static final String DISC_STATE_CONTACT= "Contacting system controller";
    private static final String DISC_STATE_START  = "Starting Discovery";
    private static final String DISC_STATE_WAIT   = "Waiting for discovery to complete";
    private static final String DISC_STATE_STOP   = "Stopping Discovery";
    private static final String DISC_STATE_GET    = "Getting Discovery Data";
    private static final String DISC_STATE_FINISHED = "Discovery Finished";
    private static final String DISC_DOM_FAILED   = "Discovery on host failed";
    private static final String DISC_SPID_FAILED  = "All wcis failed";
    private static final String DISC_ABORT        = "Discovery aborted";

    /**
     * Seconds slept between polls in run. The poll counter also advances by this amount, so the
     * real wait is the timeout rounded up to a multiple of it.
     */
    private static final int SC_SLEEP_TIME   = 4;
   
    private Map hosts;
    /**
     * Maps node id (Long) to Node. parseDiscoveryLinks uses it to turn the node ids on each link
     * end back into controller names and domains.
     */
    private Map fmNodeMap;
    /**
     * Holds the RMI ports and lookup names that each contact thread reads, so it must be set
     * before run starts.
     */
    public RMILkupSettings rmiSettings;

    /**
     * Gathers links from every probe in the order the probes finish. It can hold the same cable
     * seen from both of its ends; getStringLinkData removes those duplicates.
     */
    private List                 discoveryLinks = new ArrayList();
    /**
     * One Probe per distinct controller host name, built by the constructor; run walks this array
     * once for each phase.
     */
    private Probe[]              probe;
    /**
     * Created on the first recorded failure, so it stays null while nothing has failed.
     */
    private List                 exceptions;

    /**
     * Builds no probes. run needs the probe array that only the other constructor fills, unless
     * simulation links are set, so this form suits only the static helpers.
     */
    public Discovery() {
    }

    /**
     * Keys of hostmap are "host" or "host:domain" strings, each with a List of Integer safari port
     * ids as its value; nodemap maps node id to Node. Both maps must be non-null and non-empty,
     * and every host named must match the SC name of some Node, otherwise construction throws.
     */
    public Discovery(Map hostmap, Map nodemap) throws Exception {
        hosts    = hostmap;
        fmNodeMap = nodemap;
        if(hostmap == null || nodemap == null)
            throw new NullPointerException();

        if(hostmap.size() == 0 || nodemap.size() == 0)
            throw new Exception(DISC_NO_HOSTS);
        debugPrintFmNodeMap(nodemap);
        // Indexes the nodes by controller name so the host strings can be matched to them. An
        // empty result means every Node value was null.
        Map scHostMap = createScHostMap(nodemap);
        if(scHostMap == null || scHostMap.size() == 0)
            throw new NullPointerException();

        Map probeMap = new HashMap();

        Iterator iterator = hostmap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry dataEntry = (Map.Entry)iterator.next();
            String nodeString = (String)dataEntry.getKey();
            List safariPortIds = (List)dataEntry.getValue();
            if (nodeString == null)
                throw new NullPointerException();
            
            //See if node string contains specific domain
            StringTokenizer st = new StringTokenizer(nodeString, ":");
            // For "sc0:A" this yields host "sc0" and domain "A". Plain "sc0" yields only the host,
            // so its probe has no domains and is later addressed as a switch, unless another entry
            // for the same host adds a domain. StringTokenizer skips empty tokens, so "sc0:" also
            // gives no domain.
            String hostname = st.nextToken();
            // Entries for the same host share one Probe, so "sc0:A" and "sc0:B" become two domains
            // of a single probe and a single RMI contact.
            Probe probe = (Probe)probeMap.get(hostname);
            if(probe == null){
                Node node = (Node)scHostMap.get(hostname);
                if(node == null)
                    throw new Exception(DISC_NO_HOST);
                probe = new Probe(node);
                probeMap.put(hostname, probe);
            }
            if(st.hasMoreTokens()){
                String domainId = st.nextToken();
                // The port list travels with its domain. A null or empty list means discovery over
                // the whole domain.
                if(domainId != null && !domainId.equals(""))
                    probe.addDomain(domainId, safariPortIds);
            }
        }
        // Assigns the field, not the loop's local of the same name, which is out of scope here.
        probe = (Probe[])probeMap.values().toArray(new Probe[probeMap.size()]);
    }

    /**
     * Synchronized because contact threads and the discovery thread both record failures. Each
     * failure is also logged at ERROR level.
     */
    public synchronized void addAndLogException(Exception ex){
	if (exceptions == null) {
	    exceptions = new ArrayList();
	}
	exceptions.add(ex);
	MessageLog.getInstance().logMessage(ex.toString(),
                                            MessageLog.ERROR);
    }

    /**
     * Called only from run: once a probe reports done, or after the time limit for probes that
     * never did.
     */
    private void addDiscoveryData(List singleHostData){
        discoveryLinks.addAll(singleHostData);
    }

    /**
     * Treats a link as already present when a listed link has the same two end points, compared by
     * node id, safari port and link number, in the same order or swapped. For example, local
     * (1,4,0) with remote (2,8,1) matches an existing link whose local is (2,8,1) and remote is
     * (1,4,0), so both ends' reports of one cable count once.
     */
    public static boolean containsLink(DiscoveryLink link, List links){
        
        LinkEndPoint le = link.getLocalEnd();
        LinkEndPoint re = link.getRemoteEnd();
        for (int j=0; j < links.size(); j++) {
            DiscoveryLink existingLink = (DiscoveryLink)links.get(j);
            LinkEndPoint ele = existingLink.getLocalEnd();
            LinkEndPoint ere = existingLink.getRemoteEnd();
            if ((((le.getFmNodeId() == ele.getFmNodeId()) &&
                  (le.getSafariPort() ==
                   ele.getSafariPort()) &&
                  (le.getLinkNumber() == 
                   ele.getLinkNumber())) &&
                 ((re.getFmNodeId() == ere.getFmNodeId()) &&
                  (re.getSafariPort() ==
                   ere.getSafariPort()) &&
                  (re.getLinkNumber() == 
                   ere.getLinkNumber()))) ||
                (((le.getFmNodeId() == ere.getFmNodeId()) &&
                  (le.getSafariPort() ==
                   ere.getSafariPort()) &&
                  (le.getLinkNumber() == 
                   ere.getLinkNumber())) &&
                 ((re.getFmNodeId() == ele.getFmNodeId()) &&
                  (re.getSafariPort() ==
                   ele.getSafariPort()) &&
                  (re.getLinkNumber() == 
                   ele.getLinkNumber())))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Keyed by getSCName, skipping null nodes; if two nodes share a name, the one iterated last
     * wins. Returns null only when the map itself is null.
     */
    private Map createScHostMap(Map fmNodeMap){

        Map scHostMap = new HashMap();
        if(fmNodeMap == null)
            return null;

        Iterator iterator = fmNodeMap.values().iterator();
        while(iterator.hasNext()){
            Node node = (Node)iterator.next();
            if(node != null){
                scHostMap.put(node.getSCName(), node);
            }
        }
        return scHostMap;
    }

    /**
     * Logs each node id beside its controller name at HIGH level. Keys must be Long and values
     * Node, or the casts throw.
     */
    private void debugPrintFmNodeMap(Map fmNodeMap){

        MessageLog.getInstance().logMessage("******** DISCOVERY FM NODE ID MAP ********",
                                            MessageLog.HIGH);
        Iterator iterator = fmNodeMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry e = (Map.Entry)iterator.next();
            Long fmNodeId = (Long)e.getKey();
            Node n = (Node)e.getValue();
            MessageLog.getInstance().logMessage(fmNodeId + " = " + n.getSCName(),
                                                MessageLog.HIGH);
        }
    }

    /**
     * Returns null rather than an empty list when nothing has failed; isExceptions covers both
     * cases.
     */
    public List getExceptions(){

        return exceptions;
    }

    /**
     * Returns the internal list itself rather than a copy, so it may still contain duplicates and
     * only holds what run has added so far.
     */
    public List getRawDiscoveryData(){

        return discoveryLinks;
    }

    /**
     * Renders the full stack trace into a string so it can travel inside a domain or node
     * exception message.
     */
    private String getStackTrace(Exception ex){

        ByteArrayOutputStream bso = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bso);
        ex.printStackTrace(ps);
        return bso.toString();
    }

    /**
     * When simulation links are set, they are returned unchanged, without dedup or parsing.
     * Otherwise this returns null when no link was gathered, or else the deduplicated links
     * rendered by parseDiscoveryLinks. The array can be shorter than the link count, because links
     * whose nodes are unknown are dropped.
     */
    public String[] getStringLinkData() throws Exception {
        new StringBuffer().append(this.getClass().getName()).
            append(".getStringLinkData()\n").toString();
        
        if(simulationLinks.size() > 0) {
            String[] result = null;
            try {
                result = (String[])simulationLinks.toArray(new String[0]);
            } catch (Exception e) {
                MessageLog.getInstance().logStackTrace(e);
            }
            return result;
        }
        MessageLog.getInstance().logMessage(new StringBuffer
                                            ("********** Discovery Links **********\n").append(discoveryLinks)
                                            .append("\n").toString(),
                                            MessageLog.HIGH);
        if(discoveryLinks.isEmpty()) {
            return null;
        }
        // Each link is checked against the links kept so far. The first report of each cable wins
        // and so decides which end appears as local in the output.
        List nonRepeatingLinks = new ArrayList();
        for (int i=0; i < discoveryLinks.size(); i++) {
            DiscoveryLink link = (DiscoveryLink)discoveryLinks.get(i);
            LinkEndPoint le = link.getLocalEnd();
            LinkEndPoint re = link.getRemoteEnd();
            if (!containsLink(link, nonRepeatingLinks)) {
                nonRepeatingLinks.add(link);
            }
        }

        String[] parsedDiscoveryLinks = parseDiscoveryLinks(nonRepeatingLinks,
                                                            fmNodeMap);
        MessageLog.getInstance().logMessage("********** Parsed Discovery Links **********",
                                            MessageLog.HIGH);
        // A null or empty result is returned without the per-link log lines.
        if(parsedDiscoveryLinks == null || parsedDiscoveryLinks.length <= 0)
            return parsedDiscoveryLinks;
        for(int i=0; i<parsedDiscoveryLinks.length; i++) {
            MessageLog.getInstance().logMessage(parsedDiscoveryLinks[i], MessageLog.HIGH);
        }
        return parsedDiscoveryLinks;
    }

    /**
     * Example: a max link count of 8, a max link time of 5 and a max lookup time of 30 give 8*5+30
     * = 70.
     */
    public int getTimeout(){

        // Timeout is the total possible time (in seconds) for all SC
        // lookups, and the total possible time (in seconds) for
        // discovery in the fabric.
        return (Node.getMaxLinkCount()*Node.getMaxDiscoveryLinkTime()) +
            Node.getMaxScLkupTime();
    }

    /**
     * True only when the list exists and holds at least one entry.
     */
    public boolean isExceptions(){

	if (exceptions != null && exceptions.size() > 0) {
	    return true;
	}
	return false;
    }

    /**
     * Each link becomes "local=remote". An end whose node reports both a controller name and a
     * domain renders as name:domain:slot:wci:link, where slot and WCI number come from
     * WCISafariPortUtil using the safari port and node type; any other end renders as
     * name::::link. Example: a local end on "sc0:A" with slot 3, WCI 1 and link 2, joined to
     * switch "sw1" link 0, gives "sc0:A:3:1:2=sw1::::0". A link is left out when either node id is
     * missing from the map or its node reports no name.
     */
    public static String[] parseDiscoveryLinks(List links, Map fmNodeMap) {

        List dl = new ArrayList();

        for(int i=0; i<links.size(); i++) {
            DiscoveryLink link = (DiscoveryLink)links.get(i);
            LinkEndPoint localEnd = link.getLocalEnd();
            LinkEndPoint remoteEnd = link.getRemoteEnd();
            
            // Node ids are boxed to Long to match how the map is keyed.
            Node nd = (Node)fmNodeMap.get(new Long(localEnd.getFmNodeId()));
            if(nd == null) 
                continue;
            String localScHostDomain = nd.getSCNameAndDomain();
            if(localScHostDomain == null) 
                continue;
            StringTokenizer localT = new StringTokenizer(localScHostDomain, ":");
            String localLinkString;
            // Exactly two tokens means name and domain. One token, or more than two, falls to the
            // short form, which uses only the first token.
            if(localT.countTokens() == 2){
                int safariPort = localEnd.getSafariPort();
                localLinkString = new StringBuffer().append(localT.nextToken()).
                    append(":").append(localT.nextToken()).append(":").
                    append(WCISafariPortUtil.getSlotNumber(
                                                           safariPort, nd.getType())).
                    append(":").
                    append(WCISafariPortUtil.getWciNumber(
                                                          safariPort, nd.getType())).
                    append(":").append(localEnd.getLinkNumber()).
                    toString();
            }
            else{
                // The four colons keep the same field count as the long form, leaving domain, slot
                // and WCI empty.
                localLinkString = new StringBuffer().append(localT.nextToken()).
                    append(":").append(":").append(":").append(":").append(
                                                                           localEnd.getLinkNumber()).toString();
            }
            // The remote node is checked only after the local string is built; a missing remote
            // node still drops the whole link.
            Node remoteND = (Node)fmNodeMap.get(new Long(remoteEnd.getFmNodeId()));
            if(remoteND == null) 
                continue;
            String remoteScHostDomain = remoteND.getSCNameAndDomain();
            if(remoteScHostDomain == null) 
                continue;
            StringTokenizer remoteT = new StringTokenizer(remoteScHostDomain, ":");
            String remoteLinkString;
            if(remoteT.countTokens() == 2){
                int remoteSafariPort = remoteEnd.getSafariPort();
                remoteLinkString = new StringBuffer().append(remoteT.nextToken()).
                    append(":").append(remoteT.nextToken()).append(":").
                    append(WCISafariPortUtil.getSlotNumber(
                                                           remoteSafariPort, remoteND.getType())).
                    append(":").
                    append(WCISafariPortUtil.getWciNumber(
                                                          remoteSafariPort, remoteND.getType())).
                    append(":").append(remoteEnd.getLinkNumber()).
                    toString();
            }
            else{
                remoteLinkString = new StringBuffer().
                    append(remoteT.nextToken()).append(":").append(":").
                    append(":").append(":").append(remoteEnd.getLinkNumber()).
                    toString();
            }
            dl.add(new StringBuffer().append(localLinkString).append("=").
                   append(remoteLinkString).toString());
        }
        String[] nmLinks = new String[dl.size()];
        return (String[])dl.toArray(nmLinks);
    }

    /**
     * With simulation links present, run ends at once and nothing is contacted. Otherwise the
     * phases keep a strict order: every lookup is started before any is waited on, discovery
     * starts only after each lookup has finished or timed out, and stop goes to every probe last.
     */
    public void run() {

        new StringBuffer().append(this.getClass().getName()).
            append(".run()\n").toString();
        
        if(simulationLinks.size() > 0) {
            return;
        }
        for(int i=0; i<probe.length; i++)
            probe[i].contactSC();

        MessageLog.getInstance().logMessage("Discovery waiting for contact to " +
                                            "finish", MessageLog.HIGH);

        // Each join waits at most that node type's lookup time, so this phase can last up to the
        // sum of those times. An interrupt that arrives here is consumed by the current join,
        // which marks only that probe as failed.
        for(int i=0; i<probe.length; i++)
            probe[i].waitForContactToFinish();

        // The largest wait in seconds that any probe asks for. Failed probes and switch probes
        // report 0.
        int timeout = 0;

        for(int i=0; i<probe.length; i++) {
            int waitTime = probe[i].startDiscovery();

            // Example: wait times of 40, 0 and 30 give a timeout of 40.
            if (waitTime > 0 && waitTime > timeout)
                timeout = waitTime;
        }

        MessageLog.getInstance().logMessage("Discovery " +
                                            "calculated timeout = " + timeout,
                                            MessageLog.HIGH);
        // A copy, so that finished probes can be removed while the array stays whole for the stop
        // phase.
        List waitingProbes = new ArrayList(Arrays.asList(probe));

        int doneCt = 0;

        // Each pass sleeps SC_SLEEP_TIME seconds and adds the same amount to i. A timeout of 10
        // gives passes at i = 0, 4 and 8, about 12 seconds in all. A timeout of 0 skips polling,
        // and every probe goes straight to collection. The loop also ends once every probe is
        // done.
        for(int i = 0; i < timeout && doneCt != probe.length; i += Discovery.SC_SLEEP_TIME){
            try {
                Thread.sleep(SC_SLEEP_TIME * 1000);
            } catch (InterruptedException ex) {
                // stopDiscovery causes this interrupt. Polling ends early, but data is still
                // fetched and stop is still sent below.
                MessageLog.getInstance().logMessage("Discovery received stop request", MessageLog.HIGH);
                break;
            }

            Iterator iterator = waitingProbes.iterator();
            while(iterator.hasNext()){
                Probe waitingProbe = (Probe)iterator.next();

                // A switch probe or a failed probe reports done on its first poll.
                if(waitingProbe.isDiscoveryDone()){
                    MessageLog.getInstance().logMessage("Discovery " +
                                                        "complete for: " + waitingProbe.getHostName(), MessageLog.HIGH);
                    addDiscoveryData(waitingProbe.getDiscoveryData());
                    iterator.remove();
                    doneCt++;
                }
            }
        }
        if(waitingProbes.size() > 0)
            MessageLog.getInstance().logMessage("Discovery " +
                                                "timeout met for host(s). Retrieving discovery " +
                                                "data for remaining hosts.", MessageLog.HIGH);

        // Probes that never reported done still have their data fetched, so results from slow
        // hosts are kept.
        Iterator iterator = waitingProbes.iterator();
        while(iterator.hasNext()){
            Probe waitingProbe = (Probe)iterator.next();
            addDiscoveryData(waitingProbe.getDiscoveryData());
        }
        
        // This should be last step, since it should insure that
        // nothing is running, and does not handled the return of any data
        for(int i=0; i<probe.length; i++)
            probe[i].stopDiscovery();
    }

    /**
     * Must be called before run, since the contact threads read these settings.
     */
    public void setRMILkupSettings(RMILkupSettings rmiSettings2){

        rmiSettings = rmiSettings2;
    }

    /**
     * Static, so it changes the behavior of every Discovery instance. It clears the previous set
     * first; input that is empty or contains only separators leaves the list empty, which turns
     * real discovery back on. Empty tokens between separators are dropped.
     */
    public static void setSimulationLinks(String data) {

        //Parse data, and reset simulation links
        StringTokenizer links = new StringTokenizer(data, LINK_SEPARATOR);
        simulationLinks.clear();
        while(links.hasMoreTokens()) {
            String link = links.nextToken();
            simulationLinks.add(link);
            MessageLog.getInstance().logMessage(
                new StringBuffer("Degraded configuration link added \"").append(
                    link).append("\"").toString(), MessageLog.HIGH);
        }
    }

    public void setTimeout(int time){

    }

    /**
     * Only interrupts the thread; the effect depends on the phase run has reached. During the
     * contact wait it marks one probe failed; during polling it ends the polling early. The later
     * phases still run.
     */
    public void stopDiscovery(){
        interrupt();
    }
    
    //===========================================================================
    class Probe {
        
        /**
         * Seconds per link and link count for this node's type; startDiscovery multiplies them to
         * estimate how long discovery needs.
         */
        private int linkWaitTime= 0;
        private int maxLinks = 0;
        /**
         * Set by contactSC and joined by waitForContactToFinish, so contactSC must be called
         * first.
         */
        private Thread contactThread;
        private Node node;
        String hostname;
        /**
         * Maps each domain name to an int[] of safari port ids, or to null for the whole domain. A
         * null or empty map means the host is addressed as a switch. Domains that throw in any
         * phase are removed here, so later phases skip them.
         */
        Map domainMap;
        /**
         * The looked-up remote object, cast to ScBaseIntf when there are domains and to
         * SwitchBaseIntf otherwise. It stays null if the lookup failed or had not finished by the
         * end of the join.
         */
        Remote sc;
        /**
         * Once true, every later phase returns at once: start reports 0, done reports true, data
         * is an empty list and stop does nothing.
         */
        boolean failed;
        
        /**
         * The host name and the per-type limits come from the Node that the constructor matched by
         * this name.
         */
        public Probe(Node node){
            
            this.node = node;
            hostname = node.getSCName();
            linkWaitTime = node.getMaxDiscoveryLinkTimeForNodeType();
            maxLinks = node.getMaxLinkCountForNodeType();
        }

        /**
         * Copies the Integer list into an int[]. A null or empty list stores null, which selects
         * the whole-domain form of each remote call. Adding the same domain again replaces its
         * port list.
         */
        public void addDomain(String domain, List safariPortIdList){

            if(domainMap == null)
                domainMap = new HashMap();
            int[] safariPortIds = null;
            if(safariPortIdList != null && safariPortIdList.size() != 0){
                safariPortIds = new int[safariPortIdList.size()];
                for(int i=0; i<safariPortIds.length; i++){
                    safariPortIds[i] = ((Integer)safariPortIdList.get(i)).intValue();
                }
            }
            domainMap.put(domain, safariPortIds);
        }

        /**
         * Starts the lookup on a new thread and returns at once, so all hosts are looked up in
         * parallel. The thread sets sc on success, or sets failed and records an exception for
         * each lookup failure it catches.
         */
        public void contactSC(){
            
            contactThread = new Thread(){
                    public void run(){
                        
                        String state = DISC_STATE_CONTACT;
                        String service;
                        // Builds a URL of the form "//host:port/name". With no domains it uses the
                        // switch port and lookup name; otherwise it uses the controller ones.
                        if(domainMap == null || domainMap.size() == 0){
                            service = new StringBuffer().append("//").append(hostname).append(
                                                                                              ":").append(rmiSettings.switchPort).append("/").append(
                                                                                                                                                     rmiSettings.switchLkupName).toString();
                        }
                        else{
                            service = new StringBuffer().append("//").append(hostname).append(
                                                                                              ":").append(rmiSettings.scPort).append("/").append(
                                                                                                                                                 rmiSettings.scLkupName).toString();
                        }
                        try {
                            MessageLog.getInstance().logMessage(new StringBuffer().
                                                                append(hostname).append(":").append(state).toString(),
                                                                MessageLog.HIGH);
                            sc = RMILookupUtils.getRemoteObject(service);
                        } catch (NotBoundException ex) {
                            String error = new StringBuffer().append(state).
                                append(":").append("obj not bound on ").append(
                                                                               hostname).append(" ").append(ex.getMessage()).toString();
                            // Setting failed makes startDiscovery and every later phase skip this
                            // probe.
                            failed = true;
                            Discovery.this.addAndLogException(new 
                                                              DiscoveryNodeException(hostname, error));
                        } catch (MalformedURLException ex) {
                            String error = new StringBuffer().append(state).
                                append(":").append("Bad URL -- ").append(
                                                                         ex.getMessage()).toString();
                            failed = true;
                            Discovery.this.addAndLogException(
                                                              new DiscoveryNodeException(hostname, error));
                        } catch (UnknownHostException ex) {
                            String error = ex.getMessage();
                            failed = true;
                            Discovery.this.addAndLogException(new 
                                                              DiscoveryNodeException(hostname, error));
                        } catch (RemoteException ex) {
                            String error = new StringBuffer().append(state).
                                append(":").append("registry failure on ").append(hostname).append("  ").append(ex.getMessage()).toString();
                            failed = true;
                            Discovery.this.addAndLogException(new 
                                                              DiscoveryNodeException(hostname, error));
                        }
                        
                    }
                };
            contactThread.start();
        }

        /**
         * Fetches links for each remaining domain, or for the whole switch. A failing domain is
         * removed and recorded, and if every domain fails a node-level exception is added, though
         * failed is not set here. For a switch, any exception marks the probe failed.
         */
        public List getDiscoveryData(){
            
            String state = DISC_STATE_GET;
            List singleHostData = new ArrayList();
            
            if(failed)
                return singleHostData;
            
            if(domainMap != null && domainMap.size() != 0){
                int domainFailedCount = 0;
                int domainCount = domainMap.size();
                Iterator iterator = domainMap.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String domainName = (String)entry.getKey();
                    int[] safariPortIds = (int[])entry.getValue();
                    try {
                        MessageLog.getInstance().logMessage(new StringBuffer().
                                                            append(hostname).append(":").append(domainName).append(" ").append(
                                                                                                                               state).toString(), MessageLog.LOW);
                        if(safariPortIds == null ||
                           safariPortIds.length == 0) {
                            singleHostData.addAll(
                                                  Arrays.asList(((ScBaseIntf)sc).
                                                                getDiscoveryData(getSecurityCredential(hostname, 
                                                                                                       domainName),
                                                                                 domainName)));
                            
                        } else {

                            singleHostData.addAll(Arrays.asList(((ScBaseIntf)sc).
                                                                getDiscoveryData(getSecurityCredential(hostname, domainName),
                                                                                 domainName, safariPortIds)));
                        }
                    } catch (Exception ex) {
                        iterator.remove();
                        domainFailedCount++;
                        Discovery.this.addAndLogException(
                                                          new DiscoveryDomainException(hostname, domainName, new StringBuffer().
                                                                                       append(state).append(":").append(getStackTrace(ex)).toString()));
                    }
                }
                // domainCount was taken before any removal, so this holds only when every domain
                // failed within this same call.
                if(domainFailedCount == domainCount) {
                    Discovery.this.addAndLogException(
                                                      new DiscoveryNodeException(hostname,
                                                                                 new StringBuffer().append(state).append(":").
                                                                                 append(DISC_DOM_FAILED).toString()));
                }
            }
            else{
                try {
                    MessageLog.getInstance().logMessage(new StringBuffer().
                                                        append(hostname).append(":").append(state).toString(), MessageLog.LOW);
                    DiscoveryLink[] links = ((SwitchBaseIntf)sc).
                        getDiscoveryData(getSecurityCredential(hostname, ""));
                    List nonNullList = new ArrayList();
                    for(int i=0; i<links.length; i++) {
                        // Entries that are null, or that lack either end, are dropped because
                        // containsLink and parseDiscoveryLinks read both ends of every link.
                        if(links[i] == null || 
                           links[i].getLocalEnd() == null ||
                           links[i].getRemoteEnd() == null) {
                            continue;
                        } else {
                            nonNullList.add(links[i]);
                        }
                    }
                    singleHostData.addAll(nonNullList);
                } catch (Exception ex) {
                    failed = true;
                    Discovery.this.addAndLogException(
                                                      new DiscoveryNodeException(hostname,
                                                                                 new StringBuffer().append(state).append(":").append(DISC_DOM_FAILED).
                                                                                 append(":").append(getStackTrace(ex)).toString()));
                }
            }
            return singleHostData;
        }

        public String getHostName(){

            return hostname;
        }

        /**
         * A credential is built for each remote call from the host and domain name.
         */
        private SecurityCredential getSecurityCredential(String host, String domainName) throws Exception{
            
            SecurityCredential credential = PasswordCredHandler.instance().
                createCredential(host, domainName);
            return credential;
        }

        /**
         * Done when every domain counted at the start of this poll reports done. A domain that
         * throws is removed: with three domains where one throws and two are done, this poll
         * returns false since 2 is not 3, and the next poll sees two domains, both done, and
         * returns true. Switches report done at once because their data is fetched directly. If
         * every domain fails, the probe is marked failed and reported done.
         */
        public boolean isDiscoveryDone(){

            String state = DISC_STATE_WAIT;

            if(failed)
                return true;
            
            if(domainMap != null && domainMap.size() != 0){
                int domainFailedCount = 0;
                int domainCount = domainMap.size();
                int doneCt = 0;
                Iterator iterator = domainMap.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String domainName = (String)entry.getKey();
                    int[] safariPortIds = (int[])entry.getValue();
                    try {
                        if(safariPortIds == null || safariPortIds.length == 0) {
                            if(((ScBaseIntf)sc).isDiscoveryDone(getSecurityCredential(hostname, 
                                                                                      domainName), domainName)){
                                doneCt++;
                                MessageLog.getInstance().logMessage(
                                                                    new StringBuffer().append(hostname).append(":").
                                                                    append(domainName).append(" ").append(state).
                                                                    append(" DONE").toString(), MessageLog.HIGH);
                            }
                        } else {
                            if(((ScBaseIntf)sc).isDiscoveryDone(getSecurityCredential(hostname, 
                                                                                      domainName), domainName,
                                                                safariPortIds)){
                                doneCt++;
                                MessageLog.getInstance().logMessage(
                                                                    new StringBuffer().append(hostname).append(":").
                                                                    append(domainName).append(" ").append(state).
                                                                    append(" DONE").toString(), MessageLog.HIGH);
                            }
                        }
                    } catch (Exception ex) {
                        iterator.remove();
                        domainFailedCount++;
                        Discovery.this.addAndLogException(
                                                          new DiscoveryDomainException(hostname, domainName,
                                                                                       new StringBuffer().
                                                                                       append(state).append(":").append(getStackTrace(ex)).toString()));
                    }
                }
                if(domainFailedCount == domainCount) {
                    failed = true;
                    Discovery.this.addAndLogException(
                                                      new DiscoveryNodeException(hostname,
                                                                                 new StringBuffer().append(state).append(":").append(DISC_DOM_FAILED).
                                                                                 toString()));
                    return true;
                }
                if(doneCt == domainCount)
                    return true;
            
            }
            else{
                return true;
            }
            return false;
        }

        /**
         * Returns the seconds this host needs. A whole-domain start sets the value to linkWaitTime
         * times maxLinks outright. A port-list start computes linkWaitTime times the port count
         * times 2 and replaces the running value only when larger; for example, 5 seconds with 3
         * ports gives 30. Switches, failed probes and probes whose domains all fail return 0.
         */
        private int startDiscovery(){
                
            String state = DISC_STATE_START;
            if(failed)
                return 0;
                
            if(domainMap != null && domainMap.size() != 0){
                int domainFailedCount = 0;
                int domainCount = domainMap.size();
                int waitTime = 0;
                Iterator iterator = domainMap.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String domainName = (String)entry.getKey();
                    int[] safariPortIds = (int[])entry.getValue();
                    try {
                        MessageLog.getInstance().logMessage(new StringBuffer().
                                                            append(hostname).append(":").append(domainName).append(" ").append(
                                                                                                                               state).toString(), MessageLog.HIGH);
                        if(safariPortIds == null || safariPortIds.length
                           == 0) {
                            ((ScBaseIntf)sc).startDiscovery(getSecurityCredential(hostname, 
                                                                                  domainName), domainName);
                            waitTime = linkWaitTime*maxLinks;
                        } else {
                            ((ScBaseIntf)sc).startDiscovery(getSecurityCredential(hostname, 
                                                                                  domainName), domainName,
                                                            safariPortIds);
                         
                            int localWaitTime = linkWaitTime*
                                safariPortIds.length*2; 
                            if (localWaitTime > waitTime)
                                waitTime = localWaitTime;
                        }
                    } catch (Exception ex) {
                        iterator.remove();
                        domainFailedCount++;
                        Discovery.this.addAndLogException(
                                                          new DiscoveryDomainException(hostname, domainName, new StringBuffer().
                                                                                       append(state).append(":").append(getStackTrace(ex)).toString()));
                    }
                }
                if(domainFailedCount == domainCount) {
                    failed = true;
                    Discovery.this.addAndLogException(
                                                      new DiscoveryNodeException(hostname,
                                                                                 new StringBuffer().append(state).append(":").append(DISC_DOM_FAILED).
                                                                                 toString()));
                    return 0;
                }
                return waitTime;
            }
            else{
                return 0;
            }
        }

        /**
         * Sends stop to each remaining domain; a switch gets no stop call. Failures are recorded,
         * and if every domain fails the probe is marked failed.
         */
        public void stopDiscovery(){
                
            String state = DISC_STATE_STOP;
            if(failed)
                return;
                
            if(domainMap != null && domainMap.size() != 0){
                int domainFailedCount = 0;
                int domainCount = domainMap.size();
                Iterator iterator = domainMap.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String domainName = (String)entry.getKey();
                    int[] safariPortIds = (int[])entry.getValue();
                    try {
                        MessageLog.getInstance().logMessage(new StringBuffer().
                                                            append(hostname).append(":").append(domainName).append(" ").append(
                                                                                                                               state).toString(), MessageLog.HIGH);
                        if(safariPortIds == null || safariPortIds.length
                           == 0) {
                            ((ScBaseIntf)sc).stopDiscovery(getSecurityCredential(hostname, 
                                                                                 domainName), domainName);
                        } else {
                            ((ScBaseIntf)sc).stopDiscovery(getSecurityCredential(hostname, 
                                                                                 domainName), domainName,
                                                           safariPortIds);
                        }
                    } catch (Exception ex) {
                        iterator.remove();
                        domainFailedCount++;
                        Discovery.this.addAndLogException(
                                                          new DiscoveryDomainException(hostname, domainName, new StringBuffer().
                                                                                       append(state).append(":").append(getStackTrace(ex)).toString()));
                    }
                }
                if(domainFailedCount == domainCount) {
                    failed = true;
                    Discovery.this.addAndLogException(
                                                      new DiscoveryNodeException(hostname,
                                                                                 new StringBuffer().append(state).append(":").append(DISC_DOM_FAILED).
                                                                                 toString()));
                }
            }
        }

        /**
         * Waits up to the node type's lookup time, in seconds, for the contact thread. The join
         * returns normally when that time runs out, even if the lookup is still running, and
         * failed stays unset; only an interrupt of the waiting thread marks the probe failed.
         */
        public void waitForContactToFinish(){
            
            try {
                contactThread.join(node.getMaxScLkupTimeForNodeType() * 1000);
            } catch (InterruptedException ex) {
                failed = true;
                Discovery.this.addAndLogException(
                                                  new DiscoveryNodeException(hostname,
                                                                             "Timed out waiting for discover to finish"));
            }
        }
    }
}
