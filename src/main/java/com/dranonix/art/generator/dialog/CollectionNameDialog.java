/*
 * Shows a dialog with a text field prefilled with the given name and one confirm button, built in
 * code from DialogViews parts. Confirm dismisses the dialog, then hands the field's current text
 * to OnConfirmListener if one is set.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * Edits a collection's name (tag "name"); confirm (tag "confirm") passes the typed name on.
 */
public class CollectionNameDialog extends AnimatedDialog {

    public interface OnConfirmListener {
        void onConfirm(String name);
    }

    private final String name;
    private OnConfirmListener onConfirmListener;

    public CollectionNameDialog(Context context, String name) {
        super(context);
        this.name = name;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout card = DialogViews.card(getContext());
        card.addView(DialogViews.text(getContext(), getContext().getString(R.string.lexicon_collection_name), 16));
        EditText input = new EditText(getContext());
        input.setTag("name");
        input.setTextColor(Color.WHITE);
        // A null name leaves the field empty.
        input.setText(name);
        card.addView(input);
        TextView confirm = DialogViews.button(getContext(), getContext().getString(R.string.label_ok), true);
        confirm.setTag("confirm");
        confirm.setOnClickListener(v -> {
            dismiss();
            // The typed text is passed unchecked, so an empty or whitespace-only name reaches the
            // listener as is.
            if (onConfirmListener != null) onConfirmListener.onConfirm(input.getText().toString());
        });
        // Full width and 44 dp tall, matching the height of ClosePromptDialog's buttons.
        card.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44.0F)));
        setContentView(DialogViews.center(card));
    }
}
