/*
 * Connects a RangeSeekBar to its owning P5jsRangeParamView. While the user drags, it stores the
 * left thumb value in the owner and updates the icon. On release it reports the value to the
 * owner's listener, dividing by 1000 for valueType 2 so the element gets back its own scale.
 */
package com.dranonix.art.generator.view.p5js;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

class RangeSeekBarListener implements OnRangeChangedListener {
    final P5jsRangeParamView owner;

    RangeSeekBarListener(P5jsRangeParamView owner) {
        this.owner = owner;
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        // Example: a slider value of 250 with valueType 2 is reported as 0.25. Any other valueType
        // reports nothing.
        if(owner.valueType==1){
            owner.listener.onValueChanged(owner.paramName, owner.currentValue);
        }else if(owner.valueType==2){
            owner.listener.onValueChanged(owner.paramName, owner.currentValue/1000f);
        }

    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // Only user drags change currentValue, truncated to a whole number, which for valueType 2
        // is a step of 0.001. Changes made by code still redraw the icon from the value already
        // stored.
        if(isFromUser){
            owner.currentValue = (int)leftValue;
        }
        owner.refreshIcon();
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }
}
