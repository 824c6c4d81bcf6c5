/*
 * Builds the list of doc engine recognition targets from a session's supported modes and document
 * types and stores it in the inherited data field. parseDocBundleOld switches the settings through
 * every supported mode and gathers document masks into categories keyed by the first dotted part
 * of each mask. Where a wildcard dictionary entry covers a document, it uses that entry. It then
 * turns the categories into nested issuer groups and flat special items with fixed priorities,
 * sorts them and resets the mode to "default". parseDocBundle skips all of that and offers at most
 * two wildcard targets, one each for the "default" and "hiring" modes.
 */
package com.garretec.vision.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garretec.dic.doc.Autoselection;
import com.garretec.dic.doc.DocClasses;
import com.garretec.dic.doc.TextClasses;
import com.garretec.dic.id.Issuers;
import com.garretec.doc.DocSessionSettings;
import com.garretec.unified_engine.UniListItem;
import com.garretec.unified_engine.UniTarget;
import com.garretec.vision.App;
import com.garretec.vision.Model;
import com.garretec.vision.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Parse all available modes and masks to show it as list of targets to recognise via doc engine
 */
public class DocSettingsList extends SettingsList {

    public static final String TAG = "myapp.DocSettingsList";
    public static final String TAGlogger = "DocEngine";

    /**
     * Old version of target filtration
     */
    public void parseDocBundleOld(DocSessionSettings settings, Context context) {
        //Supported modes processing
        Map<String, List<MaskNameMode>> modeCategories = new HashMap<>();
        // Holds the masks met while the mode is "universal", keyed by first mask part, so that
        // those documents stay out of modeCategories.
        Map<String, List<MaskMode>> universalModeCategories = new HashMap<>();

        // Issuers supplies country group names, DocClasses supplies document and wildcard names,
        // TextClasses supplies names for text photo documents, and Autoselection supplies labels
        // for the special modes and for the "documents" group prefix.
        Map<String, Issuers.Issuer> issuersDictionary = Issuers.INSTANCE.loadDictionary(context, null);
        Map<String, DocClasses.DocClass> docClassesDictionary = DocClasses.INSTANCE.loadDictionary(context, App.isPublic);
        Map<String, TextClasses.TextClass> textClassesDictionary = TextClasses.INSTANCE.loadDictionary(context, App.isPublic);
        Map<String, Autoselection.Item> autoselectionDictionary = Autoselection.INSTANCE.loadDictionary(context, App.isPublic);


        Map<String, String> issuersNamesWord = new HashMap<String, String>() {{
            put("civ", "Cote dIvoire");
            put("cuw", "Curacao");
        }};

        List<List<String>> allTextDocuments = new ArrayList<>();


        for (int i = 0; i < settings.GetSupportedModesCount(); ++i) {
            String currMode = settings.GetSupportedMode(i);
            // The internal engine and document type queries below run while this mode is current;
            // the mode is set back to "default" once all modes are done.
            settings.SetCurrentMode(currMode);

            // The crop mode lists no documents; it becomes a single "*" mask entry, named from the
            // Autoselection dictionary, in the "universal" category.
            if (currMode.equals("crop")) {
                List<MaskNameMode> universalModes;
                if (modeCategories.get("universal") != null) {
                    universalModes = modeCategories.get("universal");
                } else {
                    universalModes = new ArrayList();
                }
                universalModes.add(new MaskNameMode("*", autoselectionDictionary.get(currMode).getName(), currMode));
                modeCategories.put("universal", universalModes);
                continue;
            }

            // Like crop, but it gets its own "autoselection" category.
            if (currMode.equals("autoselection")) {
                List<MaskNameMode> autoSelectionModes;
                if (modeCategories.get("autoselection") != null) {
                    autoSelectionModes = modeCategories.get("autoselection");
                } else {
                    autoSelectionModes = new ArrayList();
                }
                autoSelectionModes.add(new MaskNameMode("*", autoselectionDictionary.get(currMode).getName(), currMode));
                modeCategories.put("autoselection", autoSelectionModes);
                continue;
            }

            // This mode adds no entry and no documents.
            if (currMode.equals("universal_autoselection")) {
                continue;
            }


            // The category key is the mode name itself, so the entry later gets priority 92 as a
            // flat item.
            if (currMode.equals("primary_accounting")) {
                List<MaskNameMode> primaryAccountingModes;
                if (modeCategories.get(currMode) != null) {
                    primaryAccountingModes = modeCategories.get(currMode);
                } else {
                    primaryAccountingModes = new ArrayList();
                }
                primaryAccountingModes.add(new MaskNameMode("*", autoselectionDictionary.get(currMode).getName(), currMode));
                modeCategories.put(currMode, primaryAccountingModes);
                continue;
            }

            if (currMode.equals("universal_primary_accounting")) {
                continue;
            }


            // Visits every document type of every internal engine for the current mode, so a
            // document supported by two engines is visited twice (and listed once).
            for (int j = 0; j < settings.GetInternalEnginesCount(); ++j) {
                for (int k = 0; k < settings.GetSupportedDocumentTypesCount(j); ++k) {
                    String docName = settings.GetSupportedDocumentType(j, k);
                    List<String> split = Arrays.asList(docName.split("\\."));
                    // Text documents whose names end in "photo" are recorded as [docName, mode,
                    // name, priority] from TextClasses and never reach the category maps; names
                    // missing from TextClasses are only logged.
                    boolean isTextLine = docName.startsWith("text");
                    if (isTextLine && docName.endsWith("photo")) {
                        if (docName.equals("text.multi.photo")) {
                            continue;
                        }
                        TextClasses.TextClass textClass = textClassesDictionary.get(docName);
                        if (textClass != null) {
                            List<String> oneDoc = new ArrayList();
                            oneDoc.add(docName);
                            oneDoc.add(currMode);
                            oneDoc.add(textClass.getName());
                            oneDoc.add(String.valueOf(textClass.getPriority()));
                            allTextDocuments.add(oneDoc);
                        } else {
                            App.logger.addLogMessage(TAGlogger, "TextClasses dictionary doesn't contain " + docName);
                        }
                        continue;
                    }

                    // A name without a dot has no first part to group by, so it is skipped.
                    if (split.size() < 2) {
                        System.out.printf("Skip document: %s", k);
                        continue;
                    }

                    // For example "abc.passport.type1" falls under category "abc". In universal
                    // mode the category is made in universalModeCategories, otherwise in
                    // modeCategories, so the list lookups below always find a list.
                    String mainMask = split.get(0);
                    if (currMode.equals("universal")) {
                        if (!universalModeCategories.keySet().contains(mainMask)) {
                            universalModeCategories.put(mainMask, new ArrayList<>());
                        }
                    } else {
                        if (!modeCategories.keySet().contains(mainMask)) {
                            modeCategories.put(mainMask, new ArrayList<>());
                        }
                    }
                    // set when a wildcard mask from the dictionary already covers the document
                    boolean same = false;
                    // When the exact name is not in the dictionary, shorter prefixes followed by
                    // ".*" are tried, longest first. For "abc.passport.type1" these are
                    // "abc.passport.*" and then "abc.*". The first one found is used in place of
                    // the document, and it is added only once per mask and mode pair.
                    if (!docClassesDictionary.keySet().contains(docName)) {
                        for (int d = 1; d < split.size(); d++) {
                            String possibleNewName = TextUtils.join(".", split.subList(0, split.size() - d)) + ".*";
                            if (docClassesDictionary.containsKey(possibleNewName)) {
                                if (currMode.equals("universal")) {
                                    boolean isModeSame = false;
                                    // The list is known to exist because the category was created
                                    // above for this mask.
                                    for (MaskMode item : Objects.requireNonNull(universalModeCategories.get(mainMask))) {
                                        if (item.mask.equals(possibleNewName)
                                                && item.mode.equals(currMode)) {
                                            isModeSame = true;
                                            break;
                                        }
                                    }
                                    if (!isModeSame) {
                                        List<MaskMode> newKeys;
                                        if (universalModeCategories.get(mainMask) != null) {
                                            newKeys = universalModeCategories.get(mainMask);
                                        } else {
                                            newKeys = new ArrayList<>();
                                        }
                                        newKeys.add(new MaskMode(possibleNewName, currMode));
                                        universalModeCategories.put(mainMask, newKeys);
                                    }
                                } else {
                                    boolean isModeSame = false;
                                    for (MaskNameMode item : modeCategories.get(mainMask)) {
                                        if (item.mask.equals(possibleNewName)
                                                && item.mode.equals(currMode)) {
                                            isModeSame = true;
                                            break;
                                        }
                                    }
                                    if (!isModeSame) {
                                        List<MaskNameMode> newKeys;
                                        if (modeCategories.get(mainMask) != null) {
                                            newKeys = modeCategories.get(mainMask);
                                        } else {
                                            newKeys = new ArrayList<>();
                                        }
                                        // The displayed name comes from the wildcard's own
                                        // dictionary entry, not from the concrete document.
                                        DocClasses.DocClass docClass = docClassesDictionary.get(possibleNewName);
                                        newKeys.add(new MaskNameMode(possibleNewName, docClass.getName(), currMode));
                                        modeCategories.put(mainMask, newKeys);
                                    }

                                }
                                same = true;
                                break;
                            }
                        }
                    }
                    // A document covered by a wildcard is not added on its own; only documents
                    // with an exact entry, or with no match at all, go on.
                    if (same) {
                        continue;
                    }


                    // Documents met in universal mode keep only their mask and mode, because no
                    // display item is ever built from universalModeCategories.
                    if (currMode.equals("universal")) {
                        List<MaskMode> maskMode;
                        if (universalModeCategories.get(mainMask) != null) {
                            maskMode = universalModeCategories.get(mainMask);
                        } else {
                            maskMode = new ArrayList<>();
                        }
                        maskMode.add(new MaskMode(docName, currMode));
                        universalModeCategories.put(mainMask, maskMode);
                    } else {
                        List<MaskNameMode> maskNameMode;
                        if (modeCategories.get(mainMask) != null) {
                            maskNameMode = modeCategories.get(mainMask);
                        } else {
                            maskNameMode = new ArrayList<>();
                        }
                        // documents missing from the dictionary are named by their mask
                        String docTitle = docClassesDictionary.containsKey(docName)
                                ? docClassesDictionary.get(docName).getName()
                                : docName;
                        if (maskNameMode.stream().noneMatch(item -> item.mask.equals(docName) && item.mode.equals(currMode))) {
                            maskNameMode.add(new MaskNameMode(docName, docTitle, currMode));
                        }
                        modeCategories.put(mainMask, maskNameMode);
                    }
                }
            }
        }


        // Puts the settings back in "default" mode, because the loop above leaves them in
        // whichever mode was last supported.
        settings.SetCurrentMode("default");
        List<UniListItem> data = new ArrayList<>();
        // Each category turns its entries into child items. Entries with a target have priority 0,
        // and the category then decides whether they are grouped or flattened.
        if (!modeCategories.isEmpty()) {
            for (String category : modeCategories.keySet()) {
                List<UniListItem> countryNames = new ArrayList<>();
                for (MaskNameMode maskNameMode : modeCategories.get(category)) {
                    if (universalModeCategories.keySet().contains(category)) {
                        boolean inUniversal = false;
                        for (MaskMode universalMaskMode : universalModeCategories.get(category)) {
                            if (universalMaskMode.mask.equals(maskNameMode.mask)) {
                                inUniversal = true;
                                break;
                            }
                        }
                    }
                    if (category.equals("autoselection") || category.equals("primary_accounting")) {
                        boolean universalModeCurrent = settings.HasSupportedMode("universal_" + category);
                    }
                    // The special categories show the section icon, while ordinary document
                    // entries show the single document icon.
                    String iconName = "doc_section";
                    if (!category.equals("universal") && !category.equals("autoselection")&& !category.equals("primary_accounting")) {
                        iconName = "doc";
                    }
                    UniListItem uniItemCategory = new UniListItem(
                            maskNameMode.name,
                            Model.INSTANCE.getItemIcon(iconName),
                            null,
                            null,
                            new UniTarget(maskNameMode.mode, maskNameMode.mask, EngineType.DOC_ENGINE),
                            0
                    );

                    countryNames.add(uniItemCategory);
                }

                // A category that matches an issuer code becomes one parent item named "<documents
                // label> - <issuer name>", with the entries as children, no target and priority
                // 90.
                if (issuersDictionary.keySet().contains(category)) {
                    UniListItem uniItemCountry = new UniListItem(
                            autoselectionDictionary.get("documents").getName() + " - " + issuersDictionary.get(category).getName(),
                            Model.INSTANCE.getItemIcon("doc_section"),
                            null,
                            countryNames,
                            null,
                            90
                    );
                    data.add(uniItemCountry);
                } else {
                    // The special categories are flattened into data at their own priority, 95 for
                    // universal and 92 for autoselection and primary_accounting. Any other
                    // category that is not an issuer adds nothing.
                    if (category.equals("universal")) {
                        for (UniListItem item: countryNames) {
                            // copy keeps every field of the item except the priority, which
                            // replaces the 0 given above.
                            UniListItem newItem = item.copy(
                                    item.getName(),
                                    item.getIcon(),
                                    item.getDescr(),
                                    item.getChildren(),
                                    item.getTarget(),
                                    95
                            );
                            data.add(newItem);
                        }
                    } else if (category.equals("autoselection")) {
                        for (UniListItem item: countryNames) {
                            UniListItem newItem = item.copy(
                                    item.getName(),
                                    item.getIcon(),
                                    item.getDescr(),
                                    item.getChildren(),
                                    item.getTarget(),
                                    92
                            );
                            data.add(newItem);
                        }
                    } else if (category.equals("primary_accounting")) {
                        for (UniListItem item: countryNames) {
                            UniListItem newItem = item.copy(
                                    item.getName(),
                                    item.getIcon(),
                                    item.getDescr(),
                                    item.getChildren(),
                                    item.getTarget(),
                                    92
                            );
                            data.add(newItem);
                        }
                    }

                }
            }
        }
        // After sorting, universal targets (95) come before autoselection and primary_accounting
        // (92), then issuer groups (90), each tier ordered by name.
        Collections.sort(data, new SortComparator());
        this.data = data;
    }

    /**
     * Target filtration which uses an asterisk mask for all documents of a mode
     */
    public void parseDocBundle(DocSessionSettings settings, Context context) {
        List<UniListItem> data = new ArrayList<>();

        if (settings.HasSupportedMode("default")) {
            data.add(new UniListItem(context.getString(R.string.target_doc_default),
                    com.garretec.dic.R.drawable.document,
                    null, null, new UniTarget("default", "*", EngineType.DOC_ENGINE), 1));
        }
        if (settings.HasSupportedMode("hiring")) {
            data.add(new UniListItem(context.getString(R.string.target_doc_hiring),
                    com.garretec.dic.R.drawable.document,
                    null, null, new UniTarget("hiring", "*", EngineType.DOC_ENGINE), 2));
        }

        this.data = data;
    }

    /**
     * Logs depth first: items with a target print mode, mask and name, parent items print only
     * their name, and then their children follow.
     */
    private static void logListItems(List<UniListItem> items) {
        for (UniListItem item : items) {
            UniTarget target = item.getTarget();
            List<UniListItem> children = item.getChildren();
            if (target != null) {
                Log.w(TAG, " - " + target.getMode() + " : " + target.getMask() + "   >>>   " + item.getName());
            } else {
                Log.w(TAG, item.getName());
            }
            if (children != null) {
                logListItems(children);
            }
        }
    }

    /**
     * Entry in a category: the mask to recognise, the name to show and the mode under which the
     * mask was found.
     */
    private static class MaskNameMode {
        String mask;
        String name;
        String mode;

        MaskNameMode(String maskI, String nameI, String modeI) {
            mask = maskI;
            name = nameI;
            mode = modeI;
        }

    }

    /**
     * Like MaskNameMode but with no display name, because these entries are only used for lookups.
     */
    private static class MaskMode {
        String mask;
        String mode;

        MaskMode(String maskI, String modeI) {
            mask = maskI;
            mode = modeI;
        }

    }
    /**
     * Orders by descending priority, then by name ignoring case, so 95 sorts before 92 and "abc"
     * before "Abd".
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
