package com.sun.wildcat.fabric_management.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a command line against a set of valid flags.  A flag is an
 * argument starting with "-"; the argument that follows it, unless it is
 * a flag itself, is the flag's value.  Arguments that are not valid
 * flags, and values that follow no flag, are recorded as errant.
 */
public class CommandLineArgProc {

    private static final String FLAG_PREFIX = "-";
    private static final String BAD_FLAG_DEF_ERR = "Error invalid flag definition";

    private String[] validFlags;
    private String[] args;

    /**
     * Flags found on the command line mapped to their values, or to
     * null for flags without a value.
     */
    private Map flagValues = new HashMap();
    private List errantFlags = new ArrayList();

    /**
     * @param validFlags   The flags accepted on the command line
     * @param args         The command line
     *
     * @exception InvalidFlagException  If a valid flag does not start with "-"
     */
    public CommandLineArgProc(String[] validFlags, String[] args)
	throws InvalidFlagException {

	if (validFlags == null) {
	    throw new InvalidFlagException(BAD_FLAG_DEF_ERR);
	}
	for (int i = 0; i < validFlags.length; i++) {
	    if (validFlags[i] == null || !validFlags[i].startsWith(FLAG_PREFIX)) {
		throw new InvalidFlagException(new StringBuffer(BAD_FLAG_DEF_ERR)
					       .append(" ").append(validFlags[i])
					       .toString());
	    }
	}
	this.validFlags = validFlags;
	this.args = (args == null) ? new String[0] : args;
    }

    /**
     * Returns the value of the flag, null if the flag has none or is
     * not present.
     */
    public String getFlagValue(String flag) {
	return (String)flagValues.get(flag);
    }

    /**
     * Returns the errant arguments (String) found by processArgs().
     */
    public List getErrantFlags() {
	return errantFlags;
    }

    public boolean flagPresent(String flag) {
	return flagValues.containsKey(flag);
    }

    public boolean hasErrors() {
	return errantFlags.size() > 0;
    }

    private boolean isValidFlag(String flag) {
	for (int i = 0; i < validFlags.length; i++) {
	    if (validFlags[i].equals(flag)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Parse the command line given to the constructor.
     */
    public void processArgs() {
	flagValues.clear();
	errantFlags.clear();
	for (int i = 0; i < args.length; i++) {
	    String arg = args[i];
	    if (arg.startsWith(FLAG_PREFIX) && isValidFlag(arg)) {
		String value = null;
		if ((i + 1 < args.length) && !args[i + 1].startsWith(FLAG_PREFIX)) {
		    value = args[++i];
		}
		flagValues.put(arg, value);
	    } else {
		errantFlags.add(arg);
	    }
	}
    }
}
