/*
 * Holds camera-screen state across configuration changes: the domain, a captured bitmap, LiveData
 * for screen state and errors, and a single-thread executor. On clearing it releases the domain
 * when idle, stops the executor and drops the static App.domain reference.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.garretec.vision.App;
import com.garretec.vision.domain.Domain;
import com.garretec.vision.domain.DomainState;

import kotlinx.coroutines.Job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CameraViewModel extends ViewModel
{
    /**
     * Assigned from outside; getDomain returns it as is, and onCleared reads its state.
     */
    public Domain domain;
    public final MutableLiveData<CameraState> cameraState = new MutableLiveData<>(CameraState.CAMERA_PREVIEW);
    public Bitmap capturedBitmap;
    public final MutableLiveData<Exception> errorState = new MutableLiveData<>(null);

    public CameraViewModel transform;

    public int counter;

    public final ExecutorService executor;

    public CameraViewModel()
    {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Centers a frame 90% of the width wide with a 2:1 aspect: for 1000x800, fw 900, fh 450, left
     * 50 and top 175 give Rect(50,175,950,625). When the height is below fh, the top goes
     * negative.
     */
    public static Rect calculateFrame(Size size) {
        int w = size.getWidth();
        int h = size.getHeight();
        int fw = Math.round(w * 0.9f);
        int fh = fw / 2;
        int l = (w - fw) / 2;
        int t = (h - fh) / 2;
        Rect frame = new Rect(l, t, l + fw, t + fh);
        Log.d("myapp.CameraViewModel", "frame : " + frame.width() + "x" + frame.height());
        
        return frame;
    }

    @Override
    public void onCleared()
    {
        Job job = (Job) ViewModelKt.getViewModelScope(this).getCoroutineContext().get(Job.Key);
        // With no Job in the scope's context, the log prints true.
        Log.e("myapp.CameraViewModel", "onCleared viewModelScope.isActive:" + (job != null ? job.isActive() : true));
        Domain domain = getDomain();
        DomainState state = domain.state.getValue();
        Log.w("myapp.Domain", "<<<<< delete domain, state: " + state + "<<<<<");
        // Release happens only when the domain is not processing; cancelling the scope ends the
        // processing and deletes its session.
        if (!(state instanceof DomainState.VIDEO_PROCESSING) && !(state instanceof DomainState.PHOTO_PROCESSING)) {
            domain.release();
        }
        // shutdown lets queued tasks finish but accepts no new ones.
        executor.shutdown();

        capturedBitmap = null;
        App.domain = null;
    }

    public Domain getDomain() { return domain; }
}
