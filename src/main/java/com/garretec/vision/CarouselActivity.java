/*
 * Runs an intro carousel that opens once. Opening it sets the isFirstLaunch setting to false, and
 * MainActivity opens this screen only while that setting is true. Six layouts are inflated into
 * page views and shown in a ViewPager with tab dots. Skip finishes the activity. The next button
 * and page changes are handled by listeners that get the pager, and the page listener also gets
 * the next button.
 */
package com.garretec.vision;

import app.ui.NextPageClickListener;
import app.ui.PageAdapter;
import app.ui.PageChangeListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class CarouselActivity extends AppCompatActivity {

    public final ArrayList pageViews = new ArrayList();

    public final PagerTransformer pageTransformer = new PagerTransformer();

    /**
     * The order here is the page order; adding an entry adds a page and a tab dot.
     */
    public final int[] pageLayoutIds = {
            R.layout.page_1,
            R.layout.page_2,
            R.layout.page_3,
            R.layout.page_4,
            R.layout.page_5,
            R.layout.page_6
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Written before any view setup, so the flag is cleared even if the user leaves from the
        // first page.
        App.settings.putBoolean("isFirstLaunch", false, this);

        setContentView(R.layout.activity_carousel);


        LayoutInflater inflater = getLayoutInflater();

        for (int layoutId : pageLayoutIds) {
            // The null root means no page is attached here; the adapter receives the views through
            // its items field.
            pageViews.add(inflater.inflate(layoutId, null));
        }


        View buttonSkip = findViewById(R.id.skipButton);

        Button buttonNext = findViewById(R.id.nextButton);


        ViewPager viewPager = findViewById(R.id.viewPager);

        TabLayout tabLayout = findViewById(R.id.tabDots);


        // The first argument true reverses the order in which the pager draws its pages.
        viewPager.setPageTransformer(true, pageTransformer);


        PageAdapter adapter = new PageAdapter();

        adapter.items = pageViews;

        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);


        buttonSkip.setOnClickListener(v -> finish());

        buttonNext.setOnClickListener(new NextPageClickListener(this, viewPager));


        // register the page listener in the pager's listener list, creating the list on first use
        PageChangeListener pageListener = new PageChangeListener(viewPager, buttonNext);
        viewPager.addOnPageChangeListener(pageListener);
    }

}
