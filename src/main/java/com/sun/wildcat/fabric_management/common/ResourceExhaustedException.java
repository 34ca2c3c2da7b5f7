package com.sun.wildcat.fabric_management.common;

/**
 * Thrown when a pool of IDs has no free value left.
 */
public class ResourceExhaustedException extends FMException {

    public ResourceExhaustedException(String message) {
        super(message);
    }
}
