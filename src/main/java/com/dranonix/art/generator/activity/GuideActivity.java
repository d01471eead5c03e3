/*
 * Plays an intro video and then steps through three guide screens before opening VipActivity.
 * onCreate decodes the bitmaps on a new thread. loadBitmaps then posts setupViews, which builds
 * the ParticleView, three hidden groups (each a text image plus a button image) and a video view
 * sized to a 0.5625 width-to-height ratio. On completion, fadeOutVideo fades the video and passes
 * control to GuideVideoFadeListener. In each step, startFadeIn slides the text up, animateIn
 * brings in its button, and tapping the button hides that group and starts the next one. A video
 * error skips to VipActivity; onDestroy releases the particle view and recycles each decoded
 * bitmap.
 */
package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.binding.GuideBinding;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.VideoPlayerView;
import com.dranonix.art.generator.view.ParticleView;
import com.prilaren.common.BitmapUtil;

public class GuideActivity extends AppCompatActivity {
    private GuideBinding binding;
    /**
     * Created in setupViews, so it is still null if the activity is destroyed first; onDestroy
     * checks for that.
     */
    ParticleView animationView;

    VideoPlayerView videoView;

    /**
     * Written by loadBitmaps on the thread started in onCreate and read afterwards by setupViews.
     * splashPt3Bitmap is not passed to the ParticleView constructor; the second step hands it over
     * through setParticleBitmaps.
     */
    private Bitmap splashBgBitmap;
    private Bitmap splashPt1Bitmap;
    private Bitmap splashPt2Bitmap;
    private Bitmap splashPt3Bitmap;
    private Bitmap splashText1Bitmap;
    private Bitmap splashText2Bitmap;
    private Bitmap splashText3Bitmap;
    private Bitmap buttonBitmap;

    /**
     * image1/image2, image3/image4 and image5/image6 are the text and button of steps one, two and
     * three. onStepClick tells the steps apart by comparing the tapped button against these
     * references.
     */
    ImageView image1;
    ImageView image2;

    private FrameLayout group2;
    private ImageView image3;
    private ImageView image4;

    private FrameLayout group3;
    private ImageView image5;
    private ImageView image6;

    FrameLayout group1;

    /**
     * Resting positions captured at the start of each slide. They are shared across steps and
     * overwritten by each new startFadeIn or animateIn.
     */
    private float startY;
    private float originalY;

    /**
     * Makes animateIn start only once per startFadeIn; it is reset at the start of each call.
     */
    private boolean animated = false;

    /**
     * Over 500 ms, fades the text in and slides it up from 250 dp below its resting Y. With an
     * eased value of 0.6, alpha is 0.6 and the text sits 250 dp × 0.4 = 100 dp low.
     */
    static void startFadeIn(final GuideActivity activity, final View group, final View textView, final View buttonView) {
        // Captured before any frame runs, because each frame sets Y from this base; reading the
        // current Y per frame would stack offsets.
        activity.startY = textView.getY();
        activity.animated = false;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            float v = (Float) animation.getAnimatedValue();
            // Once the text is partly in, start bringing in the button
            if (buttonView != null && v > 0.2f && !activity.animated) {
                activity.animateIn(group, buttonView);
                activity.animated = true;
            }
            // Easing is applied after the button check, so the 0.2 threshold is on raw time. At
            // raw 0.2, easeOutCircle gives sqrt(1 − 0.64) = 0.6.
            v = activity.easeOutCircle(v);
            textView.setAlpha(v);
            textView.setY(activity.startY + DisplayUtils.dp2px(250) * (1.0f - v));
        });
        animator.addListener(new GuideStepAnimatorListener(activity, group, textView));
        animator.start();

    }

    public static void start(final Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    /**
     * Slides and fades the button in the same way as the text. On start it makes the group and
     * button visible, since setupViews left them INVISIBLE. On end it starts the particles and
     * only then attaches the click listener, so a tap during the slide does nothing.
     */
    private void animateIn(View group, View buttonView) {
        this.originalY = buttonView.getY();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            final float easedProgress = this.easeOutCircle((Float) animation.getAnimatedValue());
            buttonView.setAlpha(easedProgress);
            buttonView.setY(this.originalY + DisplayUtils.dp2px(250) * (1.0f - easedProgress));
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                GuideActivity.this.animationView.startParticles();
                buttonView.setOnClickListener(v -> onStepClick(buttonView, v));
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                group.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.VISIBLE);
            }

            // Identifies the step by the button's reference. Each branch hides the current group,
            // invalidates the particle view and queues the next startFadeIn through runAfterDraw.
            public void onStepClick(View button, View clicked) {
                if (button == GuideActivity.this.image2 ) {
                    GuideActivity.this.group1.setVisibility(View.GONE); // Hide the group containing images

                    GuideActivity.this.animationView.invalidate();
                    GuideActivity.this.animationView.runAfterDraw(() -> {
                        startFadeIn(GuideActivity.this, GuideActivity.this.group2, GuideActivity.this.image3, GuideActivity.this.image4);
                        // Step two swaps the particle bitmaps to splashPt3Bitmap and
                        // splashText2Bitmap; step three keeps whatever is set then.
                        GuideActivity.this.animationView.setParticleBitmaps(GuideActivity.this.splashPt3Bitmap, GuideActivity.this.splashText2Bitmap);
                    });

                } else if (button == GuideActivity.this.image4) {
                    GuideActivity.this.group2.setVisibility(View.GONE); // Hide the group containing images

                    GuideActivity.this.animationView.invalidate();
                    GuideActivity.this.animationView.runAfterDraw(() -> startFadeIn(GuideActivity.this, GuideActivity.this.group3, GuideActivity.this.image5, GuideActivity.this.image6));
                }
                else if (button == GuideActivity.this.image6) {

                    // The third button ends the guide. VipActivity opens with 0, and finish
                    // removes this activity.
                    VipActivity.start(GuideActivity.this,0);
                    GuideActivity.this.finish();
                }
            }
        });
        animator.start();

    }

    /**
     * Maps x in [0, 1] to sqrt(1 − (x − 1)²): 0 gives 0, 1 gives 1, and 0.5 gives about 0.866, so
     * motion is fast early and slow at the end.
     */
    public float easeOutCircle(float x) {
        return (float) Math.sqrt(1 - Math.pow(x - 1, 2));
    }

    /**
     * Maps x to 1 − (1 − x)⁴; for example 0.5 gives 1 − 0.0625 = 0.9375.
     */
    public float easeOutQuart(float x) {
        return (float) (1 - Math.pow(1 - x, 4));
    }

    /**
     * Over 800 ms, lowers the video's alpha by 1 minus the eased progress. At progress 0.5, alpha
     * is 1 − 0.9375 = 0.0625, so most of the fade happens early.
     */
    public void fadeOutVideo(MediaPlayer mediaPlayer) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            final float progress = (Float) animation.getAnimatedValue();
            // The first frame at progress 0 is skipped, which leaves the alpha untouched.
            if (progress == 0.0f) {
                return;
            }
            final float easedProgress = this.easeOutQuart(progress);
            videoView.setAlpha(1.0f - easedProgress);    // Gradually reduce alpha
        });
        animator.addListener(new GuideVideoFadeListener(this));
        animator.start();
    }

    /**
     * Any playback error skips the remaining guide and goes straight to VipActivity.
     */
    public boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        VipActivity.start(this,0);
        GuideActivity.this.finish();
        return false;
    }

    public void setupViews() {

        // Runs after a delay, so the activity may already be finishing or destroyed; building
        // views then is skipped.
        if (this.isDestroyed() || this.isFinishing())
            return;


        animationView = new ParticleView(this, splashBgBitmap, splashPt1Bitmap, splashPt2Bitmap, splashText1Bitmap, splashText2Bitmap, buttonBitmap);
        binding.particleContainer.addView(animationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Positions come from the container's measured size. The subtractions use integer division
        // before conversion: if dp2px(135) gives 405 and the width is 1080, image2X = 540 − 202 =
        // 338.
        final int screenWidth = binding.particleContainer.getWidth();
        final int screenHeight = binding.particleContainer.getHeight();

        final float image2X = screenWidth / 2 - DisplayUtils.dp2px(135) / 2;
        // The button's top sits 59 dp above the container's bottom edge, and the text's top sits
        // 68 dp above the button's top.
        final float image2Y = screenHeight - DisplayUtils.dp2px(59);

        final float image1X = screenWidth / 2 - DisplayUtils.dp2px(250) / 2;  // Centered horizontally
        final float image1Y = image2Y - DisplayUtils.dp2px(68); // Position above image2

        // All three groups are built the same way with the same positions and button bitmap; only
        // the text bitmap differs.
        this.group1 = new FrameLayout(this);
        this.image1 = new ImageView(this);
        this.image2 = new ImageView(this);
        final ViewGroup.LayoutParams groupLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(DisplayUtils.dp2px(250), DisplayUtils.dp2px(38));
        final ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(DisplayUtils.dp2px(135), DisplayUtils.dp2px(29));

        image1.setX(image1X);
        image1.setY(image1Y);
        image2.setX(image2X);
        image2.setY(image2Y);

        image1.setImageBitmap(splashText1Bitmap);
        image2.setImageBitmap(buttonBitmap);
        image1.setScaleType(ImageView.ScaleType.FIT_XY);
        image2.setScaleType(ImageView.ScaleType.FIT_XY);

        // Added after animationView, so under the usual ViewGroup draw order each group draws on
        // top of the particles.
        binding.particleContainer.addView(group1, groupLayout);
        group1.addView(image1, params1);
        group1.addView(image2, params2);


        this.group2 = new FrameLayout(this);
        this.image3 = new ImageView(this);
        this.image4 = new ImageView(this);

        final ViewGroup.LayoutParams group2Layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(DisplayUtils.dp2px(250), DisplayUtils.dp2px(38));
        final ViewGroup.LayoutParams params4 = new ViewGroup.LayoutParams(DisplayUtils.dp2px(135), DisplayUtils.dp2px(29));

        image3.setX(image1X);
        image3.setY(image1Y);
        image4.setX(image2X);
        image4.setY(image2Y);

        image3.setImageBitmap(splashText2Bitmap);
        image4.setImageBitmap(buttonBitmap);
        image3.setScaleType(ImageView.ScaleType.FIT_XY);
        image4.setScaleType(ImageView.ScaleType.FIT_XY);

        binding.particleContainer.addView(group2, group2Layout);
        group2.addView(image3, params3);
        group2.addView(image4, params4);

        this.group3 = new FrameLayout(this);
        this.image5 = new ImageView(this);
        this.image6 = new ImageView(this);

        final ViewGroup.LayoutParams group3Layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ViewGroup.LayoutParams params5 = new ViewGroup.LayoutParams(DisplayUtils.dp2px(250), DisplayUtils.dp2px(38));
        final ViewGroup.LayoutParams params6 = new ViewGroup.LayoutParams(DisplayUtils.dp2px(135), DisplayUtils.dp2px(29));

        image5.setX(image1X);
        image5.setY(image1Y);
        image6.setX(image2X);
        image6.setY(image2Y);

        image5.setImageBitmap(splashText3Bitmap);
        image6.setImageBitmap(buttonBitmap);
        image5.setScaleType(ImageView.ScaleType.FIT_XY);
        image6.setScaleType(ImageView.ScaleType.FIT_XY);

        binding.particleContainer.addView(group3, group3Layout);
        group3.addView(image5, params5);
        group3.addView(image6, params6);

        // Every guide view starts hidden; animateIn reveals a group and its button when that
        // button's slide begins.
        image1.setVisibility(View.INVISIBLE);
        image2.setVisibility(View.INVISIBLE);
        image3.setVisibility(View.INVISIBLE);
        image4.setVisibility(View.INVISIBLE);
        image5.setVisibility(View.INVISIBLE);
        image6.setVisibility(View.INVISIBLE);
        group1.setVisibility(View.INVISIBLE);
        group2.setVisibility(View.INVISIBLE);
        group3.setVisibility(View.INVISIBLE);
        animationView.setVisibility(View.INVISIBLE);


        this.videoView = new VideoPlayerView(this);
        // 0.5625 is 9/16 as width over height. A narrower container fits the video to its height;
        // otherwise the video fits the full width.
        float aspectRatio = binding.videoContainer.getWidth() * 1.0f / binding.videoContainer.getHeight();

        final int newWidth = binding.videoContainer.getWidth();
        int newHeight = (int) (newWidth / .5625f);  // Default to maintaining full width

        // If the aspect ratio is less than 0.5625, adjust to match the height instead
        if (aspectRatio < .5625f) {
            newHeight = binding.videoContainer.getHeight();
            // For a 1080 × 2400 container (ratio 0.45), the video becomes 1350 × 2400 and is
            // centred, so it extends equally past both sides. For 1080 × 1600 (ratio 0.675), it is
            // 1080 × 1920.
            final int newVideoWidth = (int) (newHeight * .5625f);

            final FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(newVideoWidth, newHeight);
            videoParams.gravity = Gravity.CENTER;
            binding.videoContainer.addView(videoView, videoParams);

        } else {
            final FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(newWidth, newHeight);
            videoParams.gravity = Gravity.CENTER;
            binding.videoContainer.addView(videoView, videoParams);

        }

        videoView.setOnCompletionListener(this::fadeOutVideo);

        videoView.setOnErrorListener(this::onVideoError);

        // Playback starts as soon as the player is prepared.
        videoView.setOnPreparedListener(MediaPlayer::start);
        videoView.setVideoPath("other_res/splash.mp4");

    }

    /**
     * Runs on the thread started in onCreate. Each bitmap is decoded with a size argument of 300 ×
     * 300 for the background and 1080 × 1080 for the rest.
     */
    public void loadBitmaps() {
        if (this.isDestroyed() || this.isFinishing())
            return;

        splashBgBitmap = BitmapUtil.decodeResourceBitmap(String.valueOf(R.drawable.splash_bg), 300 * 300);
        splashPt1Bitmap = BitmapUtil.decodeResourceBitmap(String.valueOf(R.drawable.splash_pt_01), 1080 * 1080);
        splashPt2Bitmap = BitmapUtil.decodeResourceBitmap(String.valueOf(R.drawable.splash_pt_02), 1080 * 1080);
        splashPt3Bitmap = BitmapUtil.decodeResourceBitmap(String.valueOf(R.drawable.splash_pt_03), 1080 * 1080);
        splashText1Bitmap = BitmapUtil.decodeResourceBitmap(String.valueOf(R.drawable.splash_text_01), 1080 * 1080);
        splashText2Bitmap = BitmapUtil.decodeResourceBitmap(String.valueOf(R.drawable.splash_text_02), 1080 * 1080);
        splashText3Bitmap = BitmapUtil.decodeResourceBitmap(String.valueOf(R.drawable.splash_text_03), 1080 * 1080);
        buttonBitmap = BitmapUtil.decodeResourceBitmap(String.valueOf(R.drawable.pro_btn_year_bg_s), 1080 * 1080);

        // Posted only after every decode above has returned, so setupViews never sees a bitmap
        // field that this run still has to fill.
        ThreadUtils.postDelayed(this::setupViews, 100);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        binding = GuideBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());
        // Decoding runs on a new plain thread, so onCreate returns without waiting for the images.
        new Thread(this::loadBitmaps).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The particle view, which was given these bitmaps, is released before they are recycled.
        if(animationView != null) {
            animationView.release();
        }
        // The null checks cover bitmaps the loader thread had not decoded yet, which happens when
        // the activity is destroyed during loading.
        if(splashBgBitmap != null && !splashBgBitmap.isRecycled()) {
            splashBgBitmap.recycle();
        }
        if(splashPt1Bitmap != null && !splashPt1Bitmap.isRecycled()) {
            splashPt1Bitmap.recycle();
        }
        if(splashPt2Bitmap != null && !splashPt2Bitmap.isRecycled()) {
            splashPt2Bitmap.recycle();
        }
        if(splashPt3Bitmap != null && !splashPt3Bitmap.isRecycled()) {
            splashPt3Bitmap.recycle();
        }
        if(splashText1Bitmap != null && !splashText1Bitmap.isRecycled()) {
            splashText1Bitmap.recycle();
        }
        if(splashText2Bitmap != null && !splashText2Bitmap.isRecycled()) {
            splashText2Bitmap.recycle();
        }
        if(splashText3Bitmap != null && !splashText3Bitmap.isRecycled()) {
            splashText3Bitmap.recycle();
        }
        if(buttonBitmap != null && !buttonBitmap.isRecycled()) {
            buttonBitmap.recycle();
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Returning true consumes back, so back cannot leave the guide.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, keyEvent);
    }
}
