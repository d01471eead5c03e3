/*
 * Wraps one Play Billing client for the whole app: it connects the client, loads purchases,
 * product details and purchase history, starts purchase flows, consumes in-app purchases and turns
 * purchase updates into calls on BillingManager2. initialize must run first, because several
 * methods use billingClient directly, and runWhenConnected quietly does nothing while the client
 * is null. A purchase is tracked from launchPurchaseFlow through pendingSku and pendingSkuType
 * until onPurchasesUpdated acknowledges it. BillingManager2 is only called while a
 * PurchaseListener is set.
 */
package com.dranonix.art.generator.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.image.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Also serves as the client's PurchasesUpdatedListener, so live purchase results and results
 * pushed by queryPurchases take the same path.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Built by the first initialize call and then kept; null before that.
     */
    private BillingClient billingClient;
    /**
     * SKU of the latest flow started by launchPurchaseFlow. It is set before the connection is
     * made and cleared once that purchase's acknowledgement returns.
     */
    private String pendingSku;
    private String pendingSkuType;
    /**
     * Set by queryPurchases and cleared by the next successful update that arrives while a
     * listener is set; that update goes to handleQueryResult as a restore.
     */
    private boolean restorePending;
    private PurchaseListener listener;
    /**
     * Static and overwritten by every initialize call; passed to the signature check for each
     * incoming purchase.
     */
    private static String publicKey;

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily, on the first getInstance call, under
     * class-initialization locking.
     */
    static class SingletonHolder {
        static final BillingManager INSTANCE = new BillingManager();
    }

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A repeated call keeps the first client, but it stores the new key and starts one more
     * connection each time.
     */
    public void initialize(Context context, String key) {
        publicKey = key;
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(context);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
            Log.w("BillingManager", "<<<<<<< Billing Client has build. >>>>>>>>");
        }

        Runnable onConnected = new Runnable() {
            @Override
            public void run() {
                // The startup queries run only if a listener was set before setup finished;
                // otherwise the connection only logs.
                if (listener != null) {
                    SingletonHolder.INSTANCE.queryPurchases();
                    // Product details for the subscription and in-app SKU lists go to
                    // SkuDetailsHandler.
                    SingletonHolder.INSTANCE.querySkuDetailsAsync(BillingClient.SkuType.SUBS, BillingManager2.vipSkus, SkuDetailsHandler::onSubsSkuDetailsResponse);
                    SingletonHolder.INSTANCE.querySkuDetailsAsync(BillingClient.SkuType.INAPP, BillingManager2.packSkus, SkuDetailsHandler::onInAppSkuDetailsResponse);
                    // querySkuDetails asks for purchase history, here for in-app items and then
                    // subscriptions, with the results handed to BillingManager2.
                    SingletonHolder.INSTANCE.querySkuDetails(BillingClient.SkuType.INAPP, BillingManager2::onPurchaseSuccess2);
                    SingletonHolder.INSTANCE.querySkuDetails(BillingClient.SkuType.SUBS, BillingManager2::onPurchaseHistoryResult);
                }
                Log.w("BillingManager", "<<<<<<< Google Play Service has connected. >>>>>>>");
            }
        };
        Runnable onDisconnected = new Runnable() {
            @Override
            public void run() {
                // Nothing to do on a failed connection.
            }
        };
        if (billingClient != null) {
            billingClient.startConnection(new ConnectionListener(this, onConnected, onDisconnected));
        }
    }

    /**
     * Runs the task at once if the client is ready. Otherwise it opens a new connection with no
     * failure callback, so a failed setup drops the task after a log line.
     */
    private void runWhenConnected(Runnable listener) {
        if (billingClient == null) {
            return;
        }

        if (billingClient.isReady()) {
            listener.run();
        } else {
            if (billingClient != null) {
                billingClient.startConnection(new ConnectionListener(this, listener, null));
            }
        }
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public interface PurchaseListener {
    }

    /**
     * Replacing the listener is a plain overwrite; passing null turns off every BillingManager2
     * callback in this class.
     */
    public void setListener(PurchaseListener listener) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }

    /**
     * Does nothing for an empty SKU. An unknown type, unsupported subscriptions, a non-OK details
     * response or an empty details list each end the flow with no callback. Only the first
     * SkuDetails is used.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String skuType) {
        if (TextUtils.isEmpty(sku)) {
            Log.e("BillingManager", "purchase failed! sku is null");
            return;
        }
        // Stored before connecting, so onPurchasesUpdated can match the purchase that results from
        // this flow.
        pendingSku = sku;
        pendingSkuType = skuType;
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (!BillingClient.SkuType.SUBS.equals(skuType) && !BillingClient.SkuType.INAPP.equals(skuType)) {
                    Log.w("BillingManager", "<<<<<< Invalid SkuType!! >>>>>>");
                    return;
                }

                if (BillingClient.SkuType.SUBS.equals(skuType) && !areSubscriptionsSupported2()) {
                    return;
                }

                List<String> skuList = new ArrayList<>(1);
                skuList.add(sku);
                querySkuDetailsAsync(skuType, skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetails) {
                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetails != null && !skuDetails.isEmpty()) {
                                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                builder.setSkuDetails(skuDetails.get(0));
                                BillingFlowParams params = builder.build();
                                billingClient.launchBillingFlow(activity, params);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses billingClient directly, without runWhenConnected, and blocks the calling thread until
     * every listed purchase reports its consume result.
     */
    public void consumePurchases(List<String> skuList) {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result != null) {
            List<Purchase> purchasesList = result.getPurchasesList();
            int responseCode = result.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e("BillingManager", "consume fail!, responseCode: " + responseCode);
                return;
            }
            if (purchasesList != null && !purchasesList.isEmpty()) {
                final List<BillingResult> consumeList = new ArrayList<>(purchasesList.size());
                final List<Purchase> consumedList = new ArrayList<>(purchasesList.size());
                // Counts one per purchase. For example, with three purchases of which two are
                // listed and purchased, the loop counts down once and the two consume callbacks
                // count down the rest.
                final CountDownLatch countDownLatch = new CountDownLatch(purchasesList.size());
                for (Purchase purchase : purchasesList) {
                    boolean consuming = false;
                    // Only purchases in state 1 (PURCHASED) whose SKU is listed are consumed.
                    // consumedList holds those purchases in the order of their results in
                    // consumeList.
                    if (skuList != null && skuList.contains(purchase.getSku())) {
                        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult responseCode, String s) {
                                // A null result still counts down but is not recorded, so the two
                                // lists stay paired one to one.
                                if (responseCode != null) {
                                    Log.e("BillingManager", "consume result: " + responseCode.getResponseCode() + ", s: " + s);
                                    consumeList.add(responseCode);
                                    consumedList.add(purchase);
                                }
                                countDownLatch.countDown();
                            }
                        };

                        if (purchase.getPurchaseState() == 1) {
                            ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                            builder.setPurchaseToken(purchase.getPurchaseToken());
                            ConsumeParams consumeParams = builder.build();
                            billingClient.consumeAsync(consumeParams, consumeListener);
                            consuming = true;
                        }
                    }
                    if (!consuming) {
                        // Purchases that are not consumed must not keep the latch waiting
                        countDownLatch.countDown();
                    }
                }
                try {
                    // If the wait is interrupted, the code goes on and reports whatever results
                    // have arrived so far.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    BillingManager2.onConsumeFinished(consumedList, consumeList);
                    BillingManager2.saveUnlockedSkus();
                }
            } else {
                // Both empty branches report empty lists, so with a listener set each call ends in
                // exactly one onConsumeFinished.
                if (listener != null) {
                    List<BillingResult> list = Collections.emptyList();
                    List<Purchase> list2 = Collections.emptyList();
                    BillingManager2.onConsumeFinished(list2, list);
                    BillingManager2.saveUnlockedSkus();
                }
            }
        } else {
            if (listener != null) {
                List<BillingResult> list = Collections.emptyList();
                List<Purchase> list2 = Collections.emptyList();
                BillingManager2.onConsumeFinished(list2, list);
                BillingManager2.saveUnlockedSkus();
            }
        }
    }

    /**
     * Sends a query result into the same handler as live updates. Non-OK results are dropped,
     * which leaves restorePending set.
     */
    static void deliverQueryResult(BillingManager billingManager, Purchase.PurchasesResult result) {
        if (billingManager.billingClient == null) return;
        if (result.getResponseCode() == 0) {
            billingManager.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
        }
    }

    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Set before the query so that onPurchasesUpdated treats this delivery as a
                // restore.
                restorePending = true;
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                // Subscription purchases are appended to the in-app result's list so one update
                // covers both kinds; an exception here is caught so the in-app result is still
                // delivered.
                try {
                    if (areSubscriptionsSupported2()) {
                        Purchase.PurchasesResult subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        if (subsResult.getResponseCode() == 0) {
                            List<Purchase> purchasesList = subsResult.getPurchasesList();
                            if (purchasesList != null && !purchasesList.isEmpty()) {
                                result.getPurchasesList().addAll(purchasesList);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("BillingManager", "query subscription purchase error!");
                }
                deliverQueryResult(BillingManager.this, result);
            }
        });
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skus);
                builder.setType(skuType);
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetails) {
                        // A null list becomes an empty one, so callers only need to check the
                        // response code.
                        List<SkuDetails> resultSkuDetailsList = skuDetails == null ? Collections.emptyList() : skuDetails;
                        listener.onSkuDetailsResponse(responseCode, resultSkuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Not wrapped in runWhenConnected; the listener goes straight to queryPurchaseHistoryAsync.
     */
    public void querySkuDetails(String skuType, PurchaseHistoryResponseListener onSkuDetailsResponseListener) {
        billingClient.queryPurchaseHistoryAsync(skuType, onSkuDetailsResponseListener);
    }

    public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        // Only purchases in state 1 that are not yet acknowledged are sent; for any other purchase
        // the listener is never called.
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }

    public boolean areSubscriptionsSupported2() {
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != 0) {
            Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == 0;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Purchases that fail the signature check, or that throw during it, are dropped. The map
        // is keyed by SKU, so for duplicates the last one wins.
        if (responseCode == 0) {
            Map<String, Purchase> map = new HashMap<>();
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    String originalJson = purchase.getOriginalJson();
                    String signature = purchase.getSignature();

                    boolean verifyValidSignature;
                    try {
                        verifyValidSignature = ImageUtils.verifyPurchaseSignature(publicKey, originalJson, signature);
                    } catch (Exception e) {
                        Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
                        verifyValidSignature = false;
                    }
                    if (!verifyValidSignature) {
                        continue;
                    }
                    map.put(purchase.getSku(), purchase);
                }
            }
            if (listener != null) {
                // A verified purchase of the pending SKU is acknowledged. Once the acknowledgement
                // answers, with any code, it is reported as a success and the pending fields are
                // cleared; an already acknowledged purchase gets no success call here.
                Purchase pendingPurchase = map.get(pendingSku);
                if (pendingPurchase != null) {
                    // Acknowledge the pending purchase.
                    acknowledgePurchase(pendingPurchase, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult result) {
                            String ackDebugMessage = result.getDebugMessage();
                            Log.w("BillingManager", "ack code: " + result.getResponseCode() + ", msg: " + ackDebugMessage);
                            BillingManager2.onPurchaseSuccess(pendingPurchase, pendingSkuType);
                            BillingManager2.saveUnlockedSkus();
                            pendingSku = "";
                            pendingSkuType = "";
                        }
                    });
                }
                if (restorePending) {
                    restorePending = false;
                    // The restore gets every verified purchase from this update, not only the
                    // pending one.
                    BillingManager2.handleQueryResult(map);
                    BillingManager2.saveUnlockedSkus();
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A canceled purchase flow is not reported.
        } else {
            if (listener != null) {
                // Any other error is reported against the pending SKU, with a flag that is true
                // only for ITEM_ALREADY_OWNED.
                BillingManager2.onPurchaseFail(pendingSku, pendingSkuType, responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
                BillingManager2.saveUnlockedSkus();
            }
            Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }
}
