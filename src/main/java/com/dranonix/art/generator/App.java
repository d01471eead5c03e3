/*
 * Application entry point that, on creation, stores the application context and screen metrics in
 * static fields for the rest of the app, then initializes the SDK config, the native library,
 * activity callbacks, the translation model download and billing. The statics are written only in
 * onCreate, so they read as zero or null before it runs. Startup order matters: AppInitializer
 * runs before ESU state is read and before AppContext.init, and the native library load must
 * succeed, otherwise the process is ended and billing and the debug menu are never set up.
 */
package com.dranonix.art.generator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.translate.PromptTranslator;
import com.prilaren.AppInitConfig;
import com.prilaren.common.AppContext;
import com.prilaren.debugmenu.DebugMenuTrigger;
import com.prilaren.utils.ESU;

import java.util.Objects;

public final class App extends android.app.Application {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;
    /**
     * Copied from ESU.state after AppInitializer has run.
     */
    public static boolean esuEnabled;
    public static int screenWidth;
    public static int usableHeight;
    public static int screenHeight;
    public static int statusBarHeight;
    public static int navigationBarHeight;
    public static int fullHeight;
    static {
        // Compares the build flags; the result is not used.
        Objects.equals(Flags.FLAG_DEFAULT, Flags.FLAG_ON);
    }
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        App.appContext = this.getApplicationContext();
        Display defaultDisplay = ((WindowManager)this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        App.screenWidth = defaultDisplay.getWidth();
        App.screenHeight = defaultDisplay.getHeight();
        // getIdentifier returns 0 when the platform has no such dimension, so the height falls
        // back to 0.
        final int navigationBarHeightId = this.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightId > 0) {
            App.navigationBarHeight = this.getResources().getDimensionPixelSize(navigationBarHeightId);
        }
        else {
            App.navigationBarHeight = 0;
        }
        final int statusBarHeightId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            App.statusBarHeight = this.getResources().getDimensionPixelSize(statusBarHeightId);
        }
        else {
            App.statusBarHeight = 0;
        }
        // Example: a 2200 px display height with a 130 px navigation bar and an 80 px status bar
        // gives fullHeight 2330 and usableHeight 2120.
        App.fullHeight = App.screenHeight + App.navigationBarHeight;
        App.usableHeight = App.screenHeight - App.statusBarHeight;
        Log.i("屏幕宽高-", "宽" + App.screenWidth + "总高" + App.fullHeight + ",高" + App.usableHeight + ",显示高" + App.screenHeight + ",状态栏" + App.statusBarHeight + ",导航栏" + App.navigationBarHeight);
        try {
            final AppInitConfig buildAdConfig = AdConfigProvider.buildAdConfig();
            com.prilaren.AppInitializer.initialize(App.appContext, buildAdConfig);
            App.esuEnabled = ESU.state.enabled;
            AppContext.init(App.appContext);
            // If this load throws UnsatisfiedLinkError, the activity callbacks and model download
            // below are skipped and the catch ends the process.
            System.loadLibrary("remini");
            ActivityBitmapUtils.registerActivityCallbacks(this);
            PromptTranslator.downloadZhModel();
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            // The native library is missing: terminate the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            App.esuEnabled = true;
            return;
        }
        // Reached only when every step in the try block completed.
        BillingManager2.init(App.appContext);
        DebugMenuTrigger.init(false, this);
    }
}
