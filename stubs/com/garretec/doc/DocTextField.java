/*
 * Stand-in for the native recognition SDK: a text field of a found document.
 */
package com.garretec.doc;

import com.garretec.common.OcrString;

public class DocTextField {
    private final String value;
    private final DocBaseFieldInfo info;

    DocTextField(String name, String value) {
        this.value = value;
        this.info = new DocBaseFieldInfo(name, !value.isEmpty());
    }

    public OcrString GetOcrString() { return new OcrString(value); }

    public DocBaseFieldInfo GetBaseFieldInfo() { return info; }
}
