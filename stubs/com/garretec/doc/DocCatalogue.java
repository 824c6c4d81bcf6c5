/*
 * Stand-in for the native recognition SDK (helper, not an SDK class of its own): the fixed
 * catalogue of the stand-in document engine - modes "default" (business forms) and "hiring"
 * (documents of a new employee), one internal engine each, and per document type its English and
 * local (Russian) name and whether it has several pages.
 */
package com.garretec.doc;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DocCatalogue {
    private DocCatalogue() {}

    static final class Type {
        final String name, nameLocal;
        final boolean multipage;

        Type(String name, String nameLocal, boolean multipage) {
            this.name = name;
            this.nameLocal = nameLocal;
            this.multipage = multipage;
        }
    }

    /** Mode -> its one internal engine's document types, in order. */
    static final Map<String, List<String>> MODES;
    static final Map<String, String> ENGINE_OF_MODE;
    static final Map<String, Type> TYPES;

    static {
        Map<String, Type> t = new LinkedHashMap<>();
        t.put("rus.invoice.type1", new Type("Invoice", "Счёт-фактура", false));
        t.put("rus.act.type1", new Type("Acceptance certificate", "Акт приёмки", false));
        t.put("rus.contract.type1", new Type("Contract", "Договор", true));
        t.put("rus.passport.national", new Type("Passport of the Russian Federation", "Паспорт РФ", false));
        t.put("rus.snils.type1", new Type("Insurance number (SNILS)", "СНИЛС", false));
        t.put("rus.inn.type1", new Type("Taxpayer number (INN)", "ИНН", false));
        t.put("rus.employment_record.type1", new Type("Employment record book", "Трудовая книжка", true));
        TYPES = Collections.unmodifiableMap(t);

        Map<String, List<String>> m = new LinkedHashMap<>();
        m.put("default", Arrays.asList("rus.invoice.type1", "rus.act.type1", "rus.contract.type1"));
        m.put("hiring", Arrays.asList("rus.passport.national", "rus.snils.type1", "rus.inn.type1", "rus.employment_record.type1"));
        MODES = Collections.unmodifiableMap(m);

        Map<String, String> e = new LinkedHashMap<>();
        e.put("default", "forms");
        e.put("hiring", "hiring");
        ENGINE_OF_MODE = Collections.unmodifiableMap(e);
    }

    static Set<String> allTypes() { return new LinkedHashSet<>(TYPES.keySet()); }

    /** Glob match: '*' stands for any run of characters (dots included). */
    static boolean matches(String mask, String type) {
        return type.matches(("\\Q" + mask + "\\E").replace("*", "\\E.*\\Q"));
    }
}
