/*
 * Draws a partition's interconnect topology: a tabbed stack of switch graphics on the left, the
 * partition's chassis stacked vertically to the right, and the links between them as lines.
 * redrawAll rebuilds everything. It indexes switches and nodes by scHost plus domainId in
 * nodeInfo, picks which switch to show (a switch with a failing link wins), and then initGraphics
 * lays out the switch tabs, the chassis, the current switch's links and the node-to-node links.
 * The order matters: drawSwitch sets the rightX that drawChassis starts from, and both fill in the
 * nodeInfo coordinates that the link drawing reads. Switch links are kept in linkComponents, so a
 * tab click or a highlight can replace only them; filter and icon-size setters redraw the whole
 * panel.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.common.CustomLayout;
import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmConfGlobalShared;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * Topology panel whose layout state lives in the fields below and is recomputed by redrawAll.
 */
public class SMFmPvWCIXTopPanel extends SMFmTopologyPanel {
    /**
     * Horizontal gap between the right edge of the switch area and the chassis column; drawChassis
     * adds it to rightX.
     */
    private static final int    NODE_SWITCH_HGAP     = 250;
    private final int           SWITCH_HEIGHT        = 200;
    private final int           SWITCH_WIDTH         = 85;
    // Vertical space between chassis
    private static final int    CHASSIS_VGAP         = 30;
    /**
     * Distance past a chassis's right edge where the first vertical lane of a node-to-node link is
     * placed.
     */
    private static final int    CHASSIS_LINK_HGAP    = 15;
    // Width of the line drawn to represent a link
    private int                 LINK_THICKNESS       = 2;
    // Horizontal space between adjacent links
    private static final int    LINK_HGAP            = 10;
    /**
     * Extra offset added once per link group, so lanes of different endpoint pairs sit farther
     * apart than lanes within one group.
     */
    private static final int    LINK_GROUP_HGAP      = 10;
    /**
     * Margin added to rightX and bottomY for the preferred size; it is also the x position of the
     * switch tab pane.
     */
    private static final int    PANEL_BORDER_WIDTH   = 20;
    private static final int    PANEL_BORDER_HEIGHT  = 20;

    // Node icon dimensions for the current icon size
    private int                 NODE_WIDTH;
    private int                 NODE_HEIGHT;
    /**
     * Top-left corner of the switch tab pane, set by drawSwitch.
     */
    private int                 SWITCH_Y;
    private int                 SWITCH_X;
    /**
     * Lowest y reached by the chassis column. It only grows, and redrawAll does not reset it, so
     * it keeps its value across redraws.
     */
    private int                 bottomY;
    /**
     * Right edge of the drawn content. initGraphics resets it to 0, drawSwitch sets it to the
     * switch area width, and drawChassis widens it.
     */
    private int                 rightX;
    private SMFmPartitionData   pData;
    private Vector              chassisVector;
    /**
     * Switch graphic in the selected tab; setPortNumber writes port labels into it.
     */
    private SMFmPvSwitchGraphic sanSwitch;
    /**
     * Port slots per switch graphic; SWITCH_HEIGHT / (numPorts + 1) is the vertical spacing of the
     * switch link ends.
     */
    private int                 numPorts;
    private int                 orientation          = 0;
    /**
     * Maps scHost plus domainId to the SMFmNodeData of each switch node found by createSwitchMap.
     */
    private Map                 switchMap;
    /**
     * Key of the switch whose links are drawn. It survives redraws unless showErrorSwitch replaces
     * it with a switch that has an error.
     */
    private String              currentSwitch;
    /**
     * Maps a switch key to the highest default link severity among its non-zero-status links.
     */
    private Map                 switchErrorMap;
    private SMFmSwitchTabPanel  switchTabPane;
    /**
     * Icon size: getShowStates reads 1 as large icons and 0 as small icons.
     */
    int                         size;
    /**
     * Maps scHost plus domainId to the NodeLinkInfo of every switch and wnode. It is rebuilt on
     * each redraw, so its counters start at zero.
     */
    private Map                 nodeInfo;
    private Vector              links;
    /**
     * Running count of node-to-node links drawn; each link gets its own lane LINK_HGAP further
     * right.
     */
    private int                 lnkCt;
    /**
     * Running count of link groups drawn, adding LINK_GROUP_HGAP per group to the lane position.
     */
    private int                 groupCt;
    /**
     * Switch link graphics and their alarm icons, so they can be removed when another switch is
     * shown.
     */
    private List                linkComponents       = new ArrayList();

    /**
     * Screen anchor of one link endpoint, plus per-drawing counters that give each link on that
     * endpoint its own port offset.
     */
    private class NodeLinkInfo {
        public int     x;
        public int     y;
        public int     numLeft;
        public int     numRight;
        public int     currentNumLeft;
        public int     currentNumRight;
        /**
         * Right edge of the chassis holding this node; node-to-node links route beyond it.
         */
        public int     chassisRightEdgeX;
        public boolean isSwitch;

        NodeLinkInfo() {}

        /**
         * Clears only the counters; x, y, chassisRightEdgeX and isSwitch stay valid, so switch
         * links can be redrawn without laying out again.
         */
        public void reset() {
            numLeft = numRight = currentNumLeft = currentNumRight = 0;
        }
    }

    /**
     * Bucket of links between two endpoints. TreeSet treats two buckets as the same when compareTo
     * returns 0, so links whose endpoints share the same start and end y values land in one
     * bucket.
     */
    private class LinkInTree implements Comparable {
        public NodeLinkInfo start;
        public NodeLinkInfo end;
        public ArrayList    lData   = new ArrayList();
        public boolean      reverse;

        public LinkInTree(NodeLinkInfo start, NodeLinkInfo end) {
            this.start = start;
            this.end = end;
            this.reverse = false;
        }

        public LinkInTree(NodeLinkInfo start, NodeLinkInfo end, boolean reverse) {
            this.start = start;
            this.end = end;
            this.reverse = reverse;
        }

        public void addLink(SMFmWciLinkData d) {
            lData.add(d);
        }

        /**
         * Orders buckets by vertical span, larger spans first, then by end y ascending; reverse
         * inverts the whole order.
         */
        public int compareTo(Object o) {
            LinkInTree other = (LinkInTree) o;
            // Example: this start.y 100 and end.y 300 give a span of 200. If other spans 50,
            // result is 50 - 200 = -150, so this sorts first unless reverse is set.
            int result = other.end.y - other.start.y - (end.y - start.y);
            // Equal spans fall back to end y. A 0 here means both y values match, and TreeSet
            // treats the two buckets as duplicates.
            if (result == 0) result = end.y - other.end.y;
            return reverse ? -result : result;
        }
    }

    /**
     * Constructor
     * 
     * @param pData
     *            partition data
     * @param resAcc
     *            resource access object
     */
    public SMFmPvWCIXTopPanel(SMFmPartitionData pData, Vector chassisVector, SMFmResourceAccess resAcc) {
        // call the parent constructor
        super(pData, resAcc);
        setLayout(new CustomLayout());
        setBackground(Color.white);
        this.pData = pData;
        this.chassisVector = chassisVector;
        setFilter(SMFmConfGlobal.getI18NString("ALL"), true);
        setFilter(SMFmConfGlobal.getI18NString("FAILED"), false);
        setShowState(SMFmConfGlobal.getI18NString("LARGE_ICONS"), true);
        setShowState(SMFmConfGlobal.getI18NString("SMALL_ICON"), false);
        size = 1;
        numPorts = 8;
        redrawAll();
    }

    /**
     * Makes sw the active switch. The tab and currentSwitch change only if its key is in
     * switchMap, but sanSwitch is replaced even if the key is unknown.
     */
    private void bringSwitchToFront(SMFmPvSwitchGraphic sw) {
        if (sw == null) return;

        SMFmNodeData nd = (SMFmNodeData) sw.getUserObject();
        // Same key format as createSwitchMap and nodeInfo use.
        String switchHash = nd.getScHost() + nd.getDomainId();

        sanSwitch = sw;
        if (switchMap.get(switchHash) != null) {
            currentSwitch = switchHash;
            switchTabPane.setSelectedIndex(switchTabPane.indexOfTab(currentSwitch));
        }
    }

    /**
     * Rebuilds switchMap and starts a fresh nodeInfo with one switch-flagged entry per node whose
     * chassis type is 5; drawChassis adds the wnodes later.
     */
    private void createSwitchMap() {
        nodeInfo = new HashMap();
        switchMap = new HashMap();

        Vector v = pData.getNodes();
        for (int i = 0; i < v.size(); i++) {
            SMFmNodeData nd = (SMFmNodeData) v.elementAt(i);
            if (nd.getChassisType() == 5) {
                String switchHash = nd.getScHost() + nd.getDomainId();
                switchMap.put(switchHash, nd);
                NodeLinkInfo nli = new NodeLinkInfo();
                nli.isSwitch = true;
                nodeInfo.put(switchHash, nli);
            }
        }
    }

    public void display(Object target) {}

    /**
     * Places each chassis graphic down one column and records every wnode's absolute position in
     * nodeInfo for the link drawing.
     */
    private void drawChassis() {

        // Register the WNodeLeafs of all chassis with the topology for later
        // linking.
        int x = rightX + NODE_SWITCH_HGAP;
        int currY = PANEL_BORDER_HEIGHT;
        int previousHeight = 0;

        for (int i = 0; i < chassisVector.size(); i++) {

            SMFmChassisData cd = (SMFmChassisData) chassisVector.elementAt(i);
            int currX = x;
            // Example: a first chassis 120 high at y 20 puts the second at 20 + 120 + 30 = 170.
            if (i != 0) {
                currY += previousHeight + CHASSIS_VGAP;
            }

            SMFmChassisGraphic cg = new SMFmChassisGraphic(cd, pData.getNodes(), currX, currY, size, true, resAcc);

            previousHeight = cg.getTotalHeight();

            add(cg);

            Vector v = cd.getWnodeList();
            for (int j = 0; j < v.size(); j++) {
                SMFmNodeData n = (SMFmNodeData) v.get(j);
                String nr = n.getScHost() + n.getDomainId();
                // The wnode coordinates are relative to the chassis graphic, so its origin is
                // added to make panel coordinates.
                int nx = cg.getWnodeXCoordinate(n) + cg.getX();
                int ny = cg.getWnodeYCoordinate(n) + cg.getY();
                NodeLinkInfo nCoord = new NodeLinkInfo();
                nCoord.x = nx;
                nCoord.y = ny;
                nCoord.chassisRightEdgeX = cg.getX() + cg.getTotalWidth();
                nodeInfo.put(nr, nCoord);
            }
            // rightX ends up at the widest chassis's right edge, starting from the switch area
            // width.
            if (rightX < currX + cg.getTotalWidth()) {
                rightX = currX + cg.getTotalWidth();
            }
        }
        // Only the last chassis's bottom is checked, because each chassis sits below the one
        // before it.
        if (bottomY < currY + previousHeight) {
            bottomY = currY + previousHeight;
        }

    }

    /**
     * Draws links between two wnodes, skipping links with a switch end. Each link is drawn as two
     * horizontal stubs out of the nodes' right sides, joined by a connector in its own lane right
     * of the chassis.
     */
    private void drawNodeLinks() {
        TreeSet lTree = new TreeSet();
        int linkCount = links.size();
        for (int i = 0; i < linkCount; i++) {
            SMFmWciLinkData link = (SMFmWciLinkData) links.get(i);
            String[] scHosts = link.getScHosts();
            String[] domains = link.getDomainIds();
            String attName1 = scHosts[0] + domains[0];
            String attName2 = scHosts[1] + domains[1];
            NodeLinkInfo nCoord1 = (NodeLinkInfo) nodeInfo.get(attName1);
            NodeLinkInfo nCoord2 = (NodeLinkInfo) nodeInfo.get(attName2);
            NodeLinkInfo nCoord_top = null;
            NodeLinkInfo nCoord_bottom = null;
            // The start and end are chosen by comparing key strings, not screen position, so the
            // start is not necessarily the upper node.
            if (attName1.compareTo(attName2) < 0) {
                nCoord_top = nCoord1;
                nCoord_bottom = nCoord2;
            }
            else {
                nCoord_top = nCoord2;
                nCoord_bottom = nCoord1;
            }
            // A missing nodeInfo entry would make this dereference fail; every link end must be a
            // known switch or wnode.
            if (nCoord_bottom.isSwitch || nCoord_top.isSwitch) {
                continue;
            }
            LinkInTree l = new LinkInTree(nCoord_top, nCoord_bottom, true);
            // tailSet(l).first() returns the existing bucket that compares equal to l, so the new
            // link joins it instead of starting a new one.
            if (lTree.contains(l)) {
                l = (LinkInTree) lTree.tailSet(l).first();
                l.addLink(link);
            }
            else {
                lTree.add(l);
                l.addLink(link);
            }
            // Has no effect when l is already in the tree; the bucket was added in one of the
            // branches above.
            lTree.add(l);
        }

        Iterator itTree = lTree.iterator();

        // Lane counters start at zero for each drawing pass.
        lnkCt = 0;
        groupCt = 0;

        while (itTree.hasNext()) {
            LinkInTree l = (LinkInTree) itTree.next();
            ArrayList lArray = l.lData;
            for (int k = 0; k < lArray.size(); k++) {
                SMFmWciLinkData link = (SMFmWciLinkData) lArray.get(k);
                int severity = link.getStatus();
                // A link is shown when the ALL filter is on, or when the FAILED filter is on and
                // its status is non-zero.
                boolean canBeShown = (((Boolean) (filters.get(SMFmConfGlobal.getI18NString("ALL")))).booleanValue() ||
                        (((Boolean) (filters.get(SMFmConfGlobal.getI18NString("FAILED")))).booleanValue() && severity != 0));
                if (!canBeShown) {
                    continue;
                }
                NodeLinkInfo startNode = l.start;
                NodeLinkInfo endNode = l.end;

                // The start stub leaves from the bottom-right corner of the start node, and the
                // end stub from the top-right corner of the end node.
                int x0 = startNode.x + NODE_WIDTH;
                int y0 = startNode.y + NODE_HEIGHT;
                int portStart = startNode.numRight;
                startNode.numRight++;
                // Width left between the node's right edge and its chassis's right edge; adding it
                // to x0 gives chassisRightEdgeX.
                int x0Max = startNode.chassisRightEdgeX - x0;

                int x1 = endNode.x + NODE_WIDTH;
                int y1 = endNode.y;
                int portEnd = endNode.numRight;
                endNode.numRight++;
                int x1Max = endNode.chassisRightEdgeX - x1;

                // Parses as (NODE_HEIGHT / size) + 1. For example, a height of 40 with 3 links in
                // the bucket gives 14. The result is never below 2.
                int yJump = NODE_HEIGHT / lArray.size() + 1;
                if (yJump < 2) {
                    yJump = 2;
                }

                SMFmWciLinkBundle bundle = new SMFmWciLinkBundle();
                // Each further port moves the start stub up and the end stub down, so parallel
                // links do not overlap.
                y0 = y0 - portStart * yJump;
                y1 = y1 + portEnd * yJump;

                // Example: with lnkCt 2 and groupCt 1 the lane is the chassis edge + 15 + 20 + 10
                // = edge + 45.
                int midPt0 = x0 + x0Max + CHASSIS_LINK_HGAP + (LINK_HGAP * lnkCt) + LINK_GROUP_HGAP * groupCt;
                int midPt1 = x1 + x1Max + CHASSIS_LINK_HGAP + (LINK_HGAP * lnkCt) + LINK_GROUP_HGAP * groupCt;

                // The two stubs carry the access points, and all three segments share one bundle.
                SMFmWciLinkGraphic lg = new SMFmWciLinkGraphic(link, x0, y0, midPt0, y0, LINK_THICKNESS, resAcc);
                lg.addLinkAccessPoint(SMFmPvWCIXTopPanel.this, bundle, link, midPt0, y0, LINK_HGAP / 2, LINK_HGAP * 3 / 10);
                bundle.addLink(lg);
                add(lg, 0);
                lg = new SMFmWciLinkGraphic(link, x1, y1, midPt1, y1, LINK_THICKNESS, resAcc);
                lg.addLinkAccessPoint(SMFmPvWCIXTopPanel.this, bundle, link, midPt1, y1, LINK_HGAP / 2, LINK_HGAP * 3 / 10);
                bundle.addLink(lg);
                add(lg, 0);

                // Connector joining the two lanes; it gets no access point of its own.
                lg = new SMFmWciLinkGraphic(link, midPt0, y0, midPt1, y1, LINK_THICKNESS, resAcc);
                add(lg, 0);
                bundle.addLink(lg);

                // The alarm icon sits at the midpoint of the connector.
                lg.addAlarmIcon(SMFmPvWCIXTopPanel.this, bundle, link, midPt0 + (midPt1 - midPt0) / 2, y0 + (y1 - y0) / 2);
                lnkCt++;
            }
            groupCt++;
        }

    }

    /**
     * Builds the left-hand tab pane with one switch graphic per switch and records each switch's
     * link anchor in nodeInfo. Does nothing when no switches exist.
     */
    private void drawSwitch(Map switchMap, String currentSwitch) {

        if (switchMap.size() == 0) return;

        // bottomY is read before initGraphics calls drawChassis, so on the first draw it is 0 and
        // the clamp below puts SWITCH_Y at PANEL_BORDER_HEIGHT.
        SWITCH_Y = bottomY / 2 - 100;
        SWITCH_X = PANEL_BORDER_WIDTH;
        if (SWITCH_Y < PANEL_BORDER_HEIGHT) SWITCH_Y = PANEL_BORDER_HEIGHT;
        switchTabPane = new SMFmSwitchTabPanel(JTabbedPane.LEFT);

        int maxTabTextWidth = 0;

        String swName = null;

        // determine the max tab width so that switch graphic doesn't overlap
        for (Iterator swi = switchMap.keySet().iterator(); swi.hasNext();) {
            swName = (String) swi.next();
            switchTabPane.addTab(swName, null, null);
        }
        // The tabs are added with no content just to measure the widest tab label; removeAll
        // clears them before the real tabs are built.
        maxTabTextWidth = switchTabPane.getMaxTabWidth();
        switchTabPane.removeAll();

        // One adapter serves both the tab pane and every switch graphic.
        SwitchMouseAdapter sma = new SwitchMouseAdapter(this);

        // go through the switch map (it holds switch names and its nodeData)
        for (Iterator swi = switchMap.keySet().iterator(); swi.hasNext();) {
            String switchName = (String) swi.next();
            SMFmNodeData switchNode = (SMFmNodeData) switchMap.get(switchName);

            SMFmPvSwitchGraphic sg = new SMFmPvSwitchGraphic(switchNode, SWITCH_X + maxTabTextWidth, SWITCH_Y, SWITCH_WIDTH, SWITCH_HEIGHT, numPorts, orientation, resAcc);
            sg.addMouseListener(sma);

            switchTabPane.addTab(switchName, null, sg);

            NodeLinkInfo nl = (NodeLinkInfo) nodeInfo.get(switchName);
            // The link anchor is 4 pixels right of the switch graphic's right edge.
            nl.x = SWITCH_X + maxTabTextWidth + SWITCH_WIDTH + 4;
            // Example: with height 200 and 8 ports, the first port slot is 200 / 9 = 22 pixels
            // below the top.
            nl.y = SWITCH_Y + SWITCH_HEIGHT / (numPorts + 1);
        }

        // no border insets around the tab content
        UIManager.put("TabbedPane.contentBorderInsets", new Insets(0, 0, 0, 0));
        // The pane is exactly wide enough for the widest tab plus the switch graphic and the
        // 4-pixel anchor gap.
        switchTabPane.setBounds(SWITCH_X, SWITCH_Y, maxTabTextWidth + SWITCH_WIDTH + 4, SWITCH_HEIGHT);
        add(switchTabPane);
        // Reselects the current switch after a rebuild; if its key has no tab, the pane keeps its
        // default selection.
        if (switchTabPane.indexOfTab(currentSwitch) != -1) {
            switchTabPane.setSelectedIndex(switchTabPane.indexOfTab(currentSwitch));
        }

        sanSwitch = (SMFmPvSwitchGraphic) switchTabPane.getSelectedComponent();
        switchTabPane.addMouseListener(sma);
        // SWITCH_X is not included here; drawChassis adds NODE_SWITCH_HGAP to this value.
        rightX = maxTabTextWidth + SWITCH_WIDTH + 4;

    }

    /**
     * Draws straight links from wnodes to the switch keyed simswitch and adds them to
     * linkComponents. The caller must first remove any earlier switch links, as highlight and the
     * mouse adapter do.
     */
    private void drawSwitchLinks(String simswitch) {

        // Zeroes every counter so port numbering restarts for the newly shown switch.
        resetNodeLinkInfo();

        TreeSet lTree = new TreeSet();
        int linkCount = links.size();

        for (int i = 0; i < linkCount; i++) {
            SMFmWciLinkData link = (SMFmWciLinkData) links.get(i);
            String[] scHosts = link.getScHosts();
            String[] domains = link.getDomainIds();
            String attName1 = scHosts[0] + domains[0];
            String attName2 = scHosts[1] + domains[1];
            NodeLinkInfo nCoord1 = (NodeLinkInfo) nodeInfo.get(attName1);
            NodeLinkInfo nCoord2 = (NodeLinkInfo) nodeInfo.get(attName2);
            // Links that do not touch simswitch are skipped, including links to other switches.
            NodeLinkInfo sCoord = null;
            NodeLinkInfo dCoord = null;

            // sCoord is the node end of the link, dCoord the switch end
            if (nCoord1.isSwitch && simswitch.equals(attName1)) {
                sCoord = nCoord2;
                dCoord = nCoord1;
            }
            else if (nCoord2.isSwitch && simswitch.equals(attName2)) {
                sCoord = nCoord1;
                dCoord = nCoord2;
            }
            else {
                continue;
            }

            // Not reversed: buckets whose node sits farther above the switch come first.
            LinkInTree l = new LinkInTree(sCoord, dCoord);
            if (lTree.contains(l)) {
                l = (LinkInTree) (lTree.tailSet(l).first());
                l.addLink(link);
                // Counts every link on this node to the switch, before filtering, and is used to
                // divide the node height.
                sCoord.currentNumLeft++;
            }
            else {
                lTree.add(l);
                l.addLink(link);
                sCoord.currentNumLeft++;
            }
            lTree.add(l);
        }

        Iterator itTree = lTree.iterator();

        while (itTree.hasNext()) {
            LinkInTree l = (LinkInTree) itTree.next();
            ArrayList lArray = l.lData;
            for (int k = 0; k < lArray.size(); k++) {
                SMFmWciLinkData link = (SMFmWciLinkData) lArray.get(k);
                int severity = link.getStatus();
                boolean canBeShown = (((Boolean) (filters.get(SMFmConfGlobal.getI18NString("ALL")))).booleanValue() ||
                        (((Boolean) (filters.get(SMFmConfGlobal.getI18NString("FAILED")))).booleanValue() && severity != 0));
                if (!canBeShown) {
                    continue;
                }
                NodeLinkInfo startNode = l.start;
                NodeLinkInfo endNode = l.end;

                // The node end uses numLeft and the switch end uses numRight, so filtered-out
                // links use up no port slot.
                int x0 = startNode.x;
                int y0 = startNode.y;
                int portStart = startNode.numLeft;
                startNode.numLeft++;

                int x1 = endNode.x;
                int y1 = endNode.y;
                int portEnd = endNode.numRight;
                endNode.numRight++;

                // Labels the switch port slot portEnd on sanSwitch with this link's port id.
                setPortNumber(portEnd, link);

                // Example: a node height of 40 with 3 switch links gives 13, so the links leave at
                // y0 + 2, y0 + 15 and y0 + 28.
                int yJump = NODE_HEIGHT / startNode.currentNumLeft;
                if (yJump < 2) {
                    yJump = 2;
                }

                // Fixed slot spacing on the switch, so the n-th shown link lands on the n-th port
                // slot.
                int y1Jump = SWITCH_HEIGHT / (numPorts + 1);
                int yStart = y0 + portStart * yJump + 2;
                int yEnd = y1 + portEnd * y1Jump + 2;

                SMFmWciLinkGraphic lg = new SMFmWciLinkGraphic(link, x0, yStart, x1, yEnd, LINK_THICKNESS, resAcc);

                // Index 0 is the top of the Swing z-order.
                add(lg, 0);
                linkComponents.add(lg);
                SMFmWciLinkBundle bundle = new SMFmWciLinkBundle();

                // The icon sits at the link midpoint. addAlarmIcon can return null, and only a
                // returned icon is tracked for removal.
                SMFmWciLinkGraphic aIcon = lg.addAlarmIcon(SMFmPvWCIXTopPanel.this, bundle, link, x1 + (x0 - x1) / 2, yEnd + (yStart - yEnd) / 2);
                if (aIcon != null) {
                    linkComponents.add(aIcon);
                }
                bundle.addLink(lg);

            }

        }

    }

    /**
     * Ignores key and returns the inherited toBeDisplayed.
     */
    public Object getDisplayObject(String key) {
        return toBeDisplayed;
    }

    /**
     * A key that was never set unboxes null and throws NullPointerException.
     */
    public boolean getFilter(String key) {
        return ((Boolean) filters.get(key)).booleanValue();
    }

    /**
     * Returns a flat list of alternating key and Boolean value, in the order the filters map
     * enumerates them.
     */
    public Vector getFilters() {
        Vector outputVector = new Vector();
        Object keyName = null;
        for (Enumeration e = filters.keys(); e.hasMoreElements();) {
            keyName = e.nextElement();
            outputVector.addElement(keyName);
            outputVector.addElement(filters.get(keyName));
        }
        outputVector.trimToSize();
        return outputVector;
    }

    public int getIconSize() {
        return size;
    }

    public boolean getShowState(String key) {
        return ((Boolean) shows.get(key)).booleanValue();
    }

    /**
     * Returns alternating label and Boolean pairs that reflect the current icon size, not the
     * shows map.
     */
    public Vector getShowStates() {
        Vector outputVector = new Vector();

        outputVector.addElement(SMFmConfGlobal.getI18NString("LARGE_ICONS"));
        if (getIconSize() == 1) {
            outputVector.addElement(new Boolean(true));
        }
        else {
            outputVector.addElement(new Boolean(false));
        }

        outputVector.addElement(SMFmConfGlobal.getI18NString("SMALL_ICONS"));
        if (getIconSize() == 0) {
            outputVector.addElement(new Boolean(true));
        }
        else {
            outputVector.addElement(new Boolean(false));
        }

        return outputVector;
    }

    /**
     * After the inherited highlight, selecting a switch graphic also switches the tab and replaces
     * the drawn switch links.
     */
    public void highlight(Object target) {

        super.highlight(target);

        SMFmGraphicInterface graphic = getSelectedGraphicObject();
        if (graphic == null) {
            return;
        }
        // type 4 is a switch graphic
        if (graphic.getType() == SMFmGraphicInterface.TYPE_SWITCH) {
            // The cast relies on graphics of TYPE_SWITCH being SMFmPvSwitchGraphic.
            bringSwitchToFront((SMFmPvSwitchGraphic) graphic);
            removeComponents(linkComponents);
            drawSwitchLinks(currentSwitch);
            repaint();
            revalidate();
        }

    }

    /**
     * Lays out one full drawing pass; redrawAll must have emptied the panel and rebuilt nodeInfo
     * first.
     */
    private void initGraphics() {
        // Overrides the field's initial 2 before any link is drawn.
        LINK_THICKNESS = 1;
        rightX = 0;
        NODE_WIDTH = SMFmWnodeGraphic.getIconWidth(size);
        NODE_HEIGHT = SMFmWnodeGraphic.getIconHeight(size);
        // Sorts the partition's own node vector in place, so every chassis graphic sees the nodes
        // in the same order.
        Collections.sort(pData.getNodes());
        drawSwitch(switchMap, currentSwitch);
        drawChassis();
        if (switchMap.size() > 0) {
            // currentSwitch was set by showErrorSwitch, so it names a key in switchMap when any
            // switch exists.
            SMFmNodeData sw = (SMFmNodeData) switchMap.get(currentSwitch);
            drawSwitchLinks(sw.getScHost() + sw.getDomainId());
        }
        drawNodeLinks();

        // The preferred size lets an enclosing scroll pane cover the whole drawing.
        int topologyWidth = rightX + PANEL_BORDER_WIDTH;
        int topologyHeight = bottomY + PANEL_BORDER_HEIGHT;

        setPreferredSize(new Dimension(topologyWidth, topologyHeight));
    }

    /**
     * For each link with non-zero status, records the highest default severity against its switch
     * end. Only the first end is checked when both ends are switches.
     */
    private void procSwitchErrors() {
        switchErrorMap = new HashMap();
        int linkCount = links.size();
        for (int i = 0; i < linkCount; i++) {
            SMFmWciLinkData link = (SMFmWciLinkData) links.get(i);
            String[] scHosts = link.getScHosts();
            String[] domains = link.getDomainIds();
            String s1 = scHosts[0] + domains[0];
            String s2 = scHosts[1] + domains[1];
            int severity = link.getStatus();
            String switchName = null;
            if (switchMap.get(s1) != null && severity != 0) {
                switchName = s1;
                Integer oldInt = (Integer) switchErrorMap.get(switchName);
                Integer newInt = new Integer(SMFmConfGlobalShared.getDefaultLinkSeverity(severity));
                // A new value replaces the stored one only if it is strictly greater, so the map
                // keeps the maximum.
                if (oldInt == null || newInt.compareTo(oldInt) > 0) {
                    switchErrorMap.put(switchName, newInt);
                }
            }
            else if (switchMap.get(s2) != null && severity != 0) {
                switchName = s2;
                Integer oldInt = (Integer) switchErrorMap.get(switchName);
                Integer newInt = new Integer(SMFmConfGlobalShared.getDefaultLinkSeverity(severity));
                if (oldInt == null ||// no previous error severity recorded for
                                        // given switch
                (newInt.compareTo(oldInt) > 0)) {// this new severity value is
                                                    // greater than in the map
                    switchErrorMap.put(switchName, newInt);
                }
            }
        }

    }

    /**
     * Full rebuild. It removes every child, re-reads the links, chooses the switch and lays out
     * the drawing again.
     */
    private void redrawAll() {
        removeAll();
        createSwitchMap();
        links = pData.getLinks();
        procSwitchErrors();
        // Must run after procSwitchErrors, because it reads switchErrorMap.
        showErrorSwitch();
        // calculate how tall and wide this topology has to be
        initGraphics();
        repaint();
        revalidate();
    }

    /**
     * Removes each listed component from this panel and empties the list, so the same list can
     * collect the next set. Null or empty input does nothing.
     */
    private void removeComponents(List l) {
        if (l == null || l.size() == 0) {
            return;
        }
        int count = l.size();
        for (int i = 0; i < count; i++) {
            remove((Component) l.get(i));
        }
        l.clear();

    }

    /**
     * Iterates a copy of nodeInfo's values and resets each entry's counters.
     */
    private void resetNodeLinkInfo() {
        List coords = new ArrayList(nodeInfo.values());
        for (int i = 0; i < coords.size(); i++) {
            ((NodeLinkInfo) coords.get(i)).reset();
        }
    }

    /**
     * Only stores the value; nothing is redrawn.
     */
    public void setFilter(String key, boolean value) {
        filters.put(key, new Boolean(value));
    }

    /**
     * Works like a radio button: every filter is switched off, then only key is switched on, and
     * the panel is redrawn.
     */
    public void setFilterState(String key) {
        for (Enumeration e = filters.keys(); e.hasMoreElements();) {
            Object keyName = e.nextElement();
            filters.put(keyName, new Boolean(false));
        }
        filters.put(key, new Boolean(true));
        redrawAll();
    }

    /**
     * set the size of the icons
     */
    public void setIconSize(int size) {
        // Each size change rebuilds the whole drawing with the new icon dimensions.
        this.size = size;
        redrawAll();
    }

    /**
     * Uses the second port id when the first domain id is non-null and non-empty, and otherwise
     * the first. Requires sanSwitch to be set.
     */
    private void setPortNumber(int portNumber, SMFmWciLinkData link) {
        String[] domains = link.getDomainIds();
        int[] portNums = link.getParoliIds();
        int portNum = 0;
        if (domains[0] != null && !domains[0].equals("")) {
            portNum = portNums[1];
        }
        else {
            portNum = portNums[0];
        }
        sanSwitch.setPortNumber(portNumber, portNum);
    }

    /**
     * set the state of the "show" option to follow the size of the icons
     */
    public void setShowState(String key) {

        // Maps the label to a size (large to 1, small to 0) and redraws only when the size
        // changes. Other labels are ignored.
        if (key.equals(SMFmConfGlobal.getI18NString("LARGE_ICONS"))) {
            if (getIconSize() != 1) {
                setIconSize(1);
                repaint();
                revalidate();
                // Expects the panel to have a parent container.
                getParent().repaint();
            }
        }
        else {
            if (key.equals(SMFmConfGlobal.getI18NString("SMALL_ICONS"))) {
                if (getIconSize() != 0) {
                    setIconSize(0);
                    repaint();
                    revalidate();
                    getParent().repaint();
                }
            }
        }
    }

    /**
     * Only records the flag in the shows map.
     */
    public void setShowState(String key, boolean value) {
        shows.put(key, new Boolean(value));
    }

    /**
     * A switch with an error always becomes the current switch. Otherwise the current switch is
     * kept, or set to the first switch if none was set.
     */
    private void showErrorSwitch() {
        if (switchErrorMap.size() > 0) {
            // get the first error switch in the collection
            currentSwitch = (String) switchErrorMap.keySet().iterator().next();
        }
        else {// if no switch has an error, still show the first switch in the
                // collection
            if (switchMap.size() > 0 && currentSwitch == null) {
                // HashMap iteration order decides which switch is "first".
                currentSwitch = (String) switchMap.keySet().iterator().next();
            }
        }
    }

    // mouse adapter for user clicking on a switch TAB
    static class SwitchMouseAdapter extends MouseAdapter {
        /**
         * Handles clicks on the tab strip or directly on a switch graphic.
         */
        private final SMFmPvWCIXTopPanel panel;

        SwitchMouseAdapter(SMFmPvWCIXTopPanel panel) {
            this.panel = panel;
        }

        /**
         * A click on the tab pane uses its selected switch, and a click on a switch graphic uses
         * that graphic.
         */
        public void mouseClicked(MouseEvent me) {
            Component c = me.getComponent();
            SMFmPvSwitchGraphic sw = null;
            if (c instanceof SMFmSwitchTabPanel) {
                SMFmSwitchTabPanel tbp = (SMFmSwitchTabPanel) c;
                sw = (SMFmPvSwitchGraphic) tbp.getSelectedComponent();
            }
            else if (c instanceof SMFmPvSwitchGraphic) {
                sw = (SMFmPvSwitchGraphic) c;
            }
            // For any other component sw is null and the switch is unchanged, but the links are
            // still redrawn for currentSwitch.
            panel.bringSwitchToFront(sw);
            panel.removeComponents(panel.linkComponents);
            panel.drawSwitchLinks(panel.currentSwitch);
            panel.repaint();
            panel.revalidate();

        }
    }

}
