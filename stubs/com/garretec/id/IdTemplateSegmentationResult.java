/*
 * Stand-in for the native recognition SDK: the split of a found document into zones. The
 * stand-in's only zone is the photo zone (see IdSession); no caller reads zones, so it only
 * describes itself.
 */
package com.garretec.id;

import com.garretec.common.Rectangle;

public class IdTemplateSegmentationResult {
    private final String documentType;
    private final Rectangle photoZone;

    IdTemplateSegmentationResult(String documentType, Rectangle photoZone) {
        this.documentType = documentType;
        this.photoZone = photoZone;
    }

    @Override
    public String toString() { return "IdTemplateSegmentationResult(" + documentType + ", photo " + photoZone + ")"; }
}
