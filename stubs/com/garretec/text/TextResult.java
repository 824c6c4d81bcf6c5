/*
 * Stand-in for the native recognition SDK: the current result of a text session - its chunks in
 * the order they were found (see TextSession).
 */
package com.garretec.text;

import java.util.ArrayList;
import java.util.List;

public class TextResult {
    private final List<TextChunk> chunks;

    TextResult(List<TextChunk> chunks) {
        this.chunks = new ArrayList<>(chunks);
    }

    public int GetChunksCount() { return chunks.size(); }

    public TextChunk GetChunk(int i) { return chunks.get(i); }
}
