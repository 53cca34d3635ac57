/*
 * Sends game analytics to several SDKs: ThinkingAnalytics for events and user properties, and
 * AppsFlyer for attribution and its own events. Init also creates a Facebook AppEventsLogger and a
 * FirebaseAnalytics instance. Init must run before any other method, because every tracking method
 * uses tAInstance or activity. Game strings arrive either as "event|jsonProperties" or as plain
 * JSON. CreateJson parses the JSON, reports errors to Unity and returns null for bad input.
 */
package com.unity3d.player;

import android.app.Activity;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics
{
    private static Analytics instance;
    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static Analytics getInstance()
    {
        if(instance==null)
        {
            instance= new Analytics();  
        }
        return instance;
    }

    //Thinking Analytics Sdk
    private ThinkingAnalyticsSDK tAInstance;

    private FirebaseAnalytics mFirebaseAnalytics;

    public Activity activity;

    /**
     * These are read only by SetIdentification during Init, so changing them later does not reach
     * the SDK.
     */
    public String areaPlatform = "overseas"; //区域平台
    public String channel = "google store";//渠道

    /**
     * TDAnalytics and AppsFlyerInit both read activity, so it is assigned first.
     */
    public void Init(Activity _activity)
    {
        this.activity = _activity;

        logger = AppEventsLogger.newLogger(activity);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        /**
         * 初始化第三方分析
         */
        TDAnalytics();
        AppsFlyerInit();

        UnityPlayer.UnitySendMessage("SDK","OnMessge","分析SDK初始化完成");
    }

    /**
     * The config comes from the app id and server URL resources. Identity properties and auto
     * tracking need tAInstance, so they follow the sharedInstance call.
     */
    private void TDAnalytics()
    {
          /**
         * TD 分析
         */
        String ID = activity.getString(R.string.TA_APP_ID);
        String URL = activity.getString(R.string.TA_SERVER_URL);
        TDConfig config = TDConfig.getInstance(activity, ID, URL);
        tAInstance = ThinkingAnalyticsSDK.sharedInstance(config);

        UnityPlayer.UnitySendMessage("SDK","OnMessge","Analytics初始化完成:"+tAInstance.getDeviceId());

        SetIdentification();
        AutoAnalytics();
    }

    //设置用户身份账号
    private void SetIdentification()
    {
        //公共属性
        JSONObject public_data = new JSONObject();
        try {
            public_data.put("areaPlatform",areaPlatform);
            public_data.put("channel",channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Super properties are attached to every later tracked event; the user property below is
        // written set-once.
        tAInstance.setSuperProperties(public_data);

        //用户属性
        JSONObject user_data = new JSONObject();
        try {
            user_data.put("channel",channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tAInstance.user_setOnce(user_data);
    }

    //自动保存我们一些想要知道的事件
    private void AutoAnalytics()
    {
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        // Automatically tracks install, start, end and crash events.
        tAInstance.enableAutoTrack(eventTypeList);
    }

    //登陆唯一ID
    public void Login(String str)
    {
        // Sets the account id for events tracked after this call.
        tAInstance.login(str);
        UnityPlayer.UnitySendMessage("SDK","OnMessage","登录id:"+str);
    }

    //退出登录唯一ID
    public void Logout()
    {
        // Also clears super properties, so areaPlatform and channel stop going out until
        // PublicEvent or Init sets them again.
        tAInstance.logout();

        //清除公共属性
        tAInstance.clearSuperProperties();       
    }

    //游戏事件 用|分开 event|property
    public void OnGameEvent(String str)
    {
        // The bar is escaped because split takes a regex. "level_up|{\"lv\":3}" tracks level_up
        // with {lv:3}, "login" tracks login without properties, and "|" splits to zero parts, so
        // nothing is tracked.
        String [] info = str.split("\\|");
        if(info.length>1)
        {
            //有属性数据
            JSONObject data =  CreateJson(info[1]);
            tAInstance.track(info[0],data);
        }
        else if(info.length==1)
        {
            //没有属性数据
            tAInstance.track(info[0]);
        }
    }

    //设置用户属性
    public void UserData(String s)
    {
        // CreateJson yields null for malformed input, and that null is passed to the SDK
        // unchanged; the same holds for the setters below.
        JSONObject data =  CreateJson(s);
        tAInstance.user_set(data);
    }

    //设置用户一次性属性
    public void OnceUserData(String s)
    {
        JSONObject data =  CreateJson(s);
        tAInstance.user_setOnce(data);
    }

    //设置公共属性
    public void PublicEvent(String s)
    {
        JSONObject data =  CreateJson(s);
        tAInstance.setSuperProperties(data);
    }

    //设置用户可累加属性
    public void UserAdd(String s)
    {
        JSONObject data =  CreateJson(s);
        tAInstance.user_add(data);
    }

    public void GameEvent(String str,JSONObject json)
    {
        tAInstance.track(str,json);
    }

    /**
     * On a parse error the exception text goes to Unity and null is returned.
     */
    public JSONObject CreateJson(String str)
    {
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
           UnityPlayer.UnitySendMessage("SDK","OnMessage",e.toString());
        }
        return json;
    }




    //FB分析
    private AppEventsLogger logger;


    //AF 分析平台
    private void AppsFlyerInit()
    {
        // The listener forwards each conversion or attribution key-value pair, or each error, to
        // Unity; init must precede start.
        String devKey = activity.getString(R.string.AppsFlyer_DEV_KEY);
        //Conversion Listener
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {

                //日志调试
                for(String k:data.keySet())
                {
                    UnityPlayer.UnitySendMessage("SDK","OnMessge","attribute: " + k+" = " + data.get(k));
                }
            }

            @Override
            public void onConversionDataFail(String error) {
                UnityPlayer.UnitySendMessage("SDK","OnMessge","error getting conversion data: " + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for(String k:attributionData.keySet())
                {
                    UnityPlayer.UnitySendMessage("SDK","OnMessge","attribute: " + k+" = " + attributionData.get(k));
                }
            }

            @Override
            public void onAttributionFailure(String error) {
                UnityPlayer.UnitySendMessage("SDK","OnMessge","error getting conversion data: " + error);
            }
        };

        AppsFlyerLib.getInstance().init(devKey, conversionListener, activity);
        AppsFlyerLib.getInstance().start(activity);
    }

    public void AppsFlyerEvent(String str)
    {
        // Same "event|json" format, but fastjson parses the properties; "purchase" alone logs with
        // an empty map.
        String [] info = str.split("\\|");
        Map<String,Object> eventValue = new HashMap<String,Object>();
        if(info.length>1)
        {
            eventValue = (Map<String,Object> )JSON.parse(info[1]);
        }
        AppsFlyerLib.getInstance().logEvent(activity,info[0], eventValue);
    }
}
