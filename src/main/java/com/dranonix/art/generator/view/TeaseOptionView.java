package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * One answer of the feedback form: a label that shows its selected state (ticked look). Carries
 * the id of the answer it stands for.
 */
public class TeaseOptionView extends TextView {
    private final int optionId;

    public TeaseOptionView(Context context, int optionId, String label) {
        super(context);
        this.optionId = optionId;
        setText(label);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DisplayUtils.dp2px(12.0F), 0, DisplayUtils.dp2px(12.0F), 0);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.shape_bg_393941_7dp);
    }

    public int getOptionId() {
        return optionId;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? Color.parseColor("#393941") : Color.WHITE);
        setBackgroundResource(selected ? R.drawable.shape_bg_c9d9f5_7dp : R.drawable.shape_bg_393941_7dp);
    }
}
