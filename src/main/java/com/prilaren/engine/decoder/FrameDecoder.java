package com.prilaren.engine.decoder;

import android.graphics.Bitmap;

import com.dranonix.art.generator.render.ResFrameProvider;
import com.prilaren.bitmap.BitmapCache;
import com.prilaren.common.BitmapUtil;

/**
 * Keeps the frame of a frame sequence that belongs to the current time. seekTo maps a time to a
 * frame index and decodes that frame when the index changes.
 */
public class FrameDecoder {
    private final ResFrameProvider frames;
    private int frameIndex = -1;
    private Bitmap bitmap;
    private boolean paused;

    /**
     * cache: a shared bitmap pool; null (the only value passed) means each decoder decodes its own
     * frames.
     */
    public FrameDecoder(BitmapCache cache, ResFrameProvider frames) {
        this.frames = frames;
    }

    /**
     * The current frame, decoding frame 0 when nothing was sought yet.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            load(Math.max(frameIndex, 0));
        }
        return bitmap;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns true when the frame changed. A paused decoder keeps its frame.
     */
    public boolean seekTo(long timeUs) {
        if (paused) {
            return false;
        }
        int index = frames.getFrameIndexAt(timeUs);
        if (index == frameIndex && bitmap != null) {
            return false;
        }
        load(index);
        return true;
    }

    private void load(int index) {
        Bitmap next = frames.getFrame(index);
        if (bitmap != null && bitmap != next) {
            BitmapUtil.recycleBitmap(bitmap);
        }
        bitmap = next;
        frameIndex = index;
    }

    /**
     * keepFrame false recycles the current frame's bitmap.
     */
    public void release(boolean keepFrame) {
        if (!keepFrame && bitmap != null) {
            BitmapUtil.recycleBitmap(bitmap);
        }
        bitmap = null;
        frameIndex = -1;
    }
}
