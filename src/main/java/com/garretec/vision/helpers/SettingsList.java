/*
 * A list of recognition targets of one engine; data stays null until the engine's list is parsed.
 */
package com.garretec.vision.helpers;

import com.garretec.unified_engine.UniListItem;

import java.util.List;

public class SettingsList {
    protected List<UniListItem> data;

    public List<UniListItem> getDataSet() {
        return data;
    }
}
