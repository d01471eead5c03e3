package com.dranonix.art.generator.http.dream;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.image.ImageUtils;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.event.EnhanceProgressEvent;
import com.dranonix.art.generator.http.ParamEncoder;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.model.ProjectItem;
import com.dranonix.art.generator.model.TimestampModel;
import com.dranonix.art.generator.receiver.DreamNotifyReceiver;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DreamEnhanceQueue {
    /**
     * Shared between callers of submit or submitAll and the loop thread; every change to it holds
     * its monitor, and the same monitor carries the wait/notify handshake.
     */
    private final LinkedList<AiDreamDraft> pendingDrafts = new LinkedList<>();
    private final HandlerThread thread = new HandlerThread("DreamEnhanceTask");
    /**
     * Set to null by stop; runLoop and the download callback check it before reposting, so a null
     * value ends the chain of loops.
     */
    private Handler handler;

    /**
     * The thread must be started before getLooper is called; the first runLoop posted here then
     * blocks the thread until a draft arrives.
     */
    public DreamEnhanceQueue() {
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(this::runLoop);
    }


    /**
     * Drafts without an image URL are dropped, since runLoop needs one to download. On a
     * LinkedList both offer and offerLast append at the tail, so new submissions and retries alike
     * join the end. notify wakes the loop thread if it is waiting.
     */
    private void enqueue(AiDreamDraft draft, boolean toLast) {
        if (null == draft || TextUtils.isEmpty(draft.imageUrl)) {
            return;
        }
        synchronized (pendingDrafts) {
            if (toLast) {
                pendingDrafts.offerLast(draft);
            } else {
                pendingDrafts.offer(draft);
            }
            pendingDrafts.notify();
        }
    }

    /**
     * Uses the top activity as the Context, so nothing is shown when no live activity exists.
     * Tapping the notification sends a broadcast to DreamNotifyReceiver carrying the draft id.
     */
    static void showFinishedNotification(AiDreamDraft draft) {
        Activity activity = ActivityBitmapUtils.getTopActivity();
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String content = activity.getString(R.string.The_poweful_AI_has_finished_drawing);
        if (ImageUtils.isHarmonyOs()) {
            content = activity.getString(R.string.Open_UniDream_to_see_the_amazing_results);
        }
        long id = draft.id;

        // The draft id cast to int is both the PendingIntent request code and the notification id,
        // so each draft gets its own notification, and FLAG_UPDATE_CURRENT refreshes the extra
        // when the same draft is shown again.
        Intent broadcastIntent = new Intent(activity, DreamNotifyReceiver.class);
        broadcastIntent.putExtra("INPUT_DREAM_DRAFT_ID", id);
        // Android 12 and later refuse a PendingIntent that says neither mutable nor immutable.
        PendingIntent pending = PendingIntent.getBroadcast(activity, (int) id,
                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationManager notificationManager = (NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "001";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId);
        // Channels exist only from Android O; creating a channel again with an existing id does
        // not add a second one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            channel = new NotificationChannel(channelId, "AI Dream",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(false);//桌面icon右上角的徽章
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        // 更改文字
        builder.setContentInfo("Content info");
        builder.setContentText(content);
        builder.setSmallIcon(R.mipmap.notification_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pending);
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle()
                .bigText(content);
        builder.setStyle(textStyle);
        builder.setAutoCancel(true);
        notificationManager.notify((int) id, builder.build());
    }

    /**
     * Takes at most one draft per run. While the list is empty it waits, returning if stop has
     * cleared handler; an interrupt is only logged and the wait resumes. The download callback
     * decides what runs next.
     */
    private void runLoop() {
        AiDreamDraft draft;
        synchronized (pendingDrafts) {
            while (pendingDrafts.isEmpty()) {
                if (null == handler) {
                    return;
                }
                try {
                    pendingDrafts.wait();
                } catch (InterruptedException e) {
                    Log.e("DreamEnhanceTask", "startLoop: ", e);
                }
            }
            draft = pendingDrafts.poll();
        }

        String url = draft.imageUrl;
        boolean Davinci = false;
        if (url.startsWith("unidream://")) {
            Davinci = true;
            url = url.replace("unidream://", "");
            url = ParamEncoder.encode(url);
        }

        // The current millisecond time keeps the temp name distinct per run, e.g. 12345 gives
        // ai_dream_pic12345.raw, which is appended directly to the temp directory path.
        String fileName = new StringBuilder().append("ai_dream_pic")
                .append(System.currentTimeMillis()).append(".raw").toString();
        String fileDir = AppDirectories.getInstance().getTempDir();
        String fileDst = fileDir + fileName;
        Log.e("DreamEnhanceTask", "handleDream: size: " +
                pendingDrafts.size() + " " + draft.id);
        EventBus.getDefault().post(new TimestampModel(draft.id));

        final boolean finalDavinci = Davinci;
        // Only SUCCESS and FAIL act here, and both paths post the next runLoop; a download that
        // never reaches either status leaves the loop idle.
        DownloadHelper.getInstance().download("AiDreamPic", url, fileDst,
                (tag, readBytesLength, contentLength, status) -> {

                    if (status == DownloadStatus.SUCCESS) {
                        Log.e("DreamEnhanceTask", "update: ownloadState.SUCCESS");
                        BitmapFactory.Options options = ActivityBitmapUtils.getBitmapOptions(fileDst, 0);
                        Bitmap bitmap = BitmapFactory.decodeFile(fileDst, options);
                        // A file that cannot be decoded sends the draft back to the tail for
                        // another attempt, and execution falls through to schedule the next loop.
                        if (bitmap == null || bitmap.isRecycled()) {
                            enqueue(draft, true);
                        } else {
                            Log.e("DreamEnhanceTask", "update: bitmapSize: " + bitmap.getWidth());
                            if (!finalDavinci) {
                                // The source bitmap is recycled right after upscaling, so only
                                // upscaled is used afterwards. On failure the next loop is posted
                                // here because the return skips the common repost below.
                                Bitmap upscaled = ImageUtils.upscaleBitmap(bitmap);
                                ActivityBitmapUtils.recycleBitmap(bitmap);
                                if (upscaled == null || upscaled.isRecycled()) {
                                    enqueue(draft, true);
                                    Handler retryHandler = this.handler;
                                    if (null != retryHandler) {
                                        retryHandler.post(this::runLoop);
                                    }
                                    return;
                                }

                                Log.e("DreamEnhanceTask", "update: enhancePicSize: " +
                                        upscaled.getWidth());

                                bitmap = upscaled;
                            }
                            // When no project loads for the draft, the picture is not saved and
                            // the draft is not requeued; the loop simply moves on.
                            AiDreamProject project = AiDreamManager.getInstance().loadProject(draft);

                            if (null != project) {
                                ActivityBitmapUtils.saveBitmap(bitmap, project.getSrcPath(), 100);
                                // stateCode 0 marks the draft as done locally, so submitAll, which
                                // only takes stateCode 1, will not resubmit it.
                                draft.stateCode = 0;
                                AiDreamManager.getInstance().saveThumbnail(bitmap, draft);
                                if (draft.notify) {
                                    // The notification is handed to ThreadUtils.postDelayed with
                                    // zero delay instead of being built inline in this callback.
                                    ThreadUtils.postDelayed(() -> showFinishedNotification(draft), 0L);
                                }
                                EventBus.getDefault().post(new ProjectItem(draft.taskId, project));
                                EventBus.getDefault().post(new EnhanceProgressEvent(draft.taskId, 100, true, project));
                            }
                        }

                        // Posting here only after this draft is finished keeps downloads
                        // sequential; a null handler means stop was called.
                        Handler handler = this.handler;
                        if (null != handler) {
                            handler.post(this::runLoop);
                        }
                    } else if (status == DownloadStatus.FAIL) {
                        // A failed download requeues the draft at the tail, so it is retried after
                        // the drafts already waiting.
                        enqueue(draft, true);
                        Handler handler = this.handler;
                        if (null != handler) {
                            handler.post(this::runLoop);
                        }
                    }
                });
    }


    public void submit(AiDreamDraft draft) {
        enqueue(draft, false);
    }

    /**
     * quitSafely lets already posted work finish. Clearing handler stops further reposts, and
     * notifyAll wakes a runLoop blocked in wait so it sees the null handler and returns.
     */
    public void stop() {
        thread.quitSafely();
        handler = null;
        synchronized (pendingDrafts) {
            pendingDrafts.notifyAll();
        }
    }

    /**
     * Resubmits drafts in stateCode 1, newest taskCommitTime first, after any drafts already
     * waiting; e.g. commit times 100, 300, 200 are queued as 300, 200, 100. One notify is enough
     * because only the loop thread waits.
     */
    public void submitAll(List<AiDreamDraft> all) {
        if (all.size() == 0) {
            return;
        }
        List<AiDreamDraft> unfinished = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            AiDreamDraft dream = all.get(i);
            if (null == dream || TextUtils.isEmpty(dream.imageUrl)) {
                continue;
            }
            // drafts whose image url is known but not yet processed locally
            if (dream.stateCode == 1) {
                unfinished.add(dream);
            }
        }

        Collections.sort(unfinished, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AiDreamDraft d1 = (AiDreamDraft) o1;
                AiDreamDraft d2 = (AiDreamDraft) o2;
                // Nulls were filtered out above; passing d2 first to Long.compare gives descending
                // order.
                if (d1 != null && d2 != null) {
                    return Long.compare(d2.taskCommitTime, d1.taskCommitTime);
                }
                return 0;
            }
        });

        synchronized (pendingDrafts) {
            pendingDrafts.addAll(unfinished);
            pendingDrafts.notify();
        }
    }
}
