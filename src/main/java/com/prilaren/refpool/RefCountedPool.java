/*
 * Pools values under keys by reference count. Insert or borrow raises a holder's count and records
 * it in inUseHolders, and RefHolder.release lowers it and, at zero, moves the holder into an
 * LruCache sized by sizeOfValue and capped by the limit given to init. Borrowing a key held in the
 * LRU takes it back into use, while LRU evictions call onRelease. init must succeed before insert,
 * and release(boolean) resets the pool so init can run again. One reentrant lock guards all state,
 * and RefHolder methods take it too, so they nest inside pool calls.
 */
package com.prilaren.refpool;

import android.util.Log;
import android.util.LruCache;

import com.prilaren.common.BitmapUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

// pool -> key-holders[in-use/unused]

/**
 * 基于引用计数的资源池，引用计数为0的holder移入容量受控的LRU缓存
 */
public abstract class RefCountedPool<K, T> {
  protected final String tag = getClass().getSimpleName();
  /**
   * Holds each holder whose count has gone from 0 to positive; addRef adds it, and releaseHolder
   * or evictUnused takes it out at zero.
   */
  private final Map<K, RefHolder> inUseHolders = new HashMap<>();

  private volatile boolean initialized;

  /**
   * 最大允许的内存字节数
   */
  private int limitSize;
  /**
   * Running total of sizeOfValue over inserted values, lowered only when the LRU evicts;
   * evictUnused compares it with limitSize.
   */
  private int curSize;
  private int curRefHolderCnt;

  private final ReentrantLock lock = new ReentrantLock();

  private LruCache<K, RefHolder> lruCache;

  /**
   * Runs under the lock from RefHolder.release and expects a holder at zero to still be in the
   * in-use map. LruCache.put may already trim entries past the limit before evictUnused runs.
   */
  static void releaseHolder(RefCountedPool pool, RefCountedPool.RefHolder refHolder) {
    BitmapUtil.requireTrue(() -> "" + pool.initialized, () -> pool.initialized);
    if (refHolder.getRefCount() == 0) {
      final RefCountedPool.RefHolder removed = (RefCountedPool.RefHolder) pool.inUseHolders.remove(refHolder.key);
      BitmapUtil.requireTrue(() -> describeHolder(refHolder), () -> removed != null);
      pool.lruCache.put(refHolder.key, refHolder);
      pool.evictUnused();
    }
  }

  /**
   * holder信息，用于排查问题
   */
  static String describeHolder(RefCountedPool.RefHolder refHolder) {
    return "" + refHolder + " " + refHolder.key;
  }

  /**
   * 驱逐lru部分的资源
   */
  private void evictUnused() {
    // Once curSize reaches the limit, the LRU is cut to half of it, e.g. 500 for a 1000-byte
    // limit. trimToSize measures the LRU's own entries, not curSize.
    if (curSize >= limitSize) {
      int newSize = (int) (limitSize / 2f);
      try {
        lock.lock();
        // 迭代ref-counted holder 将refcnt为0的，置于lru map中
        Iterator<Map.Entry<K, RefHolder>> iterator = inUseHolders.entrySet().iterator();
        while (iterator.hasNext()) {
          final Map.Entry<K, RefHolder> next = iterator.next();
          RefHolder holder = next.getValue();
          final int refCount = holder.getRefCount();
          if (refCount == 0) {
            iterator.remove();
            lruCache.put(next.getKey(), holder);
          }
        }
        lruCache.trimToSize(newSize);
      } finally {
        lock.unlock();
      }
    }
  }

  public RefHolder insert(K key, T value, int refCnt) {
    try {
      lock.lock();
      RefHolder refHolder;
      if (inUseHolders.containsKey(key)) {
        throw new IllegalStateException("key: " + key + " already existed!");
      }
      if (key == null || refCnt <= 0) {
        throw new IllegalArgumentException("key->" + key + " initRefCount->" + refCnt);
      }
      // 淘汰集合内的该资源的holder
      refHolder = lruCache.get(key);
      // A holder found in the LRU stays there and is returned with its own value; the passed value
      // then only adds to curSize. Either way its count is 0, so addRef puts it into the in-use
      // map.
      if (refHolder == null) refHolder = createHolder(key, value);
      refHolder.addRef(refCnt);
      curSize += sizeOfValue(key, value);
      curRefHolderCnt += 1;
      evictUnused();
      return refHolder;
    } finally {
      lock.unlock();
    }
  }

  protected abstract RefHolder createHolder(K key, T value);

  public RefHolder borrow(K key) {
    RefHolder refHolder;
    try {
      lock.lock();
      if ((refHolder = inUseHolders.get(key)) == null) {
        // 不在使用中时，从lru map中取出
        refHolder = lruCache.remove(key);
      }
      // Adding one to a holder taken from the LRU moves it back into the in-use map because its
      // old count was 0. A key found in neither place returns null.
      if (refHolder != null) refHolder.addRef(1);
      return refHolder;
    } finally {
      lock.unlock();
    }
  }

  public final boolean init(int memSizeInByte) {
    try {
      lock.lock();
      if (initialized) throw new IllegalStateException("has initialized before.");
      if (memSizeInByte <= 0) {
        throw new IllegalArgumentException("memSizeInByte->" + memSizeInByte);
      }
      limitSize = memSizeInByte;
      lruCache = new LruCache<K, RefHolder>(limitSize) {
        @Override
        protected int sizeOf(K key, RefHolder refHolder) {
          return sizeOfValue(key, refHolder.value);
        }

        @Override
        protected void entryRemoved(boolean evicted, K key, RefHolder oldValue, RefHolder newValue) {
          super.entryRemoved(evicted, key, oldValue, newValue);
          // Only trims, including evictAll, report evicted, so a holder removed by borrow keeps
          // its value and its share of curSize.
          if (evicted) {
            curSize -= sizeOfValue(key, oldValue.value);
            oldValue.onRelease();
            curRefHolderCnt -= 1;
          }
        }
      };
      return initialized = true;
    } finally {
      lock.unlock();
    }
  }

  /**
   * 获取池的锁，方便外部操作
   */
  public final void acquireLock() {
    lock.lock();
  }


  public void release(boolean releaseInUseRefs) {
    try {
      lock.lock();
      if (releaseInUseRefs) {
        // Forced release calls onRelease whatever the remaining counts. Without it, any in-use
        // holder makes the call throw before anything is cleared.
        for (RefHolder refHolder : inUseHolders.values()) refHolder.onRelease();
      } else if (!inUseHolders.isEmpty()) {
        Log.e(tag, "release: " + inUseHolders);
        throw new IllegalStateException("mem leak: " + inUseHolders.size());
      }
      inUseHolders.clear();
      // evictAll releases every unused holder through entryRemoved before the fields are reset.
      // Afterwards initialized is false, so later RefHolder.release calls leave the count
      // unchanged.
      lruCache.evictAll();
      lruCache = null;
      limitSize = 0;
      curSize = 0;
      curRefHolderCnt = 0;
      initialized = false;
    } finally {
      lock.unlock();
    }
  }

  public final void releaseLock() {
    lock.unlock();
  }

  public abstract class RefHolder {
    private int refCount;
    protected K key;
    protected T value;

    protected abstract void onRelease();

    protected RefHolder(K key, T value) {
      this.key = key;
      this.value = value;
      refCount = 0;
    }

    public T getValue() {
      return value;
    }

    public K getKey() {
      return key;
    }

    /**
     * 引用计数+
     */
    public void addRef(int cnt) {
      try {
        acquireLock();
        // A count of 0 still registers a holder whose old count was 0; negative counts throw.
        if (cnt >= 0) {
          int oldRefCnt = refCount;
          refCount += cnt;
          if (oldRefCnt == 0) inUseHolders.put(key, this);
        } else throw new IllegalArgumentException("ref cnt -> " + cnt);
      } finally {
        releaseLock();
      }
    }

    public int getRefCount() {
      return refCount;
    }

    /**
     * 引用计数-
     */
    public void release() {
      try {
        acquireLock();
        if (initialized) {
          refCount -= 1;
          releaseHolder(RefCountedPool.this, this);
        }
      } finally {
        releaseLock();
      }
    }

    @Override
    public String toString() {
      return "AbsRefHolder{" +
          "refCount=" + refCount +
          '}';
    }
  }

  /**
   * 获取某个key对应的资源的内存大小，以byte为单位
   *
   * @param key   值的资源标识
   * @param value 值
   * @return 值的内存大小
   */
  public abstract int sizeOfValue(K key, T value);


  @Override
  public String toString() {
    return "LruRefResPoolBase{" +
        "TAG='" + tag + '\'' +
        ", initialized=" + initialized +
        ", limitSize=" + limitSize +
        ", curSize=" + curSize +
        ", curRefHolderCnt=" + curRefHolderCnt +
        ", inUse=" + inUseHolders +
        ", availableLruTrimHelper=" + lruCache +
        ", reentrantLock=" + lock +
        '}';
  }
}
