/*
 * Screen that submits one AI image task (a dream) and waits for it, showing a spinner and the
 * queue position. onCreate reads the intent and takes the first matching path: a task id saved
 * across recreation resumes polling; a splash launch with a prompt item opens DreamDisplayActivity
 * after 2 s; a waiting draft resumes polling its task; a failed draft is resubmitted; otherwise a
 * new prompt is translated and handed on. Once a prompt is ready, submitPrompt encodes it and
 * fetches a token if none is stored, submitAiDream sends it, and onAiDreamResponse stores the task
 * id and 15 s later starts a StatePollTimer that shares taskId and polling with this class. The
 * screen leaves when a ProjectItem whose prompt equals taskId arrives on the EventBus.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.binding.AidreamLoadingBinding;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.config.dream.DreamPromptItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.dialog.ChoiceDialog;
import com.dranonix.art.generator.dialog.ConfirmDialog;
import com.dranonix.art.generator.dialog.TwoButtonDialog;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.dream.DreamPollingQueue;
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.ads.AdFrequencyManager;
import com.dranonix.art.generator.model.IndexedItem;
import com.dranonix.art.generator.model.ProjectItem;
import com.dranonix.art.generator.model.SettingsModel;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.translate.PromptTranslator;

import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AIDreamLoadingActivity extends AppCompatActivity {
   private DreamStyleItem style;
   private String originalPrompt;
   /**
    * When non-empty, translatePromptAndSubmit uses it as is and skips translation.
    */
   private String englishPrompt;
   private boolean fromSplash;
   /**
    * Makes the request count type 2 and, on a successful submit, increments the reward ad count.
    */
   private boolean fromRewardAd;
   private boolean fromWaitingDream;
   /**
    * Makes the request count type 3, overriding 2 when both flags are set, and makes onCreate take
    * prompt, English prompt and style from the draft.
    */
   private boolean fromFailedDream;
   private DreamPromptItem promptItem;
   /**
    * Server key of the submitted task; read by StatePollTimer, saved in onSaveInstanceState and
    * matched against incoming ProjectItem events.
    */
   String taskId;
   /**
    * Draft found by the intent's draft id, or created on the first successful submit; null until
    * then for new prompts.
    */
   private AiDreamDraft draft;
   /**
    * Created lazily with Integer.MAX_VALUE duration, cancelled and cleared in onDestroy, and
    * cancelled by StatePollTimer when a stage of -1 comes back.
    */
   CountDownTimer pollTimer;
   /**
    * Base64 of the prompt before the style is appended, sent as promptText.
    */
   private String encodedPrompt;
   /**
    * True while a state query is in flight; set and cleared by StatePollTimer so ticks don't
    * overlap.
    */
   boolean polling;
   private AidreamLoadingBinding binding;
   /**
    * Can be run from callback threads: it posts the toast and back navigation to the UI thread and
    * does nothing once the screen is finishing or destroyed.
    */
   final Runnable networkErrorHandler = () -> {
      this.runOnUiThread(() -> {
         if (!this.isFinishing() && !this.isDestroyed()) {
            ToastUtils.showText(this.getString(R.string.Network_error_please_retry));
            this.onBackPressed();
         }

      });
   };

   /**
    * Fetches a fresh token; an empty one counts as a network error and nextTask is dropped,
    * otherwise the token is stored in ProCardManager before nextTask runs.
    */
   private void ensureLoggedIn(Runnable nextTask) {
      DreamRequestManager.generateToken((token) -> {
         if (TextUtils.isEmpty(token)) {
            this.networkErrorHandler.run();
         } else {
            ProCardManager.getInstance().setToken(token);
            if (nextTask != null) {
               nextTask.run();
            }

         }
      });
   }

   /**
    * With a stored English prompt the listener gets it at once on the calling thread; otherwise
    * translation runs on a worker thread and the result comes back on the UI thread, where a null
    * or empty translation falls back to the original prompt and nothing is delivered if the screen
    * is closing.
    */
   private void translatePromptAndSubmit() {
      AIDreamLoadingResultListener callback = new AIDreamLoadingResultListener(this);
      if (!TextUtils.isEmpty(this.englishPrompt)) {
         callback.onResult(this.englishPrompt);
      } else {
         ThreadUtils.execute(() -> {
            PromptTranslator.translateToEnglish(this.originalPrompt, (result) -> {
               this.runOnUiThread(() -> {
                  if (!this.isFinishing() && !this.isDestroyed()) {
                     String finalPrompt = TextUtils.isEmpty(result) ? this.originalPrompt : result;
                     callback.onResult(finalPrompt);
                  }
               });
            });
         });
      }
   }

   /**
    * Only the first button (Yes) logs the event and cancels the task; the second does nothing
    * here.
    */
   private void confirmCancel() {
      TwoButtonDialog confirm = new TwoButtonDialog(this, this.getString(R.string.Are_you_sure_to_cancel_it), this.getString(R.string.Yes), this.getString(R.string.No));
      confirm.setListener(new TwoButtonDialog.TwoButtonListener() {
         @Override
         public void onFirstClick() {
            EventTracker.logEvent("Dream功能_取消任务", "1.4", false);
            AIDreamLoadingActivity.cancelTask(AIDreamLoadingActivity.this);
         }

         @Override
         public void onSecondClick() {
         }
      });
      confirm.show();
   }

   /**
    * When notifications are on, flags the draft for notification, returns to MainActivity, posts a
    * SettingsModel and closes; when off, a ChoiceDialog offers the system settings, and declining
    * leaves the screen via back.
    */
   private void checkNotificationsEnabled() {
      boolean enabled;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         enabled = this.isNotificationsEnabledFromO();
      } else {
         enabled = this.isNotificationsEnabledBeforeO();
      }

      if (enabled) {
         if (this.draft != null) {
            this.draft.notify = true;
         }

         this.startActivity(new Intent(this, MainActivity.class));
         EventBus.getDefault().post(new SettingsModel());
         this.finish();
      } else {
         ChoiceDialog confirm = new ChoiceDialog(this);
         confirm.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onConfirm() {
               // Opens the system settings where notifications can be turned on.
               Activity activity = AIDreamLoadingActivity.this;
               Intent intent = new Intent();
               // From API 26 the app details screen is opened as a new task; older versions get
               // the notification settings action with the package name and uid as extras.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
               } else {
                  intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                  intent.putExtra("app_package", activity.getPackageName());
                  intent.putExtra("app_uid", activity.getApplicationInfo().uid);
               }
               activity.startActivity(intent);
            }

            @Override
            public void onCancel() {
               AIDreamLoadingActivity.this.onBackPressed();
            }
         });
         confirm.show();
      }

   }

   // Asks the hidden notification service whether notifications are enabled for this package.
   private boolean isNotificationsEnabledFromO() {
      ApplicationInfo appInfo = this.getApplicationInfo();
      String pkg = this.getApplicationContext().getPackageName();
      int uid = appInfo.uid;

      try {
         NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
         Method getServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
         getServiceMethod.setAccessible(true);
         Object service = getServiceMethod.invoke(notificationManager);
         Method areEnabledMethod = service.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
         areEnabledMethod.setAccessible(true);
         Object enabledResult = areEnabledMethod.invoke(service, pkg, uid);
         // A null result from the hidden call counts as disabled; any exception counts as enabled.
         return enabledResult == null ? false : (Boolean)enabledResult;
      } catch (Exception e) {
         return true;
      }
   }

   // Checks the OP_POST_NOTIFICATION app op through reflection.
   private boolean isNotificationsEnabledBeforeO() {
      AppOpsManager appOps = (AppOpsManager)this.getSystemService(Context.APP_OPS_SERVICE);
      ApplicationInfo appInfo = this.getApplicationInfo();
      String pkg = this.getApplicationContext().getPackageName();
      int uid = appInfo.uid;

      try {
         Class appOpsClass = Class.forName(AppOpsManager.class.getName());
         Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
         Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
         // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
         int value = (Integer)opPostNotificationValue.get(Integer.class);
         // Any failure here counts as disabled, the opposite default from the API 26+ check.
         return (Integer)checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Clamps both values at 0 and shows times over 60 s as whole minutes rounded up: 61 s gives 2
    * min, 150 s gives 3 min, while 60 s stays as 60 seconds. Called on the UI thread from
    * onAiDreamResponse and StatePollTimer.
    */
   final void showQueuePosition(int rowPos, int seconds) {
      rowPos = Math.max(rowPos, 0);
      seconds = Math.max(seconds, 0);
      String secondsDesc = seconds > 60 ? (int)Math.ceil(seconds / 60.0F) + this.getString(R.string.time_suffix_min) : seconds + this.getString(R.string.time_suffix_second);
      String msg = String.format(Locale.getDefault(), this.getString(R.string.Waiting_to_be_processed), rowPos, secondsDesc);
      this.binding.waitInfo.setVisibility(View.VISIBLE);
      this.binding.waitInfo.setText(msg);
   }

   /**
    * Receives the already Base64-encoded prompt from submitPrompt and expects style to be set, as
    * its English value is read here. The purchase history JSON from ProCardManager is parsed into
    * a list of GPPurchaseFrontendInfo.
    */
   private void submitAiDream(String prompt) {
      ToastUtils.noOp();
      AsyncAIDreamRequest request = new AsyncAIDreamRequest();
      request.prompt = prompt;
      request.uuid = ProCardManager.getInstance().getAccountId();
      request.gpd = (List) JsonUtil.fromJsonWithTypes(ProCardManager.getInstance().getGpHistoryPurchaseInfo(), ArrayList.class, GPPurchaseFrontendInfo.class);
      // Count type: 1 by default, 2 after a reward ad, 3 for a failed draft; the failed check runs
      // last, so it wins.
      request.ct = 1;
      if (this.fromRewardAd) {
         request.ct = 2;
      }

      if (this.fromFailedDream) {
         request.ct = 3;
      }

      request.promptText = this.encodedPrompt;
      request.promptStyle = this.style.getPromptEnValue();
      // The response goes to onAiDreamResponse, which moves its UI work onto the main thread
      // itself.
      DreamRequestManager.submitAsyncDream(request, this::onAiDreamResponse);
   }

   private void startPolling() {
      if (this.pollTimer == null) {
         // Integer.MAX_VALUE ms with a 15 s interval; onFinish is empty, so in practice polling
         // ends only through cancel.
         this.pollTimer = new StatePollTimer(this, Integer.MAX_VALUE, 15000L);
      }

      this.pollTimer.start();
   }

   /**
    * On a successful cancel the dream create count is decremented and the screen closes; on
    * failure or no response it shows that painting is already in progress and stays open.
    */
   static void cancelTask(AIDreamLoadingActivity activity) {
      DreamRequestManager.cancelDream(activity.taskId, (cardInfo, cancelRsp) -> {
         Log.e("AIDreamLoadingActivity", "onBackPressed: cancel " + cancelRsp);
         // Decremented only once the server confirms the cancel.
         if (cancelRsp != null && cancelRsp.isSuccessful()) {
            AdFrequencyManager.getInstance().decrementDreamCreateCount();
         }
         activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               if (cancelRsp != null && cancelRsp.isSuccessful()) {
                  activity.finish();
               } else {
                  ToastUtils.showText(activity.getString(R.string.AI_painting_is_already_in_progress));
               }
            }

         });
      });
   }

   /**
    * Except for style id 1000, appends the style's English prompt after a comma; if the result
    * passes 2000 characters only the style text is sent. Example: a 1990-character prompt plus ",
    * " and a 20-character style gives 2012, so just the style text is encoded. A null style leaves
    * the prompt unchanged.
    */
   public void submitPrompt(String prompt) {
      // NO_WRAP keeps the Base64 free of line breaks. This copy is taken before the style is
      // appended.
      this.encodedPrompt = Base64.encodeToString(prompt.getBytes(), Base64.NO_WRAP);
      if (this.style != null && this.style.getId() != 1000) {
         prompt = prompt + ", " + this.style.getPromptEnValue();
         if (prompt.length() > 2000) {
            prompt = this.style.getPromptEnValue();
         }
      }

      String encoded = Base64.encodeToString(prompt.getBytes(), Base64.NO_WRAP);
      String token = ProCardManager.getInstance().getToken();
      Runnable submitTask = () -> {
         this.submitAiDream(encoded);
      };
      // With no stored token, submission waits for ensureLoggedIn. The submitTask runnable is used
      // only on that path.
      if (TextUtils.isEmpty(token)) {
         this.ensureLoggedIn(submitTask);
      } else {
         this.submitAiDream(encoded);
      }

   }

   /**
    * No ResponseBase means a network error; a successful response with a body counts the create
    * (and reward ad), records the draft and starts the wait UI; a server-busy code shows a
    * ConfirmDialog that closes the screen; anything else, including success with no body, is a
    * network error.
    */
   public void onAiDreamResponse(AsyncAIDreamResponse asyncAIDreamResponse, ResponseBase responseBase) {
      if (responseBase == null) {
         this.networkErrorHandler.run();
      } else if (asyncAIDreamResponse != null && responseBase.isSuccessful()) {
         if (this.fromRewardAd) {
            AdFrequencyManager.getInstance().incrementRewardAdCount();
         }

         AdFrequencyManager.getInstance().incrementDreamCreateCount();
         long time = System.currentTimeMillis();
         if (this.draft == null) {
            this.draft = new AiDreamDraft();
            // Id is the low 64 bits of a random UUID, and the thumbnail and project file names
            // derive from it: id 42 gives 42.webp and 42.json.
            this.draft.id = UUID.randomUUID().getLeastSignificantBits();
            this.draft.editTime = time;
            this.draft.thumbnail = this.draft.id + ".webp";
            this.draft.projectJsonName = this.draft.id + ".json";
            this.draft.taskId = asyncAIDreamResponse.key;
            this.draft.stateCode = 2;
            this.draft.taskCommitTime = time;
            this.draft.prompt = this.originalPrompt;
            this.draft.style = this.style;
            this.draft.enPrompt = this.englishPrompt;
            AiDreamManager.getInstance().addDraft(this.draft);
         } else {
            this.draft.editTime = time;
            this.draft.taskId = asyncAIDreamResponse.key;
            this.draft.stateCode = 2;
            this.draft.taskCommitTime = time;
            AiDreamManager manager = AiDreamManager.getInstance();
            if (this.draft != null) {
               manager.saveDrafts();
               EventBus.getDefault().post(new IndexedItem(1));
            }
         }

         // Both new and updated drafts are persisted here.
         AiDreamManager.getInstance().persistDraft(this.draft);
         if (this.fromFailedDream) {
            EventBus.getDefault().post(new IndexedItem(1));
         }

         this.runOnUiThread(() -> {
            if (!this.isFinishing() && !this.isDestroyed()) {
               Log.e("AIDreamLoadingActivity", "requestAIDream: taskId: " + asyncAIDreamResponse.key);
               // Set on the UI thread before the delayed poll start, since StatePollTimer queries
               // with it.
               this.taskId = asyncAIDreamResponse.key;
               ProCardInfo procards = asyncAIDreamResponse.procards;
               ToastUtils.noOp();
               Log.e("AIDreamLoadingActivity", "requestAIDream: 任务提交成功: " + asyncAIDreamResponse.key);
               ProCardManager.getInstance().updateCardInfo(procards);
               this.binding.checkLater.setVisibility(View.VISIBLE);
               this.binding.cancelTask.setVisibility(View.VISIBLE);
               this.showQueuePosition(asyncAIDreamResponse.pos, asyncAIDreamResponse.sec);
               // The first poll waits 15 s, the same as the timer interval, and is skipped if the
               // screen has gone by then.
               this.binding.getRoot().postDelayed(() -> {
                  if (!this.isFinishing() && !this.isDestroyed()) {
                     this.startPolling();
                  }
               }, 15000L);
            }

         });
      } else if (responseBase.resultCode == ResponseBase.SERVER_BUSY.resultCode) {
         this.runOnUiThread(() -> {
            if (!this.isFinishing() && !this.isDestroyed()) {
               EventTracker.logDreamQueueOverThreshold();
               ConfirmDialog confirmDialog = new ConfirmDialog(this);
               // Dismissing the busy dialog closes this screen.
               confirmDialog.setListener(this::finish);
               confirmDialog.show();
            }

         });
      } else {
         this.networkErrorHandler.run();
      }

   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = AidreamLoadingBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      // Registered here and unregistered in onDestroy, so onReceiveEnhanceEvent gets ProjectItem
      // events while the screen lives.
      EventBus.getDefault().register(this);
      // May be replaced below by the saved task id or the draft's task id.
      this.taskId = this.getIntent().getStringExtra("TASK_ID");
      this.originalPrompt = this.getIntent().getStringExtra("key");
      this.englishPrompt = this.getIntent().getStringExtra("enPrompt");
      this.style = (DreamStyleItem)this.getIntent().getSerializableExtra("curDreamStyleItem");
      this.promptItem = (DreamPromptItem)this.getIntent().getSerializableExtra("curDreamPromptItem");
      this.fromSplash = this.getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);
      this.fromRewardAd = this.getIntent().getBooleanExtra("INPUT_REWARD_AD", false);
      this.fromWaitingDream = this.getIntent().getBooleanExtra("INPUT_FROM_WAITING_DREAM", false);
      // -1 when no draft id was passed; the branches below treat a null result from findDraft as
      // no draft.
      long draftId = this.getIntent().getLongExtra("INPUT_AI_DREAM_DRAFT_ID", -1L);
      this.draft = AiDreamManager.getInstance().findDraft(draftId);
      this.fromFailedDream = this.getIntent().getBooleanExtra("INPUT_FROM_FAILED_DREAM", false);
      EventTracker.logEvent("Dream功能_进入排队", "1.4", false);
      // The polling queue interval is 15 s while this screen is open and reset to 60 s in
      // onDestroy.
      DreamPollingQueue.pollIntervalMillis = 15000;
      Glide.with(this).load(R.drawable.add_loading_bg_blur).into(this.binding.background);
      if (this.fromSplash) {
         this.binding.backButton.setVisibility(View.INVISIBLE);
         this.binding.message.setVisibility(View.VISIBLE);
         this.binding.message.setText(this.getString(R.string.Waiting_2_secs));
      }

      Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
      animation.setInterpolator(new LinearInterpolator());
      this.binding.loading.startAnimation(animation);
      String cancelTask = this.getString(R.string.Cancel_Task);
      SpannableStringBuilder ssb = new SpannableStringBuilder(cancelTask);
      // The underline covers the whole Cancel Task label.
      ssb.setSpan(new UnderlineSpan(), 0, cancelTask.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      this.binding.cancelTask.setText(ssb);
      this.binding.backButton.setOnClickListener((view) -> {
         this.onBackPressed();
      });
      this.binding.cancelTask.setOnClickListener((view) -> {
         this.confirmCancel();
      });
      this.binding.checkLater.setOnClickListener((view) -> {
         this.checkNotificationsEnabled();
      });
      // Branch order sets priority: saved task id, then splash demo, then draft, then a new
      // prompt.
      String savedTaskId = savedInstanceState != null ? savedInstanceState.getString("TASK_ID") : null;
      if (!TextUtils.isEmpty(savedTaskId)) {
         // A recreated screen resumes polling the task it already submitted.
         this.taskId = savedTaskId;
         this.binding.checkLater.setVisibility(View.VISIBLE);
         this.binding.cancelTask.setVisibility(View.VISIBLE);
         this.startPolling();
      } else if (this.fromSplash && this.promptItem != null) {
         ThreadUtils.execute(() -> {
            try {
               Thread.sleep(2000L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            this.runOnUiThread(() -> {
               if (!this.isFinishing() && !this.isDestroyed()) {
                  String dirName = this.promptItem.getDirName();
                  String imageName = this.style.getImageName();
                  String relativePath = dirName + File.separator + imageName;
                  Intent intent = new Intent(this, DreamDisplayActivity.class);
                  intent.putExtra("INPUT_IMAGE_RELATIVE_PATH", relativePath);
                  this.startActivity(intent);
                  this.finish();
               }

            });
         });
      } else if (this.draft != null) {
         // Resumes the draft's task and starts the timer now, not after the 15 s delay used after
         // a fresh submit. A draft with neither flag set gets no submit or polling.
         if (this.fromWaitingDream) {
            this.binding.checkLater.setVisibility(View.VISIBLE);
            this.binding.cancelTask.setVisibility(View.VISIBLE);
            this.taskId = this.draft.taskId;
            if (this.pollTimer == null) {
               this.pollTimer = new StatePollTimer(this, Integer.MAX_VALUE, 15000L);
            }

            this.pollTimer.start();
         } else if (this.fromFailedDream) {
            this.originalPrompt = this.draft.prompt;
            this.englishPrompt = this.draft.enPrompt;
            this.style = this.draft.style;
            this.translatePromptAndSubmit();
         }
      } else {
         // With no draft and no prompt there is nothing to submit, so the screen closes.
         if (TextUtils.isEmpty(this.originalPrompt)) {
            this.finish();
            return;
         }

         this.translatePromptAndSubmit();
      }

   }

   /**
    * Cancelling the timer stops further ticks; delayed poll starts and pending callbacks already
    * check isDestroyed, so they do nothing after this.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (this.pollTimer != null) {
         this.pollTimer.cancel();
         this.pollTimer = null;
      }

      EventBus.getDefault().unregister(this);
      DreamPollingQueue.pollIntervalMillis = 60000;
   }

   /**
    * Delivered on the main thread; only an item whose prompt equals taskId opens
    * GenerativeSaveActivity with its project and type 2 and closes this screen, others are
    * ignored.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onReceiveEnhanceEvent(ProjectItem projectItem) {
      if (projectItem != null && !TextUtils.isEmpty(projectItem.prompt)) {
         if (projectItem.prompt.equals(this.taskId)) {
            Intent intent = new Intent(this, GenerativeSaveActivity.class);
            intent.putExtra("aiDreamProject", projectItem.project);
            intent.putExtra("INPUT_FROM_TYPE", 2);
            this.startActivity(intent);
            this.finish();
         }

      }
   }

   /**
    * Only a non-empty taskId is saved; onCreate reads it back to resume polling instead of
    * resubmitting.
    */
   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (!TextUtils.isEmpty(this.taskId)) {
         outState.putString("TASK_ID", this.taskId);
      }

   }
}
