package com.sun.symon.apps.wci.fmconf.console.presentation;

import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * The switches of a partition, one SMFmPvSwitchGraphic per tab. The pane has
 * no user object of its own; it stands for the switch of the selected tab.
 */
public class SMFmSwitchTabPanel extends JTabbedPane implements SMFmGraphicInterface {

    // room around a tab title when the look and feel gives no insets
    private static final int TAB_PADDING = 12;

    public SMFmSwitchTabPanel(int placement) {
	super(placement);
    }

    public String getInfobarText() {
	SMFmGraphicInterface g = getSelectedGraphic();
	return (g == null) ? "" : g.getInfobarText();
    }

    /**
     * The width of the widest tab, from its title.
     */
    public int getMaxTabWidth() {
	FontMetrics fm = getFontMetrics(getFont());
	Insets insets = UIManager.getInsets("TabbedPane.tabInsets");
	int padding = (insets == null) ? TAB_PADDING : insets.left + insets.right + 4;
	int max = 0;
	for (int i = 0; i < getTabCount(); i++) {
	    max = Math.max(max, fm.stringWidth(String.valueOf(getTitleAt(i))) + padding);
	}
	return max;
    }

    public JLabel getTextLabel() {
	return null;
    }

    public int getType() {
	return TYPE_SWITCH_TAB;
    }

    public Object getUserObject() {
	return null;
    }

    public void highlight() {
	SMFmGraphicInterface g = getSelectedGraphic();
	if (g != null)
	    g.highlight();
    }

    public void showDetailsDialog() {
	SMFmGraphicInterface g = getSelectedGraphic();
	if (g != null)
	    g.showDetailsDialog();
    }

    public void showPopupMenu(SMFmTopologyPanel panel, int x, int y) {
	SMFmWnodeGraphic.showDetailsPopup(this, x, y);
    }

    public void unhighlight() {
	SMFmGraphicInterface g = getSelectedGraphic();
	if (g != null)
	    g.unhighlight();
    }

    private SMFmGraphicInterface getSelectedGraphic() {
	if (getSelectedComponent() instanceof SMFmGraphicInterface)
	    return (SMFmGraphicInterface)getSelectedComponent();
	return null;
    }
}
