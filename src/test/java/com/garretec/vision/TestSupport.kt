package com.garretec.vision

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.garretec.unified_engine.UniTarget
import com.garretec.vision.domain.Domain
import com.garretec.vision.domain.DomainState
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.LoadingState
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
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

/**
 * Recognises a passport as the camera screen does (a photo of a QR code whose payload holds the
 * ID stand-in's key=value lines) and opens the ID result screen for it.
 */
fun passportResult(payload: String): ActivityController<IDResultActivity> {
    loadEngine(EngineType.ID_ENGINE)
    val size = 400
    val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size)
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
    val domain = Domain(EngineType.ID_ENGINE, UniTarget("default", "uto.passport.type1", EngineType.ID_ENGINE))
    App.domain = domain
    runBlocking {
        domain.pipeline.first { it == DomainState.READY }
        domain.startPhotoProcessing(this, Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888))
    }
    return Robolectric.buildActivity(IDResultActivity::class.java).setup()
}
