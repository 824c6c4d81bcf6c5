/*
 * Keeps every tag and message pair in one growing list, echoes each to Logcat, and publishes a
 * copy of that list through LiveData after each addition.
 */
package com.garretec.vision.helpers;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.garretec.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppLogger implements Logger {

    private final String TAG = "myapp.Logger";
    private final ArrayList<LogMessage> list = new ArrayList<>();
    public final MutableLiveData<List<LogMessage>> messages = new MutableLiveData<>(list);

    @Override
    public synchronized void addLogMessage(String tag, String message) {
        Log.d(TAG, "addLogMessage" + tag + " " + message);

        list.add(new LogMessage(tag, message));
        // postValue may be called from any thread, and observers get a copy of the list, now one
        // entry longer, that no later addition changes.
        messages.postValue(new ArrayList<>(list));
    }
}
