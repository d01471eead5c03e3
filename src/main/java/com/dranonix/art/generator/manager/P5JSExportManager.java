/*
 * Renders a p5.js template in a hidden WebView and blocks the calling thread until the page
 * reports that its save has ended. saveTemplateRes squares the canvas in the script, posts the
 * WebView setup through ThreadUtils and waits on a CountDownLatch. JsLatchCallback opens the latch
 * from the JavaScript bridge, and releaseWebView opens it too. P5WebViewClient starts recording
 * once the page finishes loading. After the wait, a second posted task tears the WebView down.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.util.concurrent.CountDownLatch;

public class P5JSExportManager {
    private static P5JSExportManager instance;
    /**
     * Package-private so P5WebViewClient can reach the current view. It is null when no export is
     * running and after release.
     */
    WebView webView;
    /** The wait of the save that renders in webView; releasing the WebView ends it. */
    private CountDownLatch saveLatch;

    private P5JSExportManager() {
    }

    public static P5JSExportManager getInstance() {
        if (instance == null) {
            synchronized (P5JSExportManager.class) {
                if (instance == null) {
                    instance = new P5JSExportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Teardown and the latch release run only when the view is attached to a ViewGroup. Counting
     * down a latch that is already at zero has no effect, so a second call after an export changes
     * nothing.
     */
    public void releaseWebView() {
        try {
            if (webView != null) {
                webView.onPause();
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                    webView = null;
                    saveLatch.countDown();
                }
            }
        } catch (Exception ignore) {
        }
    }

    public void saveTemplateRes(String p5jsTemplate, ViewGroup viewGroup, int width, int height) {
        if (!TextUtils.isEmpty(p5jsTemplate)) {
            // Width and height both become the larger side, so 720 x 1080 gives a 1080 x 1080
            // canvas. Only the two declarations are rewritten; a script without them is left as it is.
            int realNeedSize = Math.max(width, height);
            String squareTemplate = p5jsTemplate.replaceFirst("let\\s+canvasWidth\\s*=\\s*[0-9.]+\\s*;", "let canvasWidth = " + realNeedSize + ";").replaceFirst("let\\s+canvasHeight\\s*=\\s*[0-9.]+\\s*;", "let canvasHeight = " + realNeedSize + ";");
            long currentTimeMillis = System.currentTimeMillis();

            //创建一个CountDown锁对象，成功就释放锁
            CountDownLatch countDownLatch = new CountDownLatch(1);
            P5JSTemplateManager.exportCounter = 0;

            ThreadUtils.postDelayed(() -> {
                // Releasing first ends any earlier export still waiting, before this one replaces
                // webView and saveLatch.
                releaseWebView();
                // With no container nothing renders and the latch opens at once, so the call
                // returns immediately.
                if (viewGroup == null) {
                    countDownLatch.countDown();
                } else {
                    webView = new WebView(viewGroup.getContext());
                    saveLatch = countDownLatch;
                    // The 100 x 100 px view is never shown; the canvas size comes from the
                    // rewritten script.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
                    WebChromeClient webChromeClient = new WebChromeClient();

                    webView.setWebChromeClient(webChromeClient);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setAllowFileAccess(true);
                    webView.loadData(squareTemplate, "text/html", "utf-8");
                    // The bridge is exposed to the page as getImageData and receives the original
                    // width and height, not the squared size.
                    webView.addJavascriptInterface(new JSInterface(width, height, new JsLatchCallback(this, countDownLatch)),"getImageData");
                    webView.setWebViewClient(new P5WebViewClient(this));

                    viewGroup.addView(webView, layoutParams);
                    webView.setVisibility(View.INVISIBLE);
                }
            }, 0);

            try {
                // There is no timeout: if the posted task needs this same thread, the wait never
                // returns. A cancelled export releases the WebView, which ends the wait. An
                // interrupt is logged and cleanup still runs.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Teardown is posted after the wait so the WebView is destroyed through the same
            // ThreadUtils path that created it.
            ThreadUtils.postDelayed(() -> releaseWebView(), 0);
            Log.e("P5JSExportManager", "saveP5JSTemplateRes: " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    /**
     * Preset 4 gives 480, 7 gives 720 and anything else 1080. A quality below 1 scales and
     * truncates, so 1080 at 0.33 gives 356, while a quality of 1 or more returns the preset
     * unchanged and never enlarges it.
     */
    public int getCanvasSize(int size, float quality) {
        int resultSize;
        if (size == 4) {
            resultSize = 480;
        } else if (size == 7) {
            resultSize = 720;
        } else {
            resultSize = 1080;
        }
        if (quality < 1f) {
            return (int) (resultSize * quality); //强制转换能1f的时候，避免出现1080的图片变小的情况
        } else {
            return resultSize;
        }
    }
}
