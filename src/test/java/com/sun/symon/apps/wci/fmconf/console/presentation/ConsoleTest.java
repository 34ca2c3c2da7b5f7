/*
 * Drives the console's main window through Swing. ConsoleRig starts the console once for the
 * class, with the fabric manager holding partition dc1, and every dialog is disposed after each
 * test. The helpers find menu items, combo boxes and topology graphics by searching the component
 * tree, and they act on the event thread. Clicks that may open a modal dialog are queued without
 * waiting, so the test thread is not blocked. Each check polls through waitUntil because the
 * console updates asynchronously.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import static org.junit.Assert.*;

import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface;
import com.sun.wildcat.fabric_management.wcfm.FabricRig;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's main window, run from the launcher against the agent
 * stand-in and a running fabric manager.
 */
public class ConsoleTest {

    @BeforeClass
    public static void startConsole() throws Exception {
        // ConsoleRig.start returns at once if a frame already exists, so every test class in the
        // JVM shares one window.
        ConsoleRig.start();
    }

    @After
    public void closeDialogs() {
        // Disposes each dialog so that one left open cannot match a later test's dialog search.
        ConsoleRig.closeDialogs();
    }

    static String i18n(String key) {
        return SMFmConfGlobal.getI18NString(key);
    }

    /**
     * The menu index counts the frame's first menu bar from the left, with 0 holding refresh and 1
     * host details; null entries are skipped, and labels must equal the localized text exactly.
     */
    static JMenuItem menuItem(int menu, String label) {
        JMenu m = ((JMenuBar) ConsoleRig.find(ConsoleRig.frame, JMenuBar.class).get(0)).getMenu(menu);
        for (int i = 0; i < m.getItemCount(); i++) {
            if (m.getItem(i) != null && label.equals(m.getItem(i).getText())) {
                return m.getItem(i);
            }
        }
        throw new IllegalArgumentException(label);
    }

    static void click(final JMenuItem item) {
        // The item is clicked with invokeLater because invokeAndWait would block until any modal
        // dialog it opened was closed.
        ConsoleRig.later(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    /**
     * The combo index follows depth-first component order: 0 is the perspective, 1 the icon size,
     * 2 the filter; edt waits until the listeners have run.
     */
    static void choose(int combo, final String item) {
        final JComboBox cb = (JComboBox) ConsoleRig.find(ConsoleRig.frame, JComboBox.class).get(combo);
        ConsoleRig.edt(new Runnable() {
            public void run() {
                cb.setSelectedItem(item);
            }
        });
    }

    static void waitForTree(final String text, final boolean present) throws Exception {
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(ConsoleRig.treeText().contains(text) == present);
            }
        });
    }

    /**
     * The panel is fetched again on every call because selecting a tree node can replace it.
     */
    static List graphics(Class type) {
        return ConsoleRig.find(ConsoleRig.bean.getTopologyPanel(), type);
    }

    /** The routes drawn: a route is drawn in several pieces. */
    static int routes() {
        // Several pieces share one user object, so the size of the set counts routes rather than
        // pieces.
        List pieces = graphics(SMFmWciLinkSetGraphic.class);
        Set routes = new HashSet();
        for (int i = 0; i < pieces.size(); i++) {
            routes.add(((SMFmGraphicInterface) pieces.get(i)).getUserObject());
        }
        return routes.size();
    }

    /**
     * A click count of 0 sends mouseEntered as a hover; otherwise mousePressed carries that click
     * count and the popup flag, all at (5,5) and sent straight to the listeners.
     */
    static void press(final Component c, final int clicks, final boolean popup) {
        ConsoleRig.later(new Runnable() {
            public void run() {
                MouseListener[] ls = c.getMouseListeners();
                for (int i = 0; i < ls.length; i++) {
                    if (clicks == 0) {
                        ls[i].mouseEntered(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
                    } else {
                        ls[i].mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, clicks, popup));
                    }
                }
            }
        });
    }

    @Test
    public void opensWithTheFabricItsMembersPartitionsAndTopology() throws Exception {
        // The tree lists the fabric, then the partition, then its three members in order.
        assertTrue(ConsoleRig.treeText(), ConsoleRig.treeText().startsWith(
            "fab1\ndc1\nlocalhost:a\nlocalhost:b\nlocalhost:c\n"));
        ConsoleRig.select("dc1");
        assertTrue(ConsoleRig.bean.getTopologyPanel() instanceof SMFmVvDirConnectTopPanel);
        assertEquals(3, graphics(SMFmWnodeGraphic.class).size());
        assertEquals(3, routes());
    }

    @Test
    public void refreshRereadsTheFabric() throws Exception {
        // The partition is created directly on the fabric manager, so the console shows it only
        // after a refresh.
        ConsoleRig.fm.createPartition(FabricRig.admin(), "p3", 2, FabricManagerInterface.DIRECT_CONNECT,
                                      1, 1, null, -1, 0);
        click(menuItem(0, i18n("FAB_REFRESH")));
        waitForTree("p3", true);
        ConsoleRig.fm.deletePartition(FabricRig.admin(), "p3");
        click(menuItem(0, i18n("FAB_REFRESH")));
        waitForTree("p3", false);
    }

    @Test
    public void perspectiveShowsTheNodesOrTheChassisTree() throws Exception {
        // The chassis perspective adds the ALL_CHASSIS node and the physical-view panel, and
        // choosing NODES_AND_ROUTES removes that node again.
        choose(0, i18n("CHASSIS_AND_LINKS"));
        waitForTree(i18n("ALL_CHASSIS"), true);
        ConsoleRig.select("dc1");
        assertTrue(ConsoleRig.bean.getTopologyPanel() instanceof SMFmPvDirConnectTopPanel);
        choose(0, i18n("NODES_AND_ROUTES"));
        waitForTree(i18n("ALL_CHASSIS"), false);
    }

    @Test
    public void viewAsAndFilterRedrawTheTopology() throws Exception {
        ConsoleRig.select("dc1");
        int large = ((Component) graphics(SMFmWnodeGraphic.class).get(0)).getWidth();
        choose(1, i18n("SMALL_ICONS"));
        assertTrue(((Component) graphics(SMFmWnodeGraphic.class).get(0)).getWidth() < large);
        // Under the FAILED filter no route is drawn, and all three return under ALL.
        choose(2, i18n("FAILED"));
        assertEquals(0, routes());
        choose(2, i18n("ALL"));
        assertEquals(3, routes());
        // Large icons are restored so that later tests find the default view.
        choose(1, i18n("LARGE_ICONS"));
    }

    @Test
    public void graphicsAnswerHoverClickDoubleClickAndPopup() throws Exception {
        ConsoleRig.select("dc1");
        // Index 1 is the graphic that the selection check expects to be domain b.
        final SMFmWnodeGraphic b = (SMFmWnodeGraphic) graphics(SMFmWnodeGraphic.class).get(1);
        press(b, 0, false);
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(ConsoleRig.text(ConsoleRig.frame).contains(b.getInfobarText()));
            }
        });
        press(b, 1, false);
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                Object selected = ConsoleRig.treePanel().getSelectedTreeNode();
                return Boolean.valueOf(selected instanceof SMFmNodeData
                                       && ((SMFmNodeData) selected).getDomainId().equals("b"));
            }
        });
        // A double click opens the Details dialog for nodeb.
        press(b, 2, false);
        assertTrue(ConsoleRig.text(ConsoleRig.dialog(i18n("DETAILS"))).contains("nodeb"));
        ConsoleRig.closeDialogs();
        press(b, 1, true);
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(!ConsoleRig.find(ConsoleRig.frame.getLayeredPane(), JPopupMenu.class).isEmpty());
            }
        });
    }

    @Test
    public void editMenuOpensTheHostDetailsInTheBrowser() throws Exception {
        ConsoleRig.select("localhost:a");
        // The error dialog is modal, which is why click queues the action instead of waiting for
        // it.
        click(menuItem(1, i18n("HOST_DETAILS")));
        // no browser here: the launch failure is reported
        assertTrue(ConsoleRig.text(ConsoleRig.dialog(i18n("ERROR_FLAG_PRFX"))).contains("netscape"));
    }

    @Test
    public void aStoppedFabricManagerIsReportedInAnErrorDialog() throws Exception {
        FabricRig.stopFM();
        try {
            click(menuItem(0, i18n("FAB_REFRESH")));
            assertTrue(ConsoleRig.text(ConsoleRig.dialog(i18n("ERROR_FLAG_PRFX")))
                       .contains(i18n("SUNMC_UNREACHABLE_FM_EX")));
        } finally {
            ConsoleRig.closeDialogs();
            // The fabric manager is restarted and the console refreshed so that later tests see a
            // live fabric; ConsoleRig.fm now refers to the new instance.
            ConsoleRig.fm = FabricRig.startFM();
            click(menuItem(0, i18n("FAB_REFRESH")));
        }
    }
}
