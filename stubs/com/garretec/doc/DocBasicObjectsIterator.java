/*
 * Stand-in for the native recognition SDK: iterator over the basic objects of an objects
 * collection. See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class DocBasicObjectsIterator extends EntryIterator<DocBasicObject> {
    DocBasicObjectsIterator(List<Map.Entry<String, DocBasicObject>> entries, int position) {
        super(entries, position);
    }

    public DocBasicObject GetBasicObject() { return value(); }

    public boolean Equals(DocBasicObjectsIterator other) { return same(other); }
}
