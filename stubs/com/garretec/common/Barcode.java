/*
 * Stand-in for the native recognition SDK (helper, not an SDK class of its own): one barcode that
 * ZXing decoded in an image (see Scene.barcodes), with the SDK's name of its symbology, its text,
 * its payload bytes, its quadrangle and bounding box in image pixels.
 *
 * Data carried by a barcode: the engines read document data from the payload when it is written
 * as "key=value" lines (see fields()); "\n" inside a value stands for a line break and "\\" for a
 * backslash, so a two-line MRZ fits on one line.
 */
package com.garretec.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Barcode {
    /** The symbologies the stand-in reads, by their SDK names (EAN-13 and UPC-A are one type). */
    public static final List<String> SYMBOLOGIES = Collections.unmodifiableList(Arrays.asList(
            "AZTEC", "CODABAR", "CODE_39", "CODE_93", "CODE_128", "DATA_MATRIX",
            "EAN_8", "EAN_13_UPC_A", "ITF", "PDF_417", "QR_CODE", "UPC_E"));

    private final String type;
    private final String text;
    private final byte[] bytes;
    private final Quadrangle quad;
    private final Rectangle box;

    Barcode(String type, String text, byte[] bytes, Quadrangle quad, Rectangle box) {
        this.type = type;
        this.text = text == null ? "" : text;
        this.bytes = bytes;
        this.quad = quad;
        this.box = box;
    }

    public String type() { return type; }

    public String text() { return text; }

    public byte[] bytes() { return bytes.clone(); }

    public Quadrangle quad() { return quad; }

    public Rectangle box() { return box; }

    /** True when the payload is readable text: not empty, no control characters other than line breaks and tabs. */
    public boolean isText() {
        if (text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t') return false;
        }
        return true;
    }

    /** The payload's lines, without line-break characters and without empty lines. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (String line : text.split("\r\n|\r|\n")) if (!line.trim().isEmpty()) out.add(line);
        return out;
    }

    /**
     * The payload's "key=value" lines in order (key trimmed, value unescaped: "\n" is a line
     * break, "\\" a backslash). Lines without '=' or with an empty key are not fields.
     */
    public Map<String, String> fields() {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : lines()) {
            int eq = line.indexOf('=');
            if (eq <= 0) continue;
            String key = line.substring(0, eq).trim();
            if (key.isEmpty()) continue;
            out.put(key, unescape(line.substring(eq + 1)));
        }
        return out;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(i + 1);
                if (n == 'n') { sb.append('\n'); i++; continue; }
                if (n == '\\') { sb.append('\\'); i++; continue; }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    public String toString() { return type + " \"" + text + "\" at " + box; }
}
