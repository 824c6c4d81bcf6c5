/*
 * Flattens a recognition result into plain name-keyed fields for display. addResult walks, in this
 * order: forensic metric text fields with a first-frame timing entry, text fields, forensic check
 * fields and image fields. Each field is stored as a value string, an accepted flag, an image flag
 * and a copy of its attributes. Barcode values can be Base64-decoded into text, and image fields
 * with a registered template are masked before storing. The getters look fields up by name and
 * return null or false for unknown names.
 */
package com.garretec.vision.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.garretec.common.Image;
import com.garretec.common.Rectangle;
import com.garretec.common.StringsMapIterator;
import com.garretec.id.IdBaseFieldInfo;
import com.garretec.id.IdCheckFieldsMapIterator;
import com.garretec.id.IdImageFieldsMapIterator;
import com.garretec.id.IdResult;
import com.garretec.id.IdTextFieldsMapIterator;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IdResultStorage {

    final private static String TAG = "myapp.IdResultStorage";

    /**
     * Immutable record of one field; value is text, a check status string, or a Base64-encoded
     * image when is_image is true.
     */
    static class FieldInfo {
        private final String value;
        private final boolean accepted;
        private final boolean is_image;
        private final Map<String, String> attributes;

        FieldInfo(String value, boolean accepted, boolean is_image, Map<String, String> attributes) {
            this.value = value;
            this.accepted = accepted;
            this.is_image = is_image;
            this.attributes = attributes;
        }

        public String fieldValue() {
            return value;
        }

        public boolean isAccepted() {
            return accepted;
        }

        public boolean isImage() {
            return is_image;
        }

        public Map<String, String> getAttributes() {return attributes;}
    }

    /**
     * Rectangles to mask in an image field, looked up by that field's name.
     */
    static class TemplateInfo {
        private final String hash;
        private final Map<String, Rectangle> quads;

        TemplateInfo(String hash, Map<String, Rectangle> quads) {
            this.hash = hash;
            this.quads = quads;
        }

        public Map<String, Rectangle> getQuads() {
            return quads;
        }
    }

    /**
     * Forensic text fields are kept only when their name contains this substring.
     */
    String metricsPrefix = "__METRICS";

    /**
     * Check status text that is dropped unless storeSecurityFieldsState is set.
     */
    final String UNDEFINED = "IdCheckStatus_Undefined";

    private String docType = null;
    /**
     * Keeps insertion order for display. Names are appended on every addResult call without
     * de-duplication, while fields keeps only the last value per name.
     */
    private final List<String> names = new ArrayList<>();
    private final Map<String, FieldInfo> fields = new HashMap<>();
    private final Map<String, TemplateInfo> templates = new HashMap<>();

    public IdResultStorage() {
        super();
    }

    /**
     * Decodes the Base64 image, masks every template rectangle on it and re-encodes the result.
     * Callers must first confirm a template exists for the name, or requireNonNull throws.
     */
    private String applyTemplateMask(String name, String b64image) {
        Image img = Image.FromBase64Buffer(b64image);
        Map<String, Rectangle> quads = Objects.requireNonNull(templates.get(name)).getQuads();
        for (Rectangle quad : quads.values()) {
            img.Mask(quad, 0b00000101);
        }
        return img.GetBase64String().GetCStr();
    }

    /**
     * Appends to the stored data and never resets it; the forensic metric block and the
     * first-frame entry are added only when storeForensic is true.
     */
    public void addResult(final IdResult result,
                          boolean storeBarcodes,
                          boolean storeForensic,
                          boolean storeSecurityFieldsState,
                          long firstFrameMs) {

        Log.d(TAG, "addResult");

        // Overwritten on each call, so the type reflects the most recent result.
        docType = result.GetDocumentType();

        // форензик поля, если запрошены в настройках
        if (storeForensic) {
            {
                IdTextFieldsMapIterator it = result.ForensicTextFieldsBegin();
                while (!it.Equals(result.ForensicTextFieldsEnd())) {

                    String name = it.GetKey();

                    // Non-metric forensic text fields are skipped before any value or attribute is
                    // read.
                    if (!name.contains(metricsPrefix)) {
                        it.Advance();
                        continue;
                    }
                    // значение поля
                    String value = it.GetValue().GetValue().GetFirstString().GetCStr();

                    // доп информация об особенностях поля - акцептованность и пр
                    IdBaseFieldInfo baseFieldInfo = it.GetValue().GetBaseFieldInfo();

                    // доп атрибуты поля
                    Map<String, String> attrs = new HashMap<String, String>();
                    StringsMapIterator itAttrs = baseFieldInfo.AttributesBegin();
                    while (!itAttrs.Equals(baseFieldInfo.AttributesEnd())) {
                        attrs.put(itAttrs.GetKey(), itAttrs.GetValue());
                        itAttrs.Advance();
                    } // while

                    // складываем значение и флаг акцептованности
                    names.add(name);
                    fields.put(name, new FieldInfo(value, baseFieldInfo.GetIsAccepted(), false, attrs));

                    it.Advance();
                }
            }

            {
                //
                // часть 2: время первого кадра
                //
                String name = "__METRICS_first_frame__";
                // Stored as text with an "ms" suffix and always accepted, for example 1234 becomes
                // "1234ms".
                names.add(name);
                fields.put(name, new FieldInfo(firstFrameMs + "ms", true, false, new HashMap<String, String>()));

            }
        }


        {
            IdTextFieldsMapIterator it = result.TextFieldsBegin();
            while (!it.Equals(result.TextFieldsEnd())) {

                String name = it.GetKey();

                // значение поля
                String value = it.GetValue().GetValue().GetFirstString().GetCStr();

                // Decoding is considered only when storeBarcodes is on and the field name contains
                // "barcode".
                boolean shouldDecodeBarcode = storeBarcodes && name.contains("barcode");

                // доп информация об особенностях поля - акцептованность и пр
                IdBaseFieldInfo baseFieldInfo = it.GetValue().GetBaseFieldInfo();

                // доп атрибуты поля
                Map<String, String> attrs = new HashMap<String, String>();
                StringsMapIterator itAttrs = baseFieldInfo.AttributesBegin();
                while (!itAttrs.Equals(baseFieldInfo.AttributesEnd())) {
                    attrs.put(itAttrs.GetKey(), itAttrs.GetValue());
                    itAttrs.Advance();
                }

                // складываем значение и флаг акцептованности
                names.add(name);

                boolean supportedBarcode = false;

                if (shouldDecodeBarcode) {
                    // A missing "type" attribute becomes "", which matches no supported type, so
                    // the raw value is kept.
                    String type = (attrs.containsKey("type"))? attrs.get("type"): "";
                    List<String> supportedTypes = Arrays.asList("AZTEC", "PDF_417", "QR_CODE", "DATA_MATRIX");
                    supportedBarcode = supportedTypes.contains(type);
                }

                if (supportedBarcode) {
                    // Supported barcode values are replaced by their decoded text; every other
                    // field keeps its raw value.
                    fields.put(name, new FieldInfo(decodeBarcode(value), baseFieldInfo.GetIsAccepted(), false, attrs));
                } else {
                    fields.put(name, new FieldInfo(value, baseFieldInfo.GetIsAccepted(), false, attrs));
                }

                it.Advance();
            }
        }

        // форензик-поля
        {
            IdCheckFieldsMapIterator it = result.ForensicCheckFieldsBegin();
            while (!it.Equals(result.ForensicCheckFieldsEnd())) {

                String name = it.GetKey();

                // значение поля
                String value = it.GetValue().GetValue().toString();

                // доп информация об особенностях поля - акцептованность и пр
                IdBaseFieldInfo baseFieldInfo = it.GetValue().GetBaseFieldInfo();

                // доп атрибуты поля
                Map<String, String> attrs = new HashMap<String, String>();
                StringsMapIterator itAttrs = baseFieldInfo.AttributesBegin();
                while (!itAttrs.Equals(baseFieldInfo.AttributesEnd())) {
                    attrs.put(itAttrs.GetKey(), itAttrs.GetValue());
                    itAttrs.Advance();
                }

                // складываем значение и флаг акцептованности
                if (storeSecurityFieldsState || !value.equals(UNDEFINED)) {
                    names.add(name);
                    fields.put(name, new FieldInfo(value, baseFieldInfo.GetIsAccepted(), false, attrs));
                }

                it.Advance();
            }
        }

        // изображения
        {
            IdImageFieldsMapIterator it = result.ImageFieldsBegin();
            while (!it.Equals(result.ImageFieldsEnd())) {

                String name = it.GetKey();

                // значение поля
                String value = it.GetValue().GetValue().GetBase64String().GetCStr();

                // доп информация об особенностях поля - акцептованность и пр
                IdBaseFieldInfo baseFieldInfo = it.GetValue().GetBaseFieldInfo();

                // Masking runs before storing, so the stored Base64 value is already masked.
                if (templates.containsKey(name))
                    value = applyTemplateMask(name, value);

                // доп атрибуты поля
                Map<String, String> attrs = new HashMap<String, String>();
                StringsMapIterator itAttrs = baseFieldInfo.AttributesBegin();
                while (!itAttrs.Equals(baseFieldInfo.AttributesEnd())) {
                    attrs.put(itAttrs.GetKey(), itAttrs.GetValue());
                    itAttrs.Advance();
                }

                // складываем значение и флаг акцептованности
                names.add(name);
                // Marks the field as an image so getIsImage and getImage treat its value as Base64
                // data.
                fields.put(name, new FieldInfo(value, baseFieldInfo.GetIsAccepted(), true, attrs));

                it.Advance();
            }
        }

    } // addResult


    public String getType() { return docType; }
    public List<String> getFieldNames() { return names; }


    /**
     * Returns null for unknown names.
     */
    public String getValue(String name) {
        if (!fields.containsKey(name))
            return null;

        return Objects.requireNonNull(fields.get(name)).fieldValue();
    }


    // помечено ли поле как акцептованное
    public boolean getAccepted(String name) {
        if (!fields.containsKey(name))
            return false;

        return Objects.requireNonNull(fields.get(name)).isAccepted();
    }


    // содержит ли поле изображение
    public boolean getIsImage(String name) {
        if (!fields.containsKey(name))
            return false;

        return Objects.requireNonNull(fields.get(name)).isImage();
    }


    /**
     * Returns null for missing or non-image fields. BitmapFactory also returns null when the bytes
     * are not a decodable image.
     */
    public Bitmap getImage(String name) {
        if (!getIsImage(name))
            return null;

        byte[] decodedString = Base64.decode(Objects.requireNonNull(fields.get(name)).fieldValue(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }


    public Map<String, String> getAttributes(String name) {
        if (!fields.containsKey(name))
            return null;

        return Objects.requireNonNull(fields.get(name)).getAttributes();
    }

    /**
     * Decodes Base64 and tries UTF-8 first. Invalid UTF-8 bytes turn into replacement characters,
     * which re-encode to a different byte count; for example, one stray byte becomes 3 bytes. That
     * mismatch switches the decoding to windows-1251. Any exception, such as bad Base64, returns
     * the input unchanged.
     */
    private String decodeBarcode(String data) {
        try {
            byte[] decodedValue = Base64.decode(data, Base64.DEFAULT);
            String value = new String(decodedValue, StandardCharsets.UTF_8);
            byte[] reencodedValue = value.getBytes(StandardCharsets.UTF_8);

            if (decodedValue.length != reencodedValue.length) {
                return new String(decodedValue, "windows-1251");
            }

            return value;
        } catch (Exception ex) {
            return data;
        }
    }

} // class
