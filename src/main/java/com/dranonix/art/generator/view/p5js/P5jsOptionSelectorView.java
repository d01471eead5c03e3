/*
 * Cycles one template element through its possibleValues with back and next buttons, wrapping at
 * both ends. It shows an icon chosen by the current value, and reports each change through
 * OptionChangeListener. The view never writes element.value itself; refreshValue reads it back
 * after other code has updated it.
 */
package com.dranonix.art.generator.view.p5js;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate.P5JSTemplateElement;
import com.dranonix.art.generator.binding.P5jsEditPanel2Binding;

import java.util.List;

public class P5jsOptionSelectorView extends RelativeLayout {
    private P5jsEditPanel2Binding binding;
    private OptionChangeListener listener;
    private P5JSTemplateElement element;
    private String paramName;
    /**
     * Filled by an unchecked cast, so the list is only assumed to hold Integers. indexOf boxes
     * currentValue to Integer. If the list holds any other number type, indexOf finds nothing and
     * both buttons do nothing.
     */
    private List<Integer> options;
    private int currentValue;
    /**
     * Indexed directly by the option value, not by its position in options. Values 0 to 5 have
     * icons here, and values 0 to 4 have icons in repeatIcons.
     */
    private int[] shapeIcons = new int[]{
            R.drawable.edit_icon_shape_circle,
            R.drawable.edit_icon_shape_triangle,
            R.drawable.edit_icon_shape_square,
            R.drawable.edit_icon_shape_star1,
            R.drawable.edit_icon_shape_star2,
            R.drawable.edit_icon_shape_mix,
    };
    private int[] repeatIcons = new int[]{
            R.drawable.edit_icon_repeat1,
            R.drawable.edit_icon_repeat2,
            R.drawable.edit_icon_repeat3,
            R.drawable.edit_icon_repeat4,
            R.drawable.edit_icon_repeat5
    };

    public P5jsOptionSelectorView(Context context) {
        super(context, null, 0);
        binding = P5jsEditPanel2Binding.inflate(LayoutInflater.from(getContext()),this,true);

    }
    /**
     * A value at or beyond the array length leaves the previous icon in place. Edit types other
     * than 2 and 4 never set an icon.
     */
    private void refreshIcon(){
        if(element.editType==2){
            if(currentValue<shapeIcons.length){
                binding.icon.setImageResource(shapeIcons[currentValue]);
            }
        }else if(element.editType==4){
            if(currentValue<repeatIcons.length){
                binding.icon.setImageResource(repeatIcons[currentValue]);
            }
        }
    }
    public void bindElement(P5JSTemplateElement element) {
        this.element = element;
        paramName = element.paramName;
        if(element.possibleValues instanceof List<?>){
            options = (List<Integer>) element.possibleValues;
        }


        // element.value must be a boxed Integer here; any other boxed type throws
        // ClassCastException.
        currentValue = (int)element.value;
        // Names not listed here keep the label text from the layout.
        switch (paramName) {
            case "account":{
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
        }
        refreshIcon();
        // Example: with options [0, 2, 4] and a current value of 0, back selects 4, and from 4,
        // next selects 0. Fewer than two options, or a current value missing from the list, makes
        // both buttons do nothing.
        binding.backButton.setOnClickListener(view->{
            if(options==null || options.size()<=1){
                return;
            }
            int index = options.indexOf(currentValue);
            if(index>-1){
                if(index==0){
                    currentValue = options.get(options.size()-1);
                }else{
                    currentValue = options.get(index-1);
                }
                refreshIcon();
                if(listener!=null){
                    listener.onOptionChanged(paramName,currentValue);
                }
            }


        });
        binding.nextButton.setOnClickListener(view->{
            if(options==null || options.size()<=1){
                return;
            }
            int index = options.indexOf(currentValue);
            if(index>-1){
                if(index==options.size()-1){
                    currentValue = options.get(0);
                }else{
                    currentValue = options.get(index+1);
                }
                refreshIcon();
                if(listener!=null){
                    listener.onOptionChanged(paramName,currentValue);
                }
            }

        });
    }

    public void setListener(OptionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Needs bindElement to have run first, because element is read without a null check.
     */
    public void refreshValue() {
        this.currentValue = (int)element.value;
        refreshIcon();
    }

    public interface OptionChangeListener {
        void onOptionChanged(String paramName, int value);
    }
}
