/*
 * A language of the text engine: its key and its name in the app's language.
 */
package com.garretec.vision.helpers

data class TextEngineLanguage(val id: String, val name: String)
