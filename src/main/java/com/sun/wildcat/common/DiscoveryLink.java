/*
 * Serializable record of one discovered link, holding both link end points and a mode code. The
 * constructor sets all three values, and the class offers only getters, so a link does not change
 * once it is built.
 */
package com.sun.wildcat.common;

import java.io.Serializable;

/*
** A discovered link (cable), seen from the end in the queried node or
** switch.
*/
public class DiscoveryLink implements Serializable {

    private LinkEndPoint localEnd;
    private LinkEndPoint remoteEnd;
    private int mode;

    public DiscoveryLink(LinkEndPoint localEnd, LinkEndPoint remoteEnd, int mode)
    {
	this.localEnd = localEnd;
	this.remoteEnd = remoteEnd;
	this.mode = mode;
    }

    public LinkEndPoint getLocalEnd()
    {
	return localEnd;
    }

    public int getMode()
    {
	return mode;
    }

    public LinkEndPoint getRemoteEnd()
    {
	return remoteEnd;
    }

    /**
     * Parts are appended with no separator between the local and remote ends, and only the mode
     * part ends with a newline.
     */
    public String toString()
    {
	StringBuffer buf = new StringBuffer();
	buf.append("local: ").append(localEnd);
	buf.append("remote: ").append(remoteEnd);
	buf.append("mode = ").append(mode).append("\n");
	return buf.toString();
    }
}
