/*
 * Declares only a file-private tag string, not visible outside this file.
 */
package com.garretec.camera

private const val TAG = "myapp.ShutterSound"
