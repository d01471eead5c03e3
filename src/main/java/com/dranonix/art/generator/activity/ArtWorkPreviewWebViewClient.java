package com.dranonix.art.generator.activity;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranonix.art.generator.utils.ThreadUtils;

/**
 * WebViewClient of the mode 0 preview: navigations load in place, and the buttons are bound 8 s
 * after the page loads if render-done never came.
 */
class ArtWorkPreviewWebViewClient extends WebViewClient {
    final ArtWorkPreviewActivity activity;

    ArtWorkPreviewWebViewClient(ArtWorkPreviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        ThreadUtils.postDelayed(
                () -> {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    activity.bindClickListeners();
                },
                8000L
        );
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("ArtWorkPreviewActivity", "onReceivedError: errorCode:" + errorCode + "  " + description);
    }
}
