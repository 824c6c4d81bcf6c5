/*
 * Robolectric tests of the liveness screen, opened from the ID list's "liveness" target. Synthetic
 * grey YUV frames are handed to the view model on its analyzer executor, as the camera would hand
 * them. The tests read the hint, overlay, progress and button views, and check whether the camera
 * controller still runs image analysis. A frame drawn with a 30-row mouth ends the check with a
 * pass.
 */
package com.garretec.vision

import android.graphics.ImageFormat
import android.graphics.Rect
import android.view.View
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.ListStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class LivenessTest {

    /** A YUV_420_888 camera frame: a dark oval face on a light background, with a light mouth of the given height. */
    private class Frame(mouth: Int) : ImageProxy {
        private val w = 120
        private val h = 160
        /**
         * Luma is 70 inside the face and 220 outside it and in the mouth. The mouth is a
         * 51-pixel-wide band running from row 20 below the centre down to row 20 + mouth, so mouth
         * 0 still draws a one-row band and mouth 30 draws 31 rows.
         */
        private val luma = ByteArray(w * h) { i ->
            val x = i % w - 60
            val y = i / w - 80
            val inFace = x * x * 16 + y * y * 9 < 40 * 40 * 16
            val inMouth = y in 20..20 + mouth && x in -25..25
            (if (inFace && !inMouth) 70 else 220).toByte()
        }
        private class Plane(val bytes: ByteArray, val stride: Int) : ImageProxy.PlaneProxy {
            private val buffer = ByteBuffer.wrap(bytes)
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = buffer
        }
        /**
         * U and V are quarter-size planes with half-width rows, filled with -128. That byte reads
         * as 128 unsigned, the neutral chroma, so the frame is grey.
         */
        private val planes = arrayOf<ImageProxy.PlaneProxy>(Plane(luma, w),
            Plane(ByteArray(w * h / 4) { -128 }, w / 2), Plane(ByteArray(w * h / 4) { -128 }, w / 2))
        override fun close() {}
        override fun getCropRect() = Rect(0, 0, w, h)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getPlanes() = planes
        override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
        override fun getImage(): android.media.Image? = null
    }

    private fun openFromList(): LivenessActivity {
        val app = RuntimeEnvironment.getApplication()
        loadEngine(EngineType.ID_ENGINE)
        val item = ListStorage.instance().idList.dataSet!!.first { it.target?.mode == "liveness" }
        Model.selectTarget(app, item)
        return Robolectric.buildActivity(LivenessActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** Hands a frame to the screen's analyzer on the analyzer's executor, as the camera does. */
    private fun LivenessActivity.frame(mouth: Int = 0) {
        // get() blocks until the frame is handled on the analyzer executor; waitUntil then lets
        // the screen's updates land.
        viewModel.analyzerExecutor.submit { viewModel.onVideoFrame(Frame(mouth)) }.get()
        waitUntil { true }
    }

    @Test
    fun framesGiveInstructionsUntilLivenessPasses() {
        val activity = openFromList()
        // idButton starts analysis. The hint changes from looking straight to Smile after three
        // plain frames, and a frame with a 30-row mouth passes: it shows the overlay and the first
        // button again, and stops analysis.
        activity.findViewById<View>(R.id.idButton).performClick()
        assertTrue(activity.cameraController.isImageAnalysisEnabled)
        activity.frame()
        assertEquals("Look straight at the camera", activity.hintText.text.toString())
        assertTrue(activity.hintText.isShown)
        assertTrue(activity.resultImage.isShown)
        activity.frame()
        activity.frame()
        assertEquals("Smile", activity.hintText.text.toString())
        activity.frame(30)
        assertTrue(activity.overlayView.isShown)
        assertFalse(activity.hintView.isShown)
        assertTrue(activity.firstButton.isShown)
        assertFalse(activity.cameraController.isImageAnalysisEnabled)
    }

    @Test
    fun aFaceThatNeverSmilesFails() {
        val activity = openFromList()
        activity.findViewById<View>(R.id.idButton).performClick()
        // 150 frames without a smile end the check with the hint still shown and no overlay.
        repeat(150) { activity.frame() }
        assertTrue(activity.hintView.isShown)
        assertFalse(activity.overlayView.isShown)
        assertTrue(activity.firstButton.isShown)
    }

    @Test
    fun stopEndsTheSession() {
        val activity = openFromList()
        activity.findViewById<View>(R.id.idButton).performClick()
        activity.frame()
        // smileButton stops the running session; a frame arriving afterwards leaves the hint and
        // progress views cleared.
        activity.findViewById<View>(R.id.smileButton).performClick()
        assertTrue(activity.firstButton.isShown)
        assertFalse(activity.cameraController.isImageAnalysisEnabled)
        activity.frame()
        assertEquals("", activity.hintText.text.toString())
        assertFalse(activity.progressView.isShown)
        assertFalse(activity.hintView.isShown || activity.overlayView.isShown)
    }

    @Test
    fun aFailedSpawnShowsTheError() {
        val activity = openFromList()
        // Clearing the shared engine makes the face session fail to spawn; finally restores it so
        // later tests still find an engine.
        val engine = Engine.idEngine
        Engine.idEngine = null
        try {
            activity.findViewById<View>(R.id.idButton).performClick()
        } finally {
            Engine.idEngine = engine
        }
        assertTrue(activity.progressView.isShown)
        assertTrue(activity.statusText.text.contains("Cannot spawn face session"))
        assertTrue(activity.firstButton.isShown)
    }
}
