package com.dranonix.art.generator.movepic.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.prilaren.common.BitmapUtil;

/**
 * Plain stand-in for the move-picture preview player. The real one is a GL engine that warps the
 * picture along the arrows, keeps anchors and frozen areas still and lays the effect's layers on
 * top; that would outgrow every caller here. This one shows the still source picture (when the
 * player view is an ImageView) and runs the playback clock: playRange plays for the range's
 * length divided by the speed and then reports the end once through onPlayProgress.
 */
public class MovePicPlayer {
    private final View playerView;
    private final MovePicDataManager dataManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackListener playbackListener;

    private volatile boolean playing;
    private volatile boolean released;
    private long rangeStartUs;
    private long rangeEndUs;
    private long positionUs;
    private long playStartMs;
    private String shownPath;

    private final Runnable endOfRange = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            playing = false;
            positionUs = rangeEndUs;
            if (playbackListener != null) {
                playbackListener.onPlayProgress(rangeEndUs, rangeEndUs - rangeStartUs);
            }
        }
    };

    public MovePicPlayer(View playerView, MovePicDataManager dataManager) {
        this.playerView = playerView;
        this.dataManager = dataManager;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Redraws the current frame: the source picture, decoded again only when the source changed.
     * Main thread.
     */
    public void refresh() {
        if (released || !(playerView instanceof ImageView)) {
            return;
        }
        String path = dataManager.getSourcePath();
        if (path == null || path.equals(shownPath)) {
            return;
        }
        Bitmap bitmap = BitmapUtil.decodeFileLimit(path, 1920 * 1080);
        if (bitmap != null) {
            ((ImageView) playerView).setImageBitmap(bitmap);
            shownPath = path;
        }
    }

    /**
     * Takes the chosen effect off the preview before it changes. The stand-in draws no effect
     * layers, so there is nothing to take off.
     */
    public void detachEffect() {
    }

    /**
     * Puts the (newly) chosen effect on the preview: redraws it.
     */
    public void attachEffect() {
        refresh();
    }

    public void playRange(long startUs, long endUs) {
        if (released) {
            return;
        }
        handler.removeCallbacks(endOfRange);
        rangeStartUs = startUs;
        rangeEndUs = endUs;
        positionUs = startUs;
        playStartMs = SystemClock.uptimeMillis();
        playing = true;
        refresh();
        float speed = dataManager.getSpeed() > 0 ? dataManager.getSpeed() : 1f;
        handler.postDelayed(endOfRange, (long) ((endUs - startUs) / 1000 / speed));
    }

    public void pause() {
        handler.removeCallbacks(endOfRange);
        if (playing) {
            float speed = dataManager.getSpeed() > 0 ? dataManager.getSpeed() : 1f;
            long elapsedUs = (long) ((SystemClock.uptimeMillis() - playStartMs) * 1000 * speed);
            positionUs = Math.min(rangeEndUs, rangeStartUs + elapsedUs);
        }
        playing = false;
    }

    public void seekTo(long timeUs) {
        if (released) {
            return;
        }
        positionUs = timeUs;
        refresh();
        if (playbackListener != null) {
            playbackListener.onSeekProgress(timeUs);
        }
    }

    /**
     * Stops the clock for good; any thread. The shown picture stays on the view.
     */
    public void release(boolean clearView) {
        released = true;
        playing = false;
        handler.removeCallbacks(endOfRange);
    }
}
