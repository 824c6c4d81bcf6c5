/*
 * Holds the target list of each engine; the engine loaders fill them.
 */
package com.garretec.vision.helpers;

public class ListStorage {
    /**
     * Created eagerly, so every caller of instance() shares the same four lists for the life of
     * the process.
     */
    private static final ListStorage storage = new ListStorage();

    public final IdSettingsList idList = new IdSettingsList();
    public final DocSettingsList docList = new DocSettingsList();
    public final CodeSettingsList codeList = new CodeSettingsList();
    public final TextTargetList textList = new TextTargetList();

    public static ListStorage instance() {
        return storage;
    }

    /**
     * Any type other than ID, code or text, including the document engine, gets docList.
     */
    public SettingsList getSettingsList(EngineType type) {
        switch (type) {
            case ID_ENGINE:
                return idList;
            case CODE_ENGINE:
                return codeList;
            case TEXT_ENGINE:
                return textList;
            default:
                return docList;
        }
    }
}
