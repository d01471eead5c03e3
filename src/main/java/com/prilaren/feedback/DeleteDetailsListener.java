/*
 * Acts on the answer to the delete dialog for one order-details picture. Either answer closes the
 * dialog. Confirming removes the picture's view, drops its path, and refreshes the count and the
 * submit button's state.
 */
package com.prilaren.feedback;

import android.view.View;

import com.dranonix.art.generator.R;
import com.prilaren.feedback.view.ConfirmDialog;

/** Confirmed: the picture leaves its area and the form; the add button shows again. */
class DeleteDetailsListener implements ConfirmDialog.Listener {
    private final RefundFormActivity activity;
    private final View view;
    private final ConfirmDialog dialog;

    DeleteDetailsListener(RefundFormActivity activity, View view, ConfirmDialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        activity.orderDetailsArea.removeView(view);
        // The view's tag is the key into detailsPaths, so the path goes even though the view is
        // already gone.
        activity.detailsPaths.remove(view.getTag());
        activity.orderDetailsCountText.setText(activity.getString(R.string.img_dvi_num, activity.detailsPaths.size()));
        activity.detailsAddButton.setVisibility(View.VISIBLE);
        // The submit button's selected state follows validateForm(false), so it can turn off when
        // this picture was needed.
        activity.submitButton.setSelected(activity.validateForm(false));
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
