/*
 * Drives a face liveness check from camera frames. start deletes any earlier session, resets the
 * instruction and result, and spawns a new session. onVideoFrame feeds each frame to the session
 * and reads its liveness result, posting either the next instruction from the language dictionary
 * or, on the completion code, a pass/fail result, after which the session is deleted. start and
 * stop set LiveData directly, so they run on the main thread, while frame handling uses postValue.
 * They and clearSession hold the view model's lock, so the session is never swapped or deleted while
 * a frame uses it. onCleared shuts down the executor and deletes the session.
 */
package com.garretec.vision

import android.util.Log

import androidx.camera.core.ImageProxy
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garretec.dic.liveness.LivenessDictionary
import com.garretec.dic.liveness.LivenessInstruction
import com.garretec.id.IdFaceFeedback
import com.garretec.id.IdFaceSession
import com.garretec.utils.getCurrentLanguage
import com.garretec.vision.domain.ImageFactory
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.Helper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LivenessViewModel : ViewModel() {

    private var session: IdFaceSession? = null
    private val TAG = "myapp.LivenessViewModel"
    private val feedback = LivenessFeedback()
    /**
     * A single worker thread runs its tasks one after another in the order they are submitted.
     */
    val analyzerExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    val errorState = MutableLiveData<Exception?>(null)
    val startedState = MutableLiveData(false)
    val resultState = MutableLiveData<Boolean?>(null)
    val instructionState = MutableLiveData<LivenessInstruction?>(null)
    /**
     * The dictionary language is chosen from English and Russian only.
     */
    val instructions = LivenessDictionary(getCurrentLanguage(App.instance, listOf("en", "ru")))

    init {
        Log.d(TAG, "constructor")
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "destructor - onCleared")
        analyzerExecutor.shutdown()
        // shutdown does not wait, but clearSession takes the lock that onVideoFrame holds, so it
        // waits for the frame in progress; frames still queued find no session and are only closed.
        clearSession()
    }

    /**
     * Errors from delete are logged and swallowed, and the reference is cleared either way, so
     * calling this repeatedly is harmless.
     */
    @Synchronized
    private fun clearSession() {
        if (session != null) {
            try {
                Log.w(TAG, "clearSession")
                session!!.delete()
            } catch (e: Throwable) {
                Log.e(TAG, Helper.printException(e))
            }
            session = null
        }
    }

    @Synchronized
    fun start() {
        clearSession()
        instructionState.value = null
        resultState.value = null
        try {
            // If spawning throws, session stays null, errorState carries the exception and
            // startedState keeps its previous value.
            session = Engine.spawnLivenessSession(App.secretKey, feedback)
            startedState.value = true
        } catch (e: Exception) {
            Log.e(TAG, "start ${Helper.printException(e)}")
            errorState.value = e
        }
    }

    @Synchronized
    fun stop() {
        startedState.value = false
        clearSession()
        instructionState.value = null
    }

    /**
     * Receive video frame from the camera and process it
     * @param imageProxy video frame
     */
    @Synchronized
    fun onVideoFrame(imageProxy: ImageProxy) {
        Log.w(TAG, "onVideoFrame ${imageProxy.width}x${imageProxy.height}")
        try {
            // After stop or completion, session is null and this assertion throws. The catch below
            // then only posts startedState false, because it reports an error only while a session
            // exists.
            session!!.AddFaceImage(ImageFactory.imageFromImageProxy(imageProxy))
            val livenessResult = session!!.GetLivenessResult()
            if (livenessResult != null) {
                val instruction = livenessResult.GetLivenessInstruction()
                if (instruction == LivenessDictionary.COMPLETE_CODE) {
                    instructionState.postValue(null)
                    startedState.postValue(false)
                    // The check passes only when the estimation is at least 1.0: for example, 0.97
                    // posts false and 1.0 posts true.
                    resultState.postValue(livenessResult.GetLivenessEstimation() >= 1.0)
                    clearSession()
                }
                else {
                    // Any code other than the completion code is looked up in the dictionary and
                    // posted as the current instruction.
                    instructionState.postValue(instructions.getByCode(instruction!!))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "onVideoFrame ${Helper.printException(e)}")
            startedState.postValue(false)
            if (session != null) {
                errorState.postValue(e)
            }
        }
        // This runs after success or after a caught Exception, releasing the frame so the camera
        // can deliver the next one.
        imageProxy.close()
    }

    /**
     * Engine messages are only logged and do not change any state.
     */
    inner class LivenessFeedback : IdFaceFeedback() {
        override fun MessageReceived(message: String) {
            Log.w(TAG, "LivenessFeedback.MessageReceived $message")
        }
    }
}
