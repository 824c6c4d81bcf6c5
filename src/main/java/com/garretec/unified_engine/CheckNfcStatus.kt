/*
 * Models an NFC check's outcome as a closed set of states: not started, processing, success or
 * error.
 */
package com.garretec.unified_engine

sealed interface CheckNfcStatus {
    data object NotStarted : CheckNfcStatus
    data object Processing : CheckNfcStatus
    /**
     * Either check string may be null.
     */
    data class Success(val dataCheck: String?, val faceCheck: String?) : CheckNfcStatus
    data class Error(val error: Exception) : CheckNfcStatus
}
