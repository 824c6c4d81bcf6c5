/*
 * Covers the app's start on a fresh install: the startup engine load, the main screen, the
 * carousel that the first launch opens and the flag that stops it opening again, and the about
 * screen's links. App.settings is shared, so tests that need the main screen without the carousel
 * clear isFirstLaunch first; a new AppSettings loaded from the app shows what was persisted.
 */
package com.garretec.vision

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import org.robolectric.RuntimeEnvironment
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.ListStorage
import com.garretec.vision.helpers.LoadingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appStartsAndMainActivityShows() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(App.settings.getBoolean("isFirstLaunch"))
        // The document engine starts loading with the app, before any screen opens; waitUntil
        // idles the looper until it succeeds and its list of two items is stored.
        waitUntil { Engine.getLoadingState(EngineType.DOC_ENGINE).value is LoadingState.SUCCESS }
        assertEquals(2, ListStorage.instance().docList.dataSet!!.size)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardCache).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutBrand).visibility)
        // On a first launch the main screen starts the carousel by itself.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CarouselActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun carouselOpensOnFirstLaunchOnly() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val carousel = shadowOf(app).nextStartedActivity
        assertEquals(CarouselActivity::class.java.name, carousel.component!!.className)
        // Building the carousel from that intent is what clears isFirstLaunch; the fresh load
        // below shows it was written to storage.
        Robolectric.buildActivity(CarouselActivity::class.java, carousel).setup()

        val fresh = AppSettings()
        fresh.load(app)
        assertFalse(fresh.getBoolean("isFirstLaunch"))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The queue was emptied above, so null shows the second main screen started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun carouselNextWalksSixPagesAndSkipCloses() {
        val activity = Robolectric.buildActivity(CarouselActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val next = activity.findViewById<Button>(R.id.nextButton)
        // Five Next clicks walk pages 1 to 5, so with page 0 there are six; on the last page the
        // button turns to done and finishes the activity.
        for (page in 1..5) {
            assertEquals(activity.getString(R.string.carousel_next), next.text)
            next.performClick()
            assertEquals(page, pager.currentItem)
        }
        assertEquals(activity.getString(R.string.carousel_done), next.text)
        assertFalse(activity.isFinishing)
        next.performClick()
        assertTrue(activity.isFinishing)

        val skipped = Robolectric.buildActivity(CarouselActivity::class.java).setup().get()
        // Skip finishes the carousel from its first page.
        skipped.findViewById<View>(R.id.skipButton).performClick()
        assertTrue(skipped.isFinishing)
    }

    @Test
    fun helpOpensAboutWhoseLinksOpenAndPrivacyOpensCarousel() {
        val app = RuntimeEnvironment.getApplication()
        // Cleared so the carousel is not started ahead of the about screen.
        App.settings.set("isFirstLaunch", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnHelp).performClick()
        val about = shadowOf(app).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, about.component!!.className)

        val activity = Robolectric.buildActivity(AboutActivity::class.java, about).setup().get()
        activity.findViewById<View>(R.id.Licenses).performClick()
        // The link intents are read from the about activity's shadow; each is ACTION_VIEW on a URL
        // taken from the app's strings.
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse(app.getString(R.string.about_licenses_url)), started.data)
        activity.findViewById<View>(R.id.TOC).performClick()
        started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse(app.getString(R.string.about_terms_url)), started.data)
        activity.findViewById<View>(R.id.Privacy).performClick()
        assertEquals(CarouselActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // On the about screen the help button closes it instead of opening another about screen.
        activity.findViewById<View>(R.id.btnHelp).performClick()
        assertTrue(activity.isFinishing)
    }
}
