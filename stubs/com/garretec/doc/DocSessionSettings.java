/*
 * Stand-in for the native recognition SDK: settings of a document session - the current mode
 * ("default" at first; an unknown mode throws) and the enabled document types (all at first;
 * Add/RemoveEnabledDocumentTypes take masks in which '*' stands for any run of characters).
 * The internal engine and document type queries answer for the current mode (see DocCatalogue).
 */
package com.garretec.doc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DocSessionSettings {
    private final Set<String> enabled = DocCatalogue.allTypes();
    private String mode = "default";

    DocSessionSettings() {}

    public int GetSupportedModesCount() { return DocCatalogue.MODES.size(); }

    public String GetSupportedMode(int i) { return new ArrayList<>(DocCatalogue.MODES.keySet()).get(i); }

    public boolean HasSupportedMode(String mode) { return DocCatalogue.MODES.containsKey(mode); }

    public void SetCurrentMode(String mode) {
        if (!HasSupportedMode(mode)) throw new IllegalArgumentException("document engine has no mode \"" + mode + "\"");
        this.mode = mode;
    }

    String currentMode() { return mode; }

    /** One internal engine per mode. */
    public int GetInternalEnginesCount() { return 1; }

    public int GetSupportedDocumentTypesCount(int engine) { return typesOfEngine(engine).size(); }

    public String GetSupportedDocumentType(int engine, int k) { return typesOfEngine(engine).get(k); }

    private List<String> typesOfEngine(int engine) {
        if (engine != 0) throw new IndexOutOfBoundsException("internal engine " + engine);
        return DocCatalogue.MODES.get(mode);
    }

    public void AddEnabledDocumentTypes(String mask) {
        for (String t : DocCatalogue.TYPES.keySet()) if (DocCatalogue.matches(mask, t)) enabled.add(t);
    }

    public void RemoveEnabledDocumentTypes(String mask) {
        for (java.util.Iterator<String> it = enabled.iterator(); it.hasNext(); ) if (DocCatalogue.matches(mask, it.next())) it.remove();
    }

    /** The enabled types of the current mode, in catalogue order. */
    Set<String> activeTypes() {
        Set<String> out = new LinkedHashSet<>(DocCatalogue.MODES.get(mode));
        out.retainAll(enabled);
        return out;
    }

    public DocDocumentInfo GetDocumentInfo(String documentType) {
        DocCatalogue.Type t = DocCatalogue.TYPES.get(documentType);
        if (t == null) throw new IllegalArgumentException("document engine has no document type \"" + documentType + "\"");
        return new DocDocumentInfo(t);
    }

    DocSessionSettings copy() {
        DocSessionSettings c = new DocSessionSettings();
        c.enabled.clear();
        c.enabled.addAll(enabled);
        c.mode = mode;
        return c;
    }
}
