/*
 * Offers two reference choices through ProOptionAdapter: the loose one, which is free and selected
 * at start, and the close one, which is marked pro. Each pick is passed on to the listener.
 */
package com.dranonix.art.generator.adapter;

import com.dranonix.art.generator.R;

/**
 * How closely the image-to-image result follows the picture: loosely, or closely (pro).
 */
public class ReferenceAdapter extends ProOptionAdapter {

    public interface ReferenceListener {
        void onReferenceSelected();
    }

    private ReferenceListener listener;

    public ReferenceAdapter() {
        super(new int[]{R.string.img2img_reference_loose, R.string.img2img_reference_close}, new boolean[]{false, true});
    }

    public void setListener(ReferenceListener listener) {
        this.listener = listener;
    }

    @Override
    void onSelected() {
        // With no listener set, a pick only moves the highlight.
        if (listener != null) {
            listener.onReferenceSelected();
        }
    }
}
