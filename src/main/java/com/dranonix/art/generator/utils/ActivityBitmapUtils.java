/*
 * Combines an activity stack with bitmap helpers. registerActivityCallbacks feeds lifecycle events
 * into a list of soft references, newest last, which getTopActivity reads. showDialog polls for a
 * usable top activity, shows an ExitDialog, then shows another on each later resume through the
 * callback list. The bitmap methods decode files with EXIF rotation and sampling, scale, crop or
 * fit them to a target size, and save them by file extension. A click throttle and a translation
 * animation helper sit alongside.
 */
package com.dranonix.art.generator.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import android.media.ExifInterface;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.dialog.ExitDialog;
import com.prilaren.common.AppContext;
import com.prilaren.vavcomposition.export.AssetDescriptorProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * activity管理
 */
public class ActivityBitmapUtils {
    /**
     * Kept in creation order, so the last entry is the newest. It is created lazily and guarded by
     * the ActivityBitmapUtils.class monitor, which getTopActivity also holds as a static
     * synchronized method.
     */
    private static List<SoftReference<Activity>> activities;
    /**
     * Listeners run on every activity resume; tryShowDialog adds to this list only on the main
     * thread.
     */
    private static List<ActivityCallback> activityCallbacks;
    private static final long FAST_CLICK_DELAY_TIME = 400;// 快速点击的判定时长
    /**
     * Time of the last click isFastClick accepted; rejected clicks leave it unchanged.
     */
    private static long lastClickTime;

    /**
     * 添加到Activity管理器中
     */
    static void addActivity(Activity activity) {
        synchronized (ActivityBitmapUtils.class) {
            if (activities == null) {
                activities = new LinkedList<>();
            }
            activities.add(new SoftReference<>(activity));
        }
    }

    static void notifyActivityResumed(Activity activity) {
        if (activityCallbacks != null) {
            for (ActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResumed(activity);
            }
        }
    }

    /**
     * 从Activity管理器中移除
     */
    static void removeActivity(Activity activity) {
        synchronized (ActivityBitmapUtils.class) {
            // Every entry whose referent is this activity is removed. Entries already cleared by
            // the collector stay, and when one of them is last, getTopActivity returns null.
            if (activities != null && activity != null) {
                Iterator<SoftReference<Activity>> iterator = activities.iterator();
                while (iterator.hasNext()) {
                    SoftReference<Activity> ref = iterator.next();
                    if (ref != null) {
                        if (ref.get() == activity) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * 缩放图片
     * int w = 目标宽
     * int h = 目标高
     */
    public static Bitmap scaleBitmap(Bitmap oldBitmap, int w, int h, boolean recycle) {
        if (oldBitmap == null) {
            return null;
        }
        // Filtering is off. createScaledBitmap can return the same instance when no scaling is
        // needed, which is why the recycle below checks identity.
        Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, w, h, false);
        if (recycle && oldBitmap != newBitmap) {
            oldBitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 裁剪图片
     * Bitmap oldBitmap = 原图
     * int l = 图片x
     * int t = 图片y
     * int w = 裁剪后的宽
     * int h = 裁剪后的高
     * boolean recycle = 裁剪后是否销毁原bitmap
     */
    public static Bitmap cropBitmap(Bitmap oldBitmap, int l, int t, int w, int h, boolean recycle) {
        if (oldBitmap == null) {
            return null;
        }
        // Clamping keeps the region inside the source. For a 100-wide bitmap, l = -10 and w = 120
        // become l = 0, then w = 100. The origin is clamped first so the size check uses the final
        // origin.
        if (l < 0) {
            l = 0;
        }
        if (l + w > oldBitmap.getWidth()) {
            w = oldBitmap.getWidth() - l;
        }
        if (t < 0) {
            t = 0;
        }
        if (t + h > oldBitmap.getHeight()) {
            h = oldBitmap.getHeight() - t;
        }
        // Starts as the source, so if createBitmap throws, the caller gets the uncropped bitmap
        // back and it is not recycled.
        Bitmap bitmap = oldBitmap;
        try {
            bitmap = Bitmap.createBitmap(oldBitmap, l, t, w, h);
            if (oldBitmap != bitmap && recycle) {
                oldBitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtils.showToast(R.string.MemoryLimited);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 解码图片并按角度旋转,内存不足时增大采样率重试
     * String path 图片路径
     * BitmapFactory.Options options 图片属性
     * int rotation 角度
     */
    private static Bitmap decodeRotatedBitmap(String path, BitmapFactory.Options options, int rotation) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
            // Rotation applies only when it is not a multiple of 360. A null decode reaching
            // getWidth here throws into the generic catch and yields null.
            if (rotation % 360 != 0) {
                // 图片旋转
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Filtering smooths the rotated pixels; the decoded original is recycled once a
                // distinct rotated copy exists.
                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotateBitmap == null) {
                    rotateBitmap = bitmap;
                }
                if (bitmap != rotateBitmap) {
                    bitmap.recycle();
                }
                bitmap = rotateBitmap;
            }
        } catch (OutOfMemoryError e) {
            // Each OutOfMemoryError retries with inSampleSize one higher, e.g. 2 becomes 3. The
            // change is made on the caller's own options object.
            options.inSampleSize += 1;
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = decodeRotatedBitmap(path, options, rotation);
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * 加载缩放图bitmap
     * String path  图片路径
     * int w        目标宽
     * int h        目标高
     */
    public static Bitmap loadScaledBitmap(String path, int w, int h) {
        ImageScaleType scaleType = ImageScaleType.FIT_CENTER;
        // 初始化图片属性,只解码边界
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth/outHeight without allocating pixels. The flag is
        // cleared right after so the same options can do the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // 获取exif属性的角度
        int rotation = readExifRotation(path);
        if (rotation % 180 != 0) { // 如果旋转180的倍数结果一样,旋转90的情况下交换宽高
            int temp = options.outWidth;
            options.outWidth = options.outHeight;
            options.outHeight = temp;
        }
        // 限制图片最大加载尺寸
        while (w < App.screenWidth / 2 && h < App.usableHeight / 2) {
            w *= 2;
            h *= 2;
        }
        // One halving at most: a 3000×1000 request skips the loop and, since 3000 ≥ 2160, becomes
        // 1500×500.
        if (w >= App.screenWidth * 2 || h >= App.usableHeight * 2) {
            w /= 2;
            h /= 2;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Taking the smaller rounded ratio keeps the less oversized axis from being undersampled.
        // A 4000×3000 source against 800×1200 gives round(5.0)=5 and round(2.5)=3, so 3.
        if (height > h || width > w) {
            final int heightRatio = Math.round((float) height / (float) h);
            final int widthRatio = Math.round((float) width / (float) w);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        // One ratio can round to 0 when that axis is far below the target, e.g. width 100 against
        // 800 gives round(0.125)=0.
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = decodeRotatedBitmap(path, options, rotation);
        // A failed or empty decode yields null; an exact size match is returned untouched.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            bitmap = null;
        } else if (bitmap.getWidth() == w && bitmap.getHeight() == h) {
            // 尺寸已符合,无需缩放
        } else if (scaleType == ImageScaleType.FIT_XY) {
            bitmap = scaleBitmap(bitmap, w, h, true);
        } else {
            // scaleType is FIT_CENTER, so this uniform scale matches the larger-ratio side to the
            // target and keeps the other inside it, enlarging small images too. For 1600×1000 into
            // 800×1200, the ratios are 2 and 0.83, the scale is 0.5, and the result is 800×500.
            try {
                int currentWidth = bitmap.getWidth();
                int currentHeight = bitmap.getHeight();
                float xScale = 1.0f * currentWidth / w;
                float yScale = 1.0f * currentHeight / h;
                float scale = Math.max(xScale, yScale);
                scale = 1.0f / scale;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, currentWidth, currentHeight, matrix, true);
                if (bitmap != newBitmap) {
                    bitmap.recycle();
                }
                bitmap = newBitmap;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                ToastUtils.showToast(R.string.MemoryLimited);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取图片的尺寸信息
     */
    public static BitmapFactory.Options getBitmapOptions(String path, int sourceType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decoders only fill the out fields, so bitmap is
        // expected to stay null; the recycle below only guards a returned bitmap.
        Bitmap bitmap = null;
        // 0: 文件路径, 1: 通过资源提供者打开的流, 2: 资源id
        switch (sourceType) {
            case 0:
                bitmap = BitmapFactory.decodeFile(path, options);
                int rotation = readExifRotation(path);
                // Only file sources get the swap for 90 and 270 degree EXIF rotations, so their
                // size reads in displayed orientation.
                if (rotation % 180 != 0) {
                    int temp = options.outHeight;
                    options.outHeight = options.outWidth;
                    options.outWidth = temp;
                }
                break;

            case 1:
                InputStream is = AssetDescriptorProvider.instance.open(path);
                bitmap = BitmapFactory.decodeStream(is, null, options);
                break;
            case 2:
                // Type 2 passes a resource id as decimal text; non-numeric text makes parseInt
                // throw NumberFormatException to the caller.
                int id = Integer.parseInt(path);
                bitmap = BitmapFactory.decodeResource(App.appContext.getResources(), id, options);//推测Bitmap的大小
                break;
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Reset so the options can go straight into a full decode; any other sourceType returns
        // options with no decoded size.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * 适应屏幕做处理
     *
     * @param oldBitmap    图片
     * @param w            目标宽
     * @param h            目标高
     * @param scaleType    方案
     * @param recycle      是否销毁原图
     * @return Bitmap       图片
     */
    public static Bitmap fitBitmap(Bitmap oldBitmap, int w, int h, ImageScaleType scaleType, boolean recycle) {
        Bitmap newBitmap;
        // Null or empty bitmaps and exact size matches return unchanged, with no recycling; FIT_XY
        // stretches without keeping the aspect ratio.
        if (oldBitmap == null || oldBitmap.getWidth() <= 0 || oldBitmap.getHeight() <= 0) {
            return oldBitmap;
        } else if (oldBitmap.getWidth() == w && oldBitmap.getHeight() == h) {
            return oldBitmap;
        } else if (scaleType == ImageScaleType.FIT_XY) {
            return scaleBitmap(oldBitmap, w, h, recycle);
        }
        try {
            // 先缩放
            int currentWidth = oldBitmap.getWidth();
            int currentHeight = oldBitmap.getHeight();
            float xScale = 1.0f * currentWidth / w;
            float yScale = 1.0f * currentHeight / h;
            // FIT_CENTER takes the larger ratio so the whole image fits inside w×h; the crop modes
            // take the smaller so the image covers w×h. For 1000×500 into 400×400, the ratios are
            // 2.5 and 1.25: fitting gives scale 0.4 and 400×200, cropping gives scale 0.8 and
            // 800×400.
            float scale = scaleType.ordinal() == ImageScaleType.FIT_CENTER.ordinal() ? Math.max(xScale, yScale) : Math.min(xScale, yScale);
            scale = 1.0f / scale;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, currentWidth, currentHeight, matrix, true);
            if (recycle && oldBitmap != newBitmap) {
                oldBitmap.recycle();
            }

            // 再裁剪
            switch (scaleType) {
                case END_CROP: {
                    currentWidth = newBitmap.getWidth();
                    currentHeight = newBitmap.getHeight();
                    int newW = Math.min(currentWidth, w);
                    int newH = Math.min(currentHeight, h);
                    Bitmap cropBitmap = Bitmap.createBitmap(newBitmap, Math.max(0, currentWidth - newW), Math.max(0, currentHeight - newH), newW, newH);
                    if (newBitmap != cropBitmap) {
                        newBitmap.recycle();
                    }
                    return cropBitmap;
                }
                case START_CROP: {
                    currentWidth = newBitmap.getWidth();
                    currentHeight = newBitmap.getHeight();
                    int newW = Math.min(currentWidth, w);
                    int newH = Math.min(currentHeight, h);
                    Bitmap cropBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newW, newH);
                    if (newBitmap != cropBitmap) {
                        newBitmap.recycle();
                    }
                    return cropBitmap;
                }
                case CENTER_CROP: {
                    currentWidth = newBitmap.getWidth();
                    currentHeight = newBitmap.getHeight();
                    int newW = Math.min(currentWidth, w);
                    int newH = Math.min(currentHeight, h);
                    Bitmap cropBitmap = Bitmap.createBitmap(newBitmap, Math.max(0, (currentWidth - newW) / 2), Math.max(0, (currentHeight - newH) / 2), newW, newH);
                    if (newBitmap != cropBitmap) {
                        newBitmap.recycle();
                    }
                    return cropBitmap;
                }
                // FIT_CENTER lands here and gets the scaled bitmap uncut.
                default:
                    return newBitmap;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            ToastUtils.showToast(R.string.MemoryLimited);
            return oldBitmap;
        }catch (Exception e){

        }
        return oldBitmap;
    }

    /**
     * 获取管理器中的最上层的面板activity
     */
    public static synchronized Activity getTopActivity() {
        // Null when nothing is tracked or the newest reference was cleared; callers still check
        // finishing and destroyed state.
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        SoftReference<Activity> activitySR = activities.get(activities.size() - 1);
        Activity activity = null;
        if (activitySR != null) {
            activity = activitySR.get();
        }
        return activity;
    }

    public interface ActivityCallback {
        void onResumed(Activity activity);
    }

    public static void showDialog(){
        postTryShowDialog(0);
    }

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // A click within 400 ms of the last accepted one is fast and does not move the window.
        // With a click accepted at 1000 ms, taps at 1100 and 1300 return true; a tap at 1400
        // returns false and becomes the new reference.
        if (currentClickTime - lastClickTime < FAST_CLICK_DELAY_TIME) {
            //快速点击
            flag = true;
        } else {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }

    static void tryShowDialog(int currTimes) {
        Activity activity = getTopActivity();
        // With no usable activity yet, the next attempt is scheduled; postTryShowDialog gives up
        // after attempt 100.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            postTryShowDialog(currTimes + 1);
            return;
        }
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            new ExitDialog(activity).show();
        }
        // 之后每次有Activity恢复时再弹出
        ActivityCallback activityCallback = resumedActivity -> showDialogFor(resumedActivity);
        // Off the main thread the dialog is shown once and no resume callback is added.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (activityCallbacks == null) {
                activityCallbacks = new ArrayList<>(2);
            }
            activityCallbacks.add(activityCallback);
        }

    }

    /**
     * Must be given the Application before activities are created, or getTopActivity and the
     * resume callbacks cannot see them.
     */
    public static void registerActivityCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityBitmapUtils.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                notifyActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityBitmapUtils.removeActivity(activity);
            }
        });
    }

    private static void showDialogFor(Activity activity) {
        // Dialogs are shown only on an activity that is neither finishing nor destroyed.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            final ExitDialog dialog = new ExitDialog(activity);
            dialog.show();
        }

    }

    private static void postTryShowDialog(int currTimes) {
        // Attempts 0 through 100 run, 101 in all. The first runs at once and each later one 50 ms
        // after the last, about 5 seconds of waiting in total.
        if (currTimes > 100) {
            return;
        }
        ThreadUtils.postDelayed(() -> tryShowDialog(currTimes), currTimes > 0 ? 50 : 0);

    }

    // 获取图片方向角度
    public static int readExifRotation(String path) {
        try {
            ExifInterface reader = new ExifInterface(path);
            // Any other orientation, including mirrored ones and a missing tag, maps to 0, as does
            // any failure to read the file.
            int orientation = reader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Throwable ignore) {
        }
        return 0;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null-safe and skips recycled bitmaps, so repeated calls on one bitmap are harmless.
        if (bitmap == null) {
            return;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void animateTranslationY(View view, float start, float end, AnimatorListenerAdapter listener){
        // Runs for 200 ms; each frame TranslationYUpdater writes the value to the view, and
        // listener gets the start and end events.
        final ValueAnimator animation = ValueAnimator.ofFloat(start, end);
        animation.setDuration(200);
        animation.addUpdateListener(new TranslationYUpdater(view));
        animation.addListener(listener);
        animation.start();
    }

    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        // Null or recycled bitmaps are ignored silently.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Parent folders are created before the stream opens, so a path under a new folder can be
        // written.
        if(!dir.exists()){
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap.CompressFormat format;
            // jpg or jpeg gives JPEG, webp gives WEBP, and anything else gives PNG with alpha
            // enabled. PNG is lossless, so quality affects only JPEG and WEBP.
            switch (AppContext.getFileExtension(path)) {
                case "jpg":
                case "jpeg":
                    format = Bitmap.CompressFormat.JPEG;
                    break;
                case "webp":
                    format = Bitmap.CompressFormat.WEBP;
                    break;
                default:
                    bitmap.setHasAlpha(true);
                    format = Bitmap.CompressFormat.PNG;
                    break;
            }
            bitmap.compress(format, quality, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
