package app.ui;

import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final ViewPager pager;

    public final Button button;

    public PageChangeListener(ViewPager viewPager, Button button) {
        pager = viewPager;
        this.button = button;
    }

    @Override
    public final void onPageSelected(int position) {
        // The last page gets its own button label, matching NextPageClickListener, which finishes
        // there.
        button.setText(position == ((PageAdapter) pager.getAdapter()).items.size() - 1 ? 2131820824 : 2131820775);
    }

    /**
     * Only page selection changes the label; this callback and the next do nothing.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
