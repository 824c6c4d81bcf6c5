/*
 * Stand-in for the native recognition SDK: the code engine (barcodes, and data of bank cards,
 * MRZ, payment details, licence plates, containers and text lines carried by barcodes; see
 * CodeEngineSession). Create() makes one (no bundle needed). Spawning a session takes the secret
 * key: null or empty throws IllegalArgumentException, any other key is accepted. A session works
 * on a copy of the settings made when it is spawned.
 *
 * The default settings (the catalogue the target list is built from):
 *   global.enableMultiThreading, global.sessionTimeout (seconds, 0 = none), global.workflow;
 *   barcode.enabled/feedMode/maxAllowedCodes/roiDetectionMode/effortLevel/preset/
 *   smartPaymentBarDecoding and barcode.SYMBOLOGY.enabled for each of common.Barcode.SYMBOLOGIES;
 *   bank_card.enabled/captureMode, bank_card.extractBankCardImages.enabled,
 *   bank_card.{embossed,indent,freeform}.enabled;
 *   mrz.enabled;
 *   payment_details.enabled, payment_details.{inn,kpp,rcbic,rus_bank_account,personal_account,iban}.enabled;
 *   license_plate.enabled, license_plate.{rus,deu,fra}.enabled;
 *   code_text_line.enabled/maxAllowedObjects, code_text_line.MASK.enabled for the masks
 *   card_number, phone_number, phone_number_cis, meters, inn, kpp, rcbic, rus_bank_account,
 *   personal_account, iban;
 *   container_recog.enabled/maxAllowedObjects.
 * Every recogniser and every text-line mask starts disabled; the other types start enabled.
 */
package com.garretec.code;

import com.garretec.common.Barcode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CodeEngine {
    static final String[] TEXT_LINE_MASKS = {"card_number", "phone_number", "phone_number_cis", "meters",
            "inn", "kpp", "rcbic", "rus_bank_account", "personal_account", "iban"};
    /** Recognisers other than barcode, each read from barcode payload keys "NODE" / "NODE.field". */
    static final String[] DATA_NODES = {"bank_card", "mrz", "payment_details", "license_plate", "container_recog"};

    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();

    static {
        Map<String, String> d = DEFAULTS;
        d.put("global.enableMultiThreading", "true");
        d.put("global.sessionTimeout", "0.0");
        d.put("global.workflow", "default");
        d.put("barcode.enabled", "false");
        d.put("barcode.feedMode", "single");
        d.put("barcode.maxAllowedCodes", "1");
        d.put("barcode.roiDetectionMode", "focused");
        d.put("barcode.effortLevel", "normal");
        d.put("barcode.preset", "");
        d.put("barcode.smartPaymentBarDecoding", "false");
        for (String s : Barcode.SYMBOLOGIES) d.put("barcode." + s + ".enabled", "true");
        d.put("bank_card.enabled", "false");
        d.put("bank_card.captureMode", "focused");
        d.put("bank_card.extractBankCardImages.enabled", "false");
        for (String t : new String[] {"embossed", "indent", "freeform"}) d.put("bank_card." + t + ".enabled", "true");
        d.put("mrz.enabled", "false");
        d.put("payment_details.enabled", "false");
        for (String t : new String[] {"inn", "kpp", "rcbic", "rus_bank_account", "personal_account", "iban"})
            d.put("payment_details." + t + ".enabled", "true");
        d.put("license_plate.enabled", "false");
        for (String t : new String[] {"rus", "deu", "fra"}) d.put("license_plate." + t + ".enabled", "true");
        d.put("code_text_line.enabled", "false");
        d.put("code_text_line.maxAllowedObjects", "1");
        for (String m : TEXT_LINE_MASKS) d.put("code_text_line." + m + ".enabled", "false");
        d.put("container_recog.enabled", "false");
        d.put("container_recog.maxAllowedObjects", "1");
    }

    private CodeEngine() {}

    public static CodeEngine Create() {
        return new CodeEngine();
    }

    public CodeEngineSessionSettings GetDefaultSessionSettings() {
        return new CodeEngineSessionSettings(DEFAULTS);
    }

    /**
     * workflowFeedback and feedback both receive the session's callbacks; either may be null.
     */
    public CodeEngineSession SpawnSession(CodeEngineSessionSettings settings, String key,
                                          CodeEngineFeedback workflowFeedback, CodeEngineFeedback feedback) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("the secret key is empty");
        return new CodeEngineSession(settings.copy(), workflowFeedback, feedback);
    }
}
