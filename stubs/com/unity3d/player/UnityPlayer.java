// Stand-in for Unity's UnityPlayer: UnitySendMessage prints each message and keeps it for tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as "gameObject.method: message", in the order sent. */
    public static final List<String> sent = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        System.out.println(line);
        sent.add(line);
    }
}
