/*
 * Checks Advertising's rewarded ads as Unity's scripts drive them: StartShowAd with a position id,
 * then the messages sent back to Unity and the ads_video analytics event. Each test idles the main
 * looper after a call so the posted ad callbacks run before the asserts.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdvertisingTest extends StartedGame {

    @Test
    public void eachTypeShowsRewardsAndLoadsAgain() throws Exception {
        start();
        idle();
        int shows = 0;
        for (int round = 1; round <= 2; round++) {
            // Each position is shown twice. The second round passes only if the ad was loaded
            // again after the first show.
            for (int posId : new int[] {1, 3}) {
                Advertising.getInstance().StartShowAd(posId);
                idle();
                shows++;
                assertEquals(shows, sent("OnAdShow").size());
                assertEquals(shows, sent("OnAdAward").size());
                assertEquals(shows, sent("OnAdClose").size());
                JSONObject event = event("ads_video");
                assertEquals(posId, event.getInt("posid"));
                assertEquals(3, event.getInt("action"));
                // Loaded at start, then again after each show of that type.
                String loaded = "com.google.ads.mediation.admob.AdMobAdapter广告加载完成:" + (posId == 1 ? "Inside" : "Outside");
                assertEquals(round + 1, sent("OnMessge").stream().filter(loaded::equals).count());
            }
        }
        assertTrue(sent("OnShowAdFailed").isEmpty());
    }

    @Test
    public void anAdThatFailsToShowIsLoadedAgain() {
        start();
        idle();
        // Advancing the clock 61 minutes makes the loaded ad fail to show, so the first call gives
        // one OnShowAdFailed. The reload that follows lets the second call show, and the failure
        // list still holds that one entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        Advertising.getInstance().StartShowAd(1);
        idle();
        assertEquals(List.of(""), sent("OnShowAdFailed"));
        Advertising.getInstance().StartShowAd(1);
        idle();
        assertEquals(List.of(""), sent("OnShowAdFailed"));
        assertEquals(List.of(""), sent("OnAdShow"));
    }

    @Test
    public void unknownPositionOnlySaysSo() {
        start();
        idle();
        // Only messages sent after this index are compared, so start-up messages are left out. An
        // unknown position gives exactly one message and no failure callback.
        int before = UnityPlayer.sent.size();
        Advertising.getInstance().StartShowAd(9);
        idle();
        assertEquals(List.of("SDK.OnMessge: 找不到该广告类型:9"), UnityPlayer.sent.subList(before, UnityPlayer.sent.size()));
    }

    @Test
    public void showBeforeInitialisationFailsAndDropsTheReload() {
        // Only create() runs and the looper is not idled, so Init has been called but has not
        // completed. All three messages therefore arrive at once.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        int before = UnityPlayer.sent.size();
        Advertising.getInstance().StartShowAd(1);
        assertEquals(List.of("SDK.OnMessge: 广告为空", "SDK.OnShowAdFailed: ", "SDK.OnMessge: 广告还未初始化完成"),
                UnityPlayer.sent.subList(before, UnityPlayer.sent.size()));
        // Idling afterwards shows that no reload queued by the failed call leads to a show.
        idle();
        assertTrue(sent("OnAdShow").isEmpty());
    }
}
