/*
 * Checked exception that carries only an optional message.
 */
package com.sun.wildcat.fabric_management.common;

public class InvalidFlagException extends Exception{

    public InvalidFlagException(){
	super();
    }
    public InvalidFlagException(String message){
	super(message);
    }
}
