/*
 * Fakes the Play billing client for tests. Connection, readiness, feature checks and
 * acknowledgements all answer OK at once, and launchBillingFlow builds a purchase JSON, signs it
 * with SHA1withRSA and hands it straight to BillingManager.onPurchasesUpdated. The owned and
 * ownedTypes lists together hold what queryPurchases reports and what consumeAsync removes.
 * install must be called before any purchase: it waits for the ThreadUtils executor to drain, puts
 * this object into BillingManager's private billingClient field, then initializes with the Base64
 * public key, so signatures are checked against this store's pair. uninstall sets the field back
 * to null.
 */
package com.dranonix.art.generator.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Test-side Google Play: a billing client that is connected and lets every purchase go through,
 * signing it with its own RSA key. Installed into BillingManager by reflection, with its public key
 * given to BillingManager.initialize, so the app's signature check runs on its purchases unchanged.
 * Lives among the tests only; src/main and stubs/ never pay.
 */
public final class TestPlayStore extends BillingClient {
    /**
     * The public half is what install gives the app; the private half signs purchases unless a
     * foreign key was passed in.
     */
    private final KeyPair keys;
    /**
     * Either keys' private key or a foreign one; purchase() signs with this alone.
     */
    private final PrivateKey signingKey;
    /**
     * owned and ownedTypes are parallel lists: index i of ownedTypes is the SkuType of the i-th
     * owned purchase, so every add and remove must touch both at the same index.
     */
    private final List<Purchase> owned = new ArrayList<>();
    private final List<String> ownedTypes = new ArrayList<>();

    /** A store whose purchases are signed by the key the app is given. */
    public TestPlayStore() throws Exception {
        // null selects the store's own private key as the signing key.
        this(null);
    }

    /** A store that signs its purchases with a foreign key, so their signatures don't verify. */
    static TestPlayStore signingWithForeignKey() throws Exception {
        // A separate, freshly generated pair whose private half signs, so checks against the
        // store's own public key fail.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return new TestPlayStore(generator.generateKeyPair().getPrivate());
    }

    /**
     * Always generates its own pair, because install needs a public key even when purchases are
     * signed with the foreign one.
     */
    private TestPlayStore(PrivateKey foreignKey) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        signingKey = foreignKey != null ? foreignKey : keys.getPrivate();
    }

    /**
     * Waits for BillingManager2.init's background setup, then puts this store in place of the
     * stand-in client and connects it through the app's own initialize.
     */
    public void install(android.content.Context context) throws Exception {
        // Lets queued setup work finish before the field is swapped, so that work does not overlap
        // the swap.
        awaitBackgroundWork();
        Field client = BillingManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        // The field's declared type must accept this BillingClient subclass, or Field.set throws
        // IllegalArgumentException.
        client.set(BillingManager.getInstance(), this);
        // Runs after the swap, so initialize works with this store and receives the key that
        // verifies its purchases.
        BillingManager.getInstance().initialize(context,
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    }

    /** Takes this store out again, so later tests get the stand-in client (never paid). */
    public static void uninstall() throws Exception {
        Field client = BillingManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        // Cleared to null so later tests do not get this store or its recorded purchases.
        client.set(BillingManager.getInstance(), null);
        BillingManager2.handleQueryResult(null);
        BillingManager2.saveUnlockedSkus();
    }

    /**
     * Polls every 10 ms until the static ThreadUtils executor has no running task and an empty
     * queue. It gives up silently after 10 seconds. The field must hold a ThreadPoolExecutor, or
     * the cast throws.
     */
    static void awaitBackgroundWork() throws Exception {
        Field field = com.dranonix.art.generator.utils.ThreadUtils.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Idle means both nothing running and nothing queued; the deadline keeps a stuck task from
        // hanging the test, and a timeout is not reported.
        while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) && System.nanoTime() < end) {
            Thread.sleep(10);
        }
    }

    /**
     * Every callback in this class reports this same OK result; no error code is ever produced.
     */
    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    /**
     * orderId and purchaseToken come from the sku, e.g. sku "x" gives token "token-x", so buying
     * the same sku twice stores two purchases with one token. The signature covers the exact UTF-8
     * bytes of text, which is also what Purchase receives, so text must not change after signing.
     */
    private Purchase purchase(String sku) throws Exception {
        JSONObject json = new JSONObject();
        json.put("orderId", "GPA.TEST-" + sku);
        json.put("packageName", "com.dranonix.art.generator");
        json.put("productId", sku);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", "token-" + sku);
        json.put("acknowledged", false);
        String text = json.toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(signingKey);
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return new Purchase(text, Base64.getEncoder().encodeToString(signer.sign()));
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Calls back synchronously on the caller's thread, before startConnection returns.
        listener.onBillingSetupFinished(ok());
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        try {
            // No UI is shown: the purchase is made, recorded and delivered to BillingManager
            // before launchBillingFlow returns.
            Purchase purchase = purchase(params.getSkuDetails().getSku());
            owned.add(purchase);
            // Skus ending in "extracards" are recorded as INAPP and all others as SUBS;
            // queryPurchases filters by this type.
            ownedTypes.add(params.getSkuDetails().getSku().endsWith("extracards") ? SkuType.INAPP : SkuType.SUBS);
            // Delivered as Play would deliver it, so the app's own signature check runs on it.
            BillingManager.getInstance().onPurchasesUpdated(ok(), Collections.singletonList(purchase));
            return ok();
        } catch (Exception e) {
            // A signing error becomes a test failure rather than an error result.
            throw new AssertionError(e);
        }
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Keeps only purchases recorded with the requested type, in purchase order; an unknown
        // type yields an empty list, still with OK.
        List<Purchase> list = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) {
            if (ownedTypes.get(i).equals(skuType)) {
                list.add(owned.get(i));
            }
        }
        return new Purchase.PurchasesResult(ok(), list);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Removes only the first purchase with a matching token, from both lists at the same
        // index; an unknown token removes nothing but still answers OK.
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                owned.remove(i);
                ownedTypes.remove(i);
                break;
            }
        }
        listener.onConsumeResponse(ok(), params.getPurchaseToken());
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        // Each requested sku gets the requested type and the same fixed EUR price (2,500,000
        // micros is 2.50); no sku is rejected.
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price", "€2.50");
                json.put("price_amount_micros", 2500000L);
                json.put("price_currency_code", "EUR");
                details.add(new SkuDetails(json.toString()));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        listener.onSkuDetailsResponse(ok(), details);
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        // History is always empty, whatever was bought.
        listener.onPurchaseHistoryResponse(ok(), new ArrayList<>());
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Answers OK without changing the stored purchase, whose JSON still has acknowledged
        // false.
        listener.onAcknowledgePurchaseResponse(ok());
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Reports every feature as supported.
        return ok();
    }
}
