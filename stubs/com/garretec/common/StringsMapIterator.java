/*
 * Stand-in for the native recognition SDK: iterator over a string-to-string map (settings,
 * attributes). See EntryIterator for the Begin()/End() rule.
 */
package com.garretec.common;

import java.util.List;
import java.util.Map;

public class StringsMapIterator extends EntryIterator<String> {
    public StringsMapIterator(List<? extends Map.Entry<String, String>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public String GetValue() { return value(); }

    public boolean Equals(StringsMapIterator other) { return same(other); }
}
