/*
 * Stand-in for the native recognition SDK: receiver of an ID session's callbacks. IdSession.Process
 * calls, for each image: FeedbackReceived (the quadrangles it looked at), then, when it found a
 * document, TemplateDetectionResultReceived and TemplateSegmentationResultReceived, then
 * ResultReceived with the session's current result. SessionEnded is called once, when a video
 * session ends by its timeout (common.sessionTimeout). All bodies are empty; override what you need.
 */
package com.garretec.id;

public abstract class IdFeedback {
    public void FeedbackReceived(IdFeedbackContainer feedbackContainer) {}

    public void ResultReceived(IdResult result) {}

    public void TemplateDetectionResultReceived(IdTemplateDetectionResult detectionResult) {}

    public void TemplateSegmentationResultReceived(IdTemplateSegmentationResult segmentationResult) {}

    public void SessionEnded() {}
}
