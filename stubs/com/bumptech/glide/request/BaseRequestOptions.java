// Stand-in for Glide (BaseRequestOptions): the options shared by RequestOptions and RequestBuilder.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    private int mPlaceholderId;
    private Transformation<Bitmap> mTransformation;
    private boolean mCircleCrop;
    private Key mSignature;
    private boolean mSkipMemoryCache;
    private DiskCacheStrategy mDiskCacheStrategy;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Shown while the image loads, and kept when it fails. */
    public T placeholder(int resourceId) {
        mPlaceholderId = resourceId;
        return self();
    }

    public T circleCrop() {
        mCircleCrop = true;
        return self();
    }

    /** Changes what the result is cached under; the stand-in caches nothing, so it is kept only. */
    public T signature(Key signature) {
        mSignature = signature;
        return self();
    }

    /** The stand-in keeps no memory cache, so this is kept only. */
    public T skipMemoryCache(boolean skip) {
        mSkipMemoryCache = skip;
        return self();
    }

    /** The stand-in keeps no disk cache, so this is kept only. */
    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        mDiskCacheStrategy = strategy;
        return self();
    }

    T transform(Transformation<Bitmap> transformation) {
        mTransformation = transformation;
        return self();
    }

    /** Takes over the options that o sets. */
    public T apply(BaseRequestOptions<?> o) {
        if (o.mPlaceholderId != 0) {
            mPlaceholderId = o.mPlaceholderId;
        }
        if (o.mTransformation != null) {
            mTransformation = o.mTransformation;
        }
        mCircleCrop |= o.mCircleCrop;
        if (o.mSignature != null) {
            mSignature = o.mSignature;
        }
        mSkipMemoryCache |= o.mSkipMemoryCache;
        if (o.mDiskCacheStrategy != null) {
            mDiskCacheStrategy = o.mDiskCacheStrategy;
        }
        return self();
    }

    protected final int getPlaceholderId() {
        return mPlaceholderId;
    }

    protected final Transformation<Bitmap> getTransformation() {
        return mTransformation;
    }

    protected final boolean isCircleCrop() {
        return mCircleCrop;
    }
}
