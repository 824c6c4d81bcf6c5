/*
 * One recognised piece of text.
 */
package com.garretec.engine.text

data class TextResultChunk(val value: String)
