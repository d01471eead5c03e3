/*
 * Keeps ad counters and a saved date in the "ADManager" preference store and turns them into
 * yes/no decisions for interstitial, open-app and rewarded ads. Each increment, decrement or reset
 * reads the stored int and writes it back, with no in-memory copy, so every check sees the latest
 * stored value. Whenever canUseFeatures reports true, each ad check refuses or runs the action
 * directly. isNewDay compares the saved date with today(), and saveDate and resetRewardAdCount let
 * a caller start a fresh reward quota.
 */
package com.dranonix.art.generator.ads;

import android.text.TextUtils;
import android.view.View;

import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.utils.prefs.SpManager;
import com.dranonix.art.generator.utils.prefs.SpStore;
import com.prilaren.ads.AdManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdFrequencyManager {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final AdFrequencyManager instance = new AdFrequencyManager();
    }

    public static AdFrequencyManager getInstance() {
        return InstanceHolder.instance;
    }

    AdFrequencyManager() {
    }

    private SpStore prefs() {
        return SpManager.getInstance().getSpByName("ADManager");
    }

    /**
     * Fixed pattern and Locale.US give an eight-digit year-month-day string in ASCII digits on any
     * device locale, so the plain string equality in isNewDay works.
     */
    public String today() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return format.format(now);
    }

    public int getRewardAdCount() {
        return prefs().getInt("SP_REWARD_AD", 0);
    }

    public boolean isNewDay() {
        String today = today();
        String saveDate = prefs().getString("SP_DATE", null);

        // A missing or empty saved date counts as a new day, so the first call before any saveDate
        // returns true.
        if (TextUtils.isEmpty(saveDate) || !saveDate.equals(today)) {
            return true;
        }
        return false;
    }

    public void incrementOpenAppCount() {
        int count = prefs().getInt("SP_OPEN_APP_COUNT", 0);
        count += 1;
        prefs().putInt2("SP_OPEN_APP_COUNT", count);
    }

    public void incrementDreamCreateCount() {
        int count = prefs().getInt("SP_USE_DREAM_CREATE_COUNT", 0);
        count += 1;
        prefs().putInt2("SP_USE_DREAM_CREATE_COUNT", count);
    }

    public void incrementRewardAdCount() {
        int count = prefs().getInt("SP_REWARD_AD", 0);
        count = count + 1;
        prefs().putInt2("SP_REWARD_AD", count);
    }

    public void runAfterInterstitial(View view, Runnable action) {
        int count = prefs().getInt("SP_USE_DREAM_CREATE_COUNT", 0);

        // The interstitial is tried only after at least two creations are counted, and the action
        // is passed as the ad's completion callback so it runs after the ad.
        if (!BillingManager2.canUseFeatures() && count >= 2) {
            boolean showed = AdManager.getInstance().showInterstitial(view, null, action::run);
            // When showInterstitial reports false the action runs at once, so the caller's work
            // still happens without an ad.
            if (!showed) {
                action.run();
            }
        } else {
            action.run();
        }
    }

    /**
     * Not clamped: at zero this stores -1, so one more creation is needed to reach the count of 2
     * checked in runAfterInterstitial.
     */
    public void decrementDreamCreateCount() {
        int count = prefs().getInt("SP_USE_DREAM_CREATE_COUNT", 0);
        count -= 1;
        prefs().putInt2("SP_USE_DREAM_CREATE_COUNT", count);
    }

    public void resetRewardAdCount() {
        prefs().putInt2("SP_REWARD_AD", 0);
    }

    public void saveDate(String date) {
        prefs().putString2("SP_DATE", date);
    }

    public boolean isOpenAppAdAllowed() {
        boolean canUseFeatures = BillingManager2.canUseFeatures();
        if (canUseFeatures) {
            return false;
        }
        int count = prefs().getInt("SP_OPEN_APP_COUNT", 0);
        // Strictly greater than 2: stored counts 0 to 2 refuse, so the ad is allowed from the
        // third counted open onward.
        return count > 2;
    }

    public boolean canShowRewardAd() {
        boolean canUseFeatures = BillingManager2.canUseFeatures();
        if (canUseFeatures) return false;

        boolean hasCard = ProCardManager.getInstance()
                                         .hasRemainingCards();
        if (hasCard) return false;

        // Counts 0 and 1 allow, so at most two rewarded ads pass between resets, provided each is
        // counted with incrementRewardAdCount.
        boolean unlocked = prefs().getInt("SP_REWARD_AD", 0) < 2;
        return unlocked;
    }

}
