/*
 * Stand-in for the native recognition SDK: outcome of a face comparison (toString() is the name).
 * A = the first image, B = the second.
 */
package com.garretec.id;

public enum IdFaceStatus {
    IdFaceStatus_NotUsed,
    IdFaceStatus_Success,
    IdFaceStatus_FaceNotFound,
    IdFaceStatus_A_FaceNotFound,
    IdFaceStatus_B_FaceNotFound,
    IdFaceStatus_NoAccumulatedResult
}
