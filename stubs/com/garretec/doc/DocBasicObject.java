/*
 * Stand-in for the native recognition SDK: a basic object a document session found in one image
 * (the document's content box, or a barcode).
 */
package com.garretec.doc;

public class DocBasicObject {
    private final DocBaseObjectInfo info;

    DocBasicObject(DocBaseObjectInfo info) {
        this.info = info;
    }

    public DocBaseObjectInfo GetBaseObjectInfo() { return info; }
}
