/*
 * Stand-in for the native recognition SDK: pixel formats a raw buffer can be handed over in.
 * Only the format the app uses exists: 4 bytes per pixel in the order R, G, B, A.
 */
package com.garretec.common;

public enum ImagePixelFormat {
    IPF_RGBA
}
