package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as a new process would: the plug-in's singletons and the records of the
 * stand-ins are emptied, then Android builds MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void newProcess() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[] {Analytics.class, Advertising.class, GameLeft.class,
                GamePay.class, GameScore.class, Login.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UnityPlayer.sent.clear();
        ThinkingAnalyticsSDK.records.clear();
        AppsFlyerLib.events.clear();
    }

    /** Installs the named packages (Play services, the Play Store), then starts MainActivity. */
    protected MainActivity start(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected MainActivity startWithGooglePlay() {
        return start("com.google.android.gms", "com.android.vending");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account picker answers GoogleLogin: with the account "id|idToken", or cancelled when null. */
    protected void answerSignIn(String account) {
        Intent answer = null;
        if (account != null) {
            String[] parts = account.split("\\|", 2);
            answer = new Intent().putExtra(GoogleSignIn.EXTRA_ID, parts[0])
                    .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, parts[1]);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    /** The messages sent to the Unity method "SDK.method", in order. */
    protected static List<String> sent(String method) {
        List<String> messages = new ArrayList<>();
        for (String line : UnityPlayer.sent) {
            if (line.startsWith("SDK." + method + ": ")) {
                messages.add(line.substring(method.length() + 6));
            }
        }
        return messages;
    }

    /** The last record that ThinkingData would send. */
    protected static JSONObject lastRecord() {
        return ThinkingAnalyticsSDK.records.get(ThinkingAnalyticsSDK.records.size() - 1);
    }

    /** The properties of the last event of that name that ThinkingData would send. */
    protected static JSONObject event(String name) throws JSONException {
        JSONObject found = null;
        for (JSONObject record : ThinkingAnalyticsSDK.records) {
            if (name.equals(record.optString("#event_name"))) {
                found = record;
            }
        }
        return found.getJSONObject("properties");
    }
}
