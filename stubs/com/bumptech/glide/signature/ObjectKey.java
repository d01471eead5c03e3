// Stand-in for Glide (ObjectKey): a Key made from any object, equal when the objects are equal.
package com.bumptech.glide.signature;

import com.bumptech.glide.load.Key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object mObject;

    public ObjectKey(Object object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        mObject = object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectKey && mObject.equals(((ObjectKey) o).mObject);
    }

    @Override
    public int hashCode() {
        return mObject.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(mObject.toString().getBytes(StandardCharsets.UTF_8));
    }
}
