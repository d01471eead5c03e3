/*
 * Exposes methods to WebView JavaScript through @JavascriptInterface. Three of them forward
 * render, thumbnail and save-finished events to a JSCallback. setValue turns a base64 image into a
 * JPEG in the P5JSTemplateManager save folder, optionally resized to an export size.
 */
package com.dranonix.art.generator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.image.ImageUtils;

import com.dranonix.art.generator.manager.P5JSTemplateManager;

import java.io.File;

/**
 * Android给JS提供接口的代码
 */
public class JSInterface {
    private static final String TAG = "JSInterface";

    private final JSCallback callBack;
    /**
     * Both stay 0 with the one-argument constructor, which makes setValue save the decoded image
     * at its own size.
     */
    private int exportW;
    private int exportH;

    public JSInterface(JSCallback callBack) {
        this.callBack = callBack;
    }

    public JSInterface(int exportW, int exportH, JSCallback callBack) {
        this.exportW = exportW;
        this.exportH = exportH;
        this.callBack = callBack;

    }


    // 接口定义,回调
    public interface JSCallback {
        void onRenderDone();

        void onThumbnailReady(String imageUrl);

        void onSaveEnded();
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so these callbacks arrive
     * off the main thread. A null callBack is skipped.
     */
    @JavascriptInterface
    public void getThumbPicData(String data) {
        if (callBack != null) {
            callBack.onThumbnailReady(data);
        }
    }

    @JavascriptInterface
    public void onRenderFinished() {
        if (callBack != null) {
            callBack.onRenderDone();
        }
    }

    @JavascriptInterface
    public void saveEnd(String data) {
        if (callBack != null) {
            callBack.onSaveEnded();
        }
    }

    @JavascriptInterface
    public void setValue(String base64Image) {
        // Expects a data URL: the part after the first comma is base64-decoded. Input without a
        // comma throws ArrayIndexOutOfBoundsException.
        String[] split = base64Image.split(",");
        String dataPix = split[1];
        byte[] asBytes = Base64.decode(dataPix, Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(asBytes, 0, asBytes.length);
        if (exportW != 0 && exportH != 0) {
            Bitmap canvasBitmap = Bitmap.createBitmap(exportW, exportH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            //画布
            int max = Math.max(exportW, exportH);
            float ratio = (exportW * 1.0f) / exportH;
            // The source region is whatever ImageUtils.fitRectToAspect returns for a max×max
            // square at the export aspect. It is stretched onto the whole canvas; a 1200×800
            // export, for example, uses max 1200 and ratio 1.5.
            CropRect rect = ImageUtils.fitRectToAspect(max, max, ratio);
            Rect sRect = new Rect();
            sRect.left = rect.xInt();
            sRect.top = rect.yInt();
            sRect.right = rect.xInt() + rect.wInt();
            sRect.bottom = rect.yInt() + rect.hInt();

            Rect tRect = new Rect(0, 0, exportW, exportH);

            canvas.drawBitmap(bm, sRect, tRect, null);
            ActivityBitmapUtils.recycleBitmap(bm);
            bm = canvasBitmap;
        }

        File out = new File(P5JSTemplateManager.getSaveResDir(), "p5jsSaveTemp"
                + P5JSTemplateManager.exportCounter + ".jpg");
        boolean isSaved = ImageUtils.saveBitmap(bm, out.getAbsolutePath(), 100, Bitmap.CompressFormat.JPEG);
        // The counter advances only after a successful save, so a failed save reuses the same file
        // name next time.
        if (isSaved) {
            P5JSTemplateManager.exportCounter++;
            Log.e("P5JSTemplateManager", new StringBuilder("saveP5jsBitmap: ").append(P5JSTemplateManager.exportCounter)
                    .append("  path: ").append(out.getAbsolutePath()).toString());
        }
    }
}
