/*
 * Drives the console's dialogs end to end while checking the outcome against the fabric manager's
 * own state. A one-time setup starts the console through ConsoleRig and registers a listener on
 * the shared SMFmResourceAccess instance: each finished or failed command name is appended to
 * `sent`, and every start or end stamps `lastEvent`. Tests open dialogs by menu item, press
 * buttons found through i18n keys, fill fields and tables, then wait through ConsoleRig.waitUntil
 * until the tail of `sent`, the console's tree or the fabric manager shows the expected result.
 * Every test begins with quiet() and ends with ConsoleRig.closeDialogs(), and partitions a test
 * creates are removed through delete().
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import static com.sun.symon.apps.wci.fmconf.console.presentation.ConsoleTest.i18n;
import static org.junit.Assert.*;

import com.sun.symon.apps.common.JTreeTable;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;
import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.common.Node;
import com.sun.wildcat.fabric_management.common.NodeDataInterface;
import com.sun.wildcat.fabric_management.common.PartitionDataInterface;
import com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface;
import com.sun.wildcat.fabric_management.wcfm.FabricRig;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.rmi.Naming;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.JTextComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's dialogs and alarm handling, run from the launcher against
 * the agent stand-in, a running fabric manager, the RSM proxies and the
 * switch.
 */
public class DialogsTest {

    /**
     * Credential passed to every direct fabric manager call made by the helpers and tests, so
     * those checks do not go through the console.
     */
    private static final SecurityCredential SC = FabricRig.admin();
    /** The commands the console has sent, as its listeners hear of them. */
    private static final List sent = new Vector();
    /** When the console last began or ended a command. */
    private static volatile long lastEvent;

    /**
     * Runs once before any test, so the listener is in place before the first command and `sent`
     * holds every command name from then on.
     */
    @BeforeClass
    public static void startConsole() throws Exception {
        ConsoleRig.start();
        // Both successful and failed commands land in `sent`, so a contains-check on it shows only
        // that a command ended, not that it succeeded. fabricUpdating only stamps the time, so
        // quiet() treats a command still in progress as activity.
        SMFmResourceAccess.resAcc.addSMFmResourceAccessListener(new SMFmResourceAccessListener() {
            public void fabricUpdated(SMFmResourceAccessEvent e) {
                sent.add(e.getResAccCommand());
                lastEvent = System.currentTimeMillis();
            }

            public void fabricUpdateFailed(SMFmResourceAccessEvent e) {
                sent.add(e.getResAccCommand());
                lastEvent = System.currentTimeMillis();
            }

            public void fabricUpdating(SMFmResourceAccessEvent e) {
                lastEvent = System.currentTimeMillis();
            }
        });
    }

    /**
     * Waits until the console has been idle for 5 s: a change made to the
     * fabric manager behind its back has been reported to it by then. The
     * console's requests share one set of fields, so they must not overlap.
     */
    static void quiet() throws Exception {
        // Resetting the stamp to now makes the wait last at least 5 s even if the last event was
        // long ago; an event arriving 3 s into the wait pushes the end out to 8 s.
        lastEvent = System.currentTimeMillis();
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                // True only once more than 5000 ms have passed since the newest event, whichever
                // thread stamped it.
                return Boolean.valueOf(System.currentTimeMillis() - lastEvent > 5000);
            }
        });
    }

    /** Deletes the partitions through the fabric manager, as a test's last step. */
    static void delete(String[] partitions) throws Exception {
        // The hasPartition check keeps cleanup from calling deletePartition for a name that the
        // test never created or that the console already removed.
        for (int i = 0; i < partitions.length; i++) {
            if (hasPartition(partitions[i])) {
                fm().deletePartition(SC, partitions[i]);
            }
        }
        // Waiting afterwards lets the console hear of the deletions before the next test looks at
        // its tree.
        quiet();
    }

    /**
     * Each test starts from an idle console, so commands left over from the previous test cannot
     * show up in its checks.
     */
    @Before
    public void waitForQuiet() throws Exception {
        quiet();
    }

    /**
     * Runs even when a test fails, so a dialog it left open cannot be found by the next test's
     * lookups.
     */
    @After
    public void closeDialogs() {
        ConsoleRig.closeDialogs();
    }

    static FabricManagerInterface fm() {
        return ConsoleRig.fm;
    }

    /**
     * Clicks the item of menu 0 whose label is the translation of menuItemKey, then returns the
     * dialog whose title is the translation of titleKey.
     */
    static Dialog open(String menuItemKey, String titleKey) throws Exception {
        ConsoleTest.click(ConsoleTest.menuItem(0, i18n(menuItemKey)));
        return ConsoleRig.dialog(i18n(titleKey));
    }

    /**
     * Searches every AbstractButton inside c and returns the first whose text matches exactly. If
     * none matches, it throws at once rather than waiting, so a wrong label fails the test
     * immediately.
     */
    static AbstractButton button(Container c, String text) {
        List buttons = ConsoleRig.find(c, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            if (text.equals(((AbstractButton) buttons.get(i)).getText())) {
                return (AbstractButton) buttons.get(i);
            }
        }
        throw new IllegalArgumentException("no button " + text);
    }

    /** The button of a dialog labelled by key.label, or by key itself. */
    static AbstractButton labelled(Container c, String key) {
        // When the lookup returns the unchanged text key + ".label", the key itself is taken as
        // the button text. So press(d, "OK") and press(lm, "2") match buttons labelled OK and 2,
        // while "okButton" goes through its translation.
        String label = i18n(key + ".label");
        return button(c, label.equals(key + ".label") ? key : label);
    }

    static void press(Container c, String key) {
        final AbstractButton b = labelled(c, key);
        // The click is handed to ConsoleRig.later instead of being run here. A click whose action
        // shows a modal dialog returns only once that dialog closes, so the test would stall
        // instead of going on to find and answer the dialog.
        ConsoleRig.later(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /** Waits until the dialog's command has ended: its buttons are enabled again. */
    static void waitEnabled(Container c, String key) throws Exception {
        // The button is looked up once and its enabled state is polled. The registry test calls
        // this between two Applies so that the second request does not overlap the first.
        final AbstractButton b = labelled(c, key);
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(b.isEnabled());
            }
        });
    }

    /** Answers the dialog with the title that tells the message of key. */
    static void assertAnswer(String title, String key) throws Exception {
        // The title is already translated, but key is translated here and must be part of the
        // dialog's text for the dialog to be found.
        Dialog d = ConsoleRig.dialog(title, i18n(key));
        press(d, "OK");
        waitClosed(d);
    }

    /**
     * The text is read before the button is pressed, so the caller can assert on the message after
     * the dialog has gone. buttonText goes through labelled, so "OK" is matched literally.
     */
    static String answer(String title, String buttonText) throws Exception {
        Dialog d = ConsoleRig.dialog(title);
        String text = ConsoleRig.text(d);
        press(d, buttonText);
        waitClosed(d);
        return text;
    }

    /**
     * A dialog that has been disposed is also not visible, so this also ends when the console
     * disposes the dialog rather than hiding it.
     */
    static void waitClosed(final Dialog d) throws Exception {
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(!d.isVisible());
            }
        });
    }

    /**
     * Tests read the result right after, for example ok.isEnabled() in the new-partition test, so
     * the edit must be applied on the event thread by the time this returns.
     */
    static void setText(final JTextComponent field, final String text) {
        ConsoleRig.edt(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    /**
     * index is the position in the order ConsoleRig.find returns the text components. The registry
     * test's indexes 1, 5 and 6 depend on that order, and an index past the end throws
     * IndexOutOfBoundsException.
     */
    static JTextComponent field(Container c, int index) {
        return (JTextComponent) ConsoleRig.find(c, JTextComponent.class).get(index);
    }

    /** Selects the row whose text in the column is the given one. */
    static void selectRow(final JTable table, final int column, final String text) throws Exception {
        // Retries until a matching row exists, because tables fill after a command returns. Cells
        // are compared through String.valueOf, so an empty cell reads as "null" and never matches
        // ordinary text.
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                for (int i = 0; i < table.getRowCount(); i++) {
                    if (String.valueOf(table.getValueAt(i, column)).equals(text)) {
                        final int row = i;
                        ConsoleRig.edt(new Runnable() {
                            public void run() {
                                table.setRowSelectionInterval(row, row);
                            }
                        });
                        // Only the first matching row is selected; a later row with the same text
                        // is never reached.
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
        });
    }

    /**
     * As with field, index counts tables in ConsoleRig.find order; the partition manager's list
     * and the discovery dialog's probe table are both index 0.
     */
    static JTable table(Container c, int index) {
        return (JTable) ConsoleRig.find(c, JTable.class).get(index);
    }

    /**
     * The quiet() first keeps earlier commands out of the tail that is checked. For example, if
     * `sent` already holds 12 entries, only entries from index 12 onward can satisfy the wait.
     */
    static void refresh(String partition) throws Exception {
        quiet();
        final int before = sent.size();
        ConsoleTest.click(ConsoleTest.menuItem(0, i18n("FAB_REFRESH")));
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                // Requiring GetFabricObject in the new entries proves this refresh was processed,
                // and the tree wait that follows shows that its result reached the display.
                return Boolean.valueOf(sent.subList(before, sent.size()).contains("GetFabricObject"));
            }
        });
        ConsoleTest.waitForTree(partition, true);
    }

    /** Waits for the console to have finished the command once more than before. */
    static void waitSent(final String command, final int before) throws Exception {
        // before must be taken from sent.size() before the action, or a GetFabricObject or similar
        // name sent earlier would satisfy the check.
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(sent.subList(before, sent.size()).contains(command));
            }
        });
    }

    /** The properties of the switch 127.0.0.1 in the fabric manager, once they hold the entry. */
    static String waitForProperty(final String entry) throws Exception {
        // The callable gives null while the entry is missing and the whole property string once it
        // is present, and that string is what this method returns.
        return (String) ConsoleRig.waitUntil(new Callable() {
            public Object call() throws Exception {
                // The switch is looked up with a null second argument, unlike the hosts, which
                // pass "localhost" with a domain. String.valueOf turns missing properties into
                // "null", which never contains the entry.
                String properties = String.valueOf(((Node) fm().getMember(SC, "127.0.0.1", null)).getProperties());
                return properties.contains(entry) ? properties : null;
            }
        });
    }

    /** The cells of a table, a line per row. */
    static String cells(JTable table) {
        // Each cell is followed by a space and each row by a newline: a row with cells x and y
        // gives "x y \n". A contains-check can therefore match inside one cell or across two
        // neighbouring ones.
        StringBuffer text = new StringBuffer();
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                text.append(table.getValueAt(row, column)).append(' ');
            }
            text.append('\n');
        }
        return text.toString();
    }

    static boolean hasPartition(String name) throws Exception {
        // A null array from the fabric manager is treated as no partitions, so the method returns
        // false.
        PartitionDataInterface[] parts = fm().getPartitions(SC);
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (parts[i].getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The members of a partition, in order. */
    static String members(String partition) throws Exception {
        // The TreeSet sorts the names and drops duplicates, so two members a and b always read
        // "[localhost:a, localhost:b]" whatever order the fabric manager gives them in.
        NodeDataInterface[] nodes = fm().getPartition(SC, partition).getMembers();
        java.util.Set names = new java.util.TreeSet();
        for (int i = 0; i < nodes.length; i++) {
            names.add(((Node) nodes[i]).getSCNameAndDomain());
        }
        return names.toString();
    }

    /** A DirectConnect partition of a and b on their WCIs 3/0, cabled to each other twice. */
    static void createAB(String name) throws Exception {
        fm().createPartition(SC, name, 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        Map wcis = new HashMap();
        Map slices = new HashMap();
        wcis.put("localhost:a", new String[] {"3/0"});
        wcis.put("localhost:b", new String[] {"3/0"});
        slices.put("localhost:a", new Integer(1));
        slices.put("localhost:b", new Integer(1));
        // The maps key each host by "localhost:" plus its domain. Any non-null result from
        // upgradePartition fails the test here, before any dialog is opened.
        assertNull(fm().upgradePartition(SC, name, wcis, slices));
    }

    /** Double-clicks a table as the mouse would. */
    static void doubleClick(final JTable t) {
        // Sent through ConsoleRig.later for the same reason as press: the double click may open a
        // modal dialog.
        ConsoleRig.later(doubleClicks(t));
    }

    /**
     * Each registered mouse listener is called directly with a MOUSE_CLICKED event at (5, 5) and a
     * click count of 2, bypassing the event queue. Listeners then act on whatever row is selected
     * at that moment.
     */
    static Runnable doubleClicks(final JTable t) {
        return new Runnable() {
            public void run() {
                MouseListener[] ls = t.getMouseListeners();
                for (int i = 0; i < ls.length; i++) {
                    ls[i].mouseClicked(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
                }
            }
        };
    }

    /**
     * Selects the named partition in column 0 of the manager's first table, so the buttons pressed
     * afterwards act on that partition.
     */
    static Dialog partitionManager(String select) throws Exception {
        Dialog pm = open("FAB_PAR_MANAGER", "PARTITION_MANAGER_TITLE");
        selectRow(table(pm, 0), 0, select);
        return pm;
    }

    @Test
    public void newPartitionDialogCreatesThePartitionAndKeepsOkOffForABlankName() throws Exception {
        Dialog d = open("CREATE_PARTITION", "NEW_PARTITION_TITLE");
        AbstractButton ok = button(d, i18n("okButton.label"));
        // A name of blanks must keep OK disabled; the check runs right after the edit.
        setText(field(d, 0), "   ");
        assertFalse(ok.isEnabled());
        setText(field(d, 0), "np1");
        assertTrue(ok.isEnabled());
        press(d, "okButton");
        waitClosed(d);
        // The topology is read from the fabric manager, so the check does not rely on what the
        // console displays.
        assertEquals(FabricManagerInterface.DIRECT_CONNECT, fm().getPartition(SC, "np1").getTopologyType());
        ConsoleTest.waitForTree("np1", true);
        delete(new String[] {"np1"});
    }

    @Test
    public void partitionManagerDeletesEmptyPartitionsAndOpensTheNodeAndLinkManagers() throws Exception {
        final String empty = "empty1";
        // Created behind the console's back, so the refresh below is needed before the partition
        // manager can list it.
        fm().createPartition(SC, empty, 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        try {
            refresh(empty);
            Dialog pm = partitionManager("dc1");
            // dc1 has members, so deleting it is refused with the not-empty error before the empty
            // partition is tried.
            press(pm, "deleteButton");
            assertAnswer(i18n("ERROR"), "PAR_NOT_EMPTY_ERR");
            selectRow(table(pm, 0), 0, empty);
            press(pm, "deleteButton");
            answer(i18n("WARNING"), "OK");
            ConsoleTest.waitForTree(empty, false);
            assertFalse(hasPartition(empty));

            selectRow(table(pm, 0), 0, "dc1");
            press(pm, "nodesButton");
            // The node manager opened for dc1 must list nodec among its cells.
            assertTrue(cells(table(ConsoleRig.dialog(i18n("NODE_MANAGER_TITLE")), 0)).contains("nodec"));
            ConsoleRig.dialog(i18n("NODE_MANAGER_TITLE")).dispose();
            // a double click with no row selected opens nothing
            final JTable rows = table(pm, 0);
            // Both steps run synchronously on the event thread, so the double click without a
            // selection is over before dc1 is selected again. Only the dialog opened by the later
            // double click is then checked.
            ConsoleRig.edt(new Runnable() {
                public void run() {
                    rows.clearSelection();
                }
            });
            ConsoleRig.edt(doubleClicks(rows));
            selectRow(rows, 0, "dc1");
            doubleClick(table(pm, 0));
            assertTrue(ConsoleRig.text(ConsoleRig.dialog(i18n("LINK_MANAGER_TITLE"))).contains("dc1"));
        } finally {
            delete(new String[] {empty});
        }
    }

    @Test
    public void addToPartitionReservesTheCheckedWcisAndWaitsForTheLinks() throws Exception {
        final String dc2 = "dc2";
        fm().createPartition(SC, dc2, 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        try {
            refresh(dc2);
            Dialog pm = partitionManager(dc2);
            press(pm, "nodesButton");
            Dialog nm = ConsoleRig.dialog(i18n("NODE_MANAGER_TITLE"));
            press(nm, "addButton");
            // Pressing Add with nothing checked must give the none-selected error.
            final Dialog add = ConsoleRig.dialog(i18n("ADD_RSM_NODE_TITLE"));
            press(add, "addCheckedButton");
            assertAnswer(i18n("ERROR"), "NONE_SELECTED_IN_ADD_COL");

            final JTreeTable tree = (JTreeTable) ConsoleRig.find(add, JTreeTable.class).get(0);
            final int[] hostA = new int[1];
            ConsoleRig.edt(new Runnable() {
                public void run() {
                    // The loop re-reads getRowCount on each pass, so rows revealed by an expansion
                    // are expanded too and the whole tree is open before host a is searched for.
                    for (int i = 0; i < tree.getTree().getRowCount(); i++) {
                        tree.getTree().expandRow(i);
                    }
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        // If localhost:a is not found, hostA stays 0 and row 0 is reselected
                        // later.
                        if (tree.getModel().getValueAt(row, 1).toString().equals("localhost:a")) {
                            hostA[0] = row;
                            tree.changeSelection(row, 1, false, false);
                        }
                    }
                }
            });
            // the refresh rebuilds host a's WCIs twice: from the fabric event and when the call returns
            final int[] rebuilt = new int[1];
            // Registered after the first selection and before the refresh, so only the rebuilds
            // caused by the refresh are counted.
            tree.getTree().getModel().addTreeModelListener(new TreeModelListener() {
                public void treeStructureChanged(TreeModelEvent e) {
                    rebuilt[0]++;
                }

                public void treeNodesChanged(TreeModelEvent e) {
                }

                public void treeNodesInserted(TreeModelEvent e) {
                }

                public void treeNodesRemoved(TreeModelEvent e) {
                }
            });
            press(add, "refreshButton");
            ConsoleRig.waitUntil(new Callable() {
                public Object call() {
                    return Boolean.valueOf(rebuilt[0] >= 2);
                }
            });
            // Reselects by the row index recorded earlier, which assumes host a keeps its row
            // across the rebuilds.
            ConsoleRig.edt(new Runnable() {
                public void run() {
                    tree.changeSelection(hostA[0], 1, false, false);
                }
            });
            press(add, "wciButton");
            Dialog info = ConsoleRig.dialog(i18n("WCI_INFO_TITLE"));
            // The WCI information for host a must show S3.W0 before its dialog is cancelled.
            assertTrue(cells(table(info, 0)).contains("S3.W0"));
            press(info, "cancelButton");
            waitClosed(info);

            // checked and added in one event, so that no fabric event rebuilds the tree in between
            ConsoleRig.later(new Runnable() {
                public void run() {
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        SMFmCommonTreeNode node = (SMFmCommonTreeNode) tree.getModel().getValueAt(row, 1);
                        Object host = ((SMFmCommonTreeNode) node.getParent()).getUserObject();
                        // Checks S3.W0 under every host whose domain is not "c", which here means
                        // a and b; the value in column 1 is the tree node, and its parent holds
                        // the host data.
                        if (node.getName().equals("S3.W0") && host instanceof SMFmNodeData
                            && !((SMFmNodeData) host).getDomainId().equals("c")) {
                            tree.getModel().setValueAt(Boolean.TRUE, row, 0);
                        }
                    }
                    button(add, i18n("addCheckedButton.label")).doClick();
                }
            });
            waitClosed(add);
            // Both checked hosts must now be members of dc2. The check on `sent` covers the whole
            // list, not only this test's commands.
            assertEquals("[localhost:a, localhost:b]", members(dc2));
            assertTrue(sent.contains("UpgradePartitionMap"));
        } finally {
            delete(new String[] {dc2});
        }
    }

    @Test
    public void nodeManagerSetsSlicesAndRemovesNodes() throws Exception {
        final String dc3 = "dc3";
        try {
            createAB(dc3);
            refresh(dc3);
            press(partitionManager(dc3), "nodesButton");
            Dialog nm = ConsoleRig.dialog(i18n("NODE_MANAGER_TITLE"));
            // Remove with no row selected must give the no-node error.
            press(nm, "removeButton");
            assertAnswer(i18n("ERROR"), "ERR_NO_NODE_SELECTED");

            selectRow(table(nm, 0), 0, "localhost:a");
            // Recorded before Memory is pressed, so waitSent sees the slice command; the later
            // UpdateNodes wait reuses it, since both commands come after it.
            int before = sent.size();
            press(nm, "memoryButton");
            Dialog memory = ConsoleRig.dialog(i18n("MEMORY"));
            setText(field(memory, 0), "2");
            press(memory, "OK");
            ConsoleRig.waitUntil(new Callable() {
                public Object call() throws Exception {
                    Node a = (Node) fm().getMember(SC, "localhost", "a");
                    // Waits until the fabric manager's membership text holds two slice numbers,
                    // such as "slices = [1, 2]"; `.` does not span line breaks, so the text must
                    // hold that part on one line.
                    return Boolean.valueOf(String.valueOf(a.getRSMPartitionMembershipDescriptor(dc3))
                                           .matches(".*slices = \\[\\d+, \\d+\\].*"));
                }
            });
            waitSent("UpdateNodeNCSlices", before);

            selectRow(table(nm, 0), 0, "localhost:b");
            // Removing b and confirming the warning must leave a as dc3's only member.
            press(nm, "removeButton");
            answer(i18n("WARNING"), "OK");
            ConsoleRig.waitUntil(new Callable() {
                public Object call() throws Exception {
                    return Boolean.valueOf(members(dc3).equals("[localhost:a]"));
                }
            });
            waitSent("UpdateNodes", before);
        } finally {
            delete(new String[] {dc3});
        }
    }

    @Test
    public void linkManagerChangesStripingAndShowsMissingHardware() throws Exception {
        final String dc4 = "dc4";
        try {
            createAB(dc4);
            refresh(dc4);
            Dialog pm = partitionManager(dc4);
            doubleClick(table(pm, 0));
            Dialog lm = ConsoleRig.dialog(i18n("LINK_MANAGER_TITLE"));
            // Applying the striping level the partition already has must give the same-level
            // error.
            press(lm, "applyStripeButton");
            assertAnswer(i18n("ERROR"), "ERR_SAME_STRIPE_LEVEL");
            // "2" has no ".label" translation, so it is matched as the literal text of a button.
            press(lm, "2");
            press(lm, "applyStripeButton");
            ConsoleRig.waitUntil(new Callable() {
                public Object call() throws Exception {
                    return Boolean.valueOf(fm().getPartition(SC, dc4).getLinkStripingLevel() == 2);
                }
            });

            // both links are needed for striping 2: keeping one misses the other
            final JTable links = table(lm, 0);
            // Waits for both links of a and b to be listed before the first one is unchecked in
            // column 0.
            ConsoleRig.waitUntil(new Callable() {
                public Object call() {
                    return Boolean.valueOf(links.getRowCount() == 2);
                }
            });
            ConsoleRig.edt(new Runnable() {
                public void run() {
                    links.setValueAt(Boolean.FALSE, 0, 0);
                }
            });
            press(lm, "applyLinksButton");
            answer(i18n("WARNING"), "OK");
            // the missing hardware page goes to the browser, which is not here, then the dialog says so
            Dialog browser = ConsoleRig.dialog(i18n("ERROR_FLAG_PRFX"), "netscape");
            press(browser, "OK");
            waitClosed(browser);
            assertAnswer(i18n("ERROR_FLAG_PRFX"), "ABSENT_HW_HEADING");
            assertTrue(sent.contains("UpgradePartitionList"));
            // the fabric manager kept nothing of the change
            assertEquals(0, ((Node) fm().getMember(SC, "localhost", "a")).getReservedLinks(dc4).length);
        } finally {
            delete(new String[] {dc4});
        }
    }

    @Test
    public void registryUpdatesAndRemovesNodesAndRegisterDialogAddsThem() throws Exception {
        Dialog registry = open("FAB_MANAGE_REG_NODES", "NODE_REGISTRY_TITLE");
        JTable nodes = table(registry, 0);
        // Host a belongs to dc1, so removing it from the registry is refused.
        selectRow(nodes, 0, "localhost:a");
        press(registry, "removeButton");
        assertAnswer(i18n("ERROR"), "ERR_NODE_IN_PARTITION");
        selectRow(nodes, 0, "127.0.0.1");
        // Field 1 takes the switch's address and field 5 its location, as the property checks
        // below confirm.
        setText(field(registry, 1), "10.0.0.8");
        setText(field(registry, 5), "rack9");
        int before = sent.size();
        press(registry, "applyButton");
        waitForProperty("ipAddress=10.0.0.8");
        waitSent("UpdateNodeProperties", before);
        // Waits for the first Apply to end before the second Apply is started.
        waitEnabled(registry, "applyButton");
        // an Apply of the description alone keeps the location
        selectRow(nodes, 0, "127.0.0.1");
        // Field 6 is the description. The assertion below shows that the second Apply resent the
        // earlier address and location.
        setText(field(registry, 6), "blue");
        press(registry, "applyButton");
        String kept = waitForProperty("description=blue");
        assertTrue(kept, kept.contains("area=rack9") && kept.contains("ipAddress=10.0.0.8"));
        waitEnabled(registry, "applyButton");
        selectRow(nodes, 0, "127.0.0.1");
        // Removing the switch and confirming the warning must drop it from the tree; it is
        // registered again below, so later tests can still look it up.
        press(registry, "removeButton");
        answer(i18n("WARNING"), "OK");
        ConsoleTest.waitForTree("127.0.0.1", false);
        press(registry, "closeButton");

        Dialog register = open("REGISTER_NODE", "REGISTER_NODE_TITLE");
        setText(field(register, 0), "127.0.0.1");
        final List boxes = ConsoleRig.find(register, JComboBox.class);
        // The first combo box takes the chassis kind and the second the node type.
        ConsoleRig.edt(new Runnable() {
            public void run() {
                ((JComboBox) boxes.get(0)).setSelectedItem(i18n("CHASSIS_SWITCH"));
                ((JComboBox) boxes.get(1)).setSelectedItem(i18n("NODE_TYPE_WCIX"));
            }
        });
        // An address with three parts is rejected with the bad-address error, and the dialog stays
        // open for the corrected value.
        setText(field(register, 3), "10.0.0");
        press(register, "okButton");
        assertAnswer(i18n("ERROR"), "ERR_BAD_ADDRESS");
        setText(field(register, 3), "10.0.0.9");
        press(register, "okButton");
        waitClosed(register);
        // The node type chosen in the dialog is what the fabric manager reports as the switch's
        // chassis type.
        assertEquals(FabricManagerInterface.NODE_TYPE_WCIX,
                     ((Node) fm().getMember(SC, "127.0.0.1", null)).getChassisType());
        ConsoleTest.waitForTree("127.0.0.1", true);
    }

    @Test
    public void discoveryDialogProbesTheCheckedNodesAndShowsTheirLinks() throws Exception {
        // The menu key already ends in ".label" and is translated as it stands.
        final Dialog d = open("FAB_LINK_DISCOVERY_NoMnem.label", "LINK_DISCOVERY_TITLE");
        final JTable probe = table(d, 0);
        ConsoleRig.edt(new Runnable() {
            public void run() {
                // Every node is unchecked, so Start must report that none is checked.
                for (int i = 0; i < probe.getRowCount(); i++) {
                    probe.setValueAt(Boolean.FALSE, i, 0);
                }
            }
        });
        press(d, "startButton");
        assertAnswer(i18n("ERROR"), "ERR_NO_NODE_CHECKED");
        ConsoleRig.edt(new Runnable() {
            public void run() {
                // Checking the first two rows probes those nodes, and the run ends when the
                // dialog's text shows the done message.
                probe.setValueAt(Boolean.TRUE, 0, 0);
                probe.setValueAt(Boolean.TRUE, 1, 0);
            }
        });
        press(d, "startButton");
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(ConsoleRig.text(d).contains(i18n("DISCOVERY_DONE")));
            }
        });
        // The second table lists the discovered links; columns 0 and 1 are joined per row so that
        // host a's end S2.W0.P0 can be found.
        JTable links = table(d, 1);
        StringBuffer ends = new StringBuffer();
        for (int i = 0; i < links.getRowCount(); i++) {
            ends.append(links.getValueAt(i, 0)).append(' ').append(links.getValueAt(i, 1)).append('\n');
        }
        assertTrue(ends.toString(), ends.toString().contains("localhost:a S2.W0.P0"));
    }

    @Test
    public void configurationManagerEditsSavesAndAppliesFabricFiles() throws Exception {
        // Removes the file a previous run may have saved, so that a list size of 2 below can only
        // mean the save in this test worked.
        new File(ConsoleRig.CONFIGS, "fab1/cfg1.xml").delete();
        final Dialog d = open("XML_CONFIGURATIONS", "CONFIG_MANAGER_TITLE");
        final JList files = (JList) ConsoleRig.find(d, JList.class).get(0);
        // The file list fills after the dialog opens, so fab1.xml is selected only once it is
        // there.
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(files.getModel().getSize() > 0);
            }
        });
        ConsoleRig.edt(new Runnable() {
            public void run() {
                files.setSelectedValue("fab1.xml", false);
            }
        });
        press(d, "openButton");
        // The editor is text component 1 and the file name is component 0.
        final JTextComponent editor = field(d, 1);
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(editor.getText().contains("<fabric>"));
            }
        });
        // Saving under a blank name must give the no-file-name error.
        setText(field(d, 0), "");
        press(d, "saveButton");
        assertAnswer(i18n("ERROR"), "ERR_NO_FILE_NAME");

        // Adds a partition named cfg1 just before the closing fabric tag, so that applying the
        // file creates it.
        setText(editor, editor.getText().replace("</fabric>", "<partitions><partition type=\"RSM\""
            + " topology=\"DirectConnect\"><pname>cfg1</pname><partition_members/></partition>"
            + "</partitions></fabric>"));
        setText(field(d, 0), "cfg1.xml");
        press(d, "saveButton");
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                return Boolean.valueOf(files.getModel().getSize() == 2);
            }
        });
        // Reads the saved file straight from disk to check that the edit was written.
        assertTrue(new String(Files.readAllBytes(new File(ConsoleRig.CONFIGS, "fab1/cfg1.xml").toPath()))
                   .contains("<pname>cfg1</pname>"));
        ConsoleRig.edt(new Runnable() {
            public void run() {
                files.setSelectedValue("cfg1.xml", false);
            }
        });
        // Applying cfg1.xml and confirming must make cfg1 appear in the console's tree; the
        // finally block removes it again.
        press(d, "applyButton");
        answer(i18n("WARNING"), "OK");
        try {
            ConsoleTest.waitForTree("cfg1", true);
        } finally {
            delete(new String[] {"cfg1"});
        }
    }

    @Test
    public void helpButtonsHandTheHelpPageToTheBrowser() throws Exception {
        // The help button hands its page to the browser, and the failed launch is reported in a
        // dialog whose text names the browser command.
        press(partitionManager("dc1"), "helpButton");
        // no browser here: the launch failure is reported
        String message = answer(i18n("ERROR_FLAG_PRFX"), "OK");
        assertTrue(message, message.contains("netscape"));
    }

    @Test
    public void alarmsRefreshTheFabricAndTheLinkStates() throws Exception {
        // the fabric XML changes: the console reads the fabric again
        quiet();
        // Created directly in the fabric manager after quiet(), so the partition can only reach
        // the tree through the console's own alarm handling.
        fm().createPartition(SC, "alarm1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        try {
            ConsoleTest.waitForTree("alarm1", true);
        } finally {
            delete(new String[] {"alarm1"});
        }

        // a link of dc1 goes down, then up, as the proxies report it
        File wiring = new File(FabricRig.WIRING);
        // The wiring file is saved first and always restored, so the removed link comes back even
        // if the wait for status 1 times out.
        byte[] saved = Files.readAllBytes(wiring.toPath());
        try {
            // Replacing the link line with "#" removes that link from the wiring; dc1's status in
            // the console's data becomes 1, then 0 once the file is restored.
            Files.write(wiring.toPath(), new String(saved).replace("link localhost:b:2/0:1", "#").getBytes());
            waitForStatus("dc1", 1);
        } finally {
            Files.write(wiring.toPath(), saved);
        }
        waitForStatus("dc1", 0);

        // a node's host goes away: the console reads the fabric again, which fails on its proxy
        String nodec = "rmi://localhost:1099/nodec";
        // The proxy is kept so that it can be rebound afterwards. Clearing `sent` makes the check
        // below see only commands sent after the unbind.
        java.rmi.Remote proxy = Naming.lookup(nodec);
        sent.clear();
        Naming.unbind(nodec);
        try {
            // The failed read of the fabric is reported in a dialog that names nodec, and
            // GetFabricObject must be among the commands since the clear.
            press(ConsoleRig.dialog(i18n("ERROR_FLAG_PRFX"), "nodec"), "OK");
            assertTrue(sent.contains("GetFabricObject"));
        } finally {
            Naming.rebind(nodec, proxy);
        }
    }

    /**
     * Reads the console's own fabric data rather than the fabric manager. A partition the console
     * does not yet know of keeps the wait going instead of failing.
     */
    static void waitForStatus(final String partition, final int status) throws Exception {
        ConsoleRig.waitUntil(new Callable() {
            public Object call() {
                SMFmPartitionData pd = SMFmResourceAccess.resAcc.getFabricData().getPartitionByName(partition);
                return Boolean.valueOf(pd != null && pd.getStatus() == status);
            }
        });
    }
}
