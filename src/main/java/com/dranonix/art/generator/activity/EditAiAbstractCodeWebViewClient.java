/*
 * Keeps navigation inside the code activity's WebView, logs page timing, and reports page state
 * back: a finished load sets webReady and a load error shows the preview error state.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EditAiAbstractCodeWebViewClient extends WebViewClient {
    final EditAiAbstractCodeActivity activity;

    EditAiAbstractCodeWebViewClient(EditAiAbstractCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loading the URL itself means the WebView does not handle this
        // navigation again.
        webView.loadUrl(url);
        Log.e("EditAiAbstractCodeActiv", "shouldOverrideUrlLoading: " + url);
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        Log.e("EditAiAbstractCodeActiv", "onPageStarted: " + System.currentTimeMillis());
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.e("EditAiAbstractCodeActiv", "onPageFinished: " + System.currentTimeMillis());
        // Nothing in this class clears the flag, so it stays true across later loads.
        activity.webReady = true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("EditAiAbstractCodeActiv", "onReceivedError: errorCode:" + errorCode + "  " + description);
        // A load error shows the preview error state.
        activity.showPreviewError();
    }
}
