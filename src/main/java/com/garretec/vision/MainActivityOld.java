/*
 * Shows the root screen where the user picks a recognition engine. onCreate inflates the layout
 * and turns system-bar insets into margins on the root view. It hides every engine button except
 * the document one, wires the about and settings buttons, and opens the onboarding carousel when
 * the "isFirstLaunch" setting is true. The engine selection itself is handed to
 * Model.INSTANCE.selectEngine. The logger and loading-text helpers are static or private and are
 * not called from onCreate.
 */
package com.garretec.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garretec.vision.helpers.EngineType;
import com.garretec.vision.helpers.Helper;
import com.garretec.vision.helpers.LoadingState;

import java.util.List;

/**
 * Activity that only routes the user onward; it keeps no state of its own beyond the views in its
 * layout.
 */
public class MainActivityOld extends AppCompatActivity {

    final static private String TAG = "myapp.MainActivityOld";

    /**
     * Starts this screen from any Context; the class name of the caller is logged as a warning so
     * the launch source shows up in the log.
     */
    public static void startAsRoot(Context context) {
        Log.w(TAG, "startAsRoot by " + context.getClass().getName());
        context.startActivity(new Intent(context, MainActivityOld.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // показывать root-экран с кнопками выбора конкретного движка
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate BuildConfig.FLAVOR: docengine");

        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null and the chained setVisibility calls throw.
        setContentView(R.layout.activity_main);

        // обрабатываем отступы, связанные со скруглёнными углами экранов
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root), (v, insets) -> {
            // Copies each system-bar inset side into the matching margin of the root view, so
            // content stays clear of bars and rounded corners while drawing edge to edge;
            // returning CONSUMED stops child views from applying the same insets a second time.
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = systemBarsInsets.top;
            mlp.leftMargin = systemBarsInsets.left;
            mlp.bottomMargin = systemBarsInsets.bottom;
            mlp.rightMargin = systemBarsInsets.right;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });

        // всегла отключены:
        findViewById(R.id.idButton)
                .setVisibility(View.GONE);
        findViewById(R.id.idButton).setOnClickListener(v -> selectIdEngine(v));
        findViewById(R.id.codeButton)
                .setVisibility(View.GONE);
        findViewById(R.id.codeButton).setOnClickListener(v -> selectCodeEngine(v));

        // The document engine button is the only engine entry left visible; its click selects
        // DOC_ENGINE through the model.
        View btnDocEngine = findViewById(R.id.docButton);
        btnDocEngine.setOnClickListener(v -> selectDocEngine(v));
        // Despite its name, this call only hides the bundle-size label inside the button; no
        // loading-state listener is registered.
        setEngineLoadingStateListener(btnDocEngine, EngineType.DOC_ENGINE);

        findViewById(R.id.textButton)
                .setVisibility(View.GONE);
        findViewById(R.id.textButton).setOnClickListener(v -> selectTextEngine(v));

        // The back button opens the about screen instead of finishing this activity.
        findViewById(R.id.back)
                .setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));

        ImageButton btnSettings = findViewById(R.id.settings);
        btnSettings.setOnClickListener(v -> Model.INSTANCE.showSettings(this));

        // The settings button keeps its click listener but is hidden, so the listener cannot fire
        // while it stays GONE.
        btnSettings.setVisibility(View.GONE);

        // инициализация кнопки логгера
        {
            // The null check lets layouts that have no logger button still inflate without a
            // crash; when the button exists it is always hidden here.
            View btnShowLogger = findViewById(R.id.btnShowLogger);
            if (btnShowLogger != null) {
                btnShowLogger.setVisibility(View.GONE);
            }
        }

        // при первом запуске стартует экран онбординга
        if (App.settings.getBoolean("isFirstLaunch"))
            startActivity(new Intent(this, CarouselActivity.class));
    }

    /**
     * The four select methods differ only in the EngineType they pass; each one hands this
     * activity to the model as the context for the switch.
     */
    private void selectIdEngine(View v) {
        Model.INSTANCE.selectEngine(this, EngineType.ID_ENGINE);
    }

    private void selectCodeEngine(View v) {
        Model.INSTANCE.selectEngine(this, EngineType.CODE_ENGINE);
    }

    private void selectDocEngine(View v) {
        Model.INSTANCE.selectEngine(this, EngineType.DOC_ENGINE);
    }

    private void selectTextEngine(View v) {
        Model.INSTANCE.selectEngine(this, EngineType.TEXT_ENGINE);
    }

    /**
     * The button is visible only when at least one message exists; for example, an empty list
     * gives GONE and one message gives VISIBLE.
     */
    private static void updateLogButtonVisibility(View v, List messages) {
        Log.w(TAG, "logger.messages size: " + messages.size());
        int visibility = (messages.size() > 0) ? View.VISIBLE : View.GONE;
        v.setVisibility(visibility);
    }

    /**
     * Adds the logger as a plain fragment over android.R.id.content with a fade. Adding it to the
     * back stack means Back removes the fragment rather than leaving the activity.
     */
    private void showLogger(View v) {
        final String ARG_PARAM1 = "p1";
        final String ARG_PARAM2 = "p2";

        FragmentManager manager = getSupportFragmentManager();
        DialogLogger dialog = DialogLogger.newInstance(ARG_PARAM1, ARG_PARAM2);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.add(android.R.id.content, dialog)
                .addToBackStack(null)
                .commit();
    }

    // скрывает текст размера бандла ("Loading.../100KB/Error") для соответствующего блока
    private void setEngineLoadingStateListener(View v, EngineType engineType) {
        // The label is looked up inside v, so the passed view must contain a child with id
        // txtBundleSize; otherwise the lookup returns null and setVisibility throws.
        TextView txtBundleSize = v.findViewById(R.id.txtBundleSize);
        txtBundleSize.setVisibility(View.GONE);
    }

    /**
     * Maps a loading state to the label text: LOADING and ERROR use string resources, and SUCCESS
     * prints the bundle size. The checks are independent ifs, so any other state leaves the
     * current text unchanged.
     */
    private static void updateLoadingText(TextView t, LoadingState state) {
        if (state instanceof LoadingState.LOADING) {
            t.setText(R.string.loading);
        }
        if (state instanceof LoadingState.SUCCESS) {
            t.setText(Helper.printBundleSize(((LoadingState.SUCCESS) state).bundleSize));
        }
        if (state instanceof LoadingState.ERROR) {
            t.setText(R.string.error);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
