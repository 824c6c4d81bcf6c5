/*
 * Reads a code engine session's setting keys and turns them into sorted, selectable recognition
 * targets. parseCodeBundle walks every key, splits it on dots, and uses the first part as the
 * registry node. Each node that qualifies yields one target built by addTarget from the
 * DocumentClasses dictionary, and the type names found under barcode, bank card, payment, licence
 * plate and text line nodes are handed to their dictionaries. A few fixed targets are then
 * appended, the list is ordered by SortComparator, and the result replaces the inherited data
 * field.
 */
package com.garretec.vision.helpers;

import android.content.Context;
import android.util.Log;

import com.garretec.code.CodeEngineSessionSettings;
import com.garretec.common.StringsMapIterator;
import com.garretec.dic.code.BankCardTypes;
import com.garretec.dic.code.BarcodeTypes;
import com.garretec.dic.code.DocumentClasses;
import com.garretec.dic.code.LicensePlateTypes;
import com.garretec.dic.code.PaymentTypes;
import com.garretec.dic.code.TextLineNumberTypes;
import com.garretec.dic.code.TextLinePaymentTypes;
import com.garretec.unified_engine.UniListItem;
import com.garretec.unified_engine.UniTarget;
import com.garretec.vision.App;
import com.garretec.vision.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parse all available modes and masks to show it as list of targets to recognise via code engine
 */
public class CodeSettingsList extends SettingsList{

    public static final String TAG = "myapp.CodeSettingsList";
    public static final String TAGlogger = "CodeEngine";

    /**
     * Works in one pass over the settings map and assigns data only at the end, so data keeps its
     * old list until parsing finishes.
     */
    public void parseCodeBundle(CodeEngineSessionSettings settings, Context context) {
        List<UniListItem> data = new ArrayList<>();
        Set<String> doneTargets = new HashSet<>();

        //to skip anything for the specified mask or under
        Set<String> ignoredNodes = new HashSet<String>() {{
            // Any key whose first dotted part is "global" is skipped before it can make a target
            // or register a type.
            add("global");
        }};
        // These two key sets decide whether a code_text_line type counts as a number type or a
        // payment type.
        Set<String> codeTextLineNumberDocumentKeys = TextLineNumberTypes.INSTANCE.getDictionary();
        Set<String> codeTextLinePaymentDocumentKeys = TextLinePaymentTypes.INSTANCE.getDictionary();

        Set<String> ignoredBankCardDocuments = new HashSet<String>() {{
            // This bank card entry is kept out of the bank card types passed to BankCardTypes.
            add("extractBankCardImages");
        }};
        // Maps registry names to display data; addTarget only builds targets for names found here.
        Map<String, DocumentClasses.DocumentClass> bundleDocumentClasses = DocumentClasses.INSTANCE.loadDictionary(context, App.isPublic);

        Set<String> barcodeBundleTypes = new HashSet<>();
        Set<String> bankCardBundleTypes = new HashSet<>();
        Set<String> paymentBundleTypes = new HashSet<>();
        Set<String> codeTextLineNumberBundleTypes = new HashSet<>();
        Set<String> codeTextLinePaymentBundleTypes = new HashSet<>();
        Set<String> licensePlateTypes = new HashSet<>();

        // The iterator is compared against SettingsEnd on every pass, so each path through the
        // loop body must end with Advance or the loop never ends.
        StringsMapIterator it = settings.SettingsBegin();
        while (!it.Equals(settings.SettingsEnd())) {
            String name = it.GetKey();
            // For example "barcode.TYPE.option" gives ["barcode", "TYPE", "option"], so the
            // registry node is "barcode" and the type is "TYPE".
            String[] nameParts = name.split("\\.");
            String registryNode = nameParts[0];

            if (ignoredNodes.contains(registryNode)) {
                // Advance is needed here because continue skips the Advance at the bottom of the
                // loop.
                it.Advance();
                continue;
            }

            // documents: mask, mode
            // A code_text_line target is done per mask, under the same key it is marked with below.
            String doneKey = registryNode.equals("code_text_line") && nameParts.length == 3 ? registryNode + "." + nameParts[1] : registryNode;
            if ((!doneTargets.contains(doneKey) && (nameParts.length == 3 || registryNode.equals("mrz")))) {
                // code_text_line gets one target per mask, named by the mask and using mode
                // "code_text_line". Every other node gets a single "default" target named after
                // the node itself.
                if (registryNode.equals("code_text_line")) {
                    String mask = nameParts[1];
                    addTarget(mask, "code_text_line", data, bundleDocumentClasses);
                    doneTargets.add(registryNode + "." + mask);
                } else {
                    addTarget(registryNode, "default", data, bundleDocumentClasses);
                    if (registryNode.equals("barcode")) {
                        // A barcode node also brings in two more default targets, barcode_session
                        // and payment_barcode, if the dictionary has them.
                        addTarget("barcode_session", "default", data, bundleDocumentClasses);
                        addTarget("payment_barcode", "default", data, bundleDocumentClasses);
                    }
                    doneTargets.add(registryNode);
                }
            }

            if (registryNode.equals("barcode") && nameParts.length == 3) {
                String barcodeType = nameParts[1];
                // The two GS1_DATABAR types are left out of the barcode types given to
                // BarcodeTypes.
                if (!barcodeType.equals("GS1_DATABAR") && !barcodeType.equals("GS1_DATABAR_STACKED")) {
                    barcodeBundleTypes.add(barcodeType);
                }
            }
            if (registryNode.equals("bank_card") && nameParts.length == 3) {
                String bankCardType = nameParts[1];
                if (!ignoredBankCardDocuments.contains(bankCardType)) {
                    bankCardBundleTypes.add(bankCardType);
                }
            }
            if (registryNode.equals("license_plate") && nameParts.length == 3) {
                licensePlateTypes.add(nameParts[1]);
            }
            if (registryNode.equals("payment_details") && nameParts.length == 3) {
                paymentBundleTypes.add(nameParts[1]);
            }

            // The test uses contains, not equals, so any node whose name includes "code_text_line"
            // is checked. The number dictionary is tried first, then the payment dictionary, and a
            // type found in neither is only logged to the app logger.
            if (registryNode.contains("code_text_line") && nameParts.length == 3) {
                String textLineType = nameParts[1];
                if (codeTextLineNumberDocumentKeys.contains(textLineType)) {
                    codeTextLineNumberBundleTypes.add(textLineType);
                } else if (codeTextLinePaymentDocumentKeys.contains(textLineType)) {
                    codeTextLinePaymentBundleTypes.add(textLineType);
                } else {
                    App.logger.addLogMessage(TAGlogger, "TextLineNumberTypes dictionary and TextLinePaymentTypes dictionary do not have key " + textLineType);
                }
            }

            it.Advance();
        }

        Log.w(TAG, "barcodeBundleTypes: "+ barcodeBundleTypes);
        Log.w(TAG, "bankCardBundleTypes: "+ bankCardBundleTypes);
        Log.w(TAG, "paymentBundleTypes: "+ paymentBundleTypes);
        Log.w(TAG, "licensePlateTypes: "+ licensePlateTypes);
        Log.w(TAG, "codeTextLineNumberBundleTypes: "+ codeTextLineNumberBundleTypes);
        Log.w(TAG, "codeTextLinePaymentBundleTypes: "+ codeTextLinePaymentBundleTypes);

        // Each dictionary receives the set of type names actually found in this bundle. An empty
        // set is passed on as it is when the bundle has no keys of that kind.
        BarcodeTypes.INSTANCE.setActualKeys(barcodeBundleTypes, App.logger);
        BankCardTypes.INSTANCE.setActualKeys(bankCardBundleTypes, App.logger);
        PaymentTypes.INSTANCE.setActualKeys(paymentBundleTypes, App.logger);
        TextLineNumberTypes.INSTANCE.setActualKeys(codeTextLineNumberBundleTypes, null);
        TextLinePaymentTypes.INSTANCE.setActualKeys(codeTextLinePaymentBundleTypes, null);
        LicensePlateTypes.INSTANCE.setActualKeys(licensePlateTypes);

        // These targets are added whatever the settings contain, but, as with every target, only
        // when the dictionary has an entry for the name.
        addTarget("universal_pay", "default", data, bundleDocumentClasses);
        addTarget("code_text_line_number", "default", data, bundleDocumentClasses);
        addTarget("container_recog", "default", data, bundleDocumentClasses);

        for (UniListItem item : data) {
            Log.w(TAG, " --- " + item.getTarget().getMode() + " : " + item.getTarget().getMask() + "   " + item.getName());
        }

        // Orders by descending priority, then by name ignoring case; see SortComparator.
        Collections.sort(data, new SortComparator());
        this.data = data;
    }

    /**
     * Looks registryName up in the dictionary. On a hit it appends an item with the entry's name,
     * icon, description and priority, no children, and a CODE_ENGINE target whose mask is
     * registryName. On a miss it appends nothing and reports the name to both Logcat and the app
     * logger.
     */
    private void addTarget(String registryName, String mode, List<UniListItem> outList, Map<String, DocumentClasses.DocumentClass> inDictionary) {
        DocumentClasses.DocumentClass bundleLabel = inDictionary.get(registryName);
        if (bundleLabel != null) {
            outList.add(new UniListItem(
                    bundleLabel.getName(),
                    Model.INSTANCE.getItemIcon(bundleLabel.getIcon()),
                    bundleLabel.getDescription(),
                    null,
                    new UniTarget(
                            mode,
                            registryName,
                            EngineType.CODE_ENGINE
                    ),
                    bundleLabel.getPriority()
            ));
        } else {
            String message = "code engine DocumentClasses dictionary doesn't contain " + registryName;
            Log.e(TAG, message);
            App.logger.addLogMessage(TAGlogger, message);
        }
    }

    /**
     * Higher priority comes first, because the arguments are compared in reverse. For example 95
     * sorts before 92, and two items with equal priority, "alpha" and "Beta", stay in that order
     * because the name comparison ignores case.
     */
    private static class SortComparator implements Comparator<UniListItem> {
        @Override
        public int compare(UniListItem a, UniListItem b) {
            Integer priorityA = a.getPriority();
            Integer priorityB = b.getPriority();
            return priorityA.equals(priorityB)
                    ? a.getName().compareToIgnoreCase(b.getName())
                    : priorityB.compareTo(priorityA);
        }
    }

}
