/*
 * Runs the domain's bitmap processing on the bitmap held in the shared reference.
 */
package app.ui

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref

internal class BitmapProcessingContinuation(
    private val owner: CameraViewModel,
    val box: Ref.ObjectRef<Bitmap>,
) {
    suspend fun run() {
        owner.domain.processBitmap(box.element)
    }
}
