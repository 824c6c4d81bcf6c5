package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Tracks camera permission and calls onPermissionChanged only when the known value actually
 * changes.
 */
public abstract class CameraBaseActivity extends g.j_2 {
    /**
     * Null until onCreate, so the first real check always counts as a change.
     */
    public Boolean cameraPermissionGranted = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cameraPermissionGranted = F.i_2.a(CameraBaseActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public abstract void onPermissionChanged();

    public final d.d_2 permissionLauncher = o(
            new N0.H_2(3),
            result -> {
                Boolean isGranted = (Boolean) result;
                Log.d("myapp.CameraBaseAct", "permissionLauncher, granted: " + isGranted);
                // A repeated result with the same value does not trigger onPermissionChanged
                // again.
                if (cameraPermissionGranted != isGranted) {
                    cameraPermissionGranted = isGranted;
                    onPermissionChanged();
                }
            }
    );

    @Override
    public final void onStart()
    {
        super.onStart();
        Log.d("myapp.CameraBaseAct", "onStart");
        // Rechecked on every start, because the permission can be granted or revoked in system
        // settings while the activity is stopped.
        Boolean granted = F.i_2.a(CameraBaseActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (granted != cameraPermissionGranted) {
            cameraPermissionGranted = granted;
            onPermissionChanged();
        }
        // Asks again on every start while the permission is denied.
        if (!cameraPermissionGranted) {
            permissionLauncher.k0(Manifest.permission.CAMERA);
        }
    }
}
