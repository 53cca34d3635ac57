// Stand-in for Facebook's FacebookSdk: only the switch the plug-in sets.
package com.facebook;

public class FacebookSdk {
    private static boolean autoLogAppEventsEnabled;

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
