/*
 * One named field of a recognized object, with its text value and acceptance flag.
 */
package com.garretec.engine.code

data class CodeObjectField(
    val name: String,
    val value: String,
    val isAccepted: Boolean
)
