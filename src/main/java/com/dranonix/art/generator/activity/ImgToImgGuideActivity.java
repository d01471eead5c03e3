/*
 * Shows a guide screen for the image-to-image feature: a looping demo video, plus a button that
 * opens ImageToImageActivity and closes this screen. onCreate looks for the video file in the
 * resource directory. If the file is there, it builds the player after a 100 ms delay. Otherwise
 * it downloads the file through DownloadHelper, and onVideoDownloaded builds the same player once
 * the status is SUCCESS. Both paths fit the player to a fixed width-to-height ratio inside
 * videoContainer. Both check isDestroyed first, because the delayed or download callback can
 * arrive after the activity is gone.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.databinding.ActivityImgToImgGuideBinding;
import com.dranonix.art.generator.http.ParamEncoder;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadStatus;
import com.dranonix.art.generator.view.VideoPlayerView;

import java.io.File;

public class ImgToImgGuideActivity extends AppCompatActivity {

    ActivityImgToImgGuideBinding binding;
    private VideoPlayerView videoView;

    /**
     * Calling finish after the start removes this guide from the back stack, so Back from the
     * image-to-image screen does not return here.
     */
    private void navigateToImageToImage() {
        ImageToImageActivity.start(this);
        finish();
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, ImgToImgGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityImgToImgGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnBack.setOnClickListener(v -> onBackPressed());

        binding.btnTry.setOnClickListener(v -> navigateToImageToImage());

        // The same path is both the existence check and the download target, so a completed
        // download is found directly on the next launch.
        String filepath = AppDirectories.getInstance().getResDir() + "img to img.mp4";
        if (new File(filepath).exists()) {
            // The container sizes are read inside a 100 ms delayed task rather than directly in
            // onCreate, where the container has not been laid out yet and reports 0 for both
            // sizes.
            ThreadUtils.postDelayed(() -> {
                if (isDestroyed()) {
                    return;
                }
                videoView = new VideoPlayerView(ImgToImgGuideActivity.this);

                // Fit the video's aspect ratio inside the container
                float viewRatio = binding.videoContainer.getWidth() * 1.0f / binding.videoContainer.getHeight();
                int realWidth = binding.videoContainer.getWidth();
                // 0.7995227 is used as width divided by height. An 800x1200 container has ratio
                // 0.667, below it, so the player keeps width 800 and gets height (int)(800 /
                // 0.7995227) = 1000. A 1000x1000 container is relatively wider, so the height
                // stays 1000 and the width becomes 799.
                int realHeight = (int) (realWidth / 0.7995227f);
                if (viewRatio > 0.7995227f) {
                    realHeight = binding.videoContainer.getHeight();
                    realWidth = (int) (realHeight * 0.7995227f);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                binding.videoContainer.addView(videoView, layoutParams);
                videoView.setPreparedListener(mp -> {
                    // Looping is set before start, so the demo replays without any further calls.
                    mp.setLooping(true);
                    mp.start();
                });
                videoView.playFile(filepath);
            }, 100);
        } else {
            // The download is started from ThreadUtils.execute, and the encoded URL is passed as
            // both of the first two arguments of download. Every progress callback is forwarded,
            // and the status filter is left to onVideoDownloaded.
            ThreadUtils.execute(() -> {
                String url = ParamEncoder.encode("other_res" + File.separator + "img to img.mp4");
                DownloadHelper.getInstance().download(url, url, filepath, (url1, current, total, status) -> {
                    onVideoDownloaded(filepath, url1, current, total, status);
                });
            });
        }
    }

    /**
     * Ignores every callback whose status is not SUCCESS, so progress or failure reports create no
     * player. On success it repeats the delayed sizing and playback from onCreate, with the same
     * 100 ms delay and isDestroyed check.
     */
    public void onVideoDownloaded(String filepath, String url, long current, long total, DownloadStatus status) {
        if (status != DownloadStatus.SUCCESS) {
            return;
        }

        ThreadUtils.postDelayed(() -> {
            if (isDestroyed()) {
                return;
            }
            videoView = new VideoPlayerView(ImgToImgGuideActivity.this);

            // Fit the video's aspect ratio inside the container
            float viewRatio = binding.videoContainer.getWidth() * 1.0f / binding.videoContainer.getHeight();
            int realWidth = binding.videoContainer.getWidth();
            int realHeight = (int) (realWidth / 0.7995227f);
            if (viewRatio > 0.7995227f) {
                realHeight = binding.videoContainer.getHeight();
                realWidth = (int) (realHeight * 0.7995227f);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            binding.videoContainer.addView(videoView, layoutParams);
            videoView.setPreparedListener(mp -> {
                mp.setLooping(true);
                mp.start();
            });
            videoView.playFile(filepath);
        }, 100);
    }
}
