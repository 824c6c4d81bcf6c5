/*
 * Stand-in for the native recognition SDK: where a basic object lies in its image - its outline.
 */
package com.garretec.doc;

import com.garretec.common.Polygon;

public class DocBaseObjectInfo {
    private final Polygon geometry;

    DocBaseObjectInfo(Polygon geometry) {
        this.geometry = geometry;
    }

    public Polygon GetGeometry() { return geometry; }
}
