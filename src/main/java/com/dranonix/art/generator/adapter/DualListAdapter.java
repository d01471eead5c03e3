/*
 * Offers two quality options to ProOptionAdapter. Standard is free and HD is marked pro.
 */
package com.dranonix.art.generator.adapter;

import com.dranonix.art.generator.R;

/**
 * The quality choice of the image-to-image editor: standard, or HD (pro).
 */
public class DualListAdapter extends ProOptionAdapter {

    public interface DualListListener {
        void onDualListSelected();
    }

    private DualListListener listener;

    public DualListAdapter() {
        // The label and pro-flag arrays are parallel, so the second entry, HD, is the pro one.
        super(new int[]{R.string.img2img_option_standard, R.string.img2img_option_hd}, new boolean[]{false, true});
    }

    public void setListener(DualListListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the base adapter's selection hook to the listener, if one is set.
     */
    @Override
    void onSelected() {
        if (listener != null) {
            listener.onDualListSelected();
        }
    }
}
