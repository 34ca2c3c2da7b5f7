package com.sun.wildcat.fabric_management.common;

/** Constants class. Defines line card and span container state constants
 * used by the Fabric Manager.
 */
public final class Constants {
    
    //Line Card Status Constants
    
    /** Constant representing Line Card UP.
	 */
    public static final int LC_UP = 0;
    
	/** Constant representing Line Card DOWN.
	 */
    public static final int LC_DOWN = 1;
    
	/** Constant representing Line Card Not There.
	 */
    public static final int LC_NOT_THERE = 2;
    
    /** Constant representing Line Card Span Container State wait
     *
     */
    public static final int SC_WAIT_SET_STATE = 3;
    
    /** Constant representing Line Card Span Container Down
     */
    public static final int SC_WAIT_DOWN = 4;
    
    /** Constant representing Line Card Span Container Up
     */
    public static final int SC_WAIT_UP = 5;
    
    /** Constant representing Line Card Span Container in error state
     */
    public static final int SC_WAIT_ERRDOWN = 6;
    
    /** Constant Unknown state
     */
    public static final int UNKNOWN = -1;
    
    /** Configuration Version Constant. 
     */
    public static final int CONFIG_PROTOCOL_VERSION = 2;

    /** Utility constructor, does not make sense for anyone to construct
     * this object.
     */
    private Constants(){}
}
