/*
 * Stand-in for the native recognition SDK: a field of a recognised code object. It has a text
 * (OCR) representation when its value is readable text; its binary representation is always the
 * raw bytes.
 */
package com.garretec.code;

import com.garretec.common.ByteString;
import com.garretec.common.OcrString;

import java.nio.charset.StandardCharsets;

public class CodeField {
    private final String name;
    private final String text;
    private final byte[] bytes;
    private final boolean hasText;
    private final boolean accepted;

    CodeField(String name, String text, byte[] bytes, boolean hasText, boolean accepted) {
        this.name = name;
        this.text = text == null ? "" : text;
        this.bytes = bytes != null ? bytes : this.text.getBytes(StandardCharsets.UTF_8);
        this.hasText = hasText;
        this.accepted = accepted;
    }

    public String Name() { return name; }

    public boolean IsAccepted() { return accepted; }

    public boolean HasOcrStringRepresentation() { return hasText; }

    public OcrString GetOcrString() {
        if (!hasText) throw new IllegalStateException("field \"" + name + "\" has no text representation");
        return new OcrString(text);
    }

    public ByteString GetBinaryRepresentation() { return new ByteString(bytes); }
}
