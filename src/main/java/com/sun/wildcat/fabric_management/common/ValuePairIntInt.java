package com.sun.wildcat.fabric_management.common;

/**
 * A tagged pair of int values, such as a (wnode, cnode) mapping.
 */
public class ValuePairIntInt extends ValuePair {

    private int intValue1;
    private int intValue2;

    public ValuePairIntInt(int value1, int value2) {
        this(null, value1, value2);
    }

    public ValuePairIntInt(String tag, int value1, int value2) {
        super(tag, String.valueOf(value1), String.valueOf(value2));
        intValue1 = value1;
        intValue2 = value2;
    }

    public int getIntValue1() {
        return intValue1;
    }

    public int getIntValue2() {
        return intValue2;
    }
}
