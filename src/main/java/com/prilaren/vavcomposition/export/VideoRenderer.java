/*
 * Renders a video source into export frames. It decodes the video into an external texture and
 * caches decoded frames as RGBA framebuffers in a sliding window ordered by time. configure sizes
 * the window from free heap memory, allocates the slots, sets the decoder up on a dedicated
 * HandlerThread and seeks to 0. Each onVideoFrame maps the export time through toSourceTime. If
 * the window covers that time it draws the matching cached frame; otherwise it refills the window
 * by decoding forward, seeking first when needed. Subclasses change only the time mapping, and
 * release frees the GL objects, the decoder and the thread.
 */
package com.prilaren.vavcomposition.export;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.function.Supplier;
import com.prilaren.common.gl.EglCore;
import com.prilaren.render.filter.AntiAliasFilter;
import com.prilaren.render.filter.ExternalAntiAliasFilter;
import com.prilaren.gl.texture.ExternalTexture;
import com.prilaren.gl.texture.FrameBuffer;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;
import com.prilaren.media.MediaMetadata;
import com.prilaren.media.MediaType;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoRenderer implements VideoExportCallback {

    /**
     * 因为需要外部纹理作为input,所以需要两个filter
     * 一个将外部纹理绘制到 RenderTarget
     * 一个将RenderTarget中的纹理绘制到给定 RenderTarget
     */
    private final ExternalAntiAliasFilter offscreenRenderer;
    private final AntiAliasFilter drawFilter;
    private final MediaMetadata mediaSource;
    private HandlerThread renderThread;

    // decode surface texture
    private final ExternalTexture outputSurface;
    // texture frame cache
    private final List<FrameSlot> frameSlots;
    /**
     * Number of slots in frameSlots, set in configure as heap headroom divided by the size of one
     * RGBA frame.
     */
    private int maxBufferSize;
    /**
     * How many leading entries of frameSlots hold decoded frames; later entries are spare slots
     * whose timeUs is reset to Long.MAX_VALUE.
     */
    private int frameCount;
    /**
     * Time of the first frame decoded after the seek to 0 in configure (0 if none); a later frame
     * with this time is flagged firstFrame.
     */
    private long lastTimeUs;
    private int width, height;
    private VideoDecoder decoder;

    /**
     * Monitor for frameAvailable; the fill loop waits on it while frameAvailable is true before
     * using the decoded image.
     */
    final int[] frameLock = new int[0];
    boolean frameAvailable;

    /**
     * Running totals of time spent refilling the cache and drawing from it, logged by release.
     */
    private long fillTimeMs;
    private long renderTimeMs;

    /**
     * Rejects null or non-video metadata with IllegalArgumentException; the filter programs are
     * set up later, in configure.
     */
    public VideoRenderer(MediaMetadata mmd) {
        if (mmd == null || mmd.mediaType != MediaType.VIDEO) {
            throw new IllegalArgumentException("mmd->" + mmd);
        }
        mediaSource = mmd;
        offscreenRenderer = new ExternalAntiAliasFilter();
        drawFilter = new AntiAliasFilter();
        outputSurface = new ExternalTexture();
        frameSlots = new LinkedList<>();
    }

    /**
     * Identity mapping from export time to source time; subclasses override it, for example to
     * play the source backwards.
     */
    protected long toSourceTime(long timeUs) {
        return timeUs;
    }

    /**
     * Orders slots by timeUs for the binary search; searchKey is reused as the probe, so no object
     * is allocated per frame.
     */
    private final Comparator<FrameSlot> timeComparator = (o1, o2) -> Long.compare(o1.timeUs, o2.timeUs);
    private final FrameSlot searchKey = new FrameSlot();

    /**
     * Draws the cached frame whose time equals sourceTimeUs, or else the nearest earlier one, and
     * falls back to slot 0 when every cached time is later. E.g. with times [0, 33333, 66666] and
     * target 50000, binarySearch returns -3, the insertion point is 2, and slot 1 (33333) is
     * drawn.
     */
    private void renderFrameAt(RenderTarget rt, long sourceTimeUs) {
        searchKey.timeUs = sourceTimeUs;
        int s = Collections.binarySearch(frameSlots, searchKey, timeComparator);
        int closeSlotIndex;
        if (s >= 0) {
            closeSlotIndex = s;
        } else {
            s = -s - 1;
            closeSlotIndex = s == 0 ? 0 : (s - 1);
        }

        FrameSlot closestSlot = frameSlots.get(closeSlotIndex);
        drawFilter.useProgram();
        drawFilter.bindTexture("inputImageTexture", closestSlot.framebuffer.getColorAttachment());
        drawFilter.prepareRender(rt);
        drawFilter.unuseProgram();
    }

    /**
     * Frees the filters, decoder and surface texture, then the framebuffer of each slot. It stops
     * the render thread with quitSafely so posted work still runs, then logs the total fill and
     * render time.
     */
    @Override
    public void release() {
        // release egl resources first
        offscreenRenderer.unuseProgram();
        offscreenRenderer.release();
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        outputSurface.release();
        drawFilter.unuseProgram();
        drawFilter.release();
        for (FrameSlot slot : frameSlots) {
            if (slot.framebuffer != null) {
                FrameBuffer.releaseFrameBuffer(slot.framebuffer);
                slot.framebuffer = null;
            }
            slot.reset();
        }
        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
        }

        {
            // Formats the summed milliseconds as a clock time in GMT so no time-zone offset is
            // added, e.g. 83500 ms prints as 00:01:23.500.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date d = new Date();

            d.setTime(fillTimeMs);
            String fillBeforeStr = sdf.format(d);

            d.setTime(renderTimeMs);
            String renderStr = sdf.format(d);
            Log.e("VideoRenderer", "DEBUG_TIME_OVERHEAD: fillBefore->" + fillBeforeStr + " renderFrameCostStr->" + renderStr);
        }
    }

    @Override
    public void configure(EglCore core, ExportConfig config, int outputWidth, int outputHeight) {
        // 最大缓存：按当前可用内存能容纳的帧数
        long memPer = outputWidth * outputHeight * 4;
        Runtime rt = Runtime.getRuntime();
        long total = rt.totalMemory();
        long free = rt.freeMemory();
        long used = total - free;
        // Headroom is the heap limit minus the memory in use, so heap not yet claimed from the
        // system also counts as available.
        long avai = rt.maxMemory() - used;
        maxBufferSize = (int) (avai / memPer);
        Log.e("VideoRenderer", "init: maxBufferSize->" + maxBufferSize + " memPer->" + memPer + " maxAvai->" + avai);
        frameSlots.clear();
        // assignFrameSlots throws unless the list is empty, hence the clear first.
        assignFrameSlots(frameSlots, maxBufferSize, FrameSlotFactory.FACTORY);

        offscreenRenderer.ensureProgram();
        offscreenRenderer.setViewport(0, 0, outputWidth, outputHeight);

        width = outputWidth;
        height = outputHeight;

        outputSurface.init(null);

        drawFilter.ensureProgram();
        drawFilter.setViewport(0, 0, outputWidth, outputHeight);
        try {
            decoder = new VideoDecoder(mediaSource);
            renderThread = new HandlerThread("VideoRenderer st");
            renderThread.start();
            Handler handler = new Handler(renderThread.getLooper());

            // decoder.init runs on the render thread while this thread waits on the latch; an
            // error caught there is rethrown here and wrapped in a RuntimeException below.
            CountDownLatch latch = new CountDownLatch(1);

            final Exception[] ex = {null};
            handler.post(() -> {
                try {
                    decoder.init(outputSurface.id());
                    latch.countDown();
                } catch (Exception e) {
                    Log.e("VideoRenderer", "init: ", e);
                    ex[0] = e;
                    latch.countDown();
                }
            });
            latch.await();
            if (ex[0] != null) {
                throw ex[0];
            }
            // 启动解码器并 seek 到 0，记录第一帧的时间
            decoder.start();
            // Seeking to 0 and decoding once records the first frame's time in lastTimeUs, which
            // is later used to mark firstFrame slots.
            decoder.seekTo(0);
            if (!decoder.decodeNextFrame()) {
                lastTimeUs = 0;
            } else {
                lastTimeUs = decoder.getCurrentTimeUs();
            }

            decoder.frameListener = new VideoDecoder.FrameAvailableListener() {
                private final AtomicInteger waitingCount = new AtomicInteger(0);
            };
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        fillTimeMs = 0;
        renderTimeMs = 0;
    }

    @Override
    public void onVideoFrame(ExportConfig config, RenderTarget rt, long timeUs) {
        final long sourceTimeUs = toSourceTime(timeUs);
        final boolean inRange;
        // A time is covered when it falls between the first and last cached frames, or lies beyond
        // an edge frame that is the true start or end of the stream; in that case the edge frame
        // is reused.
        if (frameCount <= 0) { // 空
            inRange = false;
        } else { // 非空
            if (sourceTimeUs >= frameSlots.get(0).timeUs // 大于窗口起始
                    && sourceTimeUs <= frameSlots.get(frameCount - 1).timeUs) { // 且小于窗口结束
                inRange = true;
            } else if (sourceTimeUs > frameSlots.get(frameCount - 1).timeUs // 大于窗口结束
                    && frameSlots.get(frameCount - 1).lastFrame) { // 且窗口最后一帧为最后一帧
                inRange = true;
            } else if (sourceTimeUs < frameSlots.get(0).timeUs //小于窗口起始
                    && frameSlots.get(0).firstFrame) { // 且窗口第一帧为第一帧
                inRange = true;
            } else {
                inRange = false;
            }
        }



        if (inRange) {
            long renderStart = System.currentTimeMillis();
            renderFrameAt(rt, sourceTimeUs);
            renderTimeMs = renderTimeMs + (System.currentTimeMillis() - renderStart);
            return;
        }

        long start = System.currentTimeMillis();

        // Keeps only the newest cached frame, moves it to slot 0 and resets the rest, so the new
        // window starts from it. E.g. with frameCount 5, slots 0 to 3 are reset, slot 4 swaps into
        // slot 0, and frameCount becomes 1.
        if (frameCount > 0) { // reset
            for (int i = 0; i < frameCount - 1; i++) {
                frameSlots.get(i).reset();
            }
            Collections.swap(frameSlots, 0, frameCount - 1);
            frameCount = 1;
        }

        // Seeks only when the target is at or behind the decoder position or beyond the duration;
        // otherwise decoding just carries on forward.
        if (sourceTimeUs <= decoder.getCurrentTimeUs()
                || sourceTimeUs > decoder.getDurationUs()) {
            decoder.seekTo(sourceTimeUs);
            // 向前回退 seek，直到解码器得到有效的帧时间
            if (decoder.getCurrentTimeUs() < 0){
                long tmpTime = sourceTimeUs;
                // When the seek gives no valid time, steps back 1 ms and seeks again, repeating
                // until the decoder reports a time or tmpTime drops below zero.
                while (tmpTime >= 0 && decoder.getCurrentTimeUs() < 0){
                    tmpTime = tmpTime - 1000;
                    decoder.seekTo(tmpTime);
                }
            }
        }

        // Decodes frames into slots one at a time until one reaches sourceTimeUs or the stream
        // ends. The end of the stream marks the newest slot as lastFrame; any other decode failure
        // throws.
        while (true) {
            boolean ret = decoder.decodeNextFrame();
            synchronized (frameLock) {
                while (frameAvailable) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        Log.e("VideoRenderer", "onFrameDecoded: ", e);
                        throw new RuntimeException(e);
                    }
                }
            }
            if (!ret) {
                if (decoder.isEndOfStream()) {
                    if (frameCount > 0) {
                        frameSlots.get(frameCount - 1).lastFrame = true;
                    }
                    break;
                }
                throw new RuntimeException();
            }
            final long frameSourceTimeUs = decoder.getCurrentTimeUs();

            decoder.surfaceTexture.updateTexImage();
            // 这里开始设置textureMatrix
            offscreenRenderer.getTextureMatrix().setFromSurfaceTexture(decoder.surfaceTexture);
            // When every slot is full, the oldest slot is reset and moved to the end for reuse, so
            // the window never holds more than maxBufferSize frames.
            if (frameCount >= maxBufferSize) { // move first to last
                FrameSlot recycledSlot = frameSlots.remove(0);
                recycledSlot.reset();
                frameSlots.add(recycledSlot);
                frameCount--;
            }
            FrameSlot frameSlot = frameSlots.get(frameCount);
            final int targetWidth = width;
            final int targetHeight = height;

            // 这里需要校验FB和output尺寸的一致性
            if (frameSlot.framebuffer == null || frameSlot.framebuffer.getWidth() != targetWidth || frameSlot.framebuffer.getHeight() != targetHeight) {

                if (frameSlot.framebuffer != null) {
                    FrameBuffer.releaseFrameBuffer(frameSlot.framebuffer);
                    frameSlot.framebuffer = null;
                }

                FrameBuffer fb;
                if (targetWidth > 0 && targetHeight > 0) {
                    fb = new FrameBuffer();
                    Texture2D colorTexture = new Texture2D();
                    if (!colorTexture.allocate(targetWidth, targetHeight, null,
                            GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)) {
                        Log.e("FrameBuffer", "createInstanceWithTexAttached: texture init fail");
                        fb = null;
                    } else if (fb.init()) {
                        fb.attachColor(colorTexture);
                    } else {
                        colorTexture.release();
                        Log.e("FrameBuffer", "createInstanceWithTexAttached: framebuffer init fail");
                        fb = null;
                    }
                } else {
                    Log.e("FrameBuffer", "createInstanceWithTexAttached: illegal args " + targetWidth + " " + targetHeight);
                    fb = null;
                }
                frameSlot.framebuffer = fb;
                if (fb == null || !fb.isInitialized()) {
                    throw new RuntimeException("???");
                }
            }
            // Copies the decoded external texture into the slot's framebuffer, using the texture
            // matrix taken from the surface texture above.
            offscreenRenderer.useProgram();
            offscreenRenderer.bindTexture("inputImageTexture", outputSurface);
            offscreenRenderer.prepareRender(frameSlot.framebuffer);
            offscreenRenderer.unuseProgram();
            frameSlot.timeUs = frameSourceTimeUs;
            // Marks the slot as the start of the stream when its time equals the first-frame time
            // recorded in configure.
            if (frameSourceTimeUs == lastTimeUs) {
                frameSlot.firstFrame = true;
            }
            frameCount++;

            // Stops at the first frame at or past the target, so renderFrameAt draws either that
            // frame or the one before it.
            if (frameSlot.timeUs >= sourceTimeUs) {
                break;
            }
        }
        fillTimeMs = fillTimeMs + (System.currentTimeMillis() - start);

        long renderBefore = System.currentTimeMillis();
        renderFrameAt(rt, sourceTimeUs);
        renderTimeMs = renderTimeMs + (System.currentTimeMillis() - renderBefore);
    }

    /**
     * Appends count new slots from factory to an empty list. A null or non-empty list, or a
     * negative count, throws IllegalArgumentException; a count of zero adds nothing.
     */
    private static void assignFrameSlots(List<FrameSlot> list, int count, Supplier factory) {
        if (list == null || !list.isEmpty() || count < 0) {
            throw new IllegalArgumentException(
                    "list->" + list + " count->" + count + " factory->" + factory
            );
        }
        for (int i = 0; i < count; i++) {
            list.add((FrameSlot) factory.get());
        }
    }

    /**
     * One cached decoded frame: its source time, its stream-edge flags and the framebuffer that
     * holds its pixels.
     */
    static class FrameSlot {
        long timeUs;
        boolean firstFrame;
        boolean lastFrame;
        FrameBuffer framebuffer;

        FrameSlot() {
            reset();
        }

        /**
         * Sets the time to Long.MAX_VALUE and clears both flags but keeps the framebuffer for
         * reuse, so an unused slot sorts after every real frame.
         */
        void reset() {
            timeUs = Long.MAX_VALUE;
            lastFrame = false;
            firstFrame = false;
        }

        @Override
        public String toString() {
            return "VFrame{" +
                    ", srcTimeUs=" + timeUs +
                    ", srcFirstFrame=" + firstFrame +
                    ", srcLastFrame=" + lastFrame +
                    '}';
        }
    }

}
