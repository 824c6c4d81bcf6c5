/*
 * Stand-in for the native recognition SDK (helper, not an SDK class of its own): a plain Java
 * decoder for baseline and extended sequential Huffman JPEG files (SOF0/SOF1, 8-bit samples,
 * 1 or 3 components, any sampling factors, restart markers), which is what cameras write.
 * Progressive, lossless, arithmetic-coded and CMYK files are refused with an exception.
 * Chroma is upsampled by nearest neighbour; colours are converted from JFIF YCbCr to RGB.
 */
package com.garretec.common;

final class JpegDecoder {
    private JpegDecoder() {}

    private static final int[] ZIGZAG = {
            0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
            12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28,
            35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
            58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63};

    private static final float[][] COS = new float[8][8]; // COS[x][u] = c(u)/2 * cos((2x+1)u*pi/16)

    static {
        for (int x = 0; x < 8; x++)
            for (int u = 0; u < 8; u++)
                COS[x][u] = (float) ((u == 0 ? Math.sqrt(0.5) : 1.0) / 2.0 * Math.cos((2 * x + 1) * u * Math.PI / 16.0));
    }

    static boolean isJpeg(byte[] d) {
        return d.length > 3 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8;
    }

    private static final class Huffman {
        final int[] minCode = new int[17], maxCode = new int[17], valPtr = new int[17];
        final int[] values;

        Huffman(int[] counts, int[] values) {
            this.values = values;
            int code = 0, k = 0;
            for (int len = 1; len <= 16; len++) {
                valPtr[len] = k;
                minCode[len] = code;
                code += counts[len - 1];
                k += counts[len - 1];
                maxCode[len] = counts[len - 1] == 0 ? -1 : code - 1;
                code <<= 1;
            }
        }
    }

    private static final class Component {
        int id, h, v, tq, td, ta, pred;
        int blocksW, blocksH; // size of the plane in blocks (whole MCUs)
        byte[] plane;         // decoded samples, blocksW*8 x blocksH*8
    }

    private static final class Bits {
        final byte[] d;
        int pos, acc, count;
        boolean marker; // hit a marker: feed zeros from now on

        Bits(byte[] d, int pos) { this.d = d; this.pos = pos; }

        int bit() {
            if (count == 0) {
                int b = 0;
                if (!marker && pos < d.length) {
                    b = d[pos] & 0xFF;
                    if (b == 0xFF) {
                        int next = pos + 1 < d.length ? d[pos + 1] & 0xFF : 0xD9;
                        if (next == 0) pos += 2;
                        else { marker = true; b = 0; }
                    } else pos++;
                }
                acc = b;
                count = 8;
            }
            count--;
            return (acc >> count) & 1;
        }

        int receive(int n) {
            int v = 0;
            for (int i = 0; i < n; i++) v = (v << 1) | bit();
            return v;
        }

        int decode(Huffman t) {
            int code = 0;
            for (int len = 1; len <= 16; len++) {
                code = (code << 1) | bit();
                if (t.maxCode[len] >= code && code >= t.minCode[len] && t.maxCode[len] != -1)
                    return t.values[t.valPtr[len] + code - t.minCode[len]];
            }
            throw new IllegalArgumentException("JPEG: bad Huffman code");
        }

        /** Drops the rest of the current byte and steps over the RSTn marker that must follow. */
        void restart() {
            count = 0;
            marker = false;
            while (pos + 1 < d.length && !((d[pos] & 0xFF) == 0xFF && (d[pos + 1] & 0xFF) >= 0xD0 && (d[pos + 1] & 0xFF) <= 0xD7)) pos++;
            pos += 2;
        }
    }

    private static int extend(int v, int t) {
        return t == 0 ? 0 : (v < (1 << (t - 1)) ? v - (1 << t) + 1 : v);
    }

    static Image decode(byte[] d) {
        if (!isJpeg(d)) throw new IllegalArgumentException("not a JPEG file");
        int[][] qt = new int[4][64];
        Huffman[] dc = new Huffman[4], ac = new Huffman[4];
        Component[] comps = null;
        int width = 0, height = 0, hMax = 1, vMax = 1, mcusX = 0, mcusY = 0, restartInterval = 0;
        boolean decodedAny = false;
        int pos = 2;
        while (pos < d.length) {
            if ((d[pos] & 0xFF) != 0xFF) { pos++; continue; }
            int marker = d[pos + 1] & 0xFF;
            pos += 2;
            if (marker == 0xFF || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD8)) { if (marker == 0xFF) pos--; continue; }
            if (marker == 0xD9) break;
            int len = ((d[pos] & 0xFF) << 8) | (d[pos + 1] & 0xFF);
            int seg = pos + 2, end = pos + len;
            switch (marker) {
                case 0xDB: // quantisation tables
                    while (seg < end) {
                        int pq = (d[seg] & 0xFF) >> 4, tq = d[seg] & 15;
                        seg++;
                        for (int k = 0; k < 64; k++) {
                            int v = pq == 0 ? d[seg++] & 0xFF : (((d[seg++] & 0xFF) << 8) | (d[seg++] & 0xFF));
                            qt[tq & 3][ZIGZAG[k]] = v;
                        }
                    }
                    break;
                case 0xC4: // Huffman tables
                    while (seg < end) {
                        int tc = (d[seg] & 0xFF) >> 4, th = d[seg] & 15;
                        seg++;
                        int[] counts = new int[16];
                        int total = 0;
                        for (int i = 0; i < 16; i++) { counts[i] = d[seg + i] & 0xFF; total += counts[i]; }
                        seg += 16;
                        int[] values = new int[total];
                        for (int i = 0; i < total; i++) values[i] = d[seg + i] & 0xFF;
                        seg += total;
                        if (tc == 0) dc[th & 3] = new Huffman(counts, values); else ac[th & 3] = new Huffman(counts, values);
                    }
                    break;
                case 0xC0:
                case 0xC1: { // baseline / extended sequential frame
                    if ((d[seg] & 0xFF) != 8) throw new IllegalArgumentException("JPEG: only 8-bit samples are supported");
                    height = ((d[seg + 1] & 0xFF) << 8) | (d[seg + 2] & 0xFF);
                    width = ((d[seg + 3] & 0xFF) << 8) | (d[seg + 4] & 0xFF);
                    int n = d[seg + 5] & 0xFF;
                    if (n != 1 && n != 3) throw new IllegalArgumentException("JPEG: " + n + " components are not supported");
                    if (width == 0 || height == 0) throw new IllegalArgumentException("JPEG: empty or deferred size");
                    comps = new Component[n];
                    for (int i = 0; i < n; i++) {
                        Component c = new Component();
                        c.id = d[seg + 6 + i * 3] & 0xFF;
                        c.h = Math.max(1, (d[seg + 7 + i * 3] & 0xFF) >> 4);
                        c.v = Math.max(1, d[seg + 7 + i * 3] & 15);
                        c.tq = d[seg + 8 + i * 3] & 3;
                        hMax = Math.max(hMax, c.h);
                        vMax = Math.max(vMax, c.v);
                        comps[i] = c;
                    }
                    mcusX = (width + 8 * hMax - 1) / (8 * hMax);
                    mcusY = (height + 8 * vMax - 1) / (8 * vMax);
                    for (Component c : comps) {
                        c.blocksW = mcusX * c.h;
                        c.blocksH = mcusY * c.v;
                        c.plane = new byte[c.blocksW * 8 * c.blocksH * 8];
                    }
                    break;
                }
                case 0xDD:
                    restartInterval = ((d[seg] & 0xFF) << 8) | (d[seg + 1] & 0xFF);
                    break;
                case 0xDA: { // start of scan
                    if (comps == null) throw new IllegalArgumentException("JPEG: scan before frame header");
                    int ns = d[seg] & 0xFF;
                    Component[] scan = new Component[ns];
                    for (int i = 0; i < ns; i++) {
                        int id = d[seg + 1 + i * 2] & 0xFF, t = d[seg + 2 + i * 2] & 0xFF;
                        for (Component c : comps) if (c.id == id) scan[i] = c;
                        if (scan[i] == null) throw new IllegalArgumentException("JPEG: scan names unknown component " + id);
                        scan[i].td = t >> 4;
                        scan[i].ta = t & 15;
                    }
                    pos = decodeScan(d, end, scan, comps.length, qt, dc, ac, restartInterval, mcusX, mcusY, width, height, hMax, vMax);
                    decodedAny = true;
                    continue;
                }
                default:
                    if (marker >= 0xC2 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
                        throw new IllegalArgumentException(String.format("JPEG: frame type FF%02X (progressive, lossless or arithmetic) is not supported", marker));
                    break; // APPn, COM and others: skipped
            }
            pos = end;
        }
        if (comps == null || !decodedAny) throw new IllegalArgumentException("JPEG: no image data");

        byte[] rgba = new byte[width * height * 4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int o = (y * width + x) * 4;
                if (comps.length == 1) {
                    Component c = comps[0];
                    byte g = c.plane[y * c.blocksW * 8 + x];
                    rgba[o] = rgba[o + 1] = rgba[o + 2] = g;
                } else {
                    int yy = sampleAt(comps[0], x, y, hMax, vMax);
                    int cb = sampleAt(comps[1], x, y, hMax, vMax) - 128;
                    int cr = sampleAt(comps[2], x, y, hMax, vMax) - 128;
                    rgba[o] = clamp(Math.round(yy + 1.402f * cr));
                    rgba[o + 1] = clamp(Math.round(yy - 0.344136f * cb - 0.714136f * cr));
                    rgba[o + 2] = clamp(Math.round(yy + 1.772f * cb));
                }
                rgba[o + 3] = (byte) 255;
            }
        }
        return new Image(width, height, rgba);
    }

    private static int sampleAt(Component c, int x, int y, int hMax, int vMax) {
        int sx = x * c.h / hMax, sy = y * c.v / vMax;
        return c.plane[sy * c.blocksW * 8 + sx] & 0xFF;
    }

    private static byte clamp(int v) {
        return (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
    }

    /** Decodes the entropy-coded data of one scan; returns the position of the marker after it. */
    private static int decodeScan(byte[] d, int start, Component[] scan, int frameComponents, int[][] qt, Huffman[] dc, Huffman[] ac,
                                  int restartInterval, int mcusX, int mcusY, int width, int height, int hMax, int vMax) {
        Bits bits = new Bits(d, start);
        for (Component c : scan) c.pred = 0;
        int[] coef = new int[64];
        float[] block = new float[64];
        if (scan.length == 1) {
            // Non-interleaved: the component's own blocks in raster order.
            Component c = scan[0];
            int bw = ((width * c.h + hMax - 1) / hMax + 7) / 8;
            int bh = ((height * c.v + vMax - 1) / vMax + 7) / 8;
            int n = 0;
            for (int by = 0; by < bh; by++) {
                for (int bx = 0; bx < bw; bx++) {
                    if (restartInterval > 0 && n > 0 && n % restartInterval == 0) { bits.restart(); c.pred = 0; }
                    decodeBlock(bits, c, qt, dc, ac, coef, block, bx, by);
                    n++;
                }
            }
        } else {
            int n = 0;
            for (int my = 0; my < mcusY; my++) {
                for (int mx = 0; mx < mcusX; mx++) {
                    if (restartInterval > 0 && n > 0 && n % restartInterval == 0) {
                        bits.restart();
                        for (Component c : scan) c.pred = 0;
                    }
                    for (Component c : scan)
                        for (int v = 0; v < c.v; v++)
                            for (int h = 0; h < c.h; h++)
                                decodeBlock(bits, c, qt, dc, ac, coef, block, mx * c.h + h, my * c.v + v);
                    n++;
                }
            }
        }
        // Find the next marker that is not a restart marker or stuffing.
        int p = bits.pos;
        while (p + 1 < d.length) {
            if ((d[p] & 0xFF) == 0xFF) {
                int m = d[p + 1] & 0xFF;
                if (m != 0 && !(m >= 0xD0 && m <= 0xD7) && m != 0xFF) return p;
            }
            p++;
        }
        return d.length;
    }

    private static void decodeBlock(Bits bits, Component c, int[][] qt, Huffman[] dc, Huffman[] ac, int[] coef, float[] block, int bx, int by) {
        Huffman dcT = dc[c.td & 3], acT = ac[c.ta & 3];
        if (dcT == null || acT == null) throw new IllegalArgumentException("JPEG: missing Huffman table");
        int[] q = qt[c.tq];
        java.util.Arrays.fill(coef, 0);
        int t = bits.decode(dcT);
        c.pred += extend(bits.receive(t), t);
        coef[0] = c.pred * q[0];
        for (int k = 1; k < 64; ) {
            int rs = bits.decode(acT);
            int r = rs >> 4, s = rs & 15;
            if (s == 0) {
                if (r == 15) { k += 16; continue; }
                break;
            }
            k += r;
            if (k > 63) break;
            int z = ZIGZAG[k];
            coef[z] = extend(bits.receive(s), s) * q[z];
            k++;
        }
        if (bx >= c.blocksW || by >= c.blocksH) return; // padding block outside the plane
        // 2-D inverse DCT, rows then columns.
        for (int v = 0; v < 8; v++)
            for (int x = 0; x < 8; x++) {
                float s = 0;
                for (int u = 0; u < 8; u++) s += COS[x][u] * coef[v * 8 + u];
                block[v * 8 + x] = s;
            }
        int stride = c.blocksW * 8;
        int base = by * 8 * stride + bx * 8;
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++) {
                float s = 0;
                for (int v = 0; v < 8; v++) s += COS[y][v] * block[v * 8 + x];
                c.plane[base + y * stride + x] = clamp(Math.round(s + 128f));
            }
    }
}
