/*
 * Collects a fabric's WCI list, stripe groups and per-destination routing policies, plus a flag
 * for whether other routes are allowed. Each setter logs its input, sorts the caller's array in
 * place with a comparator, stores that same array, and logs it again. Policies sort by cnodeid,
 * stripe groups by group_id and WCIs by port. The four-argument constructor runs all three
 * setters. A null argument is logged and leaves the earlier field untouched, so the no-argument
 * constructor leaves all three arrays null.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.MessageLog;

import java.io.Serializable;
import java.util.Arrays;

public class RoutingData implements Serializable {


    	public RoutingData() {

		}

		public RoutingData(	boolean in_other_routes_allowed, 
							WCIData[] in_wcis, 
							StripeGroup[] in_stripe_groups, 
							RoutingPolicy[] in_policy){

			other_routes_allowed = in_other_routes_allowed;

			setWCIData(in_wcis);

			setStripeGroups(in_stripe_groups);

			setRoutingPolicy(in_policy);

    	}


		public RoutingPolicy[] getRoutingPolicy() {

			return policy;

		}


		public StripeGroup[] getStripeGroups() {

			return stripe_groups;

		}


		public WCIData[] getWCIData(){

			return wcis;

		}


		/**
		 * Matches on port alone and stops at the first WCI whose port equals searchWCI.port. It
		 * needs setWCIData to have stored a non-null array first.
		 */
		public boolean inWCIList(WCIData searchWCI)
		{
			boolean result = false;
			
			int wciCount = wcis.length;
			for (int i=0; i<wciCount; i++) {
				WCIData wci = wcis[i];
				if(wci.port == searchWCI.port)
				{
					result = true;
					break;
				}
			}
			return result;
		}

		/**
		 * Logs each policy's cnodeid between a header line and a closing bracket, or a single note
		 * when policy is null.
		 */
		private void printRoutes(RoutingPolicy[] policy, boolean sorted) {

			if(policy == null) { 
				MessageLog.getInstance().logMessage("policies == null", MessageLog.MEDIUM);
				return; 
			}
		
			if(sorted) {
				MessageLog.getInstance().logMessage("Routing policy sorted [", MessageLog.MEDIUM);
			}
			else {
				MessageLog.getInstance().logMessage("Routing policy unsorted [", MessageLog.MEDIUM);
			}
		
			for(int i=0;i<policy.length;i++) {
				MessageLog.getInstance().logMessage("cnode id: " +  policy[i].cnodeid, MessageLog.MEDIUM);
			}
			MessageLog.getInstance().logMessage("]", MessageLog.MEDIUM);
		}

		/**
		 * Same layout as printRoutes, listing each group_id.
		 */
		private void printStripeGroups(StripeGroup[] stripeGroups, boolean sorted) {

			if(stripeGroups == null) {
				MessageLog.getInstance().logMessage("stripe groups == null", MessageLog.MEDIUM);
				return;
			}
		
			if(sorted) {
				MessageLog.getInstance().logMessage("Stripe groups sorted [", MessageLog.MEDIUM);
			}
			else {
				MessageLog.getInstance().logMessage("WCIData policy unsorted [", MessageLog.MEDIUM);
			}
		
			for(int i=0;i<stripeGroups.length;i++) {
				MessageLog.getInstance().logMessage("strip group id: " +  stripeGroups[i].group_id, MessageLog.MEDIUM);
			}
			MessageLog.getInstance().logMessage("]", MessageLog.MEDIUM);
		}

		/**
		 * Same layout as printRoutes, listing each WCI port.
		 */
		private void printWCIs(WCIData[] wcis, boolean sorted) {

			if(wcis == null) {
				MessageLog.getInstance().logMessage("wcis == null", MessageLog.MEDIUM);
				return;
			}
		
			if(sorted) {
				MessageLog.getInstance().logMessage("WCIData sorted [", MessageLog.MEDIUM);
			}
			else {
				MessageLog.getInstance().logMessage("WCIData unsorted [", MessageLog.MEDIUM);
			}
		
			for(int i=0;i<wcis.length;i++) {
				MessageLog.getInstance().logMessage("port: " +  wcis[i].port, MessageLog.MEDIUM);
			}
			MessageLog.getInstance().logMessage("]", MessageLog.MEDIUM);
		}


		/**
		*
		* Sorts the input by cnodeid and stores it.
		* 
		* @param policy 	Input set of policies to set
		*
		*/
		public void setRoutingPolicy(RoutingPolicy[] policy)
		{
			printRoutes(policy, false);

			// A null input has already been logged, and returning here keeps any earlier array, so
			// null cannot clear the field.
			if (policy == null)
				return;

			// Sorts the caller's array in place and stores that reference, so the caller sees the
			// new order. For example, cnodeids 5, 2, 9 become 2, 5, 9.
			Arrays.sort( policy, new RoutingPolicyComparator() );
			this.policy = policy;
		
			printRoutes(this.policy, true);
		}
	
		/**
		*
		* Sorts the input by group_id and stores it.
		* 
		* @param stripe_groups 	Input set of strip groups
		*
		*/
		public void setStripeGroups(StripeGroup[] stripe_groups)	
		{
			printStripeGroups(stripe_groups, false);

			if (stripe_groups == null)
				return;
			Arrays.sort( stripe_groups, new StripeGroupComparator() );
			this.stripe_groups = stripe_groups;
	
			printStripeGroups(this.stripe_groups, true);
		}
	
		/**
		*
		* Sorts the input by port and stores it.
		*
		* @param wcis 	Input set of WCIData objects
		* 
		*/
		public void setWCIData(WCIData[] wcis)	
		{
			printWCIs(wcis, false);
			if (wcis == null)
				return;
			// Ports 3, 1, 2 become 1, 2, 3 in the caller's own array as well, since the reference
			// is stored rather than copied.
			Arrays.sort( wcis, new WCIDataComparator() );
			this.wcis = wcis;
		
			printWCIs(this.wcis, true);
		}

		public String toString() {

			// Counts default to zero, so a field still null prints as an empty section instead of
			// failing.
			int numWCIs = 0;

			int numStripeGroups = 0;

			int numPolicies = 0;

			if (wcis != null) {
				numWCIs = wcis.length;
			}

			if (stripe_groups != null) {
				numStripeGroups = stripe_groups.length;
			}

			if (policy != null) {
				numPolicies = policy.length;
			}

			StringBuffer buff = new StringBuffer(("\nNumber of WCIs      : " + numWCIs + "\n\tWCI Data"));

			for (int i=0; i<numWCIs; i++) {
				buff.append(("\n\t\tWCI [" + i +"] :" + wcis[i]));
			}
			buff.append(("\nNumber Stripe Groups: " + numStripeGroups));
			for (int i=0; i<numStripeGroups; i++) {
				buff.append(("\n\tStripe group [" + i +"] :" + stripe_groups[i]));
			}

			buff.append(("\nNumber Policies     : " + numPolicies));
			for (int i=0; i<numPolicies; i++) {
				buff.append(("\n\tPolicy [" + i +"] :" + policy[i]));
			}
			buff.append(("\nOtherRoutes Allowed : "+ other_routes_allowed));

			return buff.toString();
		}


	/**
	 * Public and written directly by the four-argument constructor; unlike the arrays, it has no
	 * logging setter.
	 */
	public boolean other_routes_allowed;
	private WCIData[] wcis;
	private StripeGroup[] stripe_groups;
	private RoutingPolicy[] policy;
}
