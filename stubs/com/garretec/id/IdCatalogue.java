/*
 * Stand-in for the native recognition SDK (helper, not an SDK class of its own): the fixed
 * catalogue of the stand-in ID engine - its modes, and for each mode the internal engines with
 * the document types they know. Type names are "country.kind.variant" (a US licence also names
 * its state: "usa.drvlic.ca.type1"); singleshot variants of an engine are named
 * "singleshot_<engine>". A document type has a chip (HasRFID) when "passport" is the second part
 * of its name, except the pages of the Russian internal passport (national, registration).
 */
package com.garretec.id;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class IdCatalogue {
    private IdCatalogue() {}

    static final class Engine {
        final String name;
        final List<String> types;

        Engine(String name, String... types) {
            this.name = name;
            this.types = Collections.unmodifiableList(Arrays.asList(types));
        }

        Engine renamed(String newName) {
            return new Engine(newName, types.toArray(new String[0]));
        }
    }

    private static final Engine RUS = new Engine("rus.main", "rus.passport.national", "rus.passport.registration",
            "rus.passport.international", "rus.birth_certificate.type1", "rus.drvlic.type1", "rus.drvlic.type2", "rus.sts.type1");
    private static final Engine DEU = new Engine("deu.main", "deu.id.type1", "deu.id.type2", "deu.passport.type1", "deu.drvlic.type1");
    private static final Engine UTO = new Engine("uto.main", "uto.passport.type1", "uto.id.type1");
    private static final Engine USA = new Engine("usa.drvlic", "usa.drvlic.ca.type1", "usa.drvlic.ny.type1");
    private static final Engine FACE = new Engine("face", "face");

    /** Mode -> internal engines, in the order GetSupportedMode lists the modes. */
    static final Map<String, List<Engine>> MODES;

    static {
        Map<String, List<Engine>> m = new LinkedHashMap<>();
        List<Engine> all = Arrays.asList(RUS, DEU, UTO, USA);
        m.put("default", all);
        m.put("singleshot", singleshot(all));
        m.put("extended", Collections.singletonList(new Engine("rus.extended", "rus.passport.national")));
        m.put("extended-singleshot", Collections.singletonList(new Engine("singleshot_rus.extended", "rus.passport.national")));
        m.put("anydoc", all);
        m.put("anydoc-singleshot", singleshot(all));
        m.put("anycis", Collections.singletonList(RUS));
        m.put("anycis-singleshot", singleshot(Collections.singletonList(RUS)));
        m.put("anyrus", Collections.singletonList(RUS));
        m.put("anyrus-singleshot", singleshot(Collections.singletonList(RUS)));
        m.put("face_control", Collections.singletonList(new Engine("rus.face_control", "rus.passport.national")));
        m.put("face", Collections.singletonList(FACE));
        m.put("liveness", Collections.singletonList(FACE));
        MODES = Collections.unmodifiableMap(m);
    }

    private static List<Engine> singleshot(List<Engine> engines) {
        List<Engine> out = new ArrayList<>();
        for (Engine e : engines) out.add(e.renamed("singleshot_" + e.name));
        return Collections.unmodifiableList(out);
    }

    static List<String> modes() { return new ArrayList<>(MODES.keySet()); }

    /** Every document type of every mode, in catalogue order. */
    static Set<String> allTypes() {
        Set<String> out = new LinkedHashSet<>();
        for (List<Engine> engines : MODES.values()) for (Engine e : engines) out.addAll(e.types);
        return out;
    }

    static Set<String> typesOf(String mode) {
        Set<String> out = new LinkedHashSet<>();
        List<Engine> engines = MODES.get(mode);
        if (engines != null) for (Engine e : engines) out.addAll(e.types);
        return out;
    }

    static boolean hasChip(String type) {
        String[] parts = type.split("\\.");
        return parts.length >= 2 && parts[1].equals("passport")
                && !type.equals("rus.passport.national") && !type.equals("rus.passport.registration");
    }

    /** Glob match: '*' stands for any run of characters (dots included). */
    static boolean matches(String mask, String type) {
        return type.matches(("\\Q" + mask + "\\E").replace("*", "\\E.*\\Q"));
    }
}
