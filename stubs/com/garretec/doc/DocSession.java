/*
 * Stand-in for the native recognition SDK: a document session, fed one image per page. Rule by
 * which it finds a document (all measures from common.Scene):
 *  - an image shows the document when it is not blank and has a content box (content that stands
 *    out from the background), and the session's mode has enabled document types;
 *  - the document's type is the "type" line of a barcode payload when that type is enabled,
 *    otherwise the first enabled type of the mode; it is fixed by the first page that shows it;
 *  - its text fields are the "key=value" lines of the barcodes ZXing decodes on its pages (see
 *    common.Barcode; a key already read on an earlier page keeps its first value; "type" is not a
 *    field); its barcode fields are those barcodes' texts, named "barcode_<n>";
 *  - attributes: "type", and "pages" = the number of images that showed the document.
 * Each processed image adds an objects collection (frame ID = its index from 0) holding the
 * outline of the content box and of each barcode found in it. A blank image adds an empty one.
 */
package com.garretec.doc;

import com.garretec.common.Barcode;
import com.garretec.common.Image;
import com.garretec.common.Point;
import com.garretec.common.Polygon;
import com.garretec.common.Quadrangle;
import com.garretec.common.Rectangle;
import com.garretec.common.Scene;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocSession {
    private final DocSessionSettings settings;
    private final Map<String, DocObjectsCollection> collections = new LinkedHashMap<>();
    private final Map<String, DocTextField> textFields = new LinkedHashMap<>();
    private final Map<String, DocBarcodeField> barcodeFields = new LinkedHashMap<>();
    private final Set<String> barcodeTexts = new java.util.HashSet<>();
    private String type;
    private int images, pages;
    private boolean deleted;

    DocSession(DocSessionSettings settings) {
        this.settings = settings;
    }

    public DocProcessingSettings CreateProcessingSettings() {
        return new DocProcessingSettings();
    }

    public synchronized void ProcessImage(Image image, DocProcessingSettings processing) {
        if (deleted) throw new IllegalStateException("the session was deleted");
        int frame = images++;
        Scene scene = Scene.of(image);
        Rectangle box = scene.isBlank() ? null : scene.contentBox();
        Set<String> types = settings.activeTypes();
        Map<String, DocBasicObject> objects = new LinkedHashMap<>();
        if (box != null && !types.isEmpty()) {
            List<Barcode> codes = scene.barcodes(null);
            objects.put("document", outline(Scene.quad(box)));
            for (int i = 0; i < codes.size(); i++) objects.put("barcode_" + i, outline(codes.get(i).quad()));
            if (type == null) type = chooseType(types, codes);
            pages++;
            for (Barcode b : codes) {
                for (Map.Entry<String, String> e : b.fields().entrySet())
                    if (!e.getKey().equals("type") && !textFields.containsKey(e.getKey()))
                        textFields.put(e.getKey(), new DocTextField(e.getKey(), e.getValue()));
                if (barcodeTexts.add(b.type() + "\u0000" + b.text())) {
                    String name = "barcode_" + barcodeFields.size();
                    barcodeFields.put(name, new DocBarcodeField(name, b.text()));
                }
            }
        }
        collections.put(Integer.toString(frame), new DocObjectsCollection(frame, objects));
    }

    private static String chooseType(Set<String> types, List<Barcode> codes) {
        for (Barcode b : codes) {
            String named = b.fields().get("type");
            if (named != null && types.contains(named.trim())) return named.trim();
        }
        return types.iterator().next();
    }

    private static DocBasicObject outline(Quadrangle q) {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < 4; i++) points.add(q.GetPoint(i));
        return new DocBasicObject(new DocBaseObjectInfo(new Polygon(points)));
    }

    public synchronized DocResult GetCurrentResult() {
        if (deleted) throw new IllegalStateException("the session was deleted");
        DocDocument document = null;
        if (type != null) {
            Map<String, String> attributes = new LinkedHashMap<>();
            attributes.put("type", type);
            attributes.put("pages", Integer.toString(pages));
            document = new DocDocument(attributes, textFields, barcodeFields);
        }
        return new DocResult(document, new DocGraphicalStructure(collections));
    }

    public synchronized void delete() {
        deleted = true;
    }
}
