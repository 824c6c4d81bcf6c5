/*
 * Stand-in for the native recognition SDK: where the ID engine found the document in an image -
 * the content box (see common.Scene) as a quadrangle.
 */
package com.garretec.id;

import com.garretec.common.Quadrangle;

public class IdTemplateDetectionResult {
    private final Quadrangle quadrangle;

    IdTemplateDetectionResult(Quadrangle quadrangle) {
        this.quadrangle = quadrangle;
    }

    public Quadrangle GetQuadrangle() { return quadrangle; }

    @Override
    public String toString() { return "IdTemplateDetectionResult(" + quadrangle + ")"; }
}
