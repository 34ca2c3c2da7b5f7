/*
 * Holds a tag and two values that are set once by the constructor and are then only read through
 * the getters.
 */
package com.sun.wildcat.fabric_management.common;

import java.io.Serializable;

/**
 * A tagged pair of values, as read from a value_pair element.
 */
public class ValuePair implements Serializable {

    private String tag;
    private Object value1;
    private Object value2;

    /**
     * The values arrive as strings but are stored and returned as Object.
     */
    public ValuePair(String tag, String value1, String value2) {
        this.tag = tag;
        this.value1 = value1;
        this.value2 = value2;
    }

    public String getTag() {
        return tag;
    }

    public Object getValue1() {
        return value1;
    }

    public Object getValue2() {
        return value2;
    }
}
