/*
 * Tallies hardware found missing from a configuration. It keeps a list of link names in insertion
 * order with duplicates, a map from each WCI name to how many times it is missing, and counts of
 * missing central switches, WCIX switches and compute nodes. addMissingHW merges another
 * AbsentHWInterface into this one: it appends that object's links, sums its "wci:count" strings
 * into the map and adds its counts. getMissingWCIs produces those "wci:count" strings,
 * hardwareIsMissing reports whether anything was recorded, and toString lists the links and WCIs.
 */
package com.sun.wildcat.fabric_management.common;

public class AbsentHWImpl
    implements AbsentHWInterface, java.io.Serializable
{

    // This class holds the absent hardware entities like compute nodes
    // links etc for a given hardware configuration


    private java.util.List missingLinks = new java.util.ArrayList();
    private java.util.Map missingWCIs = new java.util.HashMap();
    private int missingCentralSwitches;
    private int missingWCIXSwitches;
    private int missingComputeNodes;

    public AbsentHWImpl() {}

    /**
     * Each WCI name given here is counted once per occurrence, so {"a", "a"} stores a with count
     * 2. A string already in "wci:count" form is stored whole as a name rather than parsed.
     */
    public AbsentHWImpl(final String[]   missingLinks,
                        final String[]   missingWCIs,
                        final int missingSC_Sw_Cnt,
                        final int missingSa_Sw_Cnt,
                        final int cn_cnt)
    {
        addMissingLink(missingLinks);
        addMissingWCI(missingWCIs);
        missingCentralSwitches = missingSC_Sw_Cnt;
        missingWCIXSwitches = missingSa_Sw_Cnt;
        missingComputeNodes = cn_cnt;
    }
    
    /** Adds the supplied information to the existing information
     */
    public void 
    addMissingHW(final AbsentHWInterface missingHW)
    {
        if (missingHW == null) return;
        addMissingLink(missingHW.getMissingLinks());
        mergeMissingWCIs(missingHW.getMissingWCIs());
        // Counts are added through the getters and setters, so the other object's counts
        // accumulate onto these; for example, 2 missing central switches plus 1 gives 3.
        setMissingCentralSwitcheCount(missingCentralSwitchCount()+
                                      missingHW.missingCentralSwitchCount());
        setMissingWCIXSwitchCount(missingWCIXSwitchCount()+
                                  missingHW.missingWCIXSwitchCount());

        setMissingComputeNodeCount(missingComputeNodeCount()+
                                   missingHW.missingComputeNodeCount());
    }

    /** Adds "wci:count" entries, summing each count into the stored count for that name.
     */
    private void mergeMissingWCIs(final String[] wcis)
    {
        if (wcis == null) return;
        for (int i = 0 ; i < wcis.length ; i++)
        {
            // lastIndexOf lets a name itself contain colons, so "x:y:3" yields the name "x:y" and
            // adds 3. A string with no colon counts as one occurrence. A non-numeric suffix makes
            // parseInt throw NumberFormatException, and entries merged before it stay merged.
            final int sep = wcis[i].lastIndexOf(':');
            if (sep < 0)
            {
                addMissingWCI(wcis[i]);
                continue;
            }
            final String name = wcis[i].substring(0, sep);
            int current = 0;
            if (missingWCIs.containsKey(name))
                current = ((Integer)missingWCIs.get(name)).intValue();
            // For example, with wci0 stored as 1, merging "wci0:2" stores 3.
            missingWCIs.put(name, new Integer(current +
                            Integer.parseInt(wcis[i].substring(sep + 1))));
        }
    }


    
    
    public void addMissingLink(final String missingLink)
    {
        missingLinks.add(new String(missingLink));
    }
    
    public void addMissingLink(final java.util.List missingLinks)
    {
        // The list's elements must be Strings, since they are copied into a String[].
        if (missingLinks != null)
            addMissingLink((String[])missingLinks.toArray(new String[0]));
    }
    
    public void addMissingLink(final String[] missingLinks)
    {
        if (missingLinks != null)
        {
            for (int i = 0 ; i < missingLinks.length ; i++)
            {
                this.missingLinks.add(new String(missingLinks[i]));
            }
        }
    }
    
    public void addMissingWCI(final String wciName)
    {
        int currentCount  = 0;
        
        if (missingWCIs.containsKey(wciName))
        {
            Integer val = (Integer)missingWCIs.get(wciName);
            currentCount = val.intValue();
        }
        
        currentCount++;
        
        missingWCIs.remove(wciName);
        missingWCIs.put(wciName,new Integer(currentCount));
    }
    
    public void addMissingWCI(final java.util.List missingWCIs)
    {
        if (missingWCIs != null)
            addMissingWCI((String[])missingWCIs.toArray(new String[0]));
    }
    
    public void addMissingWCI(final String[] missingWCIs)
    {
        if (missingWCIs != null)
        {
            for (int i = 0 ; i < missingWCIs.length ; i++)
            {
                addMissingWCI(missingWCIs[i]);
            }
        }
    }
    
    public String[] getMissingLinks()
    {
        // toArray returns a new array, so changing it leaves the stored list untouched.
        return  (String[]) missingLinks.toArray(new String[0]);
    }
    
    public String[] getMissingWCIs()
    {
        String[] rv = new String[missingWCIs.size()];
        int index = 0;
        
        // Entries come out in HashMap iteration order, not in the order the WCIs were added.
        final java.util.Iterator iter = missingWCIs.keySet().iterator();
        
        // Each entry is formatted as "wci:count"
        while (iter.hasNext())
        {
            final String wci = (String)iter.next();
            final Integer ival= (Integer)missingWCIs.get(wci);
            
            
            rv[index++] = wci + ":" + ival;
            
        } // while() loop
        
        return rv;
    } // getMissingWCIs()
    
    public boolean
        hardwareIsMissing()
    {
        boolean   result;
        
        // Only positive counts mark hardware as missing; counts set to zero or below through the
        // setters are ignored.
        result = (missingLinks.size()       > 0 ||
                  missingWCIs.size()        > 0 ||
                  missingCentralSwitches  > 0   ||
                  missingWCIXSwitches   > 0   ||
                  missingComputeNodes       > 0);
        
        return result;
    } // hardwareIsMissing()


    public int missingCentralSwitchCount()
    {
        return missingCentralSwitches;
    }

    public int missingComputeNodeCount()
    {
        return missingComputeNodes;
    }
    
    public int missingWCIXSwitchCount()
    {
        return missingWCIXSwitches;
    }

    public void setMissingCentralSwitcheCount(final int N)
    {
        missingCentralSwitches = N;
    }

    public void setMissingComputeNodeCount(final int N)
    {
        missingComputeNodes = N;
    }

    public void setMissingWCIXSwitchCount(final int N)
    {
        missingWCIXSwitches = N;
    }   

        /**
         * Convert the missing links and WCIs to our string format.
         *
         *  @return The string representation of this object.
         */



        public String toString()
        {
        String[] links = getMissingLinks();
                StringBuffer sbuffer = new StringBuffer();

        for (int j = 0 ; j < links.length ; j++ )
        {
            // Each heading is written only before its section's first entry, so an empty section
            // adds nothing, and an object with nothing missing gives an empty string.
            if(j==0) {
                sbuffer.append("Missing Links are: \n");
            }
                        sbuffer.append(links[j]+"\n");
        }


        String[] wcis = getMissingWCIs();

        for (int j = 0 ; j < wcis.length ; j++ )
        {
            if(j==0) {
                sbuffer.append("Missing Wcis are: \n");
            }
                        sbuffer.append(wcis[j]+"\n");
        }

        return(sbuffer.toString());
        }
}
