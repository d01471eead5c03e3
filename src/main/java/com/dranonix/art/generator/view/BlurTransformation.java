/*
 * Blurs a bitmap Glide has loaded in two passes over its ARGB pixels: rows are averaged into a
 * scratch array, then that array is averaged column by column back into the first one, and the
 * result goes into a bitmap taken from Glide's pool. The radius feeds the cache key, equals and
 * hashCode, so different radii get separate cache entries.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Glide transformation that blurs the loaded image: each pixel becomes the average of the pixels
 * within radius of it, across and then down (a box blur, in plain Java, for any radius).
 */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        int[] across = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass reads height lines of width consecutive pixels; the second reads width
        // lines that start one pixel apart, stepping one row at a time.
        blurLines(pixels, across, height, width, width, 1);
        blurLines(across, pixels, width, height, 1, width);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs lines of length pixels; line n starts at n * lineStride and its pixels are step apart.
     */
    private void blurLines(int[] src, int[] dst, int lines, int length, int lineStride, int step) {
        // sum holds running totals of alpha, red, green and blue, and in sum[4] the count of
        // pixels in the window, so edge pixels average over fewer neighbours.
        long[] sum = new long[5];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            Arrays.fill(sum, 0);
            // This seeds the window for pixel 0 with pixels 0 to radius, cut off at the end of the
            // line.
            for (int i = 0; i <= Math.min(radius, length - 1); i++) {
                add(sum, src[base + i * step], 1);
            }
            for (int i = 0; i < length; i++) {
                long n = sum[4];
                dst[base + i * step] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16
                        | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                // After pixel i is written, the window slides: pixel i - radius leaves and pixel i
                // + radius + 1 enters. With radius 1, pixel 0 averages pixels 0 to 1 and pixel 1
                // averages pixels 0 to 2.
                if (i - radius >= 0) {
                    add(sum, src[base + (i - radius) * step], -1);
                }
                if (i + radius + 1 < length) {
                    add(sum, src[base + (i + radius + 1) * step], 1);
                }
            }
        }
    }

    private static void add(long[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
        sum[4] += sign;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("BlurTransformation" + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 * BlurTransformation.class.hashCode() + radius;
    }
}
