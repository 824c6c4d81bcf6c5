/*
 * Base for camera screens that tracks whether the CAMERA permission is held and tells the subclass
 * through onPermissionChanged when that changes. The state is read in onCreate, read again in
 * every onStart, and updated by the request result. Each start without the permission launches a
 * new request.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public abstract class CameraBaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs, then true or false; each new reading is compared with it so
     * onPermissionChanged fires only on a change.
     */
    public Boolean cameraPermissionGranted = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cameraPermissionGranted = ContextCompat.checkSelfPermission(CameraBaseActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public abstract void onPermissionChanged();

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity reaches STARTED as the result API requires.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                Log.d("myapp.CameraBaseAct", "permissionLauncher, granted: " + isGranted);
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
        Boolean granted = ContextCompat.checkSelfPermission(CameraBaseActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (granted != cameraPermissionGranted) {
            cameraPermissionGranted = granted;
            onPermissionChanged();
        }
        if (!cameraPermissionGranted) {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }
}
