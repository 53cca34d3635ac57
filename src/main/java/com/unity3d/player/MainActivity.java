package com.unity3d.player;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * The game's activity. It initialises the plug-in's singletons and hands them the lifecycle and
 * the sign-in result; Unity's scripts call everything else.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics first: Advertising's events go through it.
        Analytics.getInstance().Init(this);
        Advertising.getInstance().Init(this);
        GameLeft.getInstance().Init(this);
        GamePay.getInstance().Init(this);
        GameScore.getInstance().Init(this);
        Login.getInstance().Init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameLeft.getInstance().OnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameLeft.getInstance().OnStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code of Login.GoogleLogin.
        if (requestCode == 100) {
            Login.getInstance().handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }
}
