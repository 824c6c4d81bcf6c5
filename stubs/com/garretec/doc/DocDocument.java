/*
 * Stand-in for the native recognition SDK: a document found by a document session (see
 * DocSession), with attributes ("type", "pages"), text fields and barcode fields.
 */
package com.garretec.doc;

import com.garretec.common.EntryIterator;
import com.garretec.common.StringsMapIterator;

import java.util.List;
import java.util.Map;

public class DocDocument {
    private final Map<String, String> attributeMap;
    private final List<Map.Entry<String, String>> attributes;
    private final List<Map.Entry<String, DocTextField>> textFields;
    private final List<Map.Entry<String, DocBarcodeField>> barcodeFields;

    DocDocument(Map<String, String> attributes, Map<String, DocTextField> textFields, Map<String, DocBarcodeField> barcodeFields) {
        this.attributeMap = new java.util.LinkedHashMap<>(attributes);
        this.attributes = EntryIterator.snapshot(attributes);
        this.textFields = EntryIterator.snapshot(textFields);
        this.barcodeFields = EntryIterator.snapshot(barcodeFields);
    }

    public boolean HasAttribute(String name) { return attributeMap.containsKey(name); }

    public String GetAttribute(String name) {
        String v = attributeMap.get(name);
        if (v == null) throw new IllegalArgumentException("document has no attribute \"" + name + "\"");
        return v;
    }

    public StringsMapIterator AttributesBegin() { return new StringsMapIterator(attributes, 0); }

    public StringsMapIterator AttributesEnd() { return new StringsMapIterator(attributes, attributes.size()); }

    public DocTextFieldsIterator TextFieldsBegin() { return new DocTextFieldsIterator(textFields, 0); }

    public DocTextFieldsIterator TextFieldsEnd() { return new DocTextFieldsIterator(textFields, textFields.size()); }

    public DocBarcodeFieldsIterator BarcodeFieldsBegin() { return new DocBarcodeFieldsIterator(barcodeFields, 0); }

    public DocBarcodeFieldsIterator BarcodeFieldsEnd() { return new DocBarcodeFieldsIterator(barcodeFields, barcodeFields.size()); }
}
