// Stand-in for the native subject-segmentation library (com.prilaren.jni.segment), which is not in
// the repo, and for its model file ("cutout" res-pack), which can't be had. Every entry point
// throws an Exception (not UnsatisfiedLinkError), so the editor's catch ends the cutout and the
// subject mask stays empty.
package com.prilaren.jni.segment;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class SegmentHelper {

    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("segmentation model not available");
    }

    public static long nativeCreateSegModel(int modelType, byte[] model) {
        throw unavailable();
    }

    public static void nativeApplySegModel3(long model, byte[] src, int width, int height, int pixelFormat,
                                            ByteBuffer mask, int maskWidth, int maskHeight, int[] region) {
        throw unavailable();
    }

    public static void nativeApplySegModel(long model, byte[] src, int width, int height, int pixelFormat,
                                           Bitmap mask, int maskWidth, int maskHeight, int[] region, boolean alpha) {
        throw unavailable();
    }

    public static void nativeDestroySegModel(long model) {
        throw unavailable();
    }
}
