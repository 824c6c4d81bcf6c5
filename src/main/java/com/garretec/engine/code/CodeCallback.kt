/*
 * Holds only a file-private tag string, visible nowhere outside this file.
 */
package com.garretec.engine.code

private const val TAG = "myapp.CodeCallback"
