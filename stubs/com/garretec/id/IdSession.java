/*
 * Stand-in for the native recognition SDK: an ID session. Rule by which it finds a document in an
 * image (all measures from common.Scene):
 *  - found when the image is not blank and has a content box (content that stands out from the
 *    background), and the session's mode has enabled document types; the document is the
 *    content box;
 *  - its data are the "key=value" lines of the barcodes ZXing decodes in the image (e.g.
 *    "full_mrz=P<UTO...\nL898902C3...", "surname=ERIKSSON"); each becomes a text field (accepted
 *    when not empty; a key containing "mrz" is accepted only when the MRZ is valid, see Mrz);
 *    the attribute "source" names the symbology;
 *  - the document type: the payload's "type" when it is one of the enabled types; otherwise, with
 *    an MRZ, the first enabled type of the MRZ's issuing state and kind (P: a "passport" type,
 *    preferring one with a chip; I/A/C: an "id" type), else of that state; otherwise the first
 *    enabled type of the mode;
 *  - image fields: "photo", the photo zone of the document (from 4% to 34% of its width, from 22%
 *    to 84% of its height), and with common.extractTemplateImages=true "document", the whole box;
 *  - forensic checks: check_contrast (passed when the luminance standard deviation in the box is
 *    at least 40), check_sharpness (passed when the mean neighbour difference is at least 4),
 *    check_mrz (undefined without an MRZ field, else passed when it is valid);
 *  - with common.computeMetrics=true, forensic text fields __METRICS_frames,
 *    __METRICS_luminance_std and __METRICS_sharpness.
 * A frame where nothing is found leaves the previous result in place. Terminality: a singleshot
 * session (mode "singleshot" or "*-singleshot") is terminal after its first image; a video session
 * is terminal once a document was found (unless common.ignoreInternalTerminality=true), or when
 * common.sessionTimeout seconds (0 = none) have passed since its first image - then SessionEnded()
 * is called once. A terminal session answers further images with the same result.
 */
package com.garretec.id;

import com.garretec.common.Barcode;
import com.garretec.common.Image;
import com.garretec.common.Quadrangle;
import com.garretec.common.Rectangle;
import com.garretec.common.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class IdSession {
    private static final IdFeedback SILENT = new IdFeedback() {};

    private final IdSessionSettings settings;
    private final IdFeedback feedback;
    private final boolean singleShot, ignoreTerminality, computeMetrics, extractTemplates;
    private final double timeoutSeconds;
    private long startMillis = -1;
    private int frames;
    private boolean ended, deleted;
    private IdResult current;

    IdSession(IdSessionSettings settings, IdFeedback feedback) {
        this.settings = settings;
        this.feedback = feedback == null ? SILENT : feedback;
        String mode = settings.currentMode();
        singleShot = mode.equals("singleshot") || mode.endsWith("-singleshot");
        ignoreTerminality = "true".equals(settings.option("common.ignoreInternalTerminality", "false"));
        computeMetrics = "true".equals(settings.option("common.computeMetrics", "false"));
        extractTemplates = "true".equals(settings.option("common.extractTemplateImages", "false"));
        double t;
        try {
            t = Double.parseDouble(settings.option("common.sessionTimeout", "0").trim());
        } catch (NumberFormatException e) {
            t = 0;
        }
        timeoutSeconds = t;
    }

    public synchronized void Process(Image image) {
        if (deleted) throw new IllegalStateException("the session was deleted");
        long now = System.currentTimeMillis();
        if (startMillis < 0) startMillis = now;
        if (current != null && current.GetIsTerminal()) {
            feedback.ResultReceived(current);
            return;
        }
        frames++;
        Scene scene = Scene.of(image);
        List<Barcode> codes = scene.barcodes(null);
        Rectangle box = scene.isBlank() ? null : scene.contentBox();
        Set<String> types = settings.activeTypes();

        List<Quadrangle> quads = new ArrayList<>();
        if (box != null) quads.add(Scene.quad(box));
        for (Barcode b : codes) quads.add(b.quad());
        feedback.FeedbackReceived(new IdFeedbackContainer(quads));

        if (box != null && !types.isEmpty()) {
            IdResult found = read(scene, box, codes, types);
            feedback.TemplateDetectionResultReceived(found.GetTemplateDetectionResult(0));
            feedback.TemplateSegmentationResultReceived(found.GetTemplateSegmentationResult(0));
            current = found;
        }
        boolean timedOut = !singleShot && timeoutSeconds > 0 && now - startMillis >= timeoutSeconds * 1000;
        boolean haveDocument = current != null && !current.GetDocumentType().isEmpty();
        boolean terminal = singleShot || timedOut || (haveDocument && !ignoreTerminality);
        if (current == null) current = empty(terminal);
        current = current.withTerminal(terminal);
        feedback.ResultReceived(current);
        if (timedOut && !ended) {
            ended = true;
            feedback.SessionEnded();
        }
    }

    private static IdResult empty(boolean terminal) {
        return new IdResult("", terminal, Collections.emptyList(), Collections.emptyList(), Collections.emptyMap(),
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());
    }

    private IdResult read(Scene scene, Rectangle box, List<Barcode> codes, Set<String> types) {
        Map<String, String> payload = new LinkedHashMap<>();
        Map<String, String> source = new LinkedHashMap<>();
        for (Barcode b : codes)
            for (Map.Entry<String, String> e : b.fields().entrySet())
                if (!payload.containsKey(e.getKey())) {
                    payload.put(e.getKey(), e.getValue());
                    source.put(e.getKey(), b.type());
                }
        String type = chooseType(types, payload);

        Map<String, IdTextField> text = new LinkedHashMap<>();
        String mrz = null;
        for (Map.Entry<String, String> e : payload.entrySet()) {
            String key = e.getKey(), value = e.getValue();
            if (key.equals("type")) continue;
            boolean isMrz = key.contains("mrz");
            if (isMrz && mrz == null) mrz = value;
            boolean accepted = !value.isEmpty() && (!isMrz || Mrz.valid(value));
            text.put(key, new IdTextField(value, info(accepted, "source", source.get(key))));
        }

        Rectangle photo = new Rectangle(box.getX() + box.getWidth() * 4 / 100, box.getY() + box.getHeight() * 22 / 100,
                Math.max(1, box.getWidth() * 30 / 100), Math.max(1, box.getHeight() * 62 / 100));
        Map<String, IdImageField> images = new LinkedHashMap<>();
        images.put("photo", new IdImageField(scene.crop(photo), info(true)));
        if (extractTemplates) images.put("document", new IdImageField(scene.crop(box), info(true)));

        double contrast = scene.contrast(box), sharpness = scene.sharpness(box);
        Map<String, IdCheckField> checks = new LinkedHashMap<>();
        checks.put("check_contrast", check(contrast >= 40 ? IdCheckStatus.IdCheckStatus_Passed : IdCheckStatus.IdCheckStatus_Failed));
        checks.put("check_sharpness", check(sharpness >= 4 ? IdCheckStatus.IdCheckStatus_Passed : IdCheckStatus.IdCheckStatus_Failed));
        checks.put("check_mrz", check(mrz == null ? IdCheckStatus.IdCheckStatus_Undefined
                : (Mrz.valid(mrz) ? IdCheckStatus.IdCheckStatus_Passed : IdCheckStatus.IdCheckStatus_Failed)));

        Map<String, IdTextField> metrics = new LinkedHashMap<>();
        if (computeMetrics) {
            metrics.put("__METRICS_frames", new IdTextField(Integer.toString(frames), info(true)));
            metrics.put("__METRICS_luminance_std", new IdTextField(String.format(Locale.ROOT, "%.1f", scene.luminanceStd()), info(true)));
            metrics.put("__METRICS_sharpness", new IdTextField(String.format(Locale.ROOT, "%.2f", sharpness), info(true)));
        }

        return new IdResult(type, false,
                Collections.singletonList(new IdTemplateDetectionResult(Scene.quad(box))),
                Collections.singletonList(new IdTemplateSegmentationResult(type, photo)),
                text, metrics, checks, images, Collections.emptyMap());
    }

    private static String chooseType(Set<String> types, Map<String, String> payload) {
        String named = payload.get("type");
        if (named != null && types.contains(named.trim())) return named.trim();
        String mrz = null;
        for (Map.Entry<String, String> e : payload.entrySet()) if (e.getKey().contains("mrz")) { mrz = e.getValue(); break; }
        if (mrz != null) {
            String state = Mrz.issuingState(mrz);
            char kind = Mrz.kind(mrz);
            String wantedKind = kind == 'P' ? "passport" : (kind == 'I' || kind == 'A' || kind == 'C' ? "id" : null);
            String ofState = null, ofKind = null;
            for (String t : types) {
                String[] p = t.split("\\.");
                if (!p[0].equals(state)) continue;
                if (ofState == null) ofState = t;
                if (wantedKind != null && p.length > 1 && p[1].equals(wantedKind)) {
                    if (ofKind == null) ofKind = t;
                    if (kind == 'P' && IdCatalogue.hasChip(t)) return t;
                }
            }
            if (ofKind != null) return ofKind;
            if (ofState != null) return ofState;
        }
        return types.iterator().next();
    }

    private static IdBaseFieldInfo info(boolean accepted, String... attributes) {
        Map<String, String> attrs = new LinkedHashMap<>();
        for (int i = 0; i + 1 < attributes.length; i += 2) if (attributes[i + 1] != null) attrs.put(attributes[i], attributes[i + 1]);
        return new IdBaseFieldInfo(accepted, attrs);
    }

    private static IdCheckField check(IdCheckStatus status) {
        return new IdCheckField(status, info(status == IdCheckStatus.IdCheckStatus_Passed));
    }

    public synchronized void delete() {
        deleted = true;
        current = null;
    }
}
