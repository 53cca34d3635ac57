// Stand-in for AppsFlyer's AppsFlyerLib: start answers the conversion listener, later on the main
// looper, with the data of an organic install; logEvent prints each event and keeps it in `events`
// for tests. Nothing is sent over the network.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Each logged event as "name {values as JSON}". */
    public static final List<String> events = new ArrayList<>();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean launched;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", !launched);
        launched = true;
        new Handler(Looper.getMainLooper()).post(() -> conversionListener.onConversionDataSuccess(data));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + JSON.toJSONString(eventValues);
        System.out.println("AppsFlyer (" + devKey + "): " + event);
        events.add(event);
    }
}
