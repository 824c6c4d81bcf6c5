/*
 * Stand-in for the native recognition SDK: result of comparing two face images - a similarity in
 * [0, 1] and a status (see IdFaceSession.GetSimilarity for how both are computed).
 */
package com.garretec.id;

import java.util.Locale;

public class IdFaceSimilarityResult {
    private final double similarity;
    private final IdFaceStatus status;

    IdFaceSimilarityResult(double similarity, IdFaceStatus status) {
        this.similarity = similarity;
        this.status = status;
    }

    public double GetSimilarityEstimation() { return similarity; }

    public IdFaceStatus GetStatus() { return status; }

    @Override
    public String toString() { return String.format(Locale.ROOT, "IdFaceSimilarityResult(%.3f, %s)", similarity, status); }
}
