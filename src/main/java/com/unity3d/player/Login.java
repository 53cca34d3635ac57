/*
 * Wraps Google Sign-In for Unity, reporting results to the "SDK" object. Init configures a client
 * that asks for the user's email and an ID token for the server client ID stored in resources.
 * GoogleLogin opens the sign-in screen, and handleSignInResult turns the finished task into an
 * OnLoginSuccess or OnLogFailed message. Init must run first, since the other methods use the
 * client it builds.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class Login {

    private static Login instance;
    public Activity activity;
    private GoogleSignInClient mGoogleSignInClient;
    public static Login getInstance(){
        if (instance == null) {
            instance = new Login();
        }
        return instance;
    }

    public void Init(Activity act)
    {
        this.activity = act;
        String clientId = activity.getString(R.string.server_client_id);
        // Request the ID token you need to login to your backend.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(clientId)
                .build();

        // Build a GoogleSignInClient with the options specified by googleSignInOptions.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
        UnityPlayer.UnitySendMessage("SDK", "OnMessge","登录SDK初始化完成");
    }

    public void GoogleLogin()
    {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The chosen account comes back through the activity's onActivityResult with request code
        // 100, not through this method.
        activity.startActivityForResult(signInIntent, 100);
    }

    public void GoogleLogout()
    {
        // OnLogout is sent when sign-out completes, whether or not it succeeded. Analytics is
        // logged out at once, without waiting for that completion.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        UnityPlayer.UnitySendMessage("SDK", "OnLogout","");
                    }
                });
        Analytics.getInstance().Logout();
    }

    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {

        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Success sends "accountId|idToken|gp". The ID token is the one requested through
            // requestIdToken in Init.
            UnityPlayer.UnitySendMessage("SDK", "OnLoginSuccess",account.getId() + "|" +  account.getIdToken() + "|gp");
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            String content = "signInResult:failed code=" + e.getStatusCode();
            UnityPlayer.UnitySendMessage("SDK", "OnMessge", content);
            // Failure logs the status code and sends it as plain text on OnLogFailed.
            UnityPlayer.UnitySendMessage("SDK", "OnLogFailed",e.getStatusCode()+"");
        }
    }

}
