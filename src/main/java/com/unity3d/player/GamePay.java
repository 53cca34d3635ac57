/*
 * Bridges Google Play Billing to Unity, sending every result and log line through
 * UnityPlayer.UnitySendMessage to the "SDK" object. Init builds the billing client and Connection
 * opens it and replays owned purchases. StoreQuery and BuyGood look up product details, and a new
 * purchase flows from the update listener through HandlePurchase to a VerifyPurchase message.
 * Unity's answer arrives in VerifySuccess, which consumes or acknowledges the stored purchase
 * before OnPurchase is sent. One shared instance keeps the last handled purchase in a field
 * between the verify request and its answer, and Init must run before any other call.
 */
package com.unity3d.player;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePay {
  
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static GamePay instance;
    public Activity activity;
    /**
     * Set by HandlePurchase each time a purchase is sent for verification. VerifySuccess acts on
     * whichever purchase was handled last, so a second purchase handled before the first answer
     * replaces it.
     */
    private Purchase tempPurchase;
    private BillingClient billingClient;
    /**
     * Counts service disconnects in a row. It is reset to zero after a successful setup and after
     * the third disconnect.
     */
    private int connectFailTimes = 0;
    private boolean isInit = false;
    public static GamePay getInstance(){
        if (instance == null) {
            instance = new GamePay();
        }
        return instance;
    }

    /**
     * Answer to a VerifyPurchase message. "1" consumes tempPurchase, and OnPurchase follows once
     * the consume succeeds. Any other value acknowledges it instead, and OnPurchase is sent only
     * if the acknowledgment succeeds.
     */
    public void VerifySuccess(final String status)
    {
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","商品购买类型:" + status);
        // A null status throws here before anything is consumed or acknowledged.
        if(status.equals("1"))
        {
            ConsumeProduct(tempPurchase,false);

        }
        else {
            UnityPlayer.UnitySendMessage("SDK", "OnMessge","未消耗，直接确认");
            ConfirmPurchase(tempPurchase);
        }
    }

    /**
     * Only builds the client and makes no connection until Connection is called. Results of
     * launchBillingFlow arrive later in the listener below.
     */
    public void Init(Activity act)
    {
        this.activity = act;
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                 // Purchases from this callback are marked 1 so that HandlePurchase drops pending
                 // ones. A user cancel is silent, and every other error code is reported as a
                 // message.
                 if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){
                     UnityPlayer.UnitySendMessage("SDK", "OnMessge","开始处理订单");
                        for (Purchase purchase : purchases) {
                            HandlePurchase(purchase,1);//1为从更新回调里来的
                        }
                 } else if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                     UnityPlayer.UnitySendMessage("SDK", "OnMessge","PurchasesUpdated失败响应id:" + billingResult.getResponseCode());
                 }
            }

        }; 
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Input holds in-app IDs, then ';', then subscription IDs, each list separated by '|'. For
     * "gold|gem;vip" the in-app query gets [gold, gem] and the subscription query gets [vip]. Each
     * query answers separately with its own OnQueryResult.
     */
    public void StoreQuery(String skuString)
    {
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","content:" + skuString);
        String [] splitContent = skuString.split(";");
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","splitContent:" + splitContent[0]);
        String [] inappArray =splitContent[0].split("\\|");
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","inAppArray:" + inappArray[0]);
        // The part after ';' must be non-empty. String.split drops trailing empty fields, so
        // "gold;" yields one element and this index throws.
        String [] subsArray =splitContent[1].split("\\|");
        List<String> inapp =  Arrays.asList(inappArray);
        List<String> subs = Arrays.asList(subsArray);
        Query(inapp,BillingClient.SkuType.INAPP);
        Query(subs,BillingClient.SkuType.SUBS);
    }

    /**
     * Expects "skuId|flag", where flag "1" selects a subscription and anything else an in-app
     * product. Only the first ID is used. For "vip|1" the SUBS details of vip are queried and, if
     * found, the purchase screen is launched.
     */
    public  void BuyGood(String skuString)
    {
        String[] skuArray = skuString.split("\\|");
        List<String> skuList = new ArrayList<>();
        skuList.add(skuArray[0]);
        boolean isSub = skuArray[1].equals("1");
        Query(skuList,true,isSub ? BillingClient.SkuType.SUBS:BillingClient.SkuType.INAPP);

    }
    /**
     * Must run after Init. On success it reports OnStoreConnected and replays owned purchases.
     * Every in-app purchase goes to verification again. Subscriptions go to verification only when
     * pending and are reported as OnSubscription when purchased.
     */
    public void Connection(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connectFailTimes = 0;
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            if(list == null)
                            {
                                return;
                            }
                            for (Purchase purchase:list)
                            {
                                // Marked 0, so pending in-app purchases are also sent to
                                // verification here, unlike in the update listener.
                                HandlePurchase(purchase,0);
                            }
                            isInit = true;
                        }
                    });
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            if(list == null)
                            {
                                return;
                            }
                            for (Purchase purchase:list)
                            {
                                int state = purchase.getPurchaseState();
                                if(state == Purchase.PurchaseState.PENDING)
                                {
                                    HandlePurchase(purchase,0);
                                }else  if(state == Purchase.PurchaseState.PURCHASED)
                                {
                                    UnityPlayer.UnitySendMessage("SDK", "OnSubscription","");
                                }
                            }



                        }
                    });
                    // Both purchase queries answer asynchronously, so this message can reach Unity
                    // before either replay runs.
                    UnityPlayer.UnitySendMessage("SDK", "OnStoreConnected","");
                } else {
                    UnityPlayer.UnitySendMessage("SDK", "OnMessge","连接失败响应id:" + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Each disconnect reconnects at once. Disconnects 1 and 2 in a row retry, and
                // disconnect 3 only tells the user to check the network and starts the count over.
                // A failed setup does not retry at all.
                connectFailTimes++;
                if(connectFailTimes >= 3)
                {
                    UnityPlayer.UnitySendMessage("SDK", "OnMessge","连接失败，请检查网络配置");
                    connectFailTimes = 0;
                }
                else {
                    Connection();
                }
            }
        });
    }
    //获取商品数据
    public void Query(List<String> skuIds,String type){

        Query(skuIds,false,type);
    }
    /**
     * With isBuy true, the first returned detail is handed to Purchase. Otherwise all results are
     * gathered into a JSON object of SKU ID to formatted price, e.g. {"gold":"$0.99"}, and sent as
     * OnQueryResult. A non-OK response only produces the log message, and an empty list sends a
     * message instead of a result.
     */
    public void Query(List<String> skuIds,boolean isBuy,String type){
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuIds).setType(type);

        //根据SkuDetailsParams中传递秤来的参数查询商品的一些具体信息
        billingClient.querySkuDetailsAsync(builder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        int  responseCode = billingResult.getResponseCode();
                        UnityPlayer.UnitySendMessage("SDK", "OnMessge","查询响应id:" + responseCode + billingResult.getDebugMessage());
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                           if(list.size() >0)
                           {
                               if(isBuy)
                               {
                                  Purchase(list.get(0));
                               }
                               else
                               {
                                   JSONObject skuObject = new JSONObject();
                                   for(SkuDetails sku: list)
                                   {
                                       try {
                                           skuObject.put(sku.getSku(),sku.getPrice());
                                       } catch (JSONException e) {
                                           UnityPlayer.UnitySendMessage("SDK", "OnMessge",e.toString());

                                       }
                                   }
                                    UnityPlayer.UnitySendMessage("SDK", "OnQueryResult",skuObject.toString());

                               }
                           }
                            else {
                                UnityPlayer.UnitySendMessage("SDK", "OnMessge","没有该商品");
                            }

                        }
                    }
                });
    }
    /**
     * Launches the Play purchase screen on the stored activity and reports only the launch
     * response code. The purchase itself arrives later in the listener set in Init.
     */
    public void Purchase(SkuDetails skuDetail)
    {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetail)
                .build();
        //直接购买商品
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","发起购买响应id:" + billingResult.getResponseCode());
    }
    /**
     * fromUpdate is 1 from the purchase listener and 0 from the replay in Connection. A pending
     * purchase from the listener is dropped. Any other purchase becomes tempPurchase, and Unity
     * receives "token|firstSku" on VerifyPurchase, so only the first SKU of a purchase is sent.
     */
    private void HandlePurchase(Purchase purchase,int fromUpdate)
    {
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","处理订单，订单状态:" + purchase.getPurchaseState());
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING && fromUpdate == 1)
        {
            UnityPlayer.UnitySendMessage("SDK", "OnMessge","无效订单");
            return;
        }
        else
        {
            tempPurchase = purchase;
            String verifyData = purchase.getPurchaseToken()+"|"+purchase.getSkus().get(0);
            UnityPlayer.UnitySendMessage("SDK", "OnMessge","sku size:" + purchase.getSkus().size());
            UnityPlayer.UnitySendMessage("SDK", "VerifyPurchase",verifyData);
        }
    }
    /**
     * With confirm true, the purchase is also acknowledged after consuming and ConfirmPurchase
     * reports OnPurchase. With confirm false, OnPurchase is sent here. A failed consume sends
     * nothing to Unity. A null confirm throws when unboxed.
     */
    public void ConsumeProduct(Purchase purchase,Boolean confirm){
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","开始消耗商品:" + purchase.getSkus().get(0));
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    UnityPlayer.UnitySendMessage("SDK", "OnMessge","消耗商品成功:" + purchase.getSkus().get(0));
                   if(confirm)
                   {
                       ConfirmPurchase(purchase );
                   }
                   else {
                    UnityPlayer.UnitySendMessage("SDK", "OnPurchase",purchase.getSkus().get(0));
                   }
                }
            }
        };

        billingClient.consumeAsync(consumeParams,listener);
    }
    /**
     * Acknowledges only a purchase that is PURCHASED and not yet acknowledged. For a pending or
     * already acknowledged purchase nothing is sent, so Unity receives neither OnPurchase nor an
     * error code.
     */
    public void ConfirmPurchase(Purchase purchase)
    {
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","开始确认订单:" + purchase.getSkus().get(0));

        AcknowledgePurchaseResponseListener responseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                int  responseCode = billingResult.getResponseCode();

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the acknowledge operation.

                    UnityPlayer.UnitySendMessage("SDK", "OnMessge","确认商品成功:" + purchase.getSkus().get(0));
                    // OnPurchase carries only the first SKU of the purchase.
                    UnityPlayer.UnitySendMessage("SDK", "OnPurchase",purchase.getSkus().get(0));
                }else {
                    UnityPlayer.UnitySendMessage("SDK", "OnMessge","确认购买响应Id:" + responseCode);
                }
            }
        };
        //检验订单是否已经被确认
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                !purchase.isAcknowledged()) {

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, responseListener);
        }
    }
}
