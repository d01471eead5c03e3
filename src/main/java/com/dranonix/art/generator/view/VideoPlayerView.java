package com.dranonix.art.generator.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * The guide's video player: a plain VideoView (path, prepared, completion and error listeners).
 */
public class VideoPlayerView extends VideoView {
    public VideoPlayerView(Context context) {
        super(context);
    }
}
