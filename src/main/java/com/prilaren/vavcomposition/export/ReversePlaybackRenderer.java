package com.prilaren.vavcomposition.export;

import com.prilaren.media.MediaMetadata;

public class ReversePlaybackRenderer extends VideoRenderer {

    private final long durationUs;

    // whole reverse
    ReversePlaybackRenderer(MediaMetadata mmd) {
        super(mmd);
        durationUs = mmd.durationS;
    }

    /**
     * Export time t maps to durationUs - t. With durationUs 5,000,000, t 1,000,000 gives source
     * 4,000,000.
     */
    @Override
    protected long toSourceTime(long timeUs) {
        // cause of the onVideoFrame is receiving an incremental timestamps,
        // we just need to use `current` value minus the `incremental` one,
        // with the video duration as start time, and it will return
        // the incremental time for reverse playback.
        return durationUs - timeUs;
    }
}
