package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.wildcat.fabric_management.wcfm.FabricManagerInterface;
import com.sun.wildcat.fabric_management.wcfm.FabricRig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The console as README.md starts it: the fabric manager with the example
 * fabric and a DirectConnect partition dc1 of domains a, b and c, the agent
 * stand-in on a free port, and the console launcher, all but the fabric
 * manager and its peers in this JVM (which needs a display, e.g. Xvfb).
 */
public class ConsoleRig {

    public static final String[] ABC = {"localhost:a", "localhost:b", "localhost:c"};
    public static final File CONFIGS = new File(FabricRig.RUN, "configs");

    static FabricManagerInterface fm;
    static JFrame frame;
    static SMFmConfBean bean;

    public static synchronized void start() throws Exception {
        if (frame != null) {
            return;
        }
        FabricRig.clearProxies();
        FabricRig.clearData();
        fm = FabricRig.startFM("-init", "-config_file", "conf/examples/fab1.xml");
        fm.createPartition(FabricRig.admin(), "dc1", 2, FabricManagerInterface.DIRECT_CONNECT, 1, 1, null, -1, 0);
        Map slices = new HashMap();
        for (int i = 0; i < ABC.length; i++) {
            slices.put(ABC[i], new Integer(1));
        }
        fm.upgradePartition(FabricRig.admin(), "dc1", ABC, slices);

        Properties settings = new Properties();
        settings.load(new FileInputStream("stubs/agent.properties"));
        ServerSocket free = new ServerSocket(0);
        final String port = String.valueOf(free.getLocalPort());
        free.close();
        settings.setProperty("port", port);
        settings.setProperty("config_dir", CONFIGS.getPath());
        settings.setProperty("fabric_xml", FabricRig.DATA + "/fab1/cfg/fab1.xml");
        new File(CONFIGS, "fab1").mkdirs();
        Files.copy(new File("conf/examples/fab1.xml").toPath(), new File(CONFIGS, "fab1/fab1.xml").toPath(),
                   java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        final String file = new File(FabricRig.RUN, "agent.properties").getPath();
        settings.store(new FileOutputStream(file), null);
        Thread agent = new Thread() {
            public void run() {
                try {
                    stubs.agent.FmAgent.main(new String[] {file});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        agent.setDaemon(true);
        agent.start();
        Thread.sleep(500);

        stubs.console.ConsoleLauncher.main(new String[] {"localhost", port});
        waitUntil(new Callable() {
            public Object call() {
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++) {
                    if (frames[i].isVisible() && frames[i] instanceof JFrame) {
                        frame = (JFrame) frames[i];
                    }
                }
                return Boolean.valueOf(frame != null && treeText().contains("dc1"));
            }
        });
        bean = (SMFmConfBean) find(frame, SMFmConfBean.class).get(0);
    }

    /** The rows of the tree shown, each path's last node, expanded. */
    static String treeText() {
        List panels = find(frame, SMFmTreePanel.class);
        if (panels.isEmpty()) {
            return "";
        }
        final SMFmTree tree = ((SMFmTreePanel) panels.get(0)).getCurrentlyDisplayedTree();
        final StringBuffer text = new StringBuffer();
        edt(new Runnable() {
            public void run() {
                for (int i = 0; i < tree.getRowCount(); i++) {
                    tree.expandRow(i);
                }
                for (int i = 0; i < tree.getRowCount(); i++) {
                    text.append(tree.getPathForRow(i).getLastPathComponent()).append('\n');
                }
            }
        });
        return text.toString();
    }

    static SMFmTreePanel treePanel() {
        return (SMFmTreePanel) find(frame, SMFmTreePanel.class).get(0);
    }

    /** Selects the first row of the shown tree whose node prints as name. */
    static void select(final String name) {
        treeText();
        final SMFmTree tree = treePanel().getCurrentlyDisplayedTree();
        edt(new Runnable() {
            public void run() {
                for (int i = 0; i < tree.getRowCount(); i++) {
                    if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name)) {
                        tree.setSelectionRow(i);
                        return;
                    }
                }
                throw new IllegalArgumentException("no tree row " + name);
            }
        });
    }

    static List find(Container c, Class type) {
        List found = new ArrayList();
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(find((Container) children[i], type));
            }
        }
        return found;
    }

    /** The visible dialog whose title starts with title, waited for. */
    static Dialog dialog(String title) throws Exception {
        return dialog(title, "");
    }

    /** The visible dialog whose title starts with title and whose text holds part, waited for. */
    static Dialog dialog(final String title, final String part) throws Exception {
        return (Dialog) waitUntil(new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i].isVisible() && windows[i] instanceof Dialog
                        && String.valueOf(((Dialog) windows[i]).getTitle()).startsWith(title)
                        && text(windows[i]).contains(part)) {
                        return windows[i];
                    }
                }
                return null;
            }
        });
    }

    /** The texts of the labels and text fields of a window. */
    static String text(Container c) {
        StringBuffer text = new StringBuffer();
        List labels = find(c, JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            text.append(((JLabel) labels.get(i)).getText()).append('\n');
        }
        List fields = find(c, JTextComponent.class);
        for (int i = 0; i < fields.size(); i++) {
            text.append(((JTextComponent) fields.get(i)).getText()).append('\n');
        }
        return text.toString();
    }

    static void closeDialogs() {
        edt(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof Dialog) {
                        windows[i].dispose();
                    }
                }
            }
        });
    }

    static void edt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs r on the event thread without waiting, for actions that open a modal dialog. */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /**
     * Polls until the condition returns something other than null or FALSE, for 60 s. A
     * condition that throws is not met yet: the fabric manager's queries may fail while it
     * rebuilds a partition.
     */
    static Object waitUntil(Callable condition) throws Exception {
        Exception last = null;
        for (int i = 0; i < 300; i++) {
            try {
                Object result = condition.call();
                if (result != null && !Boolean.FALSE.equals(result)) {
                    return result;
                }
            } catch (Exception e) {
                last = e;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out waiting: " + last);
    }
}
