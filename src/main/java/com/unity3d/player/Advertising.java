/*
 * Shows Google Mobile Ads rewarded ads for the Unity game and reports every outcome to the Unity
 * object "SDK" through UnitySendMessage. Init must run first: it stores the activity, reads one ad
 * unit id per AdType from string resources and starts MobileAds. Once initialization completes,
 * one rewarded ad is loaded for each type. StartShowAd maps a game position id to a type and shows
 * the cached ad; after dismissal or a failed show the slot in adRewardMap is cleared and reloaded.
 * A singleton holds these maps and the last position id, which the show callback forwards to
 * Analytics.
 */
package com.unity3d.player;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertising {

    
    private static Advertising instance;
    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static Advertising getInstance()
    {
        if(instance==null)
        {
            instance= new Advertising();  
        }
        return instance;
    }


    public Activity activity;
   
    //广告map
    public enum AdType
    {
        None,
        Inside,
        Outside,
    }
    /**
     * Ad unit id per type, filled in Init; None has no entry.
     */
    HashMap<AdType,String> adMap;

    /**
     * Ad ready to show per type; null or absent means nothing is ready. The load callbacks and the
     * show callbacks write it, and ShowAd reads it.
     */
    HashMap<AdType,RewardedAd> adRewardMap;

    List<Integer> insideList;

    List<Integer> outsideList;

    /**
     * Set only in the MobileAds completion callback; LoadAd does nothing but send a message until
     * then.
     */
    boolean isInitialized;


    /**
     * 初始化
     */
    public void Init(Activity activity){
        this.activity = activity;

        adMap = new HashMap<AdType,String>();

        adMap.put(AdType.Inside,activity.getString(R.string.Admob_Inside_RewardAd_Id));
        adMap.put(AdType.Outside,activity.getString(R.string.Admob_Outside_RewardAd_Id));

        adRewardMap = new HashMap<AdType,RewardedAd>();

        //广告ID
        // The position ids are fixed here: 1, 2, 5, 6 and 7 show the Inside ad, and 3 and 4 show
        // the Outside ad. Arrays.asList returns a fixed-size list, and contains compares boxed
        // Integers by equals.
        insideList = Arrays.asList(1,2,5,6,7);
        outsideList = Arrays.asList(3,4);

        // On completion both types are loaded, then one state message per mediation adapter name
        // is sent to Unity.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
            isInitialized = true;
            LoadAd(AdType.Inside);
            LoadAd(AdType.Outside);
                //检查广告状态
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for(String k:statusMap.keySet())
                {
                    UnityPlayer.UnitySendMessage("SDK","OnMessge",k+"广告状态:"+statusMap.get(k).getInitializationState().toString());
                }
            }
        });
    }

    /**
     * Requests a fresh ad for type. On success it stores the ad and attaches show callbacks; on
     * failure it stores null, so the next ShowAd reports failure and starts another load. Before
     * initialization it only reports, relying on the init callback to load both types later.
     */
    public void LoadAd(AdType type)
    {
        if(!isInitialized)
        {
            UnityPlayer.UnitySendMessage("SDK","OnMessge","广告还未初始化完成");
            return;
        }
       
        final String adId = adMap.get(type);
        final AdRequest adRequest = new AdRequest.Builder().build();
    
        //加载广告
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        
                RewardedAd.load(activity, adId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        UnityPlayer.UnitySendMessage("SDK","OnMessge",type.toString()+"广告加载失败:"+loadAdError.getMessage());
                        adRewardMap.put(type, null);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        //广告加载成功
                        adRewardMap.put(type, ad);
                        // Show callbacks are attached before the ad can be shown, so any show
                        // failure or dismissal clears this slot and reloads it.
                        SetPlayCallback(type, ad);
                        
                        UnityPlayer.UnitySendMessage("SDK","OnMessge",ad.getResponseInfo().getMediationAdapterClassName()+"广告加载完成:"+type.toString());
                    }
                });
            }
        });
    }

    //播放时候的回调
    private void SetPlayCallback(AdType type,RewardedAd ad)
    {
        //设置播放完后的回调
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {

            // A failed show discards the ad, tells Unity OnShowAdFailed and requests a replacement
            // of the same type.
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                UnityPlayer.UnitySendMessage("SDK","OnMessge","广告播放失败:"+adError.toString());
                UnityPlayer.UnitySendMessage("SDK","OnShowAdFailed","");
                adRewardMap.put(type, null);
                LoadAd(type);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                //播放广告
                UnityPlayer.UnitySendMessage("SDK","OnAdShow","");

                // posid is the id StartShowAd stored just before ShowAd, e.g. StartShowAd(5) shows
                // the Inside ad and tracks "ads_video" with {"posid":5,"action":3}.
                JSONObject data = new JSONObject();
                try {
                    data.put("posid", curAdPosId);
                    data.put("action", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //埋点
                Analytics.getInstance().GameEvent("ads_video",data);
            }

            // Unity gets OnAdClose, then a new ad of the same type is requested so the slot
            // refills for the next show.
            @Override
            public void onAdDismissedFullScreenContent() {
                // Set the ad reference to null so you don't show the ad a second time.
                adRewardMap.put(type, null);
                UnityPlayer.UnitySendMessage("SDK","OnMessge","广告播放结束");
                UnityPlayer.UnitySendMessage("SDK","OnAdClose","");
                //重新加载广告
                LoadAd(type);
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
               
            }
        });
    }

    /**
     * Shows the cached ad on the UI thread; the reward listener sends OnAdAward. The slot is
     * cleared only later, by the dismiss or failure callback.
     */
    public void ShowAd(AdType type)
    {
        RewardedAd ad = adRewardMap.get(type);
        
        // A null ad here covers four cases: never loaded, failed to load, failed to show, or already dismissed.
        if(ad!=null)
        {
          activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     ad.show(activity, new OnUserEarnedRewardListener() {
                      @Override
                      public void onUserEarnedReward(@NonNull RewardItem item) {
                          UnityPlayer.UnitySendMessage("SDK","OnAdAward","");
                          UnityPlayer.UnitySendMessage("SDK","OnMessge","获得广告奖励");
                      }
                    });
                  }
          });
        }
        else
        {
            UnityPlayer.UnitySendMessage("SDK","OnMessge","广告为空");
            // A load is started so a later call for this type can find an ad.
            UnityPlayer.UnitySendMessage("SDK","OnShowAdFailed","");

            LoadAd(type);
        }
     
    }
 
    //需要播放广告
    int curAdPosId;
    /**
     * Picks the type from the fixed position lists, e.g. 3 goes to Outside and 6 to Inside. An id
     * in neither list, e.g. 8, sends only a message, with no OnShowAdFailed.
     */
    public void StartShowAd(int posId)
    {
        // Stored before the lookup, even for unmatched ids, so the show callback's event carries
        // this id.
        curAdPosId = posId;

        if(insideList.contains(posId))
        {
            ShowAd(AdType.Inside);
        }
        else if(outsideList.contains(posId))
        {
            ShowAd(AdType.Outside);
        }
        else
        {
            UnityPlayer.UnitySendMessage("SDK","OnMessge","找不到该广告类型:"+posId);
        }
    }

}
