package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.common.CustomLayout;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkSetData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Lays out a partition's nodes on a diagonal, each further right and lower than the last. Each
 * link is drawn as a horizontal segment from the right edge of one node, then a vertical segment
 * to the top of the other.
 */
public class SMFmVvDirConnectTopPanel extends SMFmTopologyPanel
{
    private static final int N_INITIAL_GAP = 20;
    
    private int size = 1;	// 0: small, 1: big
    private int columnHeight;	// keep track of column height 
    
    private int N_WIDTH;	// useful dimension
    private int N_HEIGHT;
    
    Map nodeInfo;		// keeps track of each Node's location in pixels
    
    public SMFmVvDirConnectTopPanel(SMFmPartitionData pd,
				    SMFmResourceAccess ra)
    {
	super(pd, ra);
	setLayout(new CustomLayout());
	setDoubleBuffered(true);
	setBackground(Color.white);
	
	// initialize filters
	setFilter(SMFmConfGlobal.getI18NString("ALL"), true);
	setFilter(SMFmConfGlobal.getI18NString("DEGRADED"), false);
	setFilter(SMFmConfGlobal.getI18NString("FAILED"), false);
	
	// initialize icon size states
	setShowState(SMFmConfGlobal.getI18NString("LARGE_ICONS"), true);
	setShowState(SMFmConfGlobal.getI18NString("SMALL_ICONS"), false);

	nodeInfo = new HashMap();
	
	removeAll();
	addObjects();
    }

    
    private void addLinkSets(Vector links)
    {
	// render the results
	TreeSet wciLinkSet = new TreeSet();

	for (int i=0, n=links.size(); i<n; i++) {
	    SMFmWciLinkSetData lData = (SMFmWciLinkSetData)links.elementAt(i);
	    
	    String[] scHosts = lData.getScHosts();
	    String[] domainIds = lData.getDomainIds();
	    // A node key is the SC host followed by the domain id, the same key addWnode stores. Both
	    // endpoints must already be in nodeInfo.
	    String node1Key = (new StringBuffer(String.valueOf(scHosts[0])).append(domainIds[0])).toString();
	    String node2Key = (new StringBuffer(String.valueOf(scHosts[1])).append(domainIds[1])).toString();
	    
	    // build a tree here
	    NodeLinkInfo center = (NodeLinkInfo)nodeInfo.get(node1Key);
	    NodeLinkInfo prefNode = (NodeLinkInfo)nodeInfo.get(node2Key);
	    
	    NodeLinkInfo l, r;
	    // The lexicographically smaller key starts the link from its right edge; the other node is
	    // entered from the top.
	    if (node1Key.compareTo(node2Key) < 0) {
		l = center;
		r = prefNode;
	    } else {
		l = prefNode;
		r = center;
	    }
	    
	    // keeps track of how many connections from each node
	    // to other assuming all on one side
	    l.currentNumRight++;
	    r.currentNumTop++;
	    
	    // TreeSet drops a link that compares equal to one it already holds, meaning one with the
	    // same span and the same end x.
	    wciLinkSet.add(new LinkInTree(l, r, lData));
	} // for
	
	// traverse the tree in order, and draw the connections
	for (Iterator iter = wciLinkSet.iterator(); iter.hasNext(); ) {
	    LinkInTree t = (LinkInTree)iter.next();
	    
	    // check filter here (status 1: degraded, above 1: failed)
	    int status = t.lData.getStatus();
	    // Each of these keys must be present, or unboxing a null throws. A status below 1 passes
	    // only through ALL.
	    if ((Boolean)filters.get(SMFmConfGlobal.getI18NString("ALL")) || 
		((Boolean)filters.get(SMFmConfGlobal.getI18NString("DEGRADED")) && status == 1) ||
		((Boolean)filters.get(SMFmConfGlobal.getI18NString("FAILED")) && status > 1))
	    {
		NodeLinkInfo l = t.start;
		NodeLinkInfo  r = t.end;
		
		SMFmWciLinkSetBundle bundle = new SMFmWciLinkSetBundle();
		
		int lX = l.x;
		int lY = l.y;
		
		int lC = l.numRight;
		l.numRight++;
		
		int rX = r.x;
		int rY = r.y;
		
		int rC = r.numTop;
		r.numTop++;
		
		// render line connection from left node to right node
		
		int lSpacing = N_HEIGHT / l.currentNumRight;
		if (lSpacing < 2) 
		    lSpacing = 2;
		
		int rSpacing = N_WIDTH / r.currentNumTop;
		if (rSpacing < 2)
		    rSpacing = 2;
		
		int y  = lY + lC * lSpacing + 2;
		// Vertical segments are placed from the right node's right edge leftwards. With N_WIDTH 32
		// and two links, rSpacing is 16, giving x1 at rX + 28 and rX + 12.
		int x1 = rX + N_WIDTH - rC * rSpacing - 4;
		
		// horizontal segment from the left node, then vertical segment to the right node
		SMFmWciLinkSetGraphic lsegL = new SMFmWciLinkSetGraphic(t.lData, lX + N_WIDTH, y, x1, y, resAcc);
		
		lsegL.addLinkAccessPoint(this, bundle, t.lData, x1, y, 5, 3, false);
		
		bundle.addLink(lsegL);
		// Index 0 puts each segment ahead of the nodes in Swing's paint order, so links are drawn
		// over them.
		add(lsegL, 0);
		
		SMFmWciLinkSetGraphic segC  = new SMFmWciLinkSetGraphic(t.lData, x1, y, x1, rY, false, resAcc);
		bundle.addLink(segC);
		add(segC, 0);
		
		segC.addAlarmIcon(this, bundle, t.lData, x1, y, false);
	    } // if filter is on
	} // for each connection
    } // addlinkset
    
    
    private void addObjects()
    {
	if ((Boolean)shows.get(SMFmConfGlobal.getI18NString("SMALL_ICONS")))
	    size = 0;
	else
	    size = 1;
	
	// the topmost y-axis starts with 20 pixels offset
	columnHeight = N_INITIAL_GAP;
	
	// iconSize must be set before the getWnode sizes are read, since they depend on it.
	setIconSize(size);	// panel variable
	N_WIDTH = getWnodeIconWidth();
	N_HEIGHT = getWnodeIconHeight();
	
	// do node here
	int x = N_INITIAL_GAP;
	
	// assume that the caller passes in a partition
	Vector links = ((SMFmPartitionData)toBeDisplayed).getRoutes();
	Vector nodes = ((SMFmPartitionData)toBeDisplayed).getNodes();
	Collections.sort(nodes);
	
	for (int i=0, n=nodes.size(); i<n; i++) {
	    SMFmNodeData ndata = (SMFmNodeData)nodes.elementAt(i);
	    // don't display nodes of chassis type 5
	    if (ndata.getChassisType() == 5)
		continue;
	    
	    x = addWnode(ndata, x);
	}
	
	setPreferredSize(new Dimension(x, columnHeight));
	
	addLinkSets(links);
    }
    
    
    // places the node at x and the current column height, returns the next x
    private int addWnode(SMFmNodeData wndata, int x)
    {
	SMFmWnodeGraphic wn = new SMFmWnodeGraphic(wndata, 0, 0, size, resAcc);
	
	int _x = x, _y = columnHeight, _w = wn.getTotalWidth();
	
	x += _w;
	wn.setLocation(_x, _y);
	add(wn);
	// y advances by the same width as x, which is what makes the layout diagonal.
	columnHeight += wn.getTotalWidth();
	
	String nodeKey = new StringBuffer(String.valueOf(wndata.getScHost())).append(wndata.getDomainId()).toString();
	NodeLinkInfo linfo = new NodeLinkInfo();
	linfo.x = wn.getX();
	linfo.y = wn.getY();
	nodeInfo.put(nodeKey, linfo);
	
	return x;
    }
    
    
    public void display(Object o)
    {
	if (o instanceof SMFmPartitionData) {
	    toBeDisplayed = o;
	    removeAll();
	    addObjects();
	} else {
	    SMFmConfGlobal.DebugPrint("SMFmVvDirConnectTopPanel():Object not of correct type to display :"+o);
	}
    }
    
    
    public Object getDisplayObject(String which)
    {
	return toBeDisplayed;
    }
    
    
    public boolean getFilter(String filterName)
    {
	return ((Boolean)filters.get(filterName)).booleanValue();
    }
    
    
    public Vector getFilters()
    {
	// Flat list alternating name and Boolean, e.g. [ALL, true, FAILED, false, ...], in the table's
	// enumeration order.
	Vector filterState = new Vector();

	String filterName = null;
	for (Enumeration e = filters.keys(); e.hasMoreElements(); ) {
	    filterName = (String)e.nextElement();
	    filterState.addElement(filterName);
	    filterState.addElement(filters.get(filterName));
	}
	filterState.trimToSize();
	
	return filterState;
    }
    

    public boolean getShowState(String which)
    {
	return ((Boolean)shows.get(which)).booleanValue();
    }
    
    
    public Vector getShowStates() {
	Vector showState = new Vector();
	String state = null;
	
	for (Enumeration e = shows.keys(); e.hasMoreElements(); ) {
	    state = (String)e.nextElement();
	    showState.addElement(state);
	    showState.addElement(shows.get(state));
	}
	
	showState.trimToSize();	
	return showState;
    }
    
    
    public void setFilter(String filterName, boolean state)
    {
	filters.put(filterName, new Boolean(state));
	removeAll();
    }
    
    
    /**
     * Makes the named filter the only one on, adding it if absent, then rebuilds.
     */
    public void setFilterState(String which)
    {
	for (Enumeration e = filters.keys(); e.hasMoreElements(); )
	    filters.put(e.nextElement(), new Boolean(false));
	filters.put(which, new Boolean(true));
	removeAll();
	addObjects();
    }
    
    
    public void setShowState(String which)
    {
	for (Enumeration e = shows.keys(); e.hasMoreElements(); )
	    shows.put(e.nextElement(), new Boolean(false));
	shows.put(which, new Boolean(true));
	removeAll();
	addObjects();
    }
    
    
    public void setShowState(String which, boolean state)
    {
	shows.put(which, new Boolean(state));
    }
    
    
    private class NodeLinkInfo {
	public int x, y;		// location of the node
	public int numTop, numRight;	// number of connections drawn so far for this node
	public int currentNumTop, currentNumRight;  // total number of connections for this node
	public int nodeInfoIndex;
	
	NodeLinkInfo() {
	}
    } // class NodeLinkInfo
    
    
    // internal class to help with returning numbers in the right order
    private class LinkInTree implements Comparable {
	public NodeLinkInfo start, end;
	SMFmWciLinkSetData lData;
	
	LinkInTree(NodeLinkInfo a, NodeLinkInfo b, SMFmWciLinkSetData data) {
	    start = a;
	    end = b;
	    
	    lData = data;
	}
	
	
	// longer links first, then by end position
	
	public int compareTo(Object x) {
	    LinkInTree y = (LinkInTree)x;
	    
	    int xSize = y.end.x - y.start.x;
	    int ySize = end.x - start.x;
	    
	    int dist = xSize - ySize;
	    
	    if (dist == 0) {
		return end.x - y.end.x;
	    } else {
		return dist;
	    }
	}
    } // class LinkInTree
}
