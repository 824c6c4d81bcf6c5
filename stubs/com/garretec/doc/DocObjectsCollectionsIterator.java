/*
 * Stand-in for the native recognition SDK: iterator over the objects collections of a graphical
 * structure. See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class DocObjectsCollectionsIterator extends EntryIterator<DocObjectsCollection> {
    DocObjectsCollectionsIterator(List<Map.Entry<String, DocObjectsCollection>> entries, int position) {
        super(entries, position);
    }

    public DocObjectsCollection GetObjectsCollection() { return value(); }

    public boolean Equals(DocObjectsCollectionsIterator other) { return same(other); }
}
