/*
 * Wraps one MediaMetadataRetriever, pointed at a file descriptor, content Uri or path, and maps a
 * few string keys to its metadata constants, turning size and duration into numbers. A data source
 * must be set before any read.
 */
package com.prilaren.vavcomposition.videoextractor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.FileDescriptor;

/**
 * Reads a video's metadata through the platform's MediaMetadataRetriever. extractMetadata takes
 * the keys "video_width", "video_height", "rotate" and "framerate".
 */
public class VideoExtractor {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(FileDescriptor fd) {
        retriever.setDataSource(fd);
    }

    public void setDataSource(Context context, Uri uri) {
        retriever.setDataSource(context, uri);
    }

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    /**
     * Width and height of the frames, or null when unknown.
     */
    public int[] getSize() {
        String width = extractMetadata("video_width");
        String height = extractMetadata("video_height");
        if (width == null || height == null) {
            return null;
        }
        // Both values must be present or the result is null; parseInt throws NumberFormatException
        // on a non-numeric value.
        return new int[]{Integer.parseInt(width), Integer.parseInt(height)};
    }

    public String extractMetadata(String key) {
        switch (key) {
            case "video_width":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            case "video_height":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            case "rotate":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            case "framerate":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            // An unknown key gives null, while a null key makes the string switch throw
            // NullPointerException.
            default:
                return null;
        }
    }

    /**
     * Duration in microseconds, 0 when unknown.
     */
    public long getDurationUs() {
        String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The retriever reports milliseconds, so "1500" becomes 1,500,000 microseconds.
        return ms == null ? 0 : Long.parseLong(ms) * 1000;
    }

    public void release() {
        // Any exception from release is dropped, so teardown does not fail here.
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
