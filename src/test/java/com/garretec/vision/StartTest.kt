package com.garretec.vision

import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.ListStorage
import com.garretec.vision.helpers.LoadingState
import org.junit.Assert.assertEquals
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
        waitUntil { Engine.getLoadingState(EngineType.DOC_ENGINE).value is LoadingState.SUCCESS }
        assertEquals(2, ListStorage.instance().docList.dataSet!!.size)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardCache).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutBrand).visibility)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CarouselActivity::class.java.name, next.component!!.className)
    }
}
