/*
 * Abstract source of Bitmaps looked up by filename; subclasses define the loading.
 */
package app.doc;

import android.graphics.Bitmap;

public abstract class BitmapLoader {
	public abstract Bitmap loadBitmap(String filename);
}
