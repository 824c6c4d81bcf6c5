/*
 * Shows a searchable two-level list of UniListItem entries that SelectViewModel publishes, and
 * hands a picked entry to Model.selectTarget. The view model owns the data: its dataState observer
 * pushes each new list into the inner ListAdapter, and typing in the search box sends the text to
 * setFilter. A group with a target acts as a choice of its own, while other groups expand to show
 * their children, and a child click always selects. The title, the info text and the settings
 * button depend on the launch extra and on Model.selectedEngineType.
 */
package com.garretec.vision

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.SearchView
import android.widget.SearchView.OnQueryTextListener
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.garretec.unified_engine.UniListItem
import com.garretec.vision.helpers.EngineType

class SelectActivity : AppCompatActivity() {

    /**
     * Adapts the current UniListItem list to ExpandableListView: groups are the list entries, and
     * their children come from each entry's children list, which may be null.
     */
    inner class ListAdapter(context: Context) : BaseExpandableListAdapter() {
        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        private var data = listOf<UniListItem>()
        fun setData(data: List<UniListItem>) {
            Log.w(TAG, "onDataChanged size: " + data.size)
            this.data = data
            notifyDataSetChanged()
        }
        override fun getGroupCount(): Int {
            return data.size
        }
        override fun getChildrenCount(groupPosition: Int): Int {
            return data[groupPosition].children?.size ?: 0
        }
        override fun getGroupId(groupPosition: Int): Long {
            return data[groupPosition].hashCode().toLong()
        }
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // Dereferences children with !!, so this depends on child positions staying below
            // getChildrenCount, which is 0 when children is null.
            return data[groupPosition].children!![childPosition].hashCode().toLong()
        }
        override fun getGroup(groupPosition: Int): Any {
            return data[groupPosition]
        }
        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return data[groupPosition].children!![childPosition]
        }
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, view: View?, viewGroup: ViewGroup): View {
            // Reuses the recycled row when one is passed, otherwise inflates layout_group; every
            // field is rewritten so no text or icon from a previous group survives.
            val v = view ?: inflater.inflate(R.layout.layout_group, null)
            val el = data[groupPosition]
            val elName = v.findViewById<TextView>(R.id.name)
            elName.text = el.name
            val icon = v.findViewById<ImageView>(R.id.icon)
            icon.setImageResource(el.icon)
            val descr = v.findViewById<TextView>(R.id.description)
            // The description is hidden with GONE rather than left empty, so groups without descr
            // take no space for it.
            if (el.descr != null) {
                descr.text = el.descr
                descr.visibility = View.VISIBLE
            } else {
                descr.visibility = View.GONE
            }
            return v
        }
        override fun getChildView(groupPosition: Int, childPosition: Int, isExpanded: Boolean, view: View?, viewGroup: ViewGroup): View {
            val v = view ?: inflater.inflate(R.layout.layout_element, null)
            val el = data[groupPosition].children!![childPosition]
            val elName = v.findViewById<TextView>(R.id.name)
            elName.text = el.name
            val icon = v.findViewById<ImageView>(R.id.icon)
            icon.setImageResource(el.icon)
            return v
        }
        override fun hasStableIds(): Boolean {
            return true
        }
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
    }

    private lateinit var model : SelectViewModel
    lateinit var viewLoading : LoadingView
    lateinit var searchView : SearchView
    lateinit var listAdapter : ListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The title resource comes from the TITLE extra set by start; backToExisted sends no
        // extra, so the title then falls back to select_label.
        val titleRscId = intent.getIntExtra("TITLE", R.string.select_label)
        Log.d(TAG, "onCreate")
        model = ViewModelProvider(this)[SelectViewModel::class.java]
        setContentView(R.layout.activity_select)
        // Pads the root by the system bar insets and consumes them, since edge-to-edge drawing
        // would otherwise place content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }
        viewLoading = findViewById(R.id.viewLoading)
        searchView = findViewById<SearchView>(R.id.search)

        findViewById<TextView>(R.id.label).setText(titleRscId)
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.btnInfo).setOnClickListener {
            onInfoButton()
        }
        val btnSettings = findViewById<View>(R.id.btnSettings)
        // Settings exist only for the text engine; for any other engine type the button is removed
        // from the layout.
        if (Model.selectedEngineType.value == EngineType.TEXT_ENGINE) {
            btnSettings.setOnClickListener {
                onSettingsButton()
            }
        } else {
            btnSettings.visibility = View.GONE
        }
        val elementView = findViewById<ExpandableListView>(R.id.list)
        elementView.setGroupIndicator(null)
        listAdapter = ListAdapter(this)
        elementView.setAdapter(listAdapter)
        elementView.setOnGroupClickListener { expandableListView, view, groupPosition, id ->
            Log.d(TAG, "onGroupClick " + groupPosition)
            val el = model.getGroup(groupPosition)
            // Returning false lets the list expand or collapse the group itself; a group with a
            // target is selected directly, and returning true consumes the click so the group does
            // not toggle.
            if (el.target == null) {
                // do expansion/collapse
                false
            } else {
                Model.selectTarget(this@SelectActivity, el)
                true
            }
        }
        elementView.setOnChildClickListener { expandableListView, view, groupPosition, childPosition, id ->
            Log.d(TAG, "onChildClick " + groupPosition + " / " + childPosition)
            val el = model.getChild(groupPosition, childPosition)
            Model.selectTarget(this@SelectActivity, el)
            true
        }
        searchView.setOnQueryTextListener(object: OnQueryTextListener {
            // Submitting only logs and clears focus from the field; returning false leaves the
            // SearchView's default handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                Log.e(TAG, String.format("Text submit: %s", query))
                searchView.clearFocus()
                return false
            }
            override fun onQueryTextChange(searchedText: String): Boolean {
                // Each keystroke goes to the view model; the list changes only when dataState
                // emits below.
                model.setFilter(searchedText)
                return false
            }
        })
        model.engineLoadingState.observe(this, viewLoading::applyState)
        model.dataState.observe(this) {
            listAdapter.setData(it)
            // A single remaining group is expanded at once, so a search that leaves one group
            // shows its children without a tap.
            if (listAdapter.groupCount == 1) elementView.expandGroup(0)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    private fun onInfoButton() {
        // Picks the instruction text for the current engine type; any other value, including null,
        // falls back to ok_button.
        val entry = when (Model.selectedEngineType.value) {
            EngineType.ID_ENGINE -> R.string.id_instruction
            EngineType.DOC_ENGINE -> R.string.doc_instruction
            EngineType.TEXT_ENGINE -> R.string.text_instruction
            EngineType.CODE_ENGINE -> R.string.code_instruction
            else -> R.string.ok_button
        }
        val builder = MaterialAlertDialogBuilder(this, R.style.AlertTheme)
        builder
            .setMessage(entry)
            .setPositiveButton(R.string.close_button, null).show()
    }

    private fun onSettingsButton() {
        val dialog = TextSettingsDialog()
        val transaction = this@SelectActivity.supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // The dialog fragment goes into dialogContainer and onto the back stack, so Back removes
        // it before it would finish the activity.
        transaction.add(R.id.dialogContainer, dialog).addToBackStack(null).commit()
    }

    companion object {
        private const val TAG = "myapp.SelectActivity"
        @JvmStatic
        fun start(context: Context, titleRscId: Int) {
            val intent = Intent(context, SelectActivity::class.java)
            intent.putExtra("TITLE", titleRscId)
            context.startActivity(intent)
        }
        @JvmStatic
        fun backToExisted(context: Context) {
            Log.w(TAG, "backToExisted from " + context.javaClass.getName())
            context.startActivity(Intent(context, SelectActivity::class.java))
        }
    }
}
