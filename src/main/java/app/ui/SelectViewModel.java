/*
 * Loads the selectable item tree of the current engine once that engine reports ready. The
 * constructor picks a dataset by App.engineId and subscribes forever to the engine's status
 * LiveData. Each status is mirrored into stateData, and a ready status copies the dataset items
 * into groupsData. onCleared removes the subscription.
 */
package app.ui;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.data.Dataset;
import app.engine.EngineDatasets;
import app.engine.EngineReady;
import app.engine.EngineRegistry;
import app.engine.EngineState;
import app.items.SelectItem;

import com.garretec.vision.App;

import java.util.ArrayList;
import java.util.List;

public final class SelectViewModel extends ViewModel implements Observer {
    public List items = R1.l_2.a;
    public final MutableLiveData engineStatus;
    public final Dataset dataset;

    public final String logTag = "myapp.SelectViewModel";

    public final MutableLiveData<List<SelectItem>> groupsData =
            new MutableLiveData<List<SelectItem>>(new ArrayList<SelectItem>());

    public final MutableLiveData<EngineState> stateData = new MutableLiveData<>(null);

    public String lastError;

    public SelectViewModel() throws Exception {
        Log.d(logTag, "constructor");
        int engineId = App.engineId;
        if (engineId == 0) {
            // Construction fails here when no engine is chosen; ids 1 to 3 pick a dataset and any
            // higher id leaves dataset null.
            throw new Exception("Engine is not set");
        }
        EngineDatasets datasets = EngineDatasets.instance;
        Dataset selected = null;
        // engine ids count from 1, 0 means no engine
        switch (engineId - 1) {
            case 0:
                selected = datasets.first;
                break;
            case 1:
                selected = datasets.second;
                break;
            case 2:
                selected = datasets.third;
                break;
        }
        dataset = selected;

        engineStatus = EngineRegistry.instance.status(engineId);
        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        engineStatus.observeForever(this);
    }

    @Override
    public void onChanged(Object o) {
        EngineState state = (EngineState) o;
        stateData.setValue(state);
        if (state instanceof EngineReady) {
            Log.d(logTag, "load");
            lastError = null;
            // The items must be an ArrayList, or the cast throws ClassCastException.
            ArrayList<SelectItem> list = (ArrayList<SelectItem>)(dataset.items);
            if (list != null) {
                items = list;
                // Each ready status republishes the list, so observers rebuild the groups each
                // time.
                groupsData.setValue(list);
            }
            else {
                Log.e(logTag, "dataset is null");
            }
        }
    }

    @Override
    public void onCleared()
    {
        Log.d(logTag, "destructor - onCleared");
        engineStatus.removeObserver(this);
    }

    public SelectItem getGroupItem(int index) { return groupsData.getValue().get(index); }
    public SelectItem getChildItem(int groupPosition, int childPosition) {
        SelectItem groupItem = groupsData.getValue().get(groupPosition);
        // Assumes the group has a non-null children list; the adapter asks only for positions its
        // child count allows.
        return (SelectItem) groupItem.children.get(childPosition);
    }
}
