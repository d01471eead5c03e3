package lib.segment.core;

import java.nio.ByteBuffer;

/**
 * Holds the last subject mask made by the segmentation model (one byte per pixel) and the
 * subject's region, for the move-picture renderer.
 */
public class SegmentCache {
    private static final SegmentCache instance = new SegmentCache();

    private boolean enabled;
    private ByteBuffer buffer;
    private int[] region;

    public static SegmentCache getInstance() {
        return instance;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public synchronized void setRegion(int[] region) {
        this.region = region;
    }

    public synchronized void clear() {
        enabled = false;
        buffer = null;
        region = null;
    }
}
