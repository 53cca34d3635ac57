/*
 * Measures roughly how many seconds the app spends in the background. A thread started by Init
 * ticks once per second and increments mCount only while it is nonnegative; -1 means stopped.
 * OnStop sets the count to 0 to start counting. OnStart reads the count, stops it with -1 and
 * sends it to Unity as OnSendLeftTime, e.g. five ticks in the background send "5". All access to
 * mCount is synchronized on the instance.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class GameLeft implements Runnable
{
    private static GameLeft instance;
    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static GameLeft getInstance()
    {
        if(instance==null)
        {
            instance= new GameLeft();  
        }
        return instance;
    }

   private static final String TAG = "GameLeft";
   private Thread thread;

   public Activity activity;
   boolean isCurrentRunningForeground;
  
    public void Init(Activity _activity)
    {
        activity = _activity;
        SetCount(-1);//初始时不开始计时
        // The loop has no exit, so this thread runs for the life of the process.
        thread = new Thread(this);
        thread.start();
    }


    public void OnStart()
    {
        Log.d(TAG, "恢复");
        int leftTime = GetCount();//记录下当前的时间
        SetCount(-1);//返回前台停止计时
        Log.d(TAG, "进入前台");
        Log.d(TAG, "后台时间:"+leftTime);
        // Without a prior OnStop the count is still -1, so "-1" is sent.
        UnityPlayer.UnitySendMessage("SDK","OnSendLeftTime",Integer.toString(leftTime));
    }

    public void OnStop()
    {
        Log.d(TAG, "暂停");
        //开始继续
        SetCount(0);  
        Log.d(TAG, "进入后台");
    }

    //切换到后台运行
    public void GotoBack()
    {
         activity.moveTaskToBack(false);
    }

    //判断是否在前台运行
    public boolean isRunningForeground(Context context) {
        ActivityManager activityManager =
          ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos =
          activityManager.getRunningAppProcesses();
        // 枚举进程
        if( appProcessInfos == null ) return false;
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
          if (appProcessInfo.importance
            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            if (appProcessInfo.processName.equals(context.getPackageName())) {
              return true;
            }
          }
        }
        return false;
    }

    private int mCount;

    public synchronized void CountIncr()
    {
        mCount++;
        Log.d(TAG, "当前计时:"+mCount);
    }

    public synchronized void SetCount(int count)
    {
        mCount = count;
    }

    public synchronized int GetCount()
    {
        return mCount;
    }

    @Override
    public void run() {
        while(true)
        {
            synchronized(this)
            {
                // The check and the increment run under one lock (the lock is reentrant), so
                // SetCount cannot slip between them.
                if(GetCount()>=0)
                {
                    CountIncr();
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
 
}
