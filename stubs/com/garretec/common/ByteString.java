/*
 * Stand-in for the native recognition SDK: raw bytes of a recognised field (e.g. the payload
 * bytes of a barcode), readable as base64 text.
 */
package com.garretec.common;

public class ByteString {
    private final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes.clone();
    }

    public MutableString GetBase64String() { return new MutableString(android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)); }
}
