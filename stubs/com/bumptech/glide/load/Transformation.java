// Stand-in for Glide (Transformation). Simplified: it turns the loaded resource into another one.
package com.bumptech.glide.load;

import android.content.Context;

public interface Transformation<T> extends Key {
    T transform(Context context, T resource, int outWidth, int outHeight);
}
