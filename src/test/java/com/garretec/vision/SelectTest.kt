/*
 * Drives the screen that lists an engine's recognition targets, under Robolectric on the main
 * looper. Each test reaches it as a user does: a click on a main screen sets
 * Model.selectedEngineType and starts an intent, the test takes that intent from the shadow
 * application's queue and builds the select activity from it, and loadEngine idles the looper
 * until the engine reports SUCCESS. App.settings, Model and the engines' loading states are shared
 * singletons, so tests set what they rely on first and restore what they change.
 */
package com.garretec.vision

import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.garretec.dic.Utils
import com.garretec.unified_engine.UniListItem
import com.garretec.unified_engine.UniTarget
import com.garretec.vision.helpers.CodeSettingsList
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.LoadingState
import java.io.ByteArrayInputStream
import java.io.SequenceInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SelectTest {

    /**
     * Activities started from any screen are recorded on this application's shadow, so
     * shadowOf(app).nextStartedActivity takes intents off that queue in the order they were
     * started.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun mainActivity(): MainActivity {
        // With the flag true the main screen also starts the carousel, and that intent would sit
        // ahead of the one each test reads from the queue.
        App.settings.set("isFirstLaunch", false)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Opens the select screen through the engine's button on MainActivityOld, once the engine has loaded. */
    private fun openSelect(type: EngineType): SelectActivity {
        App.settings.set("isFirstLaunch", false)
        val old = Robolectric.buildActivity(MainActivityOld::class.java).setup().get()
        val button = mapOf(EngineType.ID_ENGINE to R.id.idButton, EngineType.CODE_ENGINE to R.id.codeButton,
            EngineType.TEXT_ENGINE to R.id.textButton, EngineType.DOC_ENGINE to R.id.docButton)[type]!!
        old.findViewById<View>(button).performClick()
        assertEquals(type, Model.selectedEngineType.value)
        val activity = Robolectric.buildActivity(SelectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Idles the main looper until the engine reports SUCCESS, so callers get a screen whose
        // adapter already holds the engine's targets.
        loadEngine(type)
        return activity
    }

    /**
     * Reads the top-level items straight from the adapter, so after a search it returns the
     * filtered groups, not the full list.
     */
    private fun groups(activity: SelectActivity) =
        (0 until activity.listAdapter.groupCount).map { activity.listAdapter.getGroup(it) as UniListItem }

    @Test
    fun mainMenuCardOpensSelectWithDocList() {
        val main = mainActivity()
        main.findViewById<View>(R.id.cardCache).performClick()
        // Takes the earliest intent off the queue; because the first-launch flag is cleared, it is
        // the one the card click started.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SelectActivity::class.java.name, intent.component!!.className)
        assertEquals(EngineType.DOC_ENGINE, Model.selectedEngineType.value)

        val select = Robolectric.buildActivity(SelectActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.doc_label), select.findViewById<TextView>(R.id.label).text.toString())
        loadEngine(EngineType.DOC_ENGINE)
        assertEquals(View.GONE, select.viewLoading.visibility)
        assertEquals(listOf(UniTarget("default", "*", EngineType.DOC_ENGINE), UniTarget("hiring", "*", EngineType.DOC_ENGINE)),
            groups(select).map { it.target })

        // The older main screen on the same layout: its document button takes the same route.
        Model.selectedEngineType.value = null
        val old = Robolectric.buildActivity(MainActivityOld::class.java).setup().get()
        old.findViewById<View>(R.id.docButton).performClick()
        assertEquals(SelectActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Passes only because the engine type was reset to null before the old screen was built,
        // so it shows that screen's document button set it again.
        assertEquals(EngineType.DOC_ENGINE, Model.selectedEngineType.value)
    }

    @Test
    fun eachEngineListsItsTargetsWithItsInfoAndSettings() {
        val instructions = mapOf(EngineType.ID_ENGINE to R.string.id_instruction, EngineType.CODE_ENGINE to R.string.code_instruction,
            EngineType.TEXT_ENGINE to R.string.text_instruction, EngineType.DOC_ENGINE to R.string.doc_instruction)
        val lists = HashMap<EngineType, List<UniListItem>>()
        for ((type, instruction) in instructions) {
            val activity = openSelect(type)
            lists[type] = groups(activity)
            activity.findViewById<View>(R.id.btnInfo).performClick()
            // Each pass clicks the info button once, so the latest dialog is that engine's
            // instruction dialog.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(app.getString(instruction), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            val settingsShown = activity.findViewById<View>(R.id.btnSettings).visibility == View.VISIBLE
            // Only the text engine shows its settings button; for the others any visibility but
            // VISIBLE counts as hidden.
            assertEquals(type == EngineType.TEXT_ENGINE, settingsShown)
        }

        val id = lists[EngineType.ID_ENGINE]!!
        // Country groups have no target of their own, so mapNotNull keeps only the modes of groups
        // that carry one.
        val modes = id.mapNotNull { it.target?.mode }
        assertTrue(modes.containsAll(listOf("anydoc", "anycis", "anyrus", "face", "liveness")))
        assertTrue(id.any { it.target == UniTarget("default", "usa.drvlic.*", EngineType.ID_ENGINE) })
        val russia = id.single { it.name == "Russia" }
        // A country is a group with a null target; its targets are its children, the first of
        // which must be the national passport.
        assertNull(russia.target)
        val national = russia.children!!.first()
        assertEquals("National passport", national.name)
        assertEquals(UniTarget("default", "rus.passport.national", EngineType.ID_ENGINE), national.target)
        assertTrue(russia.children!!.any { it.target == UniTarget("face_control", "*", EngineType.ID_ENGINE) })

        val code = lists[EngineType.CODE_ENGINE]!!
        // The code list is flat: exactly these 20 groups in this order, and the !! requires every
        // one to carry a target.
        assertEquals(listOf("barcode", "barcode_session", "payment_barcode", "universal_pay", "bank_card", "payment_details",
            "mrz", "license_plate", "meters", "code_text_line_number", "card_number", "phone_number", "phone_number_cis",
            "rus_bank_account", "rcbic", "iban", "inn", "kpp", "personal_account", "container_recog"), code.map { it.target!!.mask })
        assertEquals("code_text_line", code.single { it.target!!.mask == "meters" }.target!!.mode)

        assertEquals(listOf(UniTarget("standard", "*", EngineType.TEXT_ENGINE), UniTarget("page", "*", EngineType.TEXT_ENGINE)),
            lists[EngineType.TEXT_ENGINE]!!.map { it.target })
    }

    @Test
    fun codeListKeepsOneTargetPerTextLineMaskAndDictionariesReadWholeStreams() {
        Engine.load(app, EngineType.CODE_ENGINE)
        loadEngine(EngineType.CODE_ENGINE)
        val settings = Engine.codeEngine.GetDefaultSessionSettings()
        // Raises the meters limit to 2; the count below must still be 1, so the list does not grow
        // with the number of allowed objects.
        settings.SetOption("code_text_line.meters.maxAllowedObjects", "2")
        val list = CodeSettingsList()
        list.parseCodeBundle(settings, app)
        assertEquals(1, list.dataSet.count { it.target!!.mask == "meters" })

        // A stream that tells only part of its length as available, as a buffered stream may.
        val parts = SequenceInputStream(ByteArrayInputStream("{\"a\":".toByteArray()), ByteArrayInputStream("1}".toByteArray()))
        // available() on the sequence reports only the first part's 5 bytes of the 7, so the
        // assert expects the reader to keep reading to the end of the stream.
        assertEquals("{\"a\":1}", String(Utils.readFromStream(parts)))
    }

    @Test
    fun filterNarrowsGroupsAndChildrenAndClearsOnBlank() {
        val activity = openSelect(EngineType.ID_ENGINE)
        val all = groups(activity)

        // setQuery with submit false filters on the text change alone; the spaces and capitals
        // show the query is trimmed and matched without regard to case.
        activity.searchView.setQuery(" PASSPORT ", false)
        val found = groups(activity)
        val russia = found.single { it.name == "Russia" }
        assertEquals(listOf("National passport", "Passport", "National passport additional pages"), russia.children!!.map { it.name })
        assertTrue(found.none { it.name == "United States" || it.name == "Any identity document" })

        activity.searchView.setQuery("russia", false)
        // "russia" also matches inside "Russian documents", so matching is by substring, and both
        // groups keep their list order.
        assertEquals(listOf("Russian documents", "Russia"), groups(activity).map { it.name })
        // When a group's own name matches, it is kept whole, equal to the unfiltered Russia group
        // with all its children.
        assertEquals(all.single { it.name == "Russia" }, groups(activity)[1])

        activity.searchView.setQuery("united", false)
        assertEquals(listOf("United States"), groups(activity).map { it.name })
        assertTrue(activity.findViewById<ExpandableListView>(R.id.list).isGroupExpanded(0))

        activity.searchView.setQuery("  ", false)
        // A query of spaces only counts as blank and restores exactly the original groups.
        assertEquals(all, groups(activity))
    }

    @Test
    fun engineThatFailsToLoadShowsItsError() {
        val activity = openSelect(EngineType.CODE_ENGINE)
        // The cast lets the test push states into the loading state the screen reacts to; it is
        // shared with other tests, so the SUCCESS value read next is put back in finally.
        val state = Engine.getLoadingState(EngineType.CODE_ENGINE) as MutableLiveData<LoadingState>
        val loaded = state.value
        try {
            state.value = LoadingState.LOADING()
            assertEquals(View.VISIBLE, activity.viewLoading.visibility)
            state.value = LoadingState.ERROR(IllegalStateException("bundle is damaged"))
            val view = activity.viewLoading
            assertEquals(View.VISIBLE, view.visibility)
            // On ERROR the overlay stays but its spinner is removed, the text shows the
            // exception's simple class name and message, and a retry button appears.
            assertEquals(View.GONE, view.findViewById<View>(R.id.progress).visibility)
            assertEquals("IllegalStateException: bundle is damaged", view.findViewById<TextView>(R.id.textProgress).text.toString())
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_retry).visibility)
        } finally {
            state.value = loaded
        }
    }

    @Test
    fun textSettingsDialogSavesDisabledLanguages() {
        App.settings.set("text_disabled_languages", setOf("rus"))
        val activity = openSelect(EngineType.TEXT_ENGINE)
        activity.findViewById<View>(R.id.btnSettings).performClick()
        // The rows appear only after the main looper runs, so waitUntil idles it until the
        // container exists.
        waitUntil { activity.findViewById<LinearLayout?>(R.id.settingsItems) != null }
        val rows = activity.findViewById<LinearLayout>(R.id.settingsItems)
        fun row(id: String) = rows.findViewWithTag<LinearLayout>(id)
        assertEquals(listOf("digits", "eng", "rus"), (0 until rows.childCount).map { rows.getChildAt(it).tag })
        assertTrue(row("rus").isActivated)
        assertEquals(View.VISIBLE, row("rus").getChildAt(1).visibility)

        // Each click toggles a row: eng becomes disabled and rus enabled again, so the saved set
        // below is exactly eng.
        row("eng").performClick()
        row("rus").performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { activity.findViewById<View?>(R.id.settingsItems) == null }

        // A new AppSettings loaded from the app reads what was persisted, not the in-memory
        // App.settings.
        val fresh = AppSettings()
        fresh.load(app)
        assertEquals(setOf("eng"), fresh.getStringSet("text_disabled_languages"))
    }

    @Test
    fun listClicksGoToTheirScreens() {
        val activity = openSelect(EngineType.ID_ENGINE)
        val list = activity.findViewById<ExpandableListView>(R.id.list)
        val items = groups(activity)
        // performItemClick takes flat positions, which count the expanded children above, so the
        // group index is packed and then converted.
        fun clickGroup(name: String) {
            val g = items.indexOfFirst { it.name == name }
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0)
        }
        fun started() = shadowOf(app).nextStartedActivity?.component?.className

        clickGroup("Compare faces")
        assertEquals(CompareActivity::class.java.name, started())
        clickGroup("Liveness check")
        assertEquals(LivenessActivity::class.java.name, started())

        clickGroup("Russia")
        // A group without a target starts nothing; the click expands it instead.
        assertNull(started())
        val g = items.indexOfFirst { it.name == "Russia" }
        assertTrue(list.isGroupExpanded(g))
        // Child 0 has a flat position only because the group is now expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0)
        assertEquals(CameraXActivity::class.java.name, started())
        // The clicked child is the item kept in Model for the camera screen.
        assertEquals(items[g].children!![0], Model.selectedListItem)
    }
}
