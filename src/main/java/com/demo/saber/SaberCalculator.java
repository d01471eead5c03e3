/*
 * Runs a native contour routine over a pixel buffer and returns the coordinate pairs it produced,
 * minus any pair with a negative coordinate. The static initializer loads the native library when
 * the class is first initialized. filterContours then calls either the plain or the alpha variant
 * and compacts the result.
 */
package com.demo.saber;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 调用轮廓线计算算法
 *
 *
 */

public class SaberCalculator {

    static {
        // If the library cannot be found, class initialization fails and no method of this class
        // can be used.
        System.loadLibrary("fx3d");
    }

    public static float[] filterContours(ByteBuffer dataBuffer, int pointCount, int width, int height, boolean alpha) {
        // Holds pointCount x,y pairs, and the native call fills it in place.
        float[] data = new float[pointCount * 2];

        if (alpha) {
            nativeGetContoursAlpha(dataBuffer, width, height, data);
        } else {
            nativeGetContours(dataBuffer, width, height, data);
        }
        List<Float> filteredData = new ArrayList<>();
        for (int i = 0; i < data.length; i += 2) {
            // The whole pair is dropped when either coordinate is negative, so the output length
            // stays even. For example, [3,4,-1,5,6,7] becomes [3,4,6,7].
            if (data[i] < 0 || data[i + 1] < 0) {
                continue;
            }else{
                filteredData.add(data[i]);
                filteredData.add(data[i+1]);
            }
        }
        float[] d = new float[filteredData.size()];
        for (int i = 0; i < filteredData.size(); i++) {
            d[i] = filteredData.get(i);
        }
        return d;
    }

    private static native void nativeGetContours(ByteBuffer aRGBABuffer, int width, int height, float[] result);

    private static native void nativeGetContoursAlpha(ByteBuffer aRGBABuffer, int width, int height, float[] result);
}
