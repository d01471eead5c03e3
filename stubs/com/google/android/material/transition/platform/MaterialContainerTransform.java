// Stand-in for com.google.android.material (transition.platform.MaterialContainerTransform),
// which can't be had here: a shared-element transition that moves and resizes the container
// (the framework's ChangeBounds); the scrim colour is kept only.
package com.google.android.material.transition.platform;

import android.content.Context;
import android.transition.ChangeBounds;

public final class MaterialContainerTransform extends ChangeBounds {
    private final boolean mEntering;
    private int mScrimColor = 0x52000000;

    public MaterialContainerTransform(Context context, boolean entering) {
        mEntering = entering;
    }

    public void setScrimColor(int scrimColor) {
        mScrimColor = scrimColor;
    }
}
