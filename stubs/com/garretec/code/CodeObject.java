/*
 * Stand-in for the native recognition SDK: one object a code session recognised (a barcode, or
 * data of another recogniser carried by a barcode; see CodeEngineSession). It is accepted when all
 * its fields are. A barcode object has an image (the barcode's box with a margin) and a
 * quadrangle; it has no components.
 */
package com.garretec.code;

import com.garretec.common.EntryIterator;
import com.garretec.common.Image;
import com.garretec.common.Quadrangle;
import com.garretec.common.Rectangle;
import com.garretec.common.StringsMapIterator;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CodeObject {
    private final String type;
    private final List<Map.Entry<String, String>> attributes;
    private final List<Map.Entry<String, CodeField>> fields;
    private final List<Map.Entry<String, Rectangle>> components = Collections.emptyList();
    private final Image image;
    private final Quadrangle quadrangle;
    private final int firstFrame, lastFrame;

    CodeObject(String type, Map<String, String> attributes, Map<String, CodeField> fields, Image image,
               Quadrangle quadrangle, int firstFrame, int lastFrame) {
        this.type = type;
        this.attributes = EntryIterator.snapshot(attributes);
        this.fields = EntryIterator.snapshot(fields);
        this.image = image;
        this.quadrangle = quadrangle;
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
    }

    private CodeObject(CodeObject other, Quadrangle quadrangle, int lastFrame) {
        this.type = other.type;
        this.attributes = other.attributes;
        this.fields = other.fields;
        this.image = other.image;
        this.quadrangle = quadrangle;
        this.firstFrame = other.firstFrame;
        this.lastFrame = lastFrame;
    }

    /** The same object seen again in a later frame, at another place. */
    CodeObject seenAgain(Quadrangle quadrangle, int frame) {
        return new CodeObject(this, quadrangle, frame);
    }

    public String GetTypeStr() { return type; }

    public StringsMapIterator AttributesBegin() { return new StringsMapIterator(attributes, 0); }

    public StringsMapIterator AttributesEnd() { return new StringsMapIterator(attributes, attributes.size()); }

    /** Index (from 0) of the session's first image in which the object was found. */
    public int GetFirstDetectedFrame() { return firstFrame; }

    /** Index (from 0) of the session's last image in which the object was found. */
    public int GetLastUpdatedFrame() { return lastFrame; }

    public CodeFieldsMapIterator FieldsBegin() { return new CodeFieldsMapIterator(fields, 0); }

    public CodeFieldsMapIterator FieldsEnd() { return new CodeFieldsMapIterator(fields, fields.size()); }

    public boolean HasImage() { return image != null; }

    public Image GetImage() {
        if (image == null) throw new IllegalStateException("object \"" + type + "\" has no image");
        return image;
    }

    public CodeComponentsMapIterator ComponentsBegin() { return new CodeComponentsMapIterator(components, 0); }

    public CodeComponentsMapIterator ComponentsEnd() { return new CodeComponentsMapIterator(components, components.size()); }

    public boolean IsAccepted() {
        for (Map.Entry<String, CodeField> f : fields) if (!f.getValue().IsAccepted()) return false;
        return true;
    }

    /** Where the object was last seen, in that image's pixels; null for the metric object. */
    public Quadrangle GetQuadrangle() { return quadrangle; }
}
