/*
 * Stand-in for the native recognition SDK: what every ID result field carries besides its value -
 * whether it is accepted, and string attributes (e.g. "source" = the barcode symbology it came from).
 */
package com.garretec.id;

import com.garretec.common.EntryIterator;
import com.garretec.common.StringsMapIterator;

import java.util.List;
import java.util.Map;

public class IdBaseFieldInfo {
    private final boolean accepted;
    private final List<Map.Entry<String, String>> attributes;

    IdBaseFieldInfo(boolean accepted, Map<String, String> attributes) {
        this.accepted = accepted;
        this.attributes = EntryIterator.snapshot(attributes);
    }

    public boolean GetIsAccepted() { return accepted; }

    public StringsMapIterator AttributesBegin() { return new StringsMapIterator(attributes, 0); }

    public StringsMapIterator AttributesEnd() { return new StringsMapIterator(attributes, attributes.size()); }
}
