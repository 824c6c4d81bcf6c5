package com.garretec.vision

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import app.ui.CameraState
import com.garretec.unified_engine.UniTarget
import com.garretec.vision.domain.Domain
import com.garretec.vision.domain.DomainState
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.ListStorage
import com.garretec.vision.helpers.LoadingState
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the main looper until the condition holds; engines load and sessions process on other
 * threads and post back to it.
 */
fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

fun loadEngine(type: EngineType) = waitUntil { Engine.getLoadingState(type).value is LoadingState.SUCCESS }

/** A white image with a QR code of the payload in it (Canvas does not draw under legacy graphics). */
fun qrBitmap(payload: String, size: Int = 400): Bitmap {
    val m = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size - 100, size - 100)
    val px = IntArray(size * size) { Color.WHITE }
    for (y in 0 until m.height) for (x in 0 until m.width) if (m[x, y]) px[(y + 50) * size + x + 50] = Color.BLACK
    return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { setPixels(px, 0, size, 0, 0, size, size) }
}

/**
 * Picks the engine's target by name, as the select screen does, and starts the camera screen it
 * opens, by default with the camera permission. The screen is not put on a window: Robolectric has
 * no camera, and the camera controller binds only to a preview that is laid out.
 */
fun openCamera(type: EngineType, name: String, granted: Boolean = true): ActivityController<CameraXActivity> {
    val app = RuntimeEnvironment.getApplication()
    loadEngine(type)
    if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    val item = ListStorage.instance().getSettingsList(type).dataSet!!.first { it.name == name }
    Model.selectTarget(app, item)
    val intent = shadowOf(app).nextStartedActivity
    val controller = Robolectric.buildActivity(CameraXActivity::class.java, intent).create().start().resume()
    waitUntil { controller.get().model.cameraState.value == CameraState.CAMERA_PREVIEW }
    return controller
}

/** The gallery button, then the picked file coming back through the activity's result. */
fun pickFromGallery(activity: CameraXActivity, file: InputStream, button: Int = R.id.btnPause) {
    val uri = Uri.parse("content://test.gallery/" + System.nanoTime())
    shadowOf(activity.contentResolver).registerInputStream(uri, file)
    activity.findViewById<View>(button).performClick()
    val request = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
}

fun pickFromGallery(activity: CameraXActivity, bitmap: Bitmap, button: Int = R.id.btnPause) {
    val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    pickFromGallery(activity, ByteArrayInputStream(png), button)
    assertEquals(CameraState.PHOTO_PREVIEW, activity.model.cameraState.value)
}

/**
 * Recognises a passport as the camera screen does (a photo of a QR code whose payload holds the
 * ID stand-in's key=value lines) and opens the ID result screen for it.
 */
fun passportResult(payload: String): ActivityController<IDResultActivity> {
    loadEngine(EngineType.ID_ENGINE)
    val domain = Domain(EngineType.ID_ENGINE, UniTarget("default", "uto.passport.type1", EngineType.ID_ENGINE))
    App.domain = domain
    runBlocking {
        domain.pipeline.first { it == DomainState.READY }
        domain.startPhotoProcessing(this, qrBitmap(payload))
    }
    return Robolectric.buildActivity(IDResultActivity::class.java).setup()
}
