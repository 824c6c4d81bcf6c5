/*
 * Stand-in for the native recognition SDK: what a document session found where - one objects
 * collection per processed image, in processing order.
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class DocGraphicalStructure {
    private final List<Map.Entry<String, DocObjectsCollection>> collections;

    DocGraphicalStructure(Map<String, DocObjectsCollection> collections) {
        this.collections = EntryIterator.snapshot(collections);
    }

    public DocObjectsCollectionsIterator ObjectsCollectionsBegin() { return new DocObjectsCollectionsIterator(collections, 0); }

    public DocObjectsCollectionsIterator ObjectsCollectionsEnd() { return new DocObjectsCollectionsIterator(collections, collections.size()); }
}
