/*
 * Stand-in for the native recognition SDK: an image as the engines see it.
 * Pixels are kept as tightly packed RGBA bytes (4 per pixel, row after row).
 *  - FromBufferExtended: raw RGBA rows with a row stride (Android Bitmap.copyPixelsToBuffer).
 *  - FromYUV: three YUV_420_888 planes with their strides, converted to RGB (JFIF full range).
 *  - FromFileBuffer: the bytes of an image file, decoded by Android's BitmapFactory.
 *  - FromBase64Buffer: base64 text of such a file.
 *  - GetBase64String: base64 of a PNG file of the image, which BitmapFactory decodes and
 *    FromBase64Buffer reads back (a lossless round trip).
 * Clear() frees the pixels; any later use of the image throws IllegalStateException.
 */
package com.garretec.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import android.util.Base64;

public class Image {
    int width;
    int height;
    byte[] rgba;

    Image(int width, int height, byte[] rgba) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("image size " + width + "x" + height);
        if (rgba.length != width * height * 4) throw new IllegalArgumentException("pixel buffer does not fit " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.rgba = rgba;
    }

    /**
     * Copies rows of RGBA pixels. bytesPerChannel must be 1 (8-bit channels); stride is the
     * distance between rows in bytes (at least width * 4).
     */
    public static Image FromBufferExtended(byte[] buffer, int width, int height, int stride,
                                           ImagePixelFormat format, int bytesPerChannel) {
        if (format != ImagePixelFormat.IPF_RGBA) throw new IllegalArgumentException("unsupported pixel format " + format);
        if (bytesPerChannel != 1) throw new IllegalArgumentException("unsupported channel size " + bytesPerChannel);
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("image size " + width + "x" + height);
        int rowBytes = width * 4;
        if (stride < rowBytes) throw new IllegalArgumentException("stride " + stride + " is less than a row (" + rowBytes + ")");
        if (buffer.length < (long) stride * (height - 1) + rowBytes) throw new IllegalArgumentException("buffer is too short");
        byte[] px = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) System.arraycopy(buffer, y * stride, px, y * rowBytes, rowBytes);
        return new Image(width, height, px);
    }

    /** Decodes an image file (PNG, JPEG, ...). */
    public static Image FromFileBuffer(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) throw new IllegalArgumentException("not an image file");
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] px = new byte[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            px[i * 4] = (byte) (argb[i] >> 16);
            px[i * 4 + 1] = (byte) (argb[i] >> 8);
            px[i * 4 + 2] = (byte) argb[i];
            px[i * 4 + 3] = (byte) (argb[i] >>> 24);
        }
        return new Image(w, h, px);
    }

    /** Decodes base64 text of an image file (the format GetBase64String writes is PNG). */
    public static Image FromBase64Buffer(String base64) {
        return FromFileBuffer(Base64.decode(base64, Base64.DEFAULT));
    }

    /** Converts a YUV_420_888 frame; bytes outside a plane array read as 0 (Y) or 128 (U, V). */
    public static Image FromYUV(byte[] yPlane, byte[] uPlane, byte[] vPlane, YUVDimensions dims) {
        if (dims.type != YUVType.YUVTYPE_420_888) throw new IllegalArgumentException("unsupported YUV type " + dims.type);
        int w = dims.width, h = dims.height;
        byte[] px = new byte[w * h * 4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yy = at(yPlane, y * dims.yRowStride + x * dims.yPixelStride, 0);
                int u = at(uPlane, (y >> 1) * dims.uRowStride + (x >> 1) * dims.uPixelStride, 128) - 128;
                int v = at(vPlane, (y >> 1) * dims.vRowStride + (x >> 1) * dims.vPixelStride, 128) - 128;
                int o = (y * w + x) * 4;
                px[o] = clamp(Math.round(yy + 1.402f * v));
                px[o + 1] = clamp(Math.round(yy - 0.344136f * u - 0.714136f * v));
                px[o + 2] = clamp(Math.round(yy + 1.772f * u));
                px[o + 3] = (byte) 255;
            }
        }
        return new Image(w, h, px);
    }

    private static int at(byte[] a, int i, int outside) {
        return i >= 0 && i < a.length ? a[i] & 0xFF : outside;
    }

    static byte clamp(int v) {
        return (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
    }

    /** Rotates the image in place by times * 90 degrees clockwise (negative: anticlockwise). */
    public void Rotate90(int times) {
        byte[] src = pixels();
        int turns = ((times % 4) + 4) % 4;
        for (int t = 0; t < turns; t++) {
            int w = width, h = height;
            byte[] dst = new byte[src.length];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    // clockwise: (x, y) goes to (h - 1 - y, x) in an h-wide image
                    int s = (y * w + x) * 4, d = (x * h + (h - 1 - y)) * 4;
                    dst[d] = src[s];
                    dst[d + 1] = src[s + 1];
                    dst[d + 2] = src[s + 2];
                    dst[d + 3] = src[s + 3];
                }
            src = dst;
            width = h;
            height = w;
        }
        rgba = src;
    }

    public Size GetSize() {
        pixels();
        return new Size(width, height);
    }

    /** Frees the pixels. */
    public void Clear() {
        rgba = null;
    }

    /**
     * Hides the part of the image under the rectangle by pixelation: blocks of blockSize x
     * blockSize pixels take their mean colour (blockSize 1 or less fills the whole rectangle with
     * its mean colour). The rectangle is clipped to the image.
     */
    public void Mask(Rectangle rect, int blockSize) {
        byte[] px = pixels();
        int x0 = Math.max(0, rect.getX()), y0 = Math.max(0, rect.getY());
        int x1 = Math.min(width, rect.getX() + rect.getWidth()), y1 = Math.min(height, rect.getY() + rect.getHeight());
        if (x0 >= x1 || y0 >= y1) return;
        int bw = blockSize <= 1 ? x1 - x0 : blockSize, bh = blockSize <= 1 ? y1 - y0 : blockSize;
        for (int by = y0; by < y1; by += bh)
            for (int bx = x0; bx < x1; bx += bw) {
                int ex = Math.min(x1, bx + bw), ey = Math.min(y1, by + bh);
                long[] sum = new long[4];
                int n = 0;
                for (int y = by; y < ey; y++)
                    for (int x = bx; x < ex; x++) {
                        int o = (y * width + x) * 4;
                        for (int c = 0; c < 4; c++) sum[c] += px[o + c] & 0xFF;
                        n++;
                    }
                for (int y = by; y < ey; y++)
                    for (int x = bx; x < ex; x++) {
                        int o = (y * width + x) * 4;
                        for (int c = 0; c < 4; c++) px[o + c] = (byte) (sum[c] / n);
                    }
            }
    }

    /** Base64 of a PNG file of the image. */
    public MutableString GetBase64String() {
        byte[] px = pixels();
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++)
            argb[i] = (px[i * 4 + 3] & 0xFF) << 24 | (px[i * 4] & 0xFF) << 16 | (px[i * 4 + 1] & 0xFF) << 8 | (px[i * 4 + 2] & 0xFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new MutableString(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
    }

    byte[] pixels() {
        if (rgba == null) throw new IllegalStateException("the image was cleared");
        return rgba;
    }

    @Override
    public String toString() {
        return rgba == null ? "Image(cleared)" : "Image(" + width + "x" + height + ")";
    }
}
