/*
 * Stand-in for the outside NFC passport-reading module (com.garretec.nfc). It hands on to JMRTD
 * through an NfcReadingEngine (JmrtdReadingEngine on a device); this class only keeps the reading
 * state and runs the engine off the main thread.
 */
package com.garretec.nfc

import android.content.Context
import android.nfc.tech.IsoDep
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Inactive → activate() → WaitingForTag → readPassportData(..) → Reading → Data or Error;
 * reset() goes back to Inactive. The reader stays active after Data or Error, so holding the chip
 * again reads it again, until reset().
 */
class PassportReader(private val engine: NfcReadingEngine) {
    private val state = MutableStateFlow<PassportReaderState>(PassportReaderState.Inactive)

    val stateFlow: StateFlow<PassportReaderState> = state.asStateFlow()

    /** True between activate() and reset(): tags are taken and foreground dispatch is wanted. */
    @Volatile
    var isActive: Boolean = false
        private set

    fun activate() {
        isActive = true
        state.value = PassportReaderState.WaitingForTag
    }

    fun reset() {
        isActive = false
        state.value = PassportReaderState.Inactive
    }

    /**
     * Reads the chip on Dispatchers.IO in [scope]; the outcome arrives in [stateFlow]. A tag that
     * arrives while a read is running is ignored (returns null). [context] is not needed by the
     * engine; option1 and option2 go to the engine unchanged.
     */
    @Suppress("UNUSED_PARAMETER")
    fun readPassportData(
        context: Context,
        scope: CoroutineScope,
        isoDep: IsoDep,
        key: PassportKey,
        option1: Boolean,
        option2: Boolean,
    ): Job? {
        if (state.value == PassportReaderState.Reading) return null
        state.value = PassportReaderState.Reading
        return scope.launch(Dispatchers.IO) {
            val outcome = try {
                PassportReaderState.Data(engine.read(isoDep, key, option1, option2))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                PassportReaderState.Error(e)
            }
            // A reset() during the read wins: its Inactive state stays.
            if (isActive) state.value = outcome
        }
    }
}
