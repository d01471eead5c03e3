// Stand-in for Glide (RequestManager): starts requests for one context.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager {
    private final Glide mGlide;
    private final Context mContext;

    RequestManager(Glide glide, Context context) {
        mGlide = glide;
        mContext = context;
    }

    /** A request whose result is a Bitmap. */
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(mGlide, mContext, Bitmap.class);
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(mGlide, mContext, Drawable.class).load(model);
    }
}
