/*
 * Lists the four recognition engine kinds and maps short config strings onto them.
 */
package com.garretec.vision.helpers;

/**
 * Types of recognition engines
 */
public enum EngineType {
    ID_ENGINE, DOC_ENGINE, CODE_ENGINE, TEXT_ENGINE;

    /**
     * Only "doc", "id", "code" and "text" match, case-sensitively; anything else returns null, and
     * a null argument throws NullPointerException in the switch.
     */
    public static EngineType fromString(String engineType) {
        switch(engineType) {
            case "doc":
                return DOC_ENGINE;
            case "id":
                return ID_ENGINE;
            case "code":
                return CODE_ENGINE;
            case "text":
                return TEXT_ENGINE;
            default:
                return null;
        }
    }
}
