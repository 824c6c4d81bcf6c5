package com.garretec.vision

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in Robolectric (App, then MainActivity) and prints the texts and buttons that the
 * main screen shows: `mvn -q test -Dtest=StartApp`. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun printMainScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("=== ${activity.getString(R.string.app_name)}: ${activity.javaClass.simpleName}")
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        when {
            view.isClickable -> println("[ ${texts(view).joinToString(" / ")} ]")
            view is TextView -> if (view.text.isNotEmpty()) println(view.text)
            view is ViewGroup -> for (i in 0 until view.childCount) print(view.getChildAt(i))
        }
    }

    private fun texts(view: View): List<CharSequence> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
