// Stand-in for Play Billing 4's BillingClient: a small store. Its catalogue is store.properties
// ("sku=type price"); the purchases it owns are kept in memory. A payment answers unpaid unless a
// test's own call to setNextPurchaseState has set the state the next purchase gets. Answers arrive
// later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Properties catalogue = new Properties();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    static {
        try (InputStream in = BillingClient.class.getResourceAsStream("/store.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("store.properties unreadable", e);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next payment gives a purchase in this state (PURCHASED or PENDING). */
    public static void setNextPurchaseState(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * This stub always answers OK and needs no store service, whereas Play Billing can report
     * failures such as a missing or outdated Play Store.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.getType().equals(skuType)) {
                list.add(purchase);
            }
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String[] entry = catalogue.getProperty(sku, "").split(" ", 2);
            if (entry[0].equals(params.getType())) {
                list.add(new SkuDetails(sku, entry[0], entry[1]));
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int purchaseState = nextPurchaseState;
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        main.post(() -> {
            if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = new Purchase(params.getSkuDetails(), UUID.randomUUID().toString(), purchaseState);
            owned.add(purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = find(params.getPurchaseToken());
        owned.remove(purchase);
        main.post(() -> consumeListener.onConsumeResponse(ownedResult(purchase), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener acknowledgeListener) {
        Purchase purchase = find(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        main.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(ownedResult(purchase)));
    }

    private Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult ownedResult(Purchase purchase) {
        return purchase == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned")
                : result(BillingResponseCode.OK);
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        /**
         * Only the pending-purchases check is made here. Play Billing's build also throws when no
         * listener or no context is given, while this stub accepts a null listener and ignores the
         * context passed to newBuilder.
         */
        public BillingClient build() {
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }
}
