/*
 * Stand-in for the native recognition SDK: a string handed out by the engine.
 */
package com.garretec.common;

public class MutableString {
    private final String value;

    public MutableString(String value) {
        this.value = value == null ? "" : value;
    }

    public String GetCStr() { return value; }

    @Override
    public String toString() { return value; }
}
