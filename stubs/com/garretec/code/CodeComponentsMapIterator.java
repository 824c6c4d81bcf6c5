/*
 * Stand-in for the native recognition SDK: iterator over the components of a code object (parts
 * of its image, as rectangles in that image). See common.EntryIterator for the Begin()/End() rule.
 */
package com.garretec.code;

import com.garretec.common.EntryIterator;
import com.garretec.common.Rectangle;

import java.util.List;
import java.util.Map;

public class CodeComponentsMapIterator extends EntryIterator<Rectangle> {
    CodeComponentsMapIterator(List<Map.Entry<String, Rectangle>> entries, int position) {
        super(entries, position);
    }

    public String GetKey() { return key(); }

    public Rectangle GetValue() { return value(); }

    public boolean Equals(CodeComponentsMapIterator other) { return same(other); }
}
