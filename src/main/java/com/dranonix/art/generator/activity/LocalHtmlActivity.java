/*
 * Shows a page in a WebView with a title bar and a back button. The URL and the title come from
 * the INPUT_HTML_PATH and INPUT_TITLE intent extras, and the screen closes at once if either one
 * is missing or empty.
 */
package com.dranonix.art.generator.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.binding.ActivityLocalHtmlBinding;

public class LocalHtmlActivity extends AppCompatActivity {

    private String htmlPath;
    private String title;
    ActivityLocalHtmlBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLocalHtmlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        htmlPath = getIntent().getStringExtra("INPUT_HTML_PATH");
        title = getIntent().getStringExtra("INPUT_TITLE");

        if (TextUtils.isEmpty(htmlPath) || TextUtils.isEmpty(title)) {
            finish();
        }

        // finish() only schedules the close and onCreate keeps running, so the setup is guarded by
        // the opposite test to avoid loading an empty path.
        if (!TextUtils.isEmpty(htmlPath) && !TextUtils.isEmpty(title)) {
            binding.ivBack.setOnClickListener(v -> finish());

            binding.tvTitle.setText(title);

            // Zoom is turned on with both pinch gestures and the on-screen controls.
            binding.webView.getSettings().setSupportZoom(true);
            binding.webView.getSettings().setBuiltInZoomControls(true);
            binding.webView.getSettings().setDisplayZoomControls(true);
            binding.webView.getSettings().setJavaScriptEnabled(true);
            binding.webView.getSettings().setDomStorageEnabled(true);

            // Scripts are enabled, but a page loaded from a file URL may not read other files or
            // reach other origins.
            binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            binding.webView.getSettings().setAllowFileAccessFromFileURLs(false);

            binding.webView.loadUrl(htmlPath);
        }
    }

}
