/*
 * Stand-in for the native recognition SDK: iterator over the documents of a document result.
 * See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class DocDocumentsIterator extends EntryIterator<DocDocument> {
    DocDocumentsIterator(List<Map.Entry<String, DocDocument>> entries, int position) {
        super(entries, position);
    }

    public DocDocument GetDocument() { return value(); }

    public boolean Equals(DocDocumentsIterator other) { return same(other); }
}
