package com.garretec.vision;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Keeps the two-argument constructor that XML inflation needs.
 */
public class LoadingView extends FrameLayout {
    
    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
