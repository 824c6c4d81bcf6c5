/*
 * Small static helpers: error and size texts for the UI, and reading a content URI.
 */
package com.garretec.vision.helpers;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class Helper {
    /**
     * For example, an IOException with message "x" gives "IOException: x"; a null message prints
     * as "null".
     */
    public static String printException(Throwable e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    /**
     * Integer division truncates, so 1536 bytes gives "1KB". Locale.US keeps the digits ASCII.
     */
    public static String printBundleSize(int bytes) {
        return String.format(Locale.US, "%dKB", bytes / 1024);
    }

    public static byte[] loadFile(Context context, Uri uri) throws Exception {
        // try-with-resources closes the stream even when reading throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream from the resolver is reported as an exception rather than returned.
            if (in == null) {
                throw new Exception("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The stream is copied in chunks of up to 8 KB until read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
