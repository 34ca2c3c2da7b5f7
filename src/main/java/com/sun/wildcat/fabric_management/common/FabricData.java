package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named fabric with a properties file, a list of nodes to add and a list of nodes to remove.
 */
public class FabricData implements Serializable {

    private String name;
    private String propsFile;
    private List   nodeData;
    private List   nodesToRemove;

    public FabricData() {
        nodeData      = new ArrayList();
        nodesToRemove = new ArrayList();
    }

    public FabricData(String name) {
        this();
        this.name = name;
    }

    public FabricData(String name, String propsFile) {
        this(name);
        this.propsFile = propsFile;
    }

    public final void addNodeData(NodeData node) {
        nodeData.add(node);
    }

    /**
     * Copies the elements in; the given list itself is not kept.
     */
    public final void addNodeData(List nodeData) {
        this.nodeData.addAll(nodeData);
    }

    public final void addNodeToRemove(NodeData node) {
        nodesToRemove.add(node);
    }

    public final void addNodesToRemove(List nodesToRemove) {
        this.nodesToRemove.addAll(nodesToRemove);
    }

    /**
     *  Returns true if this fabric contains the node; false otherwise.
     *  
     *  @param node the NodeData object to look for.
     */
    public boolean containsNode(NodeData node) {
        boolean result = false;
        NodeData currentNode = null;
        // Linear scan that calls equals on each stored node and stops at the first match. An empty
        // list gives false.
        for (int i = 0; i < nodeData.size(); i++) {
            currentNode = (NodeData) nodeData.get(i);
            if (currentNode.equals(node)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final String getName() {
        return name;
    }

    /**
     *  The list of nodes to add belongs to this instance of FabricData.
     *  Do not modify it
     */
    public final List getNodeData() {
        return nodeData;
    }

    /**
     *  Returns a new list with one "host:domain" string per node to be removed.
     */
    public final List getNodesToRemove() {
        NodeData node = null;
        int nodeCount = nodesToRemove.size();
        List result = new ArrayList();
        // Builds new strings on every call, so editing the result does not change the stored
        // nodes.
        for (int i = 0; i < nodeCount; i++) {
            node = (NodeData) nodesToRemove.get(i);
            result.add(new StringBuffer(String.valueOf(node.getSCHost())).append(":").
                                        append(node.getSCDomain()).toString());
        }
        return result;
    }

    /**
     *  The name of the file containing default property values.
     */
    public final String getPropsFile() {
        return propsFile;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     *  The list of nodes to add belongs to this instance of FabricData.
     *  Do not modify it.
     */
    public final void setNodeData(List nodeData) {
        // A null list is ignored and the current one kept. Otherwise the caller's list is held by
        // reference, not copied.
        if (nodeData == null) {
            return;
        }
        this.nodeData = nodeData;
    }

    /**
     *  The list of nodes to remove belongs to this instance of FabricData.
     *  Do not modify it.
     */
    public final void setNodesToRemove(List nodesToRemove) {
        // Same rule as setNodeData: null is ignored, and a non-null list is held by reference.
        if (nodesToRemove == null) {
            return;
        }
        this.nodesToRemove = nodesToRemove;
    }

    public final void setPropsFile(String propsFile) {
        this.propsFile = propsFile;
    }

    public String toString() {
        NodeData node = null;
        StringBuffer buf = new StringBuffer("Fabric name: ");
        buf.append(name);
        buf.append("\nProperty File: ").append(propsFile);
        // Only the nodes to add are printed; nodes to remove are left out.
        for (int i = 0; i < nodeData.size(); i++) {
            node = (NodeData) nodeData.get(i);
            buf.append("\n\tMember ").append(i).append(": ").append(node);
        }
        buf.append("\n");
        return buf.toString();
    }
}
