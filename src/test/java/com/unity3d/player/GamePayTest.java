/*
 * Checks GamePay against the in-memory store: connect, query prices, buy, let Unity verify, then
 * consume or acknowledge. Every store answer is posted to the main looper, so each step is
 * followed by idle().
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.Test;

public class GamePayTest extends StartedGame {

    /**
     * The state must be set before BuyGood, because the payment reads it once when the flow is
     * launched.
     */
    private static void buy(String good, int purchaseState) {
        BillingClient.setNextPurchaseState(purchaseState);
        GamePay.getInstance().BuyGood(good);
        idle();
    }

    private static void connect() {
        GamePay.getInstance().Connection();
        idle();
    }

    @Test
    public void connectionReportsTheStore() {
        start();
        connect();
        assertEquals(List.of(""), sent("OnStoreConnected"));
    }

    @Test
    public void storeQueryGivesPricesPerTypeAndSaysWhenNoneIsKnown() {
        start();
        connect();
        // Each semicolon-separated part gives one OnQueryResult mapping its SKUs to their prices.
        GamePay.getInstance().StoreQuery("coin1|coin2;vip");
        idle();
        assertEquals(List.of("{\"coin1\":\"$0.99\",\"coin2\":\"$4.99\"}", "{\"vip\":\"$4.99\"}"), sent("OnQueryResult"));
        // Neither gem nor vip2 has a price, so no OnQueryResult is added, and each part sends the
        // not-found message instead.
        GamePay.getInstance().StoreQuery("gem;vip2");
        idle();
        assertEquals(2, sent("OnQueryResult").size());
        assertEquals(2, sent("OnMessge").stream().filter("没有该商品"::equals).count());
    }

    @Test
    public void onlyAPaidPurchaseIsVerifiedAndConsumingEndsIt() {
        start();
        connect();
        // With no state set, the payment comes back cancelled, so nothing is sent for
        // verification.
        GamePay.getInstance().BuyGood("coin1|0");
        idle();
        assertTrue(sent("VerifyPurchase").isEmpty());
        buy("coin1|0", Purchase.PurchaseState.PURCHASED);
        assertEquals(1, sent("VerifyPurchase").size());
        // VerifyPurchase carries "token|sku".
        assertTrue(sent("VerifyPurchase").get(0).matches(".+\\|coin1"));
        // With "1", OnPurchase arrives once the consume answer is in. A later connect then finds
        // nothing owned to verify again.
        GamePay.getInstance().VerifySuccess("1");
        idle();
        assertEquals(List.of("coin1"), sent("OnPurchase"));
        connect();
        assertEquals(1, sent("VerifyPurchase").size());
    }

    @Test
    public void acknowledgedPurchasesAndSubscriptionsAreRestoredOnReconnect() {
        start();
        connect();
        buy("coin2|0", Purchase.PurchaseState.PURCHASED);
        String token = sent("VerifyPurchase").get(0);
        // With "0", the purchase is kept and acknowledged. Calling VerifySuccess twice still
        // yields one OnPurchase.
        GamePay.getInstance().VerifySuccess("0");
        idle();
        GamePay.getInstance().VerifySuccess("0");
        idle();
        assertEquals(List.of("coin2"), sent("OnPurchase"));
        buy("vip|1", Purchase.PurchaseState.PURCHASED);
        assertTrue(sent("VerifyPurchase").get(1).endsWith("|vip"));
        // Reconnecting queries owned purchases again. The kept coin2 is sent for verification a
        // second time with the same token, and the owned subscription gives one OnSubscription.
        connect();
        assertEquals(token, sent("VerifyPurchase").get(2));
        assertEquals(List.of(""), sent("OnSubscription"));
    }

    @Test
    public void pendingPurchaseFromTheFlowIsDropped() {
        start();
        connect();
        // A pending purchase only produces a message and is never verified.
        buy("coin1|0", Purchase.PurchaseState.PENDING);
        assertTrue(sent("OnMessge").contains("无效订单"));
        assertTrue(sent("VerifyPurchase").isEmpty());
    }
}
