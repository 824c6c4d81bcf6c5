/*
 * Runs the recognition of one target on the camera screen. It keeps the session of the target's
 * engine and moves through DomainState: STARTING (the session is spawned) → READY → photo or video
 * processing → SUCCESS, NOT_FOUND or ERROR; reset goes back to STARTING, or to READY when the
 * session is kept (the next page of a document). While processing runs, the session's quads are
 * published for the two quad views.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.garretec.engine.QuadFrame
import com.garretec.engine.SessionType
import com.garretec.unified_engine.UniSession
import com.garretec.unified_engine.UniTarget
import com.garretec.vision.helpers.EngineType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "myapp.Domain"

class Domain(val engineType: EngineType, val target: UniTarget) {
    @JvmField val state = MutableStateFlow<DomainState>(DomainState.STARTING)
    @JvmField var session: UniSession? = null
    @JvmField var job: Job? = null
    private var sessionType: SessionType? = null

    val result: Any? get() = (state.value as? DomainState.SUCCESS)?.result
    val info = MutableLiveData<List<QuadFrame>>(emptyList())
    val frameInfo = MutableLiveData<List<QuadFrame>>(emptyList())

    /**
     * The states as they change; a STARTING state, once collected, spawns the video session, then
     * READY follows.
     */
    val pipeline: Flow<DomainState> = state.transform { emit(it); if (it == DomainState.STARTING) spawn() }

    private suspend fun spawn() {
        try {
            open(SessionType.VIDEO_SESSION)
            state.value = DomainState.READY
        } catch (e: Exception) {
            Log.e(TAG, "spawn", e)
            state.value = DomainState.ERROR(e)
        }
    }

    /**
     * The session for the kind of processing; a document session serves every page and kind.
     */
    private suspend fun open(type: SessionType): UniSession = withContext(Dispatchers.Default) {
        session?.takeIf { engineType == EngineType.DOC_ENGINE || sessionType == type } ?: run {
            session?.delete()
            val photo = type.isSingleShot()
            when (engineType) {
                EngineType.ID_ENGINE -> IdUniSession(target, photo)
                EngineType.CODE_ENGINE -> CodeUniSession(target, photo)
                EngineType.DOC_ENGINE -> DocUniSession(target)
                EngineType.TEXT_ENGINE -> TextUniSession(target)
            }.also { session = it; sessionType = type }
        }
    }

    fun startPhotoProcessing(scope: CoroutineScope, bitmap: Bitmap) {
        if (state.value != DomainState.READY) return
        job = scope.launch {
            state.value = DomainState.PHOTO_PROCESSING
            runSession(SessionType.PHOTO_SESSION, null) { it.process(bitmap) }
        }
    }

    fun startVideoProcessing(scope: CoroutineScope) {
        if (state.value != DomainState.READY) return
        job = scope.launch {
            val channel = Channel<FrameQueueData>(1)
            state.value = DomainState.VIDEO_PROCESSING(channel)
            runSession(SessionType.VIDEO_SESSION, channel) { session ->
                for (frame in channel) {
                    val done = session.process(frame.bitmap)
                    frame.clear()
                    if (done) break
                }
            }
        }
    }

    private suspend fun runSession(type: SessionType, channel: Channel<*>?, body: suspend (UniSession) -> Unit) {
        try {
            val session = open(type)
            coroutineScope {
                val quads = launch {
                    launch { session.visualization.quadsPrimary.collect { info.postValue(it) } }
                    session.visualization.quadsSecondary.collect { frameInfo.postValue(it) }
                }
                withContext(Dispatchers.Default) { body(session) }
                quads.cancel()
            }
            state.value = session.saveResult()?.let { DomainState.SUCCESS(it) } ?: DomainState.NOT_FOUND
        } catch (e: CancellationException) {
            dropSession()
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "processing", e)
            state.value = DomainState.ERROR(e)
        } finally {
            channel?.close()
        }
    }

    /**
     * Hands a video frame to the running video processing; false when it is busy with another.
     */
    fun processBitmap(bitmap: Bitmap): Boolean =
        (state.value as? DomainState.VIDEO_PROCESSING)?.frameChannel?.trySend(FrameQueueData(bitmap))?.isSuccess == true

    fun stopVideoProcessing() {
        job?.cancel(CancellationException("Stopped by user"))
    }

    fun setActive(active: Boolean) {
        if (!active) job?.cancel()
    }

    fun reset(deleteSession: Boolean) {
        job?.cancel()
        job = null
        info.postValue(emptyList())
        frameInfo.postValue(emptyList())
        if (deleteSession) dropSession() else state.value = DomainState.READY
    }

    fun release() = reset(true)

    private fun dropSession() {
        Log.w(TAG, "<<<<< delete domain, state: " + state.value + " <<<<<")
        session?.delete()
        session = null
        sessionType = null
        state.value = DomainState.STARTING
    }
}
