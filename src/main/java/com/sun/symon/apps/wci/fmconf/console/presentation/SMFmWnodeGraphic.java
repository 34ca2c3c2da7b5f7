/*
 * Draws one node of the topology as a fixed-size component: a filled box with two board lines, a
 * border showing the node's severity (or a doubled highlight border), and the node's id and host
 * name as two text lines below. The static size helpers turn size 0 into the small layout and any
 * other value into the large one, so callers can place nodes and route links before a graphic
 * exists. highlight and unhighlight only set a flag and repaint, and setInPartition switches to
 * grey colours for a node outside the shown partition. showDetailsPopup is shared with the link
 * and route graphics.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A node: an icon in the top left corner, its border coloured by the node's
 * severity, with the node's name and host name under it. Links are drawn to
 * the edges of the icon. Size 0 is small, 1 large.
 */
public class SMFmWnodeGraphic extends JComponent implements SMFmGraphicInterface {

    // by size: 0 small, 1 large
    private static final int[] ICON_WIDTH = {24, 40};
    private static final int[] ICON_HEIGHT = {18, 30};
    private static final int[] TOTAL_WIDTH = {60, 84};
    private static final int[] FONT_SIZE = {9, 11};
    private static final int TEXT_LINES = 2;
    /**
     * Fill of a node in the shown partition; OUTSIDE_COLOR replaces it, and grey text replaces
     * black, when inPartition is false.
     */
    private static final Color NODE_COLOR = new Color(176, 196, 222);
    private static final Color OUTSIDE_COLOR = new Color(225, 225, 225);

    private SMFmNodeData node;
    private int size;
    // false for a node drawn in a chassis outside the partition shown
    private boolean inPartition = true;
    private boolean highlighted;
    private SMFmResourceAccess resAcc;

    public SMFmWnodeGraphic(SMFmNodeData node, int x, int y, int size, SMFmResourceAccess resAcc) {
	this.node = node;
	// Any size other than 0, negative values included, becomes 1, so the array lookups in
	// paintComponent always stay in range.
	this.size = (size == 0) ? 0 : 1;
	this.resAcc = resAcc;
	setOpaque(false);
	// The bounds hold the icon plus both text lines; for small nodes that is 60 by 44 pixels.
	setBounds(x, y, getTotalWidth(size), getTotalHeight(size));
    }

    public static int getIconHeight(int size) {
	return ICON_HEIGHT[(size == 0) ? 0 : 1];
    }

    public static int getIconWidth(int size) {
	return ICON_WIDTH[(size == 0) ? 0 : 1];
    }

    public static int getTotalHeight(int size) {
	int s = (size == 0) ? 0 : 1;
	// Icon height plus two text lines of font size plus 3, plus 2 pixels spare: small gives 18 +
	// 2*12 + 2 = 44, large gives 30 + 2*14 + 2 = 60.
	return ICON_HEIGHT[s] + TEXT_LINES * (FONT_SIZE[s] + 3) + 2;
    }

    public static int getTotalWidth(int size) {
	return TOTAL_WIDTH[(size == 0) ? 0 : 1];
    }

    public String getInfobarText() {
	return new StringBuffer(SMFmConfGlobal.getI18NString("SC_HOST_COLON")).append(" ").
	    append(node.getScHost()).append("  ").
	    append(SMFmConfGlobal.getI18NString("DOMAIN_ID_COLON")).append(" ").
	    append(node.getDomainId()).append("  ").
	    append(SMFmConfGlobal.getI18NString("HOST_NAME_COLON")).append(" ").
	    append(node.getHostName()).toString();
    }

    public JLabel getTextLabel() {
	return null;
    }

    public int getTotalHeight() {
	return getTotalHeight(size);
    }

    public int getTotalWidth() {
	return getTotalWidth(size);
    }

    public int getType() {
	return TYPE_WNODE;
    }

    public Object getUserObject() {
	return node;
    }

    public void highlight() {
	highlighted = true;
	repaint();
    }

    public void showDetailsDialog() {
	// Each field goes on its own line of the dialog; the idle and in-use WCIs appear only as
	// counts.
	String text = new StringBuffer(SMFmConfGlobal.getI18NString("SC_HOST_COLON")).append(" ").
	    append(node.getScHost()).append("\n").
	    append(SMFmConfGlobal.getI18NString("DOMAIN_ID_COLON")).append(" ").
	    append(node.getDomainId()).append("\n").
	    append(SMFmConfGlobal.getI18NString("HOST_NAME_COLON")).append(" ").
	    append(node.getHostName()).append("\n").
	    append(SMFmConfGlobal.getI18NString("IP_ADDRESS")).append(" ").
	    append(node.getIpAddress()).append("\n").
	    append(SMFmConfGlobal.getI18NString("CHASSIS_COLON")).append(" ").
	    append(SMFmConfGlobal.getChassisString(node.getChassisType())).append("\n").
	    append(SMFmConfGlobal.getI18NString("NODE_TYPE_COLON")).append(" ").
	    append(SMFmConfGlobal.getNodeTypeString(node.getNodeType())).append("\n").
	    append(SMFmConfGlobal.getI18NString("OP_MODE")).append(" ").
	    append(SMFmConfGlobal.getModeString(node.getOpMode())).append("\n").
	    append(SMFmConfGlobal.getI18NString("IDLE_WCIS_COLON")).append(" ").
	    append(node.getIdleWcis().size()).append("\n").
	    append(SMFmConfGlobal.getI18NString("IN_USE_WCIS_COLON")).append(" ").
	    append(node.getInUseWcis().size()).toString();
	JOptionPane.showMessageDialog(this, text, SMFmConfGlobal.getI18NString("DETAILS"),
				      JOptionPane.INFORMATION_MESSAGE);
    }

    public void showPopupMenu(SMFmTopologyPanel panel, int x, int y) {
	showDetailsPopup(this, x, y);
    }

    public void unhighlight() {
	highlighted = false;
	repaint();
    }

    /**
     * A popup menu on the graphic with one item that opens its details.
     */
    static void showDetailsPopup(final SMFmGraphicInterface graphic, int x, int y) {
	// The same one-item menu serves nodes, links and routes; the listener keeps the graphic it was
	// built for.
	JPopupMenu popup = new JPopupMenu();
	JMenuItem item = new JMenuItem(SMFmConfGlobal.getI18NString("DETAILS_MENU"));
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    graphic.showDetailsDialog();
		}
	    });
	popup.add(item);
	// The graphic must also be a Component, or this cast throws ClassCastException.
	popup.show((Component)graphic, x, y);
    }

    protected void paintComponent(Graphics g) {
	int w = getIconWidth(size);
	int h = getIconHeight(size);
	g.setColor(inPartition ? NODE_COLOR : OUTSIDE_COLOR);
	g.fillRect(0, 0, w, h);
	// two boards inside the box
	g.setColor(Color.gray);
	// The board lines sit at a third and two thirds of the icon height (6 and 12 for small icons),
	// inset 4 pixels from each side.
	g.drawLine(4, h / 3, w - 5, h / 3);
	g.drawLine(4, 2 * h / 3, w - 5, 2 * h / 3);
	// A severity above the last known one takes the last colour rather than indexing past the
	// array.
	g.setColor(highlighted ? HIGHLIGHT_COLOR :
		   SEVERITY_COLORS[Math.min(node.getSeverity(), SEVERITY_COLORS.length - 1)]);
	g.drawRect(0, 0, w - 1, h - 1);
	// A second rectangle one pixel inside doubles the border's width while highlighted.
	if (highlighted)
	    g.drawRect(1, 1, w - 3, h - 3);
	g.setFont(new Font("Dialog", Font.PLAIN, FONT_SIZE[size]));
	g.setColor(inPartition ? Color.black : Color.gray);
	// The same "scHost:domainId" form that SMFmViewHelper.getNodeId builds, with only the SC host
	// when the domain id is empty.
	String name = node.getDomainId().equals("") ? node.getScHost() :
	    node.getScHost() + ":" + node.getDomainId();
	int line = FONT_SIZE[size] + 3;
	// Baselines fall one line below the icon and then one more: 30 and 42 for small nodes, which
	// fits within the 44-pixel height.
	g.drawString(String.valueOf(name), 0, h + line);
	g.drawString(String.valueOf(node.getHostName()), 0, h + 2 * line);
    }

    void setInPartition(boolean inPartition) {
	// No repaint is requested here, so the new colours appear at the next paint.
	this.inPartition = inPartition;
    }
}
