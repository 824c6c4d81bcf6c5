/*
 * Contract for logging a called method name with its string arguments, and for clearing what was
 * logged.
 */
package com.garretec.engine

interface SessionSettingsLogger {
    fun log(method: String, arguments: List<String>)
    fun clear()
}
