package com.dranonix.art.generator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * The lexicon's tap clock and the crop screen's picture cutting.
 */
public class ClickUtils {

    private static long lastWithinClickTime;

    /** A tap within the given time of the last accepted one (a clock of its own); else accepts it. */
    public static boolean isClickedWithin(long millis) {
        long now = System.currentTimeMillis();
        if (now - lastWithinClickTime < millis) {
            return true;
        }
        lastWithinClickTime = now;
        return false;
    }

    /**
     * The part rect (pixels of the picture as displayed, EXIF rotation applied) of the picture at
     * path, at most maxSize on its longer side; null if the picture can't be read.
     */
    public static Bitmap decodeCroppedBitmap(String path, int maxSize, CropRect rect) {
        BitmapFactory.Options bounds = ActivityBitmapUtils.getBitmapOptions(path, 0);
        int imageW = bounds.outWidth;
        int imageH = bounds.outHeight;
        int rotation = ActivityBitmapUtils.readExifRotation(path);
        int x = Math.max(0, Math.round(rect.x));
        int y = Math.max(0, Math.round(rect.y));
        int w = Math.min(Math.round(rect.width), imageW - x);
        int h = Math.min(Math.round(rect.height), imageH - y);
        if (w <= 0 || h <= 0) {
            return null;
        }
        float ratio = Math.min(1f, maxSize / (float) Math.max(w, h));
        int outW = Math.max(1, Math.round(w * ratio));
        int outH = Math.max(1, Math.round(h * ratio));
        // Read no larger than needed: the sample keeps the part at least the output's size.
        int sample = 1;
        while (w / (sample * 2) >= outW && h / (sample * 2) >= outH) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (rotation % 360 != 0) {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        float fx = bitmap.getWidth() / (float) imageW;
        float fy = bitmap.getHeight() / (float) imageH;
        int left = Math.min(bitmap.getWidth() - 1, Math.round(x * fx));
        int top = Math.min(bitmap.getHeight() - 1, Math.round(y * fy));
        int partW = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(w * fx)));
        int partH = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(h * fy)));
        Bitmap part = Bitmap.createBitmap(bitmap, left, top, partW, partH);
        Bitmap result = Bitmap.createScaledBitmap(part, outW, outH, true);
        if (part != bitmap) {
            bitmap.recycle();
        }
        if (result != part) {
            part.recycle();
        }
        return result;
    }
}
