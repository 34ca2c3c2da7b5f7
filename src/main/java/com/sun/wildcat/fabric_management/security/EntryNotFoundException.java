package com.sun.wildcat.fabric_management.security;

public class EntryNotFoundException extends java.lang.Exception
{
	public EntryNotFoundException()
	{}
	public EntryNotFoundException(String s)
	{// Call constructor of parent class
		super(s);
	}
}
