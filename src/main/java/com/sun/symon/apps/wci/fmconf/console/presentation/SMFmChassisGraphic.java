package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A chassis: a header with its SC host over a box holding all its nodes as
 * SMFmWnodeGraphics, in name order, side by side or one under the other.
 * Nodes not in the partition shown are greyed. The box border is coloured by
 * the chassis' severity. Node coordinates are relative to the chassis
 * graphic.
 */
public class SMFmChassisGraphic extends JPanel implements SMFmGraphicInterface {

    // by size: 0 small, 1 large
    private static final int[] HEADER_HEIGHT = {14, 18};
    private static final int[] FONT_SIZE = {9, 11};
    private static final int PAD = 4;
    private static final Color CHASSIS_COLOR = new Color(240, 240, 240);

    private SMFmChassisData chassis;
    private int size;
    private Vector wnodeGraphics = new Vector();
    private boolean highlighted;
    private SMFmResourceAccess resAcc;

    /**
     * Draws the nodes side by side.
     */
    public SMFmChassisGraphic(SMFmChassisData chassis, Vector partitionNodes, int x, int y,
			      int size, SMFmResourceAccess resAcc) {
	this(chassis, partitionNodes, x, y, size, false, resAcc);
    }

    /**
     * @param partitionNodes SMFmNodeData of the partition shown; null when
     *        no partition is shown, and no node is greyed
     * @param vertical true to draw the nodes one under the other, false to
     *        draw them side by side
     */
    public SMFmChassisGraphic(SMFmChassisData chassis, Vector partitionNodes, int x, int y,
			      int size, boolean vertical, SMFmResourceAccess resAcc) {
	super(null);
	this.chassis = chassis;
	this.size = (size == 0) ? 0 : 1;
	this.resAcc = resAcc;
	setOpaque(false);
	Vector nodes = new Vector(chassis.getWnodeList());
	Collections.sort(nodes);
	int nodeWidth = SMFmWnodeGraphic.getTotalWidth(size);
	int nodeHeight = SMFmWnodeGraphic.getTotalHeight(size);
	int top = HEADER_HEIGHT[this.size] + PAD;
	for (int i = 0; i < nodes.size(); i++) {
	    SMFmNodeData node = (SMFmNodeData)nodes.get(i);
	    int nx = vertical ? PAD : PAD + i * nodeWidth;
	    int ny = vertical ? top + i * nodeHeight : top;
	    SMFmWnodeGraphic wg = new SMFmWnodeGraphic(node, nx, ny, size, resAcc);
	    wg.setInPartition((partitionNodes == null) || partitionNodes.contains(node));
	    add(wg);
	    wnodeGraphics.add(wg);
	}
	int count = Math.max(1, nodes.size());
	if (vertical)
	    setBounds(x, y, 2 * PAD + nodeWidth, top + count * nodeHeight + PAD);
	else
	    setBounds(x, y, 2 * PAD + count * nodeWidth, top + nodeHeight + PAD);
    }

    /**
     * The width of a chassis whose nodes are drawn one under the other.
     */
    public static int getIconWidth(int size) {
	return getTotalWidth(size);
    }

    /**
     * The width of a chassis whose nodes are drawn one under the other.
     */
    public static int getTotalWidth(int size) {
	return SMFmWnodeGraphic.getTotalWidth(size) + 2 * PAD;
    }

    /**
     * The height of the box, without the header.
     */
    public int getIconHeight() {
	return getHeight() - HEADER_HEIGHT[size];
    }

    public String getInfobarText() {
	return new StringBuffer(SMFmConfGlobal.getI18NString("SC_HOST_COLON")).append(" ").
	    append(chassis.getScHost()).append("  ").
	    append(SMFmConfGlobal.getI18NString("CHASSIS_COLON")).append(" ").
	    append(SMFmConfGlobal.getChassisString(chassis.getChassisType())).toString();
    }

    public JLabel getTextLabel() {
	return null;
    }

    public int getTotalHeight() {
	return getHeight();
    }

    public int getTotalWidth() {
	return getWidth();
    }

    public int getType() {
	return TYPE_CHASSIS;
    }

    public Object getUserObject() {
	return chassis;
    }

    /**
     * @return SMFmWnodeGraphic of the nodes drawn
     */
    public Vector getWnodeGraphics() {
	return wnodeGraphics;
    }

    /**
     * x of the node's icon in the chassis graphic; 0 for a node not in the chassis.
     */
    public int getWnodeXCoordinate(SMFmNodeData node) {
	SMFmWnodeGraphic wg = getWnodeGraphic(node);
	return (wg == null) ? 0 : wg.getX();
    }

    /**
     * y of the node's icon in the chassis graphic; 0 for a node not in the chassis.
     */
    public int getWnodeYCoordinate(SMFmNodeData node) {
	SMFmWnodeGraphic wg = getWnodeGraphic(node);
	return (wg == null) ? 0 : wg.getY();
    }

    public void highlight() {
	highlighted = true;
	repaint();
    }

    public void showDetailsDialog() {
	StringBuffer text = new StringBuffer(SMFmConfGlobal.getI18NString("SC_HOST_COLON")).
	    append(" ").append(chassis.getScHost()).append("\n").
	    append(SMFmConfGlobal.getI18NString("CHASSIS_COLON")).append(" ").
	    append(SMFmConfGlobal.getChassisString(chassis.getChassisType())).append("\n").
	    append(SMFmConfGlobal.getI18NString("NODES")).append(":");
	Vector nodes = chassis.getWnodeList();
	for (int i = 0; i < nodes.size(); i++) {
	    SMFmNodeData node = (SMFmNodeData)nodes.get(i);
	    text.append("\n  ").append(node.getScHost()).append(":").append(node.getDomainId()).
		append(" ").append(node.getHostName());
	}
	SMFmViewHelper.showDetails(this, text.toString());
    }

    public void showPopupMenu(SMFmTopologyPanel panel, int x, int y) {
	SMFmWnodeGraphic.showDetailsPopup(this, x, y);
    }

    public void unhighlight() {
	highlighted = false;
	repaint();
    }

    protected void paintComponent(Graphics g) {
	int header = HEADER_HEIGHT[size];
	SMFmViewHelper.paintBox(g, header, getWidth(), getHeight() - header, CHASSIS_COLOR,
				chassis.getSeverity(), highlighted);
	g.setColor(Color.black);
	g.setFont(new Font("Dialog", Font.BOLD, FONT_SIZE[size]));
	g.drawString(String.valueOf(chassis.getScHost()), 0, header - 4);
    }

    private SMFmWnodeGraphic getWnodeGraphic(SMFmNodeData node) {
	for (int i = 0; i < wnodeGraphics.size(); i++) {
	    SMFmWnodeGraphic wg = (SMFmWnodeGraphic)wnodeGraphics.get(i);
	    if (wg.getUserObject().equals(node))
		return wg;
	}
	return null;
    }
}
