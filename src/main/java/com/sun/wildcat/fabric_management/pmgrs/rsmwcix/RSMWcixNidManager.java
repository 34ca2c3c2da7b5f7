/*
 * Extends the direct-connect nid manager for switched configurations and passes every constructor
 * argument straight to the superclass. getGNID prefers a gnid already recorded in GNIDMap and
 * otherwise defers to the superclass lookup. prePopulateNids marks wnodes that are already in use:
 * it resets the resource manager's wnode pool, then records each linked node's wnode from its
 * saved configuration and removes that wnode from the pool, so later allocations skip it.
 */
package com.sun.wildcat.fabric_management.pmgrs.rsmwcix;

import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.pmgrs.common.RsmConfiguration;
import com.sun.wildcat.fabric_management.pmgrs.common.WCIData;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMDirectConnect;
import com.sun.wildcat.fabric_management.pmgrs.rsmdc.RSMNidManager;

import java.util.Iterator;
import java.util.Map;

public class RSMWcixNidManager extends RSMNidManager
{

    private Map switchNodeGNIDMAP;
    private Map nodeConfigs;
    private Map switchConfigs;

    public RSMWcixNidManager( Object                     fm,
			      RSMDirectConnect           partition,
			      Map                        links,
			      int controllerID,
			      String                     partitionName,
			      Map                        nodeConfigs,
			      boolean                    isExternalUpdate )
	throws FailedCommandException 
	    {
		super(fm,
		      partition,
		      links,
		      controllerID,
		      partitionName,
		      nodeConfigs,
		      isExternalUpdate );


	    }

    public int getGNID( String wciKey ){
	int gnid = lookupValue( wciKey,
				GNIDMap );
	// A result of -1 is treated as "no entry in GNIDMap", and only then is the superclass
	// consulted.
	if( gnid != -1 )
	    return gnid;

	if( gnid == -1 ){
	    return super.getGNID( wciKey );
	}

	return gnid;
    }

    protected void
    prePopulateNids(Map nodeConfigs) {
	// With no saved configs, the pool is not reset and no wnodes are reserved.
	if( nodeConfigs == null )
	    return;

	// The reset must come first so that the pool afterwards excludes exactly the wnodes found in
	// the loop below.
	partition.getResourceManager().resetWnode();

	// look for used wnodes
	Iterator iter = links.keySet().iterator();
	// Walks the nodes named in links; nodes without a saved configuration are skipped.
	while( iter.hasNext() ){
	    String nodeName = (String)iter.next();
	    RsmConfiguration nodeConfig =
		(RsmConfiguration)nodeConfigs.get( nodeName );
	    if( nodeConfig != null ){
		WCIData[] wcis = nodeConfig.controller.routing.getWCIData();
		// Only the first WCI's local wnode is taken as the node's wnode.
		int wnode = wcis[0].local_wnode;
		setValue( nodeName, wnode, WNODEMap );
		partition.getResourceManager().removeWnode( wnode );
	    }
	}
    }
}
