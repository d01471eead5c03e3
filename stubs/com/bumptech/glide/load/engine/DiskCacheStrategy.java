// Stand-in for Glide (DiskCacheStrategy). The stand-in keeps no disk cache, so this is only kept.
package com.bumptech.glide.load.engine;

public abstract class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy() {
    };
}
