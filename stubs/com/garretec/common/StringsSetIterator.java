/*
 * Stand-in for the native recognition SDK: iterator over a set of strings (e.g. the languages a
 * text engine supports). See EntryIterator for the Begin()/End() rule; the value is the string.
 */
package com.garretec.common;

import java.util.List;
import java.util.Map;

public class StringsSetIterator extends EntryIterator<String> {
    public StringsSetIterator(List<? extends Map.Entry<String, String>> entries, int position) {
        super(entries, position);
    }

    public String GetValue() { return value(); }

    public boolean Equals(StringsSetIterator other) { return same(other); }
}
