package lib.segment.core.image;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Image helpers for the segmentation input.
 */
public class ImageUtils {
    private static final AtomicInteger ids = new AtomicInteger();

    /**
     * The bitmap's pixels in a heap buffer (so array() works), positioned at 0.
     */
    public static ByteBuffer toBuffer(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        buffer.rewind();
        return buffer;
    }

    /**
     * A new id, unique in this process.
     */
    public static int nextId() {
        return ids.incrementAndGet();
    }
}
