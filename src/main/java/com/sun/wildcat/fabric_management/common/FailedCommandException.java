/*
 * An FMException subtype with no added state. Each constructor passes its arguments unchanged to
 * FMException, so catch clauses can tell it apart.
 */
package com.sun.wildcat.fabric_management.common;

public class FailedCommandException extends FMException {

    public FailedCommandException() {
        super();
    }

    public FailedCommandException(String message) {
        super(message);
    }

    public FailedCommandException(String message, int id, String name) {
        super(message, id, name);
    }
}
