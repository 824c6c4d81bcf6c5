/*
 * Stand-in for the outside NFC passport-reading module (com.garretec.nfc). It hands on to JMRTD
 * for the reading; this file is the Android side: foreground dispatch of IsoDep tags to the
 * activity, and taking the IsoDep of a tag out of the activity's new intent. The NFC adapter is
 * the device's; without one (e.g. under Robolectric) these calls do nothing.
 */
package com.garretec.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Build
import android.util.Log
import android.nfc.NfcAdapter as AndroidNfcAdapter

private const val TAG = "myapp.nfc"

object NfcAdapter {
    /**
     * on = send IsoDep tags to [activity] (as onNewIntent) while it is in front; off = stop.
     * Must be called while the activity is resumed (a button click or onResume).
     */
    fun enableNfcReceiving(activity: Activity, on: Boolean) {
        val adapter = AndroidNfcAdapter.getDefaultAdapter(activity) ?: return
        try {
            if (on) {
                val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The system adds the tag to the intent, so it must be mutable from API 31 on.
                val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
                val pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags)
                adapter.enableForegroundDispatch(
                    activity, pendingIntent, null, arrayOf(arrayOf(IsoDep::class.java.name)))
            } else {
                adapter.disableForegroundDispatch(activity)
            }
        } catch (e: IllegalStateException) {
            // The activity is not in front (or NFC is switched off): nothing to dispatch to.
            Log.w(TAG, "enableNfcReceiving($on): ${e.message}")
        }
    }
}

/** Call from Activity.onResume: foreground dispatch ends on pause, so an active reader renews it. */
fun onResumeActivity(reader: PassportReader, activity: Activity) {
    if (reader.isActive) NfcAdapter.enableNfcReceiving(activity, true)
}

/**
 * Call from Activity.onNewIntent: the IsoDep of the tag the intent carries, or null when the
 * reader is not active or the intent holds no IsoDep tag.
 */
fun onNewIntent(reader: PassportReader, intent: Intent): IsoDep? {
    if (!reader.isActive) return null
    val tag: Tag = if (Build.VERSION.SDK_INT >= 33) {
        intent.getParcelableExtra(AndroidNfcAdapter.EXTRA_TAG, Tag::class.java)
    } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra(AndroidNfcAdapter.EXTRA_TAG)
    } ?: return null
    if (IsoDep::class.java.name !in tag.techList) return null
    return IsoDep.get(tag)
}
