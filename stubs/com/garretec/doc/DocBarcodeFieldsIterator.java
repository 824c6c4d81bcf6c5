/*
 * Stand-in for the native recognition SDK: iterator over the barcode fields of a document, by
 * field name. See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class DocBarcodeFieldsIterator extends EntryIterator<DocBarcodeField> {
    DocBarcodeFieldsIterator(List<Map.Entry<String, DocBarcodeField>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public DocBarcodeField GetField() { return value(); }

    public boolean Equals(DocBarcodeFieldsIterator other) { return same(other); }
}
