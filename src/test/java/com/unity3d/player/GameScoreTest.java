/*
 * Checks GameScore's in-app review against which Google packages are installed. With both, the
 * review completes; without the Play Store, the request fails with code -1; without Play services,
 * no request is made.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class GameScoreTest extends StartedGame {

    private static void review() {
        GameScore.getInstance().ScoreInit();
        idle();
        GameScore.getInstance().StartScore();
        idle();
    }

    @Test
    public void reviewCompletesWithGooglePlay() {
        startWithGooglePlay();
        review();
        assertEquals(List.of(""), sent("OnScoreComplete"));
    }

    @Test
    public void withoutThePlayStoreTheRequestFails() {
        start("com.google.android.gms");
        review();
        assertTrue(sent("OnMessge").stream().anyMatch(m -> m.matches("游戏评分请求失败:.+,code:-1")));
        assertTrue(sent("OnScoreComplete").isEmpty());
    }

    @Test
    public void withoutPlayServicesNothingIsAsked() {
        start("com.android.vending");
        idle();
        // Counting from here shows that review() sends nothing at all; the missing-services
        // message already came during start-up.
        int before = UnityPlayer.sent.size();
        review();
        assertTrue(sent("OnMessge").contains("未获取到谷歌服务框架"));
        assertEquals(before, UnityPlayer.sent.size());
    }
}
