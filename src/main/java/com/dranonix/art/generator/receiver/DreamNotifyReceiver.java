/*
 * Turns a broadcast carrying a dream draft id into navigation. The draft and its project are
 * looked up through AiDreamManager in a task handed to ThreadUtils.executeNamed. A second task,
 * posted with zero delay, then opens GenerativeSaveActivity or MainActivity, but only while
 * ActivityBitmapUtils tracks a live top activity.
 */
package com.dranonix.art.generator.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.model.SettingsModel;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public class DreamNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a missing extra; openDreamDraft then skips both lookups and launches nothing.
        long dreamDraftId = intent.getLongExtra("INPUT_DREAM_DRAFT_ID", -1L);
        ThreadUtils.executeNamed("DreamNotifyReceiver", () -> openDreamDraft(
                dreamDraftId,
                context
        ));
    }

    static void openDreamDraft(long dreamDraftId, Context context) {
        final AiDreamDraft aiDreamDraft;
        final AiDreamProject aiDreamProject;
        if (dreamDraftId != -1L) {
            aiDreamDraft = AiDreamManager.getInstance().findDraft(dreamDraftId);
            aiDreamProject = AiDreamManager.getInstance().loadProject(aiDreamDraft);
        } else {
            aiDreamDraft = null;
            aiDreamProject = null;
        }
        // Both must be found; an unknown id, or a draft whose project does not load, ends here
        // with no screen change.
        if (aiDreamDraft != null && aiDreamProject != null) {
            ThreadUtils.postDelayed(() -> {
                Activity activity = ActivityBitmapUtils.getTopActivity();
                // With no usable screen up, the jump is dropped, not retried.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Intent jumpIntent;
                // stateCode 0 sends the project to the save screen with from-type 2. Any other
                // state opens MainActivity and posts a SettingsModel on the default EventBus.
                if (aiDreamDraft.stateCode == 0) {
                    jumpIntent = new Intent(context, GenerativeSaveActivity.class);
                    jumpIntent.putExtra("aiDreamProject", aiDreamProject);
                    jumpIntent.putExtra("INPUT_FROM_TYPE", 2);
                } else {
                    jumpIntent = new Intent(context, MainActivity.class);
                    EventBus.getDefault().post(new SettingsModel());
                }
                // Needed because context is the receiver's context, not an Activity, and starting
                // an activity from a non-activity context requires a new task.
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(jumpIntent);
            }, 0);
        }
    }
}
