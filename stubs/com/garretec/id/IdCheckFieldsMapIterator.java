/*
 * Stand-in for the native recognition SDK: iterator over the check fields of an ID result, by
 * field name. See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.id;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class IdCheckFieldsMapIterator extends EntryIterator<IdCheckField> {
    IdCheckFieldsMapIterator(List<Map.Entry<String, IdCheckField>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public IdCheckField GetValue() { return value(); }

    public boolean Equals(IdCheckFieldsMapIterator other) { return same(other); }
}
