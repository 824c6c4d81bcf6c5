/*
 * Robolectric tests of the face compare screen. The screen is opened either from the ID list's
 * "face" target or from the face button of an ID result. Its two image slots are filled through
 * the system picker, which the tests answer with PNG files written to the cache. Tests wait for
 * the hint view to show a finished comparison, then read the similarity and status texts.
 */
package com.garretec.vision

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.garretec.engine.id.IdResultData
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.ListStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CompareTest {

    /** A light picture with a dark oval "face"; shift moves the face to the right. */
    private fun face(shift: Int = 0): Bitmap {
        val w = 120
        val h = 160
        // Pixels are dark where x²·16 + y²·9 < 40²·16, an ellipse 40 pixels half-wide and about 53
        // half-high around (60 + shift, 80). The centre gives 0 < 25600 and is dark; the corner
        // (0, 0) with no shift gives 57600 + 57600 = 115200 and is light.
        val px = IntArray(w * h) { i ->
            val x = i % w - 60 - shift
            val y = i / w - 80
            if (x * x * 16 + y * y * 9 < 40 * 40 * 16) Color.rgb(120, 80, 60) else Color.rgb(230, 230, 230)
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * Uniform grey, so there is no face to find.
     */
    private fun blank() = Bitmap.createBitmap(IntArray(120 * 160) { Color.GRAY }, 120, 160, Bitmap.Config.ARGB_8888)

    private fun openFromList(): CompareActivity {
        val app = RuntimeEnvironment.getApplication()
        loadEngine(EngineType.ID_ENGINE)
        // Only top-level items are searched; group items have no target, so they never match.
        val item = ListStorage.instance().idList.dataSet!!.first { it.target?.mode == "face" }
        Model.selectTarget(app, item)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(CompareActivity::class.java, intent).setup().get()
    }

    /** Clicks a gallery button and answers the picker with the bitmap saved as a PNG file. */
    private fun pick(activity: CompareActivity, button: Int, bitmap: Bitmap) {
        val file = File.createTempFile("pick", ".png", activity.cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<Button>(button).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Delivers the picker's answer as if the system returned it, pointing at the file just
        // written.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun twoGalleryImagesGiveSimilarityAndStatus() {
        val activity = openFromList()
        pick(activity, R.id.leftButton, face())
        pick(activity, R.id.rightButton, face(4))
        waitUntil { activity.hintView.visibility == View.VISIBLE }
        assertEquals("Success", activity.rightTextView.text.toString())
        val percent = Regex("Similarity: (\\d+) %").matchEntire(activity.leftTextView.text)!!.groupValues[1]
        assertTrue(percent.toInt() in 50..99)
    }

    @Test
    fun removingAnImageClearsTheResultAndFreesItsSlot() {
        val activity = openFromList()
        pick(activity, R.id.leftButton, face())
        pick(activity, R.id.rightButton, face())
        waitUntil { activity.hintView.visibility == View.VISIBLE }
        // Clicking an image removes it: the result hint goes away and the slot's bitmap is null.
        activity.rightImageView.performClick()
        assertEquals(View.GONE, activity.hintView.visibility)
        assertNull((activity.rightImageView.drawable as BitmapDrawable).bitmap)
        // The left button now fills the freed right slot, so the blank picture becomes photo 2,
        // and its missing face gives a similarity of 0.
        pick(activity, R.id.leftButton, blank())
        waitUntil { activity.hintView.visibility == View.VISIBLE }
        assertEquals("Photo 2 - FaceNotFound", activity.rightTextView.text.toString())
        assertEquals("Similarity: 0 %", activity.leftTextView.text.toString())
    }

    @Test
    fun idResultCompareButtonPutsThePhotoFirst() {
        val app = RuntimeEnvironment.getApplication()
        val result = passportResult("type=uto.passport.type1\nsurname=ERIKSSON").get()
        val photo = (App.domain!!.result as IdResultData).imageFields.first { it.key == "photo" }.value
        result.findViewById<Button>(R.id.face).performClick()
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(CompareActivity::class.java, intent).setup().get()
        // The screen shows the result's own photo bitmap object in the left slot, not a copy.
        assertSame(photo, (activity.leftImageView.drawable as BitmapDrawable).bitmap)
        assertNull((activity.rightImageView.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun aGalleryFileThatCannotBeReadShowsTheErrorUntilDismissed() {
        val activity = openFromList()
        // The file is never created, so reading the picked Uri fails.
        val file = File(activity.cacheDir, "gone.png")
        activity.findViewById<Button>(R.id.leftButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Lets pending work run before the dialog is read.
        waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Error", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).text.startsWith("FileNotFoundException"))
        dialog.dismiss()
        waitUntil { true }
        // Dismissing the dialog clears the view model's error state.
        assertNull(activity.viewModel.errorState.value)
    }
}
