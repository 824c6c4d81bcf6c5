/*
 * Stand-in for the native recognition SDK (helper, not an SDK class of its own): the byte codecs
 * Image needs, in plain Java (no javax.imageio, no android.*):
 *  - base64 (standard alphabet, '=' padding; whitespace is skipped when decoding);
 *  - PNG writer: 8-bit RGBA, one IDAT, filter 0 per row; real PNG files, which Android's
 *    BitmapFactory decodes;
 *  - PNG reader: non-interlaced files of any colour type and bit depth 1..16 (palette
 *    transparency honoured);
 *  - JPEG: see JpegDecoder.
 */
package com.garretec.common;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

final class Codecs {
    private Codecs() {}

    // ---------------------------------------------------------------- base64

    private static final char[] B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    static String base64Encode(byte[] data) {
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xFF;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xFF : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
            int n = (b0 << 16) | (b1 << 8) | b2;
            sb.append(B64[(n >> 18) & 63]).append(B64[(n >> 12) & 63]);
            sb.append(i + 1 < data.length ? B64[(n >> 6) & 63] : '=');
            sb.append(i + 2 < data.length ? B64[n & 63] : '=');
        }
        return sb.toString();
    }

    static byte[] base64Decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
        int acc = 0, bits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int v;
            if (c >= 'A' && c <= 'Z') v = c - 'A';
            else if (c >= 'a' && c <= 'z') v = c - 'a' + 26;
            else if (c >= '0' && c <= '9') v = c - '0' + 52;
            else if (c == '+' || c == '-') v = 62;
            else if (c == '/' || c == '_') v = 63;
            else if (c == '=') break;
            else if (Character.isWhitespace(c)) continue;
            else throw new IllegalArgumentException("not base64: character '" + c + "' at " + i);
            acc = (acc << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((acc >> bits) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- PNG

    private static final byte[] PNG_SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    static boolean isPng(byte[] d) {
        if (d.length < 8) return false;
        for (int i = 0; i < 8; i++) if (d[i] != PNG_SIGNATURE[i]) return false;
        return true;
    }

    static byte[] encodePng(int width, int height, byte[] rgba) {
        int rowBytes = width * 4;
        byte[] raw = new byte[(rowBytes + 1) * height];
        for (int y = 0; y < height; y++) {
            raw[y * (rowBytes + 1)] = 0; // filter type None
            System.arraycopy(rgba, y * rowBytes, raw, y * (rowBytes + 1) + 1, rowBytes);
        }
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PNG_SIGNATURE, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 6;  // colour type RGBA
        writeChunk(out, "IHDR", ihdr);
        writeChunk(out, "IDAT", z.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static int getInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    /** Decodes a PNG file into an Image (RGBA). */
    static Image decodePng(byte[] d) {
        int pos = 8;
        int width = 0, height = 0, depth = 0, colourType = -1, interlace = 0;
        byte[] palette = null, paletteAlpha = null;
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (pos + 8 <= d.length) {
            int len = getInt(d, pos);
            String type = new String(d, pos + 4, 4, StandardCharsets.US_ASCII);
            int data = pos + 8;
            if (len < 0 || data + len > d.length) throw new IllegalArgumentException("PNG: truncated chunk " + type);
            switch (type) {
                case "IHDR":
                    width = getInt(d, data);
                    height = getInt(d, data + 4);
                    depth = d[data + 8] & 0xFF;
                    colourType = d[data + 9] & 0xFF;
                    interlace = d[data + 12] & 0xFF;
                    break;
                case "PLTE":
                    palette = java.util.Arrays.copyOfRange(d, data, data + len);
                    break;
                case "tRNS":
                    paletteAlpha = java.util.Arrays.copyOfRange(d, data, data + len);
                    break;
                case "IDAT":
                    idat.write(d, data, len);
                    break;
                default:
                    break;
            }
            pos = data + len + 4;
            if (type.equals("IEND")) break;
        }
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("PNG: no image header");
        if (interlace != 0) throw new IllegalArgumentException("PNG: interlaced files are not supported");
        int channels;
        switch (colourType) {
            case 0: channels = 1; break;
            case 2: channels = 3; break;
            case 3: channels = 1; break;
            case 4: channels = 2; break;
            case 6: channels = 4; break;
            default: throw new IllegalArgumentException("PNG: colour type " + colourType);
        }
        if (colourType == 3 && palette == null) throw new IllegalArgumentException("PNG: palette missing");
        int bitsPerPixel = channels * depth;
        int rowBytes = (width * bitsPerPixel + 7) / 8;
        int filterStep = Math.max(1, bitsPerPixel / 8);

        byte[] raw = new byte[(rowBytes + 1) * height];
        Inflater inflater = new Inflater();
        inflater.setInput(idat.toByteArray());
        try {
            int got = 0;
            while (got < raw.length) {
                int n = inflater.inflate(raw, got, raw.length - got);
                if (n == 0 && (inflater.finished() || inflater.needsInput())) break;
                got += n;
            }
            if (got < raw.length) throw new IllegalArgumentException("PNG: image data is short");
        } catch (DataFormatException e) {
            throw new IllegalArgumentException("PNG: bad image data", e);
        } finally {
            inflater.end();
        }

        byte[] prev = new byte[rowBytes];
        byte[] cur = new byte[rowBytes];
        byte[] rgba = new byte[width * height * 4];
        int maxSample = (1 << depth) - 1;
        for (int y = 0; y < height; y++) {
            int filter = raw[y * (rowBytes + 1)] & 0xFF;
            System.arraycopy(raw, y * (rowBytes + 1) + 1, cur, 0, rowBytes);
            for (int i = 0; i < rowBytes; i++) {
                int a = i >= filterStep ? cur[i - filterStep] & 0xFF : 0;
                int b = prev[i] & 0xFF;
                int c = i >= filterStep ? prev[i - filterStep] & 0xFF : 0;
                int x = cur[i] & 0xFF;
                switch (filter) {
                    case 0: break;
                    case 1: x += a; break;
                    case 2: x += b; break;
                    case 3: x += (a + b) >> 1; break;
                    case 4: {
                        int p = a + b - c, pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
                        x += (pa <= pb && pa <= pc) ? a : (pb <= pc ? b : c);
                        break;
                    }
                    default: throw new IllegalArgumentException("PNG: filter " + filter);
                }
                cur[i] = (byte) x;
            }
            for (int px = 0; px < width; px++) {
                int[] s = new int[channels];
                for (int ch = 0; ch < channels; ch++) s[ch] = sample(cur, px * channels + ch, depth);
                int o = (y * width + px) * 4;
                int r, g, bl, al = 255;
                if (colourType == 3) {
                    int idx = s[0];
                    if (idx * 3 + 2 >= palette.length) throw new IllegalArgumentException("PNG: palette index " + idx);
                    r = palette[idx * 3] & 0xFF;
                    g = palette[idx * 3 + 1] & 0xFF;
                    bl = palette[idx * 3 + 2] & 0xFF;
                    if (paletteAlpha != null && idx < paletteAlpha.length) al = paletteAlpha[idx] & 0xFF;
                } else {
                    for (int ch = 0; ch < channels; ch++) s[ch] = depth == 16 ? s[ch] >> 8 : s[ch] * 255 / maxSample;
                    if (channels <= 2) {
                        r = g = bl = s[0];
                        if (channels == 2) al = s[1];
                    } else {
                        r = s[0];
                        g = s[1];
                        bl = s[2];
                        if (channels == 4) al = s[3];
                    }
                }
                rgba[o] = (byte) r;
                rgba[o + 1] = (byte) g;
                rgba[o + 2] = (byte) bl;
                rgba[o + 3] = (byte) al;
            }
            byte[] t = prev;
            prev = cur;
            cur = t;
        }
        return new Image(width, height, rgba);
    }

    /** The index-th sample of a row whose samples are depth bits wide (big-endian, packed). */
    private static int sample(byte[] row, int index, int depth) {
        switch (depth) {
            case 8: return row[index] & 0xFF;
            case 16: return ((row[index * 2] & 0xFF) << 8) | (row[index * 2 + 1] & 0xFF);
            default: {
                int bit = index * depth;
                int b = row[bit >> 3] & 0xFF;
                int shift = 8 - depth - (bit & 7);
                return (b >> shift) & ((1 << depth) - 1);
            }
        }
    }
}
