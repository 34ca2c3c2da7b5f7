package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmWciLinkData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Part of the drawing of a link: a straight segment between two panel
 * points, an access point (a small box on the link) or an alarm icon (a dot
 * shown while the link's status is not 0). Its colour follows the link's
 * severity. The graphics of one link are grouped in an SMFmWciLinkBundle and
 * highlighted together. A segment takes the mouse only near its line.
 */
public class SMFmWciLinkGraphic extends JComponent implements SMFmGraphicInterface {

    private static final int SEGMENT = 0;
    private static final int ACCESS_POINT = 1;
    private static final int ALARM_ICON = 2;
    private static final int ALARM_ICON_SIZE = 10;
    // distance from a segment's line within which it takes the mouse
    private static final int HIT_DISTANCE = 3;

    private SMFmWciLinkData link;
    private int kind;
    // the two points, or the box corners, in the graphic's coordinates
    private int x0, y0, x1, y1;
    private int thickness;
    private boolean highlighted;
    private SMFmWciLinkBundle bundle;
    private SMFmResourceAccess resAcc;

    /**
     * A segment from (x0, y0) to (x1, y1), in panel coordinates.
     */
    public SMFmWciLinkGraphic(SMFmWciLinkData link, int x0, int y0, int x1, int y1,
			      int thickness, SMFmResourceAccess resAcc) {
	this(link, SEGMENT, x0, y0, x1, y1, thickness, resAcc);
    }

    private SMFmWciLinkGraphic(SMFmWciLinkData link, int kind, int x0, int y0, int x1, int y1,
			       int thickness, SMFmResourceAccess resAcc) {
	this.link = link;
	this.kind = kind;
	this.thickness = Math.max(1, thickness);
	this.resAcc = resAcc;
	setOpaque(false);
	int pad = this.thickness + HIT_DISTANCE;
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
    public void addLinkAccessPoint(SMFmTopologyPanel panel, SMFmWciLinkBundle bundle,
				   SMFmWciLinkData link, int x, int y, int width, int height) {
	SMFmWciLinkGraphic point = new SMFmWciLinkGraphic(link, ACCESS_POINT,
							  x - width / 2, y - height / 2,
							  x - width / 2 + width, y - height / 2 + height,
							  1, resAcc);
	bundle.addLink(point);
	panel.add(point, 0);
    }

    /**
     * Adds to the panel, and to the bundle, an alarm icon centred on (x, y)
     * if the link's status is not 0.
     * @return the icon, null when none was added
     */
    public SMFmWciLinkGraphic addAlarmIcon(SMFmTopologyPanel panel, SMFmWciLinkBundle bundle,
					   SMFmWciLinkData link, int x, int y) {
	if (link.getStatus() == 0)
	    return null;
	int half = ALARM_ICON_SIZE / 2;
	SMFmWciLinkGraphic icon = new SMFmWciLinkGraphic(link, ALARM_ICON, x - half, y - half,
							 x + half, y + half, 1, resAcc);
	bundle.addLink(icon);
	panel.add(icon, 0);
	return icon;
    }

    public boolean contains(int x, int y) {
	if (kind != SEGMENT)
	    return super.contains(x, y);
	return Line2D.ptSegDist(x0, y0, x1, y1, x, y) <= thickness / 2.0 + HIT_DISTANCE;
    }

    public String getInfobarText() {
	return new StringBuffer(SMFmConfGlobal.getI18NString("LINK_COLON")).append(" ").
	    append(link).append("  ").append(SMFmConfGlobal.getI18NString("STATUS")).append(" ").
	    append(SMFmConfGlobal.getLinkStatusString(link.getStatus())).toString();
    }

    public JLabel getTextLabel() {
	return null;
    }

    public int getType() {
	return TYPE_LINK;
    }

    public Object getUserObject() {
	return link;
    }

    public void highlight() {
	if (bundle != null)
	    bundle.setHighlighted(true);
	else
	    setHighlighted(true);
    }

    public void showDetailsDialog() {
	String[] hosts = link.getScHosts();
	String[] domains = link.getDomainIds();
	StringBuffer text = new StringBuffer();
	for (int i = 0; i < 2; i++) {
	    text.append(SMFmConfGlobal.getI18NString("SC_HOST_COLON")).append(" ").
		append(hosts[i]).append("  ").
		append(SMFmConfGlobal.getI18NString("DOMAIN_ID_COLON")).append(" ").
		append(domains[i]).append("  ").
		append(SMFmConfGlobal.getI18NString("SLOT_FIRST_LETTER")).append(link.getSlots()[i]).
		append(".").append(SMFmConfGlobal.getI18NString("WCI_FIRST_LETTER")).
		append(link.getWcis()[i]).append(".").append(link.getParoliIds()[i]).append("\n");
	}
	text.append(SMFmConfGlobal.getI18NString("STATUS")).append(" ").
	    append(SMFmConfGlobal.getLinkStatusString(link.getStatus()));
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
	Color color = SMFmViewHelper.getSeverityColor(link.getSeverity());
	if (kind != SEGMENT) {
	    SMFmViewHelper.paintMark(g2, kind == ALARM_ICON, x0, y0, x1, y1, color, highlighted);
	} else {
	    SMFmViewHelper.paintLine(g2, x0, y0, x1, y1, color, thickness, highlighted);
	}
    }

    void setBundle(SMFmWciLinkBundle bundle) {
	this.bundle = bundle;
    }

    void setHighlighted(boolean highlighted) {
	this.highlighted = highlighted;
	repaint();
    }
}
