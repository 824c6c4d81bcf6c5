/*
 * Pairs an MRZ string with an optional photo Bitmap as the input to UniSession.checkNfc.
 */
package com.garretec.unified_engine

import android.graphics.Bitmap

data class CheckNfcData(
    val mrz: String,
    val photo: Bitmap?
)
