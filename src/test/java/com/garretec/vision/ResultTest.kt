/*
 * Robolectric tests of the four result screens. resultOf processes a QR picture of a payload on
 * the camera screen and returns the intent of the result screen it starts. Each test builds that
 * screen from the intent and checks its rows, marks and buttons. The doc and text tests also tear
 * the result screen down and check whether the camera screen keeps its session.
 */
package com.garretec.vision

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView
import androidx.core.view.children
import app.ui.CameraState
import com.garretec.vision.domain.DocUniSession
import com.garretec.vision.helpers.EngineType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Processes a gallery image on the camera screen and returns the result screen it starts. */
    private fun resultOf(camera: CameraXActivity, payload: String): Intent {
        pickFromGallery(camera, qrBitmap(payload))
        camera.findViewById<View>(R.id.btnProcess).performClick()
        waitUntil { camera.model.cameraState.value == CameraState.PHOTO_SUCCESS }
        camera.findViewById<View>(R.id.btnSuccess).performClick()
        return shadowOf(app).nextStartedActivity
    }

    /** The rows of a result list by their names, in screen order. */
    private fun rows(container: ViewGroup) = container.children
        .filter { it.findViewById<TextView>(R.id.name) != null }
        .associateBy { it.findViewById<TextView>(R.id.name).text.toString() }

    /**
     * The drawable resource that the row's accepted mark was made from, read through Robolectric's
     * shadow.
     */
    private fun mark(row: View) = shadowOf((row.findViewById<ImageView>(R.id.accepted)).drawable).createdFromResId

    @Test
    fun idScreenShowsTypeChecksFieldsAndPhoto() {
        // Turning metrics on adds the __METRICS_ rows that the expected list holds.
        App.settings.set("computeMetrics", true)
        val camera = openCamera(EngineType.ID_ENGINE, "Any identity document").get()
        // The \\n in the literal puts a backslash and n into the payload, keeping the MRZ one
        // field.
        val mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"
        val intent = resultOf(camera, "type=uto.passport.type1\nsurname=ERIKSSON\nface_control=failed\nfull_mrz=$mrz")
        assertEquals(IDResultActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(IDResultActivity::class.java, intent).setup().get()
        assertEquals("uto.passport.type1", screen.findViewById<TextView>(R.id.type).text.toString())
        val rows = rows(screen.findViewById(R.id.idResultScreen))
        // Rows come as checks, then metrics, then text fields, then photo and document. Metric
        // rows have no accepted mark, and face_control=failed shows the undefined mark.
        assertEquals(listOf("check_contrast", "check_sharpness", "check_mrz", "__METRICS_frames", "__METRICS_luminance_std",
            "__METRICS_sharpness", "face_control", "full_mrz", "surname", "photo", "document"), rows.keys.toList())
        assertNull(rows["__METRICS_frames"]!!.findViewById<View>(R.id.accepted))
        assertEquals(R.drawable.res_check_accepted, mark(rows["check_mrz"]!!))
        assertEquals(R.drawable.res_check_undefined, mark(rows["face_control"]!!))
        assertEquals("ERIKSSON", rows["surname"]!!.findViewById<TextView>(R.id.value).text.toString())
        screen.findViewById<View>(R.id.face).performClick()
        assertEquals(CompareActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun codeScreenShowsTheDecodedQrAndTryAgainReturnsToSelect() {
        App.settings.set("computeMetrics", true)
        val camera = openCamera(EngineType.CODE_ENGINE, "QR and other barcodes").get()
        val screen = Robolectric.buildActivity(CodeResultActivity::class.java, resultOf(camera, "hello, world")).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.codeResultScreen)
        // One code card and one metric row, in that order.
        assertEquals(2, list.childCount)
        val metric = list.getChildAt(1)
        assertEquals("__METRICS_frames", metric.findViewById<TextView>(R.id.name).text.toString())
        assertNull(metric.findViewById<View>(R.id.accepted))
        val card = list.getChildAt(0)
        assertEquals("QR_CODE", card.findViewById<TextView>(R.id.type).text.toString())
        assertEquals("value", card.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("hello, world", card.findViewById<TextView>(R.id.value).text.toString())
        assertEquals(R.drawable.res_check_accepted, mark(card))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.codeObjectImage).visibility)
        // Try again opens the select screen and finishes this one.
        screen.findViewById<View>(R.id.btn_try_again).performClick()
        assertEquals(SelectActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun docScreenShowsHtmlAndAddPageKeepsTheSession() {
        val camera = openCamera(EngineType.DOC_ENGINE, "Any document").get()
        val controller = Robolectric.buildActivity(DocResultActivity::class.java,
            resultOf(camera, "type=rus.contract.type1\nnumber=A-17")).setup()
        // The HTML is read from the WebView's shadow, as it was passed to loadDataWithBaseURL.
        val html = shadowOf(controller.get().findViewById<WebView>(R.id.html)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("A-17") && html.contains("Contract"))
        val session = camera.model.domain.session as DocUniSession
        val addPage = controller.get().findViewById<View>(R.id.add_page)
        assertEquals(View.VISIBLE, addPage.visibility)
        // Add page followed by the result screen's teardown must bring the camera back to preview
        // with the same session, now at page 1.
        addPage.performClick()
        controller.pause().stop().destroy()
        waitUntil { camera.model.cameraState.value == CameraState.CAMERA_PREVIEW }
        assertSame(session, camera.model.domain.session)
        assertEquals(1, session.pageNumber)
    }

    @Test
    fun textScreenShowsTabsWithChunkCountsAndBackGoesToTheCamera() {
        val camera = openCamera(EngineType.TEXT_ENGINE, "Text").get()
        val controller = Robolectric.buildActivity(TextResultActivity::class.java, resultOf(camera, "first line\nsecond line")).setup()
        val screen = controller.get()
        val tab = screen.findViewById<ViewGroup>(R.id.viewTextTabs).getChildAt(0) as TextView
        // Two payload lines give two chunks, and the first tab is active.
        assertEquals("chunks (2)", tab.text.toString())
        assertTrue(tab.isActivated)
        val items = screen.findViewById<ViewGroup>(R.id.viewTextItems)
        assertEquals(listOf("first line", "second line"),
            (0 until items.childCount).map { ((items.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() })
        // Kept to show that leaving a text result, unlike adding a document page, gives the camera
        // screen a new session.
        val session = camera.model.domain.session
        screen.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(screen.isFinishing)
        controller.pause().stop().destroy()
        waitUntil { camera.model.cameraState.value == CameraState.CAMERA_PREVIEW }
        assertNotSame(session, camera.model.domain.session)
    }
}
