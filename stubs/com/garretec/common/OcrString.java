/*
 * Stand-in for the native recognition SDK: a recognised string. The stand-in reads its strings
 * from decoded barcodes, so there is exactly one reading: GetFirstString() is the whole string.
 */
package com.garretec.common;

public class OcrString {
    private final String value;

    public OcrString(String value) {
        this.value = value == null ? "" : value;
    }

    public MutableString GetFirstString() { return new MutableString(value); }

    @Override
    public String toString() { return value; }
}
