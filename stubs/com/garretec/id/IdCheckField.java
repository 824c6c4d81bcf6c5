/*
 * Stand-in for the native recognition SDK: a forensic check field of an ID result.
 */
package com.garretec.id;

public class IdCheckField {
    private final IdCheckStatus value;
    private final IdBaseFieldInfo info;

    IdCheckField(IdCheckStatus value, IdBaseFieldInfo info) {
        this.value = value;
        this.info = info;
    }

    public IdCheckStatus GetValue() { return value; }

    public IdBaseFieldInfo GetBaseFieldInfo() { return info; }
}
