/*
 * Stand-in for the native recognition SDK: settings of a face session. The stand-in's face
 * session has nothing to set; IdEngine.CreateFaceSessionSettings() gives one to spawn with.
 */
package com.garretec.id;

public class IdFaceSessionSettings {
    IdFaceSessionSettings() {}
}
