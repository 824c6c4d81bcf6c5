/*
 * Composable that renders AppContent, with no arguments or state of its own.
 */
package com.garretec.vision

import androidx.compose.runtime.Composable
import com.garretec.vision.ui.AppContent

@Composable
fun DefaultPreview() {
    AppContent()
}
