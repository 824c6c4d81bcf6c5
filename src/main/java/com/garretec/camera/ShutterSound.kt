/*
 * Plays the camera's shutter sound when a photo has been taken.
 */
package com.garretec.camera

import android.content.Context
import android.media.MediaActionSound
import android.util.Log

private const val TAG = "myapp.ShutterSound"

fun onPhotoCaptured(context: Context) {
    Log.d(TAG, "onPhotoCaptured " + context.javaClass.simpleName)
    MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
}
