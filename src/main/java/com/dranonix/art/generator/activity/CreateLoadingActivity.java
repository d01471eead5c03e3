/*
 * Shows a loading screen while an artwork is generated, then hands the result to
 * ArtWorkPreviewActivity. onCreate starts startGeneration on a background thread, which checks the
 * network (skipped in the splash flow), blocks until ArtBlockManager finishes loading, and counts
 * the use in preferences. Then it either builds a generative project through AiCreateManager on
 * this screen's SurfaceView or, after a two-second wait, picks a random P5JSTemplate. Failure of
 * either source closes or backs out of the screen.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.binding.CreateLoadingBinding;
import com.dranonix.art.generator.manager.AiCreateManager;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.prefs.SpManager;

import pelvavel.ArtBlockManager;
import app.image.ImageUtils;
import app.text.StringUtils;

import java.util.concurrent.CountDownLatch;

public class CreateLoadingActivity extends AppCompatActivity {
    private CreateLoadingBinding binding;
    private boolean fromSplash;

    /**
     * Blocks on a latch and sleeps, so it must not run on the main thread; onCreate starts it
     * through ThreadUtils.execute.
     */
    public void startGeneration() {
        boolean isNetworkAvailable = ImageUtils.isNetworkAvailable(this);
        // Without a network the screen shows an error and closes, except in the splash flow, which
        // goes on.
        if (!isNetworkAvailable && !fromSplash) {
            ThreadUtils.postDelayed(() -> {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                ToastUtils.showText(getString(R.string.Network_error));
                finish();
            }, 0);
            return;
        }
        // await returns once ArtBlockManager calls back. Its second callback closes this screen,
        // and nothing is generated then.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array so the failure callback can set a flag the waiting thread reads
        // after await.
        boolean[] failed = {false};
        ArtBlockManager.getInstance().load(countDownLatch::countDown, () -> {
            failed[0] = true;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                finish();
            });
            // Counted down after the finish is scheduled, so await returns and the failed check
            // ends the run.
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (failed[0]) {
            return;
        }
        // use ai create 统计
        int value = SpManager.getInstance().getDefaultSp().getInt("useAiCreateCountKey", 0);
        SpManager.getInstance().getDefaultSp().putInt("useAiCreateCountKey", value + 1);
        if (!fromSplash) {
            int createCount = SpManager.getInstance().getDefaultSp().getInt("SP_AI_CREATE_COUNT", 0);
            SpManager.getInstance().getDefaultSp().putInt("SP_AI_CREATE_COUNT", createCount + 1);
        }
        // 随机算法是否使用p5js tip: p5js使用概率/百分比
        int theAlgorithm = RandomUtils.randomInt(1, 100);
        // Forcing 0 when SP_HIDE_P5JS is set always selects the generative branch, so p5js
        // templates are never chosen then.
        if (SpManager.getInstance().getDefaultSp().getBoolean("SP_HIDE_P5JS", false)) {
            theAlgorithm = 0;
        }
        // Random values up to 50 choose generative art; higher ones choose a p5js template.
        if (theAlgorithm <= 50) {
            Runnable onSuccess = () -> runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Intent intent = new Intent(CreateLoadingActivity.this, ArtWorkPreviewActivity.class);
                // ArtWorkPreviewActivity compares this ID with AiCreateManager's current project
                // again and closes on a mismatch.
                intent.putExtra("GENERATE_PROJECT_ID", AiCreateManager.getInstance().getCurrentProject().projectID);
                intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
                startActivity(intent);
                finish();
            });
            Runnable onFailed = () -> runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                onBackPressed();
            });
            // Generation draws into this screen's SurfaceView, and only the chosen callback moves
            // on: success opens the preview and failure backs out.
            AiCreateManager.getInstance().createGenerativeProject(this, binding.surfaceView, onSuccess, onFailed);
        } else {
            // The p5js path has no live drawing, so the surface is swapped for the background
            // image on the UI thread.
            runOnUiThread(() -> {
                binding.bgImage.setVisibility(View.VISIBLE);
                binding.surfaceView.setVisibility(View.GONE);
            });
            P5JSTemplate template = P5JSTemplateManager.getInstance().pickRandomTemplate();
            try {
                // Keeps the loading screen up for two seconds on the background thread before the
                // preview opens.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ThreadUtils.postDelayed(() -> {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // No template available means there is nothing to preview, so the screen backs
                // out.
                if (template == null) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(CreateLoadingActivity.this, ArtWorkPreviewActivity.class);
                    intent.putExtra("p5JSTemplate", template);
                    intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
                    startActivity(intent);
                    finish();
                }
            }, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CreateLoadingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fromSplash = getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);
        if (fromSplash) {
            binding.btnBack.setVisibility(View.INVISIBLE);
        }
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        StringUtils.setupAnimation(animation);
        binding.loadingImage.startAnimation(animation);
        binding.btnBack.setOnClickListener(v -> {
            EventTracker.logPlusPageLoadingBack();
            onBackPressed();
        });

        // Generation starts as soon as the layout and loading animation are set up.
        ThreadUtils.execute(this::startGeneration);
    }
}
