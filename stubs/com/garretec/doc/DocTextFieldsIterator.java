/*
 * Stand-in for the native recognition SDK: iterator over the text fields of a document, by
 * field name. See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class DocTextFieldsIterator extends EntryIterator<DocTextField> {
    DocTextFieldsIterator(List<Map.Entry<String, DocTextField>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public DocTextField GetField() { return value(); }

    public boolean Equals(DocTextFieldsIterator other) { return same(other); }
}
