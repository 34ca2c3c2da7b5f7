/*
 * Reads and writes the switch_member_configs section of a partition XML document, on top of the
 * direct-connect partition config. When parsing, parseSwitchMemberConfigs maps each
 * switch_member_config's sc_name to the RSMSwitchConfigData built by RsmParseWcixConfig, then lets
 * the superclass parse its own sections. buildPartitionSwitchConfiguration turns that map back
 * into elements. Both directions convert between the XML's slot and wci_id and the single safari
 * port kept in memory, using WCISafariPortUtil and the node type looked up from partInfo by SC
 * name and domain.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmwcix;

import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.WCISafariPortUtil;
import com.sun.wildcat.fabric_management.pmgrs.common.PartitionInfoInterface;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.XMLPartitionConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class XMLPartitionConfigSwitch extends
	XMLPartitionConfig {

    /**
     * Keyed by the sc_name text; a value is null when its switch_config_data failed with a data
     * conversion error.
     */
    protected Map rsmSwitchConfigs;

    public XMLPartitionConfigSwitch(StringBuffer xmlPartitionStr,
				    String dtdBasePath,
				    PartitionInfoInterface partInfo) {
	    // This constructor does not assign rsmSwitchConfigs; it is set when
	    // parseSwitchMemberConfigs runs.
	    super(xmlPartitionStr, dtdBasePath, partInfo);
    }

    public XMLPartitionConfigSwitch(Map currentConfig, Map rsmSwitchConfigs) {
	    super(currentConfig);
        this.rsmSwitchConfigs = rsmSwitchConfigs;
    }   

    Object RsmParseWcixConfig(Element switchConfig) {
	try {
	    String gnidString = 
		switchConfig.getChildTextTrim( "gnid" );
	    // parseInt throws NumberFormatException on missing or non-numeric text; only
	    // DataConversionException is caught below, so that exception propagates to the caller.
	    int gnid = Integer.parseInt( gnidString );
	    String scName;
        String scDomain;
        String scNameAndDomain;
    

	    RSMSwitchConfigData rsmSwitchConfig =
		new RSMSwitchConfigData( gnid  );
	    
	    List switchMembers =
		switchConfig.getChildren( "switch_port_entry" );
	    int numSwitches = switchMembers.size();

	    int index;
	    Element memberConfig;
	    for(int i = 0; i < numSwitches; i++ ){
		memberConfig = (Element)switchMembers.get( i );
		// port_index selects the slot in RSMSwitchConfigData and must be 0 to 7, because
		// setWciEndPoint indexes the array directly.
		index = memberConfig.getAttribute("port_index").getIntValue();
		Element endPt = memberConfig.getChild( "end_point" );
		int endPointGnid = endPt.getAttribute( "gnid").getIntValue();
		scName = memberConfig.getChildTextTrim( "sc_name" );
                scDomain = memberConfig.getChildTextTrim("domain_name");
		int wciID = Integer.parseInt( endPt.getChildTextTrim( "wci_id" ) );
		int slot = Integer.parseInt( endPt.getChildTextTrim( "slot" ) );
                scNameAndDomain = Node.concatSCNameDomain(scName,scDomain);
                // The endpoint's node must be known to partInfo, because its type is passed into
                // the slot/WCI-to-port conversion.
                Node.NodeType nt = partInfo.getNode(scNameAndDomain).getType();
                // Slot and wci_id are merged into one safari port here;
                // buildPartitionSwitchConfiguration splits it back with the same node type.
                int remote_port = WCISafariPortUtil.convertToSafariPort(slot,wciID,nt );
		int remote_link_num = 
		    Integer.parseInt( endPt.getChildTextTrim( "link_num" ) );
		rsmSwitchConfig.setWciEndPoint( index,
						scName,
						scDomain,
						remote_port,
						remote_link_num,
						endPointGnid );
	    }
	    return rsmSwitchConfig;
	    
	} catch( DataConversionException e ){
	    // The exception details are not logged, and the method then returns null, which the caller
	    // stores as the map value.
	    MessageLog.getInstance().logMessage("Data conversion error ",
						MessageLog.ERROR );
	}
	return null;
    }

    protected Element
    buildPartitionSwitchConfiguration() {
	// Create and add the member configs
	Element memberConfigs = new Element("switch_member_configs");
	RSMSwitchConfigData config = null;
	RSMSwitchConfigData.WcixMemberInfo memberInfo = null;
	String scNameDomain = null;
	// Needs rsmSwitchConfigs to be set, either through the second constructor or by an earlier
	// parse.
	Iterator iter = rsmSwitchConfigs.keySet().iterator();
	while(iter.hasNext()) {
	    scNameDomain = (String) iter.next();
	    config = (RSMSwitchConfigData) rsmSwitchConfigs.get(scNameDomain);

	    Element switchCfg = new Element("switch_member_config");
	    memberConfigs.addContent(switchCfg);

	    // The map key is written as sc_name, which is what parseSwitchMemberConfigs reads back as
	    // the key.
	    switchCfg.addContent( new Element("sc_name").setText( scNameDomain ) );
	    Element switchCfgData = new Element("switch_config_data");
	    switchCfg.addContent( switchCfgData );

	    switchCfgData.addContent(new Element("gnid").setText( String.valueOf(config.getGNID())));

	    // Empty slots produce no entry; each written entry records its slot as port_index, so
	    // parsing puts it back at the same position.
	    for(int i = 0; i < RSMSwitchConfigData.NUM_MEMBERS; i++ ){
		memberInfo = config.getMember( i );
		if( memberInfo != null ){
		    Element switchPortEntry = new Element("switch_port_entry");
		    switchCfgData.addContent( switchPortEntry );
		    switchPortEntry.setAttribute("port_index",
						 String.valueOf(i));
		    
		    switchPortEntry.addContent(new Element("sc_name")
					       .setText( memberInfo.getSCName() ) );
                    switchPortEntry.addContent(new Element("domain_name")
                                .setText( memberInfo.getSCDomain() ) );
                    String scNameAndDomain = Node.concatSCNameDomain(memberInfo.getSCName(),
                                                                     memberInfo.getSCDomain());
                    // The node is looked up only for its type, which is needed to split the safari
                    // port into slot and wci_id.
                    Node nd = partInfo.getNode(scNameAndDomain);
		    Element EndPt = new Element("end_point");
		    switchPortEntry.addContent( EndPt );
		    
		    EndPt.setAttribute("gnid",
				       String.valueOf(memberInfo.getGNID()) );
		    int safPort = memberInfo.getRemoteSafariPort();
		    EndPt.addContent(new Element("slot")
				     .setText(String.valueOf(WCISafariPortUtil.getSlotNumber(safPort,
                                                                             nd.getType()))) );
		    EndPt.addContent( new Element("wci_id")
				      .setText( String.valueOf( WCISafariPortUtil.getWciNumber(safPort,
                                                                               nd.getType()) ) ) );
		    EndPt.addContent( new Element("link_num")
				      .setText( String.valueOf( memberInfo.getRemoteLinkNumber() ) ) );
		}
	    }
	}
	return memberConfigs;
    }
 
    public Map getRSMSwitchConfigs() {
	return rsmSwitchConfigs;
    }

   protected void parseSwitchMemberConfigs(Element docRoot) {
	// A new map on every parse, so switch configs from an earlier document are dropped.
	rsmSwitchConfigs = new HashMap();

	// Extract switch member configs (if they exist)
	Element switchConfigElem = docRoot.getChild("switch_member_configs");
	String scID = null;
	if(switchConfigElem != null) {
	    //parse switch configs here...
	    List switchMemberConfigs = 
		switchConfigElem.getChildren("switch_member_config");
	    // If there are no children, the loop runs zero times and the map stays empty.
	    int numSwitches = ((switchMemberConfigs != null) ? 
		(switchMemberConfigs.size()) : 0);

	    Element memberConfig;
	    Element switchMemberConfig;
	    Object config;
	    for(int i = 0; i < numSwitches; i++) {
		memberConfig = (Element)switchMemberConfigs.get(i);
		scID = memberConfig.getChild("sc_name").getTextTrim();
		switchMemberConfig = memberConfig.getChild("switch_config_data");
		config = RsmParseWcixConfig( switchMemberConfig );
		rsmSwitchConfigs.put(scID, config);
	    }
	}
	// The superclass parses its part only after this map has been filled.
	super.parseSwitchMemberConfigs( docRoot );
    }

    protected void printParsedConfigs(Map rsmConfigs) {
            String scId = null;
            RSMSwitchConfigData config = null;
	    // Iterates the rsmSwitchConfigs field; the rsmConfigs argument is only passed on to the
	    // superclass.
	    Iterator iter = rsmSwitchConfigs.keySet().iterator();
	    while(iter.hasNext()) {
		scId = (String) iter.next();
		config = (RSMSwitchConfigData) rsmSwitchConfigs.get(scId);
		// Uses RSMSwitchConfigData.toString, which shows the gnid and the occupied port indexes.
		MessageLog.getInstance().logMessage( "^^^^^^^^^^^^^^^^^^^^^^^^^  CONFIG for " + scId + ":\n" + config,
						     MessageLog.MEDIUM);
	    }
	super.printParsedConfigs( rsmConfigs );
    }
}
