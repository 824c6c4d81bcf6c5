/*
 * Shows the result of a document session. After the base class's init succeeds, it takes the
 * stored result and session from the shared model, pads the root view by the system bar insets and
 * renders the result's HTML in a WebView. The add-page button is shown only when the session's
 * document info reports multipage support, and the PDF button is always hidden. sharePdf writes
 * the result's PDF bytes to the cache directory and offers them to other apps through a
 * FileProvider URI.
 */
package com.garretec.vision

import app.ui.ResultActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button

import androidx.activity.enableEdgeToEdge
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.garretec.vision.domain.DocResultStorage
import com.garretec.vision.domain.DocUniSession

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DocResultActivity : ResultActivity() {

    companion object {
        private const val TAG = "myapp.SDRResultActivity"
    }

    private lateinit var result: DocResultStorage
    private lateinit var session: DocUniSession

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")

        // If init reports failure the method returns before setContentView, so result and session
        // stay uninitialized and nothing after this may read them.
        val fine = init()
        if (!fine) {
            return
        }

        // These casts throw ClassCastException if the model holds a result or session of another
        // type.
        result = model.result as DocResultStorage
        session = model.session as DocUniSession
        val documentInfo = session.getDocumentInfo()

        setContentView(R.layout.activity_doc_result)

        val rootView = findViewById<View>(R.id.root)
        // enableEdgeToEdge lets content draw under the system bars, so the root is padded by their
        // insets. Returning CONSUMED stops the same insets from reaching child views again.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }

        setButtonHandlers()

        val addPageButton = findViewById<Button>(R.id.add_page)
        // Without document info there is no multipage flag to test, so the button is hidden.
        if (documentInfo == null) {
            addPageButton.visibility = View.GONE
        }
        else {
            val isMultiPage = documentInfo.GetDocumentMultipageInfo()
            Log.d(TAG, "onCreate, isMultiPage: $isMultiPage")
            if (isMultiPage) {
                addPageButton.setOnClickListener {
                    // The flag is cleared before finish so the model does not delete the session
                    // when this screen closes.
                    model.deleteSessionOnExit = false
                    finish()
                }
            } else {
                addPageButton.visibility = View.GONE
            }
        }


        findViewById<Button>(R.id.open_pdf).visibility = View.GONE


        val htmlView = findViewById<WebView>(R.id.html)
        htmlView.setOnLongClickListener { true }  // Disable long click
        htmlView.isLongClickable = false  // Disable long click
        htmlView.settings.setBuiltInZoomControls(true)
        htmlView.settings.setDisplayZoomControls(false)
        htmlView.settings.javaScriptEnabled = true
        // A null base URL means the HTML string is loaded as is, decoded as UTF-8.
        htmlView.loadDataWithBaseURL(null, result.html, "text/html", "utf-8", null)
    }

    /**
     * Always writes to the same cache file name, replacing any earlier PDF. An IOException is
     * printed, the file is closed, and nothing is shared.
     */
    private fun sharePdf(@Suppress("UNUSED_PARAMETER") view: View) {
        val contentDir = baseContext.cacheDir
        val pdfFile = File(contentDir, "doc.pdf")
        try {
            FileOutputStream(pdfFile).use { fos ->
                fos.write(result.pdfResultBytes)
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        Log.e("SDR_RESULT_ACTIVITY", "${contentDir}")
        // getUriForFile throws IllegalArgumentException unless this authority matches a provider
        // declared for the app whose paths cover the cache directory.
        val uri: Uri = FileProvider.getUriForFile(this,
            "com.garretec.sebeta.provider", pdfFile)
        Log.e("SDR_RESULT_ACTIVITY", "${uri}")
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "application/pdf"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(shareIntent, "Share"))
        pdfFile.deleteOnExit()
    }

}
