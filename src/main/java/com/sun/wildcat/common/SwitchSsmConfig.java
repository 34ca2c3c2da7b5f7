/*
 * Serializable configuration with no fields: writeObject ignores its argument, and readObject
 * always returns null.
 */
package com.sun.wildcat.common;

import java.io.IOException;
import java.io.Serializable;

/*
 * Placeholder switch configuration; carries no data.
 */
public class SwitchSsmConfig implements Serializable {
    private static final long serialVersionUID = 1;

    public final void writeObject(Object obj) 
	throws IOException {
    }

    public Object readObject() 
	throws ClassNotFoundException, IOException {
	return null;
    }
}
