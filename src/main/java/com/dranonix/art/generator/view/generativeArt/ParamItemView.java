/*
 * Shows one shader parameter as a label and a seek bar, and keeps the bar in step with an
 * ArtBlockParamConfig. bindConfig stores the config, replaces a known English display name with
 * its string resource, and scales the bar so that its position mirrors the config's slider
 * fraction. The constructor attaches a SliderSeekListener, which reads config and listener from
 * this view, so both fields are shared with it. That listener carries drags back into the config
 * and on to the editor's undo tracking.
 */
package com.dranonix.art.generator.view.generativeArt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.weltetec.pelvavel.param.ArtBlockParamConfig;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.binding.ShaderParamBinding;

public class ParamItemView extends FrameLayout {


    public ParamItemView(Context context) {
        super(context, null, 0);
        // Inflates the row into this FrameLayout with attach set to true, so the binding's views
        // are already children when the seek listener is wired below.
        binding = ShaderParamBinding.inflate(LayoutInflater.from(context), this, true);

        // Attached only once, here. It reads config and listener on each callback, so later
        // bindConfig or setListener calls take effect without rewiring.
        binding.seekBar.setOnSeekBarChangeListener(new SliderSeekListener(this));
    }

    ShaderParamBinding binding;

    /**
     * Must run before the user can drag the bar, because the seek listener writes into the config
     * stored here. Calling it again binds the row to the new config and resets the bar's range.
     */
    public void bindConfig(ArtBlockParamConfig config) {
        this.config = config;
        String name = config.getDisplayName();
        // Null or empty names skip the lookup. Matching is exact and case sensitive, so "chaos" or
        // a name with extra spaces falls through every case and is shown as given; only the listed
        // names get a translated label.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "Chaos":
                    name = getContext().getString(R.string.Chaos);
                    break;
                case "Dir Y":
                    name = getContext().getString(R.string.Dir_Y);
                    break;
                case "Dir X":
                    name = getContext().getString(R.string.Dir_X);
                    break;
                case "Phase":
                    name = getContext().getString(R.string.Phase);
                    break;
                case "Twist":
                    name = getContext().getString(R.string.Twist);
                    break;
                case "Period":
                    name = getContext().getString(R.string.Period);
                    break;
                case "Distinct":
                    name = getContext().getString(R.string.Distinct);
                    break;
                case "Distort":
                    name = getContext().getString(R.string.Distort);
                    break;
                case "Sharpen":
                    name = getContext().getString(R.string.Sharpen);
                    break;
                case "Pos Y":
                    name = getContext().getString(R.string.Pos_Y);
                    break;
                case "Frequency":
                    name = getContext().getString(R.string.Frequency);
                    break;
                case "Beat":
                    name = getContext().getString(R.string.Beat);
                    break;
                case "Rotation":
                    name = getContext().getString(R.string.Rotation);
                    break;
                case "Layers":
                    name = getContext().getString(R.string.Layers);
                    break;
                case "Tidy":
                    name = getContext().getString(R.string.Tidy);
                    break;
                case "Power":
                    name = getContext().getString(R.string.Power);
                    break;
                case "Amplitude":
                    name = getContext().getString(R.string.Amplitude);
                    break;
                case "Deform":
                    name = getContext().getString(R.string.Deform);
                    break;
                case "Truncation":
                    name = getContext().getString(R.string.Truncation);
                    break;
                case "Scale":
                    name = getContext().getString(R.string.Scale);
                    break;
                case "Wave2":
                    name = getContext().getString(R.string.Wave2);
                    break;
                case "Wave1":
                    name = getContext().getString(R.string.Wave1);
                    break;
                case "Sun Y":
                    name = getContext().getString(R.string.Sun_Y);
                    break;
                case "Sun X":
                    name = getContext().getString(R.string.Sun_X);
                    break;
                case "Color":
                    name = getContext().getString(R.string.Color);
                    break;
                case "Angle":
                    name = getContext().getString(R.string.Angle);
                    break;
                case "Count":
                    name = getContext().getString(R.string.Count);
                    break;
                case "Height":
                    name = getContext().getString(R.string.Height);
                    break;
                case "Width":
                    name = getContext().getString(R.string.Width);
                    break;
                case "Rot Period":
                    name = getContext().getString(R.string.Rot_Period);
                    break;
                case "Grid":
                    name = getContext().getString(R.string.Grid);
                    break;
                case "Shadow":
                    name = getContext().getString(R.string.Shadow);
                    break;
                case "Speed":
                    name = getContext().getString(R.string.Speed);
                    break;
                case "Clear":
                    name = getContext().getString(R.string.Clear);
                    break;
                case "Light":
                    name = getContext().getString(R.string.Light);
                    break;
                case "Radius":
                    name = getContext().getString(R.string.Radius);
                    break;
                case "Y":
                    name = getContext().getString(R.string.Y);
                    break;
                case "X":
                    name = getContext().getString(R.string.X);
                    break;
                case "Haze":
                    name = getContext().getString(R.string.Haze);
                    break;
                case "Dark":
                    name = getContext().getString(R.string.Dark);
                    break;
                case "Direction":
                    name = getContext().getString(R.string.Direction);
                    break;
                case "Color B":
                    name = getContext().getString(R.string.Color_B);
                    break;
                case "Color G":
                    name = getContext().getString(R.string.Color_G);
                    break;
                case "Color R":
                    name = getContext().getString(R.string.Color_R);
                    break;
                case "Times":
                    name = getContext().getString(R.string.Times);
                    break;
                case "Fine":
                    name = getContext().getString(R.string.Fine);
                    break;
                case "Threshold":
                    name = getContext().getString(R.string.Threshold);
                    break;
                case "Smooth":
                    name = getContext().getString(R.string.Smooth);
                    break;
                case "V":
                    name = getContext().getString(R.string.V);
                    break;
                case "Exposure":
                    name = getContext().getString(R.string.Exposure);
                    break;
                case "Normal":
                    name = getContext().getString(R.string.Normal);
                    break;
                case "Color3":
                    name = getContext().getString(R.string.Color3);
                    break;
                case "Color2":
                    name = getContext().getString(R.string.Color2);
                    break;
                case "Color1":
                    name = getContext().getString(R.string.Color1);
                    break;
                case "Blur":
                    name = getContext().getString(R.string.Blur);
                    break;
                case "Dither":
                    name = getContext().getString(R.string.Dither);
                    break;
            }
        }
        binding.value.setText(name);
        float progress = this.config.getSliderValue();
        // The bar counts hundredths of interval times count, and the stored slider value is a
        // fraction of that range. Example: interval 0.5 and count 4 give max 2.0, so the bar max
        // is 200, and a slider value of 0.25 sets progress to (int)(0.25 × 2.0 × 100) = 50. Both
        // casts truncate, so a product of 1.999 gives max 199, and a zero interval or count leaves
        // the bar with max 0.
        float max = this.config.getInterval() * this.config.getCount();
        this.binding.seekBar.setMax((int) (max * 100));
        this.binding.seekBar.setProgress((int) (progress * max * 100));
    }

    ParamItemListener listener;

    /**
     * Slider callbacks cast this listener to ParamChangeTracker, so it must be one of those or
     * null. With null there are no snapshots, no undo steps and no change notices.
     */
    public void setListener(ParamItemListener listener) {
        this.listener = listener;

    }

    /**
     * Holds the config last passed to bindConfig. SliderSeekListener writes the new fraction
     * straight into it on each user move.
     */
    ArtBlockParamConfig config;

    /**
     * Declares no methods. SliderSeekListener reaches saveSnapshot and commitChange by casting to
     * ParamChangeTracker.
     */
    public interface ParamItemListener {

    }

}
