/*
 * Stand-in for the native recognition SDK: a barcode of a found document, with its decoded text
 * and (attribute "type") its symbology.
 */
package com.garretec.doc;

import com.garretec.common.MutableString;

public class DocBarcodeField {
    private final String decoded;
    private final DocBaseFieldInfo info;

    DocBarcodeField(String name, String decoded) {
        this.decoded = decoded;
        this.info = new DocBaseFieldInfo(name, !decoded.isEmpty());
    }

    public MutableString GetDecodedString() { return new MutableString(decoded); }

    public DocBaseFieldInfo GetBaseFieldInfo() { return info; }
}
