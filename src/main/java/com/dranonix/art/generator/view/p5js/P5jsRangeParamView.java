/*
 * A slider for one numeric template element, shown with an icon that follows the value. Values of
 * valueType 2 are multiplied by 1000, along with min and max, so the slider works on whole
 * numbers. RangeSeekBarListener divides by 1000 again before reporting. The icon depends on
 * editType: a count icon for 1, a Lottie speed animation for 3, a size icon for 10, and none for
 * 11.
 */
package com.dranonix.art.generator.view.p5js;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate.P5JSTemplateElement;
import com.dranonix.art.generator.binding.P5jsEditPanel1Binding;
import com.dranonix.art.generator.utils.DisplayUtils;

public class P5jsRangeParamView extends RelativeLayout {
    private P5jsEditPanel1Binding binding;
    /**
     * Package-private so RangeSeekBarListener can call it. It must be set before the user releases
     * the slider, because that call has no null check.
     */
    ValueChangeListener listener;
    private P5JSTemplateElement element;
    String paramName;
    private final int[] countIcons = new int[]{
            R.drawable.edit_icon_account1,
            R.drawable.edit_icon_account2,
            R.drawable.edit_icon_account3
    };
    /**
     * Sixty icons, and refreshIcon splits the slider range into sixty equal bins, one per icon.
     */
    private final int[] sizeIcons = new int[]{
            R.drawable.size1_1,
            R.drawable.size1_2,
            R.drawable.size1_3,
            R.drawable.size1_4,
            R.drawable.size1_5,
            R.drawable.size1_6,
            R.drawable.size1_7,
            R.drawable.size1_8,
            R.drawable.size1_9,
            R.drawable.size1_10,
            R.drawable.size1_11,
            R.drawable.size1_12,
            R.drawable.size1_13,
            R.drawable.size1_14,
            R.drawable.size1_15,
            R.drawable.size1_16,
            R.drawable.size1_17,
            R.drawable.size1_18,
            R.drawable.size1_19,
            R.drawable.size1_20,
            R.drawable.size1_21,
            R.drawable.size1_22,
            R.drawable.size1_23,
            R.drawable.size1_24,
            R.drawable.size1_25,
            R.drawable.size1_26,
            R.drawable.size1_27,
            R.drawable.size1_28,
            R.drawable.size1_29,
            R.drawable.size1_30,
            R.drawable.size2_1,
            R.drawable.size2_2,
            R.drawable.size2_3,
            R.drawable.size2_4,
            R.drawable.size2_5,
            R.drawable.size2_6,
            R.drawable.size2_7,
            R.drawable.size2_8,
            R.drawable.size2_9,
            R.drawable.size2_10,
            R.drawable.size2_11,
            R.drawable.size2_12,
            R.drawable.size2_13,
            R.drawable.size2_14,
            R.drawable.size2_15,
            R.drawable.size2_16,
            R.drawable.size2_17,
            R.drawable.size2_18,
            R.drawable.size2_19,
            R.drawable.size2_20,
            R.drawable.size2_21,
            R.drawable.size2_22,
            R.drawable.size2_23,
            R.drawable.size2_24,
            R.drawable.size2_25,
            R.drawable.size2_26,
            R.drawable.size2_27,
            R.drawable.size2_28,
            R.drawable.size2_29,
            R.drawable.size2_30
    };
    /**
     * 1 means an integer value and 2 means a scaled value. Any other value leaves currentValue
     * unchanged and min and max unscaled.
     */
    int valueType;

    /**
     * Kept in slider units, so it is already multiplied by 1000 when valueType is 2.
     */
    float currentValue;
    private float maxValue;
    private float minValue;

    public P5jsRangeParamView(Context context) {
        super(context, null, 0);
        binding = P5jsEditPanel1Binding.inflate(LayoutInflater.from(getContext()),this,true);
    }


    /**
     * Picks an equal-width bin. Example for type 1: with min 0, max 300 and current 150, the bin
     * width is 100 and the index is 1; current 300 gives 3, which is clamped to 2. Type 10 divides
     * every term by 1000 first, which leaves the same ratio. Speed maps the value to a 0 to 1
     * progress of the animation.
     */
    final void refreshIcon(){
        if(element==null) return;
        if(element.editType==1){
            int index = (int)((currentValue - minValue) / ((maxValue - minValue)/ countIcons.length));
            index = Math.min(index,countIcons.length-1);
            binding.icon.setImageResource(countIcons[index]);
        }else if(element.editType==3){
            float progress = (currentValue - minValue) / (maxValue - minValue);
            binding.lottieIcon.setProgress(progress);
        }else if(element.editType==10){
            int index = (int)((currentValue/1000 - minValue/1000) / ((maxValue/1000 - minValue/1000)/ sizeIcons.length));
            index = Math.min(index,sizeIcons.length-1);
            binding.icon.setImageResource(sizeIcons[index]);
        }
    }

    public void bindElement(P5JSTemplateElement element) {
        this.element = element;
        paramName = element.paramName;
        maxValue = element.maxValue;
        minValue = element.minValue;
        valueType = element.valueType;
        if(valueType ==1){
            // element.value must be a boxed Integer for valueType 1, or the cast throws
            // ClassCastException.
            this.currentValue = (int)element.value;
        }else if(valueType ==2){
            // 浮点值放大1000倍后交给进度条
            if(element.value instanceof Double){
                // Example: 0.25 becomes 250, and a range of 0 to 1 becomes 0 to 1000. A value of
                // any other boxed type keeps the previous currentValue, which is 0 on first bind.
                this.currentValue = (float)((double)element.value*1000);
            }else if(element.value instanceof Float){
                this.currentValue = (float)element.value*1000;
            }else if(element.value instanceof Integer){
                // Multiplied as an int and then widened to float.
                this.currentValue = (int)element.value*1000;
            }
            maxValue*=1000;
            minValue*=1000;
        }
        Log.e("P5jsRangeParamView",
                "bindElement: " + paramName+"  "+minValue +"  "+maxValue +" "+currentValue);
        // Names not listed here get an empty label.
        switch (paramName) {
            case "nColors":
            case "account":
            case "segment": {
                binding.panelName.setText(getContext().getString(R.string.Account));
                break;
            }
            case "colors": {
                binding.panelName.setText(getContext().getString(R.string.Color));
                break;
            }

            case "shapeType": {
                binding.panelName.setText(getContext().getString(R.string.Shape));
                break;
            }
            case "repeatType": {
                binding.panelName.setText(getContext().getString(R.string.Repeat));
                break;
            }
            case "speed":{
                binding.panelName.setText(getContext().getString(R.string.Speed));
                break;
            }
            case "size":{
                binding.panelName.setText(getContext().getString(R.string.Size));
                break;
            }
            case "density":{
                binding.panelName.setText(getContext().getString(R.string.Density));
                break;
            }
            case "border":{
                binding.panelName.setText(getContext().getString(R.string.Border));
                break;
            }

            case "rescale":{
                binding.panelName.setText(getContext().getString(R.string.Scale));
                break;
            }
            case "rotateAngle":{
                binding.panelName.setText(getContext().getString(R.string.Rotate));
                break;
            }
            case "treeHeight":{
                binding.panelName.setText(getContext().getString(R.string.Height));
                break;
            }
            case "colorSeed":{
                binding.panelName.setText(getContext().getString(R.string.Seed));
                break;
            }
            case "margin":{
                binding.panelName.setText(getContext().getString(R.string.Margin));
                break;
            }

            default:{
                binding.panelName.setText("");
                break;
            }
        }
        Log.e("P5jsRangeParamView", "bindElement: "+minValue +"  "+ maxValue);
        binding.seekBar.setRange(minValue,maxValue,1);
        binding.seekBar.setProgress(this.currentValue);


        // On first bind this listener is set after setProgress, so that initial progress does not
        // reach RangeSeekBarListener.
        binding.seekBar.setOnRangeChangedListener(new RangeSeekBarListener(this));
        // Speed swaps the static icon for the Lottie view; its progress is set later in
        // refreshIcon.
        if(element.editType ==3){
            binding.icon.setVisibility(GONE);
            binding.lottieIcon.setVisibility(VISIBLE);
            binding.lottieIcon.setAnimation("lottie/speed_icon.json");
            binding.lottieIcon.setImageAssetsFolder("lotties/images");
        }else if(element.editType==1 || element.editType==10){
            binding.icon.setVisibility(VISIBLE);
            binding.lottieIcon.setVisibility(GONE);
        }else if(element.editType==11){
            binding.icon.setVisibility(GONE);
            binding.lottieIcon.setVisibility(GONE);
            // Type 11 shows no icon and pushes the slider down by 20dp instead.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.seekBar.getLayoutParams();
            params.topMargin = DisplayUtils.dp2px(40) / 2;
            binding.seekBar.setLayoutParams(params);
        }
        refreshIcon();
    }

    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Repeats the scaling done in bindElement but leaves min and max alone, since they were
     * already scaled at bind. It does not call refreshIcon itself.
     */
    public void refreshValue() {
        if(element.valueType ==1){
            this.currentValue = (int)element.value;
        }else if(element.valueType ==2){
            if(element.value instanceof Double){
                this.currentValue = (float)((double)element.value*1000);
            }else if(element.value instanceof Float){
                this.currentValue = (float)element.value*1000;
            }else if(element.value instanceof Integer){
                this.currentValue = (int)element.value*1000;
            }
        }
        binding.seekBar.setProgress(this.currentValue);
    }

    public interface ValueChangeListener {
        void onValueChanged(String paramName, float value);
    }
}
