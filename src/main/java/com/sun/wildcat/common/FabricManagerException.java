package com.sun.wildcat.common;

/*
** Exceptions thrown by the system controller and switch services to
** the fabric manager.
*/

public class FabricManagerException extends SunFireLinkException {

    public FabricManagerException(String msg, int id) {
	super(msg, id);
    }
}
