/*
 * Checks that starting with Google Play installed and then idling brings the completion messages
 * of analytics, login, the Play services check and ads.
 */
package com.unity3d.player;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class MainActivityTest extends StartedGame {

    @Test
    public void startInitialisesEachPart() {
        startWithGooglePlay();
        idle();
        List<String> messages = sent("OnMessge");
        assertTrue(messages.contains("分析SDK初始化完成"));
        assertTrue(messages.contains("登录SDK初始化完成"));
        assertTrue(messages.contains("成功取到谷歌服务框架"));
        assertTrue(messages.contains("com.google.android.gms.ads.MobileAds广告状态:READY"));
    }
}
