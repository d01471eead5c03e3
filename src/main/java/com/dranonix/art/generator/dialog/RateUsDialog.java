/*
 * Rating prompt built entirely in code: a dimmed full-screen backdrop holds a centred card with a
 * picture, two texts, a two-stage Lottie star strip and a submit button. An intro animation plays
 * first, then hands over to a second animation that the user touches to pick 1 to 5 stars.
 * updateRating keeps the rating field, the animation progress, the button text and the picture in
 * step. Submitting five stars opens the app's store page and sets the SP_HAS_JUMPED flag that
 * shouldShowRateDialog checks, so the dialog is not offered again.
 */
package com.dranonix.art.generator.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.config.Config;
import com.dranonix.art.generator.manager.ConfigManager;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.prefs.SpManager;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.RoundCutoutDrawable;
import com.prilaren.market.MarketLauncher;

public class RateUsDialog extends SafeDialog {

    /**
     * Card width is the smaller of 300 dp and 84% of the screen width. Example: if dp2px(300)
     * gives 900 and the screen is 1080 px wide, 0.84*1080 = 907.2, so the width is 900.
     */
    private int dialogWidth = (int) Math.min(DisplayUtils.dp2px(300), 0.84 * DisplayUtils.getScreenWidth());
    /**
     * 0 means no stars chosen yet; submitRating ignores clicks while it is 0.
     */
    private int rating = 0;

    private ImageView starImage;
    private LottieAnimationView starAnimation;
    private TextView rateText;

    public RateUsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs an analytics event each time the dialog is created.
        EventTracker.logEvent("评星弹窗_触发", "1.2", false);

        FrameLayout dialogLayout = new FrameLayout(getContext());
        // Backdrop uses 0x4C alpha (about 30%) black; tapping it anywhere closes the dialog
        // without a rating.
        dialogLayout.setBackgroundColor(0x4C000000);
        dialogLayout.setOnClickListener(v -> dismiss());
        LinearLayout layoutContainer = new LinearLayout(getContext());
        layoutContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        dialogLayout.addView(layoutContainer, layoutParams);
        // Empty handler that consumes taps inside the card, so they do not fall through to the
        // backdrop and dismiss the dialog.
        layoutContainer.setOnClickListener(v -> {
        });
        RoundCutoutDrawable.applyCutoutBackground(layoutContainer, DisplayUtils.dp2px(10), Color.parseColor("#393941"));

        ImageView starImageView = new ImageView(getContext());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(89),
                DisplayUtils.dp2px(73));
        imageParams.topMargin = DisplayUtils.dp2px(24);
        imageParams.gravity = Gravity.CENTER;
        layoutContainer.addView(starImageView, imageParams);
        // Kept in a field so updateRating can load the picture matching the current star count.
        this.starImage = starImageView;

        TextView strivingText = new CustomRegularTextView(getContext(), null);
        strivingText.setText(getContext().getString(R.string.We_Are_Striving_For));
        strivingText.setTextColor(Color.parseColor("#AEAEAE"));
        strivingText.setTextSize(12);
        strivingText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.topMargin = DisplayUtils.dp2px(12);
        textParams.leftMargin = DisplayUtils.dp2px(19);
        textParams.rightMargin = DisplayUtils.dp2px(19);
        layoutContainer.addView(strivingText, textParams);

        // 256x60 dp holder that stacks the interactive star animation, the intro animation on top
        // of it, and a small emoji in its top-right corner.
        FrameLayout frameLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(256),
                DisplayUtils.dp2px(60));
        frameParams.gravity = Gravity.CENTER;
        frameParams.topMargin = DisplayUtils.dp2px(10);
        layoutContainer.addView(frameLayout, frameParams);

        // Interactive star strip: its progress is driven by the chosen rating, and it receives the
        // touch listener.
        LottieAnimationView starView = new LottieAnimationView(getContext());
        starView.setAnimation("lottie/rate_star/data2.json");
        starView.setImageAssetsFolder("lottie/rate_star");
        starView.animate();
        starView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameLayout.addView(starView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden until the intro animation finishes, so only one strip shows at a time.
        starView.setVisibility(View.INVISIBLE);

        // Must be assigned before updateRating(0) below, which returns early while this field is
        // null.
        this.starAnimation = starView;

        LottieAnimationView introView = new LottieAnimationView(getContext());
        introView.setAnimation("lottie/rate_star/data.json");
        introView.setImageAssetsFolder("lottie/rate_star");
        introView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(introView, lottieParams);
        // When the intro finishes, the intro view is hidden and the interactive strip is shown in
        // its place.
        introView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (starAnimation != null) {
                    introView.setVisibility(View.INVISIBLE);
                    starAnimation.setVisibility(View.VISIBLE);
                }
            }
        });
        // The intro starts 190 ms after this call instead of immediately.
        frameLayout.postDelayed(introView::playAnimation, 190);
        ImageView emojiImage = new ImageView(getContext());
        emojiImage.setImageResource(R.drawable.icon_5star_emoji);
        FrameLayout.LayoutParams emojiParams = new FrameLayout.LayoutParams(DisplayUtils.dp2px(13), DisplayUtils.dp2px(10.5f));
        emojiParams.gravity = Gravity.RIGHT | Gravity.TOP;
        emojiParams.topMargin = DisplayUtils.dp2px(5);
        emojiParams.rightMargin = DisplayUtils.dp2px(5);
        frameLayout.addView(emojiImage, emojiParams);
        LinearLayout bestRow = new LinearLayout(getContext());
        bestRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bestRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dp2px(45));
        bestRowParams.gravity = Gravity.CENTER;
        layoutContainer.addView(bestRow, bestRowParams);
        TextView bestText = new TextView(getContext());
        bestText.setText(getContext().getString(R.string.The_best_we_can_get));
        bestText.setTextColor(-3674639);
        bestText.setTextSize(14);
        LinearLayout.LayoutParams bestTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bestTextParams.gravity = Gravity.CENTER;
        bestTextParams.leftMargin = DisplayUtils.dp2px(60);
        bestRow.addView(bestText, bestTextParams);
        ImageView arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(R.drawable.icon_arrow_star_word);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(20),
                DisplayUtils.dp2px(19));
        arrowParams.leftMargin = DisplayUtils.dp2px(1);
        arrowParams.gravity = Gravity.TOP;
        bestRow.addView(arrowImage, arrowParams);

        TextView rateButton = new TextView(getContext());
        // Text colour depends on the enabled state: grey 0xFF999999 when disabled, near-black
        // 0xFF0B0B0C when enabled.
        rateButton.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{0xFF999999, 0xFF0B0B0C}
        ));
        rateButton.setTypeface(Typeface.DEFAULT_BOLD);
        rateButton.setTextSize(16);
        rateButton.setGravity(Gravity.CENTER);
        rateButton.setBackgroundResource(R.drawable.selector_dream_create_btn);
        LinearLayout.LayoutParams rateButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(45));
        rateButtonParams.bottomMargin = DisplayUtils.dp2px(20);
        rateButtonParams.leftMargin = DisplayUtils.dp2px(15);
        rateButtonParams.rightMargin = DisplayUtils.dp2px(15);
        layoutContainer.addView(rateButton, rateButtonParams);

        // 事件
        rateButton.setOnClickListener(v -> submitRating(v));
        // Stored after the button is fully set up; updateRating needs both this and starAnimation
        // before it touches any view.
        this.rateText = rateButton;

        // Every touch on the strip, including drags, recomputes the rating from the finger
        // position.
        starAnimation.setOnTouchListener((v, event) -> onStarTouch(v, event));
        // Sets the starting state: zero stars, empty progress, the plain rate label and the
        // default picture.
        updateRating(0);

        setContentView(dialogLayout);
    }

    /**
     * A click with no stars chosen does nothing and leaves the dialog open. Five stars logs an
     * event, opens the store page and records SP_HAS_JUMPED. If opening the page throws, the
     * exception is printed and the flag is not set. Ratings from 1 to 4 only show a thank-you
     * toast. Any nonzero rating closes the dialog.
     */
    private void submitRating(View v) {
        if (rating==0) return;
        if (rating==5) {
            EventTracker.logEvent("评星弹窗_去评星", "1.2", false);
            try {
                new MarketLauncher(getContext()).openAppPage(getContext().getPackageName());
                SpManager.getInstance().getDefaultSp().putBoolean("SP_HAS_JUMPED", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showText(getContext().getString(R.string.Thank_you_for_rating));
        }
        dismiss();
    }

    private boolean onStarTouch(View v, MotionEvent event) {
        // Splits the strip width into five equal slices. Example: width 500 and x = 320 give
        // 320/500*5 = 3.2, cast to 3, plus 1 = 4 stars. x = 510 gives 6, and x = -120 gives -1.2,
        // cast to -1, plus 1 = 0; the clamp below turns these into 5 and 1.
        int rawStars = (int) (event.getX() / starAnimation.getWidth() * 5.0f) + 1;
        int stars = Math.max(1, Math.min(rawStars, 5));
        updateRating(stars);
        // Returns true so the view keeps receiving the move events of the same gesture.
        return true;
    }

    /**
     * Stores the rating before the null check, so the value is kept even when the views are not
     * built yet.
     */
    private void updateRating(int stars) {
        rating = stars;
        if (starAnimation==null || rateText==null) return;
        // Each star adds 0.2 to the progress: 3 stars gives 0.6, 5 gives 1.0, and 0 resets it to
        // the start.
        starAnimation.setProgress(stars*0.2f);
        // Five stars switches the button to the store label; any lower count uses the plain rate
        // label.
        rateText.setText(stars==5 ? getContext().getString(R.string.Rate_Us_on_Play_Store) : getContext().getString(R.string.Rate));
        // Selected for any nonzero rating, which lets the button's background selector show the
        // active look.
        rateText.setSelected(stars!=0);
        // With no rating the 4-star picture is shown. Example: stars = 3 loads
        // pop_inset_rate_3star.webp.
        String imagePath = "file:///android_asset/image/rateUs/pop_inset_rate_" + (stars==0?4:stars) + "star.webp";
        Glide.with(getContext()).load(imagePath).into(starImage);
    }

    /**
     * The dialog may be shown only while no five-star store jump has been recorded and the remote
     * config allows it. A missing config counts as not allowed.
     */
    public static boolean shouldShowRateDialog() {
        boolean hasJumped = SpManager.getInstance().getDefaultSp().getBoolean("SP_HAS_JUMPED", false);
        Config config = ConfigManager.getInstance().getConfig();
        boolean canPop = config!=null ? config.isPopStateRate() : false;
        return !hasJumped && canPop;
    }

}
