/*
 * Page callbacks for the export WebView. When the page finishes loading, it calls startRecord() in
 * the page through the exporter's current WebView. Link navigations are reloaded in that same
 * view.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class P5WebViewClient extends WebViewClient {
    final P5JSExportManager exporter;

    P5WebViewClient(P5JSExportManager exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.e("P5JSExportManager", "onPageFinished: " + System.currentTimeMillis());
        // The view may already be released and null when the page finishes late; then recording is
        // not started.
        if (this.exporter.webView != null) {
            this.exporter.webView.evaluateJavascript("javascript:startRecord()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e("P5JSExportManager", "saveP5JSTemplateRes: javascript:startRecord()" );
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Log.e("P5JSExportManager", "onPageStarted: " + System.currentTimeMillis());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loadUrl keeps the navigation inside this WebView instead of passing
        // it to another handler.
        webView.loadUrl(url);
        Log.e("P5JSExportManager", "shouldOverrideUrlLoading: " + url);
        return true;
    }
}
