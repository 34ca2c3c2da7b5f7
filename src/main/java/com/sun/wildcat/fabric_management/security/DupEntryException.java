package com.sun.wildcat.fabric_management.security;

public class DupEntryException extends java.lang.Exception
{
	public DupEntryException()
	{}
	public DupEntryException(String s)
	{// Call constructor of parent class
		super(s);
	}
}
