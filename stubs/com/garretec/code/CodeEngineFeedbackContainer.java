/*
 * Stand-in for the native recognition SDK: per-image feedback of a code session - the
 * quadrangles of the objects found in that image.
 */
package com.garretec.code;

import com.garretec.common.Quadrangle;

import java.util.ArrayList;
import java.util.List;

public class CodeEngineFeedbackContainer {
    private final List<Quadrangle> quadrangles;

    CodeEngineFeedbackContainer(List<Quadrangle> quadrangles) {
        this.quadrangles = new ArrayList<>(quadrangles);
    }

    public int GetQuadranglesCount() { return quadrangles.size(); }

    public Quadrangle GetQuadrangle(int i) { return quadrangles.get(i); }

    @Override
    public String toString() { return "CodeEngineFeedbackContainer(" + quadrangles.size() + " quadrangles)"; }
}
