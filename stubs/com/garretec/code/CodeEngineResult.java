/*
 * Stand-in for the native recognition SDK: the current result of a code session - the objects
 * found so far, by key "<type>_<n>" in the order they were first found, and whether the session
 * is terminal (see CodeEngineSession).
 */
package com.garretec.code;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class CodeEngineResult {
    private final List<Map.Entry<String, CodeObject>> objects;
    private final boolean terminal;

    CodeEngineResult(Map<String, CodeObject> objects, boolean terminal) {
        this.objects = EntryIterator.snapshot(objects);
        this.terminal = terminal;
    }

    public boolean IsTerminal() { return terminal; }

    public int GetObjectCount() { return objects.size(); }

    public CodeObjectsMapIterator ObjectsBegin() { return new CodeObjectsMapIterator(objects, 0); }

    public CodeObjectsMapIterator ObjectsEnd() { return new CodeObjectsMapIterator(objects, objects.size()); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CodeEngineResult(terminal=").append(terminal).append(", objects:");
        for (Map.Entry<String, CodeObject> e : objects) sb.append(' ').append(e.getKey());
        return sb.append(')').toString();
    }
}
