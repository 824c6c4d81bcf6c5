/*
 * Shows an ID result: after the inherited view model is set up, the result is cast to
 * BitmapLoader, then the result layout is inflated and its text view is looked up.
 */
package com.garretec.vision;

import app.doc.BitmapLoader;

import app.ui.ResultActivity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class IDResultActivity extends app.ui.ResultActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("myapp.IDResultActivity", "onCreate");

        // Stops onCreate when the view model is not ready, before the result is cast.
        if(!initViewModel()) return;

        BitmapLoader resultValue = (BitmapLoader) viewModel.result;

        setContentView(R.layout.activity_result);

        TextView nameView = (TextView)findViewById(R.id.resultTextView);

        throw null;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();

        Log.d("myapp.IDResultActivity", "onDestroy");
    }
}
