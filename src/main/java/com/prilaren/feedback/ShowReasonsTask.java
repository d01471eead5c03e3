/*
 * Rebuilds the reason menu from a reasons response: one padded gray text row per entry, each row's
 * tap passing its text to selectReason. It is a Runnable, meant to be posted to the UI thread
 * because it changes views.
 */
package com.prilaren.feedback;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.utils.DisplayUtils;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;

/** Fills the reason menu with one row per reason; a tap on a row selects it. */
class ShowReasonsTask implements Runnable {
    private final RefundFormActivity activity;
    private final WechatRefundReasonResponse response;

    ShowReasonsTask(RefundFormActivity activity, WechatRefundReasonResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        // Clearing first means that loading reasons twice, for example built-in ones and then the
        // server's, leaves only the newest set rather than both.
        activity.reasonMenuAdd.removeAllViews();
        int pad = DisplayUtils.dp2px(12f);
        for (WechatRefundReasonResponse.WechatRefundReasonConfig config : response.reasons) {
            // Copied into a final local so each row's click listener keeps its own reason text.
            final String reason = config.reason;
            TextView row = new TextView(activity);
            row.setText(reason);
            row.setTextColor(Color.DKGRAY);
            row.setTextSize(14f);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefundFormActivity.selectReason(activity, reason);
                }
            });
            // Each row spans the menu's width, so a tap anywhere across the row selects it.
            activity.reasonMenuAdd.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
