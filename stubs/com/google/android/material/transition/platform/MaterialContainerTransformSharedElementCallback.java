// Stand-in for com.google.android.material
// (transition.platform.MaterialContainerTransformSharedElementCallback): the activity's
// shared-element callback, the framework's defaults.
package com.google.android.material.transition.platform;

import android.app.SharedElementCallback;

public class MaterialContainerTransformSharedElementCallback extends SharedElementCallback {
}
