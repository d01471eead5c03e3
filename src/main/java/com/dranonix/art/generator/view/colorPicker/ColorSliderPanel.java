/*
 * Drives three sliders that edit the current colour either as RGB channels 0–255 or as HSV, with
 * hue 0–360 and saturation and value 0–1. rgbValues, hsvValues and color are kept in step. A user
 * drag writes one channel of the active model, and commitChannels derives the other model and the
 * colour, reports them through the callback and redraws labels and slider gradients. setHsv is the
 * entry from outside and updates the views without calling back. Slider thumbs are positioned
 * later by a posted SliderSyncTask whenever the mode or the values change.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.R;

public class ColorSliderPanel implements View.OnClickListener {
    public enum ColorMode {
        RGB,
        HSV
    }
    /**
     * Declares no methods; the panel casts its callback to ColorChangeRelay to deliver updates.
     */
    public interface ColorCallback {
    }

    private int color = -1;
    /**
     * Null until the constructor's setMode call, so the change check in setMode passes on that
     * first call.
     */
    ColorMode colorMode;
    Activity activity;
    ColorSeekBar channel1Bar;
    ColorSeekBar channel2Bar;
    ColorSeekBar channel3Bar;
    private TextView rgbTab;
    private TextView hslTab;
    int[] rgbValues = new int[3];
    /**
     * Hue in degrees, saturation and value 0–1; setHsv replaces this array with a copy.
     */
    float[] hsvValues = new float[3];
    private TextView channel1Label;
    private TextView channel2Label;
    private TextView channel3Label;
    private TextView value1Text;
    private TextView value2Text;
    private TextView value3Text;
    private ColorCallback callback;

    public ColorSliderPanel(View rootView, int initialColor, ColorCallback colorCallback) {
        this.activity = (Activity) rootView.getContext();
        this.callback = colorCallback;

        channel1Bar = rootView.findViewById(R.id.sb_color_1);
        channel2Bar = rootView.findViewById(R.id.sb_color_2);
        channel3Bar = rootView.findViewById(R.id.sb_color_3);

        rgbTab = rootView.findViewById(R.id.tvRGB);
        hslTab = rootView.findViewById(R.id.tvHSL);
        rgbTab.setOnClickListener(this);
        hslTab.setOnClickListener(this);

        channel1Label = rootView.findViewById(R.id.tv_color_1);
        channel2Label = rootView.findViewById(R.id.tv_color_2);
        channel3Label = rootView.findViewById(R.id.tv_color_3);

        value1Text = rootView.findViewById(R.id.tv_num_1);
        value2Text = rootView.findViewById(R.id.tv_num_2);
        value3Text = rootView.findViewById(R.id.tv_num_3);

        channel1Bar.setListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onTrackingStarted() {

            }

            @Override
            public void onValueChanged(float thumbX, float progress, boolean fromUser) {
                // Only user drags write channels; other reports are dropped.
                if (!fromUser) {
                    return;
                }
                if (colorMode == ColorMode.HSV) {
                    // Progress 0–1 becomes hue degrees, e.g. 0.5 gives 180; in RGB mode 0.5 gives
                    // (int) 127.5 = 127.
                    hsvValues[0] = 360.0f * progress;
                } else {
                    rgbValues[0] = (int) (255.0f * progress);
                }
                commitChannels(ColorSliderPanel.this);
            }

            @Override
            public void onTrackingStopped(float progress) {
                // When a drag ends, the relay publishes the swatch colours.
                if (callback != null) {
                    ((ColorChangeRelay) callback).onPickerUpdated();
                }
            }
        });

        channel2Bar.setListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onTrackingStarted() {

            }

            @Override
            public void onValueChanged(float thumbX, float progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (colorMode == ColorMode.HSV) {
                    hsvValues[1] = progress;
                } else {
                    rgbValues[1] = (int) (255.0f * progress);
                }
                commitChannels(ColorSliderPanel.this);
            }

            @Override
            public void onTrackingStopped(float progress) {
                if (callback != null) {
                    ((ColorChangeRelay) callback).onPickerUpdated();
                }
            }
        });

        channel3Bar.setListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onTrackingStarted() {

            }

            @Override
            public void onValueChanged(float thumbX, float progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (colorMode == ColorMode.HSV) {
                    hsvValues[2] = progress;
                } else {
                    rgbValues[2] = (int) (255.0f * progress);
                }
                commitChannels(ColorSliderPanel.this);
            }

            @Override
            public void onTrackingStopped(float progress) {
                if (callback != null) {
                    ((ColorChangeRelay) callback).onPickerUpdated();
                }
            }
        });

        // initialColor seeds both models; setMode(RGB) then runs because colorMode is still null.
        this.color = initialColor;
        Color.colorToHSV(initialColor, this.hsvValues);
        setHsv(this.hsvValues);
        setMode(ColorMode.RGB);
    }

    /**
     * The edited model is the source. HSV mode rebuilds color and rgbValues from hsvValues, and
     * RGB mode rebuilds color and hsvValues, e.g. (255, 0, 0) gives hue 0, saturation 1, value 1.
     * The callback runs before refreshDisplay, so the controller sees the new colour first.
     */
    static void commitChannels(ColorSliderPanel panel) {
        if (panel.colorMode == ColorMode.HSV) {
            panel.color = Color.HSVToColor(panel.hsvValues);
            panel.rgbValues[0] = Color.red(panel.color);
            panel.rgbValues[1] = Color.green(panel.color);
            panel.rgbValues[2] = Color.blue(panel.color);
        } else {
            panel.color = Color.rgb(panel.rgbValues[0], panel.rgbValues[1], panel.rgbValues[2]);
            Color.colorToHSV(panel.color, panel.hsvValues);
        }
        if (panel.callback != null) {
            ((ColorChangeRelay) panel.callback).onColorChanged(panel.color, panel.hsvValues);
        }
        panel.refreshDisplay();
    }

    /**
     * Labels and tab styles change only on an actual mode change; the redraw and the posted sync
     * then move the thumbs to the new model's values.
     */
    private void setMode(ColorMode mode) {
        if (this.colorMode != mode) {
            if (mode == ColorMode.RGB) {
                rgbTab.setSelected(true);
                hslTab.setSelected(false);
                rgbTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                hslTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                channel1Label.setText("R");
                channel2Label.setText("G");
                channel3Label.setText("B");
            } else {
                hslTab.setSelected(true);
                rgbTab.setSelected(false);
                hslTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rgbTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                channel1Label.setText("H");
                channel2Label.setText("S");
                channel3Label.setText("L");
            }
            this.colorMode = mode;
            refreshDisplay();
            channel3Bar.post(new SliderSyncTask(this));
        }
    }

    /**
     * Writes the numbers and gradients for the active mode. HSV shows hue in whole degrees, and
     * saturation and value as truncated percentages, e.g. 0.456 shows 45.
     */
    private void refreshDisplay() {
        if (this.colorMode == ColorMode.HSV) {
            value1Text.setText("" + ((int) this.hsvValues[0]));
            value2Text.setText("" + ((int) (this.hsvValues[1] * 100.0f)));
            value3Text.setText("" + ((int) (this.hsvValues[2] * 100.0f)));
            float[] saturationHsv = new float[3];
            float[] valueHsv = new float[3];
            for (int i = 0; i < 3; i++) {
                saturationHsv[i] = this.hsvValues[i];
                valueHsv[i] = this.hsvValues[i];
            }
            channel1Bar.setHueMode(true);
            // Fill alpha is 1 minus saturation, e.g. 0.25 at saturation 0.75.
            channel1Bar.setFillAlpha(1.0f - this.hsvValues[1]);

            // The saturation bar runs from saturation 0 to 1 at the current hue and value; the
            // next bar runs from value 0, black, to 1 at the current hue and saturation.
            saturationHsv[1] = 0.0f;
            int saturationStart = Color.HSVToColor(saturationHsv);
            saturationHsv[1] = 1.0f;
            int saturationEnd = Color.HSVToColor(saturationHsv);
            channel2Bar.setColorRange(saturationStart, saturationEnd);

            valueHsv[2] = 0.0f;
            int valueStart = Color.HSVToColor(valueHsv);
            valueHsv[2] = 1.0f;
            int valueEnd = Color.HSVToColor(valueHsv);
            channel3Bar.setColorRange(valueStart, valueEnd);
            return;
        }
        value1Text.setText("" + this.rgbValues[0]);
        value2Text.setText("" + this.rgbValues[1]);
        value3Text.setText("" + this.rgbValues[2]);
        int[] redRange = new int[3];
        int[] greenRange = new int[3];
        int[] blueRange = new int[3];
        for (int i = 0; i < 3; i++) {
            redRange[i] = this.rgbValues[i];
            greenRange[i] = this.rgbValues[i];
            blueRange[i] = this.rgbValues[i];
        }
        // Each RGB bar varies only its own channel from 0 to 255 with the other two held, e.g. rgb
        // (10, 200, 30) gives a red bar from (0, 200, 30) to (255, 200, 30).
        channel1Bar.setHueMode(false);
        redRange[0] = 0;
        int redStart = Color.rgb(redRange[0], redRange[1], redRange[2]);
        redRange[0] = 255;
        int redEnd = Color.rgb(redRange[0], redRange[1], redRange[2]);
        channel1Bar.setColorRange(redStart, redEnd);
        greenRange[1] = 0;
        int greenStart = Color.rgb(greenRange[0], greenRange[1], greenRange[2]);
        greenRange[1] = 255;
        int greenEnd = Color.rgb(greenRange[0], greenRange[1], greenRange[2]);
        channel2Bar.setColorRange(greenStart, greenEnd);
        blueRange[2] = 0;
        int blueStart = Color.rgb(blueRange[0], blueRange[1], blueRange[2]);
        blueRange[2] = 255;
        int blueEnd = Color.rgb(blueRange[0], blueRange[1], blueRange[2]);
        channel3Bar.setColorRange(blueStart, blueEnd);
    }

    /**
     * Copies the given array, so later writes to the caller's hsv leave this panel alone. It
     * derives color and rgbValues and redraws without calling the callback, so controller updates
     * do not echo back.
     */
    public void setHsv(float[] hsvToSet) {
        this.hsvValues = hsvToSet.clone();
        this.color = Color.HSVToColor(hsvToSet);
        this.rgbValues[0] = Color.red(this.color);
        this.rgbValues[1] = Color.green(this.color);
        this.rgbValues[2] = Color.blue(this.color);
        refreshDisplay();
        channel3Bar.post(new SliderSyncTask(this));
    }

    @Override
    public void onClick(View v) {
        // Tab taps pick the mode by view id.
        int id = v.getId();
        if (id == R.id.tvHSL) {
            setMode(ColorMode.HSV);
        } else if (id == R.id.tvRGB) {
            setMode(ColorMode.RGB);
        }
    }
}
