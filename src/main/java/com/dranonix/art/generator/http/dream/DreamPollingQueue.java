/*
 * Polls the server for the results of submitted drawing tasks and hands finished ones to a
 * DreamEnhanceQueue that it owns. Drafts with a task id wait in a FIFO list. On a dedicated
 * HandlerThread, pollTasks takes up to ten of them into currentBatch and sends one query covering
 * all their ids. onQueryResponse classifies each draft, requeues those still pending, saves the
 * drafts, then schedules the next poll after pollIntervalMillis, so queries go out one after
 * another. stop shuts down both this thread and the enhance queue.
 */
package com.dranonix.art.generator.http.dream;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.event.DreamPollingEvent;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.QueryDreamResultRequest;
import com.dranonix.art.generator.http.response.QueryDreamResultResponse;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.model.IndexedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DreamPollingQueue {
    /**
     * Delay between a response and the next query, 15 * 1000 = 15000 ms; it is read when each wait
     * starts, so a change applies from the next cycle.
     */
    public static int pollIntervalMillis = 15 * 1000;
    // 一次返回10条，后续注意数量过多问题
    private final List<AiDreamDraft> currentBatch = new ArrayList<>();
    private final LinkedList<AiDreamDraft> pendingQueue = new LinkedList<>();
    private final HandlerThread thread = new HandlerThread("DreamPollingTask");
    private final DreamEnhanceQueue enhanceQueue;
    /**
     * Cleared by stop; once it is null, onQueryResponse schedules no further poll.
     */
    private Handler handler;

    public DreamPollingQueue() {
        thread.start();
        handler = new Handler(thread.getLooper());
        // The enhance queue starts its own thread here and is stopped together with this queue.
        enhanceQueue = new DreamEnhanceQueue();

        Runnable pollLoop = this::pollTasks;
        if (null != handler) {
            handler.post(() -> {
                if (pollLoop != null) {
                    pollLoop.run();
                }
            });
        }
    }

    /**
     * Drafts without a task id cannot be queried and are dropped. On a LinkedList, offer and
     * offerLast both append at the tail.
     */
    private void enqueue(AiDreamDraft draft, boolean toLast) {
        if (null == draft || TextUtils.isEmpty(draft.taskId)) {
            return;
        }
        synchronized (pendingQueue) {
            if (toLast) {
                pendingQueue.offerLast(draft);
            } else {
                pendingQueue.offer(draft);
            }
            pendingQueue.notify();
        }
    }

    /**
     * Blocks the polling thread until a draft is queued; an interrupt, as sent by stop, ends the
     * loop. At most ten drafts are taken from the head, e.g. 23 waiting leave 13 for later polls.
     */
    private void pollTasks() {
        List<AiDreamDraft> tasks = new ArrayList<>();
        synchronized (pendingQueue) {
            while (pendingQueue.isEmpty()) {
                try {
                    pendingQueue.wait();
                } catch (InterruptedException e) {
                    Log.e("DreamPollingTask", "startPoll: ", e);
                    return;
                }
            }
            int batchNum = 10;
            if (batchNum > pendingQueue.size()) {
                batchNum = pendingQueue.size();
            }
            for (int i = batchNum; i > 0; --i) {
                tasks.add(pendingQueue.poll());
            }
        }

        currentBatch.clear();
        currentBatch.addAll(tasks);
        Log.e("DreamPollingTask", "startPoll: " + "本次任务数量: " + currentBatch.size());

        QueryDreamResultRequest request = new QueryDreamResultRequest();
        request.uuid = ProCardManager.getInstance().getAccountId();
        StringBuilder keys = new StringBuilder();
        // Ids are joined with a trailing comma that is cut off below, e.g. ids a and b become a,b.
        for (int i = 0; i < currentBatch.size(); ++i) {
            keys.append(currentBatch.get(i).taskId).append(",");
        }
        String key = keys.toString();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        request.key = key.substring(0, key.length() - 1);
        // The next poll is scheduled only from onQueryResponse, so the loop continues only if this
        // request calls back.
        DreamRequestManager.queryDreamResult(request, this::onQueryResponse);
    }


    public void submit(AiDreamDraft draft) {
        enqueue(draft, false);
    }

    /**
     * A URL result sets stateCode 1 and hands the draft to the enhance queue. An unfinished result
     * sets stateCode 2 and keeps it, cancel or invalid input deletes the draft, and any other code
     * sets stateCode 3 and drops it from polling. Drafts without an entry are requeued, and so is
     * the whole batch when the request fails.
     */
    public void onQueryResponse(QueryDreamResultResponse response, ResponseBase status) {
        Log.e("DreamPollingTask", "onResponse: " + status);
        List<AiDreamDraft> removes = new ArrayList<>();
        List<AiDreamDraft> errors = new ArrayList<>();
        if (null != status && null != response && status.isSuccessful()) {
            // Every successful response also refreshes the cached pro card info.
            ProCardInfo info = response.procards;
            ProCardManager.getInstance().updateCardInfo(info);

            Map<String, ResponseBase> results = response.results;
            if (null != results) {
                for (AiDreamDraft draft : currentBatch) {
                    String id = draft.taskId;
                    ResponseBase taskResult = results.get(id);
                    if (null != taskResult) {
                        if (taskResult.isSuccessful() && taskResult.getData() != null) {
                            String url = (String) taskResult.getData();
                            Log.e("DreamPollingTask", "onTick: "
                                    + draft.id + " " + url);
                            draft.stateCode = 1;
                            draft.imageUrl = url;
                            removes.add(draft);
                            enhanceQueue.submit(draft);
                            EventBus.getDefault().post(new DreamPollingEvent(draft, 1));
                        } else {
                            // 远端还未生成
                            if (taskResult.resultCode == ResponseBase.TASK_UN_FINISH.resultCode) {
                                draft.stateCode = 2;
                            } else if (taskResult.resultCode == ResponseBase.TASK_CANCELED.resultCode ||
                                    taskResult.resultCode == ResponseBase.INVALID_INPUT.resultCode) {
                                // 创作取消
                                removes.add(draft);
                                AiDreamManager.getInstance().removeDraft(draft);
                            } else {
                                // 未知失败，跳过
                                draft.stateCode = 3;
                                errors.add(draft);
                                EventBus.getDefault().post(new IndexedItem(1));
                                EventBus.getDefault().post(new DreamPollingEvent(draft, 2));
                            }
                        }
                    }
                }
            }
        }

        // Whatever stays in currentBatch after these removals goes back to the tail, so pending
        // drafts are queried again after the others waiting.
        currentBatch.removeAll(removes);
        currentBatch.removeAll(errors);
        // Persists the stateCode and imageUrl changes made above after every response, successful
        // or not.
        AiDreamManager.getInstance().saveDrafts();

        for (AiDreamDraft draft : currentBatch) {
            enqueue(draft, true);
        }

        // The sleep runs inside a message on the polling thread and blocks it for the interval;
        // stop's interrupt cuts it short and ends the loop.
        Runnable pollLoop = () -> {
            try {
                Thread.sleep(pollIntervalMillis);
            } catch (InterruptedException e) {
                Log.e("DreamPollingTask", "queryDreamResult: ", e);
                return;
            }
            pollTasks();
        };
        Handler handler = this.handler;
        if (null != handler) {
            handler.post(() -> {
                if (pollLoop != null) {
                    pollLoop.run();
                }
            });
        }
    }

    /**
     * quitSafely lets the current message finish, and interrupt wakes a thread blocked in wait or
     * sleep so that message returns at once. Clearing handler stops onQueryResponse from
     * scheduling another poll.
     */
    public void stop() {
        thread.quitSafely();
        handler = null;
        thread.interrupt();
        if (null != enhanceQueue) {
            enhanceQueue.stop();
        }
    }

    /**
     * Splits restored drafts between the two queues. The enhance queue picks stateCode 1, while
     * this queue takes stateCode 2, newest taskCommitTime first; e.g. times 5, 9, 7 are queued as
     * 9, 7, 5.
     */
    public void submitAll(List<AiDreamDraft> all) {
        if (null == all || all.size() == 0) {
            return;
        }

        enhanceQueue.submitAll(all);

        List<AiDreamDraft> unfinished = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            AiDreamDraft dream = all.get(i);
            if (null == dream || TextUtils.isEmpty(dream.taskId)) {
                continue;
            }
            // drafts still waiting for the remote result
            if (dream.stateCode == 2) {
                unfinished.add(dream);
            }
        }

        Collections.sort(unfinished, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AiDreamDraft d1 = (AiDreamDraft) o1;
                AiDreamDraft d2 = (AiDreamDraft) o2;
                if (d1 != null && d2 != null) {
                    return Long.compare(d2.taskCommitTime, d1.taskCommitTime);
                }
                return 0;
            }
        });

        synchronized (pendingQueue) {
            pendingQueue.addAll(unfinished);
            pendingQueue.notify();
        }
    }
}
