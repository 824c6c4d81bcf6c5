/*
 * Stand-in for the native recognition SDK: iterator over the image fields of an ID result, by
 * field name. See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.id;

import com.garretec.common.EntryIterator;

import java.util.List;
import java.util.Map;

public class IdImageFieldsMapIterator extends EntryIterator<IdImageField> {
    IdImageFieldsMapIterator(List<Map.Entry<String, IdImageField>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public IdImageField GetValue() { return value(); }

    public boolean Equals(IdImageFieldsMapIterator other) { return same(other); }
}
