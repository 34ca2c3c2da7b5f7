package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.GraphNode;

import java.util.ArrayList;
import java.util.List;

/**
	This object knows how to generate the graph of
	Wildcat Network Interfaces (WCIs) for direct connect mode with a specified
	nodes and stripe level, the number of links per WCI, and links stripe first.

	This class has a main method to test itself.
*/
public class DirectConnectDB
{
	/** Link stripe first is used when the stripe level is not
	    equal to or a multiple of the number of compute nodes.
	    The default is true */
	private boolean linkStripeFirst=true;
	private int linksPerWCI=3;

/**
	Constructor.
	Defaults:
		linkStripeFirst = true
		linksPerWCI = 3

 */
public DirectConnectDB(){

}
	/**
	 @param linkStripeFirst whether links are striped first
	 @param linksPerWCI number of links per WCI
	 */
       public DirectConnectDB(boolean linkStripeFirst, int linksPerWCI){
		this.linkStripeFirst=linkStripeFirst;
		this.linksPerWCI=linksPerWCI;
	}


	/**
	 * With more than two nodes, or with link stripe first off, each stripe gets its own WCI.
	 * Otherwise each WCI carries at most 2 stripes: stripe level 3 with 3 links per WCI gives
	 * ceil(3/2) = 2 WCIs, and stripe level 4 with 1 link per WCI gives 4.
	 */
	private int calculateNumWCIsPerNode(int numberNodes, int stripeLevel){

		int tempLinksPerWCI;
		int result=0;

		if (numberNodes > 2) {
		/*
			There is no support for link stripe first case
			when the number of compute nodes are greater
			than 2.  The number of WCIs per compute node
			is just the stripe level.
		*/
			result = stripeLevel;
			return result;
		}

		/*
		** If we get here there are at most 2 nodes.
		*/

		if (! linkStripeFirst) {
			result = stripeLevel;
		} else {
			// The number of WCIs per compute node
			// depends upon the number of links per WCI.

			tempLinksPerWCI = (linksPerWCI>2)? 2: linksPerWCI;
			result = (int) Math.ceil((double)stripeLevel/tempLinksPerWCI);
		}

		return result;
	}

	/**
	 * Ids are node * numWCIsPerNode + wci, so they are unique and consecutive from 0. With 3 WCIs
	 * per node, node 1 WCI 2 gets id 5. The node index is stored as application data so WCIs on
	 * different nodes can be told apart.
	 */
	private GraphNode[][] createWCIs(int numberNodes, int numWCIsPerNode){

		GraphNode[][] result = new GraphNode[numberNodes][numWCIsPerNode];
		for (int node=0; node< numberNodes; node++){
			for (int wci=0; wci<numWCIsPerNode; wci++){
				int id = node * numWCIsPerNode + wci;
				GraphNode gn = new GraphNode(id);
				gn.setApplicationData(new Integer(node)); // so we can keep them apart later
				gn.setType(1);
				result[node][wci] = gn;
			}
		}
		return result;
	}

/**
	Given the number of compute nodes, the stripe level,
	the links per WCI, and the links strip first
	indication, generate a graph of the WCIs to be used.

	@param	numberNodes - number of compute nodes in the partition.
	@param stripeLevel - stripe level of the partition.
	@param numStarCats computed value used for marking buddy WCIs.
	@return list of WCIs and their adjacency lists or null to indicate
		a direct connect partition is not possible given the
		configuration in this class and the parameters passed in.
*/
public List generateGraph(int numberNodes, int stripeLevel, int numStarCats){
	// Null is the "not possible" answer. It is returned for non-positive sizes and when there are
	// too few links.
	List result=null;

	// Don't build a partition with 0 size.
	if (stripeLevel <= 0 || numberNodes <= 0)
		return result;

	// Don't build a partition when a WCI has fewer links
	// than the number of nodes - 1
	if (linksPerWCI < numberNodes - 1)
		return result;

	int numWCIsPerNode = calculateNumWCIsPerNode(numberNodes, stripeLevel);
	// This is integer division: stripe level 4 over 2 WCIs gives 2 parallel edges per pair, and
	// stripe level 3 over 2 WCIs gives 1. The zero guard only prevents division by zero.
	int edgesBetweenWCIs = (numWCIsPerNode == 0)? 0: stripeLevel/numWCIsPerNode;
	GraphNode [][] wcis = createWCIs(numberNodes, numWCIsPerNode);
	result = setAdjacencyLists(wcis, numberNodes, numWCIsPerNode, edgesBetweenWCIs, numStarCats);

	return result;

}

public boolean getLinkStripeFirst(){
	return linkStripeFirst;
}
public int getLinksPerWCI(){
	return linksPerWCI;
}
/**
	tests this class with all configuration combinations
	possible.
	Prints out the following:
		- stripe level
		- the links per WCI
		- the link stripe first boolean
		- if partition is possible:
			- the number of compute nodes
			- the WCIs of the graph.

*/
public static void main(String[] args){
	// Each pass changes the settings of the shared dcdb, so its final state is the last
	// combination tried.
	final int MAX_DIRECT_CONNECT_NODES=4;
	final int MAX_STRIPE_LEVEL=4;
	final int MAX_LINKS_PER_WCI=3;
	int numberNodes = 1;
	DirectConnectDB dcdb = new DirectConnectDB();
	List result = null;

	// The node count is also bounded by MAX_STRIPE_LEVEL.
	while ((numberNodes <= MAX_DIRECT_CONNECT_NODES)
	       &&
	       (numberNodes <= MAX_STRIPE_LEVEL)){
		// The stripe level doubles on each pass, so it takes the values 1, 2 and 4.
		for (int stripeLevel=1; stripeLevel<=MAX_STRIPE_LEVEL; stripeLevel *= 2){
			for (int linksPerWCI=1; linksPerWCI <= MAX_LINKS_PER_WCI; linksPerWCI++){

				dcdb.setLinksPerWCI(linksPerWCI);
				// Test with linkStripeFirst = false
				dcdb.setLinkStripeFirst(false);
				result = dcdb.generateGraph(numberNodes, stripeLevel, 0);
				printGraph(result, numberNodes, stripeLevel, dcdb.getLinksPerWCI(),
					dcdb.getLinkStripeFirst());

				// Test with linkStripeFirst = true
				dcdb.setLinkStripeFirst(true);
				result = dcdb.generateGraph(numberNodes, stripeLevel, 0);
				printGraph(result, numberNodes, stripeLevel, dcdb.getLinksPerWCI(),
					dcdb.getLinkStripeFirst());

			}

		}
		numberNodes++;
	}

}

private static void printGraph(List graph, int numNodes, int stripeLevel,
	int linkPerWCI, boolean linkStripeFirst){
				int numWCIs = 0;
				GraphNode wci = null;

	// A null graph means generateGraph refused the configuration, so only the parameters are
	// printed.
	if (graph == null){
		System.out.println("$$$$$$$$ NO BUILD Graph with "+numNodes+ " nodes and a stripe level of "+
			stripeLevel);
			System.out.println("\t Links per WCI = "+linkPerWCI+"  linkStripeFirst = "+
				linkStripeFirst+"\n\n");
		return;
	}

	// Print out the graph
	 numWCIs = graph.size();
	wci = null;
	System.out.println("$$$$$$$$ Graph with "+numNodes+ " nodes and a stripe level of "+
			stripeLevel);
	System.out.println("\t Links per WCI = "+linkPerWCI+"  linkStripeFirst = "+
			linkStripeFirst);
	for (int i=0; i< numWCIs; i++){
		wci = (GraphNode) graph.get(i);
		System.out.println(wci);
	}
System.out.println("\n\n");


}


	/**
		Sets up the adjacency list for all wcis including "buddy"
		wcis.
		This is symetric for direct connect partition.


	*/
	private List setAdjacencyLists(GraphNode [][] wcis, int numberNodes, int numWCIsPerNode,
		int edgeCountBetweenWCIs, int numStarCats)
	{
		// The list is ordered node by node and then WCI by WCI, which matches the ids assigned in
		// createWCIs.
		List<GraphNode> result = new ArrayList();

		GraphNode currentWCI = null;
		GraphNode illegalWCI = null;
		GraphNode adjacentWCI = null;
		for (int node=0; node< numberNodes; node++){
			for (int wci=0; wci< numWCIsPerNode; wci++){
				currentWCI = wcis[node][wci];
				// Every other WCI on the same node is marked illegal. The id check skips the WCI
				// itself.
				for (int i=0; i<numWCIsPerNode; i++){
				// WCIs on the same node may not be adjacent

				illegalWCI = wcis[node][i];
					if (illegalWCI.getId() != currentWCI.getId())
						currentWCI.addIllegalAdjacentNode(illegalWCI);
				}

				// The WCI with the same index on every other node gets edgeCountBetweenWCIs
				// parallel entries. Each side adds the other, which keeps the graph symmetric.
				for (int i=0; i<numberNodes; i++){
					adjacentWCI = wcis[i][wci];
					if (adjacentWCI.getId() != currentWCI.getId()){
						for (int j=0; j<edgeCountBetweenWCIs; j++)
							currentWCI.addAdjacentNode(adjacentWCI);

					}
				}
				result.add(currentWCI);
			}
			// On the first numStarCats nodes, WCIs 0 and 1 become buddies of each other. Nodes
			// with a single WCI are skipped, because index 1 would not exist.
			if (node < numStarCats && numWCIsPerNode > 1) {
			  GraphNode aWCI = wcis[node][0];
			  GraphNode nextWCI = wcis[node][1];

			  aWCI.setBuddy(nextWCI);
			  nextWCI.setBuddy(aWCI);
			}
		}



		return result;
	}
    
    public void setLinkStripeFirst(boolean linkStripeFirst) {
        this.linkStripeFirst = linkStripeFirst;
    }
    
    public void setLinksPerWCI(int linksPerWCI) {
        this.linksPerWCI = linksPerWCI;
    }
}
