/*
 * Pool of free integers handed out last in, first out. The constructor pushes end down to start,
 * so the first take returns start.
 */
package com.sun.wildcat.fabric_management.common;

import java.util.ArrayList;
import java.util.List;

public class IntegerResource {
    private List resourceList;
	private static final String RESOURCE_ERR = "Error, Integer resource exhausted";

    public IntegerResource(int start, int end){
        resourceList = new ArrayList();
        for(int i=end; i >= start ; i--) resourceList.add(new Integer(i));
    }

    public boolean freeResource(int value){
        // A freed value goes on top and is the next one taken; values outside the range or already
        // present are still added.
        return (resourceList.add(new Integer(value)));
    }

    public boolean removeResource(int value){
        return (resourceList.remove(new Integer(value)));
    }

    public int takeNextResource() throws ResourceExhaustedException{
		int top = resourceList.size() - 1 ;
		if( top < 0 ) throw new ResourceExhaustedException (RESOURCE_ERR);
		int result = ((Integer)resourceList.remove( top )).intValue() ;
        return result;
    }
}
