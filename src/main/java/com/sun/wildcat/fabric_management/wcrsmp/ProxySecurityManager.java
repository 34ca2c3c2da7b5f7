package com.sun.wildcat.fabric_management.wcrsmp;

import com.sun.wildcat.common.SecurityCredential;
import com.sun.wildcat.fabric_management.security.SecurityManagerCL;

/**
* This class is only used for use by RP.
*
*/
public class ProxySecurityManager extends SecurityManagerCL {

  private RPNative rpn;

  public ProxySecurityManager(RPNative rpNative) {
        rpn=rpNative;
  }

  /**
   * Quick way to only use one
   * function for security checking
   */
  public boolean isValid(SecurityCredential cred) {
	try {

        	if (!super.isValid(cred)) {
			return false;
		}
		String userName=cred.getUsername();
		String passwd=cred.getPasswd();
        	return (rpn.validateUser(userName,passwd));

	} catch (Exception e) {
		e.printStackTrace();
	}
	return false;
  }
}
