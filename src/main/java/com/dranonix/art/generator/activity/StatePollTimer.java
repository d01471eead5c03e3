/*
 * Drives task state polling for an AIDreamLoadingActivity through its package-visible fields. Each
 * tick sets the owner's polling flag and queries the state of owner.taskId; the reply is handled
 * on the UI thread, where the flag is cleared, the queue position updated, and the owner's timer
 * cancelled when stage is -1. A missing or failed reply runs the owner's network error handler.
 */
package com.dranonix.art.generator.activity;

import android.os.CountDownTimer;

import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.utils.ToastUtils;

class StatePollTimer extends CountDownTimer {
   final AIDreamLoadingActivity owner;
   StatePollTimer( AIDreamLoadingActivity activity, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.owner = activity;
   }

   @Override
   public void onFinish() {
   }

   @Override
   public void onTick(long millisUntilFinished) {
      // Skips this tick while a state query is still running.
      if (this.owner.polling) {
         return;
      }
      this.owner.polling = true;
      ToastUtils.noOp();
      DreamRequestManager.queryDreamState(this.owner.taskId, (response, stateRsp) -> {
         owner.runOnUiThread(() -> {
            if (!owner.isFinishing() && !owner.isDestroyed()) {
               // Cleared only while the screen is still alive.
               owner.polling = false;
               boolean success = false;
               if (stateRsp != null && response != null && stateRsp.isSuccessful()) {
                  success = true;
                  if (response.stage == -1) {
                     owner.pollTimer.cancel();
                  }

                  owner.showQueuePosition(response.pos, response.sec);
               }

               if (!success) {
                  owner.networkErrorHandler.run();
               }

            }
         });
      });
   }
}
