package app.ui;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garretec.vision.MainActivity;
import com.garretec.vision.R;
import com.garretec.vision.ResultViewModel;

/**
 * Базовая активити, учитывающая наличие данных результата отработки движка в модели представления
 */
public abstract class ResultActivity extends AppCompatActivity {

    public ResultViewModel model;

    /**
     * Получает модель представления результата; при её отсутствии возвращает на главный экран
     */
    public final boolean init() {
        try {
            this.model = new ViewModelProvider(this).get(ResultViewModel.class);
            return true;
        } catch (Exception e) {
            Log.e("myapp.ResultAct", "onCreate Data is not ready, so go to Main");
            MainActivity.startAsRoot(this);
            finish();
            return false;
        }
    }

    /**
     * Настраивает стандартные кнопки экрана результата
     */
    public final void setButtonHandlers() {
        // Every view is optional, and ids absent from the layout are skipped. Back uses mode 0 and
        // try-again uses mode 1 of ResultClickListener.
        View progressView = findViewById(R.id.progress_view);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        View btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new ResultClickListener(this, 0));
        }
        View btnTryAgain = findViewById(R.id.btn_try_again);
        if (btnTryAgain != null) {
            btnTryAgain.setOnClickListener(new ResultClickListener(this, 1));
        }
        View btnForward = findViewById(R.id.btn_forward);
        if (btnForward != null) {
            btnForward.setVisibility(View.GONE);
        }
    }
}
