/*
 * The outside services the app uses, in one place: the engine that reads a passport's chip.
 */
package com.garretec.vision

import com.garretec.nfc.JmrtdReadingEngine
import com.garretec.nfc.NfcReadingEngine

object Dependencies {
    var nfcReadingEngine: NfcReadingEngine = JmrtdReadingEngine()
}
