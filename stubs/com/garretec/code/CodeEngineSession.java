/*
 * Stand-in for the native recognition SDK: a code session. Rule by which it finds objects in an
 * image (all barcodes are decoded by ZXing, see common.Scene):
 *  - barcode (barcode.enabled=true): each decoded barcode whose symbology is not switched off
 *    (barcode.SYMBOLOGY.enabled=false) and that fits barcode.preset when one is set ("PAYMENT":
 *    payload starts with "ST000" and a digit; "URL": payload is "scheme://..."; names joined by
 *    '|') becomes an object of type SYMBOLOGY (e.g. "QR_CODE") with field "value" (text when the
 *    payload is text, else bytes), an image (the barcode's box with a 10% margin) and the
 *    barcode's quadrangle; at most barcode.maxAllowedCodes of them;
 *  - other recognisers read data carried by any decoded barcode as "key=value" lines (see
 *    common.Barcode): for bank_card, mrz, payment_details, license_plate and container_recog
 *    (NODE.enabled=true), and for each text-line mask M (code_text_line.enabled=true and
 *    code_text_line.M.enabled=true, e.g. meters), the lines "NODE=v" / "NODE.field=v" make an
 *    object of type NODE with fields "value" / "field" (a field f is dropped when NODE.f.enabled is
 *    false); a bank card "number" is accepted only when it passes the Luhn check, other fields
 *    when not empty; at most code_text_line.maxAllowedObjects objects of each text-line mask and
 *    container_recog.maxAllowedObjects containers;
 *  - with _computeMetrics=true and anything found, an object "metric_frames" (type "metric", no
 *    quadrangle) with the one field __METRICS_frames (images processed so far).
 * Objects are kept across images (an object seen again keeps its key and first frame). Keys are
 * "barcode_<n>", "<NODE>_<n>". Terminality: with barcode.feedMode "sequence" the session is
 * terminal when barcode.maxAllowedCodes objects were found, otherwise when one was; also when
 * global.sessionTimeout seconds (0 = none) have passed since the first image - then SessionEnded()
 * is called once. A terminal session answers further images with the same result.
 */
package com.garretec.code;

import com.garretec.common.Barcode;
import com.garretec.common.Image;
import com.garretec.common.Quadrangle;
import com.garretec.common.Rectangle;
import com.garretec.common.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CodeEngineSession {
    private static final String METRIC_KEY = "metric_frames";

    private final CodeEngineSessionSettings settings;
    private final List<CodeEngineFeedback> feedbacks = new ArrayList<>();
    private final Map<String, CodeObject> objects = new LinkedHashMap<>();
    private final Map<String, String> keyByIdentity = new LinkedHashMap<>();
    private final Map<String, Integer> countByKind = new LinkedHashMap<>();
    private final double timeoutSeconds;
    private long startMillis = -1;
    private int frames;
    private boolean ended, deleted;
    private CodeEngineResult current;

    CodeEngineSession(CodeEngineSessionSettings settings, CodeEngineFeedback workflowFeedback, CodeEngineFeedback feedback) {
        this.settings = settings;
        if (workflowFeedback != null) feedbacks.add(workflowFeedback);
        if (feedback != null) feedbacks.add(feedback);
        double t;
        try {
            t = Double.parseDouble(settings.option("global.sessionTimeout", "0").trim());
        } catch (NumberFormatException e) {
            t = 0;
        }
        timeoutSeconds = t;
        current = new CodeEngineResult(Collections.emptyMap(), false);
    }

    public synchronized CodeEngineResult Process(Image image) {
        if (deleted) throw new IllegalStateException("the session was deleted");
        long now = System.currentTimeMillis();
        if (startMillis < 0) startMillis = now;
        if (current.IsTerminal()) {
            for (CodeEngineFeedback f : feedbacks) f.ResultReceived(current);
            return current;
        }
        int frame = frames++;
        Scene scene = Scene.of(image);
        List<Barcode> codes = scene.barcodes(null);
        List<Quadrangle> seen = new ArrayList<>();

        if (settings.isTrue("barcode.enabled")) {
            int max = Math.max(1, settings.intOption("barcode.maxAllowedCodes", 1));
            for (Barcode b : codes) {
                if ("false".equals(settings.option("barcode." + b.type() + ".enabled", "true")) || !presetAllows(b)) continue;
                Map<String, CodeField> fields = new LinkedHashMap<>();
                fields.put("value", new CodeField("value", b.text(), b.bytes(), b.isText(), true));
                Map<String, String> attrs = new LinkedHashMap<>();
                attrs.put("engine", "barcode");
                Rectangle r = b.box();
                int mx = r.getWidth() / 10 + 1, my = r.getHeight() / 10 + 1;
                Rectangle withMargin = new Rectangle(r.getX() - mx, r.getY() - my, r.getWidth() + 2 * mx, r.getHeight() + 2 * my);
                found("barcode", b.type(), "barcode\u0000" + b.type() + "\u0000" + b.text(), attrs, fields,
                        scene, withMargin, b.quad(), frame, max, seen);
            }
        }
        for (String node : CodeEngine.DATA_NODES)
            if (settings.isTrue(node + ".enabled"))
                readData(node, node, codes, scene, frame,
                        node.equals("container_recog") ? Math.max(1, settings.intOption("container_recog.maxAllowedObjects", 1)) : Integer.MAX_VALUE, seen);
        if (settings.isTrue("code_text_line.enabled")) {
            int max = Math.max(1, settings.intOption("code_text_line.maxAllowedObjects", 1));
            for (String mask : textLineMasks()) readData(mask, "code_text_line", codes, scene, frame, max, seen);
        }
        int foundCount = objects.size() - (objects.containsKey(METRIC_KEY) ? 1 : 0);
        if (foundCount > 0 && settings.isTrue("_computeMetrics")) {
            Map<String, CodeField> f = new LinkedHashMap<>();
            f.put("__METRICS_frames", new CodeField("__METRICS_frames", Integer.toString(frames), null, true, true));
            objects.put(METRIC_KEY, new CodeObject("metric", Collections.emptyMap(), f, null, null, 0, frame));
        }
        boolean sequence = "sequence".equals(settings.option("barcode.feedMode", "single"));
        int needed = sequence && settings.isTrue("barcode.enabled") ? Math.max(1, settings.intOption("barcode.maxAllowedCodes", 1)) : 1;
        boolean timedOut = timeoutSeconds > 0 && now - startMillis >= timeoutSeconds * 1000;
        current = new CodeEngineResult(objects, timedOut || foundCount >= needed);
        CodeEngineFeedbackContainer container = new CodeEngineFeedbackContainer(seen);
        for (CodeEngineFeedback f : feedbacks) f.FeedbackReceived(container);
        for (CodeEngineFeedback f : feedbacks) f.ResultReceived(current);
        if (timedOut && !ended) {
            ended = true;
            for (CodeEngineFeedback f : feedbacks) f.SessionEnded();
        }
        return current;
    }

    public synchronized CodeEngineResult GetCurrentResult() {
        if (deleted) throw new IllegalStateException("the session was deleted");
        return current;
    }

    public synchronized void delete() {
        deleted = true;
        objects.clear();
    }

    /** The text-line masks switched on: code_text_line.MASK.enabled=true. */
    private List<String> textLineMasks() {
        List<String> masks = new ArrayList<>();
        com.garretec.common.StringsMapIterator it = settings.SettingsBegin();
        com.garretec.common.StringsMapIterator end = settings.SettingsEnd();
        for (; !it.Equals(end); it.Advance()) {
            String[] p = it.GetKey().split("\\.");
            if (p.length == 3 && p[0].equals("code_text_line") && p[2].equals("enabled") && "true".equals(it.GetValue())) masks.add(p[1]);
        }
        return masks;
    }

    private boolean presetAllows(Barcode b) {
        String preset = settings.option("barcode.preset", "").trim();
        if (preset.isEmpty()) return true;
        boolean known = false;
        for (String name : preset.split("\\|")) {
            if (name.equals("PAYMENT")) {
                known = true;
                if (b.text().matches("(?s)ST000\\d.*")) return true;
            } else if (name.equals("URL")) {
                known = true;
                if (b.text().trim().matches("[A-Za-z][A-Za-z0-9+.-]*://\\S+")) return true;
            }
        }
        return !known;
    }

    /** Objects of type `type` from the barcodes' "type=..." / "type.field=..." lines. */
    private void readData(String type, String engine, List<Barcode> codes, Scene scene, int frame, int max, List<Quadrangle> seen) {
        for (Barcode b : codes) {
            Map<String, CodeField> fields = new TreeMap<>();
            for (Map.Entry<String, String> e : b.fields().entrySet()) {
                String k = e.getKey(), name;
                if (k.equals(type)) name = "value";
                else if (k.startsWith(type + ".") && k.length() > type.length() + 1) name = k.substring(type.length() + 1);
                else continue;
                if ("false".equals(settings.option(type + "." + name + ".enabled", "true"))) continue;
                String v = e.getValue();
                boolean accepted = type.equals("bank_card") && name.equals("number") ? luhn(v) : !v.isEmpty();
                fields.put(name, new CodeField(name, v, null, true, accepted));
            }
            if (fields.isEmpty()) continue;
            Map<String, String> attrs = new LinkedHashMap<>();
            attrs.put("engine", engine);
            attrs.put("source", b.type());
            StringBuilder identity = new StringBuilder(type);
            for (Map.Entry<String, CodeField> f : fields.entrySet())
                identity.append('\u0000').append(f.getKey()).append('=').append(f.getValue().GetOcrString().GetFirstString().GetCStr());
            found(type, type, identity.toString(), attrs, fields, scene, null, b.quad(), frame, max, seen);
        }
    }

    private void found(String kind, String type, String identity, Map<String, String> attrs, Map<String, CodeField> fields,
                       Scene scene, Rectangle imageBox, Quadrangle quad, int frame, int max, List<Quadrangle> seen) {
        String key = keyByIdentity.get(identity);
        if (key != null) {
            objects.put(key, objects.get(key).seenAgain(quad, frame));
            seen.add(quad);
            return;
        }
        int n = countByKind.containsKey(kind) ? countByKind.get(kind) : 0;
        if (n >= max) return;
        countByKind.put(kind, n + 1);
        key = kind + "_" + n;
        keyByIdentity.put(identity, key);
        Image image = imageBox == null ? null : scene.crop(imageBox);
        objects.put(key, new CodeObject(type, attrs, fields, image, quad, frame, frame));
        seen.add(quad);
    }

    private static boolean luhn(String number) {
        String digits = number.replaceAll("[\\s-]", "");
        if (!digits.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
