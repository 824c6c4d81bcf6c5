package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garretec.vision.CarouselActivity;

/**
 * Assumes the pager's adapter is a PageAdapter; any other adapter fails the cast.
 */
public final class NextPageClickListener implements View.OnClickListener {
    public final CarouselActivity activity;

    public final ViewPager pager;

    public NextPageClickListener(CarouselActivity carouselActivity, ViewPager viewPager) {
        activity = carouselActivity;
        pager = viewPager;
    }

    @Override
    public final void onClick(View v) {
        // On the last page the carousel closes, otherwise it advances
        if (pager.getCurrentItem() == ((PageAdapter) pager.getAdapter()).items.size() - 1) {
            activity.finish();
        } else {
            // Page index never passes items.size() - 1, because the last page finishes instead of
            // advancing.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }
}
