package com.dranonix.art.generator.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranonix.art.generator.utils.ThreadUtils;

/**
 * WebViewClient of the save screen's p5.js preview: navigation stays in the view, and the loading
 * overlay goes at the latest 8 s after the page has loaded, if the render-done callback never comes.
 */
class WebClientListener extends WebViewClient {
    final GenerativeSaveActivity activity;

    WebClientListener(GenerativeSaveActivity activity) {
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
        ThreadUtils.postDelayed(() -> {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            activity.hideLoading();
        }, 8000L);
    }
}
