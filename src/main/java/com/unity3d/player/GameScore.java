/*
 * Wraps the Google Play in-app review flow for a Unity game and reports progress to a Unity object
 * named "SDK" through UnitySendMessage. Callers share one lazily created instance and must call
 * Init first, which builds the ReviewManager and records whether Play services are available.
 * ScoreInit then requests a ReviewInfo asynchronously. StartScore launches the review only after
 * that ReviewInfo has arrived.
 */
package com.unity3d.player;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class GameScore {
    /**
     * Created on the first getInstance call, with no synchronization.
     */
    private static GameScore instance;
    public Activity activity;
    ReviewManager manager;
    ReviewInfo reviewInfo;
    /**
     * Set only by CheckGooglePlayServices, and false until Init runs, so ScoreInit does nothing
     * before Init.
     */
    boolean supportGooglePlay;

    public static GameScore getInstance() {
        if (instance == null) {
            instance = new GameScore();
        }
        return instance;
    }

    /**
     * 初始化Activity注入
     * @param activity
     */
    public void Init(Activity activity) {
        this.activity = activity;
        // The activity is stored before the services check because CheckGooglePlayServices reads
        // that field.
        manager = ReviewManagerFactory.create(activity);
        //检查谷歌服务框架
        CheckGooglePlayServices();
    }


    /**
     * 请求评分流程
     */
    public void ScoreInit() {
        if (!supportGooglePlay)
            return;

        Task<ReviewInfo>request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Kept for StartScore, which returns without launching until this callback has
                // stored a value.
                reviewInfo = task.getResult();
            } else {
                int reviewErrorCode = ((ReviewException)task.getException()).getErrorCode();
                // The failure is reported with both the exception message and the review error
                // code.
                UnityPlayer.UnitySendMessage("SDK", "OnMessge", String.format("游戏评分请求失败:%s,code:%d", task.getException().getMessage(),reviewErrorCode));
            }
        });
    }

    /**
     *开始评分
     */
    public void StartScore() {
        if (reviewInfo == null)
            return;

        Task<Void> flow = manager.launchReviewFlow(activity,reviewInfo);
        flow.addOnCompleteListener(task -> {
            // Sent on every completion, whether or not the flow succeeded, because the listener
            // never checks the task.
            UnityPlayer.UnitySendMessage("SDK", "OnScoreComplete","");
        });
    }
    /**
     * 检查Google Play 服务和框架的依赖
     */
    private void CheckGooglePlayServices(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int error = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (error == ConnectionResult.SUCCESS) {
            supportGooglePlay = true;
            UnityPlayer.UnitySendMessage("SDK", "OnMessge", "成功取到谷歌服务框架");
        } else {
            supportGooglePlay = false;
            UnityPlayer.UnitySendMessage("SDK", "OnMessge", "未获取到谷歌服务框架");
        }
    }
}
