/*
 * Stand-in for the native recognition SDK: iterator over the fields of a code object, by field
 * name. See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.code;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class CodeFieldsMapIterator extends EntryIterator<CodeField> {
    CodeFieldsMapIterator(List<Map.Entry<String, CodeField>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public CodeField GetValue() { return value(); }

    public boolean Equals(CodeFieldsMapIterator other) { return same(other); }
}
