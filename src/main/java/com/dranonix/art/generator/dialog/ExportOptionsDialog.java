/*
 * Export settings dialog with three modes (PNG resolution, GIF quality and MP4 quality) that share
 * one tick-labelled RangeSeekBar. selectMode() relabels the bar for the chosen mode and restores
 * that mode's saved index. RangeChangeListener writes the index back when a touch is released.
 * confirmSelection() reads the bar once more and reports the value for the current mode to an
 * ExportListener. onCreate() must run before mode 1 is shown, because it fills the GIF labels.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.binding.ExportConfigDialogBinding;
import com.dranonix.art.generator.utils.DisplayUtils;

public class ExportOptionsDialog
        extends AnimatedDialog {

    /**
     * Each entry is width x height; confirmSelection() splits on 'x', so every entry needs exactly
     * that form.
     */
    private static final String[] resolutions = {"1080x1920", "2000x2000", "1920x1080"};
    /**
     * Also serves as the MP4 tick labels. confirmSelection() maps them to 4, 7 and 10 by string
     * comparison, so a renamed label reports 0.
     */
    private static final String[] qualityLabels = {"480p", "720p", "1080p"};
    /**
     * Static and filled from string resources in onCreate(), so it is shared by every instance and
     * holds the strings loaded by the most recently created dialog.
     */
    private static String[] qualityNames;

    /**
     * Saved bar positions, one per mode, so switching modes restores where the user left each bar;
     * all start at 0.
     */
    int resolutionIndex;
    int gifIndex;
    int mp4Index;

    /**
     * 0 = PNG, 1 = GIF, 2 = MP4. Any other value makes confirmSelection() report nothing.
     */
    int mode = 0;
    private ExportListener listener;
    /**
     * When true, the mode switcher is hidden, leaving only the PNG resolution choice.
     */
    private boolean hideFirstOption;
    ExportConfigDialogBinding binding;

    public ExportOptionsDialog(Context context, boolean hideFirstOption) {
        super(context);
        this.hideFirstOption = hideFirstOption;
        binding = ExportConfigDialogBinding.inflate(getLayoutInflater());
    }

    private void confirmSelection() {
        dismissWithAnimation();
        // Turns the bar's progress into a tick index by dividing by the width of one step; for
        // example, progress 1.0 on a bar with max 2 and 2 steps gives 1.0 / (2 / 2) = index 1.
        // Reading after dismissWithAnimation() works because the views stay until the animation
        // ends.
        float index = binding.resolutionSeekBar.getLeftSeekBar().getProgress() / (binding.resolutionSeekBar.getMaxProgress() / binding.resolutionSeekBar.getSteps());

        if (mode == 0) {
            resolutionIndex = (int) index;
            // Index 1 selects 2000x2000, so the listener receives width 2000 and height 2000.
            String[] parts = resolutions[resolutionIndex].split("x");
            int width = Integer.parseInt(parts[0]);
            int height = Integer.parseInt(parts[1]);
            if (listener != null) {
                listener.onResolutionConfirmed(width, height);
            }
        } else if (mode == 1) {
            gifIndex = (int) index;
            if (listener != null) {
                listener.onGifQualityChanged(gifIndex);
            }
        } else if (mode == 2) {
            mp4Index = (int) index;
            String quality = qualityLabels[mp4Index];
            // Stays 0 only if the label matches none of the three names.
            int value = 0;
            if ("480p".equals(quality)) {
                value = 4;
            } else if ("720p".equals(quality)) {
                value = 7;
            } else if ("1080p".equals(quality)) {
                value = 10;
            }
            if (listener != null) {
                listener.onMp4QualityChanged(value);
            }
        }
    }

    /**
     * Moves the highlight, the label text and the switcher background to the chosen mode, then
     * reloads the bar's labels, its 0 to n-1 range and the saved position for that mode. Mode 1
     * needs qualityNames from onCreate().
     */
    private void selectMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            binding.pngButton.setSelected(true);
            binding.gifButton.setSelected(false);
            binding.mp4Button.setSelected(false);
            binding.optionButton.setText(getContext().getString(R.string.PNG));
            binding.typeContainer.setBackgroundResource(R.drawable.finish_pop_btn_switch1);
            binding.resolutionSeekBar.setTickMarkTextArray(resolutions);
            // A range of 0 to length - 1 puts one whole unit between neighbouring labels.
            binding.resolutionSeekBar.setRange(0.0F, resolutions.length - 1, 0.0F);
            binding.resolutionSeekBar.setProgress(resolutionIndex);
            binding.resolutionSeekBar.requestLayout();
        } else if (mode == 1) {
            binding.pngButton.setSelected(false);
            binding.gifButton.setSelected(true);
            binding.mp4Button.setSelected(false);
            binding.optionButton.setText(getContext().getString(R.string.GIF));
            binding.typeContainer.setBackgroundResource(R.drawable.finish_pop_btn_switch2);
            binding.resolutionSeekBar.setTickMarkTextArray(qualityNames);
            binding.resolutionSeekBar.setRange(0.0F, qualityNames.length - 1, 0.0F);
            binding.resolutionSeekBar.setProgress(gifIndex);
            binding.resolutionSeekBar.invalidate();
        } else if (mode == 2) {
            binding.pngButton.setSelected(false);
            binding.gifButton.setSelected(false);
            binding.mp4Button.setSelected(true);
            binding.optionButton.setText(getContext().getString(R.string.MP4));
            binding.typeContainer.setBackgroundResource(R.drawable.finish_pop_btn_switch3);
            binding.resolutionSeekBar.setTickMarkTextArray(qualityLabels);
            binding.resolutionSeekBar.setRange(0.0F, qualityLabels.length - 1, 0.0F);
            binding.resolutionSeekBar.setProgress(mp4Index);
            binding.resolutionSeekBar.invalidate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // Filled before selectMode(0) and before any GIF button click can read it.
        qualityNames = new String[]{getContext().getString(R.string.Low), getContext().getString(R.string.Medium),
                getContext().getString(R.string.High)};
        selectMode(0);
        binding.resolutionSeekBar.setTypeface(Typeface.SANS_SERIF);
        if (hideFirstOption) {
            binding.typeContainer.setVisibility(View.GONE);
        }

        binding.resolutionSeekBar.setPadding(DisplayUtils.dp2px(20), 0, DisplayUtils.dp2px(20), 0);
        binding.cancelButton.setOnClickListener(v -> dismissWithAnimation());
        binding.saveButton.setOnClickListener(v -> confirmSelection());
        binding.pngButton.setOnClickListener(v -> selectMode(0));
        binding.gifButton.setOnClickListener(v -> selectMode(1));
        binding.mp4Button.setOnClickListener(v -> selectMode(2));

        // Keeps the per-mode index fields current as the user drags, so switching modes and back
        // preserves each choice.
        binding.resolutionSeekBar.setOnRangeChangedListener(new RangeChangeListener(this));
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    public interface ExportListener {
        void onResolutionConfirmed(int width, int height);

        void onGifQualityChanged(int quality);

        void onMp4QualityChanged(int quality);
    }
}
