/*
 * A dialog fragment that builds its whole view in code: a mask-coloured column with the tutorial
 * text and an OK label centred in it. The shown flag is kept behind static helpers so callers can
 * check and set it without an instance; the fragment itself never sets it. The listener and
 * touchOutside are plain fields, not fragment arguments, so both must be set before the fragment
 * is shown.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.prefs.SpManager;

/**
 * How to use the motion tools. It closes from its OK button, or by a touch outside its card when
 * setTouchOutside(true); either way the listener hears of it. Whether it was ever shown is kept in
 * the default preferences.
 */
public class TutorialDialog extends DialogFragment {
    private static final String KEY_SHOWN = "move_pic_tutorial_shown";
    private TutorialFinishListener listener;
    private boolean touchOutside;

    public static boolean isTutorialShown() {
        // Defaults to false, so a fresh install counts as not shown.
        return SpManager.getInstance().getDefaultSp().getBoolean(KEY_SHOWN, false);
    }

    public static void markTutorialShown() {
        // Writes true under the same key that isTutorialShown reads.
        SpManager.getInstance().getDefaultSp().putBoolean2(KEY_SHOWN, true);
    }

    public void setListener(TutorialFinishListener listener) {
        this.listener = listener;
    }

    public void setTouchOutside(boolean touchOutside) {
        this.touchOutside = touchOutside;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundResource(R.color.mask);
        // A click that reaches the root landed outside the text. With touchOutside false, it is
        // swallowed and the dialog stays open.
        root.setOnClickListener(v -> {
            if (touchOutside) {
                finish();
            }
        });
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.move_pic_tutorial);
        text.setBackgroundResource(R.color.surface);
        text.setTextColor(Color.WHITE);
        // The padding is in raw pixels, not dp.
        text.setPadding(40, 40, 40, 40);
        // Clickable so taps on the text are consumed and never reach the root's outside-tap
        // handler.
        text.setClickable(true);
        root.addView(text);
        TextView ok = new TextView(inflater.getContext());
        ok.setText(R.string.label_ok);
        ok.setTextColor(Color.WHITE);
        ok.setPadding(40, 30, 40, 30);
        ok.setOnClickListener(v -> finish());
        root.addView(ok);
        return root;
    }

    /**
     * Dismisses first, then notifies the optional listener.
     */
    private void finish() {
        dismiss();
        if (listener != null) {
            listener.onTutorialFinished();
        }
    }
}
