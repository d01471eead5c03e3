/*
 * Export size dialog with three modes. PNG shows a fixed resolution text, while GIF and MP4 show a
 * 0 to 900 duration bar with a floating seconds label. selectMode() swaps which views are visible
 * and restores that mode's saved progress. SeekBarChangeListener saves drags per mode, and
 * confirmSelection() reports either the size or a duration in seconds to a SizeListener. The
 * context passed in must be an Activity, because the constructor casts it.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.binding.ExportCodeConfigDialogBinding;
import com.dranonix.art.generator.utils.DisplayUtils;

public class SizeDialog extends AnimatedDialog {
    private SizeListener listener;
    /**
     * gifDurationProgress and mp4DurationProgress hold raw seek bar progress, 0 to 900, kept
     * separately per mode.
     */
    int mode = 0;
    /**
     * Both start at 1, which the formula progress / 100 + 1 turns into 1 second.
     */
    int gifDurationProgress = 1;
    int mp4DurationProgress = 1;
    /**
     * Default PNG size, replaced by setSize().
     */
    private int width = 1080;
    private int height = 1080;

    ExportCodeConfigDialogBinding binding;
    private Activity activity;
    private boolean showPngOnly;

    public SizeDialog(Context context, boolean showPngOnly) {
        super(context);
        binding = ExportCodeConfigDialogBinding.inflate(getLayoutInflater());
        // Throws ClassCastException for a non-Activity context. The Activity is kept so its state
        // can be checked before the deferred label update.
        activity = (Activity) context;
        this.showPngOnly = showPngOnly;
    }

    private void confirmSelection() {
        dismissWithAnimation();
        if (mode == 0) {
            if (listener != null) {
                listener.onSizeConfirmed(width, height);
            }
        } else if (mode == 1) {
            if (listener != null) {
                // Integer division groups every 100 progress units into one second: 0 to 99 gives
                // 1, 250 gives 3 and 900 gives 10.
                listener.onGifDurationChosen(gifDurationProgress / 100 + 1);
            }
        } else if (mode == 2) {
            if (listener != null) {
                listener.onMp4DurationChosen(mp4DurationProgress / 100 + 1);
            }
        }
    }

    private void selectMode(int mode) {
        this.mode = mode;
        // Clears all three highlights and backgrounds before setting the chosen one, so the
        // previous selection never stays lit.
        binding.pngButton.setSelected(false);
        binding.gifButton.setSelected(false);
        binding.mp4Button.setSelected(false);
        binding.pngButton.setBackgroundResource(0);
        binding.gifButton.setBackgroundResource(0);
        binding.mp4Button.setBackgroundResource(0);
        if (mode == 0) {
            binding.pngButton.setSelected(true);
            binding.typeContainer.setBackgroundResource(R.drawable.finish_pop_btn_switch1);
            binding.pngResolutionText.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps these views' space in the layout while PNG is
            // selected.
            binding.titleText.setVisibility(View.INVISIBLE);
            binding.timeSeekBar.setVisibility(View.INVISIBLE);
            binding.timeText.setVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            binding.gifButton.setSelected(true);
            binding.typeContainer.setBackgroundResource(R.drawable.finish_pop_btn_switch2);
            binding.pngResolutionText.setVisibility(View.INVISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.timeSeekBar.setVisibility(View.VISIBLE);
            binding.timeText.setVisibility(View.VISIBLE);
            // Restores this mode's saved position; because the change is programmatic,
            // SeekBarChangeListener does not save it again.
            binding.timeSeekBar.setProgress(gifDurationProgress);
            updateThumbLabel();
        } else if (mode == 2) {
            binding.mp4Button.setSelected(true);
            binding.typeContainer.setBackgroundResource(R.drawable.finish_pop_btn_switch3);
            binding.pngResolutionText.setVisibility(View.INVISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.timeSeekBar.setVisibility(View.VISIBLE);
            binding.timeText.setVisibility(View.VISIBLE);
            binding.timeSeekBar.setProgress(mp4DurationProgress);
            updateThumbLabel();
        }
    }

    void updateThumbLabel() {
        if (mode == 1 || mode == 2) {
            binding.timeText.setVisibility(View.VISIBLE);
        }
        // Thumb bounds are relative to the bar, so the bar's X is added. Subtracting half of 30 dp
        // and adding 10 dp shifts the label from the thumb's left edge, and the 10 dp equals the
        // bar's side padding set in onCreate(). The bounds are meaningful only after layout, hence
        // the posted call in onCreate().
        Rect rect = binding.timeSeekBar.getThumb().getBounds();
        int thumbLeft = rect.left;
        float v = binding.timeSeekBar.getX() + thumbLeft - DisplayUtils.dp2px(30) / 2F + DisplayUtils.dp2px(10);
        binding.timeText.setX(v);
        // Shows the same seconds value that confirmSelection() reports; for example, progress 450
        // reads 5S.
        binding.timeText.setText(binding.timeSeekBar.getProgress() / 100 + 1 + "S");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // Starts in PNG mode. With showPngOnly the switcher is hidden, so PNG stays the only
        // reachable mode.
        selectMode(0);
        if (showPngOnly) {
            binding.typeContainer.setVisibility(View.GONE);
            binding.titleText.setText(getContext().getString(R.string.PNG));
            binding.titleText.setVisibility(View.VISIBLE);
        }
        binding.cancelButton.setOnClickListener(v -> dismissWithAnimation());
        binding.saveButton.setOnClickListener(v -> confirmSelection());

        binding.pngButton.setOnClickListener(v -> selectMode(0));
        binding.gifButton.setOnClickListener(v -> selectMode(1));
        binding.mp4Button.setOnClickListener(v -> selectMode(2));
        // The max is set after selectMode(0), which works because PNG mode never reads or sets the
        // bar.
        binding.timeSeekBar.setMax(900);
        binding.timeSeekBar.setProgress(0);

        binding.timeSeekBar.setPadding(DisplayUtils.dp2px(10), 0, DisplayUtils.dp2px(10), 0);
        binding.timeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        // Deferred with post so the thumb has bounds from a finished layout. The Activity check
        // skips the update if the screen closed in the meantime.
        binding.getRoot().post(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            updateThumbLabel();
        });
    }

    public void setListener(SizeListener listener) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        // Non-positive sizes fall back to 1080, so setSize(0, 720) shows and reports 1080x720. The
        // binding exists from the constructor, so this can be called before show().
        if (width <= 0) {
            width = 1080;
        }
        if (height <= 0) {
            height = 1080;
        }
        binding.pngResolutionText.setText(width + "x" + height);
        this.width = width;
        this.height = height;
    }


    public interface SizeListener {
        void onSizeConfirmed(int width, int height);

        void onGifDurationChosen(int seconds);

        void onMp4DurationChosen(int seconds);
    }
}
