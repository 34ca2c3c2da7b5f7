package com.sun.wildcat.fabric_management.common;

/**
 * Client view of a WCI of a fabric member.
 */
public interface WciDataInterface {
}
