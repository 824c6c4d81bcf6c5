/*
 * Stand-in for the native recognition SDK: iterator over the text fields of an ID result, by
 * field name. See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.id;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class IdTextFieldsMapIterator extends EntryIterator<IdTextField> {
    IdTextFieldsMapIterator(List<Map.Entry<String, IdTextField>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public IdTextField GetValue() { return value(); }

    public boolean Equals(IdTextFieldsMapIterator other) { return same(other); }
}
