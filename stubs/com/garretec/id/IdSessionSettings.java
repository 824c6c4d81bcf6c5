/*
 * Stand-in for the native recognition SDK: settings of an ID session. Holds string options, the
 * current mode (one of the catalogue's modes, see IdCatalogue; "default" at first; an unknown
 * mode throws) and the set of enabled document types (all at first). Add/RemoveEnabledDocumentTypes
 * take masks in which '*' stands for any run of characters ("rus.sts.*", "*"). The internal engine
 * and document type queries answer for the current mode. Options the stand-in reads:
 * common.sessionTimeout (seconds, 0 = none), common.ignoreInternalTerminality,
 * common.computeMetrics, common.extractTemplateImages; others are kept and ignored.
 */
package com.garretec.id;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IdSessionSettings {
    private final Map<String, String> options = new LinkedHashMap<>();
    private final Set<String> enabled = new LinkedHashSet<>(IdCatalogue.allTypes());
    private String mode = "default";

    IdSessionSettings() {}

    public void SetOption(String key, String value) {
        options.put(key, value);
    }

    String option(String key, String fallback) {
        String v = options.get(key);
        return v == null ? fallback : v;
    }

    public int GetSupportedModesCount() { return IdCatalogue.MODES.size(); }

    public String GetSupportedMode(int i) { return IdCatalogue.modes().get(i); }

    public void SetCurrentMode(String mode) {
        if (!IdCatalogue.MODES.containsKey(mode)) throw new IllegalArgumentException("ID engine has no mode \"" + mode + "\"");
        this.mode = mode;
    }

    String currentMode() { return mode; }

    public int GetInternalEnginesCount() { return engines().size(); }

    public String GetInternalEngineName(int engine) { return engines().get(engine).name; }

    public int GetSupportedDocumentTypesCount(int engine) { return engines().get(engine).types.size(); }

    public String GetSupportedDocumentType(int engine, int k) { return engines().get(engine).types.get(k); }

    private List<IdCatalogue.Engine> engines() { return IdCatalogue.MODES.get(mode); }

    public void AddEnabledDocumentTypes(String mask) {
        for (String t : IdCatalogue.allTypes()) if (IdCatalogue.matches(mask, t)) enabled.add(t);
    }

    public void RemoveEnabledDocumentTypes(String mask) {
        for (java.util.Iterator<String> it = enabled.iterator(); it.hasNext(); ) if (IdCatalogue.matches(mask, it.next())) it.remove();
    }

    /** The enabled types of the current mode, in catalogue order. */
    Set<String> activeTypes() {
        Set<String> out = IdCatalogue.typesOf(mode);
        out.retainAll(enabled);
        return out;
    }

    public IdDocumentInfo GetDocumentInfo(String documentType) {
        if (!IdCatalogue.allTypes().contains(documentType))
            throw new IllegalArgumentException("ID engine has no document type \"" + documentType + "\"");
        return new IdDocumentInfo(documentType);
    }

    IdSessionSettings copy() {
        IdSessionSettings c = new IdSessionSettings();
        c.options.putAll(options);
        c.enabled.clear();
        c.enabled.addAll(enabled);
        c.mode = mode;
        return c;
    }
}
