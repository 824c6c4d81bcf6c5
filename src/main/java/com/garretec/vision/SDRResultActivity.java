/*
 * Shows a text recognition result as HTML in a WebView. It reads the result and the session's
 * current document info from the inherited view model. The multipage button is shown only when the
 * document info reports multiple pages, and the unique fields button is always hidden. Long clicks
 * on the WebView are turned off, while pinch zoom is kept.
 */
package com.garretec.vision;

import app.doc.DocUniSession;
import app.doc.TextResult;

import app.ui.ClickDispatcher;
import app.ui.ConsumeLongClickListener;
import app.ui.ResultActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.garretec.doc.DocDocumentInfo;

public class SDRResultActivity extends ResultActivity {
    public TextResult resultData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("myapp.SDRResultActivity", "onCreate");

        // Ends onCreate when the view model is not ready, before the result and session are cast.
        if(!this.initViewModel()) {
            return;
        }


        this.resultData = (TextResult) viewModel.result;

        DocDocumentInfo docInfo = ((DocUniSession) viewModel.session).currentDocumentInfo();

        setContentView(R.layout.activity_sdr_result);

        bindViews();

        View multiPageButton = (Button) findViewById(R.id.multipageButton);

        // Missing document info is treated like a single-page document, so the button is hidden.
        if(docInfo!=null) {
            boolean isMultiPage = docInfo.GetDocumentMultipageInfo();
            Log.d("myapp.SDRResultActivity", "onCreate, isMultiPage: " + isMultiPage);

            if(isMultiPage) {
                multiPageButton.setOnClickListener(new ClickDispatcher(0, this));
            }
            else {
                multiPageButton.setVisibility(View.GONE);
            }
        }
        else {
            multiPageButton.setVisibility(View.GONE);
        }

        View inputFormatButton = (Button) findViewById(R.id.uniqueFieldsButton);
        inputFormatButton.setVisibility(View.GONE);


        // text show
        WebView resultTextView = (WebView) findViewById(R.id.code_result);

        // Long presses go to ConsumeLongClickListener, and long clicking is also turned off.
        resultTextView.setOnLongClickListener(new ConsumeLongClickListener());
        resultTextView.setLongClickable(false);

        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        resultTextView.getSettings().setBuiltInZoomControls(true);
        resultTextView.getSettings().setDisplayZoomControls(false);

        // With a null base URL the page loads as about:blank, so relative links in the text
        // resolve to no site.
        resultTextView.loadDataWithBaseURL(null, resultData.text, "text/html", "utf-8", null);
    }
}
