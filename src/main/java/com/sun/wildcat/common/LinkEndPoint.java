package com.sun.wildcat.common;

/*
** One end of a discovered link: the FM node id of the node it is on,
** the safari port of the WCI and the link number on that WCI.
*/
public class LinkEndPoint extends MemberInfo {

    public LinkEndPoint(long fmNodeId,
			int safariPort,
			int linkNumber,
			int gnid)
    {
	super(fmNodeId, safariPort, linkNumber, gnid);
    }
}
