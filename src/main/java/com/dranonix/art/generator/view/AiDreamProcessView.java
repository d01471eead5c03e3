/*
 * Shows a four-step progress row (enter, two middle steps, download) whose look is driven by a
 * single stage value. setStage stores the stage, and applyStage repaints all four icons and
 * labels. For stages 0 to 2 the current step also blinks: a CountDownTimer swaps its icon between
 * the going and done drawables every 500 ms. The timer is state shared by applyStage,
 * startBlinking and the attach and detach callbacks, which cancel it when the view leaves the
 * window and restart it when it returns.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.databinding.ViewAiDreamProcessBinding;

public class AiDreamProcessView extends RelativeLayout {
    private ViewAiDreamProcessBinding binding;
    /**
     * -1 means no stage yet, so the first applyStage leaves the inflated layout as it is; 0 to 3
     * select a step.
     */
    private int stage = -1;
    /**
     * Non-null only while a blink loop runs; each place that starts or stops it cancels and nulls
     * the old one first, so at most one timer ticks.
     */
    private CountDownTimer flowTimer;

    public AiDreamProcessView(Context c, AttributeSet attrs) {
        super(c, attrs);
        binding = ViewAiDreamProcessBinding.inflate(LayoutInflater.from(getContext()), this, true);
        applyStage();
    }

    /**
     * Earlier steps get the done drawable and #CDE9E9 text, the current step gets the going
     * drawable and white text, and later steps get the default drawable and #B3B3B3 text. A stage
     * outside 0 to 3 changes nothing.
     */
    private void applyStage() {
        if (stage == 0) {
            binding.ivEnter.setBackgroundResource(R.drawable.icon_flow_going);
            binding.tvEnter.setTextColor(Color.parseColor("#ffffff"));

            binding.ivMidFirst.setBackgroundResource(R.drawable.icon_flow_mid_def);
            binding.tvMidFirst.setTextColor(Color.parseColor("#B3B3B3"));
            binding.ivMidSecond.setBackgroundResource(R.drawable.icon_flow_mid_def);
            binding.tvMidSecond.setTextColor(Color.parseColor("#B3B3B3"));
            binding.ivDownload.setBackgroundResource(R.drawable.icon_flow_download_def);
            binding.tvDownload.setTextColor(Color.parseColor("#B3B3B3"));
            startBlinking();
        } else if (stage == 1) {
            binding.ivEnter.setBackgroundResource(R.drawable.icon_flow_enter_done);
            binding.tvEnter.setTextColor(Color.parseColor("#CDE9E9"));

            binding.ivMidFirst.setBackgroundResource(R.drawable.icon_flow_mid_going);
            binding.tvMidFirst.setTextColor(Color.parseColor("#ffffff"));
            binding.ivMidSecond.setBackgroundResource(R.drawable.icon_flow_mid_def);
            binding.tvMidSecond.setTextColor(Color.parseColor("#B3B3B3"));
            binding.ivDownload.setBackgroundResource(R.drawable.icon_flow_download_def);
            binding.tvDownload.setTextColor(Color.parseColor("#B3B3B3"));
            startBlinking();
        } else if (stage == 2) {
            binding.ivEnter.setBackgroundResource(R.drawable.icon_flow_enter_done);
            binding.tvEnter.setTextColor(Color.parseColor("#CDE9E9"));

            binding.ivMidFirst.setBackgroundResource(R.drawable.icon_flow_mid_done);
            binding.tvMidFirst.setTextColor(Color.parseColor("#CDE9E9"));
            binding.ivMidSecond.setBackgroundResource(R.drawable.icon_flow_mid_going);
            binding.tvMidSecond.setTextColor(Color.parseColor("#ffffff"));
            binding.ivDownload.setBackgroundResource(R.drawable.icon_flow_download_def);
            binding.tvDownload.setTextColor(Color.parseColor("#B3B3B3"));
            startBlinking();
        } else if (stage == 3) {
            binding.ivEnter.setBackgroundResource(R.drawable.icon_flow_enter_done);
            binding.tvEnter.setTextColor(Color.parseColor("#CDE9E9"));

            binding.ivMidFirst.setBackgroundResource(R.drawable.icon_flow_mid_done);
            binding.tvMidFirst.setTextColor(Color.parseColor("#CDE9E9"));
            binding.ivMidSecond.setBackgroundResource(R.drawable.icon_flow_mid_done);
            binding.tvMidSecond.setTextColor(Color.parseColor("#CDE9E9"));
            binding.ivDownload.setBackgroundResource(R.drawable.icon_flow_download_going);
            binding.tvDownload.setTextColor(Color.parseColor("#ffffff"));
            // The download step does not blink, so the loop left from the previous stage is
            // stopped here.
            if (flowTimer != null) {
                flowTimer.cancel();
                flowTimer = null;
            }
        }
    }

    private void startBlinking() {
        if (flowTimer != null) {
            flowTimer.cancel();
            flowTimer = null;
        }
        // Long.MAX_VALUE as total time means the countdown does not run out in practice, so the
        // loop ends only through cancel.
        flowTimer = new CountDownTimer(Long.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The step's selected flag serves as the blink phase. When not selected the step
                // shows going and white, when selected it shows done and #CDE9E9, and then the
                // flag flips. Starting from false, successive ticks 500 ms apart show going, done,
                // going.
                if (stage == 0) {
                    if (binding.ivEnter.isSelected()) {
                        binding.ivEnter.setBackgroundResource(R.drawable.icon_flow_enter_done);
                        binding.tvEnter.setTextColor(Color.parseColor("#CDE9E9"));
                    } else {
                        binding.ivEnter.setBackgroundResource(R.drawable.icon_flow_going);
                        binding.tvEnter.setTextColor(Color.parseColor("#ffffff"));
                    }
                    binding.ivEnter.setSelected(!binding.ivEnter.isSelected());
                } else if (stage == 1) {
                    if (binding.ivMidFirst.isSelected()) {
                        binding.ivMidFirst.setBackgroundResource(R.drawable.icon_flow_mid_done);
                        binding.tvMidFirst.setTextColor(Color.parseColor("#CDE9E9"));
                    } else {
                        binding.ivMidFirst.setBackgroundResource(R.drawable.icon_flow_mid_going);
                        binding.tvMidFirst.setTextColor(Color.parseColor("#ffffff"));
                    }
                    binding.ivMidFirst.setSelected(!binding.ivMidFirst.isSelected());
                } else if (stage == 2) {
                    if (binding.ivMidSecond.isSelected()) {
                        binding.ivMidSecond.setBackgroundResource(R.drawable.icon_flow_mid_done);
                        binding.tvMidSecond.setTextColor(Color.parseColor("#CDE9E9"));
                    } else {
                        binding.ivMidSecond.setBackgroundResource(R.drawable.icon_flow_mid_going);
                        binding.tvMidSecond.setTextColor(Color.parseColor("#ffffff"));
                    }
                    binding.ivMidSecond.setSelected(!binding.ivMidSecond.isSelected());
                }
            }

            @Override
            public void onFinish() {

            }
        };
        flowTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the timer, so a view reattached while on a blinking stage (0 to 2)
        // restarts the loop here.
        if (flowTimer == null && stage >= 0 && stage <= 2) {
            startBlinking();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before the view leaves the window so that ticks stop changing a detached
        // layout.
        if (flowTimer != null) {
            flowTimer.cancel();
            flowTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setStage(int stage) {
        // Repeating the current stage returns early, which keeps a running blink from being
        // cancelled and restarted.
        if (this.stage == stage) {
            return;
        }
        this.stage = stage;
        applyStage();
    }
}
