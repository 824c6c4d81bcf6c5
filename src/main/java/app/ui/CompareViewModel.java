package app.ui;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garretec.id.IdFaceFeedback;
import com.garretec.id.IdFaceSession;
import com.garretec.vision.domain.ImageFactory;
import com.garretec.vision.helpers.Engine;

/**
 * Holds two image slots. Whenever both hold bitmaps a background thread compares them, and result
 * is reset on every change.
 */
public final class CompareViewModel extends ViewModel {
    public Thread thread = null;
    public final MutableLiveData errorState = new MutableLiveData(null);
    public final MutableLiveData loadingState = new MutableLiveData(Boolean.FALSE);
    public final MutableLiveData imageOne = new MutableLiveData(null);
    public final MutableLiveData imageTwo = new MutableLiveData(null);
    public final MutableLiveData result = new MutableLiveData(null);
    /**
     * Initialised after imageOne and imageTwo because fields initialise in declaration order.
     * Moving it above them would make nextSlot read a null field.
     */
    public final MutableLiveData selectedSlot = new MutableLiveData(nextSlot());
    public boolean primaryFirst = true;
    public IdFaceSession session;

    public CompareViewModel() {
        Log.d("myapp.CompareViewModel", "constructor");
        try {
            session = Engine.spawnLivenessSession(Engine.secretKey, new IdFaceFeedback() {
                @Override
                public void MessageReceived(String message) {
                    Log.w("myapp.CompareViewModel", "MessageReceived " + message);
                }
            });
        } catch (Exception e) {
            this.errorState.setValue(e);
        }
    }

    @Override
    public final void onCleared() {
        Log.d("myapp.CompareViewModel", "destructor - onCleared");
        // interrupt() only requests a stop; the running comparison has to check for it.
        Thread thread = this.thread;
        if (thread != null) {
            thread.interrupt();
        }
        if (session != null) {
            session.delete();
        }
    }

    public final void addBitmap(Bitmap bitmap) {
        Log.d("myapp.CompareViewModel", "addBitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        ImageSlot imageSlot = (ImageSlot) this.selectedSlot.getValue();
        // With both slots full there is no selected slot, and the bitmap is dropped.
        if (imageSlot == null) {
            return;
        }
        switch (imageSlot.ordinal()) {
            case 0:
                this.imageOne.setValue(bitmap);
                break;
            case 1:
                this.imageTwo.setValue(bitmap);
                break;
        }
        // Selection moves to the first empty slot, or to null once both are filled.
        this.selectedSlot.setValue(nextSlot());
        startProcessing();
    }

    // First empty slot, or null when both images are set
    public final ImageSlot nextSlot() {
        if (this.imageOne.getValue() == null) {
            return ImageSlot.IMAGE_ONE;
        }
        else {
            return this.imageTwo.getValue() == null ? ImageSlot.IMAGE_TWO : null;
        }
    }

    public final void startProcessing() {
        Log.d("myapp.CompareViewModel", "onSourceChanged");
        // Cleared first so a stale result never stays shown for a changed pair.
        this.result.setValue(null);
        Bitmap bitmap1 = (Bitmap) this.imageOne.getValue();
        Bitmap bitmap2 = (Bitmap) this.imageTwo.getValue();
        if (bitmap1 != null && bitmap2 != null && session != null) {
            Log.d("myapp.CompareViewModel", "start image processing");
            // Each complete pair starts a new thread. Only the latest is kept in thread, so
            // onCleared interrupts only that one.
            Thread thread1 = new Thread(() -> {
                loadingState.postValue(Boolean.TRUE);
                try {
                    result.postValue(session.GetSimilarity(ImageFactory.imageFromBitmap(bitmap1), ImageFactory.imageFromBitmap(bitmap2)));
                } catch (Exception e) {
                    errorState.postValue(e);
                } finally {
                    loadingState.postValue(Boolean.FALSE);
                }
            });
            thread = thread1;
            thread1.start();
        }
    }

    public final void removeBitmap(ImageSlot imageSlot) {
        Log.d("myapp.CompareViewModel", "removeBitmap " + imageSlot);
        switch (imageSlot.ordinal()) {
            case 0:
                this.imageOne.setValue(null);
                break;
            case 1:
                this.imageTwo.setValue(null);
                break;
        }
        // The first empty slot becomes the target again. startProcessing then only clears result,
        // since a bitmap is missing.
        this.selectedSlot.setValue(nextSlot());
        startProcessing();
    }
}
