/*
 * Stand-in for the native recognition SDK: the ID engine (identity documents, faces). Create()
 * makes one (no bundle needed). Spawning a session takes the secret key: null or empty throws
 * IllegalArgumentException, any other key is accepted. A session works on a copy of the settings
 * made when it is spawned. See IdSession and IdFaceSession for what they find.
 */
package com.garretec.id;

public class IdEngine {
    private IdEngine() {}

    public static IdEngine Create() {
        return new IdEngine();
    }

    static void checkKey(String key) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("the secret key is empty");
    }

    public IdSessionSettings CreateSessionSettings() {
        return new IdSessionSettings();
    }

    /** Throws IllegalArgumentException when the key is empty or the current mode has no enabled document type. */
    public IdSession SpawnSession(IdSessionSettings settings, String key, IdFeedback feedback) {
        checkKey(key);
        IdSessionSettings copy = settings.copy();
        if (copy.activeTypes().isEmpty())
            throw new IllegalArgumentException("no enabled document type in mode \"" + copy.currentMode() + "\"");
        return new IdSession(copy, feedback);
    }

    public IdFaceSessionSettings CreateFaceSessionSettings() {
        return new IdFaceSessionSettings();
    }

    public IdFaceSession SpawnFaceSession(IdFaceSessionSettings settings, String key, IdFaceFeedback feedback) {
        checkKey(key);
        if (settings == null) throw new IllegalArgumentException("no face session settings");
        return new IdFaceSession(feedback);
    }
}
