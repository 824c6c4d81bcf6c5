/*
 * Shows the settings list of the engine type chosen in Model as expandable groups and children,
 * and narrows it by a text filter. At construction it takes that type's settings list and
 * loading-state LiveData and observes the state; each SUCCESS reloads the full dataset and clears
 * the filter. setFilter normalises the text and rebuilds dataState from the unfiltered copy, and
 * getGroup and getChild index into whatever dataState holds now. onCleared removes the observer
 * added in init.
 */
package com.garretec.vision

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.garretec.unified_engine.UniListItem
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.ListStorage
import com.garretec.vision.helpers.LoadingState
import com.garretec.vision.helpers.SettingsList

import java.util.Locale

class SelectViewModel: ViewModel(), Observer<LoadingState> {

    private val TAG = "myapp.SelectViewModel"

    /**
     * The unfiltered dataset; every filter runs against it, so widening or clearing a filter
     * brings back items a narrower filter removed.
     */
    private var dataAll: List<UniListItem> = listOf()
    private var filter: String? = null

    /**
     * Holds the list on display, empty until the first load.
     */
    val dataState = MutableLiveData<List<UniListItem>>(ArrayList())
    val engineLoadingState = MutableLiveData<LoadingState?>(null)

    private var settingsList: SettingsList? = null
    private var engineLoadingStateSource: LiveData<LoadingState>? = null

    init {
        Log.d(TAG, "constructor")
        // An engine type must be chosen before this ViewModel is created, or construction throws.
        val type = Model.selectedEngineType.value ?: throw Exception("Engine is not set")
        settingsList = ListStorage.instance().getSettingsList(type)
        engineLoadingStateSource = Engine.getLoadingState(type)
        // observeForever is not tied to a lifecycle, so onCleared must remove it; if the source
        // already holds a value, LiveData delivers it at once, so load may run during
        // construction.
        engineLoadingStateSource!!.observeForever(this)
    }

    fun load() {
        Log.d(TAG, "load")
        filter = null
        val dataSet = settingsList!!.dataSet
        if (dataSet != null) {
            dataAll = dataSet
            dataState.value = dataSet
        } else {
            Log.e(TAG, "dataset is null")
        }
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "destructor - onCleared")
        engineLoadingStateSource!!.removeObserver(this)
    }

    /**
     * Every state is passed on to the UI, but only SUCCESS reloads, and a later SUCCESS clears any
     * active filter as well.
     */
    override fun onChanged(value: LoadingState) {
        engineLoadingState.value = value
        if (value is LoadingState.SUCCESS) {
            load()
        }
    }

    /**
     * Positions refer to the filtered list in dataState, not to dataAll.
     */
    fun getGroup(groupPosition: Int): UniListItem {
        return dataState.value!![groupPosition]
    }

    fun getChild(groupPosition: Int, childPosition: Int): UniListItem {
        return dataState.value!![groupPosition].children!![childPosition]
    }

    fun setFilter(newFilter: String?) {
        Log.d(TAG, "setFilter '${newFilter}'")
        filter = newFilter
        filter?.let {
            // For example "  Pass " becomes "pass"; input that is only spaces ends up null and
            // shows the full list.
            filter = filter!!.trim { it <= ' ' }.lowercase(Locale.getDefault())
            if (filter!!.isEmpty()) {
                filter = null
            }
        }
        if (filter == null) {
            dataState.value = dataAll
        } else {
            dataState.value = applyFilter()
        }
    }

    /**
     * With filter "pa", a group "Passport" is kept whole with all its children; a group "Cards"
     * with children "Passport card" and "Bank" becomes a copy holding only "Passport card"; a
     * group with no match is dropped. The copy leaves the group in dataAll unchanged.
     */
    private fun applyFilter(): List<UniListItem> {
        val result: MutableList<UniListItem> = ArrayList()
        for (g in dataAll) {
            if (g.name.lowercase(Locale.getDefault()).contains(filter!!)) {
                result.add(g)
            } else {
                g.children?.let{
                    val children: MutableList<UniListItem> = ArrayList()
                    for (c in it) {
                        if (c.name.lowercase(Locale.getDefault()).contains(filter!!)) {
                            children.add(c)
                        }
                    }
                    if (!children.isEmpty()) {
                        result.add(g.copy(children = children))
                    }
                }
            }
        }
        return result
    }



}
