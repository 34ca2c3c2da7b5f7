/*
 * Represents one vertex of a graph that can be matched to a vertex of another graph. Each node
 * keeps a list of neighbours and a list of nodes it must not be joined to. setMappedNode and
 * setMapped(true) link it to a counterpart, and those two calls are separate. getExtraneousLinks
 * and getMissingLinks compare neighbour lists by mapped id, using isAdjacentToMappedId and
 * getNumInVector to pair repeated ids one for one. Neighbour lists are stored by reference, so the
 * caller and this node share them.
 */
package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GraphNode implements Serializable {
    int id;
    /**
     * Holds -1 until setMappedNode copies the counterpart's id into it, and setMapped(false) sets
     * it back to -1.
     */
    int mappedId;
    List adjacentNodes;
    /**
     * isAbleToConnectTo compares the mapped ids of these nodes against a candidate id.
     */
    List illegalAdjacentNodes;

    /**
     * Kept apart from mappedNode; the link comparison methods act only when both are set.
     */
    boolean isMapped = false;
    int nodeType;

    GraphNode mappedNode = null;

    GraphNode buddyNode = null;
    
    Object applicationData;

    boolean passThroughEnabled = false;
    int bfsTouches = 0;

    public GraphNode(int id) {
        this(id, new ArrayList(), new ArrayList(), 0);
    }

    public GraphNode(int id, int nType) {
        this(id, new ArrayList(), new ArrayList(), nType);
    }

    public GraphNode(int id, List adjNodes, List illegalAdjNodes, int nodeType) {
        this.id = id;
        mappedId = -1;

        // The lists are kept as given, not copied, so later changes by the caller show up here.
        adjacentNodes = adjNodes;
        illegalAdjacentNodes = illegalAdjNodes;
        this.nodeType = nodeType;
    }

    public GraphNode(int id, Vector adjNodes, Vector illegalAdjNodes) {
        this(id, adjNodes, illegalAdjNodes, 0);
    }

    /**
     * Duplicates are kept: repeated entries stand for parallel links, which the link comparison
     * methods match one by one.
     */
    public void addAdjacentNode(GraphNode g) {
        adjacentNodes.add(g);
    }

    public void addIllegalAdjacentNode(GraphNode g) {
        // avoid dups in illegal connections
        if (!illegalAdjacentNodes.contains(g)) {
            illegalAdjacentNodes.add(g);
        }
    }

    public Vector getAdjacentMappedNodes() {
        Vector v = new Vector();
        for (int i = 0; i < adjacentNodes.size(); i++) {
            GraphNode gn = (GraphNode)adjacentNodes.get(i);
            if (gn.isMapped()) v.addElement(gn);
        }
        return v;
    }

    public List getAdjacentNodes() {
        return adjacentNodes;
    }
    
  /**
   * 
   * @return The application data associated with this 
   * GraphNode.
   */
  public Object getApplicationData()
  {
    return applicationData;
  }

    public int getBfsTouches() {
        return bfsTouches;
    }


    public GraphNode getBuddy() {
        return buddyNode;
    }
   

    /**
     * @return an array of ids, where each id represents a node to
     * which this node shares a connection that the mapped node
     * does not have; if this node is not mapped, the mapped ids
     * of all adjacent nodes
     */
    public int[] getExtraneousLinks() {

        if (mappedNode != null && isMapped) {

            // idProcessed counts the mapped ids already seen, so that
            // repeated links to the same id are matched one by one
            ArrayList idProcessed = new ArrayList();
            List adjNodes = getAdjacentNodes();
            Vector extraLinks = new Vector();
            for (int i = 0; i < adjNodes.size(); ++i) {
                GraphNode adjNode = (GraphNode)adjNodes.get(i);
                // Example: with two neighbours both mapped to 7, the first is tested as occurrence
                // 0 and the second as occurrence 1. The second counts as matched only if the
                // mapped node also has a second mapped neighbour with mapped id 7; a matched
                // neighbour adds nothing.
                if (mappedNode.isAdjacentToMappedId(adjNode.getId(), getNumInVector(idProcessed,adjNode.getMappedId()))) {
                } else extraLinks.addElement(new Integer(adjNode.getMappedId()));
                // Recorded whether matched or not, so the next repeat of this id looks for the
                // next occurrence.
                idProcessed.add(new Integer(adjNode.getMappedId()));
            }
	    
            int [] ret = new int[extraLinks.size()];
            for (int i=0; i<extraLinks.size(); i++) {
                ret[i] = ((Integer)extraLinks.elementAt(i)).intValue();
            }
            return ret;
        }
	
        // if not mapped node, everything is extraneous
        List adjNodes = getAdjacentNodes();
        int [] ret = new int[adjNodes.size()];
        for (int i=0; i<adjNodes.size(); i++){
            GraphNode gn = (GraphNode)adjNodes.get(i);
            // A neighbour that was never given a mapped node adds -1 here.
            ret[i] = gn.getMappedId();
        }
        return ret;
    }


    public int getId() {
        return id;
    }

    public List getIllegalAdjacentNodes() {
        return illegalAdjacentNodes;
    }

    public int getMappedId() {
        return mappedId;
    }

    public GraphNode getMappedNode() {
        return mappedNode;
    }

    /**
     * @return an array of ids, where each id represents a node to
     * which the mapped node shares a connection that this node is
     * missing, or an empty array if this node is not mapped
     */
    public int[] getMissingLinks() {
        if (mappedNode != null && isMapped) {
            List mappedAdjNodes = mappedNode.getAdjacentNodes();
            Vector missingLinks = new Vector();
            Vector idProcessed = new Vector();


            for (int i = 0; i < mappedAdjNodes.size(); ++i) {
                GraphNode mappedAdjNode = (GraphNode)mappedAdjNodes.get(i);
	    
                // Unmapped neighbours of the counterpart are skipped, so they never count as
                // missing.
                if (mappedAdjNode.isMapped()) {
                    // Asks whether this node has the n-th neighbour mapped to that id, where n is
                    // how many times the id was already seen.
                    if (!isAdjacentToMappedId(mappedAdjNode.getId(), getNumInVector(idProcessed,mappedAdjNode.getId())))
                        missingLinks.addElement(new Integer(mappedAdjNode.getId()));
                    idProcessed.add(new Integer(mappedAdjNode.getId()));
                }
            }
            int [] ret = new int[missingLinks.size()];
            for (int i=0; i<missingLinks.size(); i++) {
                ret[i] = ((Integer)missingLinks.elementAt(i)).intValue();
            }
            return ret;
        }
        return new int[0];
    }

    /**
     * Counts the elements of v equal to i; every element must be an Integer, and an empty list
     * gives 0.
     */
    public static int getNumInVector(List v, int i) {
        
        int size = v.size();
        int count = 0;
        for (int j=0; j<size; j++) {
            int val = ((Integer)v.get(j)).intValue();
            if (val == i) ++count;
        }
        return count;
    }
	

    public int getType() {
        return nodeType;
    }

    /**
     * Returns false if any illegal neighbour is currently mapped to mappedId. Unmapped illegal
     * neighbours are ignored, so an empty list always allows the connection.
     */
    public boolean isAbleToConnectTo(int mappedId) {
        for (int i=0; i<illegalAdjacentNodes.size(); i++) {
            GraphNode illNode = (GraphNode)illegalAdjacentNodes.get(i);
            if (illNode.isMapped() && illNode.getMappedId() == mappedId) return false;
        }
        return true;
    }
	
    /**
     * Skips the first countforThisID mapped neighbours whose mapped id matches and succeeds on the
     * next one. Example: a count of 1 needs at least two matching neighbours.
     */
    public boolean isAdjacentToMappedId(int mappedId, int countforThisID) {
        if (adjacentNodes == null) return false;
        int count = 0;
        for (int i=0; i<adjacentNodes.size(); i++) {
            GraphNode gn = (GraphNode)adjacentNodes.get(i);
            if (gn.isMapped() && gn.getMappedId() == mappedId) {
                if (countforThisID == count) return true;
                count++;
            }
        }
        return false;
    }

    public boolean isMapped() {
        return isMapped;
    }
    
    public boolean isPassThroughEnabled() {
        return passThroughEnabled;
    }
    

    public void setAdjacentNodes(Vector adjNodes) {
        // A null argument is ignored and the current list is kept.
        if (adjNodes != null) {
            adjacentNodes = adjNodes;
        }
    }

  /**
   * Sets application data that is associated
   * with this instance of GraphNode.
   * 
   * @param obj The application data to be associated with
   * this instance of GraphNode.
   */
  public void setApplicationData(Object obj)
  {
    applicationData = obj;
  }

    public void setBfsTouches(int num) {
        bfsTouches = num;
    }

    public void setBuddy(GraphNode nd) {
        buddyNode = nd;
    }

    public void setIllegalAdjacentNodes(List illAdjNodes) {
        if (illAdjNodes != null) {
            illegalAdjacentNodes = illAdjNodes;
        }
    }

    /**
     * Setting true leaves any earlier mappedNode in place but does not set one, so setMappedNode
     * is still needed for the link queries.
     */
    public void setMapped(boolean isMapped) {
        this.isMapped = isMapped;
        if (!isMapped) {
            // if unmapping a node, remove mapping info also
            mappedNode = null;
            mappedId = -1;
        }
    }

    public void setMappedNode(GraphNode mappedNode) {
        this.mappedNode = mappedNode;
        // This does not set isMapped; a null argument throws a NullPointerException here.
        mappedId = mappedNode.getId();
    }



    public void setPassThroughEnabled(boolean b) {
        passThroughEnabled = b;
    }


    public void setType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id: " + id + '\n');
        sb.append("mappedId: " + mappedId + '\n');
        sb.append("isMapped: " + isMapped + "\n\n");

        sb.append("AdjacentNodes:\n");
        sb.append("==============\n");
        for (int i=0; i<adjacentNodes.size(); i++) {
            GraphNode gn=(GraphNode)adjacentNodes.get(i);
            // Each neighbour is printed as [id, mappedId].
            sb.append("[" + gn.getId() + ", " + gn.getMappedId() + "]  ");
        }
        sb.append("\n\n");

        sb.append("IllegalAdjacentNodes:\n");
        sb.append("=====================\n");
        for (int i=0; i<illegalAdjacentNodes.size(); i++) {
            GraphNode gn=(GraphNode)illegalAdjacentNodes.get(i);
            sb.append("[" + gn.getId() + ", " + gn.getMappedId() + "]  ");
        }
        sb.append('\n');
        sb.append("applicationData " + applicationData);
        sb.append('\n');
	
        return sb.toString();
    }
}
