/*
 * Stand-in for the native recognition SDK: receiver of a code session's callbacks. For each image
 * CodeEngineSession.Process calls FeedbackReceived with the quadrangles of the objects it found in
 * that image (possibly none), then ResultReceived with the session's current result.
 * SessionEnded is called once, when the session ends by its timeout (global.sessionTimeout).
 * All bodies are empty; override what you need.
 */
package com.garretec.code;

public abstract class CodeEngineFeedback {
    public void FeedbackReceived(CodeEngineFeedbackContainer feedbackContainer) {}

    public void ResultReceived(CodeEngineResult result) {}

    public void SessionEnded() {}
}
