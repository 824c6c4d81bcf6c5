/*
 * Runs one engine load on a worker and reports how it goes through a shared LiveData: LOADING
 * first, then SUCCESS carrying the int that load returns, or ERROR carrying whatever was thrown.
 * Subclasses only implement load; run handles the state changes and logging. Because postValue is
 * used, run may execute on any thread, and failures are written to Logcat and to the app logger
 * under the engine name.
 */
package com.garretec.vision.helpers;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.garretec.vision.App;

/**
 * Abstract class to define common loading methods for any kind of engine
 */
abstract class EngineLoadingThread implements Runnable {

    private static final String TAG = "myapp.EngineLoader";

    Context context;
    String name;
    MutableLiveData<LoadingState> state;

    EngineLoadingThread(Context context, String name, MutableLiveData<LoadingState> state) {
        this.context = context;
        this.name = name;
        this.state = state;
    }

    @Override
    public void run() {
        Log.d(TAG, name + "...");
        state.postValue(new LoadingState.LOADING());
        try {
            int bundleSize = load();
            Log.d(TAG, "        ..." + name);
            state.postValue(new LoadingState.SUCCESS(bundleSize));
        } catch (Exception e) {
            Log.e(TAG, name + ":  loading Exception", e);
            e.printStackTrace();
            App.logger.addLogMessage(name, "loading Exception: " + e.getMessage());
            state.postValue(new LoadingState.ERROR(e));
        } catch (Throwable e) {
            Log.e(TAG, name + ":  loading Error", e);
            e.printStackTrace();
            App.logger.addLogMessage(name, "loading Error: " + e.getMessage());
            state.postValue(new LoadingState.ERROR(e));
        }
    }

    /**
     * The returned int is passed on as is in the SUCCESS state; any throwable becomes ERROR.
     */
    abstract int load() throws Throwable;
}
