/*
 * Builds a description of one media file (pixel size, aspect ratio, rotation, duration, frame rate
 * and whether it has audio) by probing it in a way chosen by its MediaType. Still images and GIFs
 * are measured through BitmapUtil. Videos are read with VideoExtractor first, then with the
 * platform MediaExtractor if that fails, and MediaMetadataRetriever then checks for audio. Audio
 * files use MediaMetadataRetriever, with MediaPlayer as the fallback for duration. The parsing
 * constructor fills local variables and copies them into the fields in a finally block, so any
 * Exception is logged and stored rather than thrown.
 */
package com.prilaren.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.image.ImageUtils;

import com.prilaren.common.AppContext;

import com.prilaren.common.BitmapUtil;

import com.prilaren.vavcomposition.videoextractor.VideoExtractor;

import java.util.Objects;

/**
 * 存储媒体文件的信息
 */
public final class MediaMetadata {
    /**
     * Set by the parsing constructor when probing throws, otherwise null; Jackson skips it when
     * serializing.
     */
    public
    @JsonIgnore
    Exception exception;// 解析失败时的异常

    public MediaType mediaType;
    public String filePath;
    /**
     * Source of filePath: the video branch accepts 0 (file path or content URI) and 1 (asset
     * name), and any other value ends in an exception recorded in exception.
     */
    public int fileFrom;

    public int width;
    public int height;
    //w/h
    public float aspect;
    /**
     * Degrees taken from EXIF for images, or from the "rotate" metadata or KEY_ROTATION for
     * videos; 0 when nothing is found.
     */
    public float rotDegree;
    /**
     * The parsing constructor always leaves this at 0.
     */
    public long beginS;
    /**
     * Despite the name, the branches that set it store microseconds: VideoExtractor's
     * getDurationUs, MediaFormat.KEY_DURATION, or milliseconds times 1000 for audio.
     */
    public long durationS;
    /**
     * Frames per second: 30 by default for video, derived from the placeholder duration for still
     * images, and left at 0 for GIF and audio.
     */
    public double frameRate;
    /**
     * Derived from frameRate once the type branch finishes; Long.MAX_VALUE when frameRate is zero.
     */
    public long frameIntervalUs;
    /**
     * Only the VIDEO and AUDIO branches set this, from the retriever's has-audio key.
     */
    public boolean hasAudio;

    /**
     * Leaves every field at its Java default, with no probing and no exception.
     */
    public MediaMetadata() {
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the path and its source, so two probes of the same file compare equal
        // even if their parsed values differ.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaMetadata that = (MediaMetadata) o;
        return fileFrom == that.fileFrom &&
                Objects.equals(filePath, that.filePath);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps equal instances in the same
        // hash bucket.
        return Objects.hash(filePath, fileFrom);
    }

    @Override
    public String toString() {
        return "MediaMetadata{" +
                "exception=" + exception +
                ", mediaType=" + mediaType +
                ", filePath='" + filePath + '\'' +
                ", fileFrom=" + fileFrom +
                ", w=" + width +
                ", h=" + height +
                ", aspect=" + aspect +
                ", rotDegree=" + rotDegree +
                ", beginS=" + beginS +
                ", durationS=" + durationS +
                ", frameRate=" + frameRate +
                ", frameIntervalUs=" + frameIntervalUs +
                '}';
    }

    public static final class UnsupportedTypeException extends Exception {
        public UnsupportedTypeException(MediaType mediaType) {
            // The message is just the enum constant's name, for example the name of a type not
            // handled by the switch below.
            super(mediaType.name());
        }
    }

    public MediaMetadata(final MediaType mediaType, final String filePath,
                         final String group, final int fileFrom) {
        // 不同的MediaType分配不同的变量, filePath本身也要用
        this.mediaType = mediaType;
        this.filePath = filePath;
        this.fileFrom = fileFrom;

        // Working copies of every parsed value; the finally block at the end writes them to the
        // fields, so a failure partway still publishes the values read so far.
        int w = 0;
        int h = 0;
        float aspect = 0f;
        float rotDegree = 0f;
        long beginS = 0L;
        long durationS = 0L;
        double frameRate = 0.0;
        long frameIntervalUs = 0L;
        boolean hasAudio = false;
        Exception ex = null;

        try {
            switch (mediaType) {
                case STATIC_IMAGE: {
                    int[] size = BitmapUtil.getImageSize(filePath, fileFrom);
                    w = size[0];
                    h = size[1];
                    // Float division, so a zero height gives Infinity or NaN rather than an
                    // exception.
                    aspect = w * 1.0f / h;

                    rotDegree = BitmapUtil.readExifRotation(filePath);

                    // 静态图片的时长取Integer.MAX_VALUE, 帧率由时长推算
                    durationS = Integer.MAX_VALUE;

                    // With durationS = 2147483647 µs (about 2147.48 s), this gives about 0.000466
                    // fps, which later turns into a frame interval of about 2147483647 µs.
                    frameRate = 1 / (durationS * 1.0 / 1000000);

                    break;
                }
                case GIF: {
                    // GIFs get only size and rotation; duration and frame rate stay 0, so
                    // frameIntervalUs becomes Long.MAX_VALUE.
                    int[] size = BitmapUtil.getImageSize(filePath, fileFrom);
                    w = size[0];
                    h = size[1];
                    aspect = w * 1.0f / h;

                    rotDegree = BitmapUtil.readExifRotation(filePath);
                    break;
                }
                case VIDEO:
                    // fileFrom: 0为文件路径或content uri, 1为assets
                    if (fileFrom == 1 || fileFrom == 0) {
                        // 使用自定义解码器
                        VideoExtractor videoExtractor = new VideoExtractor();
                        // 未读到帧率时默认30
                        double fps = 30;
                        // Kept outside the try so the finally can close the asset descriptor after
                        // the extractor is released.
                        AssetFileDescriptor videoAfd = null;

                        try {
                            if (fileFrom == 1) {
                                videoAfd = AppContext.context.getAssets().openFd(filePath);
                                videoExtractor.setDataSource(videoAfd.getFileDescriptor());
                            } else {
                                if (ImageUtils.isContentUri(filePath)) {
                                    videoExtractor.setDataSource(AppContext.context, Uri.parse(filePath));
                                } else {
                                    videoExtractor.setDataSource(filePath);
                                }
                            }
                            // Read before the width and height metadata; if either parseInt fails
                            // (for example when the key is missing), control jumps to the
                            // MediaExtractor fallback.
                            int[] whSort = videoExtractor.getSize();
                            w = Integer.parseInt(videoExtractor.extractMetadata("video_width"));
                            h = Integer.parseInt(videoExtractor.extractMetadata("video_height"));

                            // Rescales one side so the ratio matches whSort. Example: whSort {720,
                            // 1280} with w = 720 gives shortInLong 0.5625, and h becomes 720 /
                            // 0.5625 = 1280.
                            if (whSort != null && whSort[0] != 0 && whSort[1] != 0) {
                                float shortInLong = whSort[0] * 1f / whSort[1];
                                if (whSort[0] < whSort[1]) {
                                    //竖屏视频
                                    h = (int) (w / shortInLong);
                                } else {
                                    //横屏视频(并不参考rotate角度)
                                    w = (int) (h * shortInLong);
                                }
                            }

                            aspect = w * 1f / h;

                            String rotate = videoExtractor.extractMetadata("rotate");
                            if (!TextUtils.isEmpty(rotate)) {
                                rotDegree = Float.parseFloat(rotate);
                            }

                            // Duration from this path is in microseconds, as the method name
                            // states.
                            durationS = videoExtractor.getDurationUs();
                            String framerate = videoExtractor.extractMetadata("framerate");
                            if (!TextUtils.isEmpty(framerate)) {
                                fps = Double.parseDouble(framerate);
                            }

                        } catch (Exception ex1) {
                            // Any failure in the custom extractor, including a parse error, is
                            // only logged here, and every value is then read again from
                            // MediaExtractor.
                            Log.d("MediaMetadata", "MediaMetadata: ", ex1);

                            // 自定义解码器失败时改用系统MediaExtractor读取
                            MediaExtractor extractor = new MediaExtractor();
                            try {
                                if (fileFrom == 1) {
                                    AssetFileDescriptor afd = AppContext.context.getAssets().openFd(filePath);
                                    try {
                                        // Offset and length are passed so the extractor reads only
                                        // this asset's slice of the packed file.
                                        extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                    } finally {
                                        afd.close();
                                    }
                                } else {
                                    if (ImageUtils.isContentUri(filePath)) {
                                        ParcelFileDescriptor pfd = AppContext.context.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                                        // If the resolver returns null, no data source is set and
                                        // the track search below has nothing to select.
                                        if (pfd != null) {
                                            try {
                                                extractor.setDataSource(pfd.getFileDescriptor());
                                            } finally {
                                                pfd.close();
                                            }
                                        }
                                    } else {
                                        extractor.setDataSource(filePath);
                                    }
                                }
                                int trackIndex = -1;// Select the first video track we find, ignore the rest.
                                for (int i = 0; i < extractor.getTrackCount(); i++) {
                                    MediaFormat format = extractor.getTrackFormat(i);
                                    String mime = format.getString(MediaFormat.KEY_MIME);
                                    if (mime.startsWith("video")) {
                                        trackIndex = i;
                                        break;
                                    }
                                }
                                // Throwing here skips the retriever below, so the outer catch
                                // records the error and hasAudio stays false.
                                if (trackIndex < 0) {
                                    throw new Exception("No track found for video");
                                } else {
                                    extractor.selectTrack(trackIndex);
                                    MediaFormat format = extractor.getTrackFormat(trackIndex);

                                    w = format.getInteger(MediaFormat.KEY_WIDTH);
                                    h = format.getInteger(MediaFormat.KEY_HEIGHT);

                                    aspect = w * 1f / h;

                                    // KEY_ROTATION is only read on API 23 (M) and later; on older
                                    // devices rotDegree stays 0.
                                    if (format.containsKey(MediaFormat.KEY_ROTATION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        rotDegree = format.getInteger(MediaFormat.KEY_ROTATION);
                                    }

                                    durationS = format.getLong(MediaFormat.KEY_DURATION);

                                    // The frame rate may be stored as an int or a float;
                                    // getInteger throws ClassCastException for a float entry, so
                                    // the catch reads it as a float instead.
                                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                        try {
                                            fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                                        } catch (ClassCastException cce) {
                                            fps = format.getFloat(MediaFormat.KEY_FRAME_RATE);
                                        }
                                    }
                                }
                            } finally {
                                extractor.release();
                            }
                        } finally {
                            // Runs on both the success and fallback paths, so the custom extractor
                            // and the asset descriptor are always released.
                            videoExtractor.release();
                            if (videoAfd != null) {
                                videoAfd.close();
                            }
                        }
                        // Whichever extractor succeeded set fps; if neither found a frame rate,
                        // the default 30 stays.
                        frameRate = fps;

                        // A separate probe used only to learn whether the video has an audio
                        // track, after size and timing are already known.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            if (fileFrom == 1) {
                                AssetFileDescriptor afd = AppContext.context.getAssets().openFd(filePath);
                                try {
                                    retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                } finally {
                                    afd.close();
                                }
                            } else {
                                if (ImageUtils.isContentUri(filePath)) {
                                    ParcelFileDescriptor pfd = AppContext.context.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                                    if (pfd != null) {
                                        try {
                                            retriever.setDataSource(pfd.getFileDescriptor());
                                        } finally {
                                            pfd.close();
                                        }
                                    }
                                } else {
                                    retriever.setDataSource(filePath);
                                }
                            }
                            // Any value other than "yes" (case-insensitive), including null,
                            // counts as no audio.
                            hasAudio = "yes".equalsIgnoreCase(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                        } finally {
                            retriever.release();
                        }
                    } else {
                        // Any fileFrom other than 0 or 1 lands in the outer catch and leaves every
                        // video value at 0.
                        throw new RuntimeException("TODO " + fileFrom);
                    }
                    break;
                case AUDIO: {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        if (ImageUtils.isContentUri(filePath)) {
                            // Content URIs are opened through the resolver; a plain path is handed
                            // to the retriever directly.
                            AssetFileDescriptor afd = AppContext.context.getContentResolver().openAssetFileDescriptor(Uri.parse(filePath), "r");
                            if (afd != null) {
                                retriever.setDataSource(afd.getFileDescriptor());
                                afd.close();
                            }
                        } else {
                            retriever.setDataSource(filePath);
                        }
                        String hasAudioStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                        hasAudio = "yes".equalsIgnoreCase(hasAudioStr);
                        try {
                            // The retriever reports milliseconds; multiplying by 1000 stores
                            // microseconds. A missing key makes parseLong throw, which starts the
                            // MediaPlayer fallback.
                            durationS = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                        } catch (Exception ex1) {
                            Log.e("MediaMetadata", "MediaMetadata: ", ex1);

                            // 读不到时长时改用MediaPlayer获取
                            MediaPlayer player = new MediaPlayer();
                            try {
                                if (ImageUtils.isContentUri(filePath)) {
                                    ParcelFileDescriptor pfd = AppContext.context.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                                    if (pfd != null) {
                                        try {
                                            player.setDataSource(pfd.getFileDescriptor());
                                        } finally {
                                            pfd.close();
                                        }
                                    }
                                } else {
                                    player.setDataSource(filePath);
                                }
                                // prepare must finish before getDuration returns a real length.
                                player.prepare();
                                durationS = player.getDuration() * 1000L;//毫秒to微秒
                            } finally {
                                player.release();
                            }
                        }
                    } finally {
                        // Releases the retriever even if the MediaPlayer fallback throws; that
                        // exception then reaches the outer catch.
                        retriever.release();
                    }
                    break;
                }
                default:
                    // Caught by the outer catch like any other failure, so the constructor still
                    // returns and records it in exception.
                    throw new UnsupportedTypeException(mediaType);
            }

            // Treats a frame rate within 1e-7 of zero (GIF and audio) as having no frame interval,
            // which avoids dividing by zero.
            if (Math.abs(frameRate - 0.0) < 1E-7) {
                frameIntervalUs = Long.MAX_VALUE;
            } else {
                // Example: 30 fps gives (long)(1 / 30 * 1000000) = 33333 µs.
                frameIntervalUs = (long) (1.0 / frameRate * 1000_000);
            }
        } catch (Exception ex1) {
            ex = ex1;
            Log.e("MediaMetadata", "MediaMetadata: ", ex1);
        } finally {
            // Runs on success and failure alike, so the object is always fully assigned and
            // exception is null only when probing completed.
            this.exception = ex;

            this.width = w;
            this.height = h;
            this.aspect = aspect;
            this.rotDegree = rotDegree;
            this.beginS = beginS;
            this.durationS = durationS;
            this.frameRate = frameRate;
            this.frameIntervalUs = frameIntervalUs;
            this.hasAudio = hasAudio;
        }
    }
}
