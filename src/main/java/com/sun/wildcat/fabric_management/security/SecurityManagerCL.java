/*
 * Accepts a credential when the operating system's groups command lists sfladmin for that user
 * and, if a password has been set, the supplied password matches. getGroups runs the command,
 * reads one output line and splits it into names, which userValid then searches. Any failure along
 * the way leaves the group list null and the credential rejected. main runs a manual check against
 * a few sample user names.
 */
package com.sun.wildcat.fabric_management.security;

import com.sun.wildcat.common.SecurityCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class SecurityManagerCL implements SecurityManagerIntf {
	private static final String COMMAND = "groups";
	private static final String GROUP = "sfladmin";
	private String password = null;
	public SecurityManagerCL() {
	}

	private String[] getGroups(String userName) {
		// user name passed as a single argument so it cannot add further arguments
		final String[] cmd = { COMMAND, userName };
		String[] groups = null;
		String output = null;
		BufferedReader buf = null;
		Process proc = null;

		try {
			// The command runs to completion before its first output line is read; only that line
			// is parsed.
			proc = Runtime.getRuntime().exec(cmd);
			buf = new BufferedReader(new InputStreamReader(proc
					.getInputStream()));
			proc.waitFor();
			output = buf.readLine();
			groups = parseOutput(output);
		} catch (Exception e) {
			System.out.println ("Could not retrieve group data for: " + userName + " " + 
                        e.getMessage());
		} finally {
			// Close and destroy run even after a failure; a null buf throws here and is swallowed
			// by the empty catch.
			try {
				buf.close();
			} catch (Exception e) {
			}
			if (proc != null) {
				try {
					proc.getErrorStream().close();
				} catch (Exception e) {
				}
				try {
					proc.getOutputStream().close();
				} catch (Exception e) {
				}
				proc.destroy();
			}
		}
		return groups;
	}

	public boolean isValid(SecurityCredential cred) {
		boolean result = false;
		try {
			String userName = cred.getUsername();
			String groupNames[] = getGroups(userName);
			if (userValid(groupNames)) {
				result = true;
			}
			// A mismatched password turns a group member's acceptance into a rejection, but a
			// matching password alone never grants access.
			if (password != null) {
				if (!password.equals(cred.getPasswd())) {
					result = false;
				}
			}
		} catch (Exception e) {
			System.out.println ("Could not validate credential. " 
                        + e.getMessage());
		}

		return result;
	}

	/**
	 * Needs a user name in args[0]; prints that user's groups, then the validity of each sample
	 * user.
	 */
	public static void main(String args[]) {
		SecurityManagerCL secMgr = new SecurityManagerCL();
		String groups[] = secMgr.getGroups(args[0]);
		for (int i = 0; i < groups.length; i++) {
			System.out.print(groups[i]);
			if (i < groups.length - 1)
				System.out.print(", ");
		}
		System.out.println();
		System.out.println();
		SecurityCredential cred = new SecurityCredential();

		cred.setUsername("usera");
		System.out
				.println(cred.getUsername() + " is valid: " + secMgr.isValid(cred));

		cred.setUsername("crap");
		System.out
				.println(cred.getUsername() + " is valid: " + secMgr.isValid(cred));

		cred.setUsername("userb");
		System.out
				.println(cred.getUsername() + " is valid: " + secMgr.isValid(cred));

		cred.setUsername("userc");
		System.out
				.println(cred.getUsername() + " is valid: " + secMgr.isValid(cred));

		cred.setUsername("noonespecial");
		System.out
				.println(cred.getUsername() + " is valid: " + secMgr.isValid(cred));
	}

	/**
	 * Splits on whitespace: "staff  sfladmin" gives {"staff", "sfladmin"}. No output line gives an
	 * empty array, which no user passes.
	 */
	private String[] parseOutput(String groupStr) {
		if (groupStr == null) { 
			return new String[0];
		}
		StringTokenizer tokens = new StringTokenizer(groupStr);
		String[] groups = new String[tokens.countTokens()];
		int i = 0;
		while (tokens.hasMoreTokens()) {
			groups[i] = tokens.nextToken().trim();
			i++;
		}
		return groups;
	}

	public void setPassword(String newPassword) {
		password = newPassword;
	}

	/**
	 * Exact, case-sensitive match against sfladmin.
	 */
	private boolean userValid(String[] groupNames) {
		boolean result = false;

                if ( groupNames == null ) {
                    return result;
                }

		for (int i = 0; i < groupNames.length; i++) {
			if (GROUP.equals(groupNames[i])) {
				result = true;
				break;
			}
		}
		return result;
	}
}
