/*
 * Holds the ad configuration and drives the interstitial flow. init builds an AdConfig from the
 * given unit ids and flags, starts the Mobile Ads SDK when useAdmob is set, and asks
 * InterstitialAdManager to load its first ad. It then marks the manager initialized even if that
 * load threw. getConfig stays null until init runs, and other ad classes read it. showInterstitial
 * does nothing until init has run.
 */
package com.prilaren.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.prilaren.ads.admob.InterstitialAdManager;
import com.prilaren.ads.config.AdConfig;
import com.prilaren.ads.listener.AdCallback;
import com.prilaren.ads.listener.AdClosedCallback;
import com.prilaren.common.AppContext;

/**
 * 广告管理类
 */
public class AdManager {

    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static AdManager instance = new AdManager();

    private Context context;
    private AdConfig config;

    private boolean initialized = false;

    public AdConfig getConfig() {
        return config;
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * 初始化广告
     */
    public void init(String bannerId, String interstitialId,
                     String nativeId, String splashId, String appId, String rewardId, boolean useAdmob, boolean adErrorToUs, boolean enabled) {
        // Takes the application-wide context, so AppContext.context must be set before init is
        // called.
        this.context = AppContext.context;
        this.config = new AdConfig(bannerId, interstitialId, nativeId, splashId, rewardId, useAdmob, adErrorToUs, enabled);

        if (useAdmob) {
            MobileAds.initialize(context, appId);
        }

        try {
            // Runs after config is assigned, because load reads the enabled flag and unit id
            // through getConfig.
            InterstitialAdManager.getInstance().load(context);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set in finally, so a failed first load still lets showInterstitial and
            // BannerAdHandler.loadBanner go ahead.
            initialized = true;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 展示插屏广告
     *
     * @param view view
     * @return 是否成功展示
     */
    public boolean showInterstitial(View view, AdCallback adCallback, AdClosedCallback closedCallback) {
        // Without init there is no config or interstitial, so the call reports that nothing was
        // shown.
        if (!initialized) {
            return false;
        }

        Context context = view.getContext();
        Activity activity;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        // Returns true only when an interstitial had already finished loading and was shown.
        // Otherwise another request is started and false is returned.
        return InterstitialAdManager.getInstance().showAd(closedCallback);
    }

}
