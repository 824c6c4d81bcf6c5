/*
 * Stand-in for the native recognition SDK: per-image feedback of an ID session - the quadrangles
 * of what it found in the image (the document, then each barcode), possibly none.
 */
package com.garretec.id;

import com.garretec.common.Quadrangle;

import java.util.ArrayList;
import java.util.List;

public class IdFeedbackContainer {
    private final List<Quadrangle> quadrangles;

    IdFeedbackContainer(List<Quadrangle> quadrangles) {
        this.quadrangles = new ArrayList<>(quadrangles);
    }

    public int GetQuadranglesCount() { return quadrangles.size(); }

    public Quadrangle GetQuadrangle(int i) { return quadrangles.get(i); }

    @Override
    public String toString() { return "IdFeedbackContainer(" + quadrangles.size() + " quadrangles)"; }
}
