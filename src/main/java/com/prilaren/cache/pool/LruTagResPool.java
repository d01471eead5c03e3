/*
 * Keeps a size-limited pool of reusable resources grouped by tag, where each lent-out resource
 * carries a reference count. obtain reuses the most recently returned idle resource for a tag, or
 * creates one through createRes. recycle lowers the count and, when it reaches zero, moves the
 * resource into the idle lists and an LruCache. That cache's eviction callback removes idle
 * resources from their tag lists and destroys them, so the idle lists and the cache are kept in
 * step. initialize must run before obtain or recycle, because both use the cache it builds.
 */
package com.prilaren.cache.pool;

import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class LruTagResPool<Tag, Res> {

    /**
     * Log tag taken from the concrete subclass name.
     */
    private final String tag = getClass().getSimpleName();

    protected abstract Res createRes(Tag resKey);

    protected abstract int sizeOfRes(Res res);

    protected abstract void destroyRes(Res res);

    protected abstract Tag getTag(Res res);
    protected abstract Tag toTagKey(Tag resKey);
    protected abstract boolean isCreatedByPool(Res res);
    protected abstract boolean isResValid(Res res);

    private boolean initialized;
    private int cacheLimit;
    /**
     * Counts every created resource not yet evicted, in use or available, in sizeOfRes units.
     */
    private int curSize;
    /**
     * Resources currently lent out, listed per tag; a resource stays here until its reference
     * count drops to zero.
     */
    private final Map<Tag, LinkedList<Res>> inUse = new HashMap<>();
    /**
     * Remaining recycle calls needed before each lent-out resource becomes idle.
     */
    private final Map<Res, Integer> inUseRefCounts = new HashMap<>();
    /**
     * Idle resources per tag; each one is also a key in availableLruCache, and entryRemoved drops
     * it from here when the cache removes it.
     */
    private final Map<Tag, LinkedList<Res>> available = new HashMap<>();
    /**
     * Holds each idle resource as both key and value, weighted by sizeOfRes, so least recently
     * returned ones are evicted first.
     */
    private LruCache<Res, Res> availableLruCache;

    /**
     * refCnt is the number of recycle calls the caller will make before the resource returns to
     * the idle pool.
     */
    public final Res obtain(int refCnt, Tag resKey) {
        if (refCnt <= 0) {
            throw new IllegalArgumentException("refCnt->" + refCnt);
        }
        LinkedList<Res> ava = available.get(resKey);
        if (ava == null) {
            ava = new LinkedList<>();
            // Lookup uses resKey as passed, but the stored key is whatever toTagKey returns for
            // it.
            available.put(toTagKey(resKey), ava);
        }
        Res res;
        if (ava.isEmpty()) {
            res = createRes(resKey);
            if (res == null) {
                throw new IllegalStateException("create res failed ??? " + resKey);
            }

            // Only newly created resources add to curSize; reused ones were already counted when
            // first made.
            curSize += sizeOfRes(res);
            if (curSize > cacheLimit) {
                // Only idle resources live in the cache, so trimming can reclaim just those.
                // Example: with cacheLimit 100 and curSize 90, a new resource of size 20 makes
                // curSize 110, and idle entries are evicted and destroyed until the cache holds at
                // most 50.
                availableLruCache.trimToSize(cacheLimit / 2);
            }
        } else {
            res = ava.getLast();
            // The cache's entryRemoved callback is what takes res out of ava, with evicted false,
            // so curSize stays and the resource is not destroyed.
            availableLruCache.remove(res);
        }

        LinkedList<Res> in = inUse.get(resKey);
        if (in == null) {
            in = new LinkedList<>();
            inUse.put(toTagKey(resKey), in);
        }
        in.add(res);
        inUseRefCounts.put(res, refCnt);
        return res;
    }

    /**
     * Resources not made by this pool are logged and ignored; invalid ones throw.
     */
    public final void recycle(Res res) {
        if (!isCreatedByPool(res)) {
            Log.e(tag, "recycle: " + res + " not created by this pool.");
            return;
        }
        if (!isResValid(res)) {
            throw new IllegalStateException("check Recycled Res State error: " + res);
        }

        Tag key = getTag(res);
        LinkedList<Res> list = inUse.get(key);
        // Not in the in-use list means it was already returned to the idle pool, so a second
        // recycle is only logged.
        if(list == null || !list.contains(res)) { //已经回收
            Log.e(tag, "recycle: res->" + res + " 已经recycled??????????????????????????????????");
            return;
        }

        Integer refCount = inUseRefCounts.get(res);

        if (refCount == null || refCount <= 0) {
            throw new IllegalStateException(res + "refCnt->" + refCount);
        } else if (refCount - 1 == 0) { //放入available
            inUseRefCounts.remove(res);
            list.remove(res);
            if (list.isEmpty()) {
                inUse.remove(key);
            }

            LinkedList<Res> ava = available.get(key);
            if (ava == null) {
                ava = new LinkedList<>();
                available.put(toTagKey(key), ava);
            }
            ava.add(res);

            // Adding to the cache can push it past cacheLimit, in which case older idle resources
            // are evicted and destroyed at once.
            availableLruCache.put(res, res);
        } else {
            inUseRefCounts.put(res, refCount - 1);
        }
    }

    public void initialize(int cacheLimit) {
        if (initialized) {
            throw new IllegalStateException("has initialized.");
        }

        this.cacheLimit = cacheLimit;
        // The cache limit is counted in sizeOfRes units, not entries.
        availableLruCache = new LruCache<Res,Res>(this.cacheLimit) {
            @Override
            protected int sizeOf(Res key, Res value) {
                return sizeOfRes(value);
            }

            @Override
            protected void entryRemoved(boolean evicted,
                                        Res key,
                                        Res oldValue, Res newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                Tag resKey = getTag(oldValue);
                LinkedList<Res> aList = available.get(resKey);
                aList.remove(oldValue);
                if (aList.isEmpty()) {
                    available.remove(resKey);
                }

                // evicted is false for plain removal, as when obtain reuses a resource; only real
                // evictions, including evictAll, shrink curSize and destroy.
                if (evicted) {
                    curSize -= sizeOfRes(oldValue);
                    destroyRes(oldValue);
                }
            }
        };

        initialized = true;
    }

    /**
     * Destroys only idle resources, through evictAll; lent-out ones are just dropped from
     * tracking. initialize may then be called again.
     */
    public void release(boolean force) {
        Log.e(tag, "release: " + curSize);

        inUse.clear();
        inUseRefCounts.clear();
        availableLruCache.evictAll(); //回调entryRemoved
        availableLruCache = null;
        cacheLimit = 0;
        curSize = 0;
        initialized = false;
    }

    @Override
    public String toString() {
        return "LruTagResPoolBase{" +
                "TAG='" + tag + '\'' +
                ", initialized=" + initialized +
                ", cacheLimit=" + cacheLimit +
                ", curSize=" + curSize +
                ", inUse=" + inUse +
                ", inUseResRefCounts=" + inUseRefCounts +
                ", available=" + available +
                ", availableLruTrimHelper=" + availableLruCache +
                '}';
    }
}
