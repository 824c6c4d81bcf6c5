/*
 * Listener for an ID-processing session that only logs each callback under the tag
 * myapp.IdUniSession. Every callback except SessionEnded first rejects a null argument via
 * Intrinsics, and none keeps state or forwards results.
 */
package app.doc;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.garretec.id.IdFeedback;
import com.garretec.id.IdFeedbackContainer;
import com.garretec.id.IdResult;
import com.garretec.id.IdTemplateDetectionResult;
import com.garretec.id.IdTemplateSegmentationResult;

public class IdSessionFeedbackHandler extends IdFeedback {
	@Override
	public void FeedbackReceived(IdFeedbackContainer feedbackContainer) {
		Intrinsics.checkNotNullParameter(feedbackContainer, "feedbackContainer");
		// Only this callback puts its argument in the message, which calls the container's
		// toString.
		Log.d("myapp.IdUniSession", "-> FeedbackReceived" + feedbackContainer);
	}

	@Override
	public void ResultReceived(IdResult result) {
		Intrinsics.checkNotNullParameter(result, "result");
		Log.d("myapp.IdUniSession", "-> ResultReceived");
	}

	@Override
	public void TemplateDetectionResultReceived(
			IdTemplateDetectionResult detectionResult) {
		Intrinsics.checkNotNullParameter(detectionResult, "detectionResult");
		Log.d("myapp.IdUniSession", "-> TemplateDetectionResultReceived");
	}

	@Override
	public void TemplateSegmentationResultReceived(
			IdTemplateSegmentationResult segmentationResult) {
		Intrinsics.checkNotNullParameter(segmentationResult, "segmentationResult");
		Log.d("myapp.IdUniSession", "-> TemplateSegmentationResultReceived");
	}

	@Override
	public void SessionEnded() {
		// Logged at error level while the others use debug, with a message attributing the end to
		// a timeout.
		Log.e("myapp.IdUniSession", "-> SessionEnded by TIMEOUT!!!");
	}
}
