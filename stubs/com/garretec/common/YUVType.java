/*
 * Stand-in for the native recognition SDK: the YUV layouts Image.FromYUV understands.
 * YUVTYPE_420_888 is Android's three-plane 4:2:0 layout (chroma planes at half width and height,
 * each plane with its own pixel and row stride).
 */
package com.garretec.common;

public enum YUVType {
    YUVTYPE_420_888
}
