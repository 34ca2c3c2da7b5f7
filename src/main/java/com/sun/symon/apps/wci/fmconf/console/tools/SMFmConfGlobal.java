package com.sun.symon.apps.wci.fmconf.console.tools;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static helpers of the console: localized strings, debug output, and the
 * texts of the codes the agent sends (chassis, node types, modes,
 * topologies, link states).
 *
 * Localized strings come from the resource bundle BUNDLE_NAME, a
 * .properties file on the class path, for the default locale. A key that
 * is missing yields the key itself, so a lookup never returns null.
 * Debug output is printed when the system property fmconf.debug is true.
 */
public class SMFmConfGlobal {

    /** must be initialized before the localized constants below */
    private static final String BUNDLE_NAME =
	"com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfResources";
    private static final ResourceBundle bundle = loadBundle();
    private static final boolean DEBUG = Boolean.getBoolean("fmconf.debug");

    /** title of error dialogs */
    public static final String ERROR_FLAG_PRFX = getI18NString("ERROR_FLAG_PRFX");
    /** page of the host's web address that shows a host; the host name follows */
    public static final String HOST_DETAILS_URL = "/hostdetails?host=";
    public static final String NODE_TYPE_WCIX_STRING = getI18NString("NODE_TYPE_WCIX");
    public static final String TOPOLOGY_DIRECT_CONNECT_STRING =
	getI18NString("TOPOLOGY_DIRECT_CONNECT");
    public static final String TOPOLOGY_WCIX_STRING = getI18NString("TOPOLOGY_WCIX");

    /** console chassis types, by code; 5 is a switch */
    private static final String[] CHASSIS_KEYS = {
	"UNKNOWN", "CHASSIS_S72", "CHASSIS_S24", "CHASSIS_S12", "CHASSIS_S8", "CHASSIS_SWITCH"
    };
    /** partition modes, by code */
    private static final String[] MODE_KEYS = {"UNKNOWN", "MODE_SSM", "MODE_RSM"};
    /** fabric manager node types, by code */
    private static final String[] NODE_TYPE_KEYS = {
	"UNKNOWN", "NODE_TYPE_S72", "NODE_TYPE_S72_CENTRAL_SWITCH", "NODE_TYPE_S24",
	"NODE_TYPE_S12", "NODE_TYPE_S12_DESK_SIDE", "NODE_TYPE_S8", "NODE_TYPE_WCIX"
    };
    /** topologies, by code (SMFmPartitionData.TOPOLOGY_*) */
    private static final String[] TOPOLOGY_KEYS = {
	"TOPOLOGY_CENTRAL_SWITCH", "TOPOLOGY_DIRECT_CONNECT", "TOPOLOGY_WCIX"
    };
    /** link states 0 to 5 from the fabric manager, 6 to 12 from link alarms */
    private static final String[] LINK_STATUS_KEYS = {
	"LINK_UP", "LINK_DOWN", "LINK_NOT_THERE", "LINK_SC_WAIT_DOWN", "LINK_SC_WAIT_UP",
	"LINK_SC_WAIT_ERROR_DOWN", "LINK_NOT_VALID", "LINK_ERROR_TAKEDOWNS",
	"LINK_CFG_TAKEDOWNS", "LINK_FAILED_BRINGUPS", "LINK_MAX_ERRORS", "LINK_AVG_ERRORS",
	"LINK_OTHER_ALARM"
    };
    /** route and partition states: up, degraded, failed */
    private static final String[] LINK_SET_STATUS_KEYS = {
	"LINKSET_UP", "LINKSET_DEGRADED", "LINKSET_FAILED"
    };
    /**
     * link states as the RSM driver names them, by link status code; only
     * letters and digits, in lower case
     */
    private static final String[][] RSM_DRIVER_LINK_STATES = {
	{"up"}, {"down"}, {"notthere", "notpresent"}, {"scwaitdown"}, {"scwaitup"},
	{"scwaiterrdown", "scwaiterrordown"}
    };

    public static void DebugPrint(String message) {
	if (DEBUG)
	    System.out.println(message);
    }

    /**
     * Severity of a host alarm severity name, on the scale of
     * SMFmConfGlobalShared; a name not known gives caution.
     */
    public static int getAlarmSeverity(String severity) {
	if (severity == null || severity.equals(""))
	    return 0;
	String s = severity.toLowerCase();
	if (s.startsWith("crit") || s.startsWith("down"))
	    return 3;
	if (s.startsWith("aler") || s.startsWith("major") || s.startsWith("err"))
	    return 2;
	return 1;
    }

    public static int getChassisInt(String chassis) {
	return getCode(CHASSIS_KEYS, chassis);
    }

    public static String getChassisString(int chassis) {
	return getText(CHASSIS_KEYS, chassis);
    }

    public static String getI18NString(String key) {
	if (bundle != null) {
	    try {
		return bundle.getString(key);
	    } catch (MissingResourceException e) {
	    }
	}
	DebugPrint("SMFmConfGlobal: no text for " + key);
	return key;
    }

    public static String getLinkSetStatusString(int status) {
	if (status > LINK_SET_STATUS_KEYS.length - 1)
	    status = LINK_SET_STATUS_KEYS.length - 1;
	return getText(LINK_SET_STATUS_KEYS, status);
    }

    public static String getLinkStatusString(int status) {
	return getText(LINK_STATUS_KEYS, status);
    }

    public static int getModeInt(String mode) {
	return getCode(MODE_KEYS, mode);
    }

    public static String getModeString(int mode) {
	return getText(MODE_KEYS, mode);
    }

    public static int getNodeTypeInt(String nodeType) {
	return getCode(NODE_TYPE_KEYS, nodeType);
    }

    public static String getNodeTypeString(int nodeType) {
	return getText(NODE_TYPE_KEYS, nodeType);
    }

    /**
     * Link status code (0 to 5) of a link state reported by the RSM driver,
     * given as a name ("up", "sc_wait_down", ...) or as the code itself;
     * -1 when the state is not known.
     */
    public static int getRSMDriverLinkStatus(String state) {
	if (state == null)
	    return -1;
	StringBuffer letters = new StringBuffer();
	for (int i = 0; i < state.length(); i++) {
	    if (Character.isLetterOrDigit(state.charAt(i)))
		letters.append(Character.toLowerCase(state.charAt(i)));
	}
	String s = letters.toString();
	for (int code = 0; code < RSM_DRIVER_LINK_STATES.length; code++) {
	    if (String.valueOf(code).equals(s))
		return code;
	    for (int i = 0; i < RSM_DRIVER_LINK_STATES[code].length; i++) {
		if (RSM_DRIVER_LINK_STATES[code][i].equals(s))
		    return code;
	    }
	}
	return -1;
    }

    public static String getStripeLevelString(int level) {
	if (level < 1)
	    return getI18NString("UNKNOWN");
	return String.valueOf(level);
    }

    public static int getTopoInt(String topology) {
	return getCode(TOPOLOGY_KEYS, topology);
    }

    public static String getTopoString(int topology) {
	return getText(TOPOLOGY_KEYS, topology);
    }

    // code of a localized text; 0 when the text is not known
    private static int getCode(String[] keys, String text) {
	for (int i = 0; i < keys.length; i++) {
	    if (getI18NString(keys[i]).equals(text))
		return i;
	}
	return 0;
    }

    // localized text of a code; UNKNOWN when the code is out of range
    private static String getText(String[] keys, int code) {
	if (code < 0 || code >= keys.length)
	    return getI18NString("UNKNOWN");
	return getI18NString(keys[code]);
    }

    private static ResourceBundle loadBundle() {
	try {
	    return ResourceBundle.getBundle(BUNDLE_NAME);
	} catch (MissingResourceException e) {
	    System.out.println("SMFmConfGlobal: resource bundle " + BUNDLE_NAME + " not found");
	    return null;
	}
    }
}
