/*
 * Stand-in for the outside NFC passport-reading module (com.garretec.nfc). It hands on to JMRTD:
 * JmrtdReadingEngine is the real reading engine; a test puts a fake engine in its place.
 */
package com.garretec.nfc

import android.nfc.tech.IsoDep

/**
 * Reads a passport chip. Blocking: PassportReader calls it on Dispatchers.IO.
 *
 * option1 and option2 are two switches the app passes through unchanged (it passes false, false);
 * their meaning is not known, so they carry neutral names and the JMRTD engine reads DG1 and DG2
 * whatever their values.
 */
interface NfcReadingEngine {
    fun read(isoDep: IsoDep, key: PassportKey, option1: Boolean, option2: Boolean): PassportData
}
