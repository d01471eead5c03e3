package com.prilaren;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.WindowManager;

import com.dranonix.art.generator.AdConfigProvider;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.translate.PromptTranslator;
import com.prilaren.ads.AdManager;
import com.prilaren.analytics.FirebaseEventLogger;
import com.prilaren.cdn.CdnManager;
import com.prilaren.common.AppContext;
import com.prilaren.debugmenu.DebugMenuTrigger;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.utils.ESU;
import com.prilaren.utils.EncryptShaderUtil;

import standin.SharedStandin;

/**
 * The tests' Application: does, in App's order, what App.onCreate and AppInitializer.initialize
 * do, apart from SignatureGuard, which refuses under Robolectric (the package has no signatures).
 * Tests begin behind that check.
 */
public class BehindGuardApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        App.appContext = getApplicationContext();
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        App.screenWidth = display.getWidth();
        App.screenHeight = display.getHeight();
        Resources resources = getResources();
        int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        App.navigationBarHeight = navigationBarHeightId > 0 ? resources.getDimensionPixelSize(navigationBarHeightId) : 0;
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        App.statusBarHeight = statusBarHeightId > 0 ? resources.getDimensionPixelSize(statusBarHeightId) : 0;
        App.fullHeight = App.screenHeight + App.navigationBarHeight;
        App.usableHeight = App.screenHeight - App.statusBarHeight;

        // Points the app's servers at this sandbox's shared stand-in before CdnManager.init below
        // reads the CDN hosts (ServerConfig, once). Each Robolectric sandbox (e.g. another
        // GraphicsMode) has its own SharedStandin, so the addresses are set again for every test.
        SharedStandin.get().pointAppHere();
        // AppInitializer.initialize without SignatureGuard.guardSignature
        AppInitConfig config = AdConfigProvider.buildAdConfig();
        AppContext.context = App.appContext;
        EncryptShaderUtil.instance.init(App.appContext);
        FirebaseEventLogger.initialize(AppContext.context);
        CdnManager.getInstance().init(config.appKey, config.serverUrl, config.secretKey, null, null);
        AdManager.getInstance().init(config.appName, config.appVersion, config.channel, config.userId,
                config.buildType, "", config.logEnabled, config.crashReportEnabled, config.debugMode);
        FeedbackManager.getInstance();
        FeedbackManager.callback = config.feedbackCallback;
        MessageManager.getInstance().init(config.appKey);
        new Thread(new ShaderConfigLoader()).start();

        App.esuEnabled = ESU.state.enabled;
        AppContext.init(App.appContext);
        ActivityBitmapUtils.registerActivityCallbacks(this);
        PromptTranslator.downloadZhModel();
        BillingManager2.init(App.appContext);
        DebugMenuTrigger.init(false, this);
    }
}
