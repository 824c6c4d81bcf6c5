/*
 * Crops a bitmap to a centered 2:1 strip spanning nine tenths of its width; the extension passes
 * its own size to the pure geometry function and copies out the returned rectangle.
 */
package com.garretec.camera

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlin.math.roundToInt

fun Bitmap.applyTargetCrop(): Bitmap {
    val inputSize = Size(this.width.toFloat(), this.height.toFloat())
    val rect = calculateTargetCropRectangle(inputSize)

    return Bitmap.createBitmap(
        this,
        rect.left.roundToInt(),
        rect.top.roundToInt(),
        rect.width.roundToInt(),
        rect.height.roundToInt()
    )
}

fun calculateTargetCropRectangle(screen: Size): Rect {
    val coverage = 0.9f          // share of the screen width the rectangle takes
    // centered rectangle, twice as wide as it is high
    val rectangleWidth = coverage * screen.width
    val rectangleHeight = rectangleWidth / 2f
    // For a 1000 by 800 input: 900 wide, 450 high, offsets 50 and 175, giving Rect(50, 175, 950,
    // 625).
    val pixelsOffsetX = (screen.width - rectangleWidth) / 2f
    val pixelsOffsetY = (screen.height - rectangleHeight) / 2f

    return Rect(
        pixelsOffsetX,
        pixelsOffsetY,
        pixelsOffsetX + rectangleWidth,
        pixelsOffsetY + rectangleHeight
    )
}
