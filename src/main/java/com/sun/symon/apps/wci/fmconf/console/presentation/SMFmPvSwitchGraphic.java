package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A switch: a box with its name at the top and numPorts link slots down its
 * right edge, slot i at (i + 1) / (numPorts + 1) of the height. Each slot
 * shows the number of the switch port whose link is drawn to it. The
 * border is coloured by the switch's severity. Orientation 0 (slots down the
 * right edge) is the only layout drawn.
 */
public class SMFmPvSwitchGraphic extends JComponent implements SMFmGraphicInterface {

    private static final int SLOT_SIZE = 6;
    private static final int FONT_SIZE = 10;
    private static final Color SWITCH_COLOR = new Color(200, 210, 225);

    private SMFmNodeData node;
    private int numPorts;
    // port number shown at each slot, -1 for none
    private int[] portNumbers;
    private boolean highlighted;
    private SMFmResourceAccess resAcc;

    public SMFmPvSwitchGraphic(SMFmNodeData node, int x, int y, int width, int height,
			       int numPorts, int orientation, SMFmResourceAccess resAcc) {
	this.node = node;
	this.numPorts = numPorts;
	this.resAcc = resAcc;
	portNumbers = new int[numPorts];
	for (int i = 0; i < numPorts; i++)
	    portNumbers[i] = -1;
	setOpaque(false);
	setBounds(x, y, width, height);
    }

    public String getInfobarText() {
	return new StringBuffer(SMFmConfGlobal.getI18NString("SWITCH_COLON")).append(" ").
	    append(node.getScHost()).append("  ").
	    append(SMFmConfGlobal.getI18NString("NODE_TYPE_COLON")).append(" ").
	    append(SMFmConfGlobal.getNodeTypeString(node.getNodeType())).toString();
    }

    public JLabel getTextLabel() {
	return null;
    }

    public int getType() {
	return TYPE_SWITCH;
    }

    public Object getUserObject() {
	return node;
    }

    public void highlight() {
	highlighted = true;
	repaint();
    }

    /**
     * Shows port at slot; a slot beyond the switch's slots is ignored.
     */
    public void setPortNumber(int slot, int port) {
	if (slot < 0 || slot >= numPorts)
	    return;
	portNumbers[slot] = port;
	repaint();
    }

    public void showDetailsDialog() {
	String text = new StringBuffer(SMFmConfGlobal.getI18NString("SWITCH_COLON")).append(" ").
	    append(node.getScHost()).append("\n").
	    append(SMFmConfGlobal.getI18NString("NODE_TYPE_COLON")).append(" ").
	    append(SMFmConfGlobal.getNodeTypeString(node.getNodeType())).append("\n").
	    append(SMFmConfGlobal.getI18NString("IP_ADDRESS")).append(" ").
	    append(node.getIpAddress()).toString();
	SMFmViewHelper.showDetails(this, text);
    }

    public void showPopupMenu(SMFmTopologyPanel panel, int x, int y) {
	SMFmWnodeGraphic.showDetailsPopup(this, x, y);
    }

    public void unhighlight() {
	highlighted = false;
	repaint();
    }

    protected void paintComponent(Graphics g) {
	int w = getWidth();
	int h = getHeight();
	SMFmViewHelper.paintBox(g, 0, w, h, SWITCH_COLOR, node.getSeverity(), highlighted);
	g.setFont(new Font("Dialog", Font.PLAIN, FONT_SIZE));
	FontMetrics fm = g.getFontMetrics();
	g.setColor(Color.black);
	g.drawString(String.valueOf(node.getScHost()), 3, fm.getAscent() + 2);
	for (int i = 0; i < numPorts; i++) {
	    int y = (i + 1) * h / (numPorts + 1);
	    g.setColor(Color.darkGray);
	    g.fillRect(w - SLOT_SIZE - 1, y - SLOT_SIZE / 2, SLOT_SIZE, SLOT_SIZE);
	    if (portNumbers[i] >= 0) {
		String label = String.valueOf(portNumbers[i]);
		g.setColor(Color.black);
		g.drawString(label, w - SLOT_SIZE - 4 - fm.stringWidth(label),
			     y + fm.getAscent() / 2);
	    }
	}
    }
}
