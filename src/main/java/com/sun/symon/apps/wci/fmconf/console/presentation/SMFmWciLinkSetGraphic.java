package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkData;
import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkSetData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Part of the drawing of a route (the links between two nodes): a straight
 * segment between two panel points, an access point (a small box on the
 * route) or an alarm icon (a dot shown while the route is not up). Striped,
 * a segment draws one thin parallel line per link, each coloured by its
 * link's severity; otherwise one line coloured by the route's status. The
 * graphics of one route are grouped in an SMFmWciLinkSetBundle and
 * highlighted together. A segment takes the mouse only near its lines.
 */
public class SMFmWciLinkSetGraphic extends JComponent implements SMFmGraphicInterface {

    private static final int SEGMENT = 0;
    private static final int ACCESS_POINT = 1;
    private static final int ALARM_ICON = 2;
    private static final int ALARM_ICON_SIZE = 10;
    private static final int LINE_THICKNESS = 2;
    // distance between the lines of a striped segment
    private static final int STRIPE_GAP = 2;
    private static final int HIT_DISTANCE = 3;

    private SMFmWciLinkSetData linkSet;
    private int kind;
    private boolean striped;
    // the two points, or the box corners, in the graphic's coordinates
    private int x0, y0, x1, y1;
    private int halfWidth;
    private boolean highlighted;
    private SMFmWciLinkSetBundle bundle;
    private SMFmResourceAccess resAcc;

    /**
     * A segment from (x0, y0) to (x1, y1), in panel coordinates, drawn as
     * one line.
     */
    public SMFmWciLinkSetGraphic(SMFmWciLinkSetData linkSet, int x0, int y0, int x1, int y1,
				 SMFmResourceAccess resAcc) {
	this(linkSet, SEGMENT, x0, y0, x1, y1, false, resAcc);
    }

    /**
     * A segment from (x0, y0) to (x1, y1), in panel coordinates.
     * @param striped true to draw one line per link
     */
    public SMFmWciLinkSetGraphic(SMFmWciLinkSetData linkSet, int x0, int y0, int x1, int y1,
				 boolean striped, SMFmResourceAccess resAcc) {
	this(linkSet, SEGMENT, x0, y0, x1, y1, striped, resAcc);
    }

    private SMFmWciLinkSetGraphic(SMFmWciLinkSetData linkSet, int kind, int x0, int y0,
				  int x1, int y1, boolean striped, SMFmResourceAccess resAcc) {
	this.linkSet = linkSet;
	this.kind = kind;
	this.striped = striped;
	this.resAcc = resAcc;
	setOpaque(false);
	int lines = striped ? Math.max(1, linkSet.getLinks().size()) : 1;
	halfWidth = (lines - 1) * STRIPE_GAP / 2 + LINE_THICKNESS;
	int pad = halfWidth + HIT_DISTANCE;
	int left = Math.min(x0, x1) - pad;
	int top = Math.min(y0, y1) - pad;
	this.x0 = x0 - left;
	this.y0 = y0 - top;
	this.x1 = x1 - left;
	this.y1 = y1 - top;
	setBounds(left, top, Math.abs(x1 - x0) + 2 * pad + 1, Math.abs(y1 - y0) + 2 * pad + 1);
    }

    /**
     * Adds to the panel, and to the bundle, an access point of width by
     * height centred on (x, y).
     */
    public void addLinkAccessPoint(SMFmTopologyPanel panel, SMFmWciLinkSetBundle bundle,
				   SMFmWciLinkSetData linkSet, int x, int y, int width, int height,
				   boolean striped) {
	SMFmWciLinkSetGraphic point = new SMFmWciLinkSetGraphic(linkSet, ACCESS_POINT,
								x - width / 2, y - height / 2,
								x - width / 2 + width,
								y - height / 2 + height,
								striped, resAcc);
	bundle.addLink(point);
	panel.add(point, 0);
    }

    /**
     * Adds to the panel, and to the bundle, an alarm icon centred on (x, y)
     * if the route is not up.
     * @return the icon, null when none was added
     */
    public SMFmWciLinkSetGraphic addAlarmIcon(SMFmTopologyPanel panel, SMFmWciLinkSetBundle bundle,
					      SMFmWciLinkSetData linkSet, int x, int y,
					      boolean striped) {
	if (linkSet.getStatus() == SMFmWciLinkSetData.STATUS_UP)
	    return null;
	int half = ALARM_ICON_SIZE / 2;
	SMFmWciLinkSetGraphic icon = new SMFmWciLinkSetGraphic(linkSet, ALARM_ICON, x - half,
							       y - half, x + half, y + half,
							       striped, resAcc);
	bundle.addLink(icon);
	panel.add(icon, 0);
	return icon;
    }

    public boolean contains(int x, int y) {
	if (kind != SEGMENT)
	    return super.contains(x, y);
	return Line2D.ptSegDist(x0, y0, x1, y1, x, y) <= halfWidth + HIT_DISTANCE;
    }

    public String getInfobarText() {
	return new StringBuffer(SMFmConfGlobal.getI18NString("ROUTE_COLON")).append(" ").
	    append(getEndName(0)).append(" - ").append(getEndName(1)).append("  ").
	    append(SMFmConfGlobal.getI18NString("STATUS")).append(" ").
	    append(SMFmConfGlobal.getLinkSetStatusString(linkSet.getStatus())).toString();
    }

    public JLabel getTextLabel() {
	return null;
    }

    public int getType() {
	return TYPE_LINK_SET;
    }

    public Object getUserObject() {
	return linkSet;
    }

    public void highlight() {
	if (bundle != null)
	    bundle.setHighlighted(true);
	else
	    setHighlighted(true);
    }

    public void showDetailsDialog() {
	StringBuffer text = new StringBuffer(getInfobarText());
	Vector links = linkSet.getLinks();
	for (int i = 0; i < links.size(); i++) {
	    SMFmWciLinkData link = (SMFmWciLinkData)links.get(i);
	    text.append("\n").append(link).append("  ").
		append(SMFmConfGlobal.getLinkStatusString(link.getStatus()));
	}
	SMFmViewHelper.showDetails(this, text.toString());
    }

    public void showPopupMenu(SMFmTopologyPanel panel, int x, int y) {
	SMFmWnodeGraphic.showDetailsPopup(this, x, y);
    }

    public void unhighlight() {
	if (bundle != null)
	    bundle.setHighlighted(false);
	else
	    setHighlighted(false);
    }

    protected void paintComponent(Graphics g) {
	Graphics2D g2 = (Graphics2D)g;
	int status = linkSet.getStatus();
	int severity = (status == SMFmWciLinkSetData.STATUS_UP) ? 0 :
	    Math.max(1, linkSet.getHighestSeverityForLinks());
	Color color = SMFmViewHelper.getSeverityColor(severity);
	if (kind != SEGMENT) {
	    SMFmViewHelper.paintMark(g2, kind == ALARM_ICON, x0, y0, x1, y1, color, highlighted);
	} else if (!striped) {
	    SMFmViewHelper.paintLine(g2, x0, y0, x1, y1, color, LINE_THICKNESS, highlighted);
	} else {
	    Vector links = linkSet.getLinks();
	    // horizontal segments are striped across y, others across x
	    boolean horizontal = Math.abs(x1 - x0) >= Math.abs(y1 - y0);
	    g2.setStroke(new BasicStroke(1));
	    for (int i = 0; i < links.size(); i++) {
		int offset = i * STRIPE_GAP - (links.size() - 1) * STRIPE_GAP / 2;
		int dx = horizontal ? 0 : offset;
		int dy = horizontal ? offset : 0;
		int s = ((SMFmWciLinkData)links.get(i)).getSeverity();
		g2.setColor(highlighted ? HIGHLIGHT_COLOR : SMFmViewHelper.getSeverityColor(s));
		g2.drawLine(x0 + dx, y0 + dy, x1 + dx, y1 + dy);
	    }
	}
    }

    void setBundle(SMFmWciLinkSetBundle bundle) {
	this.bundle = bundle;
    }

    void setHighlighted(boolean highlighted) {
	this.highlighted = highlighted;
	repaint();
    }

    // "sc:domain" of one end, "sc" for a switch
    private String getEndName(int end) {
	return SMFmViewHelper.getNodeId(linkSet.getScHosts()[end], linkSet.getDomainIds()[end]);
    }
}
