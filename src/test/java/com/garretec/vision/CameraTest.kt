/*
 * Robolectric tests that drive the camera screen through its CameraState changes. A photo comes
 * either from the gallery via pickFromGallery or from PhotoCaptureCallback. Video frames are
 * hand-made ImageProxy objects passed to CameraCallbacks.analyze and consumed from the
 * frameChannel of the domain's VIDEO_PROCESSING state. Tests use waitUntil to wait for the
 * background work to move the state on, then check view visibility, the domain state and the
 * activity the screen starts.
 */
package com.garretec.vision

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import app.ui.CameraCallbacks
import app.ui.CameraState
import app.ui.PhotoCaptureCallback
import com.garretec.vision.domain.DomainState
import com.garretec.vision.helpers.EngineType
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * A white 320 by 240 picture with nothing to recognise, used wherever a frame or photo must
     * give no result.
     */
    private fun blank() = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    @Test
    fun galleryImageIsProcessedAndTheResultScreenStarts() {
        // The photo path is: pick, Process, wait for PHOTO_SUCCESS, then the success button, which
        // starts the code result screen.
        val activity = openCamera(EngineType.CODE_ENGINE, "QR and other barcodes").get()
        pickFromGallery(activity, qrBitmap("hello"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnProcess).visibility)
        activity.findViewById<View>(R.id.btnProcess).performClick()
        waitUntil { activity.model.cameraState.value == CameraState.PHOTO_SUCCESS }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnSuccess).visibility)
        activity.findViewById<View>(R.id.btnSuccess).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CodeResultActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun blankImageEndsInPhotoFailure() {
        // The ID engine finds nothing in a blank picture, so the failure text shows and the
        // success button stays gone.
        val activity = openCamera(EngineType.ID_ENGINE, "Any identity document").get()
        pickFromGallery(activity, blank())
        activity.findViewById<View>(R.id.btnProcess).performClick()
        waitUntil { activity.model.cameraState.value == CameraState.PHOTO_FAILURE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txtFailure).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnSuccess).visibility)
    }

    /**
     * A camera frame as CameraX hands it to the analyzer: a JPEG ImageProxy from a sensor turned by
     * 90 degrees, so the frame needs no turning (Robolectric's legacy graphics keep the pixels of
     * a bitmap only through an identity transform).
     */
    private class Frame(bitmap: Bitmap) : ImageProxy {
        /**
         * The bitmap is stored once as a quality-100 JPEG. The single plane wraps those bytes, and
         * its strides are 0 because compressed bytes have no rows.
         */
        private val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        private val w = bitmap.width
        private val h = bitmap.height
        /**
         * Set by close; tests check it to see that the frame was released.
         */
        var closed = false
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, w, h)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.JPEG
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
        })
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun getSensorToBufferTransformMatrix() = Matrix().apply { setRotate(90f) }
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        override fun getImage(): Image? = null
    }

    @Test
    fun videoConsumesFramesUntilAResult() {
        val activity = openCamera(EngineType.CODE_ENGINE, "QR and other barcodes").get()
        val analyzer = CameraCallbacks(activity)
        activity.findViewById<View>(R.id.btnStartVideo).performClick()
        assertEquals(CameraState.VIDEO_PROCESSING, activity.model.cameraState.value)
        val state = activity.model.domain.state.value as DomainState.VIDEO_PROCESSING
        val nothing = Frame(blank())
        analyzer.analyze(nothing)
        assertTrue(nothing.closed)
        // Waiting for the channel to empty makes the worker take the blank frame before the coded
        // one is offered, so the coded frame is not queued behind it.
        waitUntil { state.frameChannel.isEmpty }
        analyzer.analyze(Frame(qrBitmap("frame code")))
        waitUntil { activity.model.cameraState.value == CameraState.RESULT_SHOWING }
        // the code's outline went to the quad views
        assertTrue(activity.model.domain.info.value!!.last().quads.isNotEmpty())
        assertTrue(activity.model.domain.frameInfo.value!!.last().quads.isNotEmpty())
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CodeResultActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun textVideoReadsFramesUntilItFindsText() {
        val activity = openCamera(EngineType.TEXT_ENGINE, "Text").get()
        activity.findViewById<View>(R.id.btnStartVideo).performClick()
        val state = activity.model.domain.state.value as DomainState.VIDEO_PROCESSING
        CameraCallbacks(activity).analyze(Frame(blank()))
        waitUntil { state.frameChannel.isEmpty }
        CameraCallbacks(activity).analyze(Frame(qrBitmap("some text")))
        waitUntil { activity.model.cameraState.value == CameraState.RESULT_SHOWING }
    }

    @Test
    fun stopCancelsVideoProcessing() {
        val activity = openCamera(EngineType.CODE_ENGINE, "QR and other barcodes").get()
        activity.findViewById<View>(R.id.btnStartVideo).performClick()
        // Read before Stop, since the test then checks that this same job was cancelled.
        val job = activity.model.domain.job!!
        val seen = mutableListOf<Pair<CameraState, Boolean>>()
        // observeForever delivers the current value at once, so the first entry is the
        // VIDEO_PROCESSING state seen at registration. Each entry pairs a state with whether a
        // session existed at that change.
        activity.model.cameraState.observeForever { seen += it to (activity.model.domain.session != null) }
        activity.findViewById<View>(R.id.btnStop).performClick()
        waitUntil { activity.model.cameraState.value == CameraState.CAMERA_PREVIEW }
        assertTrue(job.isCancelled)
        // The session is dropped and spawned again; the camera bar waits for the new one.
        assertEquals(listOf(CameraState.VIDEO_PROCESSING to true, CameraState.ENGINE_STARTING to false,
            CameraState.CAMERA_PREVIEW to true), seen)
        // A frame arriving after Stop must still be closed, and it must not move the domain out of
        // READY.
        val frame = Frame(qrBitmap("late"))
        CameraCallbacks(activity).analyze(frame)
        assertTrue(frame.closed)
        assertEquals(DomainState.READY, activity.model.domain.state.value)
    }

    @Test
    fun shutterCaptureShowsThePhoto() {
        val activity = openCamera(EngineType.CODE_ENGINE, "QR and other barcodes").get()
        // The shutter button only enters PHOTO_TAKING and hides the preview bar. The test then
        // plays the camera's part by calling onCaptureSuccess with a frame, which must be closed
        // and leads to PHOTO_PREVIEW.
        activity.findViewById<View>(R.id.btnStart).performClick()
        assertEquals(CameraState.PHOTO_TAKING, activity.model.cameraState.value)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.bar_camera_preview).visibility)
        val shot = Frame(qrBitmap("shot"))
        PhotoCaptureCallback(activity, 0).onCaptureSuccess(shot)
        assertTrue(shot.closed)
        assertEquals(CameraState.PHOTO_PREVIEW, activity.model.cameraState.value)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnProcess).visibility)
        assertEquals(400, activity.model.capturedBitmap.width)
    }

    @Test
    fun errorsShowInThePanelAndNotFoundAsAToast() {
        // Set before the camera opens, so the session it spawns takes this timeout; the video part
        // below relies on that session ending with no result.
        App.settings.set("sessionTimeout", 1)
        val activity = openCamera(EngineType.CODE_ENGINE, "QR and other barcodes").get()
        val panel = activity.findViewById<View>(R.id.error_state)
        // Every read of this stream throws. The panel shows the exception's simple class name and
        // message, and result_back hides the panel again.
        pickFromGallery(activity, object : InputStream() { override fun read(): Int = throw IOException("unreadable") })
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals("IOException: unreadable", activity.findViewById<TextView>(R.id.txtErr).text.toString())
        activity.findViewById<View>(R.id.result_back).performClick()
        assertEquals(View.GONE, panel.visibility)

        activity.findViewById<View>(R.id.btnStartVideo).performClick()
        val nothing = Frame(blank())
        // The blank frame is fed again on each poll, so the video keeps getting frames until the
        // state leaves VIDEO_PROCESSING. The empty result then shows as a toast, not in the error
        // panel.
        waitUntil { CameraCallbacks(activity).analyze(nothing); activity.model.cameraState.value != CameraState.VIDEO_PROCESSING }
        assertEquals(activity.getString(R.string.empty_result), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, panel.visibility)
        waitUntil { activity.model.cameraState.value == CameraState.CAMERA_PREVIEW }
    }

    @Test
    fun withoutPermissionTheStubOffersTheGalleryUntilTheCameraIsAllowed() {
        // Without the permission, the stub shows and CAMERA is the single permission requested.
        // The stub's allow button can still open the gallery, and after the grant the stub goes
        // away while the picked photo stays ready to process.
        val activity = openCamera(EngineType.CODE_ENGINE, "QR and other barcodes", granted = false).get()
        val stub = activity.findViewById<View>(R.id.photo_preview_no_permission)
        assertEquals(View.VISIBLE, stub.visibility)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        pickFromGallery(activity, qrBitmap("picked"), R.id.photo_preview_allow)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.photo_preview).visibility)
        // The grant is recorded in the shadow application first, so any permission check made in
        // the callback sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(View.GONE, stub.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnProcess).visibility)
    }
}
