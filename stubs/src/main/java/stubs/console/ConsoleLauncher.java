/*
 * Stand-in for the host console: does the host's part in starting the
 * fabric manager console add-on, and no more. It creates the raw data
 * request handle (the stand-in, which talks to an agent at the host and
 * port given), creates the add-on's panel, calls the setters the host calls,
 * puts the panel in a frame with a status line and calls init().
 *
 * Usage: ConsoleLauncher <agent host> <agent port> [module instance]
 * The module instance defaults to 0; the module URL is then
 * snmp://<agent host>:<agent port>/mod/wci-fmconf+0.
 */
package stubs.console;

import com.sun.symon.apps.wci.fmconf.console.presentation.SMFmConfBean;
import com.sun.symon.base.client.SMRawDataRequest;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ConsoleLauncher {

    public static void main(String[] args) {
	if (args.length < 2) {
	    System.err.println("usage: ConsoleLauncher <agent host> <agent port> [module instance]");
	    System.exit(2);
	}
	final String host = args[0];
	final int port = Integer.parseInt(args[1]);
	final String module = "wci-fmconf+" + ((args.length > 2) ? args[2] : "0");
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    launch(host, port, module);
		}
	    });
    }

    private static void launch(String host, int port, String module) {
	SMRawDataRequest req = new SMRawDataRequest(host, port);
	final SMFmConfBean bean = new SMFmConfBean();
	// the request handle first: the bean builds on it
	bean.setRawDataRequestHandle(req);
	bean.setURL(SMRawDataRequest.createURL(host, port, module, "", "", "", "", ""));
	bean.setAgentHost(host);
	bean.setAgentPort(port);
	bean.setAgentName(host);
	bean.setModuleName(module);
	JLabel status = new JLabel(" ");
	bean.setWindowStatusField(status);

	// init() needs the bean to sit in a JFrame already
	JFrame frame = new JFrame(module + " - " + host + ":" + port);
	frame.getContentPane().add(bean, BorderLayout.CENTER);
	frame.getContentPane().add(status, BorderLayout.SOUTH);
	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frame.addWindowListener(new WindowAdapter() {
		public void windowClosed(WindowEvent e) {
		    bean.stopRequest();
		    bean.destructService();
		    System.exit(0);
		}
	    });
	bean.init();
	bean.startRequest();
	frame.pack();
	frame.setSize(Math.max(frame.getWidth(), 900), Math.max(frame.getHeight(), 600));
	frame.setVisible(true);
    }
}
