/*
 * Stand-in for the native recognition SDK: a face session (liveness and face comparison). All
 * measures come from common.Scene; the "face" of an image is its content box (the whole image
 * when there is none), seen as a 24 x 24 grey thumbnail. An image has no face when it is blank.
 *
 * Liveness, from the images given to AddFaceImage (GetLivenessResult() is null before the first):
 *  - "no_face"       the image is blank;
 *  - "look_straight" until three images in a row differ from the one before by less than 3 grey
 *                    levels (mean absolute thumbnail difference): that face becomes the reference;
 *  - "smile"         until an image differs from the reference by at least 12 grey levels;
 *  - "complete"      then, or after 150 images. The estimation is 0.5 * (share of the steady
 *                    images reached, up to 1) + 0.5 * (largest difference from the reference / 12,
 *                    up to 1): exactly 1.0 when both steps were done, less when time ran out.
 * Comparison (GetSimilarity): both faces' thumbnails are normalised to mean 0 and deviation 1; the
 * similarity is their correlation, clipped to [0, 1]. Status: IdFaceStatus_Success, or
 * _A_FaceNotFound / _B_FaceNotFound / _FaceNotFound (both) with similarity 0.
 */
package com.garretec.id;

import com.garretec.common.Image;
import com.garretec.common.Rectangle;
import com.garretec.common.Scene;

import java.util.Locale;

public class IdFaceSession {
    static final String NO_FACE = "no_face", LOOK_STRAIGHT = "look_straight", SMILE = "smile", COMPLETE = "complete";
    private static final int THUMB = 24, STEADY_IMAGES = 3, MAX_IMAGES = 150;
    private static final double STEADY_DIFF = 3.0, MOVE_DIFF = 12.0;
    private static final IdFaceFeedback SILENT = new IdFaceFeedback() {};

    private final IdFaceFeedback feedback;
    private boolean deleted, steadyDone, complete;
    private int images, steadyRun;
    private double[] previous, reference;
    private double largestMove;
    private String instruction;
    private double estimation;

    IdFaceSession(IdFaceFeedback feedback) {
        this.feedback = feedback == null ? SILENT : feedback;
    }

    private static double[] face(Scene s) {
        Rectangle box = s.contentBox();
        return s.thumbnail(box == null ? s.whole() : box, THUMB);
    }

    private static double meanAbsDiff(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) sum += Math.abs(a[i] - b[i]);
        return sum / a.length;
    }

    public synchronized void AddFaceImage(Image image) {
        if (deleted) throw new IllegalStateException("the session was deleted");
        if (complete) return;
        images++;
        Scene s = Scene.of(image);
        if (s.isBlank()) {
            instruction = NO_FACE;
            steadyRun = 0;
            previous = null;
        } else {
            double[] t = face(s);
            if (!steadyDone) {
                steadyRun = previous != null && meanAbsDiff(t, previous) < STEADY_DIFF ? steadyRun + 1 : 0;
                if (steadyRun >= STEADY_IMAGES - 1) {
                    steadyDone = true;
                    reference = t;
                    instruction = SMILE;
                } else instruction = LOOK_STRAIGHT;
            } else {
                double move = meanAbsDiff(t, reference);
                largestMove = Math.max(largestMove, move);
                if (move >= MOVE_DIFF) complete = true;
                else instruction = SMILE;
            }
            previous = t;
        }
        double steady = steadyDone ? 1.0 : Math.min(1.0, steadyRun / (double) (STEADY_IMAGES - 1));
        estimation = 0.5 * steady + 0.5 * Math.min(1.0, largestMove / MOVE_DIFF);
        if (complete || images >= MAX_IMAGES) {
            complete = true;
            instruction = COMPLETE;
        }
        feedback.MessageReceived(String.format(Locale.ROOT, "image %d: %s, estimation %.3f", images, instruction, estimation));
    }

    public synchronized IdFaceLivenessResult GetLivenessResult() {
        if (deleted) throw new IllegalStateException("the session was deleted");
        return images == 0 ? null : new IdFaceLivenessResult(instruction, estimation);
    }

    public IdFaceSimilarityResult GetSimilarity(Image a, Image b) {
        if (deleted) throw new IllegalStateException("the session was deleted");
        Scene sa = Scene.of(a), sb = Scene.of(b);
        boolean faceA = !sa.isBlank(), faceB = !sb.isBlank();
        if (!faceA && !faceB) return new IdFaceSimilarityResult(0, IdFaceStatus.IdFaceStatus_FaceNotFound);
        if (!faceA) return new IdFaceSimilarityResult(0, IdFaceStatus.IdFaceStatus_A_FaceNotFound);
        if (!faceB) return new IdFaceSimilarityResult(0, IdFaceStatus.IdFaceStatus_B_FaceNotFound);
        double[] ta = normalised(face(sa)), tb = normalised(face(sb));
        double corr = 0;
        for (int i = 0; i < ta.length; i++) corr += ta[i] * tb[i];
        corr /= ta.length;
        return new IdFaceSimilarityResult(Math.max(0, Math.min(1, corr)), IdFaceStatus.IdFaceStatus_Success);
    }

    private static double[] normalised(double[] t) {
        double mean = 0, var = 0;
        for (double v : t) mean += v;
        mean /= t.length;
        for (double v : t) var += (v - mean) * (v - mean);
        double sd = Math.sqrt(var / t.length);
        double[] out = new double[t.length];
        if (sd < 1e-9) return out; // a flat face correlates with nothing
        for (int i = 0; i < t.length; i++) out[i] = (t[i] - mean) / sd;
        return out;
    }

    public synchronized void delete() {
        deleted = true;
    }
}
