package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JOptionPane;

/**
 * What the dialogs and the topology graphics show alike: the name of a node, the colour of a
 * severity, the details box, and the boxes and marks the graphics paint.
 */
final class SMFmViewHelper {

    private SMFmViewHelper() {
    }

    /**
     * "scHost:domainId", or the SC host alone for a node without a domain (a switch).
     */
    static String getNodeId(String scHost, String domainId) {
	if (domainId == null || domainId.equals(""))
	    return scHost;
	return scHost + ":" + domainId;
    }

    // the node's getNodeId(scHost, domainId)
    static String getNodeId(SMFmNodeData node) {
	return getNodeId(node.getScHost(), node.getDomainId());
    }

    // the colour of a severity; a higher one than known takes the highest colour
    static Color getSeverityColor(int severity) {
	Color[] colors = SMFmGraphicInterface.SEVERITY_COLORS;
	return colors[Math.min(severity, colors.length - 1)];
    }

    // shows text in an information box titled Details over owner
    static void showDetails(Component owner, String text) {
	JOptionPane.showMessageDialog(owner, text, SMFmConfGlobal.getI18NString("DETAILS"),
				      JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Paints a box filled with fill from (0, y), width by height, its border coloured by
     * severity, or doubled in the highlight colour when highlighted.
     */
    static void paintBox(Graphics g, int y, int width, int height, Color fill, int severity,
			 boolean highlighted) {
	g.setColor(fill);
	g.fillRect(0, y, width, height);
	g.setColor(highlighted ? SMFmGraphicInterface.HIGHLIGHT_COLOR : getSeverityColor(severity));
	g.drawRect(0, y, width - 1, height - 1);
	if (highlighted)
	    g.drawRect(1, y + 1, width - 3, height - 3);
    }

    /**
     * Paints a link's segment from (x0, y0) to (x1, y1) in color, thickness wide; highlighted,
     * one pixel wider in the highlight colour.
     */
    static void paintLine(Graphics2D g2, int x0, int y0, int x1, int y1, Color color,
			  int thickness, boolean highlighted) {
	g2.setColor(highlighted ? SMFmGraphicInterface.HIGHLIGHT_COLOR : color);
	g2.setStroke(new BasicStroke(highlighted ? thickness + 1 : thickness));
	g2.drawLine(x0, y0, x1, y1);
    }

    /**
     * Paints a link's alarm icon (a dot of color outlined in black) or access point (a box of
     * color) from (x0, y0) to (x1, y1); highlighted, the outline or the box takes the
     * highlight colour.
     */
    static void paintMark(Graphics g, boolean alarm, int x0, int y0, int x1, int y1, Color color,
			  boolean highlighted) {
	Color highlight = SMFmGraphicInterface.HIGHLIGHT_COLOR;
	if (alarm) {
	    g.setColor(color);
	    g.fillOval(x0, y0, x1 - x0, y1 - y0);
	    g.setColor(highlighted ? highlight : Color.black);
	    g.drawOval(x0, y0, x1 - x0, y1 - y0);
	} else {
	    g.setColor(highlighted ? highlight : color);
	    g.fillRect(x0, y0, x1 - x0, y1 - y0);
	}
    }
}
