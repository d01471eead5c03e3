/*
 * Builds a confirmation dialog in code from DialogViews parts rather than a layout file, with all
 * strings given at construction. Two listener types can be set independently. Cancel notifies only
 * ClosePromptListener, while confirm notifies ClosePromptListener and then OnConfirmListener,
 * which also receives the dialog.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * Asks to confirm a step that drops what the user made: a title, a message, a cancel and a
 * confirm button (tags "cancel" and "confirm"). Either button closes the dialog, then calls the
 * listeners.
 */
public class ClosePromptDialog extends AnimatedDialog {

    public interface ClosePromptListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Receives the dialog itself, so one callee can tell several dialogs apart.
     */
    public interface OnConfirmListener {
        void onConfirm(ClosePromptDialog dialog);
    }

    private final String title;
    private final String content;
    private final String cancelText;
    private final String confirmText;
    private ClosePromptListener listener;
    private OnConfirmListener onConfirmListener;

    public ClosePromptDialog(Context context, String title, String content, String cancelText, String confirmText) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    /**
     * Setters may be called before or after show; the click handlers read the fields at click
     * time.
     */
    public void setListener(ClosePromptListener listener) {
        this.listener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout card = DialogViews.card(getContext());
        card.addView(DialogViews.text(getContext(), title, 17));
        card.addView(DialogViews.text(getContext(), content, 14));
        LinearLayout buttons = new LinearLayout(getContext());
        TextView cancel = DialogViews.button(getContext(), cancelText, false);
        cancel.setTag("cancel");
        // dismiss runs before the listener, so a listener that opens another dialog does so after
        // this one has started closing.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        TextView confirm = DialogViews.button(getContext(), confirmText, true);
        confirm.setTag("confirm");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
            // Runs after ClosePromptListener.onConfirm; both fire when both are set.
            if (onConfirmListener != null) onConfirmListener.onConfirm(this);
        });
        // Width 0 with weight 1 for both buttons splits the row into equal halves, each 44 dp
        // tall.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(44.0F), 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(44.0F), 1));
        card.addView(buttons);
        setContentView(DialogViews.center(card));
    }
}
