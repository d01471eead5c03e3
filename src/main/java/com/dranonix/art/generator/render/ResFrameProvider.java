/*
 * Supplies animation frames stored as one image file per frame, located through widget.getResPath,
 * along with the frame count, the duration and a mapping from time to frame based on
 * widget.animateFPS. Frames are decoded on demand with a pixel limit taken from the first frame.
 */
package com.dranonix.art.generator.render;

import android.graphics.Bitmap;

import com.dranonix.art.generator.bean.aiabatract.AiAbstractExportWidget;
import com.prilaren.common.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ResFrameProvider {

    private AiAbstractExportWidget widget;

    private int width = 0;
    private int height = 0;

    public ResFrameProvider(AiAbstractExportWidget widget) {
        this.widget = widget;

        // The size of the first frame limits the decoding of all frames.
        File stickerFile = new File(widget.getResPath(0));
        int[] size = {0, 0};
        try {
            size = BitmapUtil.getImageSize(stickerFile.getAbsolutePath(), 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If reading the size fails, both stay 0 and the limit later passed to decodeFileLimit is
        // 0.
        width = size[0];
        height = size[1];
    }

    public Bitmap getFrame(int index) {
        try {
            File file = new File(widget.getResPath(index));
            int maxSize = width * height;
            Bitmap bitmap = BitmapUtil.decodeFileLimit(file.getAbsolutePath(), maxSize);

            return bitmap;
        } catch (Exception e) {
            // Any decode failure surfaces as an unchecked exception to the caller.
            throw new RuntimeException(e);
        }
    }


    public long getDurationUs() {
        // Frame count divided by frames per second, in microseconds; e.g. 30 frames at 15 fps give
        // 2,000,000.
        return (long) ((double) (widget.resCount * 1.0F) / widget.animateFPS * 1E06);
    }


    public int getFrameCount() {
        return widget.resCount;
    }

    public long getId() {
        return widget.id;
    }

    // Loops the time over the animation and maps it to a frame index.
    public int getFrameIndexAt(long currentUs) {
        // With 30 frames at 15 fps the period is 66,666 µs; 2,100,000 wraps to 99,999, giving
        // frame 1, while exactly 2,000,000 gives 30 and the final modulo maps it to frame 0.
        long wrapUs = currentUs % (getDurationUs() + 1);
        long f = (long) ((TimeUnit.SECONDS.toMicros(1) * 1.0) / widget.animateFPS);
        return ((int) (wrapUs * 1f / f)) % widget.resCount;
    }

}
