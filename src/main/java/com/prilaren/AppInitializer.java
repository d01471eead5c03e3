package com.prilaren;

import android.content.Context;

import com.prilaren.ads.AdManager;
import com.prilaren.analytics.FirebaseEventLogger;
import com.prilaren.common.AppContext;
import com.prilaren.cdn.CdnManager;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.security.SignatureGuard;
import com.prilaren.utils.EncryptShaderUtil;

public class AppInitializer {

    public static void initialize(Context context, AppInitConfig config) {
        // Set first because FirebaseEventLogger below reads AppContext.context.
        AppContext.context = context;
        EncryptShaderUtil.instance.init(context);
        SignatureGuard.guardSignature(context, true);

        FirebaseEventLogger.initialize(AppContext.context);
        CdnManager.getInstance()
                .init(config.appKey, config.serverUrl, config.secretKey, null, null);
        // The config carries the banner, interstitial, native and splash unit ids first, then the
        // ads switch, the AdMob switch, error reporting and the AdMob app id; it has no reward
        // unit id (RewardAdManager keeps its own).
        AdManager.getInstance()
                .init(config.appName, config.appVersion, config.channel, config.userId,
                        config.buildType, "", config.logEnabled, config.crashReportEnabled,
                        config.debugMode);
        FeedbackManager.getInstance();
        FeedbackManager.callback = config.feedbackCallback;
        MessageManager.getInstance().init(config.appKey);
        // The load is not awaited, so ShaderConfig may still be empty when initialize returns.
        new Thread(new ShaderConfigLoader()).start();
    }
}
