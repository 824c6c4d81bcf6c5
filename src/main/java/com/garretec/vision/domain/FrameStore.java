/*
 * Single-slot frame handoff between threads. A producer stores the latest bitmap with putFrame and
 * wakes one consumer blocked in getFrame. The slot is overwritten, not queued, so only the newest
 * frame survives. getFrame does not empty the slot; clear or putFrame(null) does.
 */
package com.garretec.vision.domain;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Size;

class FrameStore {

    private final static String TAG = "myapp.FrameStore";

    private Bitmap image = null;
    /**
     * Starts at 1x1 so getFrameSize never returns null before the first frame is put.
     */
    private Size lastImageSize = new Size(1,1);

    public boolean isEmpty() {
        return (image == null);
    }

    public Size getFrameSize() {
        return lastImageSize;
    }

    public synchronized void clear() {
        image = null;
    }

    /**
     * Blocks until a frame is present and returns it without removing it, so repeated calls return
     * the same bitmap. An interrupt is logged, kept on the thread, and ends the wait with null.
     */
    public synchronized Bitmap getFrame() {
        while (true) {
            if (image != null)
                return image;
            try {
                // ждём сколько надо, пока кто-то не вызовет putFrame()
                wait();
            } catch (InterruptedException e) {
                Log.e(TAG, "getFrame", e);
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    public synchronized void putFrame(Bitmap img) {
        image = img;
        // After putFrame(null), getImageSize returns null, so getFrameSize also returns null until
        // a real frame arrives.
        lastImageSize = getImageSize();
        if (image != null)
            notify();   // освобождаем ровно один поток, из завившихся на getFrame(), если таковые есть
    }

    private Size getImageSize() {
        if (image == null)
            return null;
        return new Size(image.getWidth(), image.getHeight());
    }

}
