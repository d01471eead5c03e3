/*
 * Keeps navigation inside the abstract editor's WebView and logs load timing. When a page
 * finishes, it marks the canvas ready and hides loading after a delay; load errors are only
 * logged.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranonix.art.generator.utils.ThreadUtils;

class EditAiAbstractWebViewClient extends WebViewClient {
    final EditAiAbstractActivity activity;

    EditAiAbstractWebViewClient(EditAiAbstractActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loading the URL itself means the WebView does not handle this
        // navigation again.
        webView.loadUrl(url);
        Log.e("EditAiAbstractActivity", "shouldOverrideUrlLoading: " + url);
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        Log.e("EditAiAbstractActivity", "onPageStarted: " + System.currentTimeMillis());
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.e("EditAiAbstractActivity", "onPageFinished: " + System.currentTimeMillis());
        activity.canvasReady = true;
        // The page's render-done callback also calls hideLoading after 500 ms; this 8 s timer
        // calls it regardless, so loading ends even without that signal.
        ThreadUtils.postDelayed(
                () -> {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    activity.hideLoading();
                },
                8000L
        );
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("EditAiAbstractActivity", "onReceivedError: errorCode:" + errorCode + "  " + description);
    }
}
