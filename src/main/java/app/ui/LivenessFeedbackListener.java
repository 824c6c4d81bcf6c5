package app.ui;

import android.util.Log;

import com.garretec.id.IdFaceFeedback;

/**
 * Обработчик промежуточных сообщений сессии доказательства жизни
 */
public final class LivenessFeedbackListener extends IdFaceFeedback {

    public final FaceSessionViewModel viewModel;

    public LivenessFeedbackListener(FaceSessionViewModel faceSessionViewModel) {
        this.viewModel = faceSessionViewModel;
    }

    @Override
    public final void MessageReceived(String message) {
        // Feedback messages are only logged as warnings under the view model's tag. Nothing on
        // screen changes.
        Log.w(this.viewModel.tag, "LivenessFeedback.MessageReceived ".concat(message));
    }
}
