/*
 * Static billing facade that tracks which product ids are unlocked and answers feature-access
 * questions from that set. It persists prices, purchase timestamps and the unlocked set in a
 * private preferences file named "AppBilling". init must run first: it stores the context, loads
 * the saved unlocked set, and on a background thread connects BillingManager with a
 * SkuDetailsHandler listener. The static handlers update the unlocked set and post StatusModel or
 * UserModel events on the default EventBus so screens can refresh. Purchase records are also kept
 * in purchaseInfos and stored as JSON through ProCardManager.
 */
package com.dranonix.art.generator.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.model.UserModel;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.prilaren.utils.JsonUtil;
import com.dranonix.art.generator.model.StatusModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class BillingManager2 {

    /**
     * Set by init; every preferences helper dereferences it, so calling any of them before init
     * throws NullPointerException.
     */
    private static volatile Context appContext;
    /**
     * When true, canUseFeatures, isMonthlyUnlocked and isYearlyUnlocked all return true regardless
     * of the unlocked set; init resets it to false.
     */
    private static boolean allUnlocked;
    /**
     * Purchase records mirrored into ProCardManager as JSON; onPurchaseSuccess and savePurchases
     * change and serialize it while holding its own monitor.
     */
    public static final List<GPPurchaseFrontendInfo> purchaseInfos = new ArrayList<>();//purchase info

    /**
     * Arrays.asList() with no arguments gives an empty fixed-size list, so anyMatch over freeSkus,
     * trialSkus or promoSkus is always false.
     */
    public static final List<String> freeSkus = Arrays.asList();
    public static final List<String> monthlySkus = Arrays.asList("com.dranonix.art.generator.monthly");
    public static final List<String> yearlySkus = Arrays.asList("com.dranonix.art.generator.yearly");
    public static final List<String> trialSkus = Arrays.asList();
    public static final List<String> promoSkus = Arrays.asList();
    public static final List<String> extraCardSkus = Arrays.asList("com.dranonix.art.generator.10extracards",
            "com.dranonix.art.generator.50extracards", "com.dranonix.art.generator.100extracards");

    /**
     * Static fields initialize in textual order, so these combined lists must stay below the lists
     * they join, or concatLists would receive null and throw.
     */
    public static final List<String> vipSkus = concatLists(monthlySkus, yearlySkus);
    public static final List<String> packSkus = concatLists(trialSkus, promoSkus, extraCardSkus);

    static {
        concatLists(vipSkus, packSkus);
    }

    /**
     * Product ids currently treated as owned; replaced by init, cleared and refilled by
     * handleQueryResult, and written back only by saveUnlockedSkus.
     */
    private static Set<String> unlockedSkus = new HashSet<>();

    public static void init(Context context) {
        appContext = context;
        // Each init starts with the override off.
        allUnlocked = false;
        // Copy the stored set: the instance returned by SharedPreferences must not be modified
        unlockedSkus = new HashSet<>(appContext.getSharedPreferences("AppBilling", Context.MODE_PRIVATE)
                .getStringSet("packUnlockSkus", unlockedSkus));
        // Setup runs off the calling thread, so the billing client may not be ready when init
        // returns; querySkuDetails and launchPurchase check isReady before acting.
        ThreadUtils.execute(() -> {
            setupBilling(context);
        });
    }

    static void setupBilling(Context context) {
        // The listener is attached before initialize so that results raised during setup already
        // have a receiver.
        BillingManager.getInstance().setListener(new SkuDetailsHandler());
        BillingManager.getInstance().initialize(context, "YOUR_BASE64_PUBLIC_KEY");
    }


    static void querySkuDetailsInternal(List skuList) {
        BillingManager.getInstance().consumePurchases(skuList);
    }

    public static void querySkuDetails(List<String> skus) {
        // When the client is not ready the request is dropped with no retry and no message.
        if (!BillingManager.getInstance().isReady())
            return;
        ThreadUtils.execute(() -> {
            querySkuDetailsInternal(skus);
        });
    }

    /**
     * Stores four keys per product id; for "com.dranonix.art.generator.yearly" the id maps to the
     * formatted price, id+"_code" to the currency code, id+"_micros" to the price in millionths
     * (19.99 becomes 19990000) and id+"_free_trial" to the trial period.
     */
    static void saveSkuDetails(List<SkuDetails> skuDetailsList) {
        SharedPreferences sharedPreferences =
                appContext.getSharedPreferences("AppBilling", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (SkuDetails item : skuDetailsList) {
            editor.putString(item.getSku(), item.getPrice());
            editor.putString(item.getSku() + "_code", item.getPriceCurrencyCode());
            editor.putLong(item.getSku() + "_micros", item.getPriceAmountMicros());
            editor.putString(item.getSku() + "_free_trial", item.getFreeTrialPeriod());
        }
        // apply makes the values visible to later reads at once and writes the file in the
        // background.
        editor.apply();
    }

    public static long getPriceMicros(String sku, long defValue) {
        SharedPreferences sharedPreferences =
                appContext.getSharedPreferences("AppBilling", Context.MODE_PRIVATE);
        // Returns defValue until saveSkuDetails has stored a price for this id.
        return sharedPreferences.getLong(sku + "_micros", defValue);
    }

    public static String getPrefString(String key, String defValue) {
        SharedPreferences sharedPreferences =
                appContext.getSharedPreferences("AppBilling", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    private static void saveTimeStamp(String sku, long timeStamp) {
        SharedPreferences preferences = appContext.getSharedPreferences("AppBilling", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The key has no separator, e.g. "com.dranonix.art.generator.yearlytime_stamp";
        // onConsumeFinished writes 0 here to clear it.
        editor.putLong(sku + "time_stamp", timeStamp).apply();
    }

    public static long getPurchaseTime(String sku) {
        // Ids outside the unlocked set report 0 even if a timestamp is still stored, so consumed
        // or no-longer-owned products show no purchase time.
        if (!unlockedSkus.contains(sku)) return 0;
        SharedPreferences preferences = appContext.getSharedPreferences("AppBilling", Context.MODE_PRIVATE);
        return preferences.getLong(sku + "time_stamp", 0);
    }

    public static String getYearlyPrice() {
        // Falls back to "$19.99" until saveSkuDetails has stored the yearly price.
        return getPrefString("com.dranonix.art.generator.yearly", "$19.99");
    }

    public static void buyInApp(Activity context, String sku) {
        launchPurchase(context, sku, BillingClient.SkuType.INAPP);
    }

    public static void subscribe(Activity context, String sku) {
        launchPurchase(context, sku, BillingClient.SkuType.SUBS);
    }

    @SafeVarargs
    public static <T> List<T> concatLists(List<T>... lists) {
        // A fresh ArrayList is built on each call, so the result is modifiable even when the
        // inputs are fixed-size lists; with no arguments it is empty.
        List<T> result = new ArrayList<>();
        for (List<T> list : lists) {
            result.addAll(list);
        }
        return result;
    }

    private static void launchPurchase(final Activity context, final String sku, final String purchaseType) {
        if (!BillingManager.getInstance().isReady()) {
            // Instead of starting a flow that cannot run, the user is told to check Google Play.
            ToastUtils.showText(context.getResources().getString(R.string.tips_google_play));
            return;
        }
        BillingManager.getInstance().launchPurchaseFlow(context, sku, purchaseType);
    }

    public static boolean canUseFeatures() {
        // Checks short-circuit from left to right, so the preferences read in checkFreeTrialFunc
        // happens only when no earlier condition grants access.
        return allUnlocked ||
                freeSkus.stream().anyMatch(unlockedSkus::contains) ||
                isMonthlyUnlocked() ||
                isYearlyUnlocked() ||
                trialSkus.stream().anyMatch(unlockedSkus::contains) ||
                checkFreeTrialFunc();
    }

    private static boolean checkFreeTrialFunc() {
        SharedPreferences preferences = appContext.getSharedPreferences("AppBilling", Context.MODE_PRIVATE);
        int isFreeTrial = preferences.getInt("free_trial", 0);
        long recordTime = preferences.getLong("free_trial_time", 0);
        int freeDay = preferences.getInt("vip_free_days", 0);
        // Elapsed milliseconds are cut to whole days by integer division; 3.5 days since
        // free_trial_time gives 3, and with vip_free_days 3 the test 3 < 3 fails, so the trial has
        // ended. With the default of 0 days it is always false.
        return isFreeTrial == 1 && (System.currentTimeMillis() - recordTime) / 1000 / 60 / 60 / 24 < freeDay;
    }

    /**
     * Unlocked up to monthly subscription
     */
    public static boolean isMonthlyUnlocked() {
        return allUnlocked || monthlySkus.stream().anyMatch(unlockedSkus::contains);
    }

    /**
     * Unlocked up to yearly subscription
     */
    public static boolean isYearlyUnlocked() {
        return allUnlocked || yearlySkus.stream().anyMatch(unlockedSkus::contains);
    }

    static void onConsumeFinished(List<Purchase> pendingPurchases, List<BillingResult> result) {
        // result and pendingPurchases are paired by index: entry i of result is the outcome of
        // consuming purchase i.
        Log.e("BillingManager", "onConsumeItemFinished:" + (pendingPurchases == null ? 0 : pendingPurchases.size()) + "  result:" + (result == null ? 0 : result.size()));
        // An empty result or a size mismatch leaves the unlocked set unchanged and posts no event.
        if (result.size() == 0)
            return;
        if (pendingPurchases.size() != result.size())
            return;

        for (int i = 0; i < result.size(); ++i) {
            BillingResult code = result.get(i);
            String sku = pendingPurchases.get(i).getSku();
            if (code.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // consume success
                unlockedSkus.remove(sku);
                saveTimeStamp(sku, 0);
            }
        }
        EventBus.getDefault().post(new StatusModel());
    }

    static void onPurchaseFail(String sku, String purchaseType, boolean isOldPurchase) {
        // In-app ids listed in packSkus and all subscriptions go to onVipPurchaseFail; other
        // in-app ids are handled here without posting an event, and any other purchase type is
        // ignored.
        if (BillingClient.SkuType.INAPP.equals(purchaseType)) {
            // Purchase of in-app product
            if (packSkus.contains(sku)) {
                onVipPurchaseFail(sku, isOldPurchase);
            } else {
                Log.e("BillingManager", "onPackPurchaseFail:" + sku);
                // isOldPurchase means the product is treated as already owned, so it is unlocked
                // instead of reported as a failure.
                if (isOldPurchase)
                    unlockedSkus.add(sku);
                else
                    ToastUtils.showToast(R.string.Purchase_Failure);
            }
        } else if (BillingClient.SkuType.SUBS.equals(purchaseType)) {
            // Subscription purchase
            onVipPurchaseFail(sku, isOldPurchase);
        }
    }

    static void onPurchaseSuccess(Purchase purchaseInfo, String purchaseType) {
        String sku = purchaseInfo.getSku();
        // The timestamp is saved before the type check, so it is recorded for every purchase type,
        // including ones neither branch handles.
        saveTimeStamp(sku, purchaseInfo.getPurchaseTime());
        if (BillingClient.SkuType.INAPP.equals(purchaseType)) {
            // Purchase of in-app product
            if (packSkus.contains(sku)) {
                onVipPurchaseSuccess(sku);
            } else {
                Log.e("BillingManager", "onPackPurchaseSuccess:" + sku);
                unlockedSkus.add(sku);
            }
        } else if (BillingClient.SkuType.SUBS.equals(purchaseType)) {
            // Subscription purchase success
            onVipPurchaseSuccess(sku);
        }
        // Restoring the stored JSON into an empty list first keeps the rewrite below from
        // overwriting earlier records with this single purchase.
        if (purchaseInfos.isEmpty()) {
            // Restore the saved purchase records first
            String stringJson = ProCardManager.getInstance().getGpHistoryPurchaseInfo();
            if (!TextUtils.isEmpty(stringJson)) {
                List<GPPurchaseFrontendInfo> decodeInfos = (List<GPPurchaseFrontendInfo>) JsonUtil.fromJsonWithTypes(stringJson, ArrayList.class,
                        GPPurchaseFrontendInfo.class);
                if (decodeInfos != null) {
                    purchaseInfos.addAll(decodeInfos);
                }
            }
        }
        // Save purchase record info to local
        synchronized (purchaseInfos) {
            GPPurchaseFrontendInfo purchaseFrontendInfo = new GPPurchaseFrontendInfo();
            purchaseFrontendInfo.sku = purchaseInfo.getSku();
            purchaseFrontendInfo.purchaseTime = purchaseInfo.getPurchaseTime();
            purchaseFrontendInfo.purchaseToken = purchaseInfo.getPurchaseToken();
            purchaseFrontendInfo.signature = purchaseInfo.getSignature();
            //Remove an equal record first, then add it again to keep the latest
            purchaseInfos.remove(purchaseFrontendInfo);
            //Add the latest purchase information
            purchaseInfos.add(purchaseFrontendInfo);
            // The whole list is serialized and stored again after each purchase.
            String jsonString = JsonUtil.toJsonSafe(purchaseInfos);
            ProCardManager.getInstance().setGpHistoryPurchaseInfo(jsonString);
        }
    }

    static void onPurchaseSuccess2(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
        // Both history callbacks only forward a non-null record list to savePurchases.
        if (list != null) {
            savePurchases(list);
        }

    }

    static void onPurchaseHistoryResult(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
        if (list != null) {
            savePurchases(list);
        }
    }

    /**
     * Appends each record as is, unlike onPurchaseSuccess, which removes an equal record first,
     * and rewrites the stored JSON after every item; an empty list returns without writing.
     */
    static void savePurchases(List<PurchaseHistoryRecord> purchaseInfoList) {
        if (purchaseInfoList.isEmpty())
            return;
        // Save purchase record info to local
        synchronized (purchaseInfos) {
            for (PurchaseHistoryRecord item : purchaseInfoList) {
                GPPurchaseFrontendInfo purchaseFrontendInfo = new GPPurchaseFrontendInfo();
                purchaseFrontendInfo.sku = item.getSku();
                purchaseFrontendInfo.purchaseTime = item.getPurchaseTime();
                purchaseFrontendInfo.purchaseToken = item.getPurchaseToken();
                purchaseFrontendInfo.signature = item.getSignature();
                purchaseInfos.add(purchaseFrontendInfo);
                String jsonString = JsonUtil.toJsonSafe(purchaseInfos);
                ProCardManager.getInstance().setGpHistoryPurchaseInfo(jsonString);
            }
        }
    }

    /**
     * VIP or extra-card purchase failure
     */
    private static void onVipPurchaseFail(String sku, boolean isOldPurchase) {
        Log.e("BillingManager", "onVipPurchaseFail:" + sku);
        if (isOldPurchase) {
            // An old purchase unlocks the product and tells listeners the status changed.
            unlockedSkus.add(sku);
            EventBus.getDefault().post(new StatusModel());
        } else {
            ThreadUtils.postDelayed(() -> ToastUtils.showToast(R.string.Purchase_Failure), 0);
        }
    }

    /**
     * VIP or extra-card purchase successful
     */
    private static void onVipPurchaseSuccess(String sku) {
        Log.e("BillingManager", "onVipPurchaseSuccess:" + sku);

        unlockedSkus.add(sku);
        // Extra-card packs post UserModel, while subscriptions and other pack ids post
        // StatusModel.
        if (extraCardSkus.contains(sku)) {
            EventBus.getDefault().post(new UserModel());
        } else {
            EventBus.getDefault().post(new StatusModel());
        }
    }

    /**
     * Save unlocked skus to sp
     */

    static void saveUnlockedSkus() {
        SharedPreferences sharedPreferences =
                appContext.getSharedPreferences("AppBilling", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet("packUnlockSkus", unlockedSkus);
        editor.apply();

    }

    static void handleQueryResult(Map<String, Purchase> data) {
        // Clearing first makes the query result replace earlier state completely; a null or empty
        // map leaves nothing unlocked but still posts a StatusModel.
        unlockedSkus.clear();
        if (data != null && !data.isEmpty()) {
            // Both checks modify data in place, removing entries not in PURCHASED state, so
            // pending purchases never reach the unlocked set.
            checkUnconsumedList(data);

            checkUnacknowledged(data);

            Log.e("BillingManager", "handlePurchaseQueryResult:" + data.keySet());

            // Map keys are used as the product ids to unlock.
            unlockedSkus.addAll(data.keySet());

            for (Purchase item : data.values()) {
                saveTimeStamp(item.getSku(), item.getPurchaseTime());
            }

        }
        EventBus.getDefault().post(new StatusModel());
    }

    private static void checkUnconsumedList(Map<String, Purchase> data) {
        if (!data.isEmpty()) {
            // Keys are collected and removed after the loop because removing from the map while
            // iterating its entry set would throw ConcurrentModificationException.
            ArrayList<String> removeList = new ArrayList<>(data.size());
            for (Map.Entry<String, Purchase> entry : data.entrySet()) {
                String key = entry.getKey();
                Purchase info = entry.getValue();
                if (info.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    removeList.add(key);
                    continue;
                }
                if (!info.isAcknowledged()) {
                    //Unacknowledged, need to check acknowledge
                    BillingManager.getInstance().acknowledgePurchase(info, new EmptyConsumeListener());
                }
            }
            if (removeList.size() != 0) {
                for (String sku : removeList) {
                    data.remove(sku);
                }
            }
            removeList.clear();
        }
    }

    private static void checkUnacknowledged(Map<String, Purchase> data) {
        // Same collect-then-remove pattern as checkUnconsumedList, here with an
        // EmptyAcknowledgeListener for acknowledgements.
        ArrayList<String> removeList = new ArrayList<>(data.size());

        for (Map.Entry<String, Purchase> entry : data.entrySet()) {
            String key = entry.getKey();
            Purchase info = entry.getValue();
            if (info.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                removeList.add(key);
                continue;
            }
            if (!info.isAcknowledged()) {
                //Unacknowledged, need to check acknowledge
                BillingManager.getInstance().acknowledgePurchase(info, new EmptyAcknowledgeListener());
            }
        }
        for (String sku : removeList) {
            data.remove(sku);
        }
    }
}
