/*
 * Changes each kind of control on the settings screen, then loads a new AppSettings to show every
 * change was persisted, not just held in memory.
 */
package com.garretec.vision

import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garretec.dic.code.BarcodeTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun settingsAreSavedAndReadBackOnNewStart() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        val seekBar = activity.findViewById<SeekBar>(R.id.sessionTimeout)
        seekBar.progress = 30
        // Setting progress in code does not call onStopTrackingTouch, so the test calls the
        // listener itself; the label then reads the value in seconds.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        assertEquals("30 sec", activity.findViewById<TextView>(R.id.sessionTimeoutLabel).text.toString())
        activity.findViewById<Switch>(R.id.smartDecoding).performClick()

        fun dialog(button: Int): AlertDialog {
            activity.findViewById<View>(button).performClick()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        val single = dialog(R.id.effortMode)
        single.listView.performItemClick(null, 0, 0)
        single.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs work the dialog's button posted to the main looper before the next dialog opens.
        shadowOf(Looper.getMainLooper()).idle()

        val multi = dialog(R.id.barcodeTypes)
        multi.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Cancel leaves the type dialog open, so the same dialog takes the item click and the
        // positive button.
        assertTrue(multi.isShowing)
        multi.listView.performItemClick(null, 1, 1)
        multi.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val fresh = AppSettings()
        fresh.load(app)
        assertEquals("30", fresh.getIntAsString("sessionTimeout"))
        assertTrue(fresh.getBoolean("smartDecoding"))
        assertEquals("high", fresh.getString("effortMode"))
        // The saved set holds only the key at position 1 in BarcodeTypes.dictionary, the row
        // clicked, so rows follow the dictionary's key order.
        assertEquals(setOf(BarcodeTypes.dictionary.keys.elementAt(1)), fresh.getStringSet("barcode_types"))
    }
}
