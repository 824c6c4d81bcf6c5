/*
 * Stand-in for the native recognition SDK: the basic objects found in one processed image; the
 * frame ID is the image's index in the session (from 0).
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class DocObjectsCollection {
    private final int frameId;
    private final List<Map.Entry<String, DocBasicObject>> objects;

    DocObjectsCollection(int frameId, Map<String, DocBasicObject> objects) {
        this.frameId = frameId;
        this.objects = EntryIterator.snapshot(objects);
    }

    public int GetFrameID() { return frameId; }

    public DocBasicObjectsIterator BasicObjectsBegin() { return new DocBasicObjectsIterator(objects, 0); }

    public DocBasicObjectsIterator BasicObjectsEnd() { return new DocBasicObjectsIterator(objects, objects.size()); }
}
