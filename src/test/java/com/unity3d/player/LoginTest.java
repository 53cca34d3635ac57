/*
 * Checks Google sign-in through Login. GoogleLogin starts the picker for a result with request
 * code 100, MainActivity routes that result back to Login, and answerSignIn supplies the picker's
 * answer.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginTest extends StartedGame {

    @Test
    public void pickedAccountSignsIn() {
        startWithGooglePlay();
        Login.getInstance().GoogleLogin();
        ShadowActivity.IntentForResult picker = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(100, picker.requestCode);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, picker.intent.getAction());
        // A picked account gives OnLoginSuccess with the id, the token and gp, joined by bars.
        answerSignIn("1001|token-1001");
        assertEquals(List.of("1001|token-1001|gp"), sent("OnLoginSuccess"));
    }

    @Test
    public void cancelledPickerFailsWithItsStatus() {
        startWithGooglePlay();
        Login.getInstance().GoogleLogin();
        // A cancelled picker fails with status 12501, which is sent both as a message and through
        // OnLogFailed.
        answerSignIn(null);
        assertTrue(sent("OnMessge").contains("signInResult:failed code=12501"));
        assertEquals(List.of("12501"), sent("OnLogFailed"));
    }

    @Test
    public void logoutEndsTheAnalyticsAccount() {
        startWithGooglePlay();
        // Setting the analytics account first lets the test see GoogleLogout clear it once the
        // looper has idled.
        Analytics.getInstance().Login("u1");
        Login.getInstance().GoogleLogout();
        idle();
        assertEquals(List.of(""), sent("OnLogout"));
        Analytics.getInstance().OnGameEvent("open");
        assertFalse(lastRecord().has("#account_id"));
    }
}
