package com.dranonix.art.generator.activity;

import android.os.CountDownTimer;

import com.dranonix.art.generator.http.DreamRequestManager;

/**
 * Asks the server for the stage of the image-to-image queue screen's task on every tick (as
 * StatePollTimer does for the text-to-image one) and shows it: the server's 0 (queued) is the
 * screen's waiting stage, 1 and 2 (drawing) its processing stage; -1 (done) stops the timer, the
 * picture then comes through the result poll. A failed ask is tried again on the next tick.
 */
class DreamPollingTimer extends CountDownTimer {
    final AIDreamLoading2Activity owner;

    DreamPollingTimer(AIDreamLoading2Activity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = activity;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (owner.isLoadingRequested) {
            return;
        }
        owner.isLoadingRequested = true;
        DreamRequestManager.queryDreamState(owner.taskId, (response, status) -> owner.runOnUiThread(() -> {
            owner.isLoadingRequested = false;
            if (owner.isFinishing() || owner.isDestroyed() || response == null || status == null || !status.isSuccessful()) {
                return;
            }
            if (response.stage == -1) {
                cancel();
                return;
            }
            if (owner.stage < 3) {
                owner.stage = Math.min(response.stage + 1, 2);
            }
            owner.queuePosition = response.pos;
            owner.waitSeconds = response.sec;
            owner.updateViews();
        }));
    }
}
