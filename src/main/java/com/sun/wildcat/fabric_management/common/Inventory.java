package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Inventory is a collection of objects (Wcis and Links) organized
 * into subcollections: used, available, reserved and remove.  The
 * lifecycle of a WCI or Link is to start in the available list,
 * get moved to the reserved list, then finally used.</p>
 *
 * <p>Available indicates the items are free to be reserved.
 * UsedWcis is just that - used.
 * The reserved list is actually a collection of lists stored in
 * a HashMap.  Each element in the HashMap represents the reserved
 * items for a particular partition.</p>
 *
 * <p>A second HashMap contains the partition information about
 * items that are to be removed.</p>
 **/
public class Inventory implements Serializable {

    /**
     * The collection of WCIs assigned to a partition and in use by
     * that partition.
     *
     **/
    protected List usedWcis = new ArrayList();

    /**
     * The collection of WCIs that are free to be allocated to a
     * partition.
     *
     **/
    protected List availableWcis = new ArrayList();

    /**
     * The collection of WCIs requested for removal, keyed by
     * partition name.
     *
     **/
    protected HashMap removeWcis = new HashMap();

    /**
     * The collection of links requested for removal, keyed by
     * partition name.
     *
     **/
    protected HashMap removeLinks = new HashMap();

    /**
     * The collection of WCIs reserved for a particular
     * partition, keyed by partition name.
     *
     **/
    protected HashMap reservedWcis = new HashMap();

    /**
     * The collection of links reserved for a
     * particular partition, keyed by partition name.
     *
     **/
    protected HashMap reservedLinks = new HashMap();

    /**
     * Add the WCI to the list of available WCIs
     *
     * @param wci WCI to be added to the list of available WCIs
     **/
    public void addAvailableWcis(WCI wci)
    {
        availableWcis.add(wci);
    } // end addAvailableWcis

    /**
     * Add a number of WCIs to the list of available WCIs
     *
     * @param wcis A List of WCIs to be added to the list of available WCIs
     **/
    public void addAvailableWcis(List wcis)
    {
        availableWcis.addAll(wcis);
    } // end addAvailableWcis


    /**
     * Add the link to the partition's remove list.
     *
     * @param partitionName Name of the partition to add to.
     * @param link Link to be added to the remove link list.
     **/
    public void addRemoveLinks(String partitionName, ReserveLink link)
    {
        // Every per-partition access goes through createOrGetList, so an unknown partition gets an
        // empty list created on first use.
        List lst = createOrGetList(removeLinks, partitionName);
        lst.add(link);
    } // end addRemoveLink

    /**
     * Add the links to the partition's remove list.
     *
     * @param partitionName Name of the partition to add to.
     * @param links A List of links to be added to the remove link list.
     **/
    public void addRemoveLinks(String partitionName, List links)
    {
        List lst = createOrGetList(removeLinks, partitionName);
        lst.addAll(links);
    } // end addRemoveLinks


    /**
     * Add the WCI to the partition's remove list.
     *
     * @param partitionName Name of the partition to add to.
     * @param wci Wci to be added to the remove WCI list.
     **/
    public void addRemoveWcis(String partitionName, ReserveWCI wci)
    {
        List lst = createOrGetList(removeWcis, partitionName);
        lst.add(wci);
    } // end addRemoveWci

    /**
     * Add the WCIs to the partition's remove list.
     *
     * @param partitionName Name of the partition to add to.
     * @param wcis A List of WCIs to be added to the remove WCI list.
     **/
    public void addRemoveWcis(String partitionName, List wcis)
    {
        List lst = createOrGetList(removeWcis, partitionName);
        lst.addAll(wcis);
    } // end addRemoveWcis


    /**
     * Add a link to the partition's reserved list.
     *
     * @param partitionName Name of the partition to add to.
     * @param link Link to be added to the reserved link list.
     **/
    public void addReservedLinks(String partitionName, ReserveLink link)
    {
        List lst = createOrGetList(reservedLinks, partitionName);
        lst.add(link);
    } // end addReservedLinks

    /**
     * Add a collection of links to the partition's reserved list.
     *
     * @param partitionName Name of the partition to add to.
     * @param links A List of links to be added to the reserved link list.
     **/
    public void addReservedLinks(String partitionName, List links)
    {
        List lst = createOrGetList(reservedLinks, partitionName);
        lst.addAll(links);
    } // end addReservedLinks


    /**
     * Add a WCI to the partition's reserved list.
     *
     * @param partitionName Name of the partition to add to.
     * @param wci Wci to be added to the reserved WCI list.
     **/
    public void addReservedWcis(String partitionName, ReserveWCI wci)
    {
        List lst = createOrGetList(reservedWcis, partitionName);
        lst.add(wci);
    } // end addReservedWcis

    /**
     * Add WCIs to the partition's reserved list.
     *
     * @param partitionName Name of the partition to add to.
     * @param wcis A List of WCIs to be added to the reserved WCI list.
     **/
    public void addReservedWcis(String partitionName, List wcis)
    {
        List lst = createOrGetList(reservedWcis, partitionName);
        lst.addAll(wcis);
    } // end addReservedWcis


    /**
     * Add the WCI to the list of in-use WCIs.
     *
     * @param wci WCI to be added to the list of in-use WCIs.
     **/
    public void addUsedWcis(WCI wci)
    {
        usedWcis.add(wci);
    } // end addUsedWcis

    /**
     * Add a List of WCIs to the list of in-use WCIs.
     *
     * @param wcis A List of WCIs to be added to the list of in-use WCIs.
     **/
    public void addUsedWcis(List wcis)
    {
        usedWcis.addAll(wcis);
    } // end addUsedWcis

    /**
     * Replace the list of in-use WCIs with an array of WCIs.
     *
     * @param wcis An array of WCIs to become the list of in-use WCIs.
     **/
    public void addUsedWcis(Object[] wcis)
    {
        // Unlike the other addUsedWcis overloads, this replaces the used list instead of
        // appending. Each element must be a WCI, or the cast throws ClassCastException.
        usedWcis.clear();
        for (int i = 0; i < wcis.length; i++) {
            usedWcis.add((WCI)wcis[i]);
        } // end for

    } // end addUsedWcis



    /**
     * Append all WCIs, links, from that inventory's reserved and
     * remove lists to this inventory's reserved and remove lists.
     * This operation does not remove or modify that inventory object.
     *
     * @param that Inventory containing objects to be 
     *             appended to this Inventory
     **/
    public void appendReservedInventory(Inventory that)
    {
        // The elements are appended to this inventory's lists, not the lists themselves, so the
        // two inventories never share a list. Partitions that have only empty lists in that
        // inventory still gain an empty entry here.
        Iterator iter = null;
        String partitionName = null;

        iter = that.reservedWcis.keySet().iterator();
        while (iter.hasNext()) {
            partitionName = (String)iter.next();
            addReservedWcis(partitionName,
                            (List)that.reservedWcis.get(partitionName));
        } // end while

        iter = that.reservedLinks.keySet().iterator();
        while (iter.hasNext()) {
            partitionName = (String)iter.next();
            addReservedLinks(partitionName,
                             (List)that.reservedLinks.get(partitionName));
        } // end while

        iter = that.removeLinks.keySet().iterator();
        while (iter.hasNext()) {
            partitionName = (String)iter.next();
            addRemoveLinks(partitionName,
                           (List)that.removeLinks.get(partitionName));
        } // end while


        iter = that.removeWcis.keySet().iterator();
        while (iter.hasNext()) {
            partitionName = (String)iter.next();
            addRemoveWcis(partitionName,
                          (List)that.removeWcis.get(partitionName));
        } // end while


    } // end appendReservedInventory()


    /**
     * Clear both the reserved and remove HashMaps.
     *
     **/
    public void clear()
    {
        // The available and used WCI lists are untouched.
        clearReserve();
        clearRemove();
    } // end clear

    /**
     * Clear both the reserved and remove Lists associated with the 
     * specified partition.  This does not effect the list of 
     * available or used WCIs
     *
     * @param partitionName Name of the partition to be cleared.
     **/
    public void clear(String partitionName)
    {
        clearReserve(partitionName);
        clearRemove(partitionName);
    } // end clear

    /**
     * Clear the remove list for all partitions.  This does not
     * effect the used or available lists.
     *
     **/
    public void clearRemove()
    {
        removeWcis.clear();
        removeLinks.clear();
    } // end clearRemove

    /**
     * Clear the remove list for the specified partition.  This 
     * does not effect the used or available lists.
     *
     * @param partitionName Name of the partition to be cleared.
     **/
    public void clearRemove(String partitionName)
    {
        List lst = null;

        // Clearing goes through createOrGetList, so a partition with no entry gains empty lists
        // rather than losing its key.
        lst = createOrGetList(removeWcis, partitionName);
        lst.clear();
        lst = createOrGetList(removeLinks, partitionName);
        lst.clear();
    } // end clearRemove


    /**
     * Clear the reserve list for all partitions.  This does not
     * effect the used or available lists.
     *
     **/
    public void clearReserve()
    {
        reservedLinks.clear();
        reservedWcis.clear();
    } // end clearReserve

    /**
     * Clear the reserve list for the specified partition.  This 
     * does not effect the used or available lists.
     *
     * @param partitionName Name of the partition to be cleared.
     **/
    public void clearReserve(String partitionName)
    {
        List lst = null;

        lst = createOrGetList(reservedLinks, partitionName);
        lst.clear();
        lst = createOrGetList(reservedWcis, partitionName);
        lst.clear();
    } // end clearReserve



    /**
     * Create or find list element stored in map using partition name as
     * the key.
     *
     * @param map HashMap where the list is stored
     * @param partitionName partition to retrieve
     **/
    private List createOrGetList(HashMap map, String partitionName)
    {
    List lst = null;

        // HashMap accepts a null key, so a null partitionName gets its own list.
        lst = (List)map.get(partitionName);
        if (lst == null) {
            lst = new ArrayList();
            // The new list is stored before it is returned, so callers may fill it directly.
            // Read-only getters such as getNumReservedWcis therefore also add keys, and those keys
            // are then visited by appendReservedInventory and setReservedInventory.
            map.put(partitionName, lst);
        } // end if

        return lst;
    } // end createOrGetList
    

    /**
     * 
     * Performs a reference comparison between
     * this Inventory object and the object
     * passed as an argument.
     *
     * @param thatObj The object to reference
     * compare this Inventory against.
     * @return True if the two Inventory
     * objects reference the same object.  Otherwise
     * this method returns false.  If thatObj is null,
     * then false is returned.
     **/
    public boolean equals(Object thatObj) {
        // Equality is by identity only. This is consistent with the inherited hashCode.
        boolean result = false;

        if (thatObj == null) {
            result = false;
        } else if (this == thatObj) {
            result = true;
        } // end if / else if 

        return result;
    } // end equals


    /**
     * Getter method for property availableWcis
     *
     * @return availableWcis
     **/
    public List getAvailableWcis()
    {
        // This returns the live list, so changes made through it alter the inventory.
        return availableWcis;
    } // end getAvailableWcis


    /**
     * Return all available Wcis
     *
     * @return All available WCIs.
     **/
    public WciDataInterface[] getIdleWcis()
    {
    // The array is sized to the list, so toArray fills it in place. Every element must be
    // assignable to WciDataInterface, or toArray throws ArrayStoreException.
    WciDataInterface[] wcis = new WciDataInterface[availableWcis.size()];

        // use the list's toArray method to avoid having
        // to cast each element separately
        availableWcis.toArray(wcis);

        return wcis;
    } // end getIdleWcis

    /**
     * Return all used Wcis
     *
     * @return All in-use WCIs.
     **/
    public WciDataInterface[] getInUseWcis()
    {
    // Same sizing and type rule as getIdleWcis.
    WciDataInterface[] wcis = new WciDataInterface[usedWcis.size()];

        // use the list's toArray method to avoid having
        // to cast each element separately
        usedWcis.toArray(wcis);

        return wcis;
    } // end getInUseWcis

    /**
     * Getter method for property numAvailableWcis
     *
     * @return Number of elements in the available WCI list.
     **/
    public int getNumAvailableWcis()
    {
        return availableWcis.size();
    } // end getNumAvailableWcis

    /**
     * Getter method for property numRemoveLinks
     *
     * @return Number of links to be removed for a given partition
     **/
    public int getNumRemoveLinks(String partitionName)
    {
    List lst = null;

        // Asking for a count also creates an empty entry for an unknown partition.
        lst = createOrGetList(removeLinks, partitionName);

        return lst.size();
    } // end getNumRemoveLinks

    /**
     * Getter method for property numRemoveWcis
     *
     * @return Number of WCIs to be removed for a given partition
     **/
    public int getNumRemoveWcis(String partitionName)
    {
    List lst = null;

        lst = createOrGetList(removeWcis, partitionName);

        return lst.size();
    } // end getNumRemoveWcis

    /**
     * Getter method for property numReservedLinks
     *
     * @return Number of links in reserve for a given partition
     **/
    public int getNumReservedLinks(String partitionName)
    {
    List lst = null;

        lst = createOrGetList(reservedLinks, partitionName);

        return lst.size();
    } // end getNumReservedLinks

    /**
     * Getter method for property numReservedWcis
     *
     * @return Number of WCIs in reserve for a given partition
     **/
    public int getNumReservedWcis(String partitionName)
    {
    List lst = null;

        lst = createOrGetList(reservedWcis, partitionName);

        return lst.size();
    } // end getNumReservedWcis


    /**
     * Getter method for property numUsedWcis
     *
     * @return Number of elements in the in-use WCI list.
     **/
    public int getNumUsedWcis()
    {
        return usedWcis.size();
    } // end getNumUsedWcis


    /**
     * Getter method for property removeLinks
     *
     * @return An array of the removed links for a given
     *         partition name.
     **/
    public ReserveLink[] getRemoveLinks(String partitionName)
    {
    List lst = null;

        lst = createOrGetList(removeLinks, partitionName);
        // Returns a new array, so changes to it do not reach the inventory.
        return (ReserveLink[])lst.toArray(new ReserveLink[0]);
    } // end getRemoveLinks

    /**
     * Getter method for property removeLinks
     *
     * @return The list of removed links for a given
     *         partition name.
     **/
    public List getRemoveLinksList(String partitionName)
    {
    List lst = null;

        // This returns the live list, unlike getRemoveLinks, which returns a copy.
        lst = createOrGetList(removeLinks, partitionName);

        return lst;
    } // end getRemoveLinksList

    /**
     * Getter method for property removeWcis
     *
     * @return An array of the removed WCIs for a given
     *         partition name.
     **/
    public ReserveWCI[] getRemoveWcis(String partitionName)
    {
    List lst = null;

        lst = createOrGetList(removeWcis, partitionName);
        return (ReserveWCI[])lst.toArray(new ReserveWCI[0]);
    } // end getRemoveWcis

    /**
     * Getter method for property removeWcis
     *
     * @return The list of removed WCIs for a given
     *         partition name.
     **/
    public List getRemoveWcisList(String partitionName)
    {
    List lst = null;

        lst = createOrGetList(removeWcis, partitionName);

        return lst;
    } // end getRemoveWcisList

    /**
     * Getter method for property reserveLinks
     *
     * @return An array of the reserved links for a given
     *         partition name.
     **/
    public ReserveLink[] getReservedLinks(String partitionName)
    {
    List lst = null;

        lst = createOrGetList(reservedLinks, partitionName);
        return (ReserveLink[])lst.toArray(new ReserveLink[0]);
    } // end getReserveLinks

    /**
     * Getter method for property reserveWcis
     *
     * @return An array of the reserved WCIs for a given
     *         partition name.
     **/
    public ReserveWCI[] getReservedWcis(String partitionName)
    {
    List lst = null;

        lst = createOrGetList(reservedWcis, partitionName);
        return (ReserveWCI[])lst.toArray(new ReserveWCI[0]);
    } // end getReserveWcis


    /**
     * Getter method for property usedWcis
     *
     * @return usedWcis
     **/
    public List getUsedWcis()
    {
        return usedWcis;
    } // end getUsedWcis


    /**
     * Remove a Wci from the in-use list.
     *
     * @param wci WCI to be removed from the in-use WCI list.
     **/
    public void removeUsedWci(WCI wci)
    {
        // If wci is absent, indexOf gives -1 and remove throws IndexOutOfBoundsException. Only the
        // first element equal to wci is removed.
        usedWcis.remove(usedWcis.indexOf(wci));
    } // end removeUsedWci

    /**
     * Set the list of available Wcis.  This will clear the
     * existing list.
     *
     * @param wci The WCI to be the only element in the list
     *            of available WCIs.
     **/
    public void setAvailableWcis(WCI wci)
    {
        availableWcis.clear();
        availableWcis.add(wci);
    } // end setAvailableWcis

    /**
     * Set the list of available Wcis.  This will clear the
     * existing list.
     *
     * @param wcis A List of WCIs to replace the existing
     *             available WCI list.
     **/
    public void setAvailableWcis(List wcis)
    {
        availableWcis.clear();
        availableWcis.addAll(wcis);
    } // end setAvailableWcis


    /**
     * Set the list of remove links for a given partition.  This
     * will clear the existing list associated with the partition.
     *
     * @param partitionName Name of the partition to be cleared.
     * @param links A List of links to replace the existing
     *             remove link list.
     **/
    public void setRemoveLinks(String partitionName, List links)
    {
    List lst = null;

        lst = createOrGetList(removeLinks, partitionName);
        // The list is cleared before it is refilled. Passing the list obtained from
        // getRemoveLinksList for the same partition therefore leaves it empty.
        lst.clear();
        lst.addAll(links);
    } // end setRemoveLinks

    /**
     * Set the list of remove WCIs for a given partition.  This
     * will clear the existing list associated with the partition.
     *
     * @param partitionName Name of the partition to be cleared.
     * @param wcis A List of WCIs to replace the existing
     *             remove WCI list.
     **/
    public void setRemoveWcis(String partitionName, List wcis)
    {
    List lst = null;

        lst = createOrGetList(removeWcis, partitionName);
        lst.clear();
        lst.addAll(wcis);
    } // end setRemoveWcis


    /**
     * Copy all WCIs, links, from that inventory's reserved and
     * remove lists to this inventory's reserved and remove lists.
     * This call clears the lists for all existing partitions referenced
     * in that inventory before copying them into this object.
     * This operation does not remove or modify that inventory object.
     *
     * @param that Inventory containing objects to be 
     *             copied to this Inventory
     **/
    public void setReservedInventory(Inventory that)
    {
        Iterator iter = null;
        String partitionName = null;

        // Only partitions present in that inventory are replaced; any other partition here keeps
        // its lists. If that is this inventory, each list is cleared before it is read back and
        // ends up empty.
        iter = that.reservedWcis.keySet().iterator();
        while (iter.hasNext()) {
            partitionName = (String)iter.next();
            setReservedWcis(partitionName,
                            (List)that.reservedWcis.get(partitionName));
        } // end while

        iter = that.reservedLinks.keySet().iterator();
        while (iter.hasNext()) {
            partitionName = (String)iter.next();
            setReservedLinks(partitionName,
                             (List)that.reservedLinks.get(partitionName));
        } // end while

        iter = that.removeLinks.keySet().iterator();
        while (iter.hasNext()) {
            partitionName = (String)iter.next();
            setRemoveLinks(partitionName,
                           (List)that.removeLinks.get(partitionName));
        } // end while

        iter = that.removeWcis.keySet().iterator();
        while (iter.hasNext()) {
            partitionName = (String)iter.next();
            setRemoveWcis(partitionName,
                          (List)that.removeWcis.get(partitionName));
        } // end while


    } // end setReservedInventory

    /**
     * Set the list of reserved links for a given partition.  This
     * will clear the existing list associated with the partition.
     *
     * @param partitionName Name of the partition to be cleared.
     * @param links A List of links to replace the existing
     *             reserved link list.
     **/
    public void setReservedLinks(String partitionName, List links)
    {
    List lst = null;

        lst = createOrGetList(reservedLinks, partitionName);
        lst.clear();
        lst.addAll(links);
    } // end setReservedLinks

    /**
     * Set the list of reserved WCIs for a given partition.  This
     * will clear the existing list associated with the partition.
     *
     * @param partitionName Name of the partition to be cleared.
     * @param wcis A List of WCIs to replace the existing
     *             reserved WCI list.
     **/
    public void setReservedWcis(String partitionName, List wcis)
    {
    List lst = null;

        lst = createOrGetList(reservedWcis, partitionName);
        // Same clear-then-fill order as setRemoveLinks.
        lst.clear();
        lst.addAll(wcis);
    } // end setReservedWcis


    /**
     * Set the list of in-use Wcis.  This will clear the existing
     * list.
     *
     * @param wci The WCI to be the only element in the list
     *            of in-use WCIs.
     **/
    public void setUsedWcis(WCI wci)
    {
        usedWcis.clear();
        // wci is added even when null, leaving a one-element list holding null.
        usedWcis.add(wci);
    } // end setUsedWcis

    /**
     * Set the list of in-use Wcis.  This will clear the existing
     * list.
     *
     * @param wcis A List of WCIs to replace the existing
     *             in-use WCI list.
     **/
    public void setUsedWcis(List wcis)
    {
        usedWcis.clear();
        usedWcis.addAll(wcis);
    } // end setUsedWcis


    /**
     * 
     * @return Returns the string representation 
     * of the current state.
     **/
    public String toString()
    {
        return toString(0);
    } // end toString

    /**
     * 
     * @param indentTabs The number of tabs to indent each new line.
     * @return Returns the string representation 
     * of the current state.
     **/
    public String toString(int indentTabs)
    {
        StringBuffer buf = new StringBuffer();
        StringBuffer tabs = new StringBuffer();
        for (int i = 0; i < indentTabs; i++) {
            tabs.append("\t");
        } // end for

        // Only the used and available WCIs are printed; the reserved and remove maps are left out.
        // Each WCI is indented two tabs deeper than indentTabs.
        int numWcis = usedWcis.size();
        WCI wci = null;
        buf.append(tabs + "\t" + "Used WCIs:\n");
        for (int i = 0; i < numWcis; i++) {
            wci = (WCI)usedWcis.get(i);
            buf.append(wci.toString(indentTabs + 2));
        } // end for

        numWcis = availableWcis.size();
        buf.append("\n" + tabs + "\t" + "Available WCIs:\n");
        for (int i = 0; i < numWcis; i++) {
            wci = (WCI)availableWcis.get(i);
            buf.append(wci.toString(indentTabs + 2));
        } // end for

        return buf.toString();
    } // end toString


} // end class Inventory
