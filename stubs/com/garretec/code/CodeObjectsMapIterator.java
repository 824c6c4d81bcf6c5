/*
 * Stand-in for the native recognition SDK: iterator over the objects of a code result, by object
 * key ("<type>_<n>"). See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.code;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class CodeObjectsMapIterator extends EntryIterator<CodeObject> {
    CodeObjectsMapIterator(List<Map.Entry<String, CodeObject>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public CodeObject GetValue() { return value(); }

    public boolean Equals(CodeObjectsMapIterator other) { return same(other); }
}
