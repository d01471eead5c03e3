/*
 * Keeps the preview WebView's navigation in place and, 8 s after a page finishes loading, removes
 * the given view and hides the loading view if the activity is still open.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranonix.art.generator.utils.ThreadUtils;

class EditPreviewWebViewClient extends WebViewClient {
    final EditPreviewActivity activity;
    final View view;

    EditPreviewWebViewClient(EditPreviewActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loading the URL itself means the WebView does not handle this
        // navigation again.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // This timer ends loading even if the page's render-done callback never fires; whichever
        // runs first removes the view.
        ThreadUtils.postDelayed(
                () -> {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    activity.binding.renderAreaLayout.removeView(view);
                    EditPreviewActivity.hideLoadingView(activity);
                },
                8000L
        );
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
