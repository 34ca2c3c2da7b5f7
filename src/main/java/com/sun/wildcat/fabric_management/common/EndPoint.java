package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * This class is a Data Container for the fields associated with an
 * <i>end point</i> in a connection between WCIs.
 * 
 * An <i>end point</i> is defined as a "Span Container Name : Span Container Domain :
 * Slot : ID : Port" tuple.
 * 
 * This Data Container class should ever only need a "read" interface. Therefore, there are only
 * have get methods and a toString() implementation available for use.
 * 
 */
public class EndPoint implements Serializable {

    /**
     * End Point String Length from EndPoint.toString() when this EndPoint is a switch EP.
     */
    private static final int SWITCH_END_POINT_STR_LEN = 2;

    /**
     * End Point String Length from EndPoint.toString() when this EndPoint is a NOT a switch EP.
     */
    private static final int NODE_END_POINT_STR_LEN = 5;

    /**
     * End Point Parse Error
     */
    private static final String ILLEGAL_END_POINT_DATA_ERROR = "Illegal End Point Data detected in: ";

    /**
     * This <i>reserve</i> WCI that contains this "end point".
     */
    private ReserveWCI wci;

    /**
     * This is the port number that identifies the end point.
     */
    private int port;

    //*******************************************************************************

    /**
     * Create End Point from FM node id, slot, id and port information.
     * 
     * @param cnode
     * @param slot
     * @param id
     * @param port
     */
    public EndPoint(int cnode, int slot, int id, int port) {
        this.wci = new ReserveWCI(cnode, slot, id);
        this.port = port;
    }

    /**
     * Create End Point from WCI and port information.
     * 
     * @param wci
     * @param port
     */
    public EndPoint(ReserveWCI wci, int port) {
        this.wci = wci;
        this.port = port;
    }

    /**
     * Create End Point from string encoding.
     * 
     * @param EndPtData String encoding of end point data -
     *                  "Span Container Name : Span Container Domain : Slot : ID : Port"
     *                  
     *                  Note:
     *                  "Host Name : Port" is accepted when referring to a switch end point.
     */
    public EndPoint(String EndPtData) {

        // StringTokenizer drops empty fields, so a switch string from toString such as sw1::::3
        // counts as two tokens and parses back as a switch end point.
        StringTokenizer st = new StringTokenizer(EndPtData, ":");

        // Switch End Point
        int tokenCnt = st.countTokens();
        // A host name containing ':' changes the token count and lands in a different branch.
        if (tokenCnt == SWITCH_END_POINT_STR_LEN) {
            // String format is  "Host Name : Port"
            this.wci = new ReserveWCI(st.nextToken(), null, -1, -1);
            // Integer.parseInt throws NumberFormatException for a non-numeric field, and it is not
            // caught here.
            this.port = Integer.parseInt(st.nextToken());
        }

        // Node End Point
        else if (tokenCnt == NODE_END_POINT_STR_LEN) {
            // String format is: "Span Container Name : Span Container Domain : Slot : ID : Port"
            this.wci = new ReserveWCI(st.nextToken(),     /* SC name         */
                                     st.nextToken(),      /* SC domain       */
                              Integer.parseInt(st.nextToken()), /* slot       */
                              Integer.parseInt(st.nextToken())); /* ID        */
            this.port = Integer.parseInt(st.nextToken());

        } else {
            // Bad state
            String local = getClass().getName() + ".EndPoint(String)\n";

            // Any other field count is logged, not thrown, and the object is still built.
            MessageLog.getInstance().logMessage(local + ILLEGAL_END_POINT_DATA_ERROR + EndPtData, MessageLog.ERROR);

            // Initialize to bogus data, this way we are guaranteed to have a non-null attribute
            // in all cases.
            this.wci = new ReserveWCI(null, null, -1, -1);
            // The placeholder has a null domain, so isSwitchEP() reports true for malformed input.
            // Port -1 marks it.
            this.port = -1;
        }
    }

    /**
     * Use this constructor to specify a switch instance of this class.
     * 
     * @param scName Span Container Name.
     * @param port Port Number.
     */
    public EndPoint(String scName, int port) {
        // A null domain is what marks a switch end point; see isSwitchEP().
        this.wci = new ReserveWCI(scName, null, -1, -1); // scDomain = null == switch end point
        this.port = port;
    }

    //*********************** NODE specific constructors *****************************
    /**
     * Create End Point from scName, scDomain, slot, id, and port infomration.
     * 
     * @param scName Span Container Name.
     * @param scDomain Span Container Domain.
     * @param slot Slot Number.
     * @param id ID Number.
     * @param port Port Number.
     */
    public EndPoint(String scName, String scDomain, int slot, int id, int port) {
        this.wci = new ReserveWCI
                (scName,     /* SC name   */
                 scDomain,  /* SC domain */
                 slot,      /* slot      */
                 id);       /* ID        */
        this.port = port;
    }

    /**
     * Create End Point from scName, scDomain, slot, id, port, and Node Type.
     * 
     * @param scName - Span Container Hostname
     * @param scDomain - Span Container Domain.
     * @param slot - Slot number.
     * @param id - Line Card Id.
     * @param port - Port number.
     * @param type - Node Type.
     * 
     */
    public EndPoint(String scName, String scDomain, int slot, int id, 
            int port, Node.NodeType type) {
        this.wci = new ReserveWCI
                (scName,     /* SC name   */
                 scDomain,  /* SC domain */
                 slot,      /* slot      */
                 id,        /* ID        */
                 type); 
        this.port = port;
    }

    @Override
    public boolean equals(Object that) {

        if (this == that)
            return true;
        if (!(that instanceof EndPoint))
            return false;
        // Equality depends on ReserveWCI.equals plus the port. hashCode uses the same two fields
        // to stay consistent with it.
        EndPoint thatEP = (EndPoint) that;

        // Compare the attributes of this EndPoint to them of the passed in endPoint.
        boolean result = (this.getWCI().equals(thatEP.getWCI())
                  && this.getPort() == thatEP.getPort());

        return result;
    }

    /**
     * Get the active value of the Port Number for this end point.
     * 
     * @return port
     */
    public int getPort() {
        return port;
    }

    /**
     * Use this method to simply get a reference to the Reserve WCI (wci) from which the component attributes
     * associated with this end point can be retrieved through get methods.
     * 
     * This method is another way to obtain this EndPoint's Reserve WCI. It is simply an alias of getWCI().
     * 
     * @return The Reserve WCI associated with this EndPoint.
     */
    public ReserveWCI getReserveWCI() {
        return wci;
    }

    /**
     * Get the active value of the Span Container Domain String for this end point.
     * 
     * @return the Span Container Domain String
     */
    public String getSCDomain() {
        return wci.getSCDomain();
    }

    /**
     * Get the active value of the Span Container Hostname String for this end point.
     * 
     * @return the Span Container Hostname String
     */
    public String getSCName() {
        return wci.getSCName();
    }

    /**
     * Use this method to simply get a reference to the Reserve WCI (wci) from which the component attributes
     * associated with this end point can be retrieved through get methods.
     * 
     * This method is another way to obtain this EndPoint's Reserve WCI. It is simply an alias of getReserveWCI().
     * 
     * @return The Reserve WCI associated with this EndPoint.
     */
    public ReserveWCI getWCI() {
        return wci;
    }

    @Override
    public int hashCode() {

        int result = 17;
        // Example: port 2 gives 37*17+2 = 631 before the WCI hash is mixed in.
        result = 37 * result + port;
        result = 37 * result + wci.hashCode();

        return result;
    }

    /**
     * Is this end point a switch end point or not?
     * 
     * @return true, if this end point represents a switch end point
     *         false, otherwise
     */
    public boolean isSwitchEP() {
        // Only the domain is checked. The switch constructors and the malformed-string fallback
        // all pass a null domain.
        return (getSCDomain() == null);
    }

    /**
     * Dump out this end point.
     * 
     * This method prints ...
     * "<span container name>:<span container domain>:<slot #>:<ID #>:<port #>"
     * 
     * @return <span container name>:<span container domain>:<slot #>:<ID #>:<port #>
     */
    public String toString() {

        String result = null;

        // The node form is name:domain:slot:id:port, e.g. sc1:d0:3:1:2.
        if (!isSwitchEP()) {
            result = new String(wci.getSCName()        /*Span Container Name in string format     */
                                + ":" + wci.getSCDomain() /* Span Container Domain in string format */
                                + ":" + wci.getSlot()     /*             Slot in string format         */
                               + ":" + wci.getID()       /*               ID in string format         */
                       + ":" + port);      /*             Port in string format         */
        }

        // If this a switch end point
        else {
            // Empty fields keep five colon-separated positions, e.g. sw1::::3. The String
            // constructor reads this back as a switch because empty tokens are skipped.
            result = new String(wci.getSCName()      /*Span Container Name in string format     */
                                + ":" + ""               /* Span Container Domain in string format */
                                + ":" + ""               /*             Slot in string format         */
                                + ":" + ""               /*               ID in string format         */
                       + ":" + port);      /*             Port in string format         */
        }

        return result;
    }
}
