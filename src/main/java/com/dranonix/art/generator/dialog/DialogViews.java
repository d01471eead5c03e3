/*
 * Static factories that the code-built dialogs combine. card() gives a padded vertical container,
 * and text() and button() make the views placed in it. center() then wraps the filled card in a
 * frame with the mask background and takes its context from the card.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * Builds the plain views of the small lexicon and feedback dialogs: a card centred on a dimmed
 * screen, texts and buttons.
 */
final class DialogViews {

    static LinearLayout card(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.shape_dialog_card);
        // 20 dp on every side, converted to pixels for the screen's density.
        int pad = DisplayUtils.dp2px(20.0F);
        card.setPadding(pad, pad, pad, pad);
        return card;
    }

    static View center(LinearLayout card) {
        FrameLayout root = new FrameLayout(card.getContext());
        root.setBackgroundResource(R.color.mask);
        // The card is a fixed 300 dp wide, as tall as its content, and centred in the full frame.
        root.addView(card, new FrameLayout.LayoutParams(DisplayUtils.dp2px(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    static TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        // The int goes to setTextSize(float), whose default unit is scaled pixels, so the size
        // follows the user's font scale.
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // Only the bottom gets padding, 14 dp, to space the text from the view added below it.
        view.setPadding(0, 0, 0, DisplayUtils.dp2px(14.0F));
        return view;
    }

    static TextView button(Context context, String text, boolean main) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // main picks a light background with dark text; otherwise the button gets a grey
        // background with the primary text colour.
        view.setTextColor(context.getColor(main ? R.color.text_dark : R.color.text_primary));
        view.setBackgroundResource(main ? R.drawable.bg_button_light : R.drawable.bg_button_grey);
        return view;
    }
}
