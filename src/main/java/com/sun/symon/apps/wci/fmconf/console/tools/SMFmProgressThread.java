package com.sun.symon.apps.wci.fmconf.console.tools;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shows that a command is in progress: while the worker thread is alive,
 * adds one dot a second to the text of each status label, up to three,
 * then starts again.
 */
public class SMFmProgressThread extends Thread {

    private static final int TICK = 1000;
    private static final int MAX_DOTS = 3;

    private Thread worker;
    private List statusLabels;

    /**
     * @param statusLabels JLabel
     */
    public SMFmProgressThread(Thread worker, List statusLabels) {
	this.worker = worker;
	this.statusLabels = statusLabels;
	setDaemon(true);
    }

    public void run() {
	int dots = 0;
	while (worker.isAlive()) {
	    try {
		Thread.sleep(TICK);
	    } catch (InterruptedException e) {
		return;
	    }
	    if (!worker.isAlive())
		return;
	    dots = (dots % MAX_DOTS) + 1;
	    final int count = dots;
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			for (int i = 0; i < statusLabels.size(); i++) {
			    JLabel label = (JLabel)statusLabels.get(i);
			    String text = String.valueOf(label.getText());
			    int end = text.length();
			    while (end > 0 && text.charAt(end - 1) == '.')
				end--;
			    StringBuffer sb = new StringBuffer(text.substring(0, end));
			    for (int j = 0; j < count; j++)
				sb.append('.');
			    label.setText(sb.toString());
			}
		    }
		});
	}
    }
}
