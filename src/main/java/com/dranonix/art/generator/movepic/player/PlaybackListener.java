package com.dranonix.art.generator.movepic.player;

/**
 * Hears a MovePicPlayer, on the main thread. onPlayProgress comes once, when playback reaches the
 * end of the range it was given; onSeekProgress after each seek. Times are in microseconds.
 */
public interface PlaybackListener {

    void onPlayProgress(long playbackPosUs, long playbackDurationUs);

    void onSeekProgress(long seekPosUs);
}
