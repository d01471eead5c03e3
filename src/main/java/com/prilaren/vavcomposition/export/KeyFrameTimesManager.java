/*
 * Finds the times of video sync (key) frames for each MediaMetadata on a single background worker
 * thread and caches the results. getKeyFrameTimes queues an item it has not seen before on
 * pendingQueue. It then blocks on lock until the worker has either stored a list in keyFrameCache
 * or added the item to failedList. The worker takes one item at a time and keeps it in
 * processingList while it extracts. It publishes the outcome under lock and then calls notifyAll.
 * An empty file path or a failed extraction gives an empty list, and a failed item is never
 * retried.
 */
package com.prilaren.vavcomposition.export;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.image.ImageUtils;
import com.prilaren.common.AppContext;
import com.prilaren.media.MediaMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class KeyFrameTimesManager {

    /**
     * The constructor starts the worker as soon as this singleton is created.
     */
    public static final KeyFrameTimesManager INSTANCE = new KeyFrameTimesManager();

    /**
     * Monitor that guards publishing into keyFrameCache and failedList; waiting callers of
     * getKeyFrameTimes sleep on it.
     */
    private final Object lock = new Object();
    /**
     * Finished results keyed by MediaMetadata, so lookups depend on its equals and hashCode.
     */
    private final HashMap<MediaMetadata, ArrayList<Long>> keyFrameCache = new HashMap<>();
    private final BlockingQueue<MediaMetadata> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Items the worker has taken from the queue but not yet published; getKeyFrameTimes checks
     * this so it does not queue them again.
     */
    private final List<MediaMetadata> processingList = Collections.synchronizedList(new ArrayList<>());
    private final List<MediaMetadata> failedList = Collections.synchronizedList(new ArrayList<>());

    /**
     * True while a worker loop runs; getKeyFrameTimes starts a new worker when it reads false.
     */
    private volatile boolean running = false;

    private KeyFrameTimesManager() {
        Executor executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setName("VideoKeyFrameTimesManag");
            // The handler is empty, so an exception that escapes the worker loop is dropped
            // without any report.
            thread.setUncaughtExceptionHandler((t, e) -> {
            });
            return thread;
        });
        executor.execute(() -> {
            running = true;
            while (!Thread.interrupted()) {
                try {
                    MediaMetadata mmd = pendingQueue.take();
                    processingList.add(mmd);
                    ArrayList<Long> keyFrameTimes = extractKeyFrameTimes(mmd);
                    // The result is stored and every waiter is woken while lock is held, so a
                    // waiter that re-checks under lock sees the finished state.
                    synchronized (lock) {
                        if (keyFrameTimes != null) {
                            keyFrameCache.put(mmd, keyFrameTimes);
                        } else {
                            failedList.add(mmd);
                        }
                        processingList.remove(mmd);
                        lock.notifyAll();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            running = false;
        });
    }

    /**
     * Blocks the caller until the worker has handled mmd. An empty path or an earlier failure
     * returns a new empty list at once. A cache hit here returns the cached list itself, while the
     * path through the wait below returns a shallow copy.
     */
    public ArrayList<Long> getKeyFrameTimes(MediaMetadata mmd) {
        if (TextUtils.isEmpty(mmd.filePath)) {
            return new ArrayList<>();
        }
        if (failedList.contains(mmd)) {
            return new ArrayList<>();
        }
        if (keyFrameCache.keySet().contains(mmd)) {
            return keyFrameCache.get(mmd);
        }
        // Queues mmd only when no stage holds it yet; a repeat request skips straight to waiting
        // on the work already queued.
        if (!pendingQueue.contains(mmd)
                && !processingList.contains(mmd)
                && !failedList.contains(mmd)
                && !keyFrameCache.keySet().contains(mmd)) {
            if (!TextUtils.isEmpty(mmd.filePath)) {
                if (!keyFrameCache.keySet().contains(mmd)) {
                    // Starts a new single-thread worker, running the same loop as the constructor,
                    // when no worker reports that it is running.
                    if (!running) {
                        Executor executor = Executors.newSingleThreadExecutor(r -> {
                            Thread thread = new Thread(r);
                            thread.setName("VideoKeyFrameTimesManag");
                            thread.setUncaughtExceptionHandler((t, e) -> {
                            });
                            return thread;
                        });
                        executor.execute(() -> {
                            running = true;
                            while (!Thread.interrupted()) {
                                try {
                                    MediaMetadata m = pendingQueue.take();
                                    processingList.add(m);
                                    ArrayList<Long> keyFrameTimes = extractKeyFrameTimes(m);
                                    synchronized (lock) {
                                        if (keyFrameTimes != null) {
                                            keyFrameCache.put(m, keyFrameTimes);
                                        } else {
                                            failedList.add(m);
                                        }
                                        processingList.remove(m);
                                        lock.notifyAll();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            running = false;
                        });
                    }
                    pendingQueue.add(mmd);
                }
            }
        }
        synchronized (lock) {
            // Waits in 300 ms slices and re-checks both collections each time, so a missed notify
            // only delays the caller; the loop ends only once mmd is cached or has failed.
            while (!failedList.contains(mmd) && !keyFrameCache.keySet().contains(mmd)) {
                try {
                    lock.wait(300, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (failedList.contains(mmd) || !keyFrameCache.keySet().contains(mmd)) {
                return new ArrayList<>();
            }

            ArrayList<Long> keyFrameTimes = keyFrameCache.get(mmd);
            // Returns a shallow copy, so a caller can change its list without touching the cache.
            return (ArrayList<Long>) keyFrameTimes.clone();
        }
    }

    /**
     * Opens mmd as a bundled asset (fileFrom 1), a content URI or a plain path, then samples the
     * sync frames of its first video track. It returns null on any failure, so the worker records
     * mmd as failed.
     */
    private ArrayList<Long> extractKeyFrameTimes(MediaMetadata mmd) {
        if (TextUtils.isEmpty(mmd.filePath)) {
            return null;
        }
        // 防止重复任务
        if (keyFrameCache.keySet().contains(mmd)) {
            return keyFrameCache.get(mmd);
        }
        ArrayList<Long> keyFrameTimes = new ArrayList<>();
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            // 1: bundled asset
            if (mmd.fileFrom == 1) {
                AssetFileDescriptor descriptor = AssetDescriptorProvider.instance.getDescriptor(mmd.filePath);
                mediaExtractor.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
            } else if (ImageUtils.isContentUri(mmd.filePath)) {
                Uri uri = Uri.parse(mmd.filePath);
                ParcelFileDescriptor descriptor = AppContext.context.getContentResolver().openFileDescriptor(uri, "r");
                if (descriptor == null) {
                    return null;
                }
                mediaExtractor.setDataSource(descriptor.getFileDescriptor());
            } else {
                mediaExtractor.setDataSource(mmd.filePath);
            }

            // find track
            int trackId = -1;
            // Takes the first track whose MIME type starts with video; all other tracks are
            // skipped.
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                    trackId = i;
                    break;
                }
            }
            if (trackId < 0) {
                throw new Exception("No track found for video");
            }
            mediaExtractor.selectTrack(trackId);
            long originDurationUs = mediaExtractor.getTrackFormat(trackId).getLong(MediaFormat.KEY_DURATION);

            // 提取关键帧， 每500ms选一个时间点获取关键帧
            long keyFrameSearchInterval = 500 * 1000;
            long time = 0;
            // Probes every 500 ms and seeks to the next sync frame; probes that land on the same
            // key frame are stored once. E.g. a 1.7 s clip with key frames at 0 and 1 s probes 0,
            // 0.5, 1.0 and 1.5 s, which gives 0, 1000000, 1000000 and -1, so the list is [0,
            // 1000000, -1]; the step below then turns it into [0, 1000000, 1700000].
            while (time < originDurationUs) {
                mediaExtractor.seekTo(time, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long ts = mediaExtractor.getSampleTime();
                if (!keyFrameTimes.contains(ts)) {
                    keyFrameTimes.add(ts);
                }
                time += keyFrameSearchInterval;
            }

            // a seek past the last sync frame yields a negative time: replace it with the duration,
            // otherwise append the duration as the last time point
            if (keyFrameTimes.get(keyFrameTimes.size() - 1) >= 0) {
                keyFrameTimes.add(originDurationUs);
            } else {
                keyFrameTimes.set(keyFrameTimes.size() - 1, originDurationUs);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null return when no content descriptor is
            // opened, so the extractor is always released.
            mediaExtractor.release();
        }
        return keyFrameTimes;
    }

}
