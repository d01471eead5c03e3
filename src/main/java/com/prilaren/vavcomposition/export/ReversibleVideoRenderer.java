/*
 * Builds an exporter that pairs reversed-time video from ReversePlaybackRenderer with a
 * VideoAudioSource for the same media.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.media.MediaMetadata;

public class ReversibleVideoRenderer extends VideoExporter {
    public ReversibleVideoRenderer(MediaMetadata mmd) {
        VideoExportCallback videoRenderer = new ReversePlaybackRenderer(mmd);
        VideoAudioSource audioRenderer = new VideoAudioSource(mmd);
        init(videoRenderer, audioRenderer);
    }
}
