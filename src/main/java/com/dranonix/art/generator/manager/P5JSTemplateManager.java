package com.dranonix.art.generator.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.image.ImageUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.VisibleParams;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractExportWidget;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.dialog.LoadingDialog;
import com.dranonix.art.generator.export.ExportSession;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.prilaren.cdn.CdnManager;
import com.prilaren.geometry.Area;
import com.prilaren.common.AppContext;
import com.prilaren.common.BitmapUtil;
import com.prilaren.utils.JsonUtil;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportListener;
import com.prilaren.vavcomposition.export.ExportResult;
import com.prilaren.vavcomposition.export.VideoExporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * P5JS模板管理类
 */
public class P5JSTemplateManager {

    /**
     * Created lazily by getInstance; every instance member below is state shared through this
     * single object.
     */
    private static P5JSTemplateManager instance;

    /**
     * Palettes parsed from p5js/template_default_color.json on first use; getDefaultColors never
     * returns null, but a parse failure leaves an empty list that is never reloaded.
     */
    private List<List<String>> defaultColors;
    /**
     * Read by exportMp4: when above 0, every content layer (type 0) gets this as its resCount, so
     * the video plays as many frames as were recorded; at 0 the layers keep their own count.
     */
    public static int exportCounter = 0;
    /**
     * Held only for callers through setRenderPath, getRenderPath and clearRenderPath; nothing else
     * in this class reads it.
     */
    private String renderPath;

    /**
     * Asset file name of the render script now cached in renderJs; buildRenderScript compares it
     * with the template's renderFileName to decide whether to reread the asset.
     */
    private String renderFileName;
    /**
     * Cached text of the last render script read from p5js/render_js/, reused while consecutive
     * templates name the same file.
     */
    private String renderJs;
    /**
     * HTML shell with the p5.min.js URL already substituted; filled on the first wrapInHtml call
     * and reused so the asset is read and the URL resolved only once.
     */
    private String htmlTemplate;

    /**
     * Names of fallback templates from p5js/default_template.json; pickRandomTemplate picks from
     * them without removing any, so they can repeat.
     */
    private List<String> defaultTemplates;
    /**
     * Remaining random template names; each pick removes one and writes the rest to
     * random_default_template.json, so a name is not offered again, across runs too, until the
     * list is empty.
     */
    private List<String> randomTemplates;
    /**
     * Plain holder set and read by callers through setTemplateList and getTemplateList.
     */
    private List<String> templateList;

    /**
     * Private so the only instance comes from getInstance.
     */
    private P5JSTemplateManager() {
    }

    /**
     * Renders frameCount(level, durationSeconds) frames, encodes them into a GIF, copies the GIF
     * to DCIM and reports its path; every dialog and callback step goes through
     * ThreadUtils.postDelayed with 0 delay. When the cancel flag is set the method only dismisses
     * the dialog, because the cancel listener from startGifExport has already sent "" to the
     * callback.
     */
    static void exportGif(int level, int durationSeconds, float scale, String p5jsPath, ViewGroup templateContainer, boolean[] exportCanceled, LoadingDialog loadingDialog, boolean withFrame, boolean watermark, Activity activity, ResultCallback<String> callback) {
        // At 30 frames per second on level 2 and 15 otherwise, so 4 seconds give 120 or 60 frames.
        int frameCount = frameCount(level, durationSeconds);
        // 如果level是1，GIF尺寸512，如果level是2，GIF尺寸1000，否则320
        int width = (1 == level) ? 512 : ((2 == level) ? 1000 : 320);
        int height = (1 == level) ? 512 : ((2 == level) ? 1000 : 320);
        // scale is the requested width-to-height ratio; the longer side keeps the level size and
        // the other shrinks. For level 1 (512x512, screenScale 1): scale 2 gives height 512 / 2 =
        // 256, so 512x256; scale 0.5 takes the else branch and gives width 512 * 0.5 = 256, so
        // 256x512.
        float screenScale = (width * 1f / height);
        int realHeight = (int) (width / scale);
        if (scale >= screenScale) {
            height = realHeight;
        } else {
            width = (int) (height * scale);
        }
        // The frames read below are expected at getSaveTempPath(0) through
        // getSaveTempPath(frameCount - 1) after this call returns.
        P5JSExportManager.getInstance().saveTemplateRes(p5jsPath, templateContainer, width, height);
        // 合成gif
        if (exportCanceled[0]) {
            ThreadUtils.postDelayed(loadingDialog::dismiss, 0);
            return;
        }
        // The GIF is assembled in the temporary export area and only copied to the gallery once
        // encoding succeeds.
        String outGifPath = getExportDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".gif";
        try {
            // Frame paths in order 0..frameCount-1, which is the playback order handed to makeGif.
            List<String> gifFileList = new ArrayList<>();
            for (int i = 0; i < frameCount; i++) {
                gifFileList.add(getSaveTempPath(i));
            }
            // Matches the multiplier in frameCount, so the GIF plays for durationSeconds seconds.
            // Level 2 with durationSeconds 4 gives 120 frames at 30 per second.
            int frameRate = 2 == level ? 30 : 15;
            // A failure here ends the export and reports an empty path.
            ImageUtils.makeGif(outGifPath, gifFileList, frameRate, width, height, withFrame, watermark);
        } catch (Exception e) {
            e.printStackTrace();
            // The callback is skipped when cancelled, so a cancel during encoding is not reported
            // twice.
            ThreadUtils.postDelayed(() -> {
                loadingDialog.dismiss();
                if (callback != null && !exportCanceled[0]) {
                    callback.onResult("");
                }
            }, 0);
            return;
        }
        // Second check, because a cancel may arrive while makeGif is encoding.
        if (exportCanceled[0]) {
            ThreadUtils.postDelayed(loadingDialog::dismiss, 0);
            return;
        }
        // The gallery copy is named only by the current time in milliseconds; the temporary GIF is
        // deleted right after the copy.
        String file = AppDirectories.getInstance().getDcimDir() + System.currentTimeMillis() + ".gif";
        AppContext.copyFile(outGifPath, file);
        AppContext.deleteFile(outGifPath);
        // 媒体库通知
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + file);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);

        // On success the dialog closes with its animation and the callback gets the DCIM path; the
        // flag is also set true here.
        ThreadUtils.postDelayed(() -> {
            exportCanceled[0] = true;
            loadingDialog.dismissWithAnimation();
            if (callback != null) {
                callback.onResult(file);
            }
        }, 0);
    }

    /**
     * Renders one frame, loads it scaled to fit within 2000x2000, optionally adds the preview
     * frame, center-crops it to the width/height ratio, scales it to exactly width x height,
     * optionally watermarks it and saves it as PNG at quality 100. The callback gets the chosen
     * path unless a cancel is seen after the crop.
     */
    static void exportPng(String p5jsPath, ViewGroup templateContainer, int width, int height, boolean exportWithFrame, boolean compressToWebp, boolean[] exportCanceled, boolean watermark, Activity activity, LoadingDialog loadingDialog, ResultCallback<String> callback) {
        // 生成exportImageFrameIndex=0的图
        P5JSExportManager.getInstance().saveTemplateRes(p5jsPath, templateContainer, width, height);
        // 等比缩放到2000的最大尺寸
        Bitmap bitmap = ActivityBitmapUtils.loadScaledBitmap(getSaveTempPath(0), 2000, 2000);
        // The frame is composed before cropping, so the crop and the final scale apply to the
        // framed image.
        if (exportWithFrame) {
            bitmap = ImageUtils.composePreviewFrame(bitmap, width, height);
        }
        // By default the PNG goes straight to DCIM under a timestamp name; with compressToWebp it
        // goes to the temporary export directory under an AI_Generative_Art name and is still
        // written as PNG.
        String writePath = AppDirectories.getInstance().getDcimDir() + System.currentTimeMillis() + ".png";
        if (compressToWebp) {
            String fileName = "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
            writePath = getExportDir() + File.separator + fileName;
        }
        // Effectively final copy of the path for use inside the lambda posted below.
        String exportPNGPath = writePath;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Center crop to the target ratio. Target 1000x500 (ratio 2) on a 2000x2000 bitmap:
            // bmpRatio 1 is not above 2, so realHeight = 2000 / 2 = 1000 and deltaHeight = 500,
            // keeping rows 500 to 1499. A 2000x1000 bitmap with target ratio 1 takes the first
            // branch: realWidth 1000, deltaWidth 500.
            float ratio = width * 1f / height;
            Bitmap cropBmp = null;
            if (!bitmap.isRecycled()) {
                float bmpRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                try {
                    if (bmpRatio > ratio) {
                        // 裁剪宽度
                        int realWidth = (int) (bitmap.getHeight() * ratio);
                        int deltaWidth = (bitmap.getWidth() - realWidth) / 2;
                        cropBmp = ActivityBitmapUtils.cropBitmap(bitmap, deltaWidth, 0, realWidth, bitmap.getHeight(), false);
                    } else {
                        // 裁剪高度
                        int realHeight = (int) (bitmap.getWidth() / ratio);
                        int deltaHeight = (bitmap.getHeight() - realHeight) / 2;
                        cropBmp = ActivityBitmapUtils.cropBitmap(bitmap, 0, deltaHeight, bitmap.getWidth(), realHeight, false);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            // Brings the crop to the exact export size, since the loaded bitmap was limited to
            // 2000 pixels per side and may be smaller or larger than width x height.
            cropBmp = ActivityBitmapUtils.scaleBitmap(cropBmp, width, height, true);
            // The source is recycled only when it is a different object, so a crop or scale that
            // returned the same bitmap is not freed while still in use.
            if (cropBmp != bitmap) {
                bitmap.recycle();
            }
            // After the crop the result is freed and nothing is reported, as the cancel listener
            // already sent "".
            if (exportCanceled[0]) {
                if (cropBmp != null && !cropBmp.isRecycled()) {
                    cropBmp.recycle();
                }
                return;
            }
            if (cropBmp != null && !cropBmp.isRecycled()) {
                if (watermark) {
                    // addWatermark's result replaces cropBmp, so the watermarked bitmap is the one
                    // saved and recycled below.
                    cropBmp = ImageUtils.addWatermark(cropBmp, true);
                }
                ImageUtils.saveBitmap(cropBmp, exportPNGPath, 100, Bitmap.CompressFormat.PNG);
                // 媒体库通知
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + exportPNGPath);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
                cropBmp.recycle();
            }
        }
        // Reached unless a cancel was seen above; the callback gets the path chosen before the
        // crop.
        ThreadUtils.postDelayed(() -> {
            loadingDialog.dismiss();
            if (callback != null) {
                callback.onResult(exportPNGPath);
            }
        }, 0);
    }

    /**
     * Renders frames, then builds a layered ExportSession and hands it to VideoExporter; the
     * listener copies a finished video to DCIM. The layers get consecutive ids from 0: with
     * whiteBackground a full-canvas background (type 2), the content inside the frame padding
     * (type 0) and the frame (type 3); otherwise one full-canvas content layer; then an optional
     * watermark (type 1).
     */
    static void exportMp4(int level, float scale, String p5jsPath, ViewGroup templateContainer, boolean[] exportCanceled, LoadingDialog loadingDialog, int durationSeconds, boolean whiteBackground, boolean watermark, Activity activity, ResultCallback<String> callback) {
        // The height is the canvas size divided by the width-to-height ratio, so a size of 1080
        // gives 1080x1080 at scale 1 and 1080x540 at scale 2.
        int templateWidth = P5JSExportManager.getInstance().getCanvasSize(level, scale);
        int templateHeight = (int) (P5JSExportManager.getInstance().getCanvasSize(level, scale) / scale);
        // 生成frameindex=0的图
        P5JSExportManager.getInstance().saveTemplateRes(p5jsPath, templateContainer, templateWidth, templateHeight);
        if (exportCanceled[0]) {
            ThreadUtils.postDelayed(() -> {
                loadingDialog.dismiss();
            }, 0);
            return;
        }
        ExportListener listener = new ExportListener() {
            @Override
            public void onExportProgress(long exportDuration, long fileSize) {
            }

            @Override
            public void onExportFinished(ExportConfig config, ExportResult result, Uri uri) {
                // 1000 is the only result code treated as success; any other code dismisses the
                // dialog and reports "".
                if (result.code == 1000) {
                    // The finished video is copied to DCIM under a timestamp name and the
                    // temporary file is deleted, as is done for the GIF.
                    String writePath = AppDirectories.getInstance().getDcimDir() + System.currentTimeMillis() + ".mp4";
                    // 保存到相册
                    AppContext.copyFile(config.destPath, writePath);
                    AppContext.deleteFile(config.destPath);
                    // 媒体库通知
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://" + writePath);
                    mediaScanIntent.setData(contentUri);
                    activity.sendBroadcast(mediaScanIntent);
                    ThreadUtils.postDelayed(() -> {
                        loadingDialog.dismiss();
                        if (callback != null) {
                            callback.onResult(writePath);
                        }
                    }, 0);
                } else {
                    ThreadUtils.postDelayed(() -> {
                        loadingDialog.dismiss();
                        if (callback != null) {
                            callback.onResult("");
                        }
                    }, 0);
                }
            }
        };
        // The output file is created before export; an IOException is only logged and the export
        // goes ahead with that path.
        String outMp4Path = getExportDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".mp4";
        try {
            AppContext.createFile(outMp4Path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 组装导出图层
        ArrayList<AiAbstractExportWidget> widgets = new ArrayList<>();
        // Same sizes as templateWidth and templateHeight above; these feed the layer areas and the
        // export configuration.
        int canvasWidth = P5JSExportManager.getInstance().getCanvasSize(level, scale);
        int canvasHeight = (int) (P5JSExportManager.getInstance().getCanvasSize(level, scale) / scale);
        int nextWidgetId;
        // The three layers are added in background, content, frame order, and nextWidgetId keeps
        // the ids consecutive, so the watermark gets id 3 here and id 1 in the plain layout.
        if (whiteBackground) {
            // 背景图层铺满画布
            AiAbstractExportWidget backgroundWidget = new AiAbstractExportWidget();
            backgroundWidget.id = 0;
            backgroundWidget.type = 2;
            backgroundWidget.visibleParams = new VisibleParams();
            Area backgroundArea = backgroundWidget.visibleParams.area;
            backgroundArea.x = 0f;
            backgroundArea.y = 0f;
            backgroundArea.width = canvasWidth;
            backgroundArea.height = canvasHeight;
            widgets.add(backgroundWidget);
            // The frame rectangle comes from ImageUtils for this canvas size, and the content
            // rectangle is that frame inset by getFramePadding, so the artwork sits inside the
            // border.
            Rect frameRect = ImageUtils.getFrameRect((int) backgroundArea.width, (int) backgroundArea.height);
            Rect contentRect = ImageUtils.insetRect(frameRect, ImageUtils.getFramePadding(frameRect.width(), frameRect.height()));
            // 内容图层位于边框内
            AiAbstractExportWidget contentWidget = new AiAbstractExportWidget();
            contentWidget.id = 1;
            contentWidget.type = 0;
            contentWidget.visibleParams = new VisibleParams();
            Area contentArea = contentWidget.visibleParams.area;
            contentArea.x = contentRect.left;
            contentArea.y = contentRect.top;
            contentArea.width = contentRect.width();
            contentWidget.visibleParams.area.height = contentRect.height();
            widgets.add(contentWidget);
            // 边框图层
            AiAbstractExportWidget frameWidget = new AiAbstractExportWidget();
            frameWidget.id = 2;
            frameWidget.type = 3;
            frameWidget.visibleParams = new VisibleParams();
            Area frameArea = frameWidget.visibleParams.area;
            frameArea.x = frameRect.left;
            frameArea.y = frameRect.top;
            frameArea.width = frameRect.width();
            frameWidget.visibleParams.area.height = frameRect.height();
            widgets.add(frameWidget);
            nextWidgetId = 3;
        } else {
            AiAbstractExportWidget contentWidget = new AiAbstractExportWidget();
            contentWidget.id = 0;
            contentWidget.type = 0;
            contentWidget.visibleParams = new VisibleParams();
            Area contentArea = contentWidget.visibleParams.area;
            contentArea.x = 0f;
            contentArea.y = 0f;
            contentArea.width = canvasWidth;
            contentArea.height = canvasHeight;
            widgets.add(contentWidget);
            nextWidgetId = 1;
        }
        // The watermark rectangle is computed from the full canvas size, whichever layout was
        // chosen above.
        if (watermark) {
            // 水印图层
            AiAbstractExportWidget watermarkWidget = new AiAbstractExportWidget();
            watermarkWidget.id = nextWidgetId;
            watermarkWidget.type = 1;
            watermarkWidget.visibleParams = new VisibleParams();
            Rect watermarkRect = ImageUtils.getWatermarkRect(canvasWidth, canvasHeight);
            Area watermarkArea = watermarkWidget.visibleParams.area;
            watermarkArea.x = watermarkRect.left;
            watermarkArea.y = watermarkRect.top;
            watermarkArea.width = watermarkRect.width();
            watermarkWidget.visibleParams.area.height = watermarkRect.height();
            widgets.add(watermarkWidget);
        }
        // The content layer plays as many frames as the page recorded.
        for (AiAbstractExportWidget widget : widgets) {
            if (widget.type == 0 && exportCounter > 0) widget.resCount = exportCounter;
        }
        // The layer list is wrapped in an ExportSession, which the exporter is initialised with
        // before export starts.
        ExportSession exportSession = new ExportSession(widgets);
        VideoExporter exporter = new VideoExporter();
        exporter.init(exportSession, null);
        // The length in seconds becomes the duration in microseconds. The video is written at
        // 30 fps.
        exporter.export(ExportConfig.ExportConfigFactory.fromSize(level, canvasWidth, canvasHeight, outMp4Path, false, "", "", durationSeconds * 1000 * 1000, 30.0f, false),
                listener);
        // Replaces the cancel listener set by startMp4Export, so a cancel now also stops the
        // exporter, marks the flag, closes the dialog and reports "".
        loadingDialog.setListener(() -> {
            exporter.cancel();
            exportCanceled[0] = true;
            loadingDialog.dismissWithAnimation();
            if (callback != null) {
                callback.onResult("");
            }
        });
    }

    /**
     * 随机模板的可编辑参数、颜色和随机种子，颜色从palettes中随机选取一组
     */
    public static void randomizeTemplate(P5JSTemplate template, List<List<String>> palettes) {
        // Null or empty params leave the whole template unchanged, colors and seed included.
        if (template == null || template.params == null || template.params.size() == 0) {
            return;
        }
        for (P5JSTemplate.P5JSTemplateElement param : template.params) {
            // 随机整型/浮点型
            if ((param.editType == 1 || param.editType == 3 || param.editType == 10 || param.editType == 11)) {
                if (param.valueType == 1) {
                    int realInt = RandomUtils.randomInt((int) param.minValue, (int) param.maxValue);
                    param.value = realInt;
                } else if (param.valueType == 2) {
                    float realFloat = RandomUtils.randomFloat(param.minValue, param.maxValue);
                    param.value = realFloat;
                }
            }
            // 随机选取可能值
            if (param.editType == 2 || param.editType == 4) {
                if (param.possibleValues instanceof List) {
                    List possibleValues = (List) param.possibleValues;
                    // Called with size - 1 as the upper bound, so every index from 0 to the last
                    // element can be drawn.
                    int randomIdx = RandomUtils.randomInt(0, possibleValues.size() - 1);
                    Object realValue = possibleValues.get(randomIdx);
                    param.value = realValue;
                }
            }
        }
        // 颜色系统
        if (palettes != null && palettes.size() > 0) {
            int randomIndex = RandomUtils.randomInt(0, palettes.size() - 1);
            List<String> templateColors = palettes.get(randomIndex);
            List<Integer> projectColors = new ArrayList<>();
            List<String> colorValues = collectColorValues(template);
            for (int i = 0; i < colorValues.size(); i++) {
                // 超过6位的颜色只保留后6位
                String targetColor = templateColors.get(i);
                // Entries longer than six characters keep only their last six hex digits behind
                // '#': "#80FF0000" becomes "#FF0000", and a seven-character "#FF0000" is rebuilt
                // unchanged.
                if (targetColor.length() > 6) {
                    targetColor = "#" + targetColor.substring(targetColor.length() - 6);
                }
                projectColors.add(Color.parseColor(targetColor));
            }
            // projectColors is in the order collectColorValues walked the params, which is the
            // order applyColorValues consumes it.
            applyColorValues(template, projectColors);
        }
        // 更新随机种子
        template.randomSeed = RandomUtils.randomInt(0, 10000);
    }

    /**
     * 目前根据输入参数直接进行导出，暂时不具备其他功能
     */
    public static void startGifExport(Activity activity, float scale, String p5jsPath, int level, int durationSeconds, ViewGroup templateContainer, boolean withFrame, boolean watermark, ResultCallback<String> callback) {
        // The array is shared by the cancel listener and exportGif. A cancel sets the flag,
        // releases the export WebView, closes the dialog and reports "". The export itself is
        // handed to ThreadUtils.execute.
        boolean[] exportCanceled = {false};
        LoadingDialog loadingDialog = new LoadingDialog(activity, activity.getString(R.string.Exporting));
        loadingDialog.setListener(() -> {
            exportCanceled[0] = true;
            P5JSExportManager.getInstance().releaseWebView();
            loadingDialog.dismiss();
            if (callback != null) {
                callback.onResult("");
            }
        });
        loadingDialog.show();
        ThreadUtils.execute(() -> exportGif(level, durationSeconds, scale, p5jsPath, templateContainer, exportCanceled, loadingDialog, withFrame, watermark, activity, callback));
    }

    public static void exportGifFromTemplate(Activity activity, P5JSTemplate p5JSTemplate, int level, int durationSeconds, ViewGroup templateContainer, boolean withFrame, boolean watermark, ResultCallback<String> callback) {
        int frameCount = frameCount(level, durationSeconds);
        // The script is rendered square at the level size (512 for level 1, 1000 for level 2, 320
        // otherwise) with frame variables and recording on. Passing scale 1 then keeps exportGif's
        // output square.
        String p5jsPath = getInstance().wrapInHtml(getInstance().buildRenderScript(p5JSTemplate, 1 == level ? 512 : 2 == level ? 1000 : 320, 1 == level ? 512 : 2 == level ? 1000 : 320, frameCount, true, true));
        startGifExport(activity, 1, p5jsPath, level, durationSeconds, templateContainer, withFrame, watermark, callback);
    }

    public static void exportPngFromTemplate(Activity activity, P5JSTemplate p5JSTemplate, int exportWidth, int exportHeight, ViewGroup templateContainer, boolean exportWithFrame, boolean watermark, boolean compressToWebp, ResultCallback<String> callback) {
        // Frame count 0 and recordAnimation false give a still image at the template's
        // exportImageFrameIndex.
        String p5jsPath = getInstance().wrapInHtml(getInstance().buildRenderScript(p5JSTemplate, exportWidth, exportHeight, 0, true, false));
        startPngExport(activity, p5jsPath, exportWidth, exportHeight, templateContainer, exportWithFrame, watermark, compressToWebp, callback);
    }

    /**
     * 目前根据输入参数直接进行导出，暂时不具备其他功能
     */
    public static void startPngExport(Activity activity, String p5jsPath, int width, int height, ViewGroup templateContainer, boolean exportWithFrame, boolean watermark, boolean compressToWebp, ResultCallback<String> callback) {
        // Same cancel protocol as startGifExport: flag, WebView release, dismissal and an empty
        // result.
        boolean[] exportCanceled = {false};
        LoadingDialog loadingDialog = new LoadingDialog(activity, activity.getString(R.string.Exporting));
        loadingDialog.setListener(() -> {
            exportCanceled[0] = true;
            P5JSExportManager.getInstance().releaseWebView();
            loadingDialog.dismiss();
            if (callback != null) {
                callback.onResult("");
            }
        });
        loadingDialog.show();
        ThreadUtils.execute(() -> exportPng(p5jsPath, templateContainer, width, height, exportWithFrame, compressToWebp, exportCanceled, watermark, activity, loadingDialog, callback));
    }

    /**
     * 目前根据输入参数直接进行导出，暂时不具备其他功能
     */
    public static void startMp4Export(Activity activity, float scale, String p5jsPath, int level, int durationSeconds, ViewGroup templateContainer, boolean whiteBackground, boolean watermark, ResultCallback<String> callback) {
        // The listener set here covers cancels during rendering; exportMp4 replaces it once the
        // video exporter is running.
        boolean[] exportCanceled = {false};
        LoadingDialog loadingDialog = new LoadingDialog(activity, activity.getString(R.string.Exporting));
        loadingDialog.setListener(() -> {
            exportCanceled[0] = true;
            P5JSExportManager.getInstance().releaseWebView();
            loadingDialog.dismiss();
            if (callback != null) {
                callback.onResult("");
            }
        });
        loadingDialog.show();
        ThreadUtils.execute(() -> exportMp4(level, scale, p5jsPath, templateContainer, exportCanceled, loadingDialog, durationSeconds, whiteBackground, watermark, activity, callback));
    }

    public static void exportMp4FromTemplate(Activity activity, P5JSTemplate p5JSTemplate, int level, int durationSeconds, ViewGroup templateContainer, boolean whiteBackground, boolean watermark, ResultCallback<String> callback) {
        // The MP4 script is always 1080x1080 with 90 recorded frames, whatever the level and
        // durationSeconds; scale 1 keeps the canvas square.
        String p5jsPath = getInstance().wrapInHtml(getInstance().buildRenderScript(p5JSTemplate, 1080, 1080, 90, true, true));
        startMp4Export(activity, 1, p5jsPath, level, durationSeconds, templateContainer, whiteBackground, watermark, callback);
    }

    /**
     * Walks the color params in the same order as collectColors and collectColorValues and
     * consumes extractResults from the front, so the list must be mutable and is shortened by the
     * call. Each single color (valueType 3) needs one remaining entry; a palette (valueType 4) is
     * replaced only when enough entries remain, and otherwise it is kept and consumes nothing.
     */
    public static void applyColorValues(P5JSTemplate projectParams, List<Integer> extractResults) {
        for (P5JSTemplate.P5JSTemplateElement element : projectParams.params) {
            if (element.isColorType()) {
                if (element.valueType == 3) {
                    int nextColor = extractResults.remove(0);
                    // 如果目标颜色是#FFFFFFFF型，需要保证透明度后两位不变
                    String sourceString = (String) element.value;
                    // A nine-character value is "#RRGGBBAA", so substring(7) keeps the trailing
                    // alpha digits: with source "#11223380" the new value is "#" +
                    // colorToHex(nextColor) + "80".
                    if (sourceString.length() == 9) {
                        String targetColorString = "#" + ImageUtils.colorToHex(nextColor) + sourceString.substring(7);
                        element.value = targetColorString;
                    } else {
                        element.value = "#" + ImageUtils.colorToHex(nextColor);
                    }
                } else if (element.valueType == 4) {
                    List<String> paletteElementValue = (List<String>) element.value;
                    int needCount = paletteElementValue.size();
                    if (extractResults.size() >= needCount) {
                        List<String> realColors = new ArrayList<>();
                        for (int color = 0; color < needCount; color++) {
                            if (paletteElementValue.get(color).length() == 9) {
                                String sourceString = paletteElementValue.get(color);
                                String targetColorString = "#" + ImageUtils.colorToHex(extractResults.remove(0)) + sourceString.substring(7);
                                realColors.add(targetColorString);
                            } else {
                                String targetColorString = "#" + ImageUtils.colorToHex(extractResults.remove(0));
                                realColors.add(targetColorString);
                            }
                        }
                        element.value = realColors;
                    }
                }
            }
        }
    }

    /**
     * buildHtml declares no frame variables, so the script gets the onRenderFinished hook at the
     * end of draw.
     */
    public static WebView createWebView(P5JSTemplate p5JSTemplate, int templateWidth, int templateHeight, ViewGroup containerView) {
        String htmlTemplate = getInstance().buildHtml(p5JSTemplate, templateWidth, templateHeight);
        return loadWebView(htmlTemplate, templateWidth, templateHeight, containerView);
    }

    /**
     * 创建WebView并加载HTML
     */
    public static WebView loadWebView(String htmlScript, int width, int height, ViewGroup container) {
        // The WebView is added to the container at the exact pixel size and is centered when the
        // container is a RelativeLayout. JavaScript must be enabled for p5.js to run. loadData
        // treats the page as a data URL, which is why wrapInHtml escapes '%' and '#'.
        WebView webView = new WebView(container.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        // 如果是相对布局特殊处理
        if (container instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        container.addView(webView, layoutParams);
        webView.setBackgroundColor(Color.BLACK);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webView.loadData(htmlScript, "text/html", "utf-8");
        return webView;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists.
     */
    public static P5JSTemplateManager getInstance() {
        if (instance == null) {
            synchronized (P5JSTemplateManager.class) {
                if (instance == null) {
                    instance = new P5JSTemplateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first number in the text, or 0 when the text is empty, holds no number or fails
     * to parse. "1080" and "12.5" match the first alternative, "0.5" the second, and a single
     * digit such as "7" the third.
     */
    private float parseCanvasSize(String rawS) {
        if (TextUtils.isEmpty(rawS)) {
            return 0;
        }
        float canvasSize = 0;
        String regex = "([1-9]\\d*\\.?\\d+)|(0\\.\\d*[1-9])|(\\d+)";
        Pattern pattern1 = Pattern.compile(regex);
        Matcher matcher = pattern1.matcher(rawS);
        if (matcher.find()) {
            String numberS = matcher.group();
            try {
                canvasSize = Float.parseFloat(numberS);
            } catch (Exception ex) {
                Log.d("P5JSTemplateManager", "getNumber: " + ex.getMessage());
            }
        }
        return canvasSize;
    }

    /**
     * The directory is tempDir + "p5js_temp", created when missing, and the returned path has no
     * trailing separator.
     */
    public static String getExportDir() {
        String directoryName = AppDirectories.getInstance().getTempDir() + "p5js_temp";
        File exportDir = new File(directoryName);
        if (!exportDir.exists() || !exportDir.isDirectory()) {
            exportDir.mkdirs();
        }
        return directoryName;
    }

    /**
     * Frame images live in save_res_temp inside the export directory, which is created first by
     * getExportDir.
     */
    public static String getSaveResDir() {
        String cacheDir = getExportDir();
        File directory = new File(cacheDir, "save_res_temp");
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    /**
     * Frame 3 maps to p5jsSaveTemp3.jpg; the GIF and PNG exports read the frames back through
     * these same paths.
     */
    public static String getSaveTempPath(int frameIndex) {
        return new File(getSaveResDir(), "p5jsSaveTemp" + frameIndex + ".jpg").getAbsolutePath();
    }

    /**
     * Parses every color in param order, with palette entries in list order, the same order
     * applyColorValues writes them. With ignoreOpacity, strings of nine or more characters keep
     * their first seven, so "#FF000080" is read as "#FF0000".
     */
    public static List<Integer> collectColors(P5JSTemplate projectParams, boolean ignoreOpacity) {
        List<Integer> oldColors = new ArrayList<>();
        if (projectParams != null && projectParams.params != null) {
            //全部颜色
            for (P5JSTemplate.P5JSTemplateElement param : projectParams.params) {
                if (param.isColorType()) {
                    if (param.valueType == 3) {
                        String targetColorString = (String) param.value;
                        if (ignoreOpacity && targetColorString.length() >= 9) {
                            targetColorString = targetColorString.substring(0, 7);
                        }
                        int targetColor = Color.parseColor(targetColorString);
                        oldColors.add(targetColor);
                    } else if (param.valueType == 4) {
                        List<String> colors = (List<String>) param.value;
                        for (String color : colors) {
                            String colorString = color;
                            if (ignoreOpacity && color.length() >= 9) {
                                colorString = color.substring(0, 7);
                            }
                            int targetColor = Color.parseColor(colorString);
                            oldColors.add(targetColor);
                        }
                    }
                }
            }
        }
        return oldColors;
    }

    /**
     * Returns the raw color strings in the same order as collectColors, alpha digits included;
     * randomizeTemplate uses only the count.
     */
    public static List<String> collectColorValues(P5JSTemplate param) {
        List<String> oldColors = new ArrayList<>();
        if (param != null && param.params != null) {
            //全部颜色
            for (P5JSTemplate.P5JSTemplateElement myParam : param.params) {
                if (myParam.isColorType()) {
                    if (myParam.valueType == 3) {
                        String o = (String) myParam.value;
                        oldColors.add(o);
                    } else if (myParam.valueType == 4) {
                        List<String> colors = (List<String>) myParam.value;
                        for (String color : colors) {
                            oldColors.add(color);
                        }
                    }
                }
            }
        }
        return oldColors;
    }

    /**
     * Reads a template from a file path, not from assets, and returns null when the JSON does not
     * parse.
     */
    public P5JSTemplate parseTemplateJson(String templatePath) {
        String content = AppContext.readText(templatePath);
        // 反序列化
        P5JSTemplate configRoot = null;
        try {
            configRoot = JsonUtil.fromJsonWithTypeRef(content, new TypeReference<P5JSTemplate>() {
            });
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return configRoot;
    }

    public void setRenderPath(String path) {
        this.renderPath = path;
    }

    public void setTemplateList(List<String> list) {
        this.templateList = list;
    }

    public void clearRenderPath() {
        this.renderPath = null;
    }

    /**
     * Example: "let canvasHeight = 800;" loses its spaces, matches "letcanvasHeight=800;", yields
     * "800" and parses to 800. The result is 0 when no such declaration exists.
     */
    public float parseCanvasHeight(String rawS) {
        String next = extractCanvasHeightText(rawS);
        return TextUtils.isEmpty(next) ? 0 : parseCanvasSize(next);
    }

    public String extractCanvasHeightText(String rawS) {
        String next = null;
        if (TextUtils.isEmpty(rawS)) {
            return null;
        }
        // Removing spaces and newlines turns "let canvasHeight = 800;" into
        // "letcanvasHeight=800;", which is why the pattern spells the keyword without a space.
        rawS = rawS.replaceAll(" ", "");
        rawS = rawS.replaceAll("\n", "");
        String regex = "(letcanvasHeight=)(([1-9]\\d*\\.?\\d+)|(0\\.\\d*[1-9])|(\\d+))(;)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(rawS);
        if (matcher.find()) {
            String numberS = matcher.group();
            if (!TextUtils.isEmpty(numberS)) {
                next = numberS.replace("letcanvasHeight=", "").replace(";", "");
            }
        }
        return next;
    }

    public float parseCanvasWidth(String rawS) {
        String next = extractCanvasWidthText(rawS);
        return TextUtils.isEmpty(next) ? 0 : parseCanvasSize(next);
    }

    public String extractCanvasWidthText(String rawS) {
        String next = null;
        if (TextUtils.isEmpty(rawS)) {
            return null;
        }
        // Same space and newline removal as for the height, so the pattern looks for
        // "letcanvasWidth=".
        rawS = rawS.replaceAll(" ", "");
        rawS = rawS.replaceAll("\n", "");
        String regex = "(letcanvasWidth=)(([1-9]\\d*\\.?\\d+)|(0\\.\\d*[1-9])|(\\d+))(;)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(rawS);
        if (matcher.find()) {
            String numberS = matcher.group();
            if (!TextUtils.isEmpty(numberS)) {
                next = numberS.replace("letcanvasWidth=", "").replace(";", "");
            }
        }
        return next;
    }

    /**
     * Recording (record true) starts at frame 0 and captures renderFrameCount frames; a still
     * (record false) renders animatedFrameIndex with a total of 0. For example (.., 90, 5, false)
     * prepends "let exportImageFrameIndex = 5;" and "let totalRecordFrame = 0;".
     */
    public String prependFrameVars(String originalCode, int renderFrameCount, int animatedFrameIndex, boolean record) {
        StringBuilder builder1 = new StringBuilder();
        // 更新动画动画帧
        int realRenderFrameIndex = 0;
        int realRecordFrameCount = 0;
        if (record) {
            realRecordFrameCount = renderFrameCount;
        } else {
            realRenderFrameIndex = animatedFrameIndex;
        }
        builder1.append(String.format("let exportImageFrameIndex = %s;\n", realRenderFrameIndex));
        builder1.append(String.format("let totalRecordFrame = %s;\n", realRecordFrameCount));
        builder1.append("\n");
        builder1.append(originalCode);
        return builder1.toString();
    }

    /**
     * Preview page: with withFrameVars false no frame variables are declared, the 90 frame count
     * has no effect, and draw() gets the onRenderFinished hook.
     */
    public String buildHtml(P5JSTemplate projectParams, int renderScaleWidth, int renderScaleHeight) {
        return wrapInHtml(buildRenderScriptDefault(projectParams, renderScaleWidth, renderScaleHeight, false, false));
    }

    /**
     * The HTML shell has two placeholders: ###srcP5js###, replaced once with the CDN URL of
     * p5.min.js, and ###rendercode###, replaced on every call with the script.
     */
    public String wrapInHtml(String renderCode) {
        if (TextUtils.isEmpty(htmlTemplate)) {
            htmlTemplate = BitmapUtil.readAssetString("p5js/base/template.html").replace("###srcP5js###", CdnManager.getInstance().getResourceUrl(true, "p5.min.js"));
        }
        String htmlCode = htmlTemplate;
        // An unreadable template asset yields "" instead of a page.
        if (TextUtils.isEmpty(htmlCode)) return "";
        htmlCode = htmlCode.replace("###rendercode###", renderCode);
        // 将%和#转义为%25和%23
        htmlCode = htmlCode.replace("%", "%25").replace("#", "%23");
        return htmlCode;
    }

    /**
     * A parse failure is only logged; the empty list put in its place is kept, so the asset is
     * read once at most.
     */
    public List<List<String>> getDefaultColors() {
        if (defaultColors == null) {
            String configJson = BitmapUtil.readAssetString("p5js/template_default_color.json");
            try {
                defaultColors = JsonUtil.fromJsonWithTypeRef(configJson, new TypeReference<List<List<String>>>() {
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (defaultColors == null) {
            defaultColors = new ArrayList<>();
        }
        return defaultColors;
    }

    /**
     * Repeats each palette until it is at least as long as the template's color count. A
     * three-color palette for a template needing 7 colors grows to 6 and then 9 entries. The
     * result is empty when there are no palettes or the template has no colors.
     */
    public List<List<String>> buildColorPalettes(P5JSTemplate param) {
        List<List<String>> projectColors = new ArrayList<>();
        List<List<String>> palettes = getDefaultColors();
        List<Integer> targetColors = collectColors(param, true);
        if (palettes.size() > 0 && targetColors.size() > 0) {
            for (List<String> backupColorsWithAlpha : palettes) {
                List<String> projectColorsNow = new ArrayList<>(backupColorsWithAlpha);
                // 颜色不够，重复色
                while (projectColorsNow.size() < targetColors.size()) {
                    projectColorsNow.addAll(backupColorsWithAlpha);
                }
                projectColors.add(projectColorsNow);
            }
        }
        return projectColors;
    }


    /**
     * On first use the random name list comes from the cache file in the export directory, or else
     * from the asset, which is then written to the cache. Each call removes one name and rewrites
     * the cache, so picks do not repeat across runs. Once the list is empty, a default template is
     * loaded and randomized instead; null means neither source gave a name.
     */
    public P5JSTemplate pickRandomTemplate() {
        // 随机模板
        if (randomTemplates == null) {
            String cacheDir = getExportDir();
            File cacheFile = new File(cacheDir, "random_default_template.json");
            if (cacheFile.exists()) {
                String fileText = AppContext.readText(cacheFile.getAbsolutePath());
                if (!TextUtils.isEmpty(fileText)) {
                    try {
                        randomTemplates = JsonUtil.fromJsonWithTypeRef(fileText, new TypeReference<List<String>>() {
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (randomTemplates == null) {
                    randomTemplates = new ArrayList<>();
                }
            } else {
                AssetManager assetManager = App.appContext.getAssets();
                String jsonString = "";
                // available() is taken as the whole asset length and read in a single call.
                try (InputStream inputStream = assetManager.open("p5js/random_default_template.json")) {
                    int length = inputStream.available();
                    byte[] buffer = new byte[length];
                    inputStream.read(buffer);
                    jsonString = new String(buffer);
                } catch (Exception e) {
                    Log.e("FileUtil", "getStringFromAsset: " + e.getMessage());
                }
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        randomTemplates = JsonUtil.fromJsonWithTypeRef(jsonString, new TypeReference<List<String>>() {
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (randomTemplates == null) {
                    randomTemplates = new ArrayList<>();
                }
                // 写入文件
                String content = JsonUtil.toJsonSafe(randomTemplates);
                AppContext.writeText(content, cacheFile.getAbsolutePath());
            }
        }

        if (randomTemplates != null && randomTemplates.size() != 0) {
            // On HarmonyOS three named templates are dropped before the pick, and the cache
            // written after the pick no longer lists them.
            if (ImageUtils.isHarmonyOs()) {
                List<String> excluded = new ArrayList<>();
                for (String t : randomTemplates) {
                    if ("und_abstract_art_template_config_2.json".equals(t)
                            || "und_abstract_art_random_template_config_3.json".equals(t)
                            || "und_abstract_art_random_template_config_7.json".equals(t)) {
                        excluded.add(t);
                    }
                }
                randomTemplates.removeAll(excluded);
            }
        }
        if (randomTemplates != null && randomTemplates.size() != 0) {
            // The chosen name leaves the list, and the shortened list is saved before the template
            // is parsed.
            String randomTemplateFile = randomTemplates.remove(RandomUtils.randomInt(0, randomTemplates.size() - 1));
            // 保存到文件目录
            String content = JsonUtil.toJsonSafe(randomTemplates);
            String cacheDir = getExportDir();
            File cacheFile = new File(cacheDir, "random_default_template.json");
            AppContext.writeText(content, cacheFile.getAbsolutePath());
            // Random templates come from p5js/random_template/ and are returned as stored, without
            // randomizeTemplate, and as null when parsing fails.
            String randomTemplateStr = BitmapUtil.readAssetString("p5js/random_template/" + randomTemplateFile);
            P5JSTemplate p5JSTemplate = null;
            try {
                p5JSTemplate = JsonUtil.fromJsonWithTypeRef(randomTemplateStr, new TypeReference<P5JSTemplate>() {
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
            return p5JSTemplate;
        } else {
            // Default names are cached once and never consumed, so the fallback can return the
            // same template again.
            if (defaultTemplates == null) {
                String configJson = BitmapUtil.readAssetString("p5js/default_template.json");
                try {
                    defaultTemplates = JsonUtil.fromJsonWithTypeRef(configJson, new TypeReference<List<String>>() {
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (defaultTemplates == null) {
                defaultTemplates = new ArrayList<>();
            }
            List<String> templates = defaultTemplates;
            if (templates != null && templates.size() != 0) {
                String templateName = templates.get(RandomUtils.randomInt(0, templates.size() - 1));
                // The fallback template gets repeated palettes and new random values and seed, so
                // each pick differs even from the same file.
                P5JSTemplate p5JSTemplate = loadTemplate(templateName);
                List<List<String>> palettes = buildColorPalettes(p5JSTemplate);
                randomizeTemplate(p5JSTemplate, palettes);
                return p5JSTemplate;
            }
        }
        return null;
    }

    public String getRenderPath() {
        return renderPath;
    }

    public List<String> getTemplateList() {
        return templateList;
    }

    /**
     * Reads from the template/ asset folder and returns null when the JSON does not parse.
     */
    public P5JSTemplate loadTemplate(String templateName) {
        String content = BitmapUtil.readAssetString("template/" + templateName);
        // 反序列化
        P5JSTemplate resourceRoot = null;
        try {
            resourceRoot = JsonUtil.fromJsonWithTypeRef(content, new TypeReference<P5JSTemplate>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resourceRoot;
    }

    /**
     * Builds the script body placed in the HTML page: `let` declarations for seed, canvas size,
     * optional frame variables and parameters, followed by the template's render code. Without
     * frame variables an onRenderFinished hook goes at the end of draw(). Returns null for a null
     * template.
     */
    public String buildRenderScript(P5JSTemplate param, int renderScaleWidth, int renderScaleHeight, int count, boolean withFrameVars, boolean recordAnimation) {
        if (param != null) {
            String defaultFileName = param.renderFileName;
            // On the first call renderJs is empty, so the || stops before renderFileName, still
            // null, is compared.
            if (TextUtils.isEmpty(renderJs) || !renderFileName.equals(defaultFileName)) {
                renderJs = BitmapUtil.readAssetString("p5js/render_js/" + defaultFileName);
                renderFileName = defaultFileName;
            }
            String renderCode = renderJs;
            int drawLineOffset = -1;
            if (!TextUtils.isEmpty(renderCode)) {
                // Finds the draw() header with any whitespace or newlines around the name and
                // parentheses; "\{*" also takes the opening brace when present.
                String regex = "function(\\s|\n)+draw(\\s|\n)*\\((\\s|\n)*\\)(\\s|\n)*\\{*";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(renderCode);
                String drawTitleString = null;
                if (matcher.find()) {
                    drawTitleString = matcher.group();
                }
                if (!TextUtils.isEmpty(drawTitleString)) {
                    // indexOf locates the matched header text so the brace scan can start right
                    // after it.
                    int lineOffset = renderCode.indexOf(drawTitleString);
                    int theLineEnd = lineOffset + drawTitleString.length();
                    drawLineOffset = theLineEnd;
                    // 寻找匹配的花括号
                    char[] chars = renderCode.toCharArray();
                    int charLen = renderCode.length();
                    // The depth starts at 1 because the header already took the opening brace. For
                    // "function draw(){a();}" the scan starts at index 16 and reaches depth 0 on
                    // the '}' at 20; the loop leaves the offset at 21 and the decrement points it
                    // back at 20, the closing brace.
                    int braceDepth = 1;
                    char openBrace = '{';
                    char closeBrace = '}';
                    while (drawLineOffset < charLen && braceDepth > 0) {
                        if (openBrace == chars[drawLineOffset]) {
                            braceDepth++;
                        } else if (closeBrace == chars[drawLineOffset]) {
                            braceDepth--;
                        }
                        drawLineOffset++;
                    }
                    drawLineOffset--;
                }
            }
            // 规则2：在draw()的结尾处添加onRenderFinished()
            if (!withFrameVars && (drawLineOffset > 0) && !TextUtils.isEmpty(renderCode)
                    && drawLineOffset < renderCode.length()) {
                String beforeDrawEnd = renderCode.substring(0, drawLineOffset);
                String afterDrawEnd = renderCode.substring(drawLineOffset);
                renderCode = beforeDrawEnd + "\nif(!renderFinished){\n" +
                        "onRenderFinished();\n" +
                        "}\n" + afterDrawEnd;
            }
            StringBuilder builder = new StringBuilder();
            // Declarations go in front of the render code so it can read them as globals.
            builder.append(String.format("let seed = %s;\n", param.randomSeed));
            builder.append(String.format("let canvasWidth = %s;\n", renderScaleWidth));
            builder.append(String.format("let canvasHeight = %s;\n", renderScaleHeight));
            // withFrameVars adds the frame variables. An animated template with recordAnimation
            // records count frames from index 0. Otherwise one still is rendered at the template's
            // exportImageFrameIndex with a total of 0.
            if (withFrameVars) {
                if (param.animated && recordAnimation) {
                    // 更新动画动画帧
                    builder.append(String.format("let exportImageFrameIndex = %s;\n", 0));
                    builder.append(String.format("let totalRecordFrame = %s;\n", count));
                } else {
                    builder.append(String.format("let exportImageFrameIndex = %s;\n", param.exportImageFrameIndex));
                    builder.append(String.format("let totalRecordFrame = %s;\n", 0));
                }
            }
            // 规则1：先声明参数
            for (P5JSTemplate.P5JSTemplateElement element : param.params) {
                if ("account".equals(element.paramName)
                        || "speed".equals(element.paramName)
                        || "repeatType".equals(element.paramName)
                        || "shapeType".equals(element.paramName)
                        || "size".equals(element.paramName)
                        || "density".equals(element.paramName)
                        || "nColors".equals(element.paramName)
                        || "border".equals(element.paramName)
                        || "rescale".equals(element.paramName)
                        || "rotateAngle".equals(element.paramName)
                        || "treeHeight".equals(element.paramName)
                        || "colorSeed".equals(element.paramName)
                        || "segment".equals(element.paramName)
                        || "margin".equals(element.paramName)) {
                    // int或Double型入参
                    builder.append(String.format("let %s = %s;\n", element.paramName, element.value));
                } else if ("bgColor".equals(element.paramName)
                        || "bgColor2".equals(element.paramName)
                        || "colorbg".equals(element.paramName)
                        || "colorbg2".equals(element.paramName)
                        || "strokeColor".equals(element.paramName)
                        || "shadowColor".equals(element.paramName)) {
                    // 颜色等作为单个参数传入
                    String realValue = String.valueOf(element.value);
                    builder.append(String.format("let %s = ", element.paramName));
                    builder.append(String.format("\"%s\";\n", realValue));
                } else if ("colors".equals(element.paramName)
                        || "paletteColors".equals(element.paramName)
                        || "color1".equals(element.paramName)
                        || "color2".equals(element.paramName)
                        || "colors0".equals(element.paramName)
                        || "colors1".equals(element.paramName)
                        || "colors2".equals(element.paramName)
                        || "colors3".equals(element.paramName)
                        || "colors4".equals(element.paramName)
                        || "colors5".equals(element.paramName)
                        || "colors6".equals(element.paramName)
                        || "colors7".equals(element.paramName)
                        || "colors11".equals(element.paramName)
                        || "colors12".equals(element.paramName)
                        || "colors21".equals(element.paramName)
                        || "colors22".equals(element.paramName)
                        || "colors31".equals(element.paramName)
                        || "colors32".equals(element.paramName)) {
                    // A color param whose value is not a List is skipped and gets no declaration.
                    if (element.value instanceof List) {
                        List<String> colors = (List<String>) element.value;
                        builder.append(String.format("let %s = [", element.paramName));
                        int index = 0;
                        for (String colorStr : colors) {
                            builder.append(String.format("\"%s\"", colorStr));
                            // A comma is written after every element except the last, so the array
                            // literal has no trailing comma.
                            if (index < colors.size() - 1) {
                                builder.append(",");
                                index++;
                            }
                        }
                        builder.append("];\n");
                    }
                }
            }
            String paramDeclare = builder.toString();
            // 缺失字段注入默认值
            if (!paramDeclare.contains("shapeType")) {
                paramDeclare = paramDeclare + "let shapeType = 1;\n";
            }
            if (!paramDeclare.contains("size")) {
                paramDeclare = paramDeclare + "let size = 1.0;\n";
            }
            // A blank line separates the declarations from the render code, and two trailing
            // newlines end the script.
            return paramDeclare + "\n" + renderCode + "\n\n";
        } else {
            return null;
        }
    }

    /**
     * Fixes the recorded frame count at 90; it takes effect only when withFrameVars and
     * recordAnimation are both true and the template is animated.
     */
    public String buildRenderScriptDefault(P5JSTemplate param, int renderScaleWidth, int renderScaleHeight, boolean withFrameVars, boolean recordAnimation) {
        return buildRenderScript(param, renderScaleWidth, renderScaleHeight, 90, withFrameVars, recordAnimation);
    }

    /**
     * Level 2 with durationSeconds 4 gives 120 frames; any other level with durationSeconds 4
     * gives 60.
     */
    public static int frameCount(int level, int durationSeconds) {
        return durationSeconds * ((2 == level) ? 30 : 15);
    }

}
