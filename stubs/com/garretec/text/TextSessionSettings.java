/*
 * Stand-in for the native recognition SDK: settings of a text session - the languages the text
 * engine supports ("digits", "eng", "rus"), walked with SupportedLanguagesBegin()/End().
 */
package com.garretec.text;

import com.garretec.common.EntryIterator;
import com.garretec.common.StringsSetIterator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TextSessionSettings {
    private static final List<Map.Entry<String, String>> LANGUAGES = EntryIterator.snapshot(Arrays.asList("digits", "eng", "rus"));

    TextSessionSettings() {}

    public StringsSetIterator SupportedLanguagesBegin() { return new StringsSetIterator(LANGUAGES, 0); }

    public StringsSetIterator SupportedLanguagesEnd() { return new StringsSetIterator(LANGUAGES, LANGUAGES.size()); }
}
