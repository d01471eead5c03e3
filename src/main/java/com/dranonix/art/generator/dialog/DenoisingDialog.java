/*
 * A slider dialog that reads its starting value once in onCreate to fill both the label and the
 * seek bar, so setDenoising must be called before the dialog is first shown. Every progress change
 * updates the stored value and the label and is passed straight to the listener. OK only closes
 * the dialog with its animation: there is no separate confirm step, and the last reported value is
 * the one in use.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranonix.art.generator.R;

/**
 * Sets how strongly image to image redraws the picked picture (0-100); each change goes to the
 * listener.
 */
public class DenoisingDialog extends AnimatedDialog {

    public interface DenoisingListener {
        void onDenoisingChanged(int denoising);
    }

    private int denoising;
    private DenoisingListener listener;

    public DenoisingDialog(Context context) {
        super(context);
    }

    public void setDenoising(int denoising) {
        this.denoising = denoising;
    }

    public void setListener(DenoisingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_denoising);
        TextView value = findViewById(R.id.tvDenoisingValue);
        SeekBar seekBar = findViewById(R.id.sbDenoising);
        value.setText(getContext().getString(R.string.img2img_denoising_value, denoising));
        // The starting progress is set before the change listener is attached, so the initial
        // value is not echoed back to the listener.
        seekBar.setProgress(denoising);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                denoising = progress;
                value.setText(getContext().getString(R.string.img2img_denoising_value, progress));
                // The fromUser flag is not checked, so a progress change made in code is reported
                // as well; the listener is optional.
                if (listener != null) {
                    listener.onDenoisingChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        findViewById(R.id.tvDenoisingOk).setOnClickListener(v -> dismissWithAnimation());
    }
}
