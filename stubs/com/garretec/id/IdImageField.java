/*
 * Stand-in for the native recognition SDK: an image field of an ID result (a crop of the
 * processed image, owned by the result).
 */
package com.garretec.id;

import com.garretec.common.Image;

public class IdImageField {
    private final Image value;
    private final IdBaseFieldInfo info;

    IdImageField(Image value, IdBaseFieldInfo info) {
        this.value = value;
        this.info = info;
    }

    public Image GetValue() { return value; }

    public IdBaseFieldInfo GetBaseFieldInfo() { return info; }
}
