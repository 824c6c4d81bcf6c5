/*
 * Prepares Android library archives so the old aapt tool can build the app's resource package,
 * then generates the libraries' R classes and a test properties file. main reads --name value
 * pairs into the shared opt map and skips all work when a SHA-256 stamp over the arguments and
 * input file metadata matches the last run. Otherwise it unpacks each archive, copies its class
 * files, and collects its res folder, manifest package and R.txt. readFramework must fill
 * framework, and collectMacros must gather every library's macros, before prefilter runs, because
 * the filters read both shared sets. After aapt succeeds, its R.txt supplies the final ids for
 * writeLibraryRs, and every step appends to the shared log written at the end.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The build's Android step, run by Maven (exec) with the JDK's single-file launcher.
 *
 * 1. Unpacks each AAR and copies its classes (classes.jar, libs/*.jar) into the class folder.
 * 2. Rewrites each AAR's res into a form that Debian's aapt 1 reads (aapt 2 syntax, API > 29 dirs).
 * 3. Runs aapt: the app's R.java (plus --extra-packages), the resource apk with the assets, R.txt.
 * 4. Writes each library's R class from its R.txt with the final ids.
 * 5. Writes Robolectric's test_config.properties.
 */
public class AarStep {
    /**
     * Namespace of android: attributes; filterElement removes attributes in it that framework
     * lacks.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace of inline aapt:attr children, which filterElement moves into separate resource
     * files.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Command-line options keyed without their first two characters, so --work becomes work; every
     * method reads its paths from here.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * Messages from all steps (class collisions, dropped or renamed items, missing symbols),
     * written to prefilter.log at the end of main.
     */
    static List<String> log = new ArrayList<>();
    /**
     * Filled by readFramework before any filtering; an empty set makes every android: reference
     * count as unknown.
     */
    static Set<String> framework = new HashSet<>();          // "type/name" of the framework's public resources
    /**
     * Macro name to its trimmed text from every library's values files; a later file with the same
     * macro name replaces the earlier text.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * Attribute names already renamed to android_ form; only the first declaration keeps a format
     * list, later ones get none.
     */
    static Set<String> renamedAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        // A trailing unpaired argument is ignored, and a repeated name keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].substring(2), args[i + 1]);
        // An unset option gives null here, and Paths.get then throws NullPointerException.
        Path work = Paths.get(opt.get("work"));
        Path gen = Paths.get(opt.get("gen"));
        Path apk = Paths.get(opt.get("apk"));
        Path classes = Paths.get(opt.get("classes"));
        Path testConfig = Paths.get(opt.get("test-config"));
        Files.createDirectories(work);

        // The stamp changes when any argument, or any input file's path, size or modification
        // time, changes.
        String stamp = inputsHash(args);
        Path stampFile = work.resolve("stamp");
        // The run is skipped only if the stamp matches and the main outputs still exist; the
        // androidx folder under classes stands for the copied classes.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(apk)
                && Files.exists(testConfig) && Files.isDirectory(classes.resolve("androidx")) && Files.isDirectory(gen)) {
            System.out.println("[AarStep] up to date");
            return;
        }

        // Sorted, so archives are processed, and later ones overwrite earlier class files, in a
        // fixed name order.
        List<Path> aars = listAars();
        // TreeMaps keyed by the archive's base name, so the filtered res folders, and with them
        // the -S order, follow name order.
        Map<String, Path> libRes = new TreeMap<>();
        Map<String, String> libPackages = new TreeMap<>();
        Map<String, Path> libRTxt = new TreeMap<>();
        // Class entry path to the archive that last supplied it, kept only to log collisions.
        Map<String, String> seenClasses = new HashMap<>();
        for (Path aar : aars) {
            // Only a trailing .aar is stripped, e.g. foo.aar becomes foo, which names both the
            // unpack folder and the map keys.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = work.resolve(name);
            // Clearing first stops files left from an earlier unpack from surviving into this one.
            deleteTree(dir);
            unzip(aar, dir);
            Path classesJar = dir.resolve("classes.jar");
            if (Files.exists(classesJar)) copyClasses(classesJar, classes, name, seenClasses);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    // Sorted so jars are copied in a fixed order; a class in a later jar
                    // overwrites the same class from an earlier one.
                    for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList()))
                        copyClasses(jar, classes, name, seenClasses);
                }
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // A regex over the raw text rather than an XML parse; the first package="..."
                // anywhere in the manifest wins.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) libPackages.put(name, m.group(1));
            }
            if (Files.isDirectory(dir.resolve("res"))) libRes.put(name, dir.resolve("res"));
            Path rtxt = dir.resolve("R.txt");
            // An empty R.txt is skipped, so that library gets no R class.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) libRTxt.put(name, rtxt);
        }

        // Must precede the filters, since prefilter and unknownFrameworkRef look names up in
        // framework.
        readFramework();
        // All libraries' macros are gathered before any filtering, so a file can expand a macro
        // defined in another library.
        for (Path res : libRes.values()) collectMacros(res);
        List<Path> filtered = new ArrayList<>();
        for (Map.Entry<String, Path> e : libRes.entrySet()) {
            // Each filtered copy lives inside the archive's unpack folder; prefilter clears it
            // first.
            Path out = work.resolve(e.getKey()).resolve("res-aapt1");
            prefilter(e.getValue(), out);
            filtered.add(out);
        }

        // gen is rebuilt from scratch, so R classes of libraries no longer present don't linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = work.resolve("symbols");
        Files.createDirectories(symbols);
        // -m makes package folders under -J, --auto-add-overlay lets the extra -S folders add new
        // resources, and --output-text-symbols writes R.txt into symbols.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", opt.get("manifest"), "-I", opt.get("framework"), "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", symbols.toString(),
                "--min-sdk-version", opt.get("min-sdk"), "--target-sdk-version", opt.get("target-sdk")));
        if (opt.containsKey("extra-packages")) cmd.addAll(List.of("--extra-packages", opt.get("extra-packages")));
        // Assets are added only when the folder exists, but the assets option must still be set or
        // Paths.get throws.
        if (Files.isDirectory(Paths.get(opt.get("assets")))) cmd.addAll(List.of("-A", opt.get("assets")));
        // The app's res comes first; aapt 1 lets the first matching -S folder win, so the app
        // overrides same-named library resources.
        cmd.addAll(List.of("-S", opt.get("res")));
        for (Path f : filtered) cmd.addAll(List.of("-S", f.toString()));
        // The full command is saved so a failing aapt call can be found and rerun by hand.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        // inheritIO sends aapt's output straight into the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed; the command is in " + work.resolve("aapt-command.txt"));

        // symbols/R.txt is the text-symbol file that --output-text-symbols produced, holding the
        // final ids.
        writeLibraryRs(symbols.resolve("R.txt"), libRTxt, libPackages, gen);

        Files.createDirectories(testConfig.getParent());
        // Paths are made absolute so the properties file works from any current folder.
        Files.writeString(testConfig, "android_merged_manifest=" + Paths.get(opt.get("manifest")).toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + opt.get("package") + "\n");
        Files.write(work.resolve("prefilter.log"), log);
        // The stamp is written last, so a run that throws earlier leaves no matching stamp and
        // runs again next time.
        Files.writeString(stampFile, stamp);
        System.out.println("[AarStep] " + aars.size() + " AARs, " + log.size() + " log lines in " + work.resolve("prefilter.log"));
    }

    // ---- inputs -------------------------------------------------------------------------------

    static List<Path> listAars() throws IOException {
        // A missing archive folder gives an empty list, so aapt then runs on the app's res alone.
        Path dir = Paths.get(opt.get("aars"));
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Hashes the arguments plus each input's path, size and modification time into a 64-character
     * hex string; file contents are not read.
     */
    static String inputsHash(String[] args) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // NUL separators keep the argument list ["a b"] distinct from ["a", "b"].
        md.update(String.join("\0", args).getBytes(StandardCharsets.UTF_8));
        List<Path> inputs = new ArrayList<>(listAars());
        // A folder option expands to its regular files in sorted order, a single file is added as
        // is, and a missing path adds nothing.
        for (String k : List.of("res", "assets", "manifest", "self", "framework")) {
            Path p = Paths.get(opt.get(k));
            if (Files.isDirectory(p)) try (Stream<Path> s = Files.walk(p)) { s.filter(Files::isRegularFile).sorted().forEach(inputs::add); }
            else if (Files.exists(p)) inputs.add(p);
        }
        for (Path p : inputs)
            md.update((p + "|" + Files.size(p) + "|" + Files.getLastModifiedTime(p).toMillis() + "\n").getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // Each of the 32 digest bytes becomes two lowercase hex digits.
        for (byte b : md.digest()) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /**
     * Extracts every entry of the archive under dir, creating parent folders as needed and
     * replacing existing files.
     */
    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as ../x, are skipped rather than
                // written outside the unpack folder.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Copies every non-signature entry of the jar into the class folder, resources included, and
     * logs classes that a different archive already supplied.
     */
    static void copyClasses(Path jar, Path classes, String lib, Map<String, String> seen) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skips the jar manifest and .SF, .RSA and .DSA signature files.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
                if (n.endsWith(".class")) {
                    // A collision is logged only when a different archive gave the same class
                    // before; the later copy replaces the file.
                    String before = seen.put(n, lib);
                    if (before != null && !before.equals(lib)) log.add("class collision " + n + ": " + before + ", " + lib);
                }
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Parses aapt's resource dump of the framework file into "type/name" keys.
     */
    static void readFramework() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", opt.get("framework")).redirectErrorStream(true).start();
        // Keeps only lines with exactly this flags value; e.g. "spec resource 0x01010000
        // android:attr/theme: flags=0x40000000" adds attr/theme.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/(\\S+): flags=0x40000000");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) framework.add(m.group(1) + "/" + m.group(2));
            }
        }
        // Output is read to its end before waiting, so a full pipe can't block aapt; the exit
        // status is not checked.
        p.waitFor();
    }

    // ---- the aapt 1 pre-filter ------------------------------------------------------------------

    static boolean dropDir(String dirName) {
        // Drops folders whose API qualifier is above 29: values-v31 and drawable-v30-night are
        // dropped, values-v29, values-night and mipmap-anydpi-v26 are kept.
        Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(dirName);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /**
     * Fills macros from every values file of one res folder; must run for all libraries before
     * prefilter.
     */
    static void collectMacros(Path res) throws Exception {
        for (Path f : valuesFiles(res)) {
            Document d = parse(f);
            // getElementsByTagName finds macro elements at any depth, not just direct children of
            // the root.
            NodeList l = d.getDocumentElement().getElementsByTagName("macro");
            for (int i = 0; i < l.getLength(); i++) {
                Element e = (Element) l.item(i);
                macros.put(e.getAttribute("name"), e.getTextContent().trim());
            }
        }
    }

    /**
     * Lists the XML files of every values folder that dropDir keeps, sorted within each folder.
     */
    static List<Path> valuesFiles(Path res) throws IOException {
        List<Path> out = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path dir : dirs) {
                String n = dir.getFileName().toString();
                if (!Files.isDirectory(dir) || !n.startsWith("values") || dropDir(n)) continue;
                try (Stream<Path> s = Files.list(dir)) { s.filter(p -> p.toString().endsWith(".xml")).sorted().forEach(out::add); }
            }
        }
        return out;
    }

    /**
     * Rebuilds out as a copy of res in which high-API folders are left out and XML files are
     * rewritten where needed.
     */
    static void prefilter(Path res, Path out) throws Exception {
        deleteTree(out);
        Files.createDirectories(out);
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path dir : dirs) {
            String dirName = dir.getFileName().toString();
            // The whole folder is left out and logged.
            if (dropDir(dirName)) { log.add("dropped dir " + dir); continue; }
            Path outDir = out.resolve(dirName);
            Files.createDirectories(outDir);
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
            for (Path f : files) {
                Path target = outDir.resolve(f.getFileName().toString());
                // Non-XML files such as images are copied unchanged.
                if (!f.toString().endsWith(".xml")) { Files.copy(f, target); continue; }
                Document d = parse(f);
                // Values folders get resource-level filtering; other folders get attribute-level
                // filtering, which may also write extra files into out.
                boolean changed = dirName.startsWith("values") ? filterValues(d, f) : filterXml(d, f, out, dirName);
                // Unchanged files are copied byte for byte rather than reserialized.
                if (changed) write(d, target); else Files.copy(f, target);
            }
        }
    }

    /**
     * Rewrites one values file in place and reports whether anything changed.
     */
    static boolean filterValues(Document d, Path f) {
        boolean changed = false;
        Element root = d.getDocumentElement();
        // children returns a snapshot list, so removing or replacing elements under root during
        // the loop skips none.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            // Macros were already gathered by collectMacros and are expanded below.
            if (tag.equals("macro") || tag.equals("overlayable")) {
                root.removeChild(e); changed = true;
            } else if (tag.equals("id")) {
                Element item = d.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", e.getAttribute("name"));
                root.replaceChild(item, e); changed = true;
            } else if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
                Element item = d.createElement("item");
                item.setAttribute("type", "dimen");
                item.setAttribute("format", "fraction");
                item.setAttribute("name", e.getAttribute("name"));
                item.setTextContent(e.getTextContent().trim());
                root.replaceChild(item, e); changed = true;
                log.add("fraction " + e.getAttribute("name") + " in " + f);
            } else if (tag.equals("declare-styleable")) {
                // An android: attribute unknown to framework is renamed to android_x, turning it
                // into a library attribute; a known one keeps its name but loses its format and
                // children.
                for (Element a : children(e)) {
                    String name = a.getAttribute("name");
                    if (!name.startsWith("android:")) continue;
                    // substring(8) removes the eight characters of "android:".
                    String x = name.substring(8);
                    if (!framework.contains("attr/" + x)) {
                        a.setAttribute("name", "android_" + x);
                        if (renamedAttrs.add(x)) a.setAttribute("format", "reference|string|integer|boolean|color|float|dimension|fraction");
                        else a.removeAttribute("format");
                        removeChildren(a);
                        log.add("renamed attr android:" + x + " in " + f);
                        changed = true;
                    } else if (a.hasAttribute("format") || a.hasChildNodes()) {
                        a.removeAttribute("format");
                        removeChildren(a);
                        changed = true;
                    }
                }
            } else if (tag.equals("style")) {
                // An item is dropped when it names an android: attribute missing from framework or
                // its whole value is an unknown framework reference.
                for (Element item : children(e)) {
                    String name = item.getAttribute("name");
                    if ((name.startsWith("android:") && !framework.contains("attr/" + name.substring(8)))
                            || unknownFrameworkRef(item.getTextContent())) {
                        e.removeChild(item); changed = true;
                        log.add("dropped style item " + name + " of " + e.getAttribute("name") + " in " + f);
                    }
                }
            } else if (unknownFrameworkRef(e.getTextContent()) && !tag.equals("declare-styleable")) {
                root.removeChild(e); changed = true;
                log.add("dropped " + tag + " " + e.getAttribute("name") + " in " + f);
            }
        }
        // Macro expansion runs over the whole file after the structural changes.
        changed |= expandMacros(root);
        return changed;
    }

    /**
     * Walks the subtree, replacing each text value and attribute value that is a macro reference,
     * and reports any change.
     */
    static boolean expandMacros(Node n) {
        boolean changed = false;
        if (n.getNodeType() == Node.TEXT_NODE) {
            String v = n.getNodeValue();
            String x = expand(v);
            if (!x.equals(v)) { n.setNodeValue(x); changed = true; }
        } else if (n.getNodeType() == Node.ELEMENT_NODE) {
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                String x = expand(a.getValue());
                if (!x.equals(a.getValue())) { a.setValue(x); changed = true; }
            }
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) changed |= expandMacros(c);
        }
        return changed;
    }

    static String expand(String v) {
        // Only a value that as a whole (after trimming) starts with @macro/ is expanded; the depth
        // cap ends cycles.
        for (int depth = 0; depth < 10 && v.trim().startsWith("@macro/"); depth++) {
            String name = v.trim().substring(7);
            if (!macros.containsKey(name)) break;
            v = macros.get(name);
        }
        return v;
    }

    static final Pattern FRAMEWORK_REF = Pattern.compile("[@?]android:(?:(\\w+)/)?([\\w.]+)");

    /**
     * True only when the whole trimmed value is one framework reference that framework lacks; null
     * or other text gives false.
     */
    static boolean unknownFrameworkRef(String v) {
        if (v == null) return false;
        Matcher m = FRAMEWORK_REF.matcher(v.trim());
        if (!m.matches()) return false;
        String type = m.group(1) == null ? "attr" : m.group(1);
        return !framework.contains(type + "/" + m.group(2));
    }

    /**
     * Expands macros, then filters elements from the root; counter numbers the inline resources
     * extracted from this file.
     */
    static boolean filterXml(Document d, Path f, Path out, String dirName) throws Exception {
        boolean changed = expandMacros(d.getDocumentElement());
        String base = f.getFileName().toString().replaceFirst("\\.xml$", "");
        int[] counter = {0};
        changed |= filterElement(d, d.getDocumentElement(), base, out, dirName, counter);
        return changed;
    }

    static boolean filterElement(Document d, Element e, String base, Path out, String dirName, int[] counter) throws Exception {
        boolean changed = false;
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because removing an attribute shifts the later indices of the
        // NamedNodeMap.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !framework.contains("attr/" + a.getLocalName())) {
                e.removeAttributeNode(a); changed = true;
                log.add("dropped attribute android:" + a.getLocalName() + " in " + base);
            } else if (a.getValue().startsWith("@id/")) {
                a.setValue("@+id/" + a.getValue().substring(4)); changed = true;
            } else if (unknownFrameworkRef(a.getValue())) {
                e.removeAttributeNode(a); changed = true;
                log.add("dropped attribute " + a.getName() + "=" + a.getValue() + " in " + base);
            }
        }
        // Works on a snapshot of the children, so removing an aapt:attr child doesn't break the
        // loop.
        for (Element c : children(e)) {
            if (AAPT_NS.equals(c.getNamespaceURI()) && "attr".equals(c.getLocalName())) {
                String attrName = c.getAttribute("name");
                String local = attrName.substring(attrName.indexOf(':') + 1);
                // An attribute named animation goes to an animator folder, any other to drawable.
                String type = local.equals("animation") ? "animator" : "drawable";
                // Keeps the folder's qualifiers, e.g. drawable-night-v23 gives -night-v23, so the
                // extracted file matches the source's configuration.
                String qualifiers = dirName.contains("-") ? dirName.substring(dirName.indexOf('-')) : "";
                // The shared counter keeps names unique within a file, e.g.
                // aapt_inline_ic_logo__0, then __1.
                String name = "aapt_inline_" + base + "__" + counter[0]++;
                // Takes the first element child; an aapt:attr without one throws
                // IndexOutOfBoundsException.
                Element inner = children(c).get(0);
                Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                nd.appendChild(nd.importNode(inner, true));
                // The android prefix is declared on the new root, since the imported element may
                // have relied on a declaration on an ancestor.
                nd.getDocumentElement().setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
                // Nested inline resources are extracted too, into the same out folder and with the
                // same counter.
                filterElement(nd, nd.getDocumentElement(), name, out, type + qualifiers, counter);
                Path target = out.resolve(type + qualifiers).resolve(name + ".xml");
                Files.createDirectories(target.getParent());
                write(nd, target);
                e.removeChild(c);
                // The removed child is replaced by an attribute naming the new file, e.g.
                // android:drawable="@drawable/aapt_inline_ic_logo__0".
                e.setAttributeNS(ANDROID_NS, "android:" + local, "@" + type + "/" + name);
                log.add("extracted " + attrName + " of " + base + " to " + target);
                changed = true;
            } else {
                changed |= filterElement(d, c, base, out, dirName, counter);
            }
        }
        return changed;
    }

    // ---- library R classes ----------------------------------------------------------------------

    static void writeLibraryRs(Path finalRTxt, Map<String, Path> libRTxt, Map<String, String> libPackages, Path gen) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(finalRTxt)) {
            // A line such as "int id button 0x7f080001" gives key id/button; the limit of 4 keeps
            // an int[] styleable's brace list whole as the value.
            String[] p = line.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + "/" + p[2], p[3]);
        }
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
            String pkg = libPackages.get(e.getKey());
            // Libraries without a manifest package are skipped, and so is any sharing the app's
            // package, whose R aapt already wrote.
            if (pkg == null || pkg.equals(opt.get("package"))) continue;
            Map<String, List<String>> byType = new TreeMap<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] p = line.split(" ", 4);
                // Lines with fewer than three tokens are ignored.
                if (p.length < 3) continue;
                String value = ids.get(p[1] + "/" + p[2]);
                if (value == null) {
                    // A symbol missing from the final R.txt gets an empty array or 0 and is
                    // logged.
                    value = p[0].equals("int[]") ? "{ }" : "0";
                    log.add("missing symbol " + p[1] + "/" + p[2] + " for " + pkg);
                }
                // Fields are static but not final, so library code reads them at run time rather
                // than inlining constants.
                byType.computeIfAbsent(p[1], k -> new ArrayList<>()).add("    public static " + p[0] + " " + p[2] + " = " + value + ";");
            }
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : byType.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                // LinkedHashSet drops exact duplicate lines while keeping their order.
                for (String l : new LinkedHashSet<>(t.getValue())) sb.append("  ").append(l).append('\n');
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    // ---- XML and file helpers ---------------------------------------------------------------------

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
        f2.setNamespaceAware(true);
        return f2.newDocumentBuilder().parse(f.toFile());
    }

    /**
     * Serializes the whole document to target in UTF-8 with the default transformer.
     */
    static void write(Document d, Path target) throws Exception {
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream o = Files.newOutputStream(target)) { t.transform(new DOMSource(d), new StreamResult(o)); }
    }

    /**
     * Returns the direct element children as a separate list, so callers can change the tree while
     * iterating.
     */
    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) out.add((Element) c);
        return out;
    }

    static void removeChildren(Element e) {
        while (e.getFirstChild() != null) e.removeChild(e.getFirstChild());
    }

    /**
     * Reverse sort puts each file before its parent folder so folders are empty when deleted; a
     * missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
