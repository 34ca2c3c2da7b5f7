/*
 * Turns failures of the fabric manager's ad hoc commands into localised, user-facing text. Every
 * label goes through getI18NString, which defers to SMFmConfGlobal, so each message is built from
 * resource-bundle lookups joined by fixed separators. handleException is the entry point: it
 * writes a debug line, then joins the command's heading from getADHOCCommandString with the
 * exception-specific detail from getExceptionString. getExceptionString picks its layout from the
 * exception ID and pulls the named values from the exception's data map.
 * generateDebugADHOCCommands reuses getADHOCCommandString to list the heading for each command
 * name it knows.
 */
package com.sun.symon.apps.wci.fmconf.console.tools;

import com.sun.symon.apps.wci.fmconf.common.SMFmException;

import java.util.Map;

public class SMFmExceptionHandler {

    /**
     * Resolved once, when the class is initialised, so the lookup behind SMFmConfGlobal must work
     * before this class is first touched, and the value stays fixed after that; it prefixes every
     * command heading and the debug line in handleException.
     */
    private static final String ERROR_STRING = getI18NString("ADHOC_COMMAND_ERROR");
    private static final String SPACE = " ";
    /**
     * Together these give every detail message the shape "HEADING: LABEL value, LABEL value", with
     * SPACE between each label and its value.
     */
    private static final String COLON_SEPARATOR = ": ";
    private static final String COMMA_SEPARATOR = ", ";

    /**
     * Builds the error Strings of all the ADHOC commands, one per line, for debugging
     * @return The error Strings of all the commands
     **/
    public static String generateDebugADHOCCommands() {
        // Lists 21 command names in a fixed order, each passed through getADHOCCommandString, with
        // a newline only between entries so the result has no trailing newline; the list is
        // written out by hand, so a new command name appears here only once it is added.
        return new StringBuffer(getADHOCCommandString("GetFabricsList")).append("\n").
            append(getADHOCCommandString("GetFabricObject")).append("\n").
            append(getADHOCCommandString("GetFileList")).append("\n").
            append(getADHOCCommandString("GetTextFile")).append("\n").
            append(getADHOCCommandString("SaveTextFile")).append("\n").
            append(getADHOCCommandString("ApplyCfgToFab")).append("\n").
            append(getADHOCCommandString("CreatePartition")).append("\n").
            append(getADHOCCommandString("DeletePartition")).append("\n").
            append(getADHOCCommandString("UpgradePartitionMap")).append("\n").
            append(getADHOCCommandString("UpgradePartitionList")).append("\n").
            append(getADHOCCommandString("UpgradePartitionStripe")).append("\n").
            append(getADHOCCommandString("DowngradePartition")).append("\n").
            append(getADHOCCommandString("UpdateNodes")).append("\n").
            append(getADHOCCommandString("UpdatePartition")).append("\n").

            append(getADHOCCommandString("StartDiscovery")).append("\n").
            append(getADHOCCommandString("IsDiscoveryDone")).append("\n").
            append(getADHOCCommandString("StopDiscovery")).append("\n").
            append(getADHOCCommandString("GetDiscoveryData")).append("\n").
            append(getADHOCCommandString("AddNodeToFabric")).append("\n").
            append(getADHOCCommandString("RemNodeFromFabric")).append("\n").
            append(getADHOCCommandString("UpdateNodeProperties")).toString();
    }

    /**
     * Builds the error String for a particular command
     * @param commandName The name of the command which caused the exception
     * @return The full String to show to the user
     **/
    public static String getADHOCCommandString(String commandName) {
        // String.valueOf turns a null ERROR_STRING into the text "null", so the StringBuffer
        // constructor, which rejects null, cannot throw here; commandName is used as a resource
        // key and is not printed directly, so for GetFileList the result is the localised error
        // word, a space, then the text stored under GetFileList.
        return new StringBuffer(String.valueOf(ERROR_STRING)).append(SPACE).append(getI18NString(commandName)).toString();
    }

    /**
     * Called from handleException to get the error string for a particular exception
     * @param exception The exception that caused the error
     * @return A String to append to the command which caused the exception
     **/
    public static String getExceptionString(SMFmException exception) {
        // A null exception skips the switch and gets one fixed localised message with no data
        // values.
        if (exception != null) {
            int id = exception.getExceptionID();
            // The map is fetched for every ID, but only IDs 1 to 24 read it; values are cast to
            // String, so a non-String value under a used key throws ClassCastException, and a
            // missing key yields null, which StringBuffer.append writes as the text "null".
            Map data = exception.getDataValues();
            switch (id) {
            // ID 0 reads no data values; its detail is the exception's own default message after
            // the localised heading.
            case 0:
                return new StringBuffer(String.valueOf(getI18NString("FM_UNKNOWN_EX"))).append(COLON_SEPARATOR).
                    append(exception.getDefaultMessage()).toString();
            // Each data-bearing case follows one template: heading, COLON_SEPARATOR, then per
            // value its localised label, a space and the raw value, with COMMA_SEPARATOR between
            // pairs; for type "int" and parameter_name "size" this reads heading, ": ", TYPE
            // label, " int, ", PARAMETER_NAME label, " size".
            case 1:
                {
                    String type = (String)data.get("type");
                    String parameterName = (String)data.get("parameter_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_BAD_PARAMETER_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("TYPE")).append(SPACE).append(type).append(COMMA_SEPARATOR).
                        append(getI18NString("PARAMETER_NAME")).append(SPACE).append(parameterName).toString();
                }
            // ID 2 reports only the user name, while ID 3 adds the SC name and domain after it.
            case 2:
                {
                    String username = (String)data.get("username");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SECURITY_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("USERNAME")).append(SPACE).append(username).toString();
                }
            case 3:
                {
                    String username = (String)data.get("username");
                    String scName = (String)data.get("sc_name");
                    String scDomain = (String)data.get("sc_domain");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SC_SECURITY_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("USERNAME")).append(SPACE).append(username).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_DOMAIN")).append(SPACE).append(scDomain).toString();
                }
            // The SC-name-only layout is shared by IDs 4, 8, 19, 21, 22 and 23, which differ only
            // in their heading key.
            case 4:
                {
                    String scName = (String)data.get("sc_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SSC_SECURITY_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).toString();
                }
            // IDs 5, 10, 16, 17 and 24 share the layout that reports just the partition name.
            case 5:
                {
                    String partitionName = (String)data.get("partition_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_NO_SUCH_PARTITION_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).toString();
                }
            // IDs 6, 7, 11, 18 and 20 report the SC name followed by its domain, in that order.
            case 6:
                {
                    String scName = (String)data.get("sc_name");
                    String scDomain = (String)data.get("sc_domain");
                    return new StringBuffer(String.valueOf(getI18NString("FM_NO_SUCH_NODE_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_DOMAIN")).append(SPACE).append(scDomain).toString();
                }
            case 7:
                {
                    String scName = (String)data.get("sc_name");
                    String scDomain = (String)data.get("sc_domain");
                    return new StringBuffer(String.valueOf(getI18NString("FM_UNREACHABLE_NODE_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_DOMAIN")).append(SPACE).append(scDomain).toString();
                }
            case 8:
                {
                    String scName = (String)data.get("sc_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_UNREACHABLE_SWITCH_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).toString();
                }
            // ID 9 is the only case that reports the Solaris host name on its own.
            case 9:
                {
                    String solarisHostname = (String)data.get("solaris_hostname");
                    return new StringBuffer(String.valueOf(getI18NString("FM_UNREACHABLE_PROXY_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SOL_HOSTNAME")).append(SPACE).append(solarisHostname).toString();
                }
            case 10:
                {
                    String partitionName = (String)data.get("partition_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_DUPLICATE_PARTITION_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).toString();
                }
            case 11:
                {
                    String scName = (String)data.get("sc_name");
                    String scDomain = (String)data.get("sc_domain");
                    return new StringBuffer(String.valueOf(getI18NString("FM_DUPLICATE_NODE_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_DOMAIN")).append(SPACE).append(scDomain).toString();
                }
            // IDs 12 and 13 carry three values: the partition first, then the SC name and domain.
            case 12:
                {
                    String partitionName = (String)data.get("partition_name");
                    String scName = (String)data.get("sc_name");
                    String scDomain = (String)data.get("sc_domain");
                    return new StringBuffer(String.valueOf(getI18NString("FM_FAILED_NC_SLICE_ALLOC_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_DOMAIN")).append(SPACE).append(scDomain).toString();
                }
            case 13:
                {
                    String partitionName = (String)data.get("partition_name");
                    String scName = (String)data.get("sc_name");
                    String scDomain = (String)data.get("sc_domain");
                    return new StringBuffer(String.valueOf(getI18NString("FM_NO_SUCH_NC_SLICE_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_DOMAIN")).append(SPACE).append(scDomain).toString();
                }
            // IDs 14 and 15 pair the partition name with the Solaris host name.
            case 14:
                {
                    String partitionName = (String)data.get("partition_name");
                    String solarisHostname = (String)data.get("solaris_hostname");
                    return new StringBuffer(String.valueOf(getI18NString("FM_CONFIG_FAILED_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).append(COMMA_SEPARATOR).
                        append(getI18NString("SOL_HOSTNAME")).append(SPACE).append(solarisHostname).toString();
                }
            case 15:
                {
                    String partitionName = (String)data.get("partition_name");
                    String solarisHostname = (String)data.get("solaris_hostname");
                    return new StringBuffer(String.valueOf(getI18NString("FM_RSM_CONFIG_LOCKED_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).append(COMMA_SEPARATOR).
                        append(getI18NString("SOL_HOSTNAME")).append(SPACE).append(solarisHostname).toString();
                }
            case 16:
                {
                    String partitionName = (String)data.get("partition_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_ILLEGAL_DC_PART_SWITCH_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).toString();
                }
            case 17:
                {
                    String partitionName = (String)data.get("partition_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_ILLEGAL_RESERVE_WCIS_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).toString();
                }
            case 18:
                {
                    String scName = (String)data.get("sc_name");
                    String scDomain = (String)data.get("sc_domain");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SC_FM_NODE_ID_NOT_SET_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_DOMAIN")).append(SPACE).append(scDomain).toString();
                }
            case 19:
                {
                    String scName = (String)data.get("sc_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SSC_FM_NODE_ID_NOT_SET_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).toString();
                }
            case 20:
                {
                    String scName = (String)data.get("sc_name");
                    String scDomain = (String)data.get("sc_domain");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SC_ILLEGAL_ARGUMENT_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).append(COMMA_SEPARATOR).
                        append(getI18NString("SC_DOMAIN")).append(SPACE).append(scDomain).toString();
                }
            case 21:
                {
                    String scName = (String)data.get("sc_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SSC_ILLEGAL_ARGUMENT_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).toString();
                }
            case 22:
                {
                    String scName = (String)data.get("sc_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SC_VERSION_INCOMPATIBILITY_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).toString();
                }
            case 23:
                {
                    String scName = (String)data.get("sc_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_SSC_VERSION_INCOMPATIBILITY_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("SC_NAME")).append(SPACE).append(scName).toString();
                }
            case 24:
                {
                    String partitionName = (String)data.get("partition_name");
                    return new StringBuffer(String.valueOf(getI18NString("FM_INCOMPATIBLE_CONFIG_METHOD_EX"))).append(COLON_SEPARATOR).
                        append(getI18NString("PART_NAME")).append(SPACE).append(partitionName).toString();
                }
            // IDs 100 to 103 each map to one fixed localised message and never read the data map,
            // so their exceptions need no data values.
            case 100:
                return getI18NString("SUNMC_UNKNOWN_EX");
            case 101:
                return getI18NString("SUNMC_UNREACHABLE_FM_EX");
            case 102:
                return getI18NString("SUNMC_FAILED_PROBE_READ_EX");
            case 103:
                return getI18NString("SUNMC_INVALID_ARGS_EX");
            // Any other ID, such as 25 or 99, lands here, so a new exception ID shows only this
            // generic text until a case is added for it.
            default:
                return getI18NString("UNKNOWN_EX");
            }
        } else {
            // There is no exception to take a message from
            return getI18NString("UNKOWN_EXCEPTION");
        }
    }

    /**
     * This method is a wrapper for the SMFmConfGlobal.getI18NString method.
     * Done purely for convenience
     * @param str String to look up the I18N translation of in the resource bundle
     * @return The String in the applications current locale
     **/
    private static String getI18NString(String str) {
        // Every string this class shows passes through this lookup, keyed by whatever the caller
        // passes, such as a command name or one of the exception keys above.
        return SMFmConfGlobal.getI18NString(str);
    }

    /**
     * Handles a particular exception for a particular command
     * @param commandName The name of the command which caused this exception
     * @param exception The exception from WCI
     * @return The full String to show to the user
     **/
    public static String handleException(String commandName, SMFmException exception) {
        // The debug line uses the raw command name and the exception's getMessage text, while the
        // returned text localises the command name; the debug line is written before the returned
        // text is built.
        SMFmConfGlobal.DebugPrint(new StringBuffer(String.valueOf(ERROR_STRING)).append(commandName).append(":").append(exception.getMessage()).toString());
        // The result is the heading from getADHOCCommandString, ": ", then the detail from
        // getExceptionString; for DeletePartition failing with ID 5 on partition p1 it reads error
        // word, DeletePartition text, ": ", no-such-partition heading, ": ", partition label, "
        // p1".
        return new StringBuffer(getADHOCCommandString(commandName)).append(COLON_SEPARATOR).append(getExceptionString(exception)).toString();
    }

}
