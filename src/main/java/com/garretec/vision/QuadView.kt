/*
 * Draws the outlines of detected quadrilaterals over an image, and fades each frame out by its
 * age. loadData swaps in the frames. When fading is on, it keeps one job that redraws every
 * REFRESH_TIME so opacity is recomputed, and it cancels that job otherwise. onDraw maps image
 * coordinates onto the view by fitting the image to the view's width and centering it vertically.
 * It then draws each quad as a closed polyline at the alpha given by calculateAlpha.
 */
package com.garretec.vision

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.View
import com.garretec.engine.QuadFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuadView: View {
    companion object {
        private const val TAG = "myapp.QuadView"

        private const val REFRESH_TIME = 300L
        private const val FADE_TIME = 2000L
        private const val ALPHA_SHIFT = 50
    }

    private var refreshJob: Job? = null

    private var strokeWidth = 7f

    private var data: List<QuadFrame> = listOf()
    private var doFade = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        Log.d(TAG, "init view")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }
        // toInt drops the fractional pixels of the dimension.
        strokeWidth = resources.getDimension(R.dimen.QuadLineWidth).toInt().toFloat()
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    fun loadData(data: List<QuadFrame>, doFade: Boolean, coroutineScope: CoroutineScope) {
        // An equal list changes nothing: there is no redraw and any running job keeps running.
        if (this.data == data) return

        this.data = data
        this.doFade = doFade
        invalidate()

        if (doFade && data.isNotEmpty()) {
            // Only one refresh job exists, so later calls reuse it even when they pass another
            // scope.
            if (refreshJob == null) {
                refreshJob = coroutineScope.launch {
                    withContext(Dispatchers.IO) {
                        // Loops until cancelled by a later loadData with fading off or empty data,
                        // or until the scope ends.
                        while (true) {
                            delay(REFRESH_TIME)
                            // Off the UI thread, so the redraw is posted to it.
                            postInvalidate()
                        }
                    }
                }
            }
        }
        else {
            refreshJob?.cancel()
            refreshJob = null
        }
    }

    private fun applyImageSize(
        imageSize: Size,
        canvas: Canvas,
    ) {
        val cw = width.toFloat()
        val ch = height.toFloat()

        val iw = imageSize.width.toFloat()
        val ih = imageSize.height.toFloat()

        // The image is fitted to the width. With a 1080x1920 view and a 720x960 image, scale is
        // 1.5 and dy is (1280-960)/2 = 160 image units, which centers it vertically.
        val scale = cw / iw
        val dy = (ch / scale - ih) / 2

        Log.d(TAG, "DRAW quads ${iw}x${ih}  => canvas ${cw}x${ch}   scale: $scale  dy: $dy")

        // Scaling comes before translating, so dy is in image units.
        canvas.scale(scale, scale)
        canvas.translate(0F, dy)

        // Dividing by scale keeps the on-screen stroke at strokeWidth pixels.
        paint.strokeWidth = strokeWidth / scale
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val time = System.currentTimeMillis()

        var lastImageSize: Size? = null
        val saveCount = canvas.save()
        for (frame in data) {
            val frameSize = frame.imageSize
            // The transform is applied only when the image size differs from the previous frame's,
            // on the canvas as it came, so transforms of earlier sizes do not add up.
            if (frameSize != lastImageSize) {
                lastImageSize = frameSize
                canvas.restoreToCount(saveCount)
                canvas.save()
                applyImageSize(frameSize, canvas)
            }

            // Converts 0..1 to 0..255, so an alpha of 0.5 becomes 127.
            val alpha = (calculateAlpha(frame, time) * 255).toInt()
            // skip frames that have faded out
            if (alpha < MIN_ALPHA) continue
            paint.alpha = alpha

            for (quadData in frame.quads) {
                val (quad) = quadData

                if (quad.size > 1) {
                    for (i in 1 until quad.size) {
                        val pt1 = quad[i - 1]
                        val pt2 = quad[i]
                        canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, paint)
                    }
                    // Closing segment from the last point back to the first.
                    canvas.drawLine(quad.first().x, quad.first().y, quad.last().x, quad.last().y, paint)
                }
            }
        }
        canvas.restoreToCount(saveCount)
    }
}

/*
 * Gives a frame full opacity for YOUTH_TIME ms after its timestamp, then fades it linearly to zero
 * over LIFE_TIME, so 1300 ms gives 0.5.
 */
private const val MIN_ALPHA = 0.1f

private const val YOUTH_TIME = 300L
private const val LIFE_TIME = 2000L

internal fun calculateAlpha(frame: QuadFrame, time: Long): Float {
    val age = time - (frame.timestamp + YOUTH_TIME)
    val alpha = 1 - age.toFloat() / LIFE_TIME
    return if (alpha > 1) 1f else if (alpha < 0) 0f else alpha
}
