/*
 * Built in code from the shared DialogViews pieces: a centred card with the lexicon tip at 14 sp
 * and one OK button. No dismiss listener is set here, so closing by the button or by back triggers
 * nothing beyond the dialog itself.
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
 * Explains the lexicon screen; one button closes it.
 */
public class TipDialog extends AnimatedDialog {

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout card = DialogViews.card(getContext());
        card.addView(DialogViews.text(getContext(), getContext().getString(R.string.lexicon_tip), 14));
        TextView ok = DialogViews.button(getContext(), getContext().getString(R.string.label_ok), true);
        ok.setTag("ok");
        ok.setOnClickListener(v -> dismiss());
        // The button is 44 dp tall and as wide as the card's padded content area.
        card.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44.0F)));
        setContentView(DialogViews.center(card));
    }
}
