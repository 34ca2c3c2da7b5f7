/*
 * Manages RSM connections for a partition whose server nodes reach each other through WCIX
 * switches, adding switch handling on top of the direct-connect behaviour it inherits. The
 * per-switch RSMSwitchConfigData objects in rsmSwitchConfigs, stored by setCurrentConfig, drive
 * route building, used-WCI reports, GNID-to-name lookups, generated partition data and switch
 * verification. When building a configuration, prebuildSwitchConfigs records planes and GNIDs in
 * the NidManager, and buildSwitchConfigs then reads those GNIDs back. installRsmSwitchConfigs
 * pushes configs to the switches in parallel over RMI, and removeSwitchConfigs clears this
 * partition from switches that drop out.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmwcix;

import com.sun.wildcat.common.RsmSwitchConfig;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.common.SwitchBaseIntf;
import com.sun.wildcat.common.SwitchRsmIntf;
import com.sun.wildcat.fabric_management.common.EndPoint;
import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.Node.NodeType;
import com.sun.wildcat.fabric_management.common.Paroli;
import com.sun.wildcat.fabric_management.common.PartitionData;
import com.sun.wildcat.fabric_management.common.RemoteEnd;
import com.sun.wildcat.fabric_management.common.ReserveLink;
import com.sun.wildcat.fabric_management.common.ReserveWCI;
import com.sun.wildcat.fabric_management.common.WCI;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;
import com.sun.wildcat.fabric_management.pmgrs.common.CurrentRoute;
import com.sun.wildcat.fabric_management.pmgrs.common.LinkData_kstat;
import com.sun.wildcat.fabric_management.pmgrs.common.NidManager;
import com.sun.wildcat.fabric_management.pmgrs.common.RPApi;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.SynchObject;
import com.sun.wildcat.fabric_management.pmgrs.common.ThreadedMethod;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIData;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIXConnectDB;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMDirectConnect;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMNidManager;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.XMLPartitionConfig;
import com.sun.wildcat.fabric_management.pmgrs.rsmwcix.RSMSwitchConfigData.WcixMemberInfo;
import com.sun.wildcat.fabric_management.security.PasswordCredHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  Class to manage RSM connections for partitions connected through WCIX switch
 */
public class RSMWcixSwitch extends RSMDirectConnect {

    /** 
     *  Map of RSMSwitchConfigData objects, keyed by switch SC name and domain
     */
    private Map rsmSwitchConfigs;

    /**
     * Messages that verify() and its helpers put into the verification result, each followed by
     * the switch name where one applies.
     */
    private static final String SWITCH_VERIFY =
        "   Verified switch: ";

    private static final String NO_PART_SWITCH_DATA =
        "   No current switches configured for this partition.";

    private static final String FAILED_SWITCH_COMM_VER =
        "   Cannot contact switch: ";

    private static final String FAILED_SWITCH_CONTR_ID_VER =
        "   Invalid Controller ID on switch: ";

    private static final String FAILED_SWITCH_FM_ID_VER =
        "   Invalid FM Node ID on switch: ";

    private static final String NO_VER_SWITCH_DATA =
        "   Cannot verify, no data on switch: ";

    /**
     * Adds to routeLinks the links described by the switch configs for nodes A and B, including
     * links the kernel statistics no longer report. For every switch and every member slot i, a
     * member whose SC name and domain match A or B yields a link from that node's WCI to switch
     * port i. Node A is tested first, so a member matching both nodes is built with A's type.
     * Merging into routeLinks is left to addMissingRouteLinks.
     */
    private void addDegradedRouteLinks( Node nodeA,
            Node nodeB, List routeLinks ) {

        // With no switch configs loaded there is nothing to add, and routeLinks is left unchanged.
        if( rsmSwitchConfigs == null ) {
          return;
        }

        List configLinks = new ArrayList( );
        Iterator iter = rsmSwitchConfigs.keySet().iterator();
        String scNameA = nodeA.getSCName();
        String scDomainA = nodeA.getSCDomain();
        NodeType nodeTypeA = nodeA.getType();
        String scNameB = nodeB.getSCName();
        String scDomainB = nodeB.getSCDomain();
        NodeType nodeTypeB = nodeB.getType();

        while( iter.hasNext() ) {
          String key = (String)iter.next();
          RSMSwitchConfigData config =
              (RSMSwitchConfigData)rsmSwitchConfigs.get( key );
          // Member slot i stands for switch port i; a null member means no node is wired to that
          // port.
          for( int i=0; i<RSMSwitchConfigData.NUM_MEMBERS; i++ ) {
            WcixMemberInfo member = config.getMember( i );
            if( member != null ) {
              String scName = member.getSCName();
              String scDomain = member.getSCDomain();
              // Matching needs both the SC name and the domain, and a member's name must not be
              // null, because equals is called on it.
              if( scName.equals(scNameA) && scDomain.equals(scDomainA) ) {
                ReserveLink link =
                    createLink( scName, scDomain, nodeTypeA, key, member, i );
                configLinks.add( link );
              }
              else if( scName.equals(scNameB) && scDomain.equals(scDomainB) ) {
                ReserveLink link =
                    createLink( scName, scDomain, nodeTypeB, key, member, i );
                configLinks.add( link );
              }
            }
          }
        }

        // configLinks holds one link per matching member across all switches, in map iteration
        // order.
        addMissingRouteLinks( routeLinks, configLinks );
    }

    /**
     * Models a switch as one WCI with NUM_MEMBERS paroli, one per member slot. A filled slot
     * becomes an installed, in-use paroli whose remote end is the node WCI at the member's remote
     * safari port and link number. An empty slot becomes an uninstalled paroli.
     */
    private void addWCIInfo(
        WCI wci, RSMSwitchConfigData config ) {

      // Set when any slot is empty, and it decides the WCI mode after the loop.
      boolean uninstalledParoli = false;

      for( int i=0; i<RSMSwitchConfigData.NUM_MEMBERS; i++ ) {
        WcixMemberInfo member = config.getMember( i );
        Paroli paroli = new Paroli( );
        if( member != null ) {
          // The remote node's type comes from getNode, so that node must be known to the partition
          // for the WCI to be built.
          paroli.setInstalled( true );
          paroli.setState( Paroli.IN_USE );
          String scName = member.getSCName();
          String domain = member.getSCDomain();
          //get scNameDomain for this endpoint
          Node node = getNode( scName, domain );
          //create WCI for this endpoint
          WCI endPointWCI = new WCI( member.getRemoteSafariPort(),
                                     node.getType() );
          //create RemoteEnd
          RemoteEnd remoteEnd = new RemoteEnd( scName, domain, endPointWCI,
                                         member.getRemoteLinkNumber() );
          //set RemoteEnd for Paroli
          paroli.setRemoteEnd( remoteEnd );
        }
        else {
          // An uninstalled paroli carries no remote end.
          paroli.setInstalled( false );
          uninstalledParoli = true;
        }
        wci.setParoli( i, paroli );
      }
      // A single empty slot marks the whole switch WCI FREE; the mode is RSM only when every slot
      // has a member.
      if( uninstalledParoli ) {
        wci.setMode( WCI.FREE );
      }
      else {
        wci.setMode( WCI.RSM );
      }
    }

    /**
     *  Implementation of buildRoute()
     *
     *  @param memberA         - First  node of the route
     *  @param memberB         = Second node of the route
     *
     *  @return A CurrentRoute object for the route between member nodes A and B
     *
     */
    protected CurrentRoute buildRoute(
        Node memberA, Node memberB ) throws FailedCommandException {

      //get the solaris host name of first node
      String nodeNameA = memberA.getSolarisHostname();
      //get the solaris host name of second node
      String nodeNameB = memberB.getSolarisHostname();
      //call getProxyRouteLinks on memberA and memberB
      LinkData_kstat[] kstatLinks = getProxyRouteLinks( nodeNameA, nodeNameB );
      //generate linklist for direction from nodeA to nodeB
      List routeLinks = convertToLinks( kstatLinks, memberA );
      // convertToLinks returns null when a link leads to a switch that is missing from the config,
      // so an empty list is used instead to keep addAll below safe.
      if( routeLinks == null ) {
        routeLinks = new ArrayList( );
      }
      //call getProxyRouteLinks on memberB and memberA
      kstatLinks = getProxyRouteLinks( nodeNameB, nodeNameA );
      //generate linklist for direction from nodeB to nodeA
      List moreLinks = convertToLinks( kstatLinks, memberB );
      //add these links to the routeLinks
      if( moreLinks != null ) {
        // The B-to-A links follow the A-to-B ones; a null list from convertToLinks is skipped.
        routeLinks.addAll( moreLinks );
      }
      //add any links from the config that were down to the routeLinks
      addDegradedRouteLinks( memberA, memberB, routeLinks );
      //create and return CurrentRoute
      CurrentRoute cRoute = new CurrentRoute( memberA, memberB, routeLinks );
      // The route holds live links in both directions plus the configured links supplied by
      // addDegradedRouteLinks.
      return cRoute;
    }

    /**
     * Builds one RSMSwitchConfigData per switch node that has entries in linkMap, keyed by the
     * switch's SC name and domain. For each link on each switch safari port, the far end is a
     * server WCI. Its GNID, its safari port and its link port are recorded at the switch port of
     * the near end. The NidManager must already hold GNIDs for the switch key and for every remote
     * WCI moniker.
     */
    protected HashMap buildSwitchConfigs(
      Node[] nodes, NidManager nid, Map linkMap ) {

      HashMap switchConfigs = new HashMap( );
      int numNodes =  nodes.length;
      for( int i=0; i<numNodes; i++ ) {
        Node nd = nodes[i];
        String scNameDomain = nd.getSCNameAndDomain();
        if( Node.WCIX_SWITCH.equals( nd.getType()) ) {
          // Ensure that there is an entry in linkMap for this switch
          if( linkMap.get( scNameDomain ) != null ) {
            // The switch's own GNID is stored under its name and domain followed by two colons and
            // 0, the same key form looked up here.
            String SwitchWCIKey = new StringBuffer( String.valueOf( scNameDomain ) ).
                append( ":" ).append( ":" ).append( 0 ).toString();
            RSMSwitchConfigData config = new RSMSwitchConfigData(
                nid.getGNID( SwitchWCIKey ) );
            switchConfigs.put( scNameDomain, config );
            Map links = (Map)linkMap.get( scNameDomain );
            Iterator iter = links.keySet().iterator();
            while( iter.hasNext() ) {
              Integer safPortID = (Integer)iter.next();
              List lst = (List)links.get( safPortID );
              int size = lst.size();
              for( int j=0; j<size; j++ ) {
                ReserveLink aLink = (ReserveLink)lst.get( j );
                // The switch end is found by SC name alone, since the domain is passed as null.
                int index = aLink.getEndPointIndex( nd.getSCName(), null );
                EndPoint[] endPts = aLink.getEndpoints();
                // The far end is the other of the two endpoints: for example, an index of 0 gives
                // 1 and an index of 1 gives 0.
                int otherIndex = 1;
                if( index == 1 ) {
                  otherIndex = 0;
                }
                EndPoint rep = endPts[otherIndex];
                ReserveWCI remWCI = rep.getWCI();
                // Get the GNID of the remote node
                Node remoteNode = getNode(
                    remWCI.getSCName(), remWCI.getSCDomain() );
                // The remote node's type picks the moniker format, and the moniker is the key for
                // its GNID in the NidManager.
                String remoteWciKey =
                    remWCI.getMoniker( remoteNode.getType() );
                int remoteGnid = nid.getGNID( remoteWciKey );

                // The slot and WCI ID are folded back into the single safari-port number that
                // switch configs store for members.
                int remoteSafPort = WCISafariPortUtil.convertToSafariPort(
                    remWCI.getSlot(), remWCI.getID(),
                    remoteNode.getType() );
                // The first argument is the switch port, which serves as the member slot that
                // getMember(i) later reads.
                config.setWciEndPoint(
                    endPts[index].getPort(), remWCI.getSCName(),
                    remWCI.getSCDomain(), remoteSafPort, rep.getPort(),
                    remoteGnid );
                // The full config is logged after each added link, so the log shows it growing one
                // member at a time.
                String configStr = config.toString();
                MessageLog.getInstance().logMessage(
                  new StringBuffer( " generated config for switch" ).
                  append( scNameDomain ).append( " is:" ).
                  append( configStr ).toString(), MessageLog.HIGH  );
          
              }
            }
          }
        }
      }
      return switchConfigs;
    }

    protected List calculateUsedWCIs(
        String scNameAndDomain, RSMSwitchConfigData config ) {

      // The list always holds exactly one WCI, because a switch is modelled as a single WCI.
      List result = new ArrayList( );
      // The switch WCI uses slot 0 and ID 0 and takes the GNID held in the switch config.
      WCI wci = getWCI( scNameAndDomain, 0, 0, config.getGNID() );
      addWCIInfo( wci, config );
      result.add( wci );
      return result;
    }

    /**
     * Method to convert kstatLinks to ReserveLink objects for
     * the specified node.
     *
     * @param  kstatLinks  - The LinkData_kstat objects for all the links
     *                       connected to the node being queried
     * @param  node        - The node being queried
     *
     * @return The ReserveLink objects for links connected to the node,
     *         or null if an expected switch is not in the config.
     *
     */

    protected List convertToLinks(
        LinkData_kstat[] kstatLinks, Node node ) {

    // A null kstat array gives an empty list rather than null, so callers treat it as a node with
    // no links.
    if( kstatLinks == null ) {
      return new ArrayList( );
    }
	
      List nodeLinks = new ArrayList( kstatLinks.length );
      for( int i=0; i<kstatLinks.length; i++ ) {
        if( kstatLinks[i] != null ) {
          int localSafariPortId = kstatLinks[i].getLocalSafariPortId();
          // The local safari port is split into a slot and a WCI number according to the node
          // type, and the endpoint link is the local link number.
          EndPoint nodeEP = new EndPoint( node.getSCName(),
              node.getSCDomain(),
              WCISafariPortUtil.getSlotNumber( localSafariPortId,
                                                node.getType() ),
              WCISafariPortUtil.getWciNumber( localSafariPortId,
                                                node.getType() ),
              kstatLinks[i].getLocalLinkNum() );

          MessageLog.getInstance().logMessage( nodeEP.toString(),
                                               MessageLog.MEDIUM );
        
          int remoteLinkNum = kstatLinks[i].getRemoteLinkNum();

          // The remote link number in the kstat is the switch port, and the switch endpoint is
          // found by looking for a config whose member at that port describes exactly this node
          // endpoint.
          EndPoint switchEP = getSwitchEndPoint( nodeEP, node.getType(),
                                                 remoteLinkNum );

          // One unmatched link discards every link gathered so far, and the method returns null.
          if( switchEP == null ) {
            MessageLog.getInstance().logMessage(
                                     "Expected switch node not in config",
                                     MessageLog.ERROR );
            return null;
          }

          MessageLog.getInstance().logMessage( switchEP.toString(),
                                               MessageLog.MEDIUM );
        
          // Each link keeps the status reported in the kernel statistics.
          ReserveLink rLink = new ReserveLink( nodeEP, switchEP,
                                               kstatLinks[i].getStatus() );
          nodeLinks.add( rLink );
        }
      }

      return nodeLinks;
    }

    /**
     * Builds a link for a configured member without a kstat status. The node end is decoded from
     * the member's remote safari port using the given node type, and the switch end is named by
     * the switch key sscName with the member slot as its link number.
     */
    private ReserveLink createLink(
        String scName, String scDomain, NodeType nodeType, String sscName,
        WcixMemberInfo member, int linknum ) {

      int remSafariPort = member.getRemoteSafariPort();
      EndPoint nodeEP = new EndPoint( scName, scDomain,
          WCISafariPortUtil.getSlotNumber( remSafariPort, nodeType ),
          WCISafariPortUtil.getWciNumber( remSafariPort, nodeType ),
          member.getRemoteLinkNumber() );
      // The switch endpoint is built from the config key and the slot index, so it compares equal
      // to the endpoints getSwitchEndPoint produces.
      ReserveLink link = new ReserveLink( nodeEP, new EndPoint( sscName, linknum ));
      return link;
    }
/**
     *  Implementation of createPartitionParser()
     *
     */
    protected XMLPartitionConfig createPartitionParser(
        StringBuffer privateConfigData, String dtdBasePath ) {
      // The parser gets this partition so that it can consult switch data while parsing.
      return new XMLPartitionConfigSwitch(
         privateConfigData, dtdBasePath, this );
    }


    /**
     * Asks WCIXConnectDB for the wanted connection graph, counting every member that is not a
     * switch as a node.
     */
    protected List generateDesiredGraph( ) {
      int numSwitches = getNodeCountByType( Node.WCIX_SWITCH );
      int numNodes = members.size() - numSwitches;
      WCIXConnectDB db = new WCIXConnectDB();
      // The stripe level is the product of the two striping levels: for example, a WCI striping of
      // 2 and a link striping of 2 give 4.
      int stripeLevel =
          pdata.getWCIStripingLevel() * pdata.getLinkStripingLevel();
      // The number of S72 nodes is passed as well, as a separate count for generateGraph.
      List desiredGraph =
          db.generateGraph(
          numNodes, numSwitches, stripeLevel,
          getNodeCountByType( Node.S72) );
      return desiredGraph;
    }

    protected RSMNidManager getNidManager( Object fm,
        RSMDirectConnect partition, Map linkMap, int controllerID,
        String partName, Map configs, boolean isExternalUpdate )
        throws FailedCommandException {

      // The NID manager is the switch-aware variant, built with the same arguments the caller
      // supplies.
      return new RSMWcixNidManager( fm, partition, linkMap,
          controllerID, partName, configs, isExternalUpdate );
    }

    /**
     * Implementation of getNodeConfigObject()
     *
     */
    public Object getNodeConfigObject( String scNameAndDomain ) {

      // Node configs from the superclass win; the switch map is consulted only when no node config
      // exists under that name.
      Object result = super.getNodeConfigObject( scNameAndDomain );
      if( result == null ) {
        result = getSwitchConfigObject( scNameAndDomain );
      }
      return result;
    }

/**
     *  getPartitionData() implementation
     *
     *  @return a PartitionData object which describes the current status
     *          of the partition
     *
     */
    public PartitionData getPartitionData( ) {

      // When the current config is empty, pdata is returned without its private data being
      // touched. Otherwise its private data is replaced by the regenerated XML, or by null if
      // generation fails.
      String local = new StringBuffer( this.getClass().getName() ).
          append( ".getPartitionData()\n" ).toString();
      //make sure the partition configuration is not empty
      if( ( currentConfig == null ) || ( currentConfig.isEmpty() ) ) {
        //partiton is empty so none of the rest of the pdata needs to be set
        return pdata;
      }
      //create the partition parser object
      XMLPartitionConfig parser =
          new XMLPartitionConfigSwitch( currentConfig, rsmSwitchConfigs );
      //set the DTD file
      parser.setDTDBasePath( dtdBasePath );
      // All parser settings must be copied before createFile, which produces the file contents
      // from them.
      parser.setLinksPerWCI( linksPerWCI );
      parser.setLinkStripeFirst( linkStripeFirst );
      parser.setVersionStamp( versionStamp );
      parser.setConfigProtocolVersion( configProtocolVersion );
      parser.setPartInfo( this );
      try {
        // Any exception here is logged, and the private data is cleared instead of being passed
        // on.
        parser.createFile();
        //set the private data in the object
        pdata.setPrivateData( parser.getFileContents() );
      } catch( Exception e ) {
        //log the error
        MessageLog.getInstance().
            logMessage( new StringBuffer( local ).
                append( " failed to parse partition configuration " ).
                append( getName() ).toString(),
                MessageLog.ERROR );
        //set the private data in the object
        pdata.setPrivateData( null );
      }
      return pdata;
    }

    /**
     * Calls getRouteLinks on memberA's remote proxy with a credential for memberA, asking for the
     * links toward memberB within this partition's ID. A RemoteException is passed to
     * throwRemoteError. Any other exception is logged and rethrown as a FailedCommandException
     * with the host name and message.
     */
    private LinkData_kstat[] getProxyRouteLinks(
        String memberA, String memberB ) throws FailedCommandException {

      String local = new StringBuffer( this.getClass().getName() ).
          append( ".getProxyRouteLinks(String, String)\n" ).toString();

      LinkData_kstat[] kstatLinks = null;
      //get remote proxy
      RPApi rp = super.getRemoteProxy( memberA );
      try {
        String username = getUsername( memberA );
        //call RPApi method getRouteLinks
        SecurityCredential credA =
            PasswordCredHandler.instance().createCredential(
            memberA, null, username );
        // The partition ID is boxed, because the remote method takes an Integer.
        kstatLinks = rp.getRouteLinks( credA, memberB, new Integer(
            getPartitionID() ) );
      } catch( RemoteException re ) {
        //this will throw an informative exception about problems with remote calls
        super.throwRemoteError(
            re, "Could not get the route data for node: ", local, memberA );
      } catch( Exception e ) {
        // The message names the member whose proxy failed, and it is both logged and used as the
        // exception text.
        String error = new StringBuffer( "Could not get the route data for node: " ).
            append( memberA ).append( " " ).append( e.getMessage() ).toString();
        MessageLog.getInstance().
            logMessage( new StringBuffer( local ).
            append( error ).
            append( "  " ).
            append( e ).toString(), MessageLog.ERROR );
        throw new FailedCommandException( error );
      }
      
      return kstatLinks;
    }

    protected String getSCNameAndDomain(
        String scNameDomain, int gnid, WCIData wciData ) {

      // GNIDs up to 15 belong to server WCIs and are resolved by the superclass; switch GNIDs are
      // assigned from 16 upward in prebuildSwitchConfigs.
      if( gnid <= 15 ) {
        return super.getSCNameAndDomain( scNameDomain, gnid, wciData );
      }

      String result = null;
      Iterator iter = rsmSwitchConfigs.keySet().iterator();
      while( iter.hasNext() ) {
        String key = (String)iter.next();
        RSMSwitchConfigData config =
            (RSMSwitchConfigData)rsmSwitchConfigs.get( key );
        // Only the switch config that holds this GNID is searched for a member describing the
        // reporting WCI.
        if( config.gnid == gnid ) {
          // This is the one!!
          for( int i=0; i<RSMSwitchConfigData.NUM_MEMBERS; i++ ) {
            WcixMemberInfo member = config.getMember( i );
            if( member != null ) {
              String scName = member.getSCName();
              String domain = member.getSCDomain();
              // A member matches when its remote safari port equals the reporting port and the
              // link at its remote link number is present. That link's remote link number must
              // also equal this slot, and the member's name and domain must equal scNameDomain.
              // The member's remote link number must be a valid index into wciData.links.
              if( ( ( wciData.port == member.remoteSafariPort ) &&
                    ( wciData.links[member.remoteLinkNumber].present ) ) &&
                    ( ( wciData.links[member.remoteLinkNumber].remote_link_num == i ) &&
                    ( Node.concatSCNameDomain( scName, domain ).equals(
                    scNameDomain ) ) ) ) {
                // The switch key is returned; the result stays null when no member matches.
                result = key;
                break;

              }
            }
          }
        }
      }
      return result;
    }

    /**
     * Returns null when no switch configs are loaded or when none is stored under the key.
     */
    private Object getSwitchConfigObject( String scNameAndDomain ) {

      RSMSwitchConfigData result = null;
      if( rsmSwitchConfigs != null ) {
        result =
            (RSMSwitchConfigData)rsmSwitchConfigs.get( scNameAndDomain );
      }
      return result;
    }

    /**
     * Finds the switch port that a node endpoint is wired to. Each config's member at linkNum is
     * rebuilt as an endpoint using the node's type, and the first one equal to EP yields an
     * endpoint named by the switch key and linkNum. The result is null when no switch has that
     * endpoint at that port.
     */
    private EndPoint getSwitchEndPoint(
        EndPoint EP, NodeType nodeType, int linkNum ) {

      EndPoint result = null;
      if( rsmSwitchConfigs != null ) {
        Iterator iter = rsmSwitchConfigs.keySet().iterator();
        while( iter.hasNext() ) {
          String key = (String)iter.next();
          RSMSwitchConfigData config =
              (RSMSwitchConfigData)rsmSwitchConfigs.get( key );
          // Only the member at linkNum is checked, so the port in the kstat must match the member
          // slot.
          WcixMemberInfo memberInfo = config.getMember( linkNum);
          if( memberInfo != null ) {
            int remSafariPort = memberInfo.getRemoteSafariPort();
            EndPoint memberRemoteEP= new EndPoint(
                memberInfo.getSCName(),memberInfo.getSCDomain(),
                WCISafariPortUtil.getSlotNumber( remSafariPort, nodeType ),
                WCISafariPortUtil.getWciNumber( remSafariPort, nodeType ),
                memberInfo.getRemoteLinkNumber() );
            // EndPoint.equals decides the match, so the SC name, domain, slot, WCI and link number
            // must all agree.
            if( memberRemoteEP.equals( EP ) ) {
              result = new EndPoint( key, linkNum );
              break;
            }
          }
        }
      }
      return result;
    }
    /**
     *  Implementation of getTopology()
     *
     */
    public String getTopology() {
      // This name is the same one getTopologyType converts to its integer form.
      return "WcixSwitch";
    }

   /**
     *  Implementation of getTopologyType()
     *
     *  Returns an integer value for the topology name "WcixSwitch".
     *
     */
    public int getTopologyType( ) {
      // Integer form of the topology name, converted by PartitionData.
      return PartitionData.getTopologyAsInt( "WcixSwitch" );
    }

    /**
     * Returns the WCIs in use for a node or a switch, or null when neither config map has an entry
     * for the name.
     */
    public List getUsedWCIs( String SCNameDomain ) {

      List result = null;
      Object config = getNodeConfigObject( SCNameDomain );
      if( config != null ) {
        // The exact class name is compared, so only RSMSwitchConfigData itself takes the switch
        // path.
        if( config.getClass().getName().
            equals( "com.sun.wildcat.fabric_management.pmgrs."+
                "rsmwcix.RSMSwitchConfigData" ) ) {
          RSMSwitchConfigData switchConfig = (RSMSwitchConfigData)config;
          result = calculateUsedWCIs( SCNameDomain, switchConfig );
        }
        else {
          // Any other config object is cast to RsmConfiguration and handled by the inherited
          // overload.
          RsmConfiguration nodeConfig = (RsmConfiguration)config;
          result = calculateUsedWCIs( SCNameDomain, nodeConfig );
        }
      }
      return result;
    }
    /**
     * Method to set the desired partition configuration for switches
     *
     */
    protected void installRsmSwitchConfigs( Map rsmSwitchConfigs )
        throws FailedCommandException {

      // The parameter shadows the field, so the configs installed are the ones passed in, not the
      // current ones.
      SecurityCredential sc = null;
      SwitchBaseIntf si = null;
      // Every switch in the map is prepared first, and a failure on any one throws before any
      // install thread is started.
      Iterator switchIter = rsmSwitchConfigs.keySet().iterator();
      String local = new StringBuffer( this.getClass().getName() ).
          append( ".InstallRsmSwitchConfigs\n" ).toString();

      //loop through switches in the partition
      int i = 0;
      // One ThreadedMethod per switch; all of them share a SynchObject sized to the switch count,
      // so it can tell when every reply is in.
      ThreadedMethod[] request =
          new ThreadedMethod[rsmSwitchConfigs.size() ];
      SynchObject sync = new SynchObject( rsmSwitchConfigs.size() );
      // Passed to each ThreadedMethod as the switch method to run, with the credential and config
      // as its two arguments.
      String command = "setRsmConfig";

      while( switchIter.hasNext() ) {
        String scId = (String)switchIter.next();

        RSMSwitchConfigData cfg =
            (RSMSwitchConfigData)rsmSwitchConfigs.get( scId );
        // Each switch config is turned into the RsmSwitchConfig form that the switch accepts,
        // using this partition.
        RsmSwitchConfig rcfg = cfg.getRsmSwitchConfig( this );

        try {
          //get user name and password
          String username = getScUsername( scId, null );
          sc = PasswordCredHandler.instance().createCredential(
              scId, null, username );
        } catch( Exception e ) {
          // A credential failure loses its cause and keeps only the message.
          throw new FailedCommandException( e.getMessage( ) );
        }

        // The version stamp and partition ID are added after conversion, so every switch gets the
        // same version for this install.
        rcfg.setPartitionVersion( versionStamp );
        rcfg.setPartitionID( getPartitionID() );

        //make up a request
        Object[] args = new Object[2];
        args[0] = sc;
        args[1] = rcfg;

        //get the switch proxy based on scNameAndDomain
        try {
          // rmiRetriever gives the remote proxy for the switch SC, and a failed lookup becomes an
          // unreachable-switch error.
          si = (SwitchBaseIntf) rmiRetriever.getSwitch( scId );
        } catch( Exception e ) {
          String error = new StringBuffer( " Failed to find Switch SC " ).
                append( scId ).toString();
          MessageLog.getInstance().logMessage( error, MessageLog.ERROR );
          MessageLog.getInstance().logStackTrace( e );

          // Code 8 with the label marks an unreachable switch, and the sc_name value tells the
          // caller which switch it was.
          FailedCommandException fce = new FailedCommandException( error,
              8, "Unreachable Switch Exception" );
          fce.addDataValue( "sc_name", scId );
          throw fce;
        }

        MessageLog.getInstance().logMessage(
            new StringBuffer( local ).
              append( "New threaded method for " ).append(
                scId ).toString(), MessageLog.HIGH );
        // i counts filled slots in request and ends equal to the map size.
        request[i++] =
            new ThreadedMethod( si, command, scId, args, sync );
      }

      // Start the installs in parallel
      for( int j=0; j < request.length; j++ ) {
        request[j].start();
      }

      // If there was no switch addressed, just return
      if( request.length == 0 ) {
        // With no switches, request is empty, the start loop does nothing and no wait is needed.
        return;
      }

      // Wait for responses; if not all responses are good within
      // the timeout, stop the threads and throw an exception.
      if( !sync.waitForResponses( MAX_WAIT_TO_DOWNLOAD_CONFIG ) ) {
        // A false result means that not every switch answered well within
        // MAX_WAIT_TO_DOWNLOAD_CONFIG; the still-running threads are stopped and the first failing
        // thread is named.
        killRunningThreads( request );
        throw new FailedCommandException(
                new StringBuffer( "ERROR " ).
                    append( command ).append(
                    " FAILED FOR: " ).append(
                    sync.getErrorResponseThreadName() ).toString() );
      }
    }
    /**
     * A name is in the current config if it is a known node or a switch key; the switch map must
     * be set whenever the superclass answers false.
     */
    protected boolean nodeInCurrentConfig( String scNameAndDomain ) {
      boolean result = super.nodeInCurrentConfig( scNameAndDomain );
      if( result == false ) {
        result = rsmSwitchConfigs.containsKey( scNameAndDomain );
      }
      return result;
    }

  /**
   * Before switch configs are built, records a plane for each server WCI and GNIDs for that WCI
   * and for the switches it links to. The plane comes from the switch on the WCI's first link. The
   * WCI's GNID is the switch port on its link to the switch with the lowest FM node ID. New
   * switches get GNIDs from 16 upward in ascending FM node ID order.
   */
  protected void prebuildSwitchConfigs( Map linkMap, NidManager nid ) {

      int numNodes = members.size();
      // Maps a switch name, or a renamed duplicate, to the plane it was first given; this map is
      // shared across all nodes.
      Map switchesToPlane = new HashMap( );
      int currentPlaneID = 0;

      // Holds one "switchName:node" string for every switch-to-node pairing already handled, so
      // that a second link to the same switch can be spotted.
      Set switch_nodeWcisSeen = new HashSet( );

      for( int i=0; i<numNodes; i++ ) {
        Node nd = (Node)members.get( i );
        // Skip switches
        if( ! Node.WCIX_SWITCH.equals( nd.getType())) {
          // Every non-switch member must have a linkMap entry, which holds lists of links keyed by
          // local safari port.
          Map links = (Map)linkMap.get( nd.getSCNameAndDomain() );
          Iterator iter = links.keySet().iterator();
          while( iter.hasNext() ) {
            Integer safPortID = (Integer)iter.next();
            List lst = (List)links.get( safPortID );
            int numSwitches = lst.size();
            // 255 is the starting value for both the chosen port and the lowest FM node ID, so any
            // real switch below 255 replaces them.
            int currentPort = 255;
            int minSwitchFMNodeID = 255;
            String thisWciKey = null;
            // Switch GNIDs for this WCI are counted from 16, above the 0 to 15 range used for
            // server WCIs.
            int startSwitch = 16;
            // Need to save a mapping of fmNodeIds to switchWciKey
            // so that we can sort the switch fmNodeIds and allocate
            // them gnids in the correct order.
            Map switchMap = new HashMap( );
            List switchList = new ArrayList( );

            // Each link in lst runs from this WCI to a switch.
            for( int j=0; j<numSwitches; j++ ) {
              ReserveLink aLink = (ReserveLink)lst.get( j );
              // The node's own end is found by SC name and domain, and the other index is the
              // switch end.
              int index = aLink.getEndPointIndex(
                  nd.getSCName(), nd.getSCDomain() );
              int otherIndex = 1;
              if( index == 1 ) {
                otherIndex = 0;
              }
              EndPoint[] endPts = aLink.getEndpoints();
              EndPoint thisEndPoint = endPts[index];
              // After the loop this holds the moniker of the last link's node endpoint, and it is
              // the key for the WCI's plane and GNID.
              thisWciKey = thisEndPoint.getWCI().getMoniker( nd.getType() );

              EndPoint rep = endPts[otherIndex];
              ReserveWCI remWCI = rep.getWCI();
              String switchName = remWCI.getSCName();
              // The plane lookup happens before any renaming, so obj tells whether this switch
              // name already has a plane.
              Object obj = switchesToPlane.get( switchName );
              // The switch node is found by name alone, and its type chooses the moniker format of
              // its WCI key.
              Node switchNode = getNode( switchName , null );
              String switchWciKey =
                  remWCI.getMoniker( switchNode.getType() ); 

              // Some asymetric configurations will use both links from
              // one server to the same-named switch. If so, this is a
              // different switch port, but with the same name.
              // The code below will make a new name for those cases.
              boolean switchAllreadySeen = false;
              // The rename happens only when the switch already has a plane and this node has
              // already been paired with it. For example, a second link from a node to a switch
              // named "S" is then handled as "S1".
              if( obj != null  &&
                  switch_nodeWcisSeen.contains( 
                  new StringBuffer( String.valueOf( switchName ) ).append(
                  ":" ).append( nd.getSCNameAndDomain() ).toString() ) ) {
                // Switch is a duplicate for this node
                // Make up a new name for the second port
                switchName = new StringBuffer( String.valueOf( switchName ) ).
                    append( "1" ).toString();

                // The renamed switch may already have a plane from another node, in which case no
                // new plane is assigned.
                obj = switchesToPlane.get( switchName );
                switchAllreadySeen = true;
              }

              // The FM node ID comes from the real switch node, even when the name was changed for
              // a duplicate.
              int thisNodeSwitchFMNodeID = (int)switchNode.getFMNodeID();

              // A new plane uses currentPlaneID, which advances only when the WCI's first link
              // brings in the new switch. For example, a new switch on link 0 takes plane 0 and
              // moves the counter to 1, and a new switch on link 1 then takes plane 1 without
              // moving it.
              if( obj == null ) {
                // We haven't seen this switch yet, save its plane
                switchesToPlane.put( switchName, new Integer( currentPlaneID ) );
                if( j==0 ) {
                  currentPlaneID++;
                }

                // A renamed duplicate gets a plane but is kept out of the GNID list, because its
                // WCI key is already covered by the first entry for that switch.
                if( !switchAllreadySeen ) {
                  // Since this is the first time for this switch, save
                  // its key for later computation of gnid, and store
                  // by fmnodeid
                  Integer fmNodeID = new Integer( thisNodeSwitchFMNodeID );
                  switchList.add( fmNodeID );
                  switchMap.put( fmNodeID, switchWciKey );
                }
              }

              // Set the plane
              if( j==0 ) {
                Integer thisPlane = (Integer)switchesToPlane.get( switchName );
                nid.setPlane( thisWciKey, thisPlane );
              }

              // Strict less-than keeps the first link when two switches share the lowest FM node
              // ID.
              if( thisNodeSwitchFMNodeID < minSwitchFMNodeID ) {
                minSwitchFMNodeID = thisNodeSwitchFMNodeID;
                currentPort = rep.getPort();
              }

              // Keep track of switch-node mapping
              switch_nodeWcisSeen.add( new StringBuffer( String.valueOf( switchName ) ).
                  append( ":" ).append( nd.getSCNameAndDomain() ).toString() );
            }

            // Now sort the switches and set their gnids in order.
            int numInList = switchList.size();
            // Only switches first seen on this WCI are sorted; switches seen earlier keep the
            // GNIDs they already have.
            Integer[] switches =
            (Integer[])switchList.toArray(
                  new Integer[ numInList ] );
            // For example, switches with FM node IDs 9 and 4 are ordered 4, 9 and given GNIDs 16
            // and 17.
            Arrays.sort( switches );
            // The numbering restarts at 16 for every WCI, so switch GNIDs are counted per WCI
            // rather than across the whole partition.
            startSwitch = 16;
            MessageLog.getInstance().logMessage( " setting gnids for switch",
                                             MessageLog.HIGH );
            for( int k=0; k<numInList; k++ ) {
              Integer id = switches[k];
              String switchWciKey = (String)switchMap.get( id );
              MessageLog.getInstance().logMessage(
                  new StringBuffer( " switchWciKey " ).
                  append( switchWciKey ).append(
                  " " ).append( startSwitch ).toString(),
                  MessageLog.HIGH );

              // Each GNID is stored under the switch WCI key, where buildSwitchConfigs reads
              // remote GNIDs.
              nid.setGNID( switchWciKey, startSwitch );
              startSwitch++;
            }



            // thisWciKey stays null only when the WCI has no links, and then no GNID is set for
            // it.
            if (thisWciKey != null ) {
              nid.setGNID( thisWciKey, currentPort );
            }
          }
        }
      }
    }



    /**
     * Removes this partition from every switch in the current switch configs that is absent from
     * the new map; with no current configs it does nothing.
     */
    protected void removeSwitchConfigs( Map newRsmSwitchConfigs )
        throws FailedCommandException {

      if( rsmSwitchConfigs != null ) {
        // Determine which switches need to be removed
        HashSet currentNodes = new HashSet( rsmSwitchConfigs.keySet() );
        // The set difference leaves only the switches that are dropping out.
        currentNodes.removeAll( newRsmSwitchConfigs.keySet() );

        String[] nodesToRemove = (String[])currentNodes.toArray(
            new String[ currentNodes.size( ) ] );

        // Remove the switch configs from the system
        removeSwitchConfigs( nodesToRemove );
      }
  }

    /**
     * Handles the switches one at a time: it builds a credential, looks up the switch proxy and
     * calls removeConfig with this partition's ID. The first failure throws, so switches earlier
     * in the array have already been cleared and later ones are not touched.
     */
    private void removeSwitchConfigs( String[] nodesToRemove )
            throws FailedCommandException {
        String local = new StringBuffer( this.getClass().getName() ).
            append( ".removeRsmController(String[])\n" ).toString();
        // A null or empty array returns before anything is logged.
        if( ( nodesToRemove == null ) || ( nodesToRemove.length == 0 ) ) {
            return;
        }
        String hostname = null;
        SwitchBaseIntf sw = null;
        MessageLog.getInstance().
            logMessage( new StringBuffer( local ).  append(
            "Num threads = " ).append( nodesToRemove.length ).toString(),
            MessageLog.HIGH );

        SecurityCredential sc = null;
        // hostname follows the current switch, so error messages name the one that failed.
        for( int i=0; i < nodesToRemove.length; i++ )  {
          String scNameDomain = nodesToRemove[i];
          hostname = scNameDomain;

          //get user name and password
          try {
            String username = getScUsername( scNameDomain, null );
            sc = PasswordCredHandler.instance().createCredential( scNameDomain, null,
                                username );
          } catch( Exception e ) {
            throw new FailedCommandException( e.getMessage( ) );
          }

          // Get the switch proxy based on scNameAndDomain
          try {
            // Both a failed proxy lookup and a failed removeConfig call are reported as an
            // unreachable switch.
            sw = (SwitchBaseIntf)rmiRetriever.getSwitch( scNameDomain );
            // Remove the partition ID from the config
            sw.removeConfig( sc, getPartitionID() );
          } catch( Exception e ) {
            //log error and throw exception
            String error = new StringBuffer( " Failed to find Switch SC " ).
                  append( hostname ).toString();
            MessageLog.getInstance().logMessage(
                    new StringBuffer( local ).
                    append( error ).toString(),
                    MessageLog.ERROR );
            // Code 8 and the sc_name value match the unreachable-switch error raised by
            // installRsmSwitchConfigs.
            FailedCommandException fce = new FailedCommandException( error,
                          8, "Unreachable Switch Exception" );
            fce.addDataValue( "sc_name", hostname );
            throw fce;
          }

          MessageLog.getInstance().
                logMessage( new StringBuffer( local ).
                append( "New threaded method for " ).append( hostname ).
                toString(), MessageLog.HIGH );
        }

    }

    /**
     * Replaces the current switch configs along with the node configs handed to the superclass.
     */
    protected void setCurrentConfig(
        Map rsmConfigs, final Map rsmSwitchConfigs ) {

      // The field is set before the superclass call, so it is already in place while that call
      // runs.
      this.rsmSwitchConfigs = rsmSwitchConfigs;
      super.setCurrentConfig( rsmConfigs, rsmSwitchConfigs );
    }

    /**
     * Adds switch results to the list from the superclass verification. For each switch it checks
     * the FM node ID first and then whether the switch holds this partition's config, and records
     * one failure message or one success line. The list always ends with a concluding entry.
     */
    public Object verify( ) {
      String local = new StringBuffer( this.getClass().getName() ).
          append( ".verify()\n" ).toString();
      MessageLog.getInstance().logMessage( local, MessageLog.HIGH );

      String msg = null;
      // The superclass result is cast to a List, and the switch entries are appended to that same
      // list.
      List result = (List)super.verify();
      // A null or empty switch map gives a single no-switches entry instead of per-switch checks.
      if (( rsmSwitchConfigs != null ) && !rsmSwitchConfigs.isEmpty()) {
        Iterator iter = rsmSwitchConfigs.keySet().iterator();
        while( iter.hasNext() ) {
          String switchName = (String)iter.next();
          SwitchRsmIntf sw = null;
          try {
            // create remote proxy
            sw = (SwitchRsmIntf) rmiRetriever.getSwitch( switchName );
          } catch( Exception e ) {
            //got exception in trying to get the proxy, log the
           //error and skip to next switch
            MessageLog.getInstance().logMessage(
                  new StringBuffer( local ).
                  append( e.getMessage() ).toString(),
                  MessageLog.HIGH );
          }

          // A proxy lookup failure is only logged, so sw stays null and the switch is reported as
          // unreachable.
          if( sw != null ) {
            // Verify switch against config info
            String username = getScUsername( switchName, null);
            // A credential failure is logged, and the checks below still run, with a null
            // credential.
            SecurityCredential sc = null;
            try {
              sc = PasswordCredHandler.instance().createCredential(
                  switchName, null, username );
            } catch( Exception e ) {
              MessageLog.getInstance().logMessage(
                    new StringBuffer( local ).
                    append( e.getMessage() ).toString(),
                    MessageLog.HIGH );
            } 
            // The partition check runs only after the FM node ID check passes, so each switch
            // records at most one failure.
            boolean foundVerError = verifyFMNodeID( sw, sc, switchName, result );
            if( foundVerError == false ) {
              // The success line is added only when both checks pass.
              foundVerError = verifyPartitionID( sw, sc, switchName, result );

              if( foundVerError == false ) {
                msg = new StringBuffer( SWITCH_VERIFY ).append(
                    switchName ).toString();
                logAndAddVerifyData( result, local, msg );
              }
            }
          }
          else {
            //proxy has an error, add to verification data
            msg = new StringBuffer( FAILED_SWITCH_COMM_VER ).append(
                switchName ).toString();
            logAndAddVerifyData( result, local, msg );
          }
        }
      }
      else {
        // The concluding entry is still added after this message.
        msg = NO_PART_SWITCH_DATA;
        logAndAddVerifyData( result, local, msg );
      }

      //add the concluding entry to the verification data
      logAndAddVerifyData(
          result, local, "Concluded partition verfication." );
      // Returns the same list the superclass produced, with the entries added here.
      return result;
    }

    /**
     * Returns true, after recording one message, when the switch's FM node ID differs from the
     * Node's, when no Node is known by that name, or when the remote call fails.
     */
    private boolean verifyFMNodeID( SwitchRsmIntf sw,
        SecurityCredential sc, String switchName, List verData ) {

      String local = new StringBuffer( this.getClass().getName() ).
          append( ".verifyFMNodeID()\n" ).toString();
      boolean errorFound = false;
      String msg = null;
      try {
        // Any exception from the call or from the lookup after it is reported as a failure to
        // contact the switch.
        long fmNodeID = sw.getFMNodeId( sc );
        Node switchNode = getNode( switchName, null );
        if( switchNode != null ) {
          // The long value reported by the switch is compared with the FM node ID of the Node
          // found by switch name alone.
          if( fmNodeID != switchNode.getFMNodeID() ) {
            // Invalid FM node id detected, notify
            msg = new StringBuffer( FAILED_SWITCH_FM_ID_VER ).
                append( switchName ).toString();
            logAndAddVerifyData( verData, local, msg );
            errorFound = true;
          }
        } else {
          // Without a Node there is nothing to compare against, so this counts as a failure.
          msg = new StringBuffer( NO_VER_SWITCH_DATA ).
              append( switchName ).toString();
          logAndAddVerifyData( verData, local, msg );
          errorFound = true;
        }
      } catch( Exception e ) {
        //cannot contact switch
        msg = new StringBuffer( FAILED_SWITCH_COMM_VER ).append(
            switchName ).toString();
        logAndAddVerifyData( verData, local, msg );
        errorFound = true;
        MessageLog.getInstance().logMessage(
            new StringBuffer( local ).
              append( e.getMessage() ).toString(),
              MessageLog.HIGH );
      }
      return errorFound;
    }

    /**
     * Returns true, after recording one message, when the switch has no config for this
     * partition's ID or when the query throws.
     */
    private boolean verifyPartitionID( SwitchRsmIntf sw,
        SecurityCredential sc, String switchName, List verData ) {

      String local = new StringBuffer( this.getClass().getName() ).
          append( ".verifyPartitionID()\n" ).toString();
      String msg = null;
      boolean errorFound = false;
      try {
        // The query is keyed by this partition's ID, so a config held by the switch for another
        // partition does not count.
        RsmSwitchConfig config = sw.getRsmConfig( sc, getPartitionID() );
        // A null config is reported with the invalid controller ID message.
        if( config == null ) {
          // No config for this partition on the switch, notify
          msg = new StringBuffer( FAILED_SWITCH_CONTR_ID_VER  ).
              append( switchName ).toString();
          logAndAddVerifyData( verData, local, msg );
          errorFound = true;
        }
      } catch( Exception e ) {
        // Any exception is reported as a failure to contact the switch, and its message is also
        // logged.
        msg = new StringBuffer( FAILED_SWITCH_COMM_VER ).append(
            switchName ).toString();
        logAndAddVerifyData( verData, local, msg );
        MessageLog.getInstance().logMessage(
            new StringBuffer( local ).append(
            e.getMessage() ).toString(),
            MessageLog.HIGH );
        errorFound = true;
      }
      return errorFound;
    }
}
