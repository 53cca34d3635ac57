// Stand-in for Google Sign-In's GoogleSignInClient: the account picker's Intent and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra("requestEmail", options.email)
                .putExtra("serverClientId", options.serverClientId);
    }

    /**
     * Always succeeds without clearing any account, unlike the library's sign-out.
     */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
