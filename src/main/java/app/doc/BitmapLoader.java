package app.doc;

import android.graphics.Bitmap;

import model.ProcessingResultValue;

/**
 * Subclasses supply a Bitmap for a filename and count as a processing result.
 */
public abstract class BitmapLoader implements ProcessingResultValue {
	public abstract Bitmap loadBitmap(String filename);
}
