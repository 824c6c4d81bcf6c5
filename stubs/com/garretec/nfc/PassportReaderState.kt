/*
 * Stand-in for the outside NFC passport-reading module (com.garretec.nfc). It hands on to JMRTD
 * for the reading itself; these are the states a PassportReader publishes.
 */
package com.garretec.nfc

sealed class PassportReaderState {
    /** Not reading and not waiting: the start state, and the state after reset(). */
    data object Inactive : PassportReaderState()

    /** activate() was called; the app waits for a chip to be held to the device. */
    data object WaitingForTag : PassportReaderState()

    /** A chip was found and is being read. */
    data object Reading : PassportReaderState()

    /** The chip was read. */
    data class Data(val data: PassportData) : PassportReaderState()

    /** Reading failed (access denied, chip moved away, unreadable data ...). */
    data class Error(val e: Throwable) : PassportReaderState()
}
