/*
 * Drives one camera session per capture request, submitting or cancelling single-setting captures
 * as requests start, complete, stop or emit events. The constructor creates a session for each
 * request, groups them in a CaptureBatch, and gives every request a disabled flag and its own
 * RequestStateHandler. The listener callbacks check for the main thread, flip the per-request flag
 * and look up the request's SessionChannel in sessionsByRequest, throwing if it is absent. A
 * completed request is resubmitted only while enabled, so after a stop later completions submit
 * nothing.
 */
package app.session;

import pipeline.CaptureRequest;
import pipeline.Checks;
import pipeline.RepeatingRequest;
import pipeline.RequestBuilder;
import pipeline.RequestListener;
import pipeline.RequestQueue;

import camera.CameraDevice;
import camera.CaptureConfig;
import camera.CameraException;
import camera.CaptureSetting;
import camera.ImageCallback;
import camera.SessionConfiguration;

import session.DispatchAction;
import session.SessionChannel;
import session.SessionHandle;

import threading.ThreadChecks;

import events.CaptureEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class SessionController implements RequestListener {

    public final CameraDevice camera;
    public final CaptureBatch captureBatch;
    public final HashSet sessionValues;
    public final HashMap resultsByRequest;
    public final Set requests;
    public final SessionConfiguration captureConfig;
    /**
     * Per-request started flag; every request given to the constructor has an entry, which
     * isEnabled relies on.
     */
    public final HashMap enabledByRequest = new HashMap<>();
    public final RequestQueue requestQueue = new RequestQueue(2, this);
    public final HashMap sessionsByRequest = new HashMap<>();
    public final HashMap controllersByRequest = new HashMap<>();

    public SessionController(CameraDevice camera, HashSet requests, SessionConfiguration captureConfig, RequestBuilder builder) {
        this.camera = camera;
        this.captureConfig = captureConfig;
        this.requests = requests;
        HashMap result = new HashMap<>();
        // Each request gets a session for the camera's info, built with the shared session
        // configuration; equal sessions collapse into one in sessionValues.
        for (CaptureRequest request : (HashSet<CaptureRequest>) requests) {
            result.put(request, request.createSession(camera.getCameraInfo(), null, request.buildCaptureConfig(true, captureConfig)));
        }
        this.resultsByRequest = result;
        this.sessionValues = new HashSet<>(this.resultsByRequest.values());
        this.captureBatch = new CaptureBatch(camera, this.sessionValues);
        // Every request starts disabled, so stop and event callbacks return early, and completions
        // submit nothing, until onRequestStarted enables it.
        for (CaptureRequest request : (HashSet<CaptureRequest>) requests) {
            this.enabledByRequest.put(request, Boolean.FALSE);
            this.controllersByRequest.put(request, new RequestStateHandler(camera, this, builder));
        }
    }

    /**
     * Opens the channel, then prepares it and submits the setting through its handle; a
     * CameraException from those steps calls onFailure on every callback in the request's config
     * instead of propagating.
     */
    public static void submitRequest(SessionChannel sessionRequest, CaptureSetting request, CaptureConfig requestConfig) {
        sessionRequest.open();

        try {
            // Never runs; only lets the catch below compile.
            if (false) {
                throw (CameraException) null;
            }
            ThreadChecks.checkMainThread();
            sessionRequest.prepare();
            SessionHandle handle = sessionRequest.sessionHandle;
            // A null handle after prepare throws NullPointerException, which this catch does not
            // handle.
            Objects.requireNonNull(handle);
            handle.submit(request, new DispatchAction(handle, 0));
        } catch (CameraException exception) {
            for (ImageCallback callback : (List<ImageCallback>) requestConfig.callbacks) {
                callback.onFailure();
            }
        }

    }

    /**
     * Returns the request's only setting, or null when it has none; repeating requests read
     * through getSurfaces, others through an unmodifiable view of surfaceConfig.surfaces. Example:
     * zero entries gives null, one gives that entry, two fails Checks.checkState.
     */
    public static CaptureSetting getSingleRequest(CaptureRequest request) {
        List surfaces = request instanceof RepeatingRequest ? request.captureConfig.getSurfaces() : Collections.unmodifiableList(request.captureConfig.surfaceConfig.surfaces);
        Checks.checkState(null, surfaces.size() <= 1);
        return surfaces.size() == 1 ? (CaptureSetting) surfaces.get(0) : null;
    }

    @Override
    public final void onRequestStopped(CaptureRequest request) {
        ThreadChecks.checkMainThread();
        if (!this.isEnabled(request)) {
            return;
        }
        // Cleared before cancelling, so a completion arriving afterwards sees the request as
        // disabled and does not resubmit.
        this.enabledByRequest.put(request, Boolean.FALSE);
        SessionChannel sessionRequest = (SessionChannel) this.sessionsByRequest.get(request);
        Objects.requireNonNull(sessionRequest);
        ThreadChecks.checkMainThread();
        sessionRequest.prepare();
        sessionRequest.sessionHandle.cancel();
    }

    @Override
    public final void onRequestCompleted(CaptureRequest request) {
        ThreadChecks.checkMainThread();
        // The lookup comes before the enabled check, so a request without a registered
        // SessionChannel throws here even when disabled.
        SessionChannel sessionRequest = (SessionChannel) this.sessionsByRequest.get(request);
        Objects.requireNonNull(sessionRequest);
        if (!this.isEnabled(request)) {
            return;
        }
        CaptureSetting createRequest = getSingleRequest(request);
        if (createRequest != null) {
            submitRequest(sessionRequest, createRequest, request.captureConfig);
        }
    }

    @Override
    public final void onRequestStarted(CaptureRequest request) {
        ThreadChecks.checkMainThread();
        // Already-started requests are ignored, so a repeated start does not submit twice.
        if (this.isEnabled(request)) {
            return;
        }
        this.enabledByRequest.put(request, Boolean.TRUE);
        CaptureSetting createRequest = getSingleRequest(request);
        if (createRequest != null) {
            SessionChannel sessionRequest = (SessionChannel) this.sessionsByRequest.get(request);
            Objects.requireNonNull(sessionRequest);
            submitRequest(sessionRequest, createRequest, request.captureConfig);
        }
    }

    @Override
    public final void onRequestEvent(CaptureEvent event) {
        ThreadChecks.checkMainThread();
        if (!this.isEnabled(event)) {
            return;
        }
        SessionChannel sessionRequest = (SessionChannel) this.sessionsByRequest.get(event);
        Objects.requireNonNull(sessionRequest);
        CaptureSetting createRequest = getSingleRequest(event);
        if (createRequest != null) {
            submitRequest(sessionRequest, createRequest, event.captureConfig);
        } else {
            ThreadChecks.checkMainThread();
            sessionRequest.prepare();
            sessionRequest.sessionHandle.cancel();
        }
    }

    public final boolean isEnabled(CaptureRequest request) {
        Boolean enabled = (Boolean) this.enabledByRequest.get(request);
        // Throws NullPointerException for a request that was not passed to the constructor.
        Objects.requireNonNull(enabled);
        return enabled;
    }
}
