/*
 * Shows a code result: after the inherited view model is set up, the capture result goes to
 * CaptureCallbacks.handle before the layout is inflated and the result text view is looked up.
 */
package com.garretec.vision;

import common.CaptureCallbacks;

import app.ui.ResultActivity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;

public class CodeResultActivity extends app.ui.ResultActivity{

 private HashMap groups = new HashMap();

    @Override
  public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Log.d("myapp.CodeResultAct", "onCreate");

      // A false return ends onCreate before the view model's result is read.
      if(!initViewModel()) return;

      CaptureCallbacks.handle(viewModel.result);


      setContentView(R.layout.activity_code);

      TextView textView = (TextView)findViewById(R.id.resultTextView);

      throw null;
	}
}
