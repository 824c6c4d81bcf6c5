/*
 * CaptureResultSource that forwards state queries to an optional delegate and supplies fixed
 * fallbacks when the delegate is null. Metadata always comes from the request info given at
 * construction, and the raw CaptureResult is always the CaptureResults default, whatever the
 * delegate holds. populateImageInfo passes this wrapper rather than the delegate to
 * CaptureResults.populateImageInfo.
 */
package app.session;

import pipeline.CaptureResults;

import camera.CaptureMetadata;
import camera.CaptureResultSource;
import camera.FlashState;
import camera.FocusState;
import camera.WhiteBalanceState;

import util.ImageInfo;

import android.hardware.camera2.CaptureResult;

public final class FallbackCaptureResult implements CaptureResultSource {
    public final CaptureResultSource delegate;
    public final CaptureMetadata requestInfo;
    public final long timestamp;

    public FallbackCaptureResult(CaptureResultSource delegate, CaptureMetadata requestInfo, long timestamp) {
        this.delegate = delegate;
        this.requestInfo = requestInfo;
        this.timestamp = timestamp;
    }

    @Override
    public final CaptureMetadata getMetadata() {
        return this.requestInfo;
    }

    @Override
    public final CaptureResult getCaptureResult() {
        return CaptureResults.defaultCaptureResult();
    }

    @Override
    public final FocusState getFocusState() {
        CaptureResultSource source = this.delegate;
        return source != null ? source.getFocusState() : FocusState.UNKNOWN;
    }

    @Override
    public final WhiteBalanceState getWhiteBalanceState() {
        CaptureResultSource source = this.delegate;
        return source != null ? source.getWhiteBalanceState() : WhiteBalanceState.UNKNOWN;
    }

    @Override
    public final int getStatusCode() {
        CaptureResultSource source = this.delegate;
        return source != null ? source.getStatusCode() : 1;
    }

    @Override
    public final FlashState getFlashState() {
        CaptureResultSource source = this.delegate;
        return source != null ? source.getFlashState() : FlashState.UNKNOWN;
    }

    @Override
    public final long getTimestamp() {
        CaptureResultSource source = this.delegate;
        if (source != null) {
            return source.getTimestamp();
        }
        long value = this.timestamp;
        // With no delegate, -1 marks an absent timestamp and is an error rather than a default:
        // new FallbackCaptureResult(null, info, -1L).getTimestamp() throws IllegalStateException.
        if (value == -1L) {
            throw new IllegalStateException("No timestamp is available.");
        }
        return value;
    }

    @Override
    public final void populateImageInfo(ImageInfo info) {
        CaptureResults.populateImageInfo(this, info);
    }
}
