/*
 * Animates ViewPager pages by their position relative to the centre. Pages moving left slide
 * normally. The incoming page on the right is held in place, faded and shrunk, so the current page
 * appears to slide off over it.
 */
package com.garretec.vision;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// класс для задания кастомной анимации верстке за бортами экрана
public class PagerTransformer implements ViewPager.PageTransformer {

    /**
     * Smallest scale a page reaches, at position 1 on its way off to the right.
     */
    private static final float MIN_SCALE = 0.75f;
    @Override public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);
            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);
            // Scale goes linearly from 1 at position 0 to MIN_SCALE at position 1. At position
            // 0.5: scale 0.75 + 0.25 × 0.5 = 0.875, alpha 0.5, and translation −0.5 × pageWidth,
            // which cancels the pager's own shift.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }

    }
}
