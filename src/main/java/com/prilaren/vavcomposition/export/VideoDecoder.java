package com.prilaren.vavcomposition.export;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.prilaren.media.MediaMetadata;

import java.io.IOException;

/**
 * Decodes the video track of a file, one frame at a time, onto a SurfaceTexture (MediaExtractor
 * plus MediaCodec). init must run on a thread whose looper stays free: the texture's
 * frame-available callbacks arrive there while the decoding thread waits for them.
 */
public class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    private static final long TIMEOUT_US = 10_000;
    /**
     * Longest wait for the codec to give out a frame, and for a frame to reach the texture.
     */
    private static final long OUTPUT_LIMIT_MS = 2_000;
    private static final long FRAME_WAIT_MS = 500;

    /**
     * Set by VideoRenderer; the decoder itself waits for each frame to reach the texture.
     */
    public interface FrameAvailableListener {
    }

    public SurfaceTexture surfaceTexture;
    public FrameAvailableListener frameListener;

    private final MediaMetadata source;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private final Object frameLock = new Object();
    private boolean frameArrived;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private Surface surface;
    private boolean inputDone;
    private boolean outputDone;
    private long currentTimeUs = -1;
    private long durationUs;

    public VideoDecoder(MediaMetadata source) {
        this.source = source;
    }

    public void init(int texId) throws IOException {
        surfaceTexture = new SurfaceTexture(texId);
        surfaceTexture.setOnFrameAvailableListener(st -> {
            synchronized (frameLock) {
                frameArrived = true;
                frameLock.notifyAll();
            }
        });
        surface = new Surface(surfaceTexture);
        extractor = new MediaExtractor();
        extractor.setDataSource(source.filePath);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                durationUs = format.containsKey(MediaFormat.KEY_DURATION)
                        ? format.getLong(MediaFormat.KEY_DURATION) : source.durationS;
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, surface, null, 0);
                return;
            }
        }
        throw new IOException("no video track in " + source.filePath);
    }

    public void start() {
        codec.start();
    }

    /**
     * Goes to the sync frame at or before timeUs. The current time becomes that frame's time, or
     * -1 when there is none.
     */
    public void seekTo(long timeUs) {
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        codec.flush();
        inputDone = false;
        outputDone = false;
        currentTimeUs = extractor.getSampleTime();
    }

    /**
     * Hands the extractor's next sample to the codec when it has a free input buffer; true once the
     * end of the stream has been queued instead.
     */
    public static boolean queueNextSample(MediaExtractor extractor, MediaCodec codec, long timeoutUs) {
        int in = codec.dequeueInputBuffer(timeoutUs);
        if (in < 0) {
            return false;
        }
        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
        if (size < 0) {
            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
        extractor.advance();
        return false;
    }

    /**
     * Decodes the next frame onto the texture and waits until it is there. Returns false at the
     * end of the stream, or when the codec gives out nothing within OUTPUT_LIMIT_MS.
     */
    public boolean decodeNextFrame() {
        long deadline = System.currentTimeMillis() + OUTPUT_LIMIT_MS;
        while (!outputDone) {
            if (!inputDone) {
                inputDone = VideoDecoder.queueNextSample(extractor, codec, TIMEOUT_US);
            }
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                boolean render = info.size > 0;
                synchronized (frameLock) {
                    frameArrived = false;
                }
                codec.releaseOutputBuffer(out, render);
                if (render) {
                    currentTimeUs = info.presentationTimeUs;
                    awaitFrame();
                    return true;
                }
            } else if (System.currentTimeMillis() > deadline) {
                Log.e(TAG, "decodeNextFrame: no output in " + OUTPUT_LIMIT_MS + " ms");
                return false;
            }
        }
        return false;
    }

    private void awaitFrame() {
        long end = System.currentTimeMillis() + FRAME_WAIT_MS;
        synchronized (frameLock) {
            while (!frameArrived) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    Log.w(TAG, "awaitFrame: frame not on the texture after " + FRAME_WAIT_MS + " ms");
                    return;
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public boolean isEndOfStream() {
        return outputDone;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                Log.e(TAG, "codec stop", e);
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
