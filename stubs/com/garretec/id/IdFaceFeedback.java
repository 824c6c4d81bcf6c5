/*
 * Stand-in for the native recognition SDK: receiver of a face session's messages. The stand-in
 * sends one line per face image (its instruction and estimation so far). Empty by default.
 */
package com.garretec.id;

public abstract class IdFaceFeedback {
    public void MessageReceived(String message) {}
}
