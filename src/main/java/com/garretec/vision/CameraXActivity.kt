/*
 * Hosts the camera screen for the list item already stored in Model.selectedListItem. onCreate
 * first checks that the item has a target and that its engine has loaded, and returns to
 * MainActivity if either check fails. Otherwise it binds the views, builds a Domain on the
 * CameraViewModel, launches the pipeline and configures a LifecycleCameraController. It then wires
 * the buttons and the LiveData observers. The camera state held in the view model drives
 * applyUiState, which shows and hides the bars, switches the camera use cases, takes photos and
 * opens the result screen that matches the engine type.
 */
package com.garretec.vision

import app.ui.CameraBaseActivity
import app.ui.CameraCallbacks
import app.ui.CameraClickListener
import app.ui.CameraState
import app.ui.CameraStateObserver
import app.ui.CameraViewModel
import app.ui.FunctionObserver
import app.ui.PhotoCaptureCallback
import app.ui.StartPipelineContinuation
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import com.garretec.vision.domain.Domain
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.LoadingState
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class CameraXActivity : CameraBaseActivity() {

    /**
     * The target comes from Model.selectedListItem, which the caller sets before launching.
     */
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CameraXActivity::class.java))
        }
    }

    /**
     * Obtained in onCreate through ViewModelProvider, so the same instance survives recreation. It
     * holds the domain, the transform, the camera and error LiveData, the captured bitmap and the
     * analysis executor.
     */
    lateinit var model: CameraViewModel

    /**
     * Bound to this activity's lifecycle in CAMERA_PREVIEW. Its use cases are switched in each
     * state, and it is unbound in RESULT_SHOWING.
     */
    lateinit var cameraController: LifecycleCameraController
    lateinit var viewCameraPreview: PreviewView
    lateinit var viewNoPermissions: View        // permissions stub

    lateinit var pagePhoto: View                // preview group
    lateinit var imagePhotoPreview: PhotoView
    lateinit var frameView: FrameView

    lateinit var barCameraPreview: View   // bar in camera_preview state
    lateinit var barVideoProcessing: View // bar in video_processing state
    lateinit var barPhotoResult: View
    lateinit var txtPhotoInfo: TextView

    lateinit var txtInfo: TextView
    lateinit var txtFrameInfo: TextView
    lateinit var btnStartVideo: View

    lateinit var quadView: QuadView
    lateinit var quadView2: QuadView

    lateinit var btnPhotoProcess: View
    lateinit var txtPhotoProcessing: View
    lateinit var btnPhotoSuccess: View
    lateinit var txtPhotoFailure: View

    lateinit var viewErrorState: View
    lateinit var txtError: TextView

    /**
     * Registered in onCreate. AndroidX requires result launchers to be registered before the
     * activity reaches STARTED, which is why this cannot be done later.
     */
    lateinit var mGetContent: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The selected item and its target must both be set before this activity starts.
        // Returning before setContentView leaves every lateinit field unset, so nothing below may
        // run in that case.
        if (Model.selectedListItem?.target == null) {
            Log.e("myapp.CameraXActivity", "parameters are not set, so go to Main")
            MainActivity.startAsRoot(this)
            finish();
            return
        }
        // Any loading state other than SUCCESS, whether still loading or failed, sends the user
        // back the same way as a missing target.
        if (Engine.getLoadingState(Model.selectedListItem!!.target!!.engine).value !is LoadingState.SUCCESS) {
            Log.e("myapp.CameraXActivity", "onCreate Data is not ready, so go to Main")
            MainActivity.startAsRoot(this)
            finish();
            return
        }

        setContentView(R.layout.activity_camera)
        quadView = findViewById(R.id.camera_view)
        // setColor is called only on API 23 and above; on older versions the quad keeps whatever
        // color the view already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            quadView.setColor(ContextCompat.getColor(this, R.color.quad))
        }
        quadView2 = findViewById(R.id.camera_view2)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            quadView2.setColor(ContextCompat.getColor(this, R.color.quad2))
        }
        pagePhoto = findViewById(R.id.photo_preview)
        imagePhotoPreview = findViewById(R.id.photo_preview_image)
        viewNoPermissions = findViewById(R.id.photo_preview_no_permission)
        viewCameraPreview = findViewById(R.id.viewFinder)
        barCameraPreview = findViewById(R.id.bar_camera_preview)
        barVideoProcessing = findViewById(R.id.bar_video_processing)
        barPhotoResult = findViewById(R.id.bar_photo_result)
        txtInfo = findViewById(R.id.txtInfo)
        txtFrameInfo = findViewById(R.id.txtFrameInfo)
        txtPhotoInfo = findViewById(R.id.txtPhotoInfo)
        txtError = findViewById(R.id.txtErr)
        viewErrorState = findViewById(R.id.error_state)
        btnStartVideo = findViewById(R.id.btnStartVideo)
        btnPhotoProcess = findViewById(R.id.btnProcess)
        txtPhotoProcessing = findViewById(R.id.txtProcessing)
        btnPhotoSuccess = findViewById(R.id.btnSuccess)
        txtPhotoFailure = findViewById(R.id.txtFailure)
        frameView = findViewById(R.id.frame_view)

        // The same view model comes back after a configuration change, yet the steps below run
        // again on every onCreate, so the domain is replaced and the pipeline is relaunched each
        // time.
        model = ViewModelProvider(this).get(CameraViewModel::class.java)

        // init model
        val viewModel = model
        val item = Model.selectedListItem!!
        Log.e("myapp.CameraViewModel", "init  " + item.name)
        // The null check at the top has already passed, so this throw only satisfies Kotlin's
        // nullable type.
        val target = item.target ?: throw Exception("Target is not set")
        val engineType = target.engine
        App.settings.getBoolean("saveFrames")
        viewModel.domain = Domain(engineType, target)
        // Publishes the same Domain instance on App, so code without a reference to this view
        // model can reach it.
        App.domain = viewModel.domain
        // Runs in viewModelScope, so the pipeline is cancelled when the view model is cleared
        // rather than when the activity is recreated.
        viewModel.viewModelScope.launch { StartPipelineContinuation(viewModel).run() }
        val mode = viewModel.domain.target.mode
        val type = viewModel.domain.target.mask
        // text line sessions (except meters and license plates) and payment details use the model as transform
        viewModel.transform =
            if (mode == "code_text_line" && type != "meters" && type != "license_plate" && type != "license_plate_france"
                || type == "code_text_line_number" || type == "code_text_line_payment" || type == "payment_details"
            ) viewModel
            else null

        // init camera
        Log.w("myapp.CameraXActivity", "initCamera")
        // The controller stays idle until bindToLifecycle runs in the CAMERA_PREVIEW state.
        val controller = LifecycleCameraController(baseContext)
        // Clears the image capture, image analysis and video capture flags; CameraController keeps
        // its preview running regardless of these flags.
        controller.setEnabledUseCases(0)
        controller.cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        // Frames reach CameraCallbacks on model.executor only while IMAGE_ANALYSIS is enabled,
        // which applyUiState does only in VIDEO_PROCESSING.
        controller.setImageAnalysisAnalyzer(model.executor, CameraCallbacks(this))
        // keep only the latest frame for analysis
        controller.imageAnalysisBackpressureStrategy = ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST
        // set the analysis resolution selector and recreate the analysis use case
        val resolutionSelector = ResolutionSelector.Builder()
            .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
            .setResolutionStrategy(ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY)
            .setAllowedResolutionMode(ResolutionSelector.PREFER_HIGHER_RESOLUTION_OVER_CAPTURE_RATE)
            .build()
        controller.imageAnalysisResolutionSelector = resolutionSelector
        cameraController = controller
        // Attaches the preview surface; nothing is shown until the controller is bound.
        viewCameraPreview.setController(controller)

        // init listeners
        btnStartVideo.setOnClickListener(CameraClickListener(this, 3));
        val btnNoPermission: View = findViewById(R.id.photo_preview_allow)
        btnNoPermission.setOnClickListener(CameraClickListener(this, 7));
        val btnStop: View = findViewById(R.id.btnStop)
        btnStop.setOnClickListener(CameraClickListener(this, 4));
        val btnStart: View = findViewById(R.id.btnStart)
        btnStart.setOnClickListener(CameraClickListener(this, 5));
        val btnPause: View = findViewById(R.id.btnPause)
        btnPause.setOnClickListener(CameraClickListener(this, 6));
        val btnPhotoBack: View = findViewById(R.id.photo_preview_back)
        btnPhotoBack.setOnClickListener(CameraClickListener(this, 8));
        val btnCloseError: View = findViewById(R.id.result_back)
        btnCloseError.setOnClickListener(CameraClickListener(this, 0));
        btnPhotoProcess.setOnClickListener(CameraClickListener(this, 1));
        btnPhotoSuccess.setOnClickListener(CameraClickListener(this, 2));

        val txtTitle = findViewById<TextView>(R.id.txtTitle)
        txtTitle.text = item.name

        // Document sessions cannot start video from this screen.
        if (model.domain.engineType == EngineType.DOC_ENGINE)
        {
            btnStartVideo.visibility = View.GONE
        }

        // Null in the session types excluded by the transform condition above.
        frameView.frameProvider = model.transform

        // The picked content is delivered to a CameraCallbacks instance, the same class that
        // serves as the frame analyzer.
        mGetContent = registerForActivityResult(ActivityResultContracts.GetContent(), CameraCallbacks(this))

        // Observers tied to this activity receive values only while it is started and are removed
        // on destroy. LiveData redelivers the latest value to each new observer, so the current
        // state is rendered again after recreation.
        model.cameraState.observe(this, FunctionObserver(
            CameraStateObserver(this, 0)
        ))
        model.errorState.observe(this, FunctionObserver(
            CameraStateObserver(this, 1)
        ))
        model.domain.info.observe(this, FunctionObserver(
            CameraStateObserver(this, 2)
        ))
        model.domain.frameInfo.observe(this, FunctionObserver(
            CameraStateObserver(this, 3)
        ))
    }

    override fun onDestroy() {
        // Only logs; the camera is released through its lifecycle binding.
        super.onDestroy()
        Log.d("myapp.CameraXActivity", "onDestroy")
    }

    // on permission changed
    override fun onPermissionChanged() {
        Log.d("myapp.CameraXActivity", "onPermissionsChanged "+cameraPermissionGranted)
        // Re-renders with whatever state the view model holds now. That value is null before any
        // state has been posted, which leads to the null branch.
        applyUiState(model.cameraState.value)
    }

    // render
    // UI states are enumerated in CameraState
    fun applyUiState(uiState: CameraState?) {
        Log.d("myapp.CameraXActivity", "render  uiState:"+uiState+"  permissions:"+cameraPermissionGranted)
        // Compared with true, so both false and null take the no-permission branch.
        if (cameraPermissionGranted == true) {
            viewNoPermissions.visibility = View.GONE
            when (uiState) {
                null -> {
                    Log.e("myapp.CameraXActivity", "uiState is null")
                }

                CameraState.CAMERA_PREVIEW -> {
                    pagePhoto.visibility = View.INVISIBLE
                    imagePhotoPreview.invalidate()
                    barCameraPreview.visibility = View.VISIBLE
                    barVideoProcessing.visibility = View.INVISIBLE
                    // Clearing the use cases stops any analysis or capture left over from earlier
                    // states before the camera is bound.
                    cameraController.setEnabledUseCases(0)
                    Log.w("myapp.CameraXActivity", "startCamera")

                    cameraController.bindToLifecycle(this)
                }

                // Only hides the preview bar and leaves the enabled use cases as they were.
                CameraState.ENGINE_STARTING -> {
                    barCameraPreview.visibility = View.INVISIBLE
                }

                CameraState.VIDEO_PROCESSING -> {
                    pagePhoto.visibility = View.INVISIBLE
                    imagePhotoPreview.invalidate()
                    barCameraPreview.visibility = View.INVISIBLE
                    barVideoProcessing.visibility = View.VISIBLE
                    // Setting only IMAGE_ANALYSIS replaces the previous set, which drops capture
                    // and starts the analyzer.
                    cameraController.setEnabledUseCases(CameraController.IMAGE_ANALYSIS)
                }

                CameraState.PHOTO_TAKING -> {
                    barCameraPreview.visibility = View.INVISIBLE
                    // Capture replaces analysis. The callback runs on the main executor, so
                    // PhotoCaptureCallback executes on the UI thread.
                    cameraController.setEnabledUseCases(CameraController.IMAGE_CAPTURE);
                    Log.d("myapp.CameraXActivity", "startPhotoTaking (image capturing)")
                    cameraController.takePicture(
                        ContextCompat.getMainExecutor(this@CameraXActivity),
                        PhotoCaptureCallback(this@CameraXActivity, 0)
                    )
                }

                // The four photo states share one page and reload the captured bitmap each time.
                // Exactly one control is visible per state; for example, PHOTO_PROCESSING shows
                // only txtPhotoProcessing.
                CameraState.PHOTO_PREVIEW, CameraState.PHOTO_PROCESSING, CameraState.PHOTO_SUCCESS, CameraState.PHOTO_FAILURE -> {
                    pagePhoto.visibility = View.VISIBLE
                    imagePhotoPreview.setImageBitmap(model.capturedBitmap)

                    btnPhotoProcess.visibility =
                        if (uiState == CameraState.PHOTO_PREVIEW) View.VISIBLE 
                        else View.GONE;
                    txtPhotoProcessing.visibility =
                        if (uiState == CameraState.PHOTO_PROCESSING) View.VISIBLE
                        else View.GONE;
                    btnPhotoSuccess.visibility =
                        if (uiState == CameraState.PHOTO_SUCCESS) View.VISIBLE
                        else View.GONE;
                    txtPhotoFailure.visibility =
                        if (uiState == CameraState.PHOTO_FAILURE) View.VISIBLE
                        else View.GONE;
                }

                CameraState.RESULT_SHOWING -> {
                    Log.w("myapp.CameraXActivity", "stopCamera")
                    // The camera is stopped before the result screen opens. The when below is an
                    // expression, so it must cover every EngineType.
                    cameraController.unbind()

                    val engineType = model.domain.engineType

                    val resultClass = when (engineType) {
                        EngineType.ID_ENGINE -> IDResultActivity::class.java
                        EngineType.DOC_ENGINE -> DocResultActivity::class.java
                        EngineType.CODE_ENGINE -> CodeResultActivity::class.java
                        EngineType.TEXT_ENGINE -> TextResultActivity::class.java
                    }
                    Log.w("myapp.CameraXActivity", "start result activity: " + resultClass.name)
                    // The result activity starts with no extras, and this activity is not
                    // finished, so it stays on the back stack.
                    startActivity(Intent(this, resultClass))
                }

                else -> {}
            }
        } else {
            // In this branch the camera is neither bound nor switched, and the permission stub
            // covers the screen.
            viewNoPermissions.visibility = View.VISIBLE
            if (uiState == CameraState.PHOTO_PREVIEW) {
                pagePhoto.visibility = View.VISIBLE
                imagePhotoPreview.setImageBitmap(model.capturedBitmap)
            } else {
                pagePhoto.visibility = View.INVISIBLE
            }
        }
        txtInfo.visibility = View.GONE
        txtFrameInfo.visibility = View.GONE
        // For example, VIDEO_PROCESSING or PHOTO_PREVIEW makes the quads visible, while
        // CAMERA_PREVIEW hides them; a null state also leaves them visible.
        quadView.visibility = if (uiState == CameraState.CAMERA_PREVIEW || uiState == CameraState.RESULT_SHOWING) View.INVISIBLE else View.VISIBLE
        // The second quad always follows the first one's visibility.
        quadView2.visibility = quadView.visibility
    }

}
