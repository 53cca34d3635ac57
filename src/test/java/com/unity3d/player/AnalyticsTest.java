/*
 * Checks Analytics as the bridge from Unity's string arguments to ThinkingData and AppsFlyer,
 * reading the records ThinkingAnalyticsSDK.records keeps and the events AppsFlyerLib.events keeps.
 * Events arrive as "name|json", and user data arrives as a JSON object.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsTest extends StartedGame {

    @Test
    public void gameEventsCarryTheirPropertiesUnderTheSuperProperties() throws Exception {
        start();
        Analytics analytics = Analytics.getInstance();
        // The JSON after the bar becomes the event's properties, and areaPlatform and channel are
        // added from the super properties set at start.
        analytics.OnGameEvent("level_up|{\"lv\":3}");
        JSONObject levelUp = event("level_up");
        assertEquals(3, levelUp.getInt("lv"));
        assertEquals("overseas", levelUp.getString("areaPlatform"));
        assertEquals("google store", levelUp.getString("channel"));
        analytics.OnGameEvent("open");
        // With no bar, the event carries only the two super properties, so its properties have
        // length 2.
        assertEquals(2, event("open").length());
        // Malformed JSON is reported through the OnMessage method with the exception text. The
        // event is still tracked, carrying only the super properties.
        analytics.OnGameEvent("bad|{oops");
        assertTrue(sent("OnMessage").get(0).startsWith("org.json.JSONException"));
        assertEquals(2, event("bad").length());
    }

    @Test
    public void userRecordsAndPublicProperties() throws Exception {
        start();
        Analytics analytics = Analytics.getInstance();
        // UserData, OnceUserData and UserAdd each send a user record of their own type, with the
        // given JSON as its properties.
        analytics.UserData("{\"name\":\"hero\"}");
        assertEquals("user_set", lastRecord().getString("#type"));
        assertEquals("hero", lastRecord().getJSONObject("properties").getString("name"));
        analytics.OnceUserData("{\"first_day\":\"2026-12-17\"}");
        assertEquals("user_setOnce", lastRecord().getString("#type"));
        assertEquals("2026-12-17", lastRecord().getJSONObject("properties").getString("first_day"));
        analytics.UserAdd("{\"coins\":10}");
        assertEquals("user_add", lastRecord().getString("#type"));
        assertEquals(10, lastRecord().getJSONObject("properties").getInt("coins"));
        // PublicEvent adds super properties, so a later open event carries vip.
        analytics.PublicEvent("{\"vip\":1}");
        analytics.OnGameEvent("open");
        assertEquals(1, event("open").getInt("vip"));
    }

    @Test
    public void loginSetsTheAccountAndLogoutClearsItWithTheSuperProperties() throws Exception {
        start();
        Analytics analytics = Analytics.getInstance();
        // Login tells Unity the id and hands it to ThinkingData, so each later record carries it
        // as #account_id.
        analytics.Login("u1");
        assertEquals(List.of("登录id:u1"), sent("OnMessage"));
        analytics.OnGameEvent("open");
        assertEquals("u1", lastRecord().getString("#account_id"));
        // Logout drops the account id and also clears the super properties, so open then has no
        // properties at all.
        analytics.Logout();
        analytics.OnGameEvent("open");
        assertFalse(lastRecord().has("#account_id"));
        assertEquals(0, event("open").length());
    }

    @Test
    public void appsFlyerEventsAndConversionData() {
        start();
        // Idling lets the conversion-data callback run; the organic attribution arrives as an
        // attribute line.
        idle();
        assertTrue(sent("OnMessge").contains("attribute: af_status = Organic"));
        // AppsFlyerEvent splits at the bar like OnGameEvent; with no bar the event values are
        // empty, recorded as {}.
        Analytics.getInstance().AppsFlyerEvent("purchase|{\"af_revenue\":0.99}");
        Analytics.getInstance().AppsFlyerEvent("open");
        assertEquals(List.of("purchase {\"af_revenue\":0.99}", "open {}"), AppsFlyerLib.events);
    }
}
