package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.GraphNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The Connect database (conDB) (connectivity database class) is a
 * utility class that describes the connectivity graph for a
 * WCIX interconnect.  For the WCIX systems, the class will describe
 * the connectivity between the WCIXs, determined by the stripe
 * level according to the number of switches and the number of nodes.
 *
 */

public class WCIXConnectDB {

    /**
     * Type codes passed to GraphNode.setType. printGraph and setAdjacencyLists test only for
     * SWITCH_NODE_TYPE, so any other value is handled as a compute node.
     */
    static public final int SWITCH_NODE_TYPE = 2;
    static public final int COMPUTE_NODE_TYPE = 1;

    
    private int calculateNumWCIsPerNode(int stripeLevel,
					int numSwitchesPerPlane,
					int numStripePlane) {

	// Calculate the number of WCIs per node controller required
	// to achieve the stripe level with the specified number of WCIX
	// switches per plane and with the assumption that each WCIX
	// switch will be connected in a plane to a single wci on a
	// node controller.
	
	int result = -1;

	result = stripeLevel / (numSwitchesPerPlane  * numStripePlane);
	    
	return result;
    }
    

    /**
     * Builds a grid with one row per switch or WCI and one column per stripe plane. Every cell
     * gets its own GraphNode, so each plane is a separate copy of the same layout.
     */
    private GraphNode[][] createGraphNodes(int numSwitchesPerPlane,
					   int numNodes,
					   int numWcisPerNodePerPlane,
					   int numStripePlanes) {
	
	// Create and initialize the GraphNodes for this interconnect.

	GraphNode[][] result = null;
	
	// Example: 2 nodes with 1 WCI per node per plane and 2 switches give 4 rows.
	int numGraphNodes = numNodes * numWcisPerNodePerPlane + numSwitchesPerPlane;

	result = new GraphNode[numGraphNodes][numStripePlanes];
	
	for (int i = 0; i < numGraphNodes; i++) {

	    for (int j = 0; j < numStripePlanes; j++) {
	
		// Ids are numbered row by row, so they are unique across the grid. With 2 planes, row 1
		// plane 0 gets id 2.
		int id = i*numStripePlanes + j;
		result[i][j] = new GraphNode(id);
		// The row index is stored, so every plane's copy of one switch or WCI carries the same
		// application data.
		result[i][j].setApplicationData(new Integer(i));
	    
		// By convention the first numSwitchesPerPlane
		// GraphNodes are always switches. The rest are always
		// nodes.
	    
		if (i < numSwitchesPerPlane) {
		    result[i][j].setType(SWITCH_NODE_TYPE);
		} else {
		    result[i][j].setType(COMPUTE_NODE_TYPE);
		}
	    }
	}
	
	return result;
    }
    
    public List generateGraph(int numberNodes,
			      int totalNumberSwitches,
			      int stripeLevel,
			      int numStarCats) {
 	// This method builds the graph as a java.util.List of
 	// GraphNodes.
    
 	// INPUT PARAMETERS:

 	// numberNodes --- the number of computational nodes.

 	// totalNumberSwitches --- the total number of switches.

 	// stripeLevel --- the desired number of stripe
 	// connections between any two points (nodes or
 	// nodes/switches) in the current graph.

 	// numStarCats --- the number of leading compute nodes
 	// whose first two plane GraphNodes are made buddies.
    
 	// OUTPUT PARAMETERS:

 	// List --- the GraphNodes of the graph, or null if
 	// numberNodes is not positive.
    
 	// FREE VARIABLES:

 	// numSwitchesPerPlane --- number of switches
 	// per stripe plane.
    
 	// numWcisPerNodePerPlane --- number of wcis per
 	// node per plane.
    
 	// numPlanes --- number of stripe planes.
    
 	List result = null;

 	// Callers must handle null here. printGraph does.
 	if (numberNodes <= 0) {
 	    return result;
 	}
    
 	int numSwitchesPerPlane =  2; // default
 	int numEdges = 0;
 	if (totalNumberSwitches > 0) {
 	    // Integer division, guarded against a zero divisor. Example: stripe level 8 over 4
 	    // switches gives 2.
 	    numEdges = stripeLevel / totalNumberSwitches;
 	}

 	if (numEdges == 0) {
 	    numEdges = 1;
 	}

 	int numPlanes = 0;
 	int numWcisPerNodePerPlane = 1;
    
 	// calculate the number of switches per plane.

 	if (totalNumberSwitches == 1) {
 	    // Any total other than 1, including 0, keeps the default of 2 switches per plane.
 	    numSwitchesPerPlane = 1; // in this case given number of switches per plane is 1
 	}
    
 	if (numEdges == 2) {
 	    numWcisPerNodePerPlane = 1;  // number of WCIs per node per plane
 	    // Example: stripe level 8 with 2 switches per plane gives 4 planes. A stripe level below
 	    // the switch count divides to 0, and the check below raises that to 1.
 	    numPlanes =  stripeLevel / numSwitchesPerPlane;
 	} else {
 	    numPlanes =  stripeLevel/numSwitchesPerPlane;
 	}

 	if (numPlanes == 0) {
 	    numPlanes = 1;
 	}
    
	GraphNode wcis[][] = createGraphNodes(numSwitchesPerPlane,
					      numberNodes,
					      numWcisPerNodePerPlane,
					      numPlanes);
 	result = setAdjacencyLists(wcis, numberNodes, numSwitchesPerPlane, numWcisPerNodePerPlane, numPlanes, numStarCats);

 	return  result;
    }

    public static void main(String argv[]) {

        int MAX_NUM_NODES = 2;
	WCIXConnectDB dcdb = new WCIXConnectDB();
	List result = null;

	int stripeLevels[] = {4, 2, 2, 4, 8};
	int numSwitches[] =  {2, 2, 2, 4, 8};
	for (int k = 0; k < stripeLevels.length; k++) {
	    int numEdges = stripeLevels[k]/numSwitches[k];


	    for (int i = 2; i <= MAX_NUM_NODES; i++) {

		result = dcdb.generateGraph(i, numSwitches[k], stripeLevels[k], 0);
		printGraph(result, numSwitches[k], i, stripeLevels[k]);
	    
	    }
        }
    }

    private static void printGraph(List graph, int numSwitches, int numNodes, int stripeLevel) {
	if (graph == null) {
	    System.out.println("$$$$$$$$ NO BUILD Graph with " + numNodes + " nodes and a stripe level of " + 
                               stripeLevel);
	    return;
	}

	int numWCIs = graph.size();
	GraphNode wci = null;

	System.out.println("$$$$$$$$ Graph with " + numNodes + " NumSwitches " + numSwitches + 
			   " nodes and a stripe level of " + 
                               stripeLevel);

	
	for (int i = 0; i < numWCIs; i++) {
	    wci = (GraphNode) graph.get(i);

	    if (wci.getType() == SWITCH_NODE_TYPE) {
		System.out.print("a Switch Node");
	    } else {
		System.out.print("a Compute Node");
	    }

	    System.out.println(wci);
	}
	System.out.println("\n\n");
    }

    private List setAdjacencyLists(GraphNode[][] graphNodes,
				   int numberNodes,
				   int numSwitchesPerPlane,
				   int numWcisPerNodePerPlane,
				   int numPlanes,
				   int numStarcat) {
	// Run through the graph, setting the adjacency
	// list of each point.
	GraphNode currentWCI = null;

	int numGraphNodes = numberNodes * numWcisPerNodePerPlane + numSwitchesPerPlane;
	// List order is row by row, then plane, which matches the id order from createGraphNodes.
	ArrayList result = new ArrayList(numGraphNodes*numPlanes);
	
	for (int i = 0; i < numGraphNodes; i++) {
	    
	    for (int j = 0; j < numPlanes; j++) {

		currentWCI = graphNodes[i][j];
		result.add(currentWCI);
	    
		// This is the same object as currentWCI and may be a compute node. The type check below
		// decides the role.
		GraphNode switchNode = graphNodes[i][j];

		// By convention the first numSwitchesPerPlane currentNodes are always
		// switches. The rest are always nodes.
	    
		if (((i >= numSwitchesPerPlane) && (j == 0))) {
		    // Converts the row to a compute node index. Example: with 2 switches and 1 WCI per
		    // node, row 3 is compute node 1.
		    int cnodeIx = i - numSwitchesPerPlane;
		    cnodeIx = cnodeIx / numWcisPerNodePerPlane;
		    // Pairs plane 0 with plane 1 of the same row. The numPlanes check keeps j+1 inside the
		    // array.
		    if (cnodeIx < numStarcat && numPlanes > 1) {
			GraphNode nextNode = graphNodes[i][j+1];
			nextNode.setBuddy(switchNode);
			switchNode.setBuddy(nextNode);
		    }
		}
	    
		if (switchNode.getType() == SWITCH_NODE_TYPE) {
		    
		    // Make adjacent all the compute nodes we can. Don't care
		    // about anything else, and don't want to go looping around.
		    for (int k = i; k < numGraphNodes; k++) {
			GraphNode currentNode = graphNodes[k][j];
			if (currentNode.getType() != SWITCH_NODE_TYPE) {
			    switchNode.addAdjacentNode(currentNode);
			    currentNode.addAdjacentNode(switchNode);
			}
		    }
		}
	    }
	}

	return result;
    }

}
