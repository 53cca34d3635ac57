// Stand-in for Play Billing 4's Purchase: one product bought from the stand-in store.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final SkuDetails skuDetails;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    /**
     * Takes fields directly; the library's public constructor parses purchase JSON and a
     * signature.
     */
    Purchase(SkuDetails skuDetails, String purchaseToken, int purchaseState) {
        this.skuDetails = skuDetails;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    String getType() {
        return skuDetails.getType();
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(skuDetails.getSku()));
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
