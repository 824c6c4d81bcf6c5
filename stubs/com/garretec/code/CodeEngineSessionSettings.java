/*
 * Stand-in for the native recognition SDK: settings of a code session, a string-to-string map of
 * "node.option" / "node.TYPE.option" keys. GetDefaultSessionSettings() fills it with the
 * stand-in's catalogue (see CodeEngine); SetOption sets any key (unknown keys are kept, the
 * session ignores what it does not read). SettingsBegin()/SettingsEnd() walk the keys in order.
 */
package com.garretec.code;

import com.garretec.common.EntryIterator;
import com.garretec.common.StringsMapIterator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CodeEngineSessionSettings {
    private final Map<String, String> options = new LinkedHashMap<>();
    private List<Map.Entry<String, String>> view;

    CodeEngineSessionSettings(Map<String, String> defaults) {
        options.putAll(defaults);
    }

    public void SetOption(String key, String value) {
        options.put(key, value);
        view = null;
    }

    String option(String key, String fallback) {
        String v = options.get(key);
        return v == null ? fallback : v;
    }

    boolean isTrue(String key) { return "true".equals(options.get(key)); }

    int intOption(String key, int fallback) {
        try {
            return (int) Double.parseDouble(option(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private List<Map.Entry<String, String>> view() {
        if (view == null) view = EntryIterator.snapshot(options);
        return view;
    }

    public StringsMapIterator SettingsBegin() { return new StringsMapIterator(view(), 0); }

    public StringsMapIterator SettingsEnd() { return new StringsMapIterator(view(), view().size()); }

    CodeEngineSessionSettings copy() {
        return new CodeEngineSessionSettings(options);
    }
}
