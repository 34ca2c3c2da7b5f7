package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkSetData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Draws a partition's chassis in a diagonal staircase below a stripe label, then joins the
 * partition's nodes with two-segment link lines. Filters and show states are exclusive choices;
 * changing one through the single-argument setters rebuilds the whole panel.
 */
public class SMFmPvDirConnectTopPanel extends SMFmTopologyPanel {

    private static final int MAX_NODES = 16;

    private static final int C_VGAP = 1;
    private static final int C_HGAP = 25;

    private static final int INITIAL_GAP = 10;
    private static final int CHASSIS_INITIAL_GAP = 60;

    int C_WIDTH; // chassis width
    int N_WIDTH; // icon width
    int N_HEIGHT; // icon height

    Vector chassis;
    SMFmPartitionData pData;
    Map nodesInPartition; // needed when adding links - stores SMFmNodeData
    private Map nodeInfo; // stores NodeLinkInfo
    int size;

    private int rightX;
    private int bottomY;

    public SMFmPvDirConnectTopPanel(SMFmPartitionData pData, Vector chassis, SMFmResourceAccess res) {
        super(pData, res);

        setLayout(new com.sun.symon.apps.common.CustomLayout());

        this.rightX = 0;
        this.bottomY = 0;
        this.chassis = chassis;
        this.pData = pData;

        setBackground(Color.white);

        // instantiate the filters & set the defaults
        setFilter(SMFmConfGlobal.getI18NString("ALL"), true);
        setFilter(SMFmConfGlobal.getI18NString("FAILED"), false);

        // instantiate the show states
        setShowState(SMFmConfGlobal.getI18NString("LARGE_ICONS"), true);
        setShowState(SMFmConfGlobal.getI18NString("SMALL_ICONS"), false);

        // Must exist before createPanel, which fills it through addChassis.
        nodeInfo = new HashMap();

        createPanel();

    }

    private void addChassis(SMFmChassisData chassis, Point p) {
        // SMFmChassisData chassis - holds chassis data
        // Point p - current location

        chassis.getWnodeList().size();

        SMFmChassisGraphic c = new SMFmChassisGraphic(chassis, pData.getNodes(), 0, 0, size, resAcc);

        int X = (int) p.getX();
        int Y = (int) p.getY();

        c.setLocation(X, Y);
        add(c);

        // update the panel's rightX & bottomY
        if (rightX < X + c.getTotalWidth()) {
            rightX = X + c.getTotalWidth();
        }

        if (bottomY < Y + c.getTotalHeight()) {
            bottomY = Y + c.getTotalHeight();
        }

        // update the current location
        p.translate(C_HGAP + c.getTotalWidth(), C_VGAP + c.getTotalHeight());

        // populate the nodeInfo structure - needed when adding links
        Vector nodes = chassis.getWnodeList();
        for (int i = 0; i < nodes.size(); i++) {
            SMFmNodeData node = (SMFmNodeData) nodes.elementAt(i);
            // Key is the host followed by the domain id. It must match the keys built in
            // createPanel and addLinkSets.
            String key = new StringBuffer(String.valueOf(node.getScHost())).append(node.getDomainId()).toString();

            // the node belongs to the partition, record the position of its icon
            if (nodesInPartition.get(key) != null) {
                NodeLinkInfo info = new NodeLinkInfo();
                // Node offset inside the chassis plus the chassis location gives panel
                // coordinates.
                info.x = c.getWnodeXCoordinate(node) + c.getX();
                info.y = c.getWnodeYCoordinate(node) + c.getY();
                nodeInfo.put(key, info);
            }
        }
    }

    /*
     * draws the link sets between the recorded node positions; the right side of a node is divided
     * into N_HEIGHT/currentNumRight slots and the top side into N_WIDTH/currentNumTop slots
     */
    private void addLinkSets(Vector lsets) {

        /*
         * every link is drawn so that it first runs horizontally from the right side of the start
         * node, and then runs vertically to the top side of the end node
         */
        TreeSet tree = new TreeSet();
        int numLinks = lsets.size();
        for (int i = 0; i < numLinks; i++) { // for each links
            SMFmWciLinkSetData link = (SMFmWciLinkSetData) lsets.elementAt(i);
            String scHosts[] = link.getScHosts();
            String domIds[] = link.getDomainIds();
            String src = new StringBuffer(String.valueOf(scHosts[0])).append(domIds[0]).toString(); // source node, domid
            String dest = new StringBuffer(String.valueOf(scHosts[1])).append(domIds[1]).toString(); // dest node, domid

            NodeLinkInfo srcNode = (NodeLinkInfo) nodeInfo.get(src);
            NodeLinkInfo destNode = (NodeLinkInfo) nodeInfo.get(dest);

            // we put the link structure into the tree
            // so that it is sorted properly.
            // ordering in tree is according to distance between the 2 points it joins
            // greater distance are put to the left
            // if tie, put smaller end x to left side
            NodeLinkInfo l, h;
            // The end further left (or higher when in one column) takes the right-side slot and
            // the other the top slot, whatever the link's direction.
            if (srcNode.x < destNode.x || (srcNode.x == destNode.x && srcNode.y <= destNode.y)) {
                l = srcNode;
                h = destNode;
            } else {
                l = destNode;
                h = srcNode;
            }
            // A link that compares equal to one already in the set is not added, but its counters
            // below are still raised.
            tree.add(new LinkInTree(l, h, link));

            // increase the # of links coming into each node's sides
            l.currentNumRight++;
            h.currentNumTop++;
        }

        Iterator iter = tree.iterator();
        while (iter.hasNext()) {

            LinkInTree actual = (LinkInTree) iter.next();
            SMFmWciLinkSetData newLink = actual.lData;

            // get the highest severity for the link, and, if filter is set,
            // check to see if it must be displayed
            int severity = newLink.getHighestSeverityForLinks();
            boolean showLink = false;
            // Shown when ALL is set, or when FAILED is set and the severity is above zero.
            if (((Boolean) filters.get(SMFmConfGlobal.getI18NString("FAILED"))).booleanValue() && severity > 0
                    || ((Boolean) filters.get(SMFmConfGlobal.getI18NString("ALL"))).booleanValue()) {
                showLink = true;
            }

            if (showLink == true) {
                // get the actual data
                NodeLinkInfo l = actual.start;
                NodeLinkInfo h = actual.end;

                // now perform the graphical part
                SMFmWciLinkSetBundle bundle = new SMFmWciLinkSetBundle();
                int topX = l.x;
                int topY = l.y;
                // Slots are handed out in tree order, so longer spans get the higher slots on the
                // right side.
                int stripeNum = l.numRight;
                l.numRight++;

                int bottomX = h.x;
                int bottomY = h.y;
                int tnum = h.numTop;
                h.numTop++;

                // get the self space increments
                int rinc = N_HEIGHT / l.currentNumRight;
                int tinc = N_WIDTH / h.currentNumTop;
                if (rinc < 2) {
                    rinc = 2;
                }
                if (tinc < 2) {
                    tinc = 2;
                }

                int fx, fy, sx, sy;

                int xsrc = topX + N_WIDTH;
                int ysrc = topY + rinc * stripeNum + 2;
                // Top slots run leftward from the icon's right edge. With width 40, tinc 10 and
                // tnum 1, this is bottomX+26.
                int xdest = bottomX + N_WIDTH - (tnum * tinc) - 4;
                int ydest = bottomY;

                // write the first segment
                fx = xsrc;
                fy = ysrc;
                sx = xdest;
                sy = ysrc;
                // Horizontal run at the slot height, from the start icon's right edge to the
                // corner above the end slot.
                SMFmWciLinkSetGraphic lSetFirst = new SMFmWciLinkSetGraphic(newLink, fx, fy, sx, sy, true, resAcc);
                bundle.addLink(lSetFirst);
                lSetFirst.addLinkAccessPoint(this, bundle, newLink, sx, sy, 5, 3, true);
                // Index 0 places the segment in front of the chassis graphics in the paint order.
                add(lSetFirst, 0);

                // write the 2nd segment
                fx = sx;
                fy = sy;
                sx = xdest;
                // Vertical run from the corner to the top edge of the end icon.
                sy = ydest;
                SMFmWciLinkSetGraphic lSetSec = new SMFmWciLinkSetGraphic(newLink, fx, fy, sx, sy, true, resAcc);
                bundle.addLink(lSetSec);
                add(lSetSec, 0);

                // The alarm icon sits at the corner shared by both segments.
                lSetSec.addAlarmIcon(this, bundle, newLink, fx, fy, true);

            }
        }

    }

    // given a stripe number, adds a colored box, and a label with the stripe num in it
    private void addStripeIconLabel(int stripeNum) {
        // create the icon
        SMFmStripeIcon icon = new SMFmStripeIcon(stripeNum, 15, 15, 10, Color.black);

        // create the label
        String s = new StringBuffer(String.valueOf(SMFmConfGlobal.getI18NString("LINK_STRIPE_STRING"))).append(" ").append(stripeNum)
                .toString();
        JLabel label = new JLabel(s, icon, JLabel.LEFT);

        int lWidth = label.getPreferredSize().width;
        int lHeight = label.getPreferredSize().height;

        label.setBounds(INITIAL_GAP, INITIAL_GAP, lWidth, lHeight);
        add(label);

        // Holds only the label height, without the gap. createPanel adds INITIAL_GAP once when it
        // places the first chassis.
        if (bottomY < lHeight) {
            bottomY = lHeight;
        }

        if (rightX < lWidth) {
            rightX = lWidth;
        }

    }

    private void createPanel() {
        // initialization
        rightX = 0;
        bottomY = 0;

        if (((Boolean) shows.get(SMFmConfGlobal.getI18NString("SMALL_ICONS"))).booleanValue()) {
            // Size 0 selects small icons, 1 large.
            size = 0;
        } else {
            size = 1;
        }

        setIconSize(size);

        N_WIDTH = getWnodeIconWidth();
        N_HEIGHT = getWnodeIconHeight();
        C_WIDTH = getChassisWidth();

        Vector lpNodes = pData.getNodes();
        nodesInPartition = new HashMap();
        for (int i = 0; i < lpNodes.size(); i++) {
            SMFmNodeData node = (SMFmNodeData) lpNodes.elementAt(i);
            String key = new StringBuffer(String.valueOf(node.getScHost())).append(node.getDomainId()).toString();
            nodesInPartition.put(key, node);
        }

        // making sure that the node order is correct
        Collections.sort(lpNodes);

        // add in the stripe icon & label
        addStripeIconLabel(pData.getStriping());

        Point currentLocation = new Point(INITIAL_GAP, INITIAL_GAP + bottomY);

        // each chassis is placed below and to the right of the previous one
        int numChassis = chassis.size();
        for (int i = 0; i < numChassis; i++) {
            addChassis((SMFmChassisData) chassis.elementAt(i), currentLocation);
        }

        // Drawing the links for the stripe
        Vector lsets = SMFmPartitionData.convertLinksIntoLinkSets(pData.getLinks());
        addLinkSets(lsets);

        // Leaves one gap past the farthest chassis or label edge.
        Dimension d = new Dimension(rightX + C_HGAP, bottomY + C_VGAP);
        setPreferredSize(d);
    }

    // implements the abstract methods of SMFmTopologyPanel
    // not necessary
    public void display(Object objToBeDisplayed) {
    }

    public Object getDisplayObject(String objectType) {
        return toBeDisplayed;
    }

    public boolean getFilter(String filterName) {

        // An unknown name gives a NullPointerException on unboxing.
        Boolean result = (Boolean) filters.get(filterName);
        return (result.booleanValue());
    }

    // returns the array of filters
    public Vector getFilters() {
        Vector result = new Vector();
        Enumeration keys = null;
        String key = null;
        keys = filters.keys();
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            result.addElement(key);
            result.addElement(filters.get(key));
        }
        result.trimToSize();
        return result;
    }

    public boolean getShowState(String showName) {

        Boolean result = (Boolean) shows.get(showName);
        return (result.booleanValue());
    }

    // returns the array of shows
    public Vector getShowStates() {
        Vector result = new Vector();
        Enumeration keys = null;
        String key = null;

        keys = shows.keys();
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            result.addElement(key);
            result.addElement(shows.get(key));
        }
        result.trimToSize();
        return result;
    }

    // sets the state of a filter
    public void setFilter(String filterName, boolean state) {
        filters.put(filterName, new Boolean(state));
    }

    // sets the filter states for view/filter menu
    public void setFilterState(String filterName) {
        // reset all filter states
        Enumeration keys = filters.keys();
        while (keys.hasMoreElements()) {
            filters.put(keys.nextElement(), new Boolean(false));
        }

        filters.put(filterName, new Boolean(true));
        removeAll();
        createPanel();
    }

    // sets the show states for view/show menu
    public void setShowState(String showName) {

        // reset all show states
        Enumeration keys = shows.keys();
        while (keys.hasMoreElements()) {
            shows.put(keys.nextElement(), new Boolean(false));
        }

        shows.put(showName, new Boolean(true));
        removeAll();
        createPanel();
    }

    /**
     * Does not rebuild; used by the constructor before the first layout.
     */
    public void setShowState(String showName, boolean state) {

        shows.put(showName, new Boolean(state));
    }

    /**
     * The current* totals are filled in the first pass of addLinkSets; numTop and numRight count
     * slots used while drawing.
     */
    private class NodeLinkInfo {
        // x and y position refers to where the node icon starts
        public int x, y; // coordinates of node
        public int numTop; // number of links already drawn into the top of the icon
        public int numRight; // number of links already drawn into the right of the icon
        public int currentNumTop; // total number of links coming into the top of the icon
        public int currentNumRight; // total number of links coming into the right of the icon

        NodeLinkInfo() {
        }

    }

    private class LinkInTree implements Comparable {
        public NodeLinkInfo start;
        public NodeLinkInfo end;
        SMFmWciLinkSetData lData;

        LinkInTree(NodeLinkInfo start, NodeLinkInfo end, SMFmWciLinkSetData lData) {
            this.start = start;
            this.end = end;
            this.lData = lData;
        }

        // subtract the lengths
        public int compareTo(Object other) {
            LinkInTree o = (LinkInTree) other;
            int d1 = (o.end.x - o.start.x) - (end.x - start.x);
            if (d1 == 0) {
                d1 = end.x - o.end.x;
            }
            if (d1 == 0) {
                d1 = end.y - o.end.y;
            }
            if (d1 == 0) {
                return start.y - o.start.y;
            } else {
                return d1;
            }

        }
    }
}
