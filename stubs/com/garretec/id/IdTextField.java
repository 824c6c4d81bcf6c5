/*
 * Stand-in for the native recognition SDK: a text field of an ID result.
 */
package com.garretec.id;

import com.garretec.common.OcrString;

public class IdTextField {
    private final OcrString value;
    private final IdBaseFieldInfo info;

    IdTextField(String value, IdBaseFieldInfo info) {
        this.value = new OcrString(value);
        this.info = info;
    }

    public OcrString GetValue() { return value; }

    public IdBaseFieldInfo GetBaseFieldInfo() { return info; }
}
