/*
 * Loads the refund draft saved as JSON under the storage root, but only when the REFUND_HISTORY
 * flag is set. It then posts restoreDraft through runOnUi so the form is filled on the UI thread.
 * A missing root, a cleared flag, or an unreadable or unparsable file all leave the form empty.
 */
package com.prilaren.feedback;

import android.content.Context;

import com.prilaren.feedback.refund.model.WechatRefund;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the saved draft, if one was marked, and fills the form with it. */
class InitWorkerTask implements Runnable {
    private final RefundFormActivity activity;

    InitWorkerTask(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Preferences are opened lazily, so this task works even when it runs before anything else
        // has opened them.
        if (activity.preferences == null) {
            activity.preferences = activity.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
        }
        if (activity.storageRoot == null || !activity.preferences.getBoolean("REFUND_HISTORY", false)) {
            return;
        }
        File draft = new File(activity.storageRoot + "/adrefund/wxrefund.json");
        try {
            activity.refund = JsonUtil.fromJson(new String(Files.readAllBytes(draft.toPath()), StandardCharsets.UTF_8),
                    WechatRefund.class);
        } catch (Exception e) {
            // The form stays blank, and restoreDraft is never posted with a stale or null refund.
            e.printStackTrace();
            return;
        }
        activity.runOnUi(new Runnable() {
            @Override
            public void run() {
                RefundFormActivity.restoreDraft(activity);
            }
        });
    }
}
