/*
 * Stand-in for the native recognition SDK: the text engine (see TextSession for what it reads).
 * Create() makes one (no bundle needed). Spawning a session takes the secret key: null or empty
 * throws IllegalArgumentException, any other key is accepted.
 */
package com.garretec.text;

public class TextEngine {
    private TextEngine() {}

    public static TextEngine Create() {
        return new TextEngine();
    }

    public TextSessionSettings CreateSessionSettings() {
        return new TextSessionSettings();
    }

    public TextSession SpawnSession(TextSessionSettings settings, String key) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("the secret key is empty");
        if (settings == null) throw new IllegalArgumentException("no text session settings");
        return new TextSession();
    }
}
