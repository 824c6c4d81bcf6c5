/*
 * Stand-in for the native recognition SDK: strides and size of a three-plane YUV frame, as
 * Image.FromYUV needs them to step over interleaved or padded bytes.
 */
package com.garretec.common;

public class YUVDimensions {
    final int yPixelStride, yRowStride, uPixelStride, uRowStride, vPixelStride, vRowStride;
    final int width, height;
    final YUVType type;

    public YUVDimensions(int yPixelStride, int yRowStride, int uPixelStride, int uRowStride,
                         int vPixelStride, int vRowStride, int width, int height, YUVType type) {
        this.yPixelStride = yPixelStride;
        this.yRowStride = yRowStride;
        this.uPixelStride = uPixelStride;
        this.uRowStride = uRowStride;
        this.vPixelStride = vPixelStride;
        this.vRowStride = vRowStride;
        this.width = width;
        this.height = height;
        this.type = type;
    }
}
