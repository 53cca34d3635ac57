// Stand-in for ThinkingData's ThinkingAnalyticsSDK: it makes the records the SDK would send,
// events and user records, prints each as one line and keeps them in `records` for tests. Nothing
// is sent over the network.
package cn.thinkingdata.android;

import android.provider.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    public static final List<JSONObject> records = new ArrayList<>();

    private final TDConfig config;
    private final String deviceId;
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();
    private String accountId;
    private JSONObject superProperties = new JSONObject();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        String androidId = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId != null ? androidId : UUID.randomUUID().toString();
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        // Each call builds a new instance in this stub, whereas ThinkingData's sharedInstance
        // returns the instance it already made for that app id.
        return new ThinkingAnalyticsSDK(config);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        // The types are only stored; unlike ThinkingData, this stub never records install, start,
        // end or crash events for them.
        autoTrackTypes.addAll(eventTypes);
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject all = merge(merge(new JSONObject(), superProperties), properties);
        send(record("track", eventName, all));
    }

    public void user_set(JSONObject properties) {
        send(record("user_set", null, properties));
    }

    public void user_setOnce(JSONObject properties) {
        send(record("user_setOnce", null, properties));
    }

    public void user_add(JSONObject properties) {
        send(record("user_add", null, properties));
    }

    private JSONObject record(String type, String eventName, JSONObject properties) {
        try {
            return new JSONObject().put("#type", type).putOpt("#event_name", eventName).put("#app_id", config.appId)
                    .put("#distinct_id", deviceId).putOpt("#account_id", accountId)
                    .put("properties", merge(new JSONObject(), properties));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void send(JSONObject record) {
        System.out.println("ThinkingData: " + record);
        records.add(record);
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        if (from != null) {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    into.put(key, from.get(key));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return into;
    }
}
