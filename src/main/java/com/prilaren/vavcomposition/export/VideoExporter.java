/*
 * Each export runs on a new thread that calls run and then reports the result code to the
 * listener. run builds the AVC encoder with its input surface, an optional AAC encoder, the muxer
 * and an EGL context over that surface. It then steps through frame times, rendering, copying and
 * presenting each frame, draining the encoder and feeding audio up to the next frame's start. The
 * muxer track indices and end flags are fields shared by run and drain, reset at the start of each
 * run. cancel and release only set volatile flags, which the frame loop checks before each frame.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.prilaren.common.gl.EglCore;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.vavcomposition.audio.AudioSamples;

import java.io.File;
import java.nio.ByteBuffer;

import lib.gpu.base.filter.basic.CopyRenderer;

/**
 * Writes an MP4: the video callback renders each frame into a render target on the exporter's own
 * thread and EGL context, the frame is drawn onto an H.264 encoder's input surface, and the
 * encoded samples (with AAC audio when the config asks for audio and the audio input gives some)
 * go through a MediaMuxer into config.destPath. The listener hears progress per frame and, once,
 * the end: 1000 done, 1001 cancelled, 1006 failed. Draining at the end waits at most
 * DRAIN_LIMIT_MS, so an export always ends.
 */
public class VideoExporter {
    private static final String TAG = "VideoExporter";
    /**
     * Wait of 10 ms for each dequeue of a codec input or output buffer.
     */
    private static final long DEQUEUE_TIMEOUT_US = 10_000;
    /**
     * Per drain call, how long an end-of-stream drain keeps polling for the end flag.
     */
    private static final long DRAIN_LIMIT_MS = 2_000;
    /**
     * 16-bit PCM is two bytes per sample per channel; feedAudio uses this to turn queued bytes
     * into microseconds.
     */
    private static final int PCM_BYTES_PER_SAMPLE = 2;

    private VideoExportCallback video;
    private AudioInput audio;
    /**
     * volatile because cancel and release are called from other threads while the export thread
     * polls these flags.
     */
    private volatile boolean cancelled;
    private volatile boolean released;

    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder reports its output format and the track is added to the muxer;
     * drain writes samples only once it is 0 or more.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Tells drain whether the muxer must wait for an audio track before starting.
     */
    private boolean expectAudio;
    /**
     * MediaMuxer takes samples only after start, and start needs every expected track added first.
     */
    private boolean muxerStarted;
    /**
     * Set when the encoder gives out its end-of-stream buffer; drain does nothing more for that
     * encoder afterwards.
     */
    private boolean videoEnded;
    private boolean audioEnded;

    /**
     * Must run before export, because run calls the video callback without a null check; a null
     * audio input gives an export without sound.
     */
    public void init(VideoExportCallback video, AudioInput audio) {
        this.video = video;
        this.audio = audio;
    }

    /**
     * Starts the export on a new thread and returns at once.
     */
    public void export(ExportConfig config, ExportListener listener) {
        // A released exporter refuses new work, while a plain cancel does not, because cancelled
        // is reset just below.
        if (released) {
            throw new IllegalStateException("exporter released");
        }
        cancelled = false;
        new Thread(() -> {
            // Stays FAILED when run throws, so the listener still hears one end.
            int code = ExportResult.FAILED;
            try {
                code = run(config, listener);
            } catch (RuntimeException e) {
                Log.e(TAG, "export teardown failed", e);
            }
            // Only a successful export reports the file, as a file Uri built from destPath.
            Uri uri = code == ExportResult.SUCCESS ? Uri.fromFile(new File(config.destPath)) : null;
            listener.onExportFinished(config, new ExportResult(code), uri);
        }, TAG).start();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Cancels a running export; the exporter cannot be used again.
     */
    public void release() {
        cancelled = true;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Throws error unchecked: runtime exceptions and errors as they are, any other throwable
     * wrapped in a RuntimeException; it never returns normally.
     */
    public static void rethrow(Throwable error) {
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
        if (error instanceof Error) {
            throw (Error) error;
        }
        throw new RuntimeException(error);
    }

    /**
     * Returns the result code. The muxer fields are reset first because drain reads them, and
     * finally releases whatever was created.
     */
    private int run(ExportConfig config, ExportListener listener) {
        int width = config.vWidth;
        int height = config.vHeight;
        MediaCodec videoEncoder = null;
        MediaCodec audioEncoder = null;
        AudioSamples samples = null;
        EglCore eglCore = null;
        EGLSurface eglSurface = null;
        FramebufferPool pool = null;
        RenderTarget target = null;
        CopyRenderer copyRenderer = null;
        Surface inputSurface = null;
        // Set only once video.configure returns, so the callback is released only if it was
        // configured.
        boolean configured = false;
        int code = ExportResult.FAILED;
        muxer = null;
        videoTrack = -1;
        audioTrack = -1;
        muxerStarted = false;
        videoEnded = false;
        audioEnded = false;
        try {
            MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // COLOR_FormatSurface makes the encoder take its frames from the input surface created
            // below instead of from input buffers.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.vBitRate);
            videoFormat.setFloat(MediaFormat.KEY_FRAME_RATE, config.vFrameRate);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.vIFrameInterval);
            videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface has to be created between configure and start, as MediaCodec
            // requires.
            inputSurface = videoEncoder.createInputSurface();
            videoEncoder.start();

            if (config.hasAudio && audio != null) {
                samples = audio.openAudio();
            }
            // Audio is expected only when the config asks for it, an audio input exists and
            // openAudio returns a format; otherwise the muxer starts with the video track alone.
            expectAudio = samples != null;
            if (expectAudio) {
                MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                        samples.sampleRate, samples.channelCount);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.aBitRate);
                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.start();
            }

            muxer = new MediaMuxer(config.destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // The context is made current on this thread through a window surface over the
            // encoder's input surface, so each swapBuffers hands one frame to the encoder.
            eglCore = new EglCore((EglCore) null, EglCore.FLAG_RECORDABLE);
            eglSurface = eglCore.createWindowSurface(inputSurface);
            eglCore.makeCurrent(eglSurface);
            pool = new FramebufferPool();
            pool.initialize(32 * 1024 * 1024);
            target = pool.obtain(1, width, height, TAG);
            copyRenderer = new CopyRenderer();

            // Called with the export context current, so the callback can create its GL objects in
            // it.
            video.configure(eglCore, config, width, height);
            configured = true;

            long audioUs = 0;
            // Frame times come from the frame index rather than by adding a step, so rounding does
            // not pile up: at 30 fps frame 1 is at 33,333 us and frame 2 at 66,666 us. The loop
            // ends at the first time at or past durationUs, or on cancel.
            for (int frame = 0; !cancelled; frame++) {
                long timeUs = (long) (frame * 1_000_000.0 / config.vFrameRate);
                long nextUs = (long) ((frame + 1) * 1_000_000.0 / config.vFrameRate);
                if (timeUs >= config.durationUs) {
                    break;
                }
                video.onVideoFrame(config, target, timeUs);
                // Goes back to the default framebuffer, the encoder's input surface, and copies
                // the rendered target's color texture onto it at full size.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glViewport(0, 0, width, height);
                copyRenderer.draw(target.getColorAttachment().id());
                // EGL takes nanoseconds: a frame time of 33,333 us becomes 33,333,000 ns.
                eglCore.setPresentationTime(eglSurface, timeUs * 1000);
                eglCore.swapBuffers(eglSurface);
                // Drains without waiting for the end, so the encoder frees buffers for the next
                // frame.
                drain(videoEncoder, true, false);
                if (audioEncoder != null) {
                    // Audio is fed up to the next frame's start, capped at durationUs, which keeps
                    // the two tracks close; audioUs carries on from where the last feed stopped.
                    audioUs = feedAudio(audioEncoder, samples, config, audioUs, Math.min(nextUs, config.durationUs));
                    drain(audioEncoder, false, false);
                }
                // Reports the start time of the frame just written.
                listener.onExportProgress(timeUs, config.durationUs);
            }

            // A cancelled export skips the end-of-stream steps; finally still stops and releases
            // the muxer if it started.
            if (cancelled) {
                code = ExportResult.CANCELLED;
            } else {
                // A surface-input encoder is told its input has ended through the codec, not
                // through a flagged buffer.
                videoEncoder.signalEndOfInputStream();
                if (audioEncoder != null) {
                    // The audio end flag goes in an empty buffer timed at audioUs; when no input
                    // buffer frees up within the timeout, it is not queued and the audio drain
                    // stops at DRAIN_LIMIT_MS.
                    int index = audioEncoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
                    if (index >= 0) {
                        audioEncoder.queueInputBuffer(index, 0, 0, audioUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
                // With audio expected and no audio track yet, this drain returns once the video
                // track is added, because drain stops while its track waits for the muxer.
                drain(videoEncoder, true, true);
                if (audioEncoder != null) {
                    drain(audioEncoder, false, true);
                    // Video output held back until the audio track joined the muxer.
                    drain(videoEncoder, true, true);
                }
                // Reaching here without an exception counts as success only if the muxer started,
                // that is, every expected track reported its format.
                code = muxerStarted ? ExportResult.SUCCESS : ExportResult.FAILED;
            }
        } catch (Exception e) {
            Log.e(TAG, "export failed", e);
        } finally {
            // The callback's release() needs the export context current.
            if (configured) {
                try {
                    video.release();
                } catch (Exception e) {
                    Log.e(TAG, "video teardown", e);
                }
            }
            // The audio input is released only when openAudio returned a format; a null result
            // gets no release call.
            if (samples != null) {
                audio.release();
            }
            // The GL objects are freed while the export context is still current, before eglCore
            // is released below.
            if (pool != null) {
                if (target != null) {
                    pool.recycle(target);
                }
                pool.clear();
            }
            if (copyRenderer != null) {
                copyRenderer.release();
            }
            if (eglCore != null) {
                if (eglSurface != null) {
                    eglCore.releaseSurface(eglSurface);
                }
                eglCore.release();
            }
            // The video encoder is released before the input surface it created.
            releaseCodec(videoEncoder);
            if (inputSurface != null) {
                inputSurface.release();
            }
            releaseCodec(audioEncoder);
            if (muxer != null) {
                try {
                    // stop is called only on a started muxer; a failing stop or release turns the
                    // result into FAILED.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception e) {
                    Log.e(TAG, "muxer release", e);
                    code = ExportResult.FAILED;
                }
                muxer = null;
            }
        }
        return code;
    }

    /**
     * Queues PCM from fromUs up to untilUs; returns the time reached.
     */
    private long feedAudio(MediaCodec encoder, AudioSamples samples, ExportConfig config, long fromUs, long untilUs) {
        // Each free input buffer gets one fillAudioBuffer call at the current time. The loop stops
        // early when no buffer frees up within the timeout, and it returns the time reached so the
        // next call resumes there.
        long timeUs = fromUs;
        int[] realSize = new int[1];
        while (timeUs < untilUs) {
            int index = encoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
            if (index < 0) {
                break;
            }
            ByteBuffer buffer = encoder.getInputBuffer(index);
            buffer.clear();
            realSize[0] = 0;
            audio.fillAudioBuffer(config, buffer, realSize, timeUs);
            // The byte count is clipped to the buffer's capacity in case the input reports more
            // than fits.
            int size = Math.min(realSize[0], buffer.capacity());
            encoder.queueInputBuffer(index, 0, size, timeUs, 0);
            // An empty read still moves time on by a buffer's worth, so the loop ends.
            int bytes = size > 0 ? size : buffer.capacity();
            // At 44,100 Hz stereo, 4,096 bytes advance time by 4,096 * 1,000,000 / (2 * 2 *
            // 44,100) = 23,219 us; the long multiply keeps the product from overflowing.
            timeUs += bytes * 1_000_000L / (PCM_BYTES_PER_SAMPLE * samples.channelCount * samples.sampleRate);
        }
        return timeUs;
    }

    /**
     * Moves the encoder's output into the muxer. With endOfStream it keeps waiting for the end
     * flag, for at most DRAIN_LIMIT_MS.
     */
    private void drain(MediaCodec encoder, boolean isVideo, boolean endOfStream) {
        // Runs until this encoder's end flag is seen. It returns earlier when output is not ready
        // outside end of stream, when its track waits for the muxer, or when the end-of-stream
        // deadline passes.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long deadline = System.nanoTime() + DRAIN_LIMIT_MS * 1_000_000;
        while (!(isVideo ? videoEnded : audioEnded)) {
            if (endOfStream && System.nanoTime() > deadline) {
                return;
            }
            int track = isVideo ? videoTrack : audioTrack;
            // While this encoder's track is added but the muxer has not started, output stays in
            // the codec, because samples cannot be written yet.
            boolean waitingForMuxer = track >= 0 && !muxerStarted;
            int index = waitingForMuxer ? MediaCodec.INFO_TRY_AGAIN_LATER
                    : encoder.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Outside end of stream, no output means nothing more to move now; at end of
                // stream it keeps polling until the flag or the deadline.
                if (!endOfStream || waitingForMuxer) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder reports its output format before its first data buffer, and that
                // format becomes the muxer track.
                if (isVideo) {
                    videoTrack = muxer.addTrack(encoder.getOutputFormat());
                } else {
                    audioTrack = muxer.addTrack(encoder.getOutputFormat());
                }
                // The muxer starts when the video track exists and either the audio track exists
                // or no audio is expected, so whichever format arrives last starts it.
                if (videoTrack >= 0 && (audioTrack >= 0 || !expectAudio)) {
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Codec-config data is already in the output format given to addTrack, so it is
                // not written as a sample.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                // Only a non-empty buffer with a known track is written; anything else is released
                // unwritten.
                if (info.size > 0 && data != null && track >= 0) {
                    // Position and limit frame the valid bytes that the muxer reads.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (isVideo) {
                        videoEnded = true;
                    } else {
                        audioEnded = true;
                    }
                }
            }
        }
    }

    /**
     * A failing stop is logged so that release still runs.
     */
    private static void releaseCodec(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (Exception e) {
            Log.e(TAG, "codec stop", e);
        }
        codec.release();
    }
}
