/*
 * Holds the app's shared navigation state and routes user choices to activities. selectEngine
 * records the chosen engine in a state flow and opens SelectActivity with a label; selectTarget
 * records the chosen list item and opens an activity based on its target mode. onBack first clears
 * the engine choice and only closes the task on a second call. findListItem looks up a settings
 * item by mode and mask across a nested item tree, and getItemIcon maps an icon name to a drawable
 * id.
 */
package com.garretec.vision

import android.content.Context
import android.content.Intent
import android.util.Log
import com.garretec.unified_engine.UniListItem
import com.garretec.unified_engine.UniTarget
import com.garretec.utils.ResourceFinder
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.ListStorage
import kotlinx.coroutines.flow.MutableStateFlow

object Model {

    private const val TAG = "myapp.Model"

    /**
     * Null means no engine is selected; onBack treats that as the signal to close the task instead
     * of clearing the selection.
     */
    val selectedEngineType = MutableStateFlow<EngineType?>(null)

    var selectedListItem: UniListItem? = null

    /**
     * Built once on first access and then reused. Each entry pairs a drawable with a target of
     * mode, mask and engine type.
     */
    val homeScreenTargets: List<UniListItem> by lazy {
        ArrayList<UniListItem>().apply {
            add( UniListItem("Паспорт РФ", R.drawable.id_rus_passport, null, null, UniTarget("default", "rus.passport.national", EngineType.ID_ENGINE)) )
            add( UniListItem("Прописка", R.drawable.id_registration, null, null, UniTarget("default", "rus.passport.registration", EngineType.ID_ENGINE)) )
            add( UniListItem("Свидетельство о рождении", R.drawable.id_birth_certificate, null, null, UniTarget("default", "rus.birth_certificate.*", EngineType.ID_ENGINE)) )
            add( UniListItem("Документ, удостоверяющий личность", R.drawable.id_anydoc, null, null, UniTarget("anydoc", "*", EngineType.ID_ENGINE)) )
            add( UniListItem("Документы СНГ", R.drawable.id_anycis, null, null, UniTarget("anycis", "*", EngineType.ID_ENGINE)) )
            add( UniListItem("Документы РФ", R.drawable.id_rus_passport, null, null, UniTarget("anyrus", "*", EngineType.ID_ENGINE)) )
            add( UniListItem("QR и другие баркоды", R.drawable.code_barcode, null, null, UniTarget("default", "barcode", EngineType.CODE_ENGINE)) )
            add( UniListItem("Банковская карта", R.drawable.code_bank_card, null, null, UniTarget("default", "bank_card", EngineType.CODE_ENGINE)) )
            add( UniListItem("Коммунальные счетчики", R.drawable.code_meters, null, null, UniTarget("code_text_line", "meters", EngineType.CODE_ENGINE)) )
            add( UniListItem("ВУ и СТС", R.drawable.id_drvlic, null, null, UniTarget("anyrus", "rus.sts.*;rus.drvlic.*", EngineType.ID_ENGINE)) )
            add( UniListItem("Номера автомобилей", R.drawable.code_license_plates, null, null, UniTarget("default", "license_plate", EngineType.CODE_ENGINE)) )
            add( UniListItem("OCR (распознавание текста)", R.drawable.text_standard, null, null, UniTarget("standard", "*", EngineType.TEXT_ENGINE)) )
        }
    }

    fun onBack() {
        Log.w(TAG, "onBack")
        // Back needs two steps: the first press clears a selected engine, and only a press with
        // nothing selected ends the task through MainActivity.instance.
        if (selectedEngineType.value != null) {
            selectedEngineType.value = null
        }
        else {
            MainActivity.instance.finishAndRemoveTask()
        }
    }

    fun onResultActivityDone(context: Context) {
        SelectActivity.backToExisted(context)
    }

    fun showSettings(activityContext: Context) {
        activityContext.startActivity(Intent(activityContext, SettingsActivity::class.java))
    }

    fun selectEngine(activityContext: Context, engineType: EngineType) {
        Log.w(TAG, "selectEngine $engineType")
        selectedEngineType.value = engineType
        // The when covers every EngineType value, so a new value will not compile until it gets a
        // label here.
        val titleRscId = when(engineType) {
            EngineType.CODE_ENGINE -> R.string.code_label
            EngineType.ID_ENGINE -> R.string.id_label
            EngineType.DOC_ENGINE -> R.string.doc_label
            EngineType.TEXT_ENGINE -> R.string.text_label
        }

        SelectActivity.start(activityContext, titleRscId)
    }

    fun selectTarget(activityContext: Context, item: UniListItem) {
        Log.w(TAG, "selectTarget $item")
        try {
            // Set before the target is read, so it stays updated even when the branch below fails.
            selectedListItem = item
            // A null target makes the !! throw, which the catch only logs, so no activity starts.
            // "face" opens CompareActivity with no argument, "liveness" opens LivenessActivity,
            // and every other mode opens CameraXActivity.
            when (item.target!!.mode) {
                "face" -> CompareActivity.start(activityContext, null)
                "liveness" -> LivenessActivity.start(activityContext)
                else -> CameraXActivity.start(activityContext)
            }
        }
        catch (ex: Exception) {
            Log.e(TAG, "selectTarget", ex)
        }
    }

    fun findListItem(engineType: EngineType, mode: String, mask:String): UniListItem? {
        // A null dataSet throws here, and nothing in this method catches it.
        val listItems = ListStorage.instance().getSettingsList(engineType).dataSet!!
        return findListItem(listItems, mode, mask)
    }

    private fun compareListItem(mode: String, mask: String, item: UniListItem): Boolean {
        // An item without a target never matches, because a null mode or mask compares unequal to
        // the non-null arguments.
        return item.target?.mode == mode && item.target?.mask == mask
    }

    // Depth-first search through the items and their children
    private fun findListItem(listItems: List<UniListItem>, mode: String, mask: String): UniListItem? {
        for (item in listItems) {
            if (compareListItem(mode, mask, item)) {
                return item
            }
            else {
                // A parent is checked before its children, and a sibling's whole subtree is
                // searched before the next sibling. For a tree [A[B], C], where both B and C
                // match, B is returned.
                item.children?.let { subItems -> findListItem(subItems, mode, mask)?.let { return it } }
            }
        }
        return null
    }

    private val resourceSearcher = ResourceFinder(com.garretec.dic.R.drawable.document)
    fun getItemIcon(icon: String?): Int {
        // Resolves the name against the application context held in App.instance.
        return resourceSearcher.findResourceIdByString(App.instance, icon)
    }
}
