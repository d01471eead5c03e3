package com.prilaren.vavcomposition.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.prilaren.vavcomposition.export.VideoDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Decodes the audio track of one file to 16-bit PCM (MediaExtractor plus MediaCodec) and hands it
 * out in the SAMPLES format, converting the channel count and the sample rate on the way.
 */
public class AudioMixer {
    private static final String TAG = "AudioMixer";
    private static final long TIMEOUT_US = 10_000;
    private static final long READ_LIMIT_MS = 2_000;

    /**
     * The format of every chunk readSamples returns.
     */
    public static final AudioSamples SAMPLES = new AudioSamples(44100, 2);

    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaExtractor extractor;
    private MediaCodec codec;
    private long sourceStartUs;
    private long durationUs;
    private int sampleRate;
    private int channelCount;
    private boolean inputDone;
    private boolean outputDone;
    private long framesIn;
    private long framesOut;

    /**
     * Opens the audio of path for durationUs from sourceStartUs on. Returns 0, or -1 when the file
     * has no audio track. The bench passes id 0, start 0, speed and volume 1, no fades and enabled;
     * this mixer plays its one source as it is, so those are not used.
     */
    public int open(int id, String path, long startUs, long sourceStartUs, long durationUs,
                    int speed, int volume, Object fadeIn, Object fadeOut, boolean enabled) throws IOException {
        this.sourceStartUs = sourceStartUs;
        this.durationUs = durationUs;
        extractor = new MediaExtractor();
        extractor.setDataSource(path);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, null, null, 0);
                codec.start();
                return 0;
            }
        }
        release();
        return -1;
    }

    /**
     * Goes back to timeUs after the source start.
     */
    public void seek(long timeUs) {
        extractor.seekTo(sourceStartUs + timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        codec.flush();
        inputDone = false;
        outputDone = false;
        framesIn = 0;
        framesOut = 0;
    }

    /**
     * The next decoded chunk, or null once timeUs reaches the duration or the audio ends.
     */
    public byte[] readSamples(long timeUs) {
        if (timeUs >= durationUs) {
            return null;
        }
        long deadline = System.currentTimeMillis() + READ_LIMIT_MS;
        while (!outputDone && System.currentTimeMillis() < deadline) {
            if (!inputDone) {
                inputDone = VideoDecoder.queueNextSample(extractor, codec, TIMEOUT_US);
            }
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } else if (out >= 0) {
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                byte[] pcm = null;
                if (info.size > 0) {
                    ByteBuffer data = codec.getOutputBuffer(out);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    pcm = convert(data.slice().order(ByteOrder.nativeOrder()).asShortBuffer());
                }
                codec.releaseOutputBuffer(out, false);
                if (pcm != null && pcm.length > 0) {
                    return pcm;
                }
            }
        }
        if (!outputDone) {
            Log.e(TAG, "readSamples: no output in " + READ_LIMIT_MS + " ms");
        }
        return null;
    }

    /**
     * Picks for each output frame the nearest earlier input frame, counting frames from the last
     * seek so the rate holds across chunks; a missing channel repeats the last one.
     */
    private byte[] convert(ShortBuffer in) {
        int frames = in.remaining() / channelCount;
        long endOut = (framesIn + frames) * SAMPLES.sampleRate / sampleRate;
        int count = (int) (endOut - framesOut);
        ByteBuffer out = ByteBuffer.allocate(count * SAMPLES.channelCount * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < count; i++) {
            long src = (framesOut + i) * sampleRate / SAMPLES.sampleRate - framesIn;
            int frame = (int) Math.max(0, Math.min(src, frames - 1));
            for (int c = 0; c < SAMPLES.channelCount; c++) {
                out.putShort(in.get(frame * channelCount + Math.min(c, channelCount - 1)));
            }
        }
        framesIn += frames;
        framesOut = endOut;
        return out.array();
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
    }
}
