/*
 * Stand-in for the native recognition SDK: options for processing one image in a document
 * session (e.g. "page_number"). The stand-in keeps them and reads none: the session counts the
 * images it is given.
 */
package com.garretec.doc;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocProcessingSettings {
    private final Map<String, String> options = new LinkedHashMap<>();

    DocProcessingSettings() {}

    public void SetOption(String key, String value) {
        options.put(key, value);
    }
}
