package app.doc;

import android.util.Log;

import a2.h;

import com.garretec.id.IdFeedback;
import com.garretec.id.IdFeedbackContainer;
import com.garretec.id.IdResult;
import com.garretec.id.IdTemplateDetectionResult;
import com.garretec.id.IdTemplateSegmentationResult;

/**
 * Only logs. No state is kept, and results are not passed on anywhere.
 */
public final class IdSessionFeedbackHandler extends IdFeedback {
	@Override
	public final void FeedbackReceived(IdFeedbackContainer feedbackContainer) {
		h.e(feedbackContainer, "feedbackContainer");
		// Logs the container through its toString.
		Log.d("myapp.IdUniSession", "-> FeedbackReceived" + feedbackContainer);
	}

	@Override
	public final void ResultReceived(IdResult result) {
		h.e(result, "result");
		Log.d("myapp.IdUniSession", "-> ResultReceived");
	}

	@Override
	public final void TemplateDetectionResultReceived(
			IdTemplateDetectionResult detectionResult) {
		h.e(detectionResult, "detectionResult");
		Log.d("myapp.IdUniSession", "-> TemplateDetectionResultReceived");
	}

	@Override
	public final void TemplateSegmentationResultReceived(
			IdTemplateSegmentationResult segmentationResult) {
		h.e(segmentationResult, "segmentationResult");
		Log.d("myapp.IdUniSession", "-> TemplateSegmentationResultReceived");
	}

	@Override
	public final void SessionEnded() {
		// Logged at error level because this callback treats any session end as a timeout.
		Log.e("myapp.IdUniSession", "-> SessionEnded by TIMEOUT!!!");
	}
}
