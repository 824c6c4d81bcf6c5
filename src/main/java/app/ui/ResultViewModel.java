package app.ui;

import android.util.Log;

import androidx.lifecycle.W_2;

import app.core.ProcessingResultValue;
import app.core.Session;
import app.doc.CameraDomain;
import app.doc.DomainState;
import app.doc.SuccessResult;

import com.garretec.vision.App;

import java.util.HashMap;

/**
 * Модель представления результатов обработки движка, разделяемая между активити;
 * при очистке освобождает домен
 */
public final class ResultViewModel extends W_2 {

    public final String tag = "myapp.ResultViewModel";
    /**
     * Passed to domain.release() when the model is cleared. A result screen sets it to false
     * before finishing.
     */
    public boolean retainSession = true;
    public final CameraDomain domain;
    public final Session session;
    public final ProcessingResultValue result;

    /**
     * Throws unless App.dataSource has a session and its state is a SuccessResult with a non-null
     * result. After construction, domain, session and result are never null.
     */
    public ResultViewModel() throws Exception {
        new HashMap<>();
        Log.d("myapp.ResultViewModel", "constructor");
        final CameraDomain domain = App.dataSource;
        if (domain == null) {
            throw new Exception("Domain is not set");
        }
        this.domain = domain;
        final Session session = domain.session;
        if (session == null) {
            throw new Exception("Session is not set");
        }
        this.session = session;
        final DomainState state = (DomainState) domain.state.getValue();
        ProcessingResultValue result;
        if (state instanceof SuccessResult) {
            result = ((SuccessResult) state).result;
        } else {
            result = null;
        }
        if (result == null) {
            throw new Exception("Result is not set");
        }
        this.result = result;
    }

    @Override
    public final void e() {
        Log.d(this.tag, "destructor - onCleared");
        domain.release(retainSession);
    }
}
