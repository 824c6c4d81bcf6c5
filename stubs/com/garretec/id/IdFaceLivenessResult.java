/*
 * Stand-in for the native recognition SDK: the liveness state of a face session - the current
 * instruction code and the estimation so far (see IdFaceSession for both).
 */
package com.garretec.id;

import java.util.Locale;

public class IdFaceLivenessResult {
    private final String instruction;
    private final double estimation;

    IdFaceLivenessResult(String instruction, double estimation) {
        this.instruction = instruction;
        this.estimation = estimation;
    }

    public String GetLivenessInstruction() { return instruction; }

    public double GetLivenessEstimation() { return estimation; }

    @Override
    public String toString() { return String.format(Locale.ROOT, "IdFaceLivenessResult(%s, %.3f)", instruction, estimation); }
}
