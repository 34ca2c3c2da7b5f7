package com.sun.wildcat.fabric_management.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class determines a best mapping between graphs 
by counting the number of link changes
required, then minimizing this change via iterations over the 
 not yet mapped nodes, selecting mappings that have the 
greatest number of matching IDs of adjacent links & which do 
 not have illegal adjacency & which are the right type
 */

public class Graph {

    private final String LOG_FILENAME = "graph.log";
    private static Graph g = null;

    List				currentBestMapping;
    int 				currentLowestNumLinkChanges = Integer.MAX_VALUE;
    
    // The following is used to avoid processing after solution as been found
    // or enough time has passed
    long stopTime;
    
    int leastMissingLinksPossible;
    long startTime;

    private Graph(){}

    /* Create the specified GraphNode <--> GraphNode mappings */
    private void addMap(List desiredGraph, List currentGraph, List mappings) {


        // add the new mappings
        for(int i=0; i<mappings.size(); i++) {
            int[] nodePair = (int[]) mappings.get(i);
            GraphNode idsGraphNode = null;
            GraphNode mappedIdsGraphNode = null;
            for (int j=0;j<currentGraph.size();j++) {
                GraphNode gn = (GraphNode)currentGraph.get(j);
                // Ids are matched by value; if ids repeat, the first node in list order is used.
                if (gn.getId() == nodePair[0]) {
                    idsGraphNode=gn;
                    break;
                }
            }
            for (int j=0;j<desiredGraph.size();j++) {
                GraphNode gn = (GraphNode)desiredGraph.get(j);
                if (gn.getId() == nodePair[1]) {
                    mappedIdsGraphNode=gn;
                    break;
                }
            }

            /* Don't try to map if ids don't exist or
node types dont match */
            if (idsGraphNode == null || mappedIdsGraphNode == null ||
                idsGraphNode.getType()!=mappedIdsGraphNode.getType()) {
                // A skipped pair leaves both nodes unmapped. The caller's list is not changed, so
                // the same pair is tried again on every rebuild.
                continue;
            }

            // map
            idsGraphNode.setMappedNode(mappedIdsGraphNode);
            idsGraphNode.setMapped(true);
            mappedIdsGraphNode.setMappedNode(idsGraphNode);
            mappedIdsGraphNode.setMapped(true);

        }// .. for i

    }// .. addMap()

    
    /** compute the subnets given a list of all GraphNodes.
*/
    public Vector computeMultiHopSubnets(Vector graph) {    
	// container to record all subnets
	Vector allSubnets = new Vector();

	// clear the additional info of GraphNode in BFS search
	for (int i = 0; i < graph.size(); i++) {
	    GraphNode gn = (GraphNode) graph.elementAt(i);
	    gn.setBfsTouches(0);
	}
        
	// find subnets
	GraphNode untouchedGN = (GraphNode) graph.elementAt(0);
        
	// Each pass of this loop collects one connected component, seeded from the first node still at
	// 0, so the number of passes equals the number of components. The graph must hold at least one
	// node, since elementAt(0) above throws on an empty Vector.
	while (untouchedGN != null) {
	    // prepare for BFS search
	    untouchedGN.setBfsTouches(1);
	    Vector subnet = new Vector();   // subnet that untouchedGN belongs to
	    subnet.addElement(untouchedGN);
	    LinkedList queue = new LinkedList();
	    queue.add(untouchedGN);

	    // do serious BFS search from <untouchedGN> node
	    while (queue.size() > 0) {  // this time of BFS search
		// BFS marks: 0 is unvisited, 1 is queued and 2 is expanded. Only 0 is tested, so a node
		// enters a subnet and the queue exactly once.
		untouchedGN = (GraphNode) queue.getFirst();
		List adjNodes = untouchedGN.getAdjacentNodes();
                        
		for (int i = 0; i < adjNodes.size(); i++) { // BFS within
		    untouchedGN = (GraphNode) adjNodes.get(i);
		    if (untouchedGN.getBfsTouches() == 0) {
			subnet.addElement(untouchedGN);
			untouchedGN.setBfsTouches(1);
			queue.add(untouchedGN);
		    }
		}
                        
		// The same node read by getFirst() above; untouchedGN was reused for the neighbours, so
		// the head is taken again before it is marked expanded.
		untouchedGN = (GraphNode) queue.removeFirst();
		untouchedGN.setBfsTouches(2);
	    }// .. while (queue.size() > 0)
                    
	    allSubnets.addElement(subnet);

	    // point <untouchedGN> to next untouchedGN in <graph>
	    untouchedGN = null;
	    for (int i = 0; i < graph.size(); i++) { // BFS among subnets
		GraphNode _gn = (GraphNode) graph.get(i);
		if (_gn.getBfsTouches() == 0) {
		    untouchedGN = _gn;
		    break;
		}
	    }
	}
	return allSubnets;
    }

    
    private int computeNumLinkChanges(List mappedGraph) {
        List missingLinks = getMissingLinks(mappedGraph);
        return missingLinks.size();
    }

    

    /** compute the subnets given a list of all GraphNodes.
considering the pass through nodes.
*/
    public Vector computePassThroughSubnets(Vector graph) {    

	// container to record all subnets
	Vector allSubnets = new Vector();

	// clear the additional info of GraphNode in BFS search
	for (int i = 0; i < graph.size(); i++) {
	    GraphNode gn = (GraphNode) graph.elementAt(i);
	    gn.setBfsTouches(0);
	}
        
	// find subnets
	GraphNode untouchedGN = (GraphNode) graph.elementAt(0);
        
	// Same component search as computeMultiHopSubnets, but a node's reachable set depends on its
	// pass-through flag. The graph must also be non-empty here.
	while (untouchedGN != null) {
	    // prepare for BFS search
	    untouchedGN.setBfsTouches(1);
	    Vector subnet = new Vector();   // subnet that untouchedGN belongs to
	    subnet.addElement(untouchedGN);
	    LinkedList queue = new LinkedList();
	    queue.add(untouchedGN);

	    // do serious BFS search from <untouchedGN> node
	    while (queue.size() > 0) {  // this time of BFS search
		untouchedGN = (GraphNode) queue.getFirst();

		Vector reachableNodes = new Vector();
                        
		// A pass-through node reaches its illegal adjacent nodes and their adjacent nodes, but not
		// its own adjacent list. Other nodes reach only their adjacent list.
		if (untouchedGN.isPassThroughEnabled() == true) {
		    /* add illegal adjacent nodes (these may be pass through nodes,
but also may not) */
		    List sameSetNodes =
			untouchedGN.getIllegalAdjacentNodes();
		    reachableNodes.addAll(sameSetNodes);

		    /* also add adjacent nodes to the illegal adjacent nodes. Note that
these might also be pass through nodes, but this will be unknown until
later (after building the List of Vectors) */
		    for (int i=0; i<sameSetNodes.size(); i++) {
			GraphNode sameSetNode =(GraphNode)sameSetNodes.get(i);
			List adjNodes = sameSetNode.getAdjacentNodes();
			reachableNodes.addAll(adjNodes);
		    }
		} else {
                                
		    // add adjacent nodes
		    List adjNodes = untouchedGN.getAdjacentNodes();
		    reachableNodes.addAll(adjNodes);
		}
                        
		// reachableNodes may hold duplicates or the node itself; the touch check keeps each one
		// from being added twice.
		for (int i = 0; i < reachableNodes.size(); i++) { // BFS within
		    untouchedGN = (GraphNode) reachableNodes.elementAt(i);
		    if (untouchedGN.getBfsTouches() == 0) {
			subnet.addElement(untouchedGN);
			untouchedGN.setBfsTouches(1);
			queue.add(untouchedGN);
		    }
		}
                        
		untouchedGN = (GraphNode) queue.removeFirst();
		untouchedGN.setBfsTouches(2);
	    }// .. while (queue.size() > 0)
                    
	    allSubnets.addElement(subnet);
        
	    // point <untouchedGN> to next untouchedGN in <graph>
	    untouchedGN = null;
	    for (int i = 0; i < graph.size(); i++) { // BFS among subnets
		GraphNode _gn = (GraphNode) graph.elementAt(i);
		if (_gn.getBfsTouches() == 0) {
		    untouchedGN = _gn;
		    break;
		}
	    }
	    	    
	}// .. while (untouchedGN != null)
        
	return allSubnets;
    }		


    /* Return a List of GraphNodes to which the passed-in GraphNode can be mapped */
    private List getBestMappableNodes(GraphNode graphNode, List graph) {    
        // Candidates come from the current graph, while graphNode is the desired node being
        // placed.
        List nodesToTry = null;

        /* If someone in my illegal adjacent list is already mapped, then I will need to
map with one of his mapped nodes' illeagal adjacent list (I know I won't be able
to map with anyone in that list, so trying to find the best mapping from anyone else just
wastes time). */
        List illegalAdjacentNodes = graphNode.getIllegalAdjacentNodes();
        for(int i=0; i<illegalAdjacentNodes.size(); i++) {
            GraphNode illAdjNode = (GraphNode) illegalAdjacentNodes.get(i);
            if (illAdjNode.isMapped()) {
                GraphNode mappedNode = illAdjNode.getMappedNode();
                // Only the first mapped illegal-adjacent neighbour found sets the candidates. Node
                // type is not checked in this branch; the candidate loop below skips other types.
                nodesToTry = mappedNode.getIllegalAdjacentNodes();
                break;
            }
        }

/* If we get to this point without a list to try, then no one in my illegal adjacent
nodes list is already mapped. Try every node of the same type that has no mapped
node in its illegal adjacent node list. */
        if (nodesToTry == null) {
            nodesToTry = new Vector();
            for (int i=0; i<graph.size(); i++) {
                GraphNode gn = (GraphNode) graph.get(i);
                List illAdjNodes = gn.getIllegalAdjacentNodes();
                boolean illAdjNodesMapped = false;
                for(int j=0; j<illAdjNodes.size(); j++) {
                    GraphNode _gn = (GraphNode) illAdjNodes.get(j);
                    if (_gn.isMapped()) {
                        illAdjNodesMapped=true;
                        break;
                    }
                }
                if (!illAdjNodesMapped && gn.getType()==graphNode.getType()) {
                    nodesToTry.add(gn);
                }
            }
        }
        Vector adjacentNodes = graphNode.getAdjacentMappedNodes();
        Vector bestMappableNodesV = new Vector();
        // Starts below zero so that the first mappable candidate with 0 matched links is still
        // kept.
        int mostMatchedLinks = -1;        

        /* We process only nodes that aren't mapped */
        for(int i=0; i<nodesToTry.size(); i++) {
            boolean 	mappable = true;
            GraphNode	currGN = (GraphNode) nodesToTry.get(i);
            if (currGN.isMapped() || currGN.getType() != graphNode.getType()) {
                continue;
            }

            // Reset stuff
            int numMatchedLinks = 0;
            Vector idProcessed = new Vector();

            // Try each one of these nodes against each adjacent node
            for(int j=0;j<adjacentNodes.size();j++) {
                GraphNode currAdjNode = (GraphNode) adjacentNodes.elementAt(j);
                /* Can't make this mapping if this currGN can't talk with the adjacent node */         
                if ((!currGN.isAbleToConnectTo(currAdjNode.getId()))) {
                    mappable=false;
                    break;
                }
                else {
                    // See if this node matches through more than one match up
                    if (currGN.isAdjacentToMappedId(currAdjNode.getId(),
                                                    GraphNode.getNumInVector(idProcessed, currAdjNode.getId()))) {
                        numMatchedLinks++;
                    }
                    idProcessed.add(new Integer(currAdjNode.getId()));    
                }               
            }// .. for(int j=0;j<adjacentNodes.size();j++)

/* If I'm mappable and I have more matched links than anyone else, then clear the Vector
and re-add myself */
            if (mappable && (numMatchedLinks > mostMatchedLinks)) {
                bestMappableNodesV.clear();
                bestMappableNodesV.addElement(currGN);
                mostMatchedLinks=numMatchedLinks;
            }

/* If mappable and I otherwise tie another node, add myself */
            else if (mappable && (numMatchedLinks==mostMatchedLinks)) {
                bestMappableNodesV.addElement(currGN);
            }
        }// .. for(int i=0; i<nodesToTry.size(); i++)
	
        return bestMappableNodesV;
    }

    
    /** Get list of int[] link pairs (ids) that the current and desired graphs
do not have in common, and which are extraneous to the desired graph.
E.g., if the desired graph has Node1-Node2 Link, and Node3-Node3, but the
current graph has Node4-Node5 Link which is mapped to Node1-Node3, then this is
extraneous in the current graph.
*/

    public List getExtraneousLinks(List currentGraph) {
	Hashtable extraLinksHT = new Hashtable();

	for(int i=0;i<currentGraph.size();i++) {
	    GraphNode currNode = (GraphNode) currentGraph.get(i);
	    int mappedId1 = currNode.getMappedId();
	    int extraLinksArr[] = currNode.getExtraneousLinks();
	    // Counts how often each far id has been seen from this node, so that parallel links stay
	    // separate entries.
	    Vector idProcessed = new Vector();

	    for(int j=0;j<extraLinksArr.length;j++) {
		int linkPair[] = new int[3];

		int mappedId2 = extraLinksArr[j];
		/* Always put the lowest of the two link ids first. This
sorting is done to prevent ambiguity when creating the HashTable */
		if (mappedId1 < mappedId2) {
		    linkPair[0] = mappedId1;
		    linkPair[1] = mappedId2;
		}
		else {
		    linkPair[0] = mappedId2;
		    linkPair[1] = mappedId1;
		}

		// Store the number of occurances - don't double count, e.g. not symmetric
		linkPair[2] = GraphNode.getNumInVector(idProcessed, mappedId2);

		// The key is low id, high id and occurrence, so the same link seen from both ends
		// collapses to one entry. For example, a node mapped to 3 with extra links [5, 5] gives
		// "3:5:0" and "3:5:1". A node mapped to 5 with [3, 3] gives the same two keys.
		extraLinksHT.put(linkPair[0] +":"+ linkPair[1] +":"+ linkPair[2], linkPair);
		idProcessed.add(new Integer(mappedId2));
	    }
	}
	// Hashtable order is not defined, so callers must not rely on the order of the returned pairs.
	return new Vector(extraLinksHT.values());
    }
    
    /** Retrieve the Singleton Graph instance.
    @return the imstance
    */
        public static Graph getInstance() {
	if (g == null) {
	    g = new Graph();
	}
	return g;
    }

    /* Provide a List of int[] pairs. The List will contain the IDs of the GraphNodes
that are mapped together. For example int[] = [3, 4]
means that Node 3 is mapped to Node 4 */
    private List getMapping(List graph) {
	// Each pair is {current id, desired id} when called on the current graph. addMap reads pairs
	// in that order.
	Vector mapping = new Vector();
	for(int i=0;i<graph.size();i++) {
	    GraphNode gn = (GraphNode) graph.get(i);
	    // Add only mapped pairs
	    if (gn.isMapped()) {
		int[] pair = new int[2];
		pair[0] = gn.getId();
		pair[1] =  gn.getMappedId();
		mapping.addElement(pair);
	    }
	}
    
	return mapping;
    }// .. getMapping()

    
    
    
    /** Get list of int[] link pairs (ids) that the current and desired graphs do not have in common.
E.g., if the desired graph has Node1-Node2 Link, and Node3-Node3, but the current graph
has Node3-Node1 linked, then that link doesn't "exist" */

    public List getMissingLinks(List currentGraph) {
	Hashtable missingLinksHT = new Hashtable();
	for(int i=0;i<currentGraph.size();i++) {
	    GraphNode currNode = (GraphNode) currentGraph.get(i);

	    // Unmapped nodes add no missing links. A partial mapping therefore counts only links among
	    // the nodes placed so far.
	    if (currNode.isMapped()) {
		int mappedId1 = currNode.getMappedId();
		int missingLinksArr[] = currNode.getMissingLinks();
		Vector idProcessed = new Vector();

		for(int j=0;j<missingLinksArr.length;j++) {
		    int linkPair[] = new int[3];

		    int mappedId2 = missingLinksArr[j];
		    /* Always put the lowest of the two link ids first. This
sorting is done to prevent ambiguity when creating the HashTable */
		    if (mappedId1 < mappedId2) {
			linkPair[0] = mappedId1;
			linkPair[1] = mappedId2;
		    }
		    else {
			linkPair[0] = mappedId2;
			linkPair[1] = mappedId1;
		    }
                        
		    // Add the number of times that this pairing has occurred

		    linkPair[2] = GraphNode.getNumInVector(idProcessed, mappedId2);

		    // Keyed as in getExtraneousLinks: each ordered pair and occurrence index is counted
		    // once, whichever endpoint reports it.
		    missingLinksHT.put(linkPair[0] +":"+ linkPair[1] +":"+ linkPair[2], linkPair);
		    idProcessed.add(new Integer(mappedId2));
		}
	    }
	}
        
	return new Vector(missingLinksHT.values());
    }

    /* Return the next GraphNode to consider mapping. The heuristic
used here will specifiy key nodes to map first to reduce the
mapping space. @param graph List of GraphNodes  @returns the first GraphNode
which hasn't already been mapped */
    private GraphNode getNextNodeToMap(List graph) {
	if (graph == null) {
	    return null;
	}
	// First see if we can find a neighbor for one that is already mapped. If so, then map that one next
	for(int i=0;i<graph.size();i++) {
	    GraphNode gn = (GraphNode) graph.get(i);
	    if (gn.isMapped()) {
		List nodes = gn.getAdjacentNodes();
		for(int j=0;j<nodes.size();j++) {
		    GraphNode adjNode = (GraphNode) nodes.get(j);
		    if (!adjNode.isMapped()) {
			return adjNode;
		    }
		}
	    }
	}
	
	// Just return something as long as it hasn't been mapped yet
	for(int i=0;i<graph.size();i++) {
	    GraphNode gn = (GraphNode) graph.get(i);
	    if (!gn.isMapped()) {
		return gn;
	    }
	}
	
	// Null means every node in the graph is mapped, which the search treats as a complete leaf.
	return null;
    }// .. getNextNodeToMap()

    
    
    
    /* Get a list of graph nodes from <desiredGraph> that does not have
their counterparts in <currentGraph> */		
    public List getNonMappedGraphNodes(List desiredGraph) {
	ArrayList rv=new ArrayList();
	for (int i=0;i<desiredGraph.size();i++) {
	    GraphNode gn = (GraphNode) desiredGraph.get(i);
	    // This tests the mapped-node reference, not the mapped flag. unMap clears only the flag,
	    // so any node mapped at some point keeps its reference and is not returned.
	    if (gn.getMappedNode( ) == null) {
		rv.add(gn);
	    }
	}	

	return rv;
    }
	
    /* Test out the stuff.  Usage: java Graph <propertiesFileName1>
<propertiesFileName2> */
    public static void main(String[] args) {
	if (args.length < 2) {
	    System.out.println("usage: java Graph <desiredConfig>  <currentConfig>");
	}
	else {
	    String desiredPropFile	= args[0];
	    String currentPropFile	= args[1];
				
	    getInstance().mapGraphDumpInfo(getInstance().parseConfigFile(desiredPropFile),
					   getInstance().parseConfigFile(currentPropFile));
	}
    }

    
    public List mapGraphDumpInfo(List desiredGraph, List currentGraph) {
	List mappedGraph =getInstance().mapGraphs(desiredGraph, currentGraph);

	System.out.println("Here's the mapping:");
            
	for (int i=0; i<mappedGraph.size(); i++) {
	    System.out.println(mappedGraph.get(i));
	}

	List missingLinks = getInstance().getMissingLinks(mappedGraph);
	if (missingLinks != null) {
	    System.out.println("\nHere's the missing links:");
	    for (int i=0; i<missingLinks.size(); i++) {
		int linkPair[] = (int[]) missingLinks.get(i);
		System.out.print("[" + linkPair[0] + ", " + linkPair[1] + "]  ");
	    }
	}

	List extraneousLinks = getInstance().getExtraneousLinks(mappedGraph);
	if (extraneousLinks != null) {
	    System.out.println("\n\nHere's the extraneous links:");
	    for (int i=0; i<extraneousLinks.size(); i++) {
		int linkPair[] = (int[]) extraneousLinks.get(i);
		System.out.print("[" + linkPair[0] + ", " + linkPair[1] + "]  ");
	    }
	    System.out.println();
	}

	return mappedGraph;
    }
    
    /* Attempt to create a mapping between these Graphs, without a time limit. */
    
    public List mapGraphs(List desiredGraph, List currentGraph) {
        return mapGraphs(desiredGraph, currentGraph, 0);
    }
    
    /** Map two graphs with the constraint that solution must be found 
between <startTime> and <startTime + maxTime>.
@param desiredGraph Desired Graph
@param currentGraph Current Graph
@param maxTime miliseconds tolerance, 0 means no limit
@return the GraphNode with mapping info
*/
       
    public List mapGraphs(List desiredGraph, List currentGraph, long maxTime) {
        
        new Date(System.currentTimeMillis()).toString();
        startTime = System.currentTimeMillis();
        // A maxTime of 0 means no deadline. The private mapGraphs checks stopTime only when it is
        // non-zero.
        if (maxTime == 0) {
            stopTime = 0;
        }
        else {
            stopTime = System.currentTimeMillis() + maxTime;
        }
        
	// The search state lives in fields of the shared singleton, so it is reset on every call, and
	// two searches must not run at the same time.
	currentLowestNumLinkChanges = Integer.MAX_VALUE;
        currentBestMapping = null;
        
        // compute the absolute theoreticall minimum number of link changes that are necessary
        leastMissingLinksPossible = numberOfLinks(desiredGraph)-numberOfLinks(currentGraph);
        if (leastMissingLinksPossible < 0) {
            leastMissingLinksPossible = 0;
        }
        
        List mapping=getMapping(currentGraph);
        /* for the initial mapping, we need to choose an arbitrary node
from the desired graph and map it with each one of the nodes from 
the current graph

if there is an initial mapping, we can stop guessing because we need
to map this partial result. */
        if (mapping.size()==0) {

            // need to do an intial map for any node (probably the first one
            // is sufficient)
            GraphNode desiredGNToMap = (GraphNode)desiredGraph.get(0);
            for (int j=0;j<currentGraph.size();j++) {
                GraphNode currentGNToMap = (GraphNode)currentGraph.get(j);
                            
                if (currentGNToMap.getType() != desiredGNToMap.getType()) {
                    //if desired node and current node aren't of the same type, then they aren't mappable.
                    continue;
                }
                boolean currentHasBuddy = currentGNToMap.getBuddy()!=null;
                boolean desiredHasBuddy = desiredGNToMap.getBuddy()!=null;
                if (currentHasBuddy!=desiredHasBuddy) {
                    MessageLog.getInstance().logMessage("current and desired parity mismatch current is  " + currentHasBuddy + " desired " + desiredHasBuddy,MessageLog.HIGH);
                    continue;
                }
                // map currentGNToMap to desiredGNToMap
                int[] newMapPair = new int[2];
                newMapPair[0] = currentGNToMap.getId();
                newMapPair[1] = desiredGNToMap.getId();
                mapping=new Vector();
                mapping.add(newMapPair);
                // Buddies are always placed together. The current node's buddy is paired with the
                // desired node's buddy in the same seed mapping.
                if (currentHasBuddy) {
                    MessageLog.getInstance().logMessage("using graph buddy code",MessageLog.HIGH);
                    // map desiredGN's buddy with current GN's buddy
                    newMapPair = new int[2];
                    newMapPair[0] = currentGNToMap.getBuddy().getId();
                    newMapPair[1] = desiredGNToMap.getBuddy().getId();
                    mapping.add(newMapPair);
                }
                mapGraphs(desiredGraph, currentGraph, mapping);
            }
        }
        else {
            mapGraphs(desiredGraph, currentGraph, mapping);
        }
        
        if (currentBestMapping==null) {
            currentBestMapping = new Vector();
        }

        for (int i=0;i<currentBestMapping.size();i++) {
            int[] pair = (int[])currentBestMapping.get(i);
        }
        System.currentTimeMillis();
        // Nodes are shared mutable state that the last search branch left in some other mapping,
        // so the best mapping is reapplied before currentGraph is returned as the result.
        preMap(desiredGraph, currentGraph, currentBestMapping);
        return currentGraph;
        
    }// .. mapGraphs()

    
    
    /** Try to map as many of the currentGraph GraphNodes to the desiredGraph as possible.
*/

    private void mapGraphs(List desiredGraph, List currentGraph, List mappings) {

        /* Stop processing if the time limit has passed or if we've already
found a solution with the least possible number of link changes. */
        if (stopTime != 0 &&  System.currentTimeMillis() > stopTime) {
            return;
        }
        // The search stops once the lower bound is reached, because no other mapping can have
        // fewer missing links.
        if (currentLowestNumLinkChanges <= leastMissingLinksPossible) {
            return;    // we've found a perfect solution
        }

        // Every call rebuilds the node state from the full mapping list. Sibling branches
        // overwrite the shared nodes, so nothing from an earlier branch may be relied on.
        if (mappings != null) {
            
/* Before we begin to analyze this mapSet, make sure there are no masked
mappings. */
            preMap(desiredGraph, currentGraph, mappings);
        }
	
        /* If considering this graphNode will create worse link count than we've 
already found, then stop processing. */
        
        if (computeNumLinkChanges(currentGraph) >= currentLowestNumLinkChanges) {
            return;
        }
        
        
        
        
        GraphNode desiredGNToMap;
        // If there are no GraphNodes left to consider, then stop and see if there is a new low
        if ((desiredGNToMap=getNextNodeToMap(desiredGraph)) == null) {
            // Since everyone is hooked up, see if we have a new low

            int numLinkChanges = computeNumLinkChanges(currentGraph);
            // The first leaf always wins against the MAX_VALUE start value.
            if (numLinkChanges < currentLowestNumLinkChanges) {
                currentBestMapping = getMapping(currentGraph);
                currentLowestNumLinkChanges = numLinkChanges;
            }
            return;
        }


        // If there aren't any best matches yet, then this node cannot be mapped
        List bestMappableNodes = getBestMappableNodes(desiredGNToMap, currentGraph);
        // A desired node with no legal candidate ends this branch. The partial mapping still
        // competes as a result, so some nodes may be left unmapped.
        if (bestMappableNodes.size() == 0) {

            int numLinkChanges = computeNumLinkChanges(currentGraph);
            if (numLinkChanges < currentLowestNumLinkChanges) {
                currentBestMapping  = getMapping(currentGraph);
                currentLowestNumLinkChanges = numLinkChanges;
            }
            return;
        }


        // Map one at a time and see what happens. Note that it is possible that multiple maps must be done at once (e.g., 2 node cases)
        List currentMapping = getMapping(currentGraph);
        
        List newMapping= new ArrayList();
        
        for(int i=0;i<bestMappableNodes.size();i++) {
            
            GraphNode currentGN = (GraphNode) bestMappableNodes.get(i);

            // if current and desired aren't both or not both with buddies, they're not mappable
            boolean currentHasBuddy = currentGN.getBuddy()!=null;
            boolean desiredHasBuddy = desiredGNToMap.getBuddy()!=null;
            if (currentHasBuddy!=desiredHasBuddy) {
                MessageLog.getInstance().logMessage("current and desired parity mismatch current is " + currentHasBuddy + " desired " + desiredHasBuddy,MessageLog.HIGH);
                continue;
            }
            
            newMapping = new ArrayList(currentMapping);

            // Add in the newly discovered mapping
            int[] newMapPair = new int[2];
            newMapPair[0] = currentGN.getId();
            newMapPair[1] = desiredGNToMap.getId();

            newMapping.add(newMapPair);

            if (currentHasBuddy) {
                
                // graph node has a buddy, make sure it gets added too
                MessageLog.getInstance().logMessage("using graph buddy code",MessageLog.HIGH);
                // map desiredGN's buddy with current GN's buddy
                newMapPair = new int[2];
                newMapPair[0] = currentGN.getBuddy().getId();
                newMapPair[1] = desiredGNToMap.getBuddy().getId();
                newMapping.add(newMapPair);
                // make sure buddy will not be considered separately from this graphnode
                int index = bestMappableNodes.indexOf(currentGN.getBuddy());
                if (index > i)
                    bestMappableNodes.remove(index);
            }
            
            mapGraphs(desiredGraph, currentGraph, newMapping);
        }// .. for (int i=0;i<bestMappableNodes.size();i++)
        
        return;
	
    }// ::mapGraphs()

    
    /**
     * Links are undirected and counted once per pair of ids. A link listed on both nodes, or
     * repeated, counts once. For example, 1 lists 2 and 2 lists 1, giving the single key "1:2".
     */
    private int numberOfLinks(List graph) {

        if (graph==null) {
            return 0;
        }
        Hashtable linksHT = new Hashtable();

        for (int i=0; i<graph.size(); i++) {
            GraphNode gn1 = (GraphNode) graph.get(i);                
            
            List adjacentNodes = gn1.getAdjacentNodes();
            for (int j=0; j<adjacentNodes.size(); j++) {
                GraphNode gn2 = (GraphNode)adjacentNodes.get(j);
                
                int pair[] = new int[2];
                if (gn1.getId() < gn2.getId()) {
                    pair[0] = gn1.getId();
                    pair[1] = gn2.getId();
                } 
                else {
                    pair[0] = gn2.getId();
                    pair[1] = gn1.getId();
                }                                
                linksHT.put(pair[0]+":"+pair[1],pair);
            }
        }

        return linksHT.size();        
    }

    

    /**
    @param filename the name of the file defining the graph structure.
that's to say, which nodes, how many nodes, what kinds of each node, and
which nodes are adjacent to another.
        
    @return Vector of GraphNodes, taht's to say, the Constructed Configration Graph
    */
        
    public Vector parseConfigFile(String filename) {
        
        FileInputStream fis=null;
        try {
            fis = new FileInputStream(filename);
        }
        catch (FileNotFoundException e) {
            System.err.println("Properties file not found: " + filename);
        }
        
        Properties graphProps = new Properties();
        
        try {
            graphProps.load(fis);
        }
        catch (IOException e) {
            System.err.println("Error loading properties file: " + e);
        }
        finally {
            try {
                fis.close();
            }
            catch (IOException e) {
                System.err.println("Error trying to close config file: " + e);
            }
        }
        
        // numNodes is required; a missing value makes parseInt throw NumberFormatException.
        int numNodes = Integer.parseInt(graphProps.getProperty("numNodes"));
        
        // Node ids are their index 0 to numNodes-1. Every id named in an adjacency property must
        // be in that range or the array lookup throws.
        GraphNode[] graphNodes = new GraphNode[numNodes];
        for (int i=0; i<numNodes; i++) {
            String nodeTypeS = graphProps.getProperty("node" + i + "Type");
            int nodeType = 0;  // make 0 the default
            if (nodeTypeS != null) {
                nodeType = Integer.parseInt(nodeTypeS);
            }
            graphNodes[i] = new GraphNode(i, nodeType);
        }
        
        // All nodes are created before any adjacency is read, so a list may refer to a node that
        // comes later in the file.
        for (int i=0; i<numNodes; i++) {
            Vector adjNodesV = new Vector();
            String adjNodes = graphProps.getProperty("node" + i + "Adjacent");
            if (adjNodes != null) {
                // Ids may be separated by commas, spaces or both. Lists are stored as written and
                // are not mirrored onto the other node.
                StringTokenizer st = new StringTokenizer(adjNodes, ", ", false);                
                while (st.hasMoreTokens()) {
                    int nodeId = Integer.parseInt(st.nextToken());
                    adjNodesV.addElement(graphNodes[nodeId]);
                }
            }
            adjNodes=null;
            graphNodes[i].setAdjacentNodes(adjNodesV);

            Vector illAdjNodesV = new Vector();
            String illAdjNodes = graphProps.getProperty("node" + i + "IllegalAdjacent");
                  if (illAdjNodes != null) {
              StringTokenizer st = new StringTokenizer(illAdjNodes, ", ", false);                
              while (st.hasMoreTokens()) {
                  int nodeId = Integer.parseInt(st.nextToken());
                  illAdjNodesV.addElement(graphNodes[nodeId]);
              }
                  }
                  graphNodes[i].setIllegalAdjacentNodes(illAdjNodesV);
                  
                  // Only a value of "true", in any case, enables pass-through. A missing or other
                  // value disables it.
                  boolean passThroughEnabled = Boolean.valueOf(graphProps.getProperty("node" + i + "PassThroughEnabled")).booleanValue();
                  graphNodes[i].setPassThroughEnabled(passThroughEnabled);
        }
        
        Vector returnV = new Vector();
        for (int i=0; i<graphNodes.length; i++) {
            returnV.addElement(graphNodes[i]);
        }
        return returnV;
    }
    
    
    
    /* Unmap the GraphNodes, then create the specified GraphNode <--> GraphNode mappings */
    private void preMap(List desiredGraph, List currentGraph, List mappings) {
        
        // Remove the old mappings
        unMap(desiredGraph);
        // Only the mapped flags are cleared; mapped-node references stay until addMap overwrites
        // them.
        unMap(currentGraph);
                
        // addMap skips pairs with unknown ids or mismatched types without any notice. The
        // resulting mapping can therefore be smaller than the list passed in.
        addMap(desiredGraph, currentGraph, mappings);        
                
    }



    /* Mark every GraphNode in the graph as not mapped */
    
    private void unMap(List graph) {

        for(int j=0;j<graph.size();j++) {
            GraphNode gn = (GraphNode)graph.get(j);
            gn.setMapped(false);
        }

    }// .. unMap()
        
} // end class Graph
