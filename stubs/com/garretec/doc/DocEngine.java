/*
 * Stand-in for the native recognition SDK: the document engine (forms and hiring documents, see
 * DocCatalogue and DocSession). Create() makes one (no bundle needed). Spawning a session takes
 * the secret key: null or empty throws IllegalArgumentException, any other key is accepted. A
 * session works on a copy of the settings made when it is spawned.
 */
package com.garretec.doc;

public class DocEngine {
    private DocEngine() {}

    public static DocEngine Create() {
        return new DocEngine();
    }

    public DocSessionSettings CreateSessionSettings() {
        return new DocSessionSettings();
    }

    public DocSession SpawnSession(DocSessionSettings settings, String key) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("the secret key is empty");
        return new DocSession(settings.copy());
    }
}
