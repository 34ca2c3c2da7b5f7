/*
 * Turns an SMFmAbsentHW carried by a failed fabric update into an HTML report. fabricUpdateFailed
 * writes the three missing counts, then the missing WCI and link names, to a temporary file and
 * hands that file's URI to the resource access object to open in a browser. Every piece of text
 * goes through escape first. The other two listener events do nothing.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmAbsentHW;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Shows the hardware the fabric manager reported absent: when a command
 * fails with an SMFmAbsentHW, writes an HTML page listing it to a temporary
 * file and opens it in the browser.
 */
public class SMFmAbsentHWHandler implements SMFmResourceAccessListener {

    private SMFmResourceAccess resAcc;

    public SMFmAbsentHWHandler(SMFmResourceAccess resAcc) {
	this.resAcc = resAcc;
    }

    public void fabricUpdateFailed(SMFmResourceAccessEvent e) {
	// Failures carrying any other object, such as an SMFmException, are ignored here.
	if (!(e.getEventObject() instanceof SMFmAbsentHW))
	    return;
	SMFmAbsentHW hw = (SMFmAbsentHW)e.getEventObject();
	try {
	    File page = File.createTempFile("fmconf-absent-hw", ".html");
	    // The file lasts until the JVM exits, so the browser can still read it after this method
	    // returns.
	    page.deleteOnExit();
	    PrintWriter out = new PrintWriter(new FileWriter(page));
	    String heading = escape(SMFmConfGlobal.getI18NString("ABSENT_HW_HEADING"));
	    out.println("<html><head><title>" + heading + "</title></head><body>");
	    out.println("<h2>" + heading + "</h2>");
	    out.println("<p>" + escape(SMFmConfGlobal.getI18NString("ABSENT_COMPUTE_NODES")) + " " +
			hw.getMissingComputeNodeCount() + "<br>");
	    out.println(escape(SMFmConfGlobal.getI18NString("ABSENT_WCIX_SWITCHES")) + " " +
			hw.getMissingWcixSwitchCount() + "<br>");
	    out.println(escape(SMFmConfGlobal.getI18NString("ABSENT_CENTRAL_SWITCHES")) + " " +
			hw.getMissingCentralSwitchCount() + "</p>");
	    printList(out, SMFmConfGlobal.getI18NString("ABSENT_WCIS"), hw.getMissingWcis());
	    printList(out, SMFmConfGlobal.getI18NString("ABSENT_LINKS"), hw.getMissingLinks());
	    out.println("</body></html>");
	    // Closing flushes the writer before the browser is pointed at the file; without it the
	    // page could be read incomplete.
	    out.close();
	    resAcc.launchNetscape(page.toURI().toString());
	} catch (IOException ioe) {
	    // A write failure is only logged, and no page is opened.
	    SMFmConfGlobal.DebugPrint("SMFmAbsentHWHandler: cannot write the page: " + ioe);
	}
    }

    public void fabricUpdated(SMFmResourceAccessEvent e) {
    }

    public void fabricUpdating(SMFmResourceAccessEvent e) {
    }

    /**
     * Turns <, > and & into entities so names show literally; "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escape(String text) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    if (c == '<')
		sb.append("&lt;");
	    else if (c == '>')
		sb.append("&gt;");
	    else if (c == '&')
		sb.append("&amp;");
	    else
		sb.append(c);
	}
	return sb.toString();
    }

    private static void printList(PrintWriter out, String title, String[] names) {
	// An empty array gives a heading ending in 0 and an empty list; SMFmAbsentHW replaces null
	// arrays with empty ones.
	out.println("<h3>" + escape(title) + " " + names.length + "</h3><ul>");
	for (int i = 0; i < names.length; i++) {
	    // String.valueOf turns a null entry into "null", so escape never receives null.
	    out.println("<li>" + escape(String.valueOf(names[i])) + "</li>");
	}
	out.println("</ul>");
    }
}
