package com.dranonix.art.generator.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * The guide's video player: a plain VideoView (path, prepared, completion and error listeners).
 */
public class VideoPlayerView extends VideoView {
    public VideoPlayerView(Context context) {
        super(context);
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener listener) {
        setOnPreparedListener(listener);
    }

    /** Plays a local video file. */
    public void playFile(String path) {
        setVideoPath(path);
    }
}
