// Stand-in for Google Mobile Ads' RewardedAd: a load gives an ad for any non-empty unit id; a show
// runs the content callback and the reward as a real show does, each ad once and within an hour of
// its load. Answers arrive later on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000;

    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;
    private final long loadedAt = SystemClock.elapsedRealtime();

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            main.post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", DOMAIN)));
        } else {
            // Unlike the library, no fill or network failure occurs here.
            main.post(() -> loadCallback.onAdLoaded(new RewardedAd()));
        }
    }

    /**
     * A fixed adapter name; the library reports the adapter that served the ad.
     */
    public ResponseInfo getResponseInfo() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity goes unused and nothing is displayed; the callbacks run back to back in one
     * task.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        main.post(() -> {
            if (shown) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", DOMAIN));
                return;
            }
            if (SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MILLIS) {
                callback.onAdFailedToShowFullScreenContent(new AdError(4, "The ad has expired.", DOMAIN));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            listener.onUserEarnedReward(new RewardItem() {
            });
            callback.onAdDismissedFullScreenContent();
        });
    }
}
