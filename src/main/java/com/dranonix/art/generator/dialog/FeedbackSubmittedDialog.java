/*
 * The view is built in code from DialogViews: a centred card holding the thank-you text at 15 sp
 * and a full-width OK button 44 dp tall. The close listener is tied to the dismiss event rather
 * than the button, so it fires however the dialog closes. The listener field is read only at
 * dismiss time.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * Thanks the user for the feedback. Closing it (button or back) calls the close listener.
 */
public class FeedbackSubmittedDialog extends AnimatedDialog {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;

    public FeedbackSubmittedDialog(Context context) {
        super(context);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout card = DialogViews.card(getContext());
        card.addView(DialogViews.text(getContext(), getContext().getString(R.string.feedback_submitted), 15));
        TextView close = DialogViews.button(getContext(), getContext().getString(R.string.label_ok), true);
        // The "close" tag lets the button be found with findViewWithTag.
        close.setTag("close");
        close.setOnClickListener(v -> dismiss());
        card.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44.0F)));
        setContentView(DialogViews.center(card));
        // Registered in onCreate, so it replaces any dismiss listener set from outside before the
        // first show.
        setOnDismissListener(d -> {
            if (onCloseListener != null) onCloseListener.onClose();
        });
    }
}
