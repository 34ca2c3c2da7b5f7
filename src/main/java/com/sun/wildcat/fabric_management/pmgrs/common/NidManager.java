package com.sun.wildcat.fabric_management.pmgrs.common;

import java.util.Set;

/**
 * Manages access to the set of GNIDs which can be used for a particular RSMCI plane in the fabric.
 * <p>
 * A facility for assigning RSM compute nodes node IDs and GNIDs.
 */

public  abstract class NidManager{

		/**
		* Sets the node name to a new CNode ID if the create flag is passed in as true or
		* the standard CNode ID assigned to nodeName if it is already assigned.
		*
		*/
		public abstract int getCNode(String nodeName, boolean create);
		/**
		 * Returns the GNID associated to the node name parmaeter.
		 *
		 * @param	nodeName - node name of a node to obtain its assigned GNID.
		 * @return 	-1 if no GNID is assigned and return should be ignored
		 *          0 if GNID is assigned to this node name and return should be ignored
		 *			n GNID if this node is assigned a GNID.
		 *			n < 0, n > 255 indicates that this is an error condition.
		 */
		public abstract int getGNID(String nodeName);
		/**
		 * Gets the GNIDs for a particular node
		 *
		 * @param nodeName the name of the node
		 * @param numConnects the number of links from the node
		 * @return an array of GNIDs for the node
		 */
		public abstract int[] getGNIDS(String nodeName, int numConnects);
		/**
		 * Returns the Plane for the node
		 *
		 * @param	nodeName - node name of a node to obtain its assigned PLANE.
		 * @return the plane of the node
		 */
		public abstract int getPlane(String nodeName);
		/**
		* Sets the node name to a new WNode ID if the create flag is passed in as true or
		* the standard WNode ID assigned to nodeName if it is already assigned
		*
		*/
		public abstract int getWNode(String nodeName, boolean create);
		/**
		 * Sets the cnode ID of the wnodeName to the value contained in cnodeID.
		 *
		 * @param	wnodeName - wnode name of a node to be assigned a CNode ID.
		 * @param	cnodeID - value of the CNOde ID to be assigned to the wnodeName.
		 *
		 */
		public abstract void setCNode(String wnodeName, int cnodeID);
		/**
		 * Sets the GNID of the nodeName to the value contained in gnID.
		 *
		 * @param	nodeName - node name of a node to be assigned a GNID.
		 * @param	gnID - value of the GNID to be assigned to the nodeName.
		 *
		 */
		public abstract void setGNID(String nodeName, int gnID);
		/**
		 * Store the Plane for a node
		 *
		 * @param nodeName the node to be stored
		 * @param plane the plane that the node is running on
		 */
		public abstract void setPlane(String nodeName, int plane);
		/**
		 * Stores the wnode id for a node
		 *
		 * @param nodeName the nodename of the node
		 * @param wnodeId the wnodeId number
		 *
		 */
		public abstract void setWnode(String nodeName, int wnodeId);

        
		/**
		 * Returns a Set that has all the CnodeID's as the keys to the wnodeName.
		 *
		 */
		public abstract Set getCnodeIDKeySet();


}
