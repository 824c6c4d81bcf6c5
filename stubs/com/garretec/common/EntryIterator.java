/*
 * Stand-in for the native recognition SDK (helper, not an SDK class of its own): the common part
 * of the SDK's Begin()/End() iterators. An iterator walks a fixed list of (key, value) entries;
 * two iterators are Equal when they walk the same list and stand at the same position, so
 * "it.Equals(x.End())" ends a loop after the last entry. The typed iterators of each package
 * extend it and add GetKey()/GetValue()/Equals() with their own types.
 */
package com.garretec.common;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class EntryIterator<V> {
    private final List<? extends Map.Entry<String, ? extends V>> entries;
    private int position;

    protected EntryIterator(List<? extends Map.Entry<String, ? extends V>> entries, int position) {
        this.entries = entries;
        this.position = position;
    }

    /**
     * A fixed snapshot of a map's entries. An owner hands the same snapshot to its Begin() and
     * End() iterators (and makes a new one only after it changes), so they can meet.
     */
    public static <V> List<Map.Entry<String, V>> snapshot(Map<String, ? extends V> map) {
        List<Map.Entry<String, V>> list = new ArrayList<>();
        for (Map.Entry<String, ? extends V> e : map.entrySet())
            list.add(new AbstractMap.SimpleImmutableEntry<String, V>(e.getKey(), e.getValue()));
        return Collections.unmodifiableList(list);
    }

    /** A fixed snapshot of a set of strings, each string being both key and value. */
    public static List<Map.Entry<String, String>> snapshot(Collection<String> values) {
        List<Map.Entry<String, String>> list = new ArrayList<>();
        for (String v : values) list.add(new AbstractMap.SimpleImmutableEntry<>(v, v));
        return Collections.unmodifiableList(list);
    }

    protected final String key() { return entry().getKey(); }

    protected final V value() { return entry().getValue(); }

    protected final boolean same(EntryIterator<?> other) {
        return other != null && other.entries == entries && other.position == position;
    }

    public void Advance() {
        if (position >= entries.size()) throw new IllegalStateException("iterator is already at the end");
        position++;
    }

    private Map.Entry<String, ? extends V> entry() {
        if (position >= entries.size()) throw new IllegalStateException("iterator is at the end");
        return entries.get(position);
    }
}
