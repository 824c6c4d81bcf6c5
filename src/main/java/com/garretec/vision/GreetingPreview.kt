/*
 * Tooling preview of Greeting called with "Android", drawn on a background.
 */
package com.garretec.vision

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    Greeting("Android")
}
