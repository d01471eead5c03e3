// Stand-in for Glide (GlideUrl): an http(s) URL to load.
package com.bumptech.glide.load.model;

public class GlideUrl {
    private final String mUrl;

    public GlideUrl(String url) {
        mUrl = url;
    }

    public String toStringUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
