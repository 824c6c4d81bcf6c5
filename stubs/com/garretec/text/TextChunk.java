/*
 * Stand-in for the native recognition SDK: one recognised piece of text (a line).
 */
package com.garretec.text;

import com.garretec.common.OcrString;

public class TextChunk {
    private final String text;

    TextChunk(String text) {
        this.text = text;
    }

    public OcrString GetOcrString() { return new OcrString(text); }
}
