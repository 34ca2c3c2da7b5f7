package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmChassisData;
import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;
import com.sun.symon.apps.wci.fmconf.common.SMFmPartitionData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the fabric trees. Its user object is the fabric, a partition, a
 * chassis or a node; a group of nodes has its label as user object and says
 * which group it is.
 */
public class SMFmTreeNode extends DefaultMutableTreeNode {

    public static final int NO_GROUP = 0;
    /** nodes in no partition */
    public static final int FREE_NODES = 1;
    public static final int SWITCHES = 2;
    /** every chassis of the fabric */
    public static final int ALL_CHASSIS = 3;

    private int group;

    public SMFmTreeNode(Object userObject) {
	this(userObject, NO_GROUP);
    }

    public SMFmTreeNode(Object userObject, int group) {
	super(userObject);
	this.group = group;
    }

    public int getGroup() {
	return group;
    }

    /**
     * The text shown in the tree.
     */
    public String toString() {
	Object o = getUserObject();
	if (o instanceof SMFmFabricData) {
	    String name = ((SMFmFabricData)o).getFabricName();
	    return (name == null) ? SMFmConfGlobal.getI18NString("FABRIC") : name;
	} else if (o instanceof SMFmPartitionData) {
	    return ((SMFmPartitionData)o).getName();
	} else if (o instanceof SMFmChassisData) {
	    return ((SMFmChassisData)o).getScHost();
	} else if (o instanceof SMFmNodeData) {
	    SMFmNodeData node = (SMFmNodeData)o;
	    if (node.getDomainId().equals(""))
		return node.getScHost();
	    return node.getScHost() + ":" + node.getDomainId();
	}
	return String.valueOf(o);
    }
}
