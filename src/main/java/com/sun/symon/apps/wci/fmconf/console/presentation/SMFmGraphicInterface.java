package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A graphic drawn on a topology panel. The panel registers the graphic under
 * its user object, so a tree selection can highlight it; shows its infobar
 * text while the mouse is over it; highlights it when it is pressed, opens
 * its details on a double click and its popup menu on a popup trigger.
 */
public interface SMFmGraphicInterface {

    /** getType values */
    public static final int TYPE_WNODE = 1;
    public static final int TYPE_LINK = 2;
    public static final int TYPE_CHASSIS = 3;
    public static final int TYPE_SWITCH = 4;
    public static final int TYPE_LINK_SET = 5;
    public static final int TYPE_SWITCH_TAB = 6;

    /** colour of each severity, SMFmConfGlobalShared.SEVERITY_NONE to SEVERITY_CRITICAL */
    public static final Color[] SEVERITY_COLORS = {
	Color.darkGray, new Color(204, 170, 0), Color.orange, Color.red
    };
    public static final Color HIGHLIGHT_COLOR = Color.blue;

    public String getInfobarText();

    /**
     * A label the panel adds beside the graphic, or null when the graphic
     * draws its own text.
     */
    public JLabel getTextLabel();

    public int getType();

    public Object getUserObject();

    public void highlight();

    public void showDetailsDialog();

    /**
     * @param x, y where the mouse was pressed, in the graphic's coordinates
     */
    public void showPopupMenu(SMFmTopologyPanel panel, int x, int y);

    public void unhighlight();
}
