package app.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.doc.CameraDomain;
import app.doc.DomainState;
import app.doc.PhotoProcessingResult;
import app.doc.VideoProcessingResult;

import com.garretec.vision.App;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CameraViewModel extends ViewModel
{
    public CameraDomain domain;
    public final MutableLiveData<CameraState> cameraState = new MutableLiveData<>(CameraState.CAMERA_PREVIEW);
    public Bitmap capturedBitmap;
    public final MutableLiveData<Exception> errorState = new MutableLiveData<>(null);

    public CameraViewModel transform;

    public int counter;

    public final ExecutorService executor;

    public CameraViewModel()
    {
        // A single thread runs submitted tasks one at a time, in order. It is shut down in
        // onCleared.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * A centered frame, 90% of the width and half as tall. For example, 1280x720 gives width 1152,
     * height 576, left 64, top 72, so Rect(64, 72, 1216, 648).
     */
    public static Rect calculateFrame(Size size) {
        int w = size.getWidth();
        int h = size.getHeight();
        int fw = Math.round(w * 0.9f);
        int fh = fw / 2;
        int l = (w - fw) / 2;
        // If the height is below fh, t is negative and the frame extends past the top.
        int t = (h - fh) / 2;
        Rect frame = new Rect(l, t, l + fw, t + fh);
        Log.d("myapp.CameraViewModel", "frame : " + frame.width() + "x" + frame.height());
        
        return frame;
    }

    @Override
    public void onCleared()
    {
        R0.a_2 scope = androidx.lifecycle.Q_2.g(this);
        h2.O_2 job = (h2.O_2) scope.a.e(h2.r_2.b);
        Log.e("myapp.CameraViewModel", "onCleared viewModelScope.isActive:" + (job != null ? job.c() : true));
        CameraDomain domain = getDomain();
        // domain must already be set here.
        DomainState state = (DomainState)domain.state.c();
        Log.w("myapp.Domain", "<<<<< delete domain, state: " + state + "<<<<<");
        domain.started.j(null);
        domain.startVideo.j(null);
        // Release happens only when the domain is not in a photo or video processing result state.
        if (!(state instanceof VideoProcessingResult) && !(state instanceof PhotoProcessingResult)) {
            domain.release();
        }
        executor.shutdown();

        capturedBitmap = null;
        // Clears the app-wide data source together with the captured bitmap.
        App.dataSource = null;
    }

    public CameraDomain getDomain() { return domain; }
}
