/*
 * Specializes the reference-counted pool for bitmaps keyed by strings. Each entry's cost is its
 * bitmap byte count. A holder recycles its bitmap through BitmapUtil when it is evicted or
 * force-released. The typed insert and borrow wrappers cast the base holders to BitmapRef.
 */
package com.prilaren.bitmap;

import android.graphics.Bitmap;

import com.prilaren.common.BitmapUtil;
import com.prilaren.refpool.RefCountedPool;

public final class BitmapCache extends RefCountedPool<String, Bitmap> {
  @Override
  protected RefHolder createHolder(String key, Bitmap value) {
    return new BitmapRef(key, value);
  }

  @Override
  public int sizeOfValue(String key, Bitmap value) {
    // A null bitmap counts as zero bytes, so it never adds to the pool's size total.
    return value == null ? 0 : value.getByteCount();
  }

  public BitmapRef insertBitmap(String key, Bitmap bitmap, int initRefCount) {
    // The cast holds because createHolder only ever produces BitmapRef.
    return (BitmapRef) super.insert(key, bitmap, initRefCount);
  }

  public BitmapRef borrowBitmap(String key) {
    return (BitmapRef) super.borrow(key);
  }

  public final class BitmapRef extends RefHolder {
    public BitmapRef(String key, Bitmap bitmap) {
      super(key, bitmap);
    }

    @Override
    public void onRelease() {
      if (value != null) BitmapUtil.recycleBitmap(value);
    }

    /** The key can change only while no reference is held; any positive count throws. */
    public void setKey(String key) {
      if (getRefCount() > 0) throw new RuntimeException("???");
      this.key = key;
    }
  }
}
