/*
 * One message of the app logger.
 */
package com.garretec.vision.helpers

data class LogMessage(val tag: String, val message: String)
