// Stand-in for Play Core's ReviewManagerFactory: a review flow is granted when the Play Store
// (com.android.vending) is installed, else it fails with error code -1.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    static final int PLAY_STORE_NOT_FOUND = -1;

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                try {
                    context.getPackageManager().getPackageInfo("com.android.vending", 0);
                    return new Task<>(new ReviewInfo(), null);
                } catch (PackageManager.NameNotFoundException e) {
                    return new Task<>(null, new ReviewException(
                            "The Play Store app is not installed.", PLAY_STORE_NOT_FOUND));
                }
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new Task<>(null, null);
            }
        };
    }
}
