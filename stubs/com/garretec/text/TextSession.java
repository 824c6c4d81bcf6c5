/*
 * Stand-in for the native recognition SDK: a text session. Rule by which it reads text: the text
 * of an image is the payload of the barcodes ZXing decodes in it (see common.Scene), and each
 * non-empty line of a payload is one chunk. A line read already (in this or an earlier image) is
 * not repeated. An image without barcodes adds nothing; nothing found means no chunks.
 */
package com.garretec.text;

import com.garretec.common.Barcode;
import com.garretec.common.Image;
import com.garretec.common.Scene;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TextSession {
    private final Set<String> lines = new LinkedHashSet<>();
    private boolean deleted;

    TextSession() {}

    public synchronized void ProcessImage(Image image) {
        if (deleted) throw new IllegalStateException("the session was deleted");
        for (Barcode b : Scene.of(image).barcodes(null))
            if (b.isText()) lines.addAll(b.lines());
    }

    public synchronized TextResult GetCurrentResult() {
        if (deleted) throw new IllegalStateException("the session was deleted");
        List<TextChunk> chunks = new ArrayList<>();
        for (String line : lines) chunks.add(new TextChunk(line));
        return new TextResult(chunks);
    }

    public synchronized void delete() {
        deleted = true;
        lines.clear();
    }
}
