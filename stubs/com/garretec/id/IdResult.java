/*
 * Stand-in for the native recognition SDK: the current result of an ID session (see IdSession for
 * how it is found). GetDocumentType() is "" while no document has been found. Field maps keep the
 * order in which the session filled them.
 */
package com.garretec.id;

import com.garretec.common.EntryIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdResult {
    private final String documentType;
    private final boolean terminal;
    private final List<IdTemplateDetectionResult> detections;
    private final List<IdTemplateSegmentationResult> segmentations;
    private final List<Map.Entry<String, IdTextField>> textFields, forensicTextFields;
    private final List<Map.Entry<String, IdCheckField>> forensicCheckFields;
    private final List<Map.Entry<String, IdImageField>> imageFields, forensicImageFields;

    IdResult(String documentType, boolean terminal,
             List<IdTemplateDetectionResult> detections, List<IdTemplateSegmentationResult> segmentations,
             Map<String, IdTextField> textFields, Map<String, IdTextField> forensicTextFields,
             Map<String, IdCheckField> forensicCheckFields,
             Map<String, IdImageField> imageFields, Map<String, IdImageField> forensicImageFields) {
        this.documentType = documentType;
        this.terminal = terminal;
        this.detections = new ArrayList<>(detections);
        this.segmentations = new ArrayList<>(segmentations);
        this.textFields = EntryIterator.snapshot(textFields);
        this.forensicTextFields = EntryIterator.snapshot(forensicTextFields);
        this.forensicCheckFields = EntryIterator.snapshot(forensicCheckFields);
        this.imageFields = EntryIterator.snapshot(imageFields);
        this.forensicImageFields = EntryIterator.snapshot(forensicImageFields);
    }

    private IdResult(IdResult other, boolean terminal) {
        this.documentType = other.documentType;
        this.terminal = terminal;
        this.detections = other.detections;
        this.segmentations = other.segmentations;
        this.textFields = other.textFields;
        this.forensicTextFields = other.forensicTextFields;
        this.forensicCheckFields = other.forensicCheckFields;
        this.imageFields = other.imageFields;
        this.forensicImageFields = other.forensicImageFields;
    }

    /** The same result with another terminality. */
    IdResult withTerminal(boolean t) {
        return t == terminal ? this : new IdResult(this, t);
    }

    public boolean GetIsTerminal() { return terminal; }

    public String GetDocumentType() { return documentType; }

    public int GetTemplateDetectionResultsCount() { return detections.size(); }

    public IdTemplateDetectionResult GetTemplateDetectionResult(int i) { return detections.get(i); }

    public int GetTemplateSegmentationResultsCount() { return segmentations.size(); }

    public IdTemplateSegmentationResult GetTemplateSegmentationResult(int i) { return segmentations.get(i); }

    public IdTextFieldsMapIterator TextFieldsBegin() { return new IdTextFieldsMapIterator(textFields, 0); }

    public IdTextFieldsMapIterator TextFieldsEnd() { return new IdTextFieldsMapIterator(textFields, textFields.size()); }

    public IdTextFieldsMapIterator ForensicTextFieldsBegin() { return new IdTextFieldsMapIterator(forensicTextFields, 0); }

    public IdTextFieldsMapIterator ForensicTextFieldsEnd() { return new IdTextFieldsMapIterator(forensicTextFields, forensicTextFields.size()); }

    public IdCheckFieldsMapIterator ForensicCheckFieldsBegin() { return new IdCheckFieldsMapIterator(forensicCheckFields, 0); }

    public IdCheckFieldsMapIterator ForensicCheckFieldsEnd() { return new IdCheckFieldsMapIterator(forensicCheckFields, forensicCheckFields.size()); }

    public IdImageFieldsMapIterator ImageFieldsBegin() { return new IdImageFieldsMapIterator(imageFields, 0); }

    public IdImageFieldsMapIterator ImageFieldsEnd() { return new IdImageFieldsMapIterator(imageFields, imageFields.size()); }

    public IdImageFieldsMapIterator ForensicImageFieldsBegin() { return new IdImageFieldsMapIterator(forensicImageFields, 0); }

    public IdImageFieldsMapIterator ForensicImageFieldsEnd() { return new IdImageFieldsMapIterator(forensicImageFields, forensicImageFields.size()); }

    @Override
    public String toString() {
        return "IdResult(type=\"" + documentType + "\", terminal=" + terminal + ", " + textFields.size() + " text, "
                + forensicCheckFields.size() + " checks, " + imageFields.size() + " images)";
    }
}
