package com.dranonix.art.generator.view.generativeArt;

import android.view.View;

import com.dranonix.art.generator.dialog.TextDialog;

/**
 * On confirm, hides the editor with INVISIBLE, which keeps its layout space, and reports the
 * current block for deletion. Cancel does nothing.
 */
class PanelHideListener implements TextDialog.TextDialogListener {
    final GenerativeArtEditorView owner;

    PanelHideListener(GenerativeArtEditorView owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.setVisibility(View.INVISIBLE);
        if (owner.listener != null) {
            owner.listener.onPanelHidden(owner.block);
        }
    }

    @Override
    public void onCancel() {

    }
}
